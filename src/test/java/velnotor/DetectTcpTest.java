/*
 * Checks Detect ComBlocks over TCP/IP: the modules and neighbour table it finds after a power
 * cycle, and what happens when the device is off or no module answers. Each test starts the
 * program over TCP and controls the device through DeviceStandIn.stop and start. Failure cases run
 * detection on a thread of their own through detectExpectingError, which answers the error dialog
 * until detection ends and then requires the busy flag to be clear. treeIsShown tells whether the
 * module tree is visible in the main window.
 */
package velnotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import stubs.device.DeviceStandIn;

/** Over TCP/IP: Detect ComBlocks as MainFrame.sniff runs it, and its no-device paths. */
class DetectTcpTest {

    @Test
    void detectFindsTheFiveModulesAndTheirNeighbours() throws Exception {
        TestProgram.startOverTcp();
        DeviceStandIn.stop();
        // Stopping and starting the device puts every module back at address 000, so detection
        // must address them all afresh.
        DeviceStandIn.start(); // power cycle: every module is back at address 000

        TestProgram.detect();

        // The order of the list is the order in which detection finds the modules.
        assertEquals(List.of("COM5003", "COM8001", "COM8002", "COM1400", "COM3501"), TestProgram.detectedIds());
        // Twenty names, read as five groups of four, one group per module, with None where there
        // is no neighbour.
        assertEquals(List.of(
                "VelnoTor Control Center", "COM8001", "COM8002", "COM1400",
                "COM5003", "None", "None", "None",
                "COM5003", "None", "None", "None",
                "COM5003", "COM3501", "None", "None",
                "COM1400", "None", "None", "None"), Arrays.asList(SetupInformation.getNeighborInformation()));
        // The route string to module 5 must match exactly, separators included.
        assertEquals("001MFW4;004MFW2;", SetupInformation.getPath(5));
        assertTrue(treeIsShown());
    }

    @Test
    void withTheDeviceOffDetectShowsTheConnectFailureAndTheProgramStaysUsable() throws Exception {
        TestProgram.startOverTcp();
        DeviceStandIn.stop();
        try {
            // With nothing listening, detection must fail at connect; the device is started again
            // in finally so the rest of the test and later tests can connect.
            detectExpectingError("TCP/IP Connect Failure");
        } finally {
            DeviceStandIn.start();
        }
        assertFalse(treeIsShown());

        // A second detection in the same program must succeed, which shows that the failure left
        // nothing busy.
        TestProgram.detect();
        assertEquals(5, SetupInformation.getNoOfBlocksInCurrentSetup());
        assertTrue(treeIsShown());
    }

    @Test
    void anAddressThatNeverAnswersGivesNoComBlocksFound() throws Exception {
        TestProgram.startOverTcp();
        DeviceStandIn.stop();
        // something listens on the command port, but no module answers
        try (ServerSocket silent = new ServerSocket()) {
            // The device has just released this port, so address reuse lets the silent socket bind
            // to it at once.
            silent.setReuseAddress(true);
            silent.bind(new InetSocketAddress("127.0.0.1", 1028));
            detectExpectingError("No ComBlocks Found");
        } finally {
            DeviceStandIn.start();
        }
    }

    @Test
    void clearingTheTreeSelectionDisablesTheModuleItems() throws Exception {
        TestProgram.startOverTcp();
        RegistersTest.select(1);
        JTree tree = TestProgram.components(MainFrame.mainFrame.getContentPane(), JTree.class).get(0);
        try {
            // invokeAndWait, so the tree's listeners have run before the menu items are checked.
            SwingUtilities.invokeAndWait(tree::clearSelection); // as a control-click on the selected module does
            assertFalse(MainFrameTest.menuItem("Operations", "Settings").isEnabled());
            assertFalse(MainFrameTest.menuItem("Operations", "Personalities").isEnabled());
        } finally {
            // Reselects module 1 so later tests find a module selected even if an assertion
            // failed.
            RegistersTest.select(1);
        }
    }

    private static boolean treeIsShown() {
        // Breadth-first walk: containers found are appended to the list the index loop is still
        // reading, so nested panels are searched too; returns at the first JTree that is showing.
        List<Container> containers = new ArrayList<>(List.of(MainFrame.mainFrame.getContentPane()));
        for (int i = 0; i < containers.size(); i++) {
            for (Component component : containers.get(i).getComponents()) {
                if (component instanceof JTree && component.isShowing()) {
                    return true;
                }
                if (component instanceof Container) {
                    containers.add((Container) component);
                }
            }
        }
        return false;
    }

    /** Detect ComBlocks; the error dialog with the title must come up; Ok closes it and detection ends. */
    private static void detectExpectingError(String title) throws Exception {
        // Detection blocks while its modal error dialog is up, so it runs here and the test thread
        // answers the dialog.
        Thread detect = new Thread(() -> {
            try {
                TestProgram.detect();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        detect.start();
        TestProgram.dialog(title);
        // the dialog is shown again when it turns from the progress dialog into the modal error dialog
        for (long end = System.currentTimeMillis() + 20000; detect.isAlive() && System.currentTimeMillis() < end; detect.join(200)) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && title.equals(((JDialog) window).getTitle())) {
                    TestProgram.click(window, "Ok");
                }
            }
        }
        // Once detection has ended, the program must no longer count a button as pressed, or no
        // other command could start.
        assertFalse(MainFrame.aButtonIsAlreadyPressed);
    }
}
