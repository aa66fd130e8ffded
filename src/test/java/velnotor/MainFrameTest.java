/*
 * Tests the main window as a whole: its menus and terminal toggle, the Preferences dialog, the
 * Help entries that hand a file to rundll32, Exit, and reading the time parameter file. menuItem
 * finds an item by menu and item text and is used by the other test classes as well.
 * rundll32Receives runs an action and returns the text appended to the log named by RUNDLL32_LOG.
 * The Exit test blocks System.exit with a SecurityManager and then reloads the preferences and
 * time parameters written at exit.
 */
package velnotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, terminal toggle, Preferences, Help menu, Specifications and Exit. */
class MainFrameTest {

    /**
     * Read when the class loads; if RUNDLL32_LOG is not set, new File(null) throws
     * NullPointerException and none of the tests in the class can run.
     */
    private static final File RUNDLL32_LOG = new File(System.getenv("RUNDLL32_LOG"));

    @BeforeAll
    static void start() throws Exception {
        TestProgram.startOverTcp();
    }

    /**
     * Compares menu and item texts exactly; null entries in a menu are skipped, and an item that
     * is not found fails the test with "menu > item".
     */
    static JMenuItem menuItem(String menu, String item) {
        for (int i = 0; i < MainFrame.mainFrame.getJMenuBar().getMenuCount(); i++) {
            JMenu jMenu = MainFrame.mainFrame.getJMenuBar().getMenu(i);
            if (jMenu.getText().equals(menu)) {
                for (int j = 0; j < jMenu.getItemCount(); j++) {
                    if (jMenu.getItem(j) != null && jMenu.getItem(j).getText().equals(item)) {
                        return jMenu.getItem(j);
                    }
                }
            }
        }
        throw new AssertionError(menu + " > " + item);
    }

    private static String rundll32Receives(Runnable action) throws Exception {
        // The length before the action marks where the new text starts, so older log lines are
        // left out.
        long before = RUNDLL32_LOG.length();
        action.run();
        // Waits up to 10 s for the log to grow; if it never does, the result is the empty string.
        long end = System.currentTimeMillis() + 10000;
        while (RUNDLL32_LOG.length() == before && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return new String(Files.readAllBytes(RUNDLL32_LOG.toPath())).substring((int) before).trim();
    }

    @Test
    void mainWindowShowsMenusToolbarAndTogglesTheTerminal() {
        assertTrue(MainFrame.mainFrame.isShowing());
        assertEquals("VelnoTor Control Center", MainFrame.mainFrame.getTitle());
        assertTrue(menuItem("Operations", "Detect ComBlocks").isEnabled());
        boolean terminalOn = UserPreferences.getHyperTerminalOn();
        // Clicking twice checks that each click flips the preference and leaves it as it was at
        // the start.
        MainFrame.viewHyperTerminalButton.doClick();
        assertNotEquals(terminalOn, UserPreferences.getHyperTerminalOn());
        MainFrame.viewHyperTerminalButton.doClick();
        assertEquals(terminalOn, UserPreferences.getHyperTerminalOn());
    }

    @Test
    void preferencesOkStoresTheLiveUpdateBoxAndCancelLeavesItAsItWas() throws Exception {
        try {
            preferences(true, "Ok");
            assertTrue(UserPreferences.getLiveFirmwareUpdateIsEnabled());
            preferences(false, "Cancel");
            assertTrue(UserPreferences.getLiveFirmwareUpdateIsEnabled());
        } finally {
            // Leaves live update off, so later detections do not try to reach the download page.
            UserPreferences.setLiveFirmwareUpdateIsEnabled(false);
        }
    }

    /** File > Preferences: ticks or clears the live-update box and presses the button. */
    private static void preferences(boolean liveUpdate, String button) throws Exception {
        TestProgram.whileAButtonIsPressed();
        // invokeLater, because Preferences is modal and would block the test thread.
        SwingUtilities.invokeLater(() -> menuItem("File", "Preferences").doClick());
        JDialog dialog = TestProgram.dialog("Preferences");
        // The box and the button are set in one event-thread step; once it returns the dialog must
        // be hidden.
        SwingUtilities.invokeAndWait(() -> {
            TestProgram.components(dialog, JCheckBox.class).get(0).setSelected(liveUpdate);
            TestProgram.click(dialog, button);
        });
        assertFalse(dialog.isShowing());
    }

    @Test
    void specificationsHandTheSelectedModulesSpecSheetToRundll32(@TempDir Path folder) throws Exception {
        Path specSheet = Files.createFile(folder.resolve("COM5003.pdf"));
        // The default folder is stored with a trailing separator, so the expected spec sheet is
        // that folder plus COM5003.pdf.
        UserPreferences.setSpecSheetFileChooserDefaultDir(folder.toString() + File.separator);
        assertEquals("url.dll,FileProtocolHandler " + specSheet,
                "url.dll,FileProtocolHandler " + rundll32Receives(() -> menuItem("Help", "Specifications").doClick()));
    }

    @Test
    void helpHandsTheHelpFileToRundll32AndAboutShowsItsDialog() throws Exception {
        assertTrue(rundll32Receives(() -> menuItem("Help", "Help").doClick()).endsWith("ccchelp.pdf"));
        // About shows a modal dialog, so its click runs on its own thread and dispose releases it.
        new Thread(() -> menuItem("Help", "About").doClick()).start();
        TestProgram.dialog("About This Software").dispose();
    }

    @Test
    void exitWritesTheIniFilesThatTheNextStartRestores() throws Exception {
        // Values other than the usual ones, so reading them back proves Exit wrote them.
        UserPreferences.setTCPIPIsSelectedByDefault(false);
        UserPreferences.setUSBIsSelectedByDefault(true);
        SecurityManager securityManager = System.getSecurityManager();
        // checkExit turns System.exit(0) into a SecurityException with "exit 0" instead of ending
        // the JVM; checkPermission allows everything else, including putting back the previous
        // manager.
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            public void checkPermission(Permission permission) {
            }
        });
        try {
            menuItem("File", "Exit").doClick();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(securityManager);
            TestProgram.useTcp();
        }
        File timeParameters = new File("timeparameters.ini");
        try {
            // The value after TIMEOUT_TCPIP_SNIFF and its tab is replaced with 4321, so reading
            // 4321 back proves the file is read at load.
            String edited = new String(Files.readAllBytes(timeParameters.toPath()))
                    .replaceAll("TIMEOUT_TCPIP_SNIFF\t\\d+", "TIMEOUT_TCPIP_SNIFF\t4321");
            Files.write(timeParameters.toPath(), edited.getBytes());
            new UserPreferences().loadUserpreferences();
            ImportantConstants.loadTheTimeParameters("timeparameters.ini");
            assertTrue(UserPreferences.getUSBIsSelectedByDefault());
            assertFalse(UserPreferences.getTCPIPIsSelectedByDefault());
            assertEquals(4321, ImportantConstants.TIMEOUT_TCPIP_SNIFF);
        } finally {
            TestProgram.useTcp();
            // The file is removed and the parameters loaded again, so 4321 does not stay in effect
            // for later tests.
            timeParameters.delete();
            ImportantConstants.loadTheTimeParameters("timeparameters.ini");
        }
    }

    @Test
    void timeParametersEditedByHandAreRestoredAtTheNextStart() throws Exception {
        File timeParameters = new File("timeparameters.ini");
        try {
            // a note with a character of more than one byte, and a last line without a line break
            Files.write(timeParameters.toPath(), ("# Raised for the slow link \u2013 see the log\r\n"
                    + "TIMEOUT_TCPIP_SNIFF\t4321\r\nWAIT_AFTER_TCPIP_SENDS\t0").getBytes());
            // Both values must load despite the multi-byte character in the note and the missing
            // final line break.
            ImportantConstants.loadTheTimeParameters("timeparameters.ini");
            assertEquals(4321, ImportantConstants.TIMEOUT_TCPIP_SNIFF);
            assertEquals(0, ImportantConstants.WAIT_AFTER_TCPIP_SENDS);
        } finally {
            timeParameters.delete();
            ImportantConstants.loadTheTimeParameters("timeparameters.ini");
        }
    }
}
