/*
 * Tests the Personalities dialog of the COM1400 at address 4, loading FPGA configuration files
 * from disk or a web page, and live firmware update. freshChain restarts the device and detects
 * again before every test and after the last, because the tests change the module's personalities,
 * flash and revision. In DeviceStandIn, personalities[i] is personality i + 1, while
 * defaultPersonality and activePersonality hold personality numbers. Modal dialogs are opened on
 * the event thread and answered from the test thread through press and clickUntil. Long operations
 * such as detection run on their own threads, and closed or waitForDetect wait until the busy flag
 * clears.
 */
package velnotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.device.DeviceStandIn;
import stubs.web.WebStandIn;

/** Personalities, FPGA configuration load and live firmware update on the COM1400 (address 4). */
class PersonalitiesTest {

    /**
     * The Personalities dialog of the COM1400 is found by this title.
     */
    private static final String TITLE = "FPGA Development Platform Spartan-3 400";

    @AfterAll
    static void powerCycle() throws Exception {
        // An instance is created because freshChain is an instance method.
        new PersonalitiesTest().freshChain();
    }

    @BeforeEach
    void freshChain() throws Exception {
        TestProgram.startOverTcp();
        DeviceStandIn.stop();
        DeviceStandIn.start();
        TestProgram.detect();
    }

    @Test
    void listShowsTheModulesPersonalitiesAndClosingClosesTheConnection() throws Exception {
        // personalities[2] is personality 3, made boot protected; default 2 is personality 2.
        DeviceStandIn.module(4).personalities[2].bootProtected = true;
        DeviceStandIn.module(4).defaultPersonality = 2;
        JDialog dialog = open();
        // Labels 7 to 27 are the first three rows of seven columns; row 2 carries the D, row 3
        // differs from row 1 in its sixth column, and the last column grows by 262144 per
        // personality.
        List<String> row = labels(dialog).subList(7, 28);
        assertEquals(List.of("1", "1400", " ", "", "Yes", "No", "0", "2", "0000", " ", "D", "Yes", "No", "262144",
                "3", "0000", " ", "", "Yes", "Yes", "524288"), row);
        // Sending WINDOW_CLOSING is the same as the window's close box, and the LAN connection
        // must then be gone.
        closed(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertNull(ComPortAndLAN.lAN);
    }

    @Test
    void setDefaultStoresItAndRebootNowResetsAndRedetects() throws Exception {
        JDialog dialog = open();
        JComboBox combo = TestProgram.components(dialog, JComboBox.class).get(0);
        // Index 2 selects personality 3, which becomes the default and, after the reboot, the
        // active one.
        SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(2));
        press(TITLE, "Set Default");
        press("Reboot", "Reboot Now");
        waitForDetect();
        assertEquals(3, DeviceStandIn.module(4).defaultPersonality);
        assertEquals(3, DeviceStandIn.module(4).activePersonality);
        assertEquals(4, DeviceStandIn.module(4).address);
        closed(() -> TestProgram.click(dialog, "Close"));
    }

    @Test
    void addModifyLoadsAConfigurationFileVerifiedByChecksums() throws Exception {
        File mcs = firmware();
        JDialog dialog = open();
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox) TestProgram.components(dialog, JComboBox.class).get(0)).setSelectedIndex(1);
            TestProgram.components(dialog, JTextField.class).get(0).setText("1400");
        });
        press(TITLE, "Add/Modify");
        JDialog source = TestProgram.dialog("Select FPGA Configuration File Source for COM-1400");
        TestProgram.components(source, JTextField.class).get(0).setText(mcs.getPath());
        press(source.getTitle(), "Ok");
        waitForDetect();
        closed(() -> TestProgram.click(dialog, "Close"));
        // Walks the Intel HEX records: characters 1-2 give the byte count, 3-6 the address, 7-8
        // the type; type 04 sets base from its data, and each type 00 byte is compared with
        // flash[4 + base][address + i]. Example: ":020000040001F9" sets base 1, so a following
        // data record at 0x0010 is checked in flash[5] from 0x10.
        int bytes = 0, base = 0;
        for (String line : Files.readAllLines(mcs.toPath())) {
            int type = Integer.parseInt(line.substring(7, 9), 16), at = Integer.parseInt(line.substring(3, 7), 16);
            base = type == 4 ? Integer.parseInt(line.substring(9, 13), 16) : base;
            for (int i = 0; type == 0 && i < Integer.parseInt(line.substring(1, 3), 16); i++, bytes++) {
                assertEquals(Integer.parseInt(line.substring(9 + 2 * i, 11 + 2 * i), 16),
                        DeviceStandIn.module(4).flash[4 + base][at + i] & 0xFF); // personality 2 starts at sector 5
            }
        }
        // All data records together hold exactly 1024 bytes.
        assertEquals(1024, bytes);
        assertEquals("1400", DeviceStandIn.module(4).personalities[1].mid);
    }

    @Test
    void aCorruptMcsFileGivesTheChecksumErrorAndNothingIsErased() throws Exception {
        File good = firmware(), bad = new File(good.getParent(), "COM1400_bad.mcs");
        List<String> lines = new ArrayList<>(Files.readAllLines(good.toPath()));
        // Record 4 gets the first hex digit of its data flipped between 0 and another digit while
        // its checksum stays as it was, so the checksum no longer matches.
        lines.set(4, lines.get(4).substring(0, 9) + (lines.get(4).charAt(9) == '0' ? '1' : '0') + lines.get(4).substring(10));
        Files.write(bad.toPath(), lines);
        // A marker in the first sector; it must survive, showing that nothing was erased before
        // the error was found.
        DeviceStandIn.module(4).flash[0][0] = 0x12;
        ConfigurationFileLoadDialog[] load = new ConfigurationFileLoadDialog[1];
        // The load dialog is built straight on the event thread, without going through the
        // Personalities dialog.
        SwingUtilities.invokeAndWait(() -> load[0] = new ConfigurationFileLoadDialog(MainFrame.mainFrame, "1400", ' ', 4, 4, 0, ImportantConstants.COM1400));
        load[0].filePathSelection.setText(bad.getPath());
        press(load[0].dialog.getTitle(), "Ok");
        JDialog error = TestProgram.dialog("Checksum Error");
        assertTrue(TestProgram.components(error, JTextArea.class).get(0).getText().contains("corrupted"));
        // Ok is clicked until the load has ended; -1 is the status the failed load must leave.
        TestProgram.clickUntil("Checksum Error", "Ok", () -> load[0].loadStatus != 0);
        assertEquals(-1, load[0].loadStatus);
        assertEquals(0x12, DeviceStandIn.module(4).flash[0][0]);
    }

    @Test
    void liveUpdateOffersTheNewerFirmwareOfThePageAndProgramsIt() throws Exception {
        WebStandIn.start();
        // latestFirmwareRevInfo is a private static field, reached by reflection and cleared in
        // finally so later detections offer no update.
        Field info = MainFrame.class.getDeclaredField("latestFirmwareRevInfo");
        info.setAccessible(true);
        try {
            Thread detect = detectWithLiveUpdate(info);
            JDialog offer = TestProgram.dialog("Updates Available");
            assertTrue(TestProgram.components(offer, JTextArea.class).get(0).getText().contains("FPGA Development Platform Spartan-3 400"));
            press("Updates Available", "Yes");
            press("Confirm Configuration File Update", "Ok");
            press("Firmware Update Completed", "Ok");
            detect.join(60000);
            // The module starts at revision A; the update must raise it to B both in the module
            // and in what the program recorded at detection.
            assertEquals("B", DeviceStandIn.module(4).revision);
            assertEquals("B", SetupInformation.getRevison(4));
        } finally {
            UserPreferences.setLiveFirmwareUpdateIsEnabled(false);
            info.set(null, null);
        }
    }

    @Test
    void aModuleWithoutFpgaPersonalitiesGetsTheWarningEachTimeItIsOpened() throws Exception {
        // Two rounds check that the warning comes each time the dialog is opened, not only the
        // first time.
        for (int time = 0; time < 2; time++) {
            RegistersTest.select(5); // the COM3501
            SwingUtilities.invokeLater(() -> MainFrameTest.menuItem("Operations", "Personalities").doClick());
            JDialog warning = TestProgram.dialog("Personalities dialog error");
            closed(() -> TestProgram.click(warning, "OK"));
        }
    }

    @Test
    void aPersonalityQueryThatTimesOutGivesTheWarningAndTheNextOpeningListsThem() throws Exception {
        DeviceStandIn.Personality seventh = DeviceStandIn.module(4).personalities[6];
        // Restored as soon as the warning shows, so the opening that follows gets an answer for
        // personality 7.
        DeviceStandIn.module(4).personalities[6] = null; // GMI07 gets no answer
        RegistersTest.select(4);
        SwingUtilities.invokeLater(() -> MainFrameTest.menuItem("Operations", "Personalities").doClick());
        JDialog warning = TestProgram.dialog("Personalities dialog error");
        DeviceStandIn.module(4).personalities[6] = seventh;
        closed(() -> TestProgram.click(warning, "OK"));
        JDialog dialog = open();
        // Row 7 starts at label 7 + 6 * 7 = 49, so labels 49 and 50 are its number and start
        // field.
        assertEquals(List.of("7", "0000"), labels(dialog).subList(49, 51));
        closed(() -> TestProgram.click(dialog, "Close"));
    }

    @Test
    void anMcsFileWithABlankOrCutLineIsReportedInvalid() throws Exception {
        File good = firmware(), blank = new File(good.getParent(), "COM1400_blank.mcs"), cut = new File(good.getParent(), "COM1400_cut.mcs");
        // One file ends with an extra blank line and the other with the start of a record, ":1";
        // the expected errors are Invalid mcs File and Checksum Error.
        Files.writeString(blank.toPath(), Files.readString(good.toPath()) + "\n");
        Files.writeString(cut.toPath(), Files.readString(good.toPath()) + ":1");
        for (String[] fileAndError : new String[][] {{blank.getPath(), "Invalid mcs File"}, {cut.getPath(), "Checksum Error"}}) {
            ConfigurationFileLoadDialog[] load = new ConfigurationFileLoadDialog[1];
            SwingUtilities.invokeAndWait(() -> load[0] = new ConfigurationFileLoadDialog(MainFrame.mainFrame, "1400", ' ', 4, 4, 0, ImportantConstants.COM1400));
            load[0].filePathSelection.setText(fileAndError[0]);
            press(load[0].dialog.getTitle(), "Ok");
            TestProgram.dialog(fileAndError[1]);
            TestProgram.clickUntil(fileAndError[1], "Ok", () -> load[0].loadStatus != 0);
            assertEquals(-1, load[0].loadStatus);
        }
    }

    @Test
    void internetDownloadWithoutTheDownloadPageSaysNoFirmwareIsAvailable() throws Exception {
        // The load dialog is set to download from the Internet; the expected outcome is the
        // unavailable message and no load.
        ConfigurationFileLoadDialog[] load = new ConfigurationFileLoadDialog[1];
        SwingUtilities.invokeAndWait(() -> load[0] = new ConfigurationFileLoadDialog(MainFrame.mainFrame, "1400", ' ', 4, 4, 0, ImportantConstants.COM1400));
        SwingUtilities.invokeAndWait(() -> load[0].selectInternetRB.doClick());
        press(load[0].dialog.getTitle(), "Ok");
        press("Firmware update unavailable", "OK");
    }

    @Test
    void liveUpdateProgramsNothingFromAnInvalidFile() throws Exception {
        // Builds a site folder with the download page and a zip holding the corrupted file under
        // the name the good zip uses, then serves it on port 8080.
        File site = Files.createTempDirectory("site").toFile(), download = new File(site, "download");
        download.mkdir();
        Files.copy(new File("stubs/web/download.htm").toPath(), new File(site, "download.htm").toPath());
        List<String> lines = new ArrayList<>(Files.readAllLines(firmware().toPath()));
        lines.set(4, lines.get(4).substring(0, 9) + (lines.get(4).charAt(9) == '0' ? '1' : '0') + lines.get(4).substring(10));
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(download, "COM1400_11.zip")))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("COM1400_11.mcs"));
            zip.write(String.join("\n", lines).getBytes());
        }
        DeviceStandIn.module(4).flash[0][0] = 0x12;
        WebStandIn.stop();
        WebStandIn.start(site.getPath(), 8080);
        Field info = MainFrame.class.getDeclaredField("latestFirmwareRevInfo");
        info.setAccessible(true);
        try {
            Thread detect = detectWithLiveUpdate(info);
            press("Updates Available", "Yes");
            press("Confirm Configuration File Update", "Ok");
            TestProgram.dialog("Checksum Error");
            // Ok is clicked until detection, which ran the update, has ended; the flash marker and
            // revision A must be unchanged.
            TestProgram.clickUntil("Checksum Error", "Ok", () -> !detect.isAlive());
            detect.join(60000);
            assertEquals(0x12, DeviceStandIn.module(4).flash[0][0]);
            assertEquals("A", DeviceStandIn.module(4).revision);
        } finally {
            WebStandIn.stop();
            UserPreferences.setLiveFirmwareUpdateIsEnabled(false);
            info.set(null, null);
        }
    }

    @Test
    void theDownloadPageIsReadWithOrWithoutItsLengthAndWithOrWithoutLinks() throws Exception {
        byte[] page = "<p>\u00a9 VelnoTor <a href=\"download/COM1400_11.zip\">COM1400</a></p>".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back from getAddress.
        com.sun.net.httpserver.HttpServer site = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked with no length; any other path
            // gets the fixed page length. Both reads must end within 10 s and find the zip name at
            // [0][3].
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/chunked") ? 0 : page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        try {
            for (String path : new String[] {"/sized", "/chunked"}) {
                char[] read = org.junit.jupiter.api.Assertions.assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
                        () -> LiveUpdate.downloadAWebPage("http://127.0.0.1:" + site.getAddress().getPort() + path));
                assertEquals("COM1400_11.zip", LiveUpdate.findPotentialMcsFiles(read)[0][3]);
            }
            // A page with no link must give null rather than an empty result.
            assertNull(LiveUpdate.findPotentialMcsFiles("<p>No downloads today</p>".toCharArray()));
        } finally {
            site.stop(0);
        }
    }

    @Test
    void theMcsFileOfferedIsOneOfSeveralThatMatchOrOfNoneThatNamesAModule() throws Exception {
        // The first case lists a matching .mcs beside a text file, the second names no module; in
        // both the .mcs file is expected to be the one offered.
        for (String[] files : new String[][] {{"COM1200-1_122.mcs", "COM1200-1_122.txt"}, {"firmware.mcs", "readme.txt"}}) {
            String[] chosen = new String[1];
            // The choice waits on a modal confirm dialog, so it runs on its own thread while the
            // test presses Ok.
            Thread pick = new Thread(() -> chosen[0] = LiveUpdate.letUserPickCorrectMcsFile(files, "COM1200", "1"));
            pick.start();
            press("Confirm Configuration File Update", "Ok");
            pick.join(20000);
            assertEquals(files[0], chosen[0]);
        }
    }

    @Test
    void theTestModeProgramsNothingWhenNoFileIsChosen() throws Exception {
        ConfigurationFileUpdate.runTestModeAndWriteToAFile(Files.createTempFile("flash", ".txt").toString());
        press("Open", "Cancel");
        press("File Load Error", "Ok");
        // Waits longer than the 5 s an erase waits for its answer; an erase failure dialog showing
        // afterwards would mean an erase was tried.
        Thread.sleep(10000); // an erase waits 5 s for its answer
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            assertFalse(window.isShowing() && window instanceof JDialog && ((JDialog) window).getTitle().equals("Memory Sector Erase Failure"));
        }
    }

    /** What MainFrame does at start when live update is enabled (the vendor page read into info), then Detect, which offers the update. */
    private static Thread detectWithLiveUpdate(Field info) throws Exception {
        // The page is read before live update is switched on, so the offer is ready when detection
        // reaches the COM1400.
        info.set(null, LiveUpdate.findPotentialMcsFiles(LiveUpdate.downloadAWebPage("http://www.vendor.example/download.htm")));
        UserPreferences.setLiveFirmwareUpdateIsEnabled(true);
        // Detection stops at the modal update dialogs, so it runs on its own thread and the caller
        // answers them and joins it.
        Thread detect = new Thread(() -> {
            try {
                TestProgram.detect();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        detect.start();
        return detect;
    }

    /** Selects the COM1400 and opens Operations > Personalities (a modal dialog, on the event thread). */
    private static JDialog open() throws Exception {
        RegistersTest.select(4);
        SwingUtilities.invokeLater(() -> MainFrameTest.menuItem("Operations", "Personalities").doClick());
        return TestProgram.dialog(TITLE);
    }

    /** Closes the dialog on the event thread; the menu item that opened it ends right after. */
    private static void closed(Runnable close) throws Exception {
        SwingUtilities.invokeAndWait(close);
        // The empty task runs after any events the close queued, so the menu item's action has
        // ended before the busy flag is checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(MainFrame.aButtonIsAlreadyPressed);
    }

    /** The COM1400 firmware file of the web stand-in's zip. */
    private static File firmware() throws Exception {
        // A new temporary folder on each call, so Files.copy never meets a file left by an earlier
        // test.
        File mcs = new File(Files.createTempDirectory("mcs").toFile(), "COM1400_11.mcs");
        try (ZipFile zip = new ZipFile("stubs/web/download/COM1400_11.zip")) {
            Files.copy(zip.getInputStream(zip.getEntry(mcs.getName())), mcs.toPath());
        }
        return mcs;
    }

    private static void press(String title, String button) throws Exception {
        JDialog dialog = TestProgram.dialog(title);
        // The click runs later on the event thread because the button may open another modal
        // dialog.
        SwingUtilities.invokeLater(() -> TestProgram.click(dialog, button));
    }

    private static void waitForDetect() throws InterruptedException {
        // Detection after a reboot or load may take a while, so this waits up to 60 s for the busy
        // flag to clear.
        long end = System.currentTimeMillis() + 60000;
        while (MainFrame.aButtonIsAlreadyPressed && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(MainFrame.aButtonIsAlreadyPressed);
    }

    private static List<String> labels(Container container) {
        List<String> texts = new ArrayList<>();
        // The texts keep the order in which TestProgram.components returns the labels; the subList
        // indices in the tests depend on that order.
        for (JLabel label : TestProgram.components(container, JLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }
}
