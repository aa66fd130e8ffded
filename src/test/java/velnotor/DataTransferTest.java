/*
 * Drives the Send File, Receive File, Pattern Generator and Logic Analyzer dialogs of the running
 * program through Swing and checks the bytes that reach or leave the DeviceStandIn modules. Each
 * test opens a dialog with open, fills fields found by their label through field, textField, combo
 * and address, and presses buttons with press. It then answers the result dialog, found by its
 * title, and waits with closed until the dialog has gone. Module 1 takes the data-port bytes,
 * module 2 holds the pattern memory and module 3 the capture memory. Module state is shared across
 * tests, so receiveFile works with whatever earlier tests left in dataIn.
 */
package velnotor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.device.DeviceStandIn;

/** Send File / Receive File, Pattern Generator upload, Logic Analyzer capture and download to file. */
class DataTransferTest {

    /**
     * JUnit gives each test a fresh temporary folder, so tests that write send.bin or pattern.bin
     * do not see each other's files.
     */
    @TempDir
    Path folder;

    @BeforeAll
    static void start() throws Exception {
        // Starts the program once for the class; the test that stops the device starts it again in
        // its finally block so the tests after it still find a connection.
        TestProgram.startOverTcp();
    }

    @Test
    void sendFileDeliversTheFileBytesToTheDataPortAfterAMissingFileError() throws Exception {
        // randomBytes seeds its generator with the length, so these 5000 bytes are the same on
        // every run.
        byte[] data = randomBytes(5000);
        Path file = Files.write(folder.resolve("send.bin"), data);
        ByteArrayOutputStream dataIn = DeviceStandIn.module(1).dataIn;
        JDialog send = open("Send File", "Send File Function");

        // A path that does not exist must give File Not Found and leave the Send dialog open, so
        // the same dialog is used again for the real send.
        textField(send, "File to be sent to VelnoTor").setText(folder.resolve("missing.bin").toString());
        press(send, "Send");
        press(TestProgram.dialog("File Not Found"), "OK");
        // dataIn may already hold bytes from other tests, so only what arrives after this point is
        // compared; the failed attempt must add nothing.
        int before = dataIn.size();
        textField(send, "File to be sent to VelnoTor").setText(file.toString());
        press(send, "Send");
        press(TestProgram.dialog("File sent successfully"), "OK");
        closed(send);
        // The success dialog can come before the device has taken every byte, so this polls up to
        // 100 times 50 ms, about 5 s.
        for (int i = 0; i < 100 && dataIn.size() < before + data.length; i++) {
            Thread.sleep(50);
        }

        byte[] received = dataIn.toByteArray();
        // Everything after the mark must equal the file, so a stray extra byte fails the test as
        // surely as a missing one.
        assertArrayEquals(data, Arrays.copyOfRange(received, before, received.length));
    }

    @Test
    void receiveFileSavesTheRequestedBytes() throws Exception {
        ByteArrayOutputStream dataIn = DeviceStandIn.module(1).dataIn;
        // Test order is not fixed; if no send has run yet, 1000 bytes are put in dataIn so the
        // device has something to return.
        if (dataIn.size() == 0) {
            dataIn.write(randomBytes(1000));
        }
        byte[] kept = dataIn.toByteArray();
        Path file = folder.resolve("received.bin");
        JDialog receive = open("Receive File", "Receive File Function");
        textField(receive, "File to be received from VelnoTor").setText(file.toString());

        textField(receive, "Number of bytes to receive").setText("3000");
        press(receive, "Receive");
        press(TestProgram.dialog("Receive completed."), "OK");
        closed(receive);

        // The file must hold dataIn repeated from its start: with 1000 kept bytes, file byte 2500
        // is kept[500]; with 5000 kept bytes the first 3000 come straight through.
        byte[] expected = new byte[3000];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = kept[i % kept.length];
        }
        assertArrayEquals(expected, Files.readAllBytes(file));
    }

    @Test
    void receiveFileReportsADeviceThatClosesTheConnectionEarly() throws Exception {
        JDialog receive = open("Receive File", "Receive File Function");
        textField(receive, "File to be received from VelnoTor").setText(folder.resolve("cut.bin").toString());
        // Asking for Integer.MAX_VALUE bytes keeps the receive running, so it is still reading
        // when the device stops.
        textField(receive, "Number of bytes to receive").setText(String.valueOf(Integer.MAX_VALUE));
        try {
            press(receive, "Receive");
            // Waiting for the progress dialog makes sure the transfer has started before the
            // device goes away.
            TestProgram.dialog("Progress...");
            DeviceStandIn.stop();
            press(TestProgram.dialog("Socket Read Failure"), "OK");
            closed(receive);
        } finally {
            TestProgram.startOverTcp();
        }
    }

    @Test
    void sendFileStopsWhenTheIpAddressQueryTimesOut() throws Exception {
        Path file = Files.write(folder.resolve("send.bin"), randomBytes(100));
        JDialog send = open("Send File", "Send File Function");
        textField(send, "File to be sent to VelnoTor").setText(file.toString());
        try {
            // While the module answers to address 0, the program's query to address 1 gets no
            // answer; the finally block restores it so the retry below and later tests work.
            DeviceStandIn.module(1).address = 0; // the module was reset and answers no query to its address
            press(send, "Send");
            // The timeout must be reported first and the connect failure after it, each answered
            // in turn.
            press(TestProgram.dialog("Query Timeout"), "OK");
            press(TestProgram.dialog("LAN/IP Connect Failure"), "OK");
        } finally {
            DeviceStandIn.module(1).address = 1;
        }
        // The same dialog stays usable after the failure, and a second Send now succeeds.
        press(send, "Send");
        press(TestProgram.dialog("File sent successfully"), "OK");
        closed(send);
    }

    @Test
    void patternGeneratorUploadCompletesWhenTheWritePointerHasAllBlocks() throws Exception {
        byte[] data = randomBytes(4096);
        Path file = Files.write(folder.resolve("pattern.bin"), data);
        JDialog generator = open("Pattern Generator", "Pattern Generator Functions");
        JTextField uploadFile = textField(generator, "Upload File");
        combo(generator, "Upload File Format").setSelectedItem("Binary file");
        combo(generator, "Upload Window Length Option").setSelectedItem("Entire Upload File");
        ((DecOrHexTextFieldPanel) field(generator, "Start Upload Address")).textField.setText("0");
        combo(generator, "Action").setSelectedItem("Start Upload");

        // A missing file must give File Load Error and keep the dialog open for the retry.
        uploadFile.setText(folder.resolve("missing.bin").toString());
        press(generator, "Ok");
        press(TestProgram.dialog("File Load Error"), "Ok");
        uploadFile.setText(file.toString());
        press(generator, "Ok");
        press(TestProgram.dialog("Upload Completed"), "Ok");
        closed(generator);

        for (int i = 0; i < data.length; i++) {
            // memory returns an unsigned value, so the signed byte is masked: (byte) 0xF0 is -16
            // and becomes 240.
            assertEquals(data[i] & 0xFF, DeviceStandIn.module(2).memory(i), "byte " + i);
        }

        // the same upload again, to a device that takes a while to store the data
        byte[] again = Arrays.copyOf(randomBytes(data.length + 1), data.length);
        // The seed is 4097, not 4096, so these bytes differ from the first upload and bytes left
        // in memory from it cannot pass the check.
        generator = upload(Files.write(folder.resolve("again.bin"), again), "Entire Upload File", 0);
        // The upload must be running before the device is held, or the lock would only delay its
        // start.
        TestProgram.dialog("Uploading Binary File...");
        boolean reportedEarly;
        // For 1.5 s the device can store nothing, so a Completed dialog shown during that time
        // means the program finished from what it had sent and not from the device's write
        // pointer.
        synchronized (DeviceStandIn.start()) { // the device stores nothing while this holds its lock
            Thread.sleep(1500);
            reportedEarly = Arrays.stream(Window.getWindows()).anyMatch(window -> window.isShowing()
                    && window instanceof JDialog && "Upload Completed".equals(((JDialog) window).getTitle()));
        }
        assertFalse(reportedEarly, "upload reported complete before the device stored it");
        press(TestProgram.dialog("Upload Completed"), "Ok");
        closed(generator);
        for (int i = 0; i < again.length; i++) {
            assertEquals(again[i] & 0xFF, DeviceStandIn.module(2).memory(i), "byte " + i);
        }
    }

    @Test
    void patternGeneratorUploadEndsForAFileShorterThanABlockAndALengthOutsideWholeBlocks() throws Exception {
        byte[] data = randomBytes(1000);
        Path file = Files.write(folder.resolve("pattern.bin"), data);

        // A 20-byte file, shorter than a block, must still reach Upload Completed rather than wait
        // for a block that never fills.
        JDialog generator = upload(Files.write(folder.resolve("short.bin"), randomBytes(20)), "Entire Upload File", 0);
        press(TestProgram.dialog("Upload Completed"), "Ok");
        closed(generator);
        // A specified length of 100 bytes, not a whole number of blocks, must also end; only those
        // 100 bytes are checked below.
        generator = upload(file, "Specified", 100);
        press(TestProgram.dialog("Upload Completed"), "Ok");
        closed(generator);

        for (int i = 0; i < 100; i++) {
            assertEquals(data[i] & 0xFF, DeviceStandIn.module(2).memory(i), "byte " + i);
        }
    }

    /** Opens the pattern generator and starts a binary upload of the file to address 0 (length 0: none typed). */
    private JDialog upload(Path file, String lengthOption, int length) throws Exception {
        JDialog generator = open("Pattern Generator", "Pattern Generator Functions");
        textField(generator, "Upload File").setText(file.toString());
        combo(generator, "Upload File Format").setSelectedItem("Binary file");
        combo(generator, "Upload Window Length Option").setSelectedItem(lengthOption);
        // A length of 0 means the length field is left as the dialog has it.
        if (length > 0) {
            address(generator, "Upload Window Length (Bytes)", length);
        }
        ((DecOrHexTextFieldPanel) field(generator, "Start Upload Address")).textField.setText("0");
        combo(generator, "Action").setSelectedItem("Start Upload");
        press(generator, "Ok");
        return generator;
    }

    @Test
    void logicAnalyzerCapturesAndDownloadsToABinaryAndADecimalFile() throws Exception {
        JDialog analyzer = open("Logic Analyzer", "Logic Analyzer Functions");
        // The values are typed in hex: capture from 0x1000 for 0x2000 bytes, and download from
        // 0x1800 for 0x1000 bytes, which ends at 0x2800 inside the captured window.
        address(analyzer, "Start Capture Address", 0x1000);
        address(analyzer, "Capture Window Length (Bytes)", 0x2000);
        address(analyzer, "AGC Gain", 5);
        address(analyzer, "Start Download Address", 0x1800);
        ((DecOrHexTextFieldPanel) field(analyzer, "Download Window Length (Bytes)")).textField.setText("");
        combo(analyzer, "Action").setSelectedItem("Start Capture");

        press(analyzer, "Ok");
        press(TestProgram.dialog("Value Missing"), "Ok");
        address(analyzer, "Download Window Length (Bytes)", 0x1000);
        press(analyzer, "Ok");
        press(TestProgram.dialog("Capture Completed"), "Ok");
        closed(analyzer);

        // The expected file content is the 4096 bytes at 0x1800 in module 3; the decimal form
        // writes each byte unsigned followed by CR LF, so 0xFF becomes "255\r\n".
        byte[] captured = new byte[0x1000];
        StringBuilder decimal = new StringBuilder();
        for (int i = 0; i < captured.length; i++) {
            captured[i] = (byte) DeviceStandIn.module(3).memory(0x1800 + i);
            decimal.append(captured[i] & 0xFF).append("\r\n");
        }
        assertArrayEquals(captured, download("Binary file", "la.bin"));
        assertEquals(decimal.toString(), new String(download("Decimal values, range 0-255", "la.prn"), "US-ASCII"));
    }

    /** Reopens the logic analyzer (it reads the COM8002 registers) and downloads the capture to a file. */
    private byte[] download(String format, String name) throws Exception {
        Path file = folder.resolve(name);
        // A new dialog is opened for each download, so the download also relies on the values it
        // reads back from the device.
        JDialog analyzer = open("Logic Analyzer", "Logic Analyzer Functions");
        textField(analyzer, "Download File").setText(file.toString());
        combo(analyzer, "Download File Format").setSelectedItem(format);
        combo(analyzer, "Action").setSelectedItem("Start Download");
        press(analyzer, "Ok");
        press(TestProgram.dialog("Download Completed"), "Ok");
        closed(analyzer);
        return Files.readAllBytes(file);
    }

    /** Selects the COM5003 and opens the dialog from the Functions menu. */
    private static JDialog open(String menuItem, String title) throws Exception {
        RegistersTest.select(1);
        // invokeLater, because the menu item opens a modal dialog that would block a synchronous
        // call; TestProgram.dialog then waits for it by title.
        SwingUtilities.invokeLater(() -> MainFrameTest.menuItem("Functions", menuItem).doClick());
        return TestProgram.dialog(title);
    }

    /** Clicks a button on the event thread (it may open a modal dialog). */
    private static void press(JDialog dialog, String text) {
        // Returns at once; the caller learns the outcome only by waiting for the next dialog or
        // with closed.
        SwingUtilities.invokeLater(() -> TestProgram.click(dialog, text));
    }

    /** The component right of a label in the dialog's label / field grid. */
    private static Component field(Container container, String label) {
        // Searches depth first and returns the component just after the matching label in the same
        // container, so a label and its field must be adjacent siblings; for [JLabel "Action",
        // JComboBox] it returns the combo. Returns null when no label in the whole tree matches.
        for (Component component : container.getComponents()) {
            if (component instanceof JLabel && label.equals(((JLabel) component).getText())) {
                return container.getComponent(Arrays.asList(container.getComponents()).indexOf(component) + 1);
            }
            if (component instanceof Container) {
                Component found = field((Container) component, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the dialog has closed (the job has ended). */
    private static void closed(JDialog dialog) throws InterruptedException {
        // Gives a job up to 20 s to end before the assertion reports the dialog's title.
        long end = System.currentTimeMillis() + 20000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(dialog.isShowing(), dialog.getTitle());
    }

    private static JTextField textField(Container container, String label) {
        Component component = field(container, label);
        // When the component after the label is a container such as a panel, the first JTextField
        // inside it is used.
        return component instanceof JTextField ? (JTextField) component : TestProgram.components((Container) component, JTextField.class).get(0);
    }

    private static JComboBox combo(Container container, String label) {
        return (JComboBox) field(container, label);
    }

    private static void address(Container container, String label, int value) {
        DecOrHexTextFieldPanel panel = (DecOrHexTextFieldPanel) field(container, label);
        // The format is set to Hex and the value written as hex digits, so 0x1800 is typed as
        // "1800".
        panel.numberFormatCombo.setSelectedItem("Hex");
        panel.textField.setText(Integer.toHexString(value));
    }

    private static byte[] randomBytes(int n) {
        byte[] data = new byte[n];
        // Seeding with n makes equal lengths give equal bytes in every test and run, and different
        // lengths give different bytes.
        new Random(n).nextBytes(data);
        return data;
    }
}
