package velnotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import lan.Ping;
import stubs.device.DeviceStandIn;

/**
 * The transports other than TCP/IP through their stand-ins (COM port: javax.comm on jSerialComm and a socat pty
 * bridged to the device stand-in; USB, PritaNo, TALVEFEN: the C drivers in target/native), Communication Setup's device
 * lists, Auto Detect and Ping Test, and the terminal over the COM port and over TCP/IP.
 */
class TransportsTest {

    /** The test's own pty link; jSerialComm lists /dev/ttyUSBn links. The start command uses /dev/ttyUSB0. */
    private static final String PTY = "/dev/ttyUSB9";
    /**
     * Shared by the tests: replaced by bridgeComPort, ended once after all tests.
     */
    private static Process bridge;

    @AfterAll
    static void closeBridge() {
        if (bridge != null) {
            bridge.destroy();
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"COM", "USB", "PritaNo", "TALVEFEN"})
    void detectFindsTheChainOverEachTransport(String transport) throws Exception {
        TestProgram.startOverTcp();
        DeviceStandIn.stop();
        DeviceStandIn.start(); // power cycle: every module is back at address 000, only this transport can number them
        choose(transport);
        try {
            // Timer threads already alive are set aside, so only those left by this detection
            // count below.
            Set<Thread> timerThreads = timerThreadsKeepingTheProgramAliveBut(Set.of());
            TestProgram.detect();

            // In address order 1 to 5, as detectedIds reads them.
            assertEquals(List.of("COM5003", "COM8001", "COM8002", "COM1400", "COM3501"), TestProgram.detectedIds());
            assertEquals(Set.of(), timerThreadsKeepingTheProgramAliveBut(timerThreads)); // none left by the replies' timeouts
        } finally {
            // TCP/IP again even on failure, so later tests do not start on this transport.
            TestProgram.useTcp();
        }
    }

    @Test
    void communicationSetupListsTheAdaptersAndAutoDetectFindsTheAnsweringPort() throws Exception {
        TestProgram.startOverTcp();
        bridgeComPort();
        UserPreferences.setComPortIsSelectedByDefault(true);
        UserPreferences.setTCPIPIsSelectedByDefault(false);
        try {
            JDialog setup = openCommunicationSetup();
            List<List<String>> lists = comboBoxItems(setup);
            // The stub names ports in capitals, so the pty path is compared upper-cased.
            assertTrue(lists.get(0).contains(PTY.toUpperCase()), lists.get(0).toString());
            // List 0 holds COM ports; 1 to 3 are USB, PritaNo and TALVEFEN.
            assertEquals(List.of(List.of("velnotor_usb_0"), List.of("velnotor_pritano_0"), List.of("velnotor_talvefen")),
                    lists.subList(1, 4));

            TestProgram.click(setup, "Auto Detect");
            // The success dialog is closed before Setup's Ok is clicked.
            TestProgram.click(TestProgram.dialog("Auto Detect Successful"), "Ok");
            TestProgram.click(setup, "Ok");

            // /dev/ttyS0 (there, silent) comes first in the list: the port found is a pty bridged to a device stand-in
            assertTrue(UserPreferences.getComPort().matches("/DEV/TTYUSB\\d+"), UserPreferences.getComPort());
            assertTrue(UserPreferences.getComPortIsSelectedByDefault());
        } finally {
            TestProgram.useTcp();
        }
    }

    @Test
    void communicationSetupListsNoAdapterWhileTheDeviceIsOff() throws Exception {
        TestProgram.startOverTcp();
        DeviceStandIn.stop();
        try {
            JDialog setup = openCommunicationSetup();
            List<List<String>> lists = comboBoxItems(setup);
            // Cancel comes before the assertion, so the dialog is closed even when it fails.
            TestProgram.click(setup, "Cancel");
            assertEquals(List.of(List.of(), List.of(), List.of()), lists.subList(1, 4));
        } finally {
            // Restarting is a power cycle: modules lose their addresses and the next startOverTcp
            // detects again.
            DeviceStandIn.start();
        }
    }

    @Test
    void pingTestShowsFourRoundTripTimes() throws Exception {
        TestProgram.startOverTcp();
        JDialog setup = openCommunicationSetup();
        try {
            Set<Thread> timerThreads = timerThreadsKeepingTheProgramAliveBut(Set.of());
            TestProgram.click(setup, "Ping Test");
            String result = completedPingTest(setup);

            assertEquals(Set.of(), timerThreadsKeepingTheProgramAliveBut(timerThreads)); // none left by the pings' timeouts
            // Times may be whole or decimal ms; each of pings 1 to 4 must appear once.
            Matcher times = Pattern.compile("Ping #[1-4] response time: \\d+(\\.\\d+)? ms\\.").matcher(result);
            int count = 0;
            while (times.find()) {
                count++;
            }
            assertEquals(4, count, result);
        } finally {
            TestProgram.click(setup, "Cancel");
        }
    }

    @Test
    void pingTestShowsItsDialogOverAnOwnerWindowOfItsOwnClass() throws Exception {
        TestProgram.startOverTcp();
        // The empty body makes an anonymous subclass, so the owner's class is not JDialog itself.
        JDialog owner = new JDialog(MainFrame.mainFrame, "Ping Owner") {
        };
        // On its own thread, so the test thread can find, read and close the dialog it shows.
        Thread ping = new Thread(() -> Ping.tryFourPingsAndShowAJDialog("127.0.0.1", 800, owner));
        ping.start();
        try {
            assertTrue(completedPingTest(owner).contains("Ping test completed."));
        } finally {
            // Bounded, so a hung ping does not stop the test.
            ping.join(5000);
            owner.dispose();
        }
    }

    @Test
    void terminalShowsTheReplyToATypedQueryOverTheComPort() throws Exception {
        TestProgram.startOverTcp();
        choose("COM");
        MainFrame.setTerminalWindowEnabled(true);
        try {
            MainFrame.hyperTerminalConnectButton.doClick();
            MainFrame.hyperTerminalTextField.setText("@001GMI");
            TestProgram.click(MainFrame.mainFrame.getContentPane(), "Send");
            // Waits up to five seconds for a reply; on timeout the assertions below report the
            // terminal text.
            for (long end = System.currentTimeMillis() + 5000; !MainFrame.hyperTerminalTextArea.getText().contains("@999")
                    && System.currentTimeMillis() < end; Thread.sleep(20)) {
            }
            // Disconnects before reading, so the connection is closed for later tests.
            MainFrame.hyperTerminalDisconnectButton.doClick();

            String terminal = MainFrame.hyperTerminalTextArea.getText();
            assertTrue(terminal.contains("User: @001GMI"), terminal);
            assertTrue(terminal.contains("@999MID5003 A1"), terminal); // the reply arrived through the DATA_AVAILABLE listener
        } finally {
            MainFrame.setTerminalWindowEnabled(false);
            TestProgram.useTcp();
        }
    }

    @Test
    void terminalOverLanSendsALineShorterThanACommandOnEnterAndOnSend() throws Exception {
        TestProgram.startOverTcp();
        MainFrame.setTerminalWindowEnabled(true);
        try {
            // Cleared on the event thread and waited for, so only this test's lines are counted.
            SwingUtilities.invokeAndWait(() -> MainFrame.hyperTerminalTextArea.setText(""));
            MainFrame.hyperTerminalTextField.setText("@001");
            KeyEvent enter = new KeyEvent(MainFrame.hyperTerminalTextField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_ENTER, '\n');
            // Calls the field's first key listener directly with a synthetic Enter press, on the
            // event thread.
            SwingUtilities.invokeLater(() -> MainFrame.hyperTerminalTextField.getKeyListeners()[0].keyPressed(enter));
            // Without this wait the second setText could land before the first line is taken, and
            // only one line would be sent.
            whileTheLineIsTyped();
            MainFrame.hyperTerminalTextField.setText("@001");
            SwingUtilities.invokeLater(() -> TestProgram.click(MainFrame.mainFrame.getContentPane(), "Send"));
            whileTheLineIsTyped();

            String terminal = MainFrame.hyperTerminalTextArea.getText();
            assertEquals("", MainFrame.hyperTerminalTextField.getText());
            // Limit -1 keeps trailing empty parts, so parts minus one is the count:
            // "User:@001\nUser:@001" splits into 3 parts, 2 occurrences.
            assertEquals(2, terminal.split("User:@001", -1).length - 1, terminal); // once on Enter, once on Send
        } finally {
            MainFrame.setTerminalWindowEnabled(false);
            TestProgram.useTcp();
        }
    }

    @Test
    void terminalOverLanConnectsOnceTheDeviceAnswersAfterAFailedConnect() throws Exception {
        TestProgram.startOverTcp();
        MainFrame.setTerminalWindowEnabled(true);
        // Stopped first, so the first connect fails.
        DeviceStandIn.stop();
        try {
            SwingUtilities.invokeLater(() -> MainFrame.hyperTerminalConnectButton.doClick());
            JDialog failure = TestProgram.dialog("TCP/IP Connect Failure");
            // Plain click may be swallowed by a reused dialog; it is repeated until the dialog is
            // gone.
            TestProgram.clickUntil("TCP/IP Connect Failure", "Ok", () -> !failure.isShowing());
            DeviceStandIn.start(); // power cycle: every module is back at address 000
            SwingUtilities.invokeAndWait(() -> MainFrame.hyperTerminalTextArea.setText(""));
            // Address 000, as every module has after the power cycle.
            MainFrame.hyperTerminalTextField.setText("@000GMI");
            SwingUtilities.invokeLater(() -> TestProgram.click(MainFrame.mainFrame.getContentPane(), "Send"));
            for (long end = System.currentTimeMillis() + 5000; !MainFrame.hyperTerminalTextArea.getText().contains("@999")
                    && System.currentTimeMillis() < end; Thread.sleep(20)) {
            }

            assertTrue(MainFrame.hyperTerminalTextArea.getText().contains("@999MID5003 A1"), MainFrame.hyperTerminalTextArea.getText());
        } finally {
            DeviceStandIn.start();
            MainFrame.setTerminalWindowEnabled(false);
            TestProgram.useTcp();
        }
    }

    /** Waits until the terminal has taken the typed line (it empties the text field), up to five seconds. */
    private static void whileTheLineIsTyped() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !MainFrame.hyperTerminalTextField.getText().isEmpty()
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
        }
    }

    /** Waits for the Ping Test dialog of the owner window to complete, clicks its Ok and answers its text. */
    private static String completedPingTest(Window owner) throws InterruptedException {
        JDialog dialog = TestProgram.dialog("Ping Test 127.0.0.1");
        String result = "";
        // The dialog is looked up again each pass, so the text comes from whichever matching
        // dialog shows now; after 20 seconds the result may lack the completion line.
        for (long end = System.currentTimeMillis() + 20000; !result.contains("Ping test completed.")
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            dialog = TestProgram.dialog("Ping Test 127.0.0.1");
            result = text(dialog);
        }
        // The dialog must belong to the window passed in, not to some other window.
        assertEquals(owner, dialog.getOwner());
        TestProgram.click(dialog, "Ok");
        return result;
    }

    /** The live non-daemon java.util.Timer threads (each keeps the program from ending) other than the earlier ones. */
    private static Set<Thread> timerThreadsKeepingTheProgramAliveBut(Set<Thread> earlier) {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // java.util.Timer names its threads "Timer-n"; only non-daemon ones keep the JVM from
        // ending.
        threads.removeIf(thread -> thread.isDaemon() || !thread.getName().startsWith("Timer-") || earlier.contains(thread));
        return threads;
    }

    /** Selects the transport as Communication Setup's Ok does (COM: the test's pty, bridged to the device stand-in). */
    private static void choose(String transport) throws Exception {
        // The previous transport is closed before the preferences change.
        ComPortAndLAN.closeConnections();
        if (transport.equals("COM")) {
            bridgeComPort();
        }
        // All device names are set every time; only the selection flags differ by transport.
        UserPreferences.setComPort(PTY);
        UserPreferences.setUSB("velnotor_usb_0");
        UserPreferences.setPritaNo("velnotor_pritano_0");
        UserPreferences.setTALVEFEN("velnotor_talvefen");
        UserPreferences.setTCPIPIsSelectedByDefault(false);
        UserPreferences.setComPortIsSelectedByDefault(transport.equals("COM"));
        UserPreferences.setUSBIsSelectedByDefault(transport.equals("USB"));
        UserPreferences.setPritaNoIsSelectedByDefault(transport.equals("PritaNo"));
        UserPreferences.setTALVEFENIsSelectedByDefault(transport.equals("TALVEFEN"));
    }

    /** socat: a pty linked as PTY to the command port (a new one each time: socat ends when the device stand-in stops). */
    private static void bridgeComPort() throws Exception {
        if (bridge != null) {
            // Waited for, so the old socat has let go of the link and the port before the new one
            // starts.
            bridge.destroy();
            bridge.waitFor();
        }
        // raw,echo=0 passes bytes unchanged and does not echo sent commands back; socat's output
        // is discarded, its errors shown.
        bridge = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PTY, "tcp:127.0.0.1:1028")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Fails if socat exits or has not made the link within five seconds.
        for (long end = System.currentTimeMillis() + 5000; !Files.exists(Paths.get(PTY)); Thread.sleep(20)) {
            assertTrue(bridge.isAlive() && System.currentTimeMillis() < end, "socat did not link " + PTY);
        }
    }

    private static JDialog openCommunicationSetup() throws InterruptedException {
        // Shown on the event thread; the test thread then finds the dialog by its title.
        SwingUtilities.invokeLater(CommunicationSetupDialog::showCommuncationSetupDialog);
        return TestProgram.dialog("Communication Setup");
    }

    /** The items of the dialog's combo boxes in order: COM ports, USB, PritaNo, TALVEFEN devices. */
    private static List<List<String>> comboBoxItems(Container container) {
        List<List<String>> lists = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (component instanceof JComboBox) {
                List<String> items = new ArrayList<>();
                for (int i = 0; i < ((JComboBox<?>) component).getItemCount(); i++) {
                    items.add(String.valueOf(((JComboBox<?>) component).getItemAt(i)));
                }
                lists.add(items);
            } else if (component instanceof Container) {
                lists.addAll(comboBoxItems((Container) component));
            }
        }
        return lists;
    }

    private static String text(Container container) {
        StringBuilder text = new StringBuilder();
        for (Component component : container.getComponents()) {
            if (component instanceof JTextArea) {
                text.append(((JTextArea) component).getText());
            } else if (component instanceof Container) {
                text.append(text((Container) component));
            }
        }
        return text.toString();
    }
}
