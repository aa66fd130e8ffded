package velnotor;

import java.awt.Window;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import stubs.device.DeviceStandIn;

/**
 * Starts the program the way a user does: device stand-in running, TCP/IP 127.0.0.1 chosen in the
 * preferences, main window opened through MainClass, then Detect ComBlocks.
 */
final class TestProgram {

    /**
     * Not instantiated: only static helpers, shared by every test in the JVM.
     */
    private TestProgram() {
    }

    /**
     * Synchronized, so two tests never start the program twice; the main window is opened only
     * once per JVM and later calls reuse it.
     */
    static synchronized void startOverTcp() throws Exception {
        DeviceStandIn.start();
        if (MainFrame.mainFrame == null) {
            UserPreferences preferences = new UserPreferences();
            preferences.loadUserpreferences();
            // Saved before MainClass.main, so the setting is already in the stored preferences
            // when the program starts.
            UserPreferences.setLiveFirmwareUpdateIsEnabled(false);
            preferences.saveUserpreferences();
            MainClass.main(new String[0]);
        }
        useTcp();
        if (SetupInformation.getNoOfBlocksInCurrentSetup() != 5 || DeviceStandIn.module(5).address != 5) {
            detect();
        }
    }

    static void useTcp() {
        // Closes the open transport first, so the next use connects anew over the chosen one.
        ComPortAndLAN.closeConnections();
        UserPreferences.setIPAddress("127.0.0.1");
        UserPreferences.setComPortIsSelectedByDefault(false);
        UserPreferences.setUSBIsSelectedByDefault(false);
        UserPreferences.setPritaNoIsSelectedByDefault(false);
        UserPreferences.setTALVEFENIsSelectedByDefault(false);
        UserPreferences.setTCPIPIsSelectedByDefault(true);
    }

    /** Detect ComBlocks as the menu item does once the previous button's work is done, and wait for it to end. */
    static void detect() throws InterruptedException {
        whileAButtonIsPressed();
        // Set before sniff so the second wait covers sniff's own work; it returns only once the
        // flag is cleared again.
        MainFrame.aButtonIsAlreadyPressed = true;
        MainFrame.sniff();
        whileAButtonIsPressed();
    }

    /** Waits until the previous button's work is done (MainFrame.aButtonIsAlreadyPressed), up to a minute. */
    static void whileAButtonIsPressed() throws InterruptedException {
        // A timeout does not throw; the caller's assertions show whether the work ended.
        long end = System.currentTimeMillis() + 60000;
        while (MainFrame.aButtonIsAlreadyPressed && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /** The IDs the program detected, each at the address the device stand-in's module was given. */
    static java.util.List<String> detectedIds() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        // Addresses run 1 to the block count, so the list is in chain order.
        for (int address = 1; address <= SetupInformation.getNoOfBlocksInCurrentSetup(); address++) {
            ids.add(SetupInformation.getBlockID(address));
            org.junit.jupiter.api.Assertions.assertEquals(address, DeviceStandIn.module(address).address);
        }
        return ids;
    }

    /** Waits for a showing dialog whose title contains the text. */
    static JDialog dialog(String title) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                // Titles may be null; only showing dialogs count, so a disposed one is never
                // returned.
                if (window instanceof JDialog && window.isShowing()
                        && ((JDialog) window).getTitle() != null && ((JDialog) window).getTitle().contains(title)) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Clicks the button of the dialog until done holds: a reused MultiPurposeDialog may swallow a click. */
    static void clickUntil(String title, String text, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    // Clicks on the event thread; a click is queued every 200 ms until done holds.
                    javax.swing.SwingUtilities.invokeLater(() -> click((JDialog) window, text));
                }
            }
            Thread.sleep(200);
        }
    }

    /** Every component of the type inside the container, depth first. */
    static <T> java.util.List<T> components(java.awt.Container container, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (java.awt.Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            // Swing components are Containers too, so a match is also searched inside.
            if (component instanceof java.awt.Container) {
                found.addAll(components((java.awt.Container) component, type));
            }
        }
        return found;
    }

    /** Clicks the button with the text in the container. */
    static boolean click(java.awt.Container container, String text) {
        for (java.awt.Component component : container.getComponents()) {
            // Exact text match; the first button found depth first is the one clicked.
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                ((AbstractButton) component).doClick();
                return true;
            }
            if (component instanceof java.awt.Container && click((java.awt.Container) component, text)) {
                return true;
            }
        }
        return false;
    }
}
