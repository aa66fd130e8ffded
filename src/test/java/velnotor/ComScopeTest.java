/*
 * Drives the ComScope dialog of the module at chain position 4 the way a user would. Each test
 * then checks what reached the DeviceStandIn module's registers and trace memory, the exported
 * file, UserPreferences or the Swing controls. openComScope() reuses a ComScope dialog that is
 * already showing, so the tests share one dialog, and a test restores what it changes. Swing state
 * is read and changed through onEdt(). Clicks that may open further dialogs are posted with
 * invokeLater, so the test thread stays free to wait for those dialogs and answer them.
 */
package velnotor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.device.DeviceStandIn;

/** ComScope on the COM1400 (chain position 4), driven through its dialog. */
class ComScopeTest {

    /**
     * Chain position of the COM1400. Its tree node is at index COM1400 - 1.
     */
    private static final int COM1400 = 4;

    /**
     * JUnit gives each test a fresh temporary folder, which receives the exported file.
     */
    @TempDir
    Path folder;

    @Test
    void captureIsPlottedAndExportedWithTheSamplesOfTheTraceMemory() throws Exception {
        JDialog dialog = openComScope();
        TraceSettingsPanel trace1 = find(dialog, TraceSettingsPanel.class);
        TriggerSettingsPanel trigger = find(dialog, TriggerSettingsPanel.class);
        onEdt(() -> {
            trace1.signalFormatComboBox.setSelectedItem("8-bit Unsigned");
            trigger.triggerSelectionComboBox.setSelectedItem("Disabled"); // no capture but the forced one
            return null;
        });

        // Apply, re-arm and force run in this order, and each press waits until its click has been
        // handled.
        press(dialog, "Apply Changes");
        press(dialog, "Re-arm Trigger");
        press(dialog, "Force Trigger");
        long end = System.currentTimeMillis() + 20000;
        // Every 300 ms the test presses Plot again, until both Force Trigger and Plot are
        // disabled. After 20 seconds it fails.
        while (button(dialog, "Force Trigger").isEnabled() || button(dialog, "Plot").isEnabled()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing was plotted");
            }
            Thread.sleep(300);
            press(dialog, "Plot");
        }

        File file = folder.resolve("trace1.txt").toFile();
        // The "..." button opens the file chooser. The click is posted to the EDT so that this
        // thread can find the chooser and approve the file.
        SwingUtilities.invokeLater(() -> TestProgram.click(dialog, "..."));
        JFileChooser chooser = fileChooser();
        onEdt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); return null; });
        // The export is complete once the "Export Completed" dialog appears, and its Ok is clicked
        // later on the EDT.
        JDialog completed = TestProgram.dialog("Export Completed");
        SwingUtilities.invokeLater(() -> TestProgram.click(completed, "Ok"));

        List<Integer> expected = new ArrayList<>();
        // Each of the 512 trace bytes is masked with 0xFF, so it compares as the unsigned number
        // the export writes: a byte of -3 becomes 253.
        for (int i = 0; i < 512; i++) {
            expected.add(DeviceStandIn.module(COM1400).traceMemory[i] & 0xFF);
        }
        List<Integer> exported = new ArrayList<>();
        // The file holds one number per line, in sample order, and surrounding spaces are ignored.
        for (String line : Files.readAllLines(file.toPath())) {
            exported.add(Integer.parseInt(line.trim()));
        }
        assertEquals(expected, exported);
        // The first two 128-sample chunks must differ, which shows the 512 exported samples are
        // not one chunk repeated.
        assertFalse(expected.subList(0, 128).equals(expected.subList(128, 256)), "the chunks of the trace differ");
    }

    @Test
    void applyChangesWritesTheTriggerSettingsIntoTheModule() throws Exception {
        JDialog dialog = openComScope();
        TriggerSettingsPanel trigger = find(dialog, TriggerSettingsPanel.class);
        onEdt(() -> {
            trigger.triggerSelectionComboBox.setSelectedItem("5");
            trigger.triggerFormatComboBox.setSelectedItem("8-bit Signed");
            trigger.triggerThresholdComboBox.setSelectedItem("-3");
            trigger.triggerEdgeComboBox.setSelectedItem("Rising");
            trigger.triggerPositionComboBox.setSelectedItem("50%");
            return null;
        });
        press(dialog, "Apply Changes");

        int[] registers = DeviceStandIn.module(COM1400).registers;
        // 0x80 | 0x40 | 5 is 197 (0xC5): signal 5 in the low bits, with the two top bits set.
        assertEquals(0x80 | 0x40 | 5, registers[248]);
        // The threshold -3 is written as an unsigned byte: 256 - 3 = 253.
        assertEquals(256 - 3, registers[249]);
        // Only the top three bits of register 241 are compared, and they must read 010.
        assertEquals(0x40, registers[241] & 0xE0);
        // Applying must leave the threshold combo box showing the value chosen before.
        assertEquals("-3", onEdt(() -> trigger.triggerThresholdComboBox.getSelectedItem()));
    }

    @Test
    void blankTriggerSignalOrThresholdIsNotApplied() throws Exception {
        JDialog dialog = openComScope();
        TriggerSettingsPanel trigger = find(dialog, TriggerSettingsPanel.class);
        // Register 248 is saved so the test can show that a refused apply leaves it as it was.
        int[] registers = DeviceStandIn.module(COM1400).registers;
        int reg248 = registers[248];
        Object signal = onEdt(() -> trigger.triggerSelectionComboBox.getSelectedItem());
        // The finally block puts back the signal and refills the threshold combo box, because the
        // same dialog stays open for the next test.
        try {
            // the blanks Apply Changes shows until the module's values are read back
            onEdt(() -> { trigger.setTriggerSignal(""); return null; });
            applyChangesIsRefused(dialog);
            assertEquals(reg248, registers[248]);

            // Second case: a valid signal with a blank reg249 content must be refused as well.
            onEdt(() -> { trigger.setTriggerSignal("" + signal); trigger.setReg249content(""); return null; });
            applyChangesIsRefused(dialog);
        } finally {
            onEdt(() -> { trigger.setTriggerSignal("" + signal); trigger.populateThresholdComboBox(); return null; });
        }
    }

    /**
     * Posts the click, waits for the "Invalid Trigger Settings" dialog and clicks Ok until that
     * dialog no longer shows.
     */
    private static void applyChangesIsRefused(JDialog dialog) throws Exception {
        SwingUtilities.invokeLater(() -> TestProgram.click(dialog, "Apply Changes"));
        JDialog refused = TestProgram.dialog("Invalid Trigger Settings");
        TestProgram.clickUntil("Invalid Trigger Settings", "Ok", () -> !refused.isShowing());
        TestProgram.whileAButtonIsPressed();
    }

    @Test
    void blankTraceItemIsNoTraceToSelect() throws Exception {
        TraceSettingsPanel trace1 = find(openComScope(), TraceSettingsPanel.class);
        // A separate trace-1 panel is built from the shown panel's plot, dialogs and preference
        // index, so the check does not disturb the dialog that is shown.
        TraceSettingsPanel panel = onEdt(() -> new TraceSettingsPanel(1, trace1.plot, trace1.parentDialog,
                trace1.indexForFastComScopeUserPrefRetrieval, 2, trace1.comScopeDialog));

        onEdt(() -> { panel.setSelectedTrace(""); return null; });

        // The blank item is taken as the selection, not refused or replaced by a trace.
        assertEquals("", onEdt(() -> panel.traceSelectionComboBox.getSelectedItem()));
    }

    @Test
    void newPaletteKeepsTheSelectedColor() throws Exception {
        ColorChooserComboBox box = onEdt(() -> {
            // Blue is picked at index 2. In the new two-colour palette blue is at index 0, so the
            // box must hold two items, select index 0 and keep a blue background.
            ColorChooserComboBox colors = new ColorChooserComboBox(new Color[] { Color.RED, Color.GREEN, Color.BLUE });
            colors.setSelectedIndex(2);
            colors.setColorArray(new Color[] { Color.BLUE, Color.RED });
            return colors;
        });

        assertEquals(List.of(2, 0, Color.BLUE), List.of(box.getItemCount(), box.getSelectedIndex(), box.getBackground()));
    }

    @Test
    void triggerOffsetWithDecimalsIsPlottedUnderACommaLocale() throws Exception {
        Plot shown = find(openComScope(), Plot.class);
        Locale locale = Locale.getDefault();
        // Germany writes decimals with a comma. The test passes if painting finishes without
        // throwing.
        Locale.setDefault(Locale.GERMANY);
        try {
            onEdt(() -> {
                // A new plot is painted on an off-screen image, so the shown dialog is not
                // touched.
                Plot plot = new Plot(1, shown.indexForFastComScopeUserPrefRetrieval, 0, 0, 260, 260);
                plot.setSize(300, 150);
                plot.setTriggerPositionPercentage(1, 10, 1);
                plot.paint(new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB).getGraphics());
                return null;
            });
        } finally {
            // The default locale is shared by the whole JVM, so it is restored for the other
            // tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    void draggingOnThePlotZoomsToTheDraggedRange() throws Exception {
        JDialog dialog = openComScope();
        Plot plot = find(dialog, Plot.class);
        int index = plot.indexForFastComScopeUserPrefRetrieval;
        // Painting first sets xCenter, yCenter and the pixels-per-unit scales that the drag
        // listener converts with.
        onEdt(() -> { plot.paint(plot.getGraphics()); return null; });

        int[] limits = onEdt(() -> {
            // drag from (x 100.5, y 150.5) down to (x 300.5, y 20.5), in plot units
            int x1 = (int) Math.round(plot.xCenter + 100.5 * plot.horizontalUnitInPixels);
            int y1 = (int) Math.round(plot.yCenter - 150.5 * plot.verticalUnitInPixels);
            int x2 = (int) Math.round(plot.xCenter + 300.5 * plot.horizontalUnitInPixels);
            int y2 = (int) Math.round(plot.yCenter - 20.5 * plot.verticalUnitInPixels);
            // y1 lies above y2 on screen, so the y minimum comes from y2 and the y maximum from
            // y1.
            int[] expected = {
                (int) Math.floor((x1 - plot.xCenter) / plot.horizontalUnitInPixels), (int) Math.ceil((x2 - plot.xCenter) / plot.horizontalUnitInPixels),
                (int) Math.floor((plot.yCenter - y2) / plot.verticalUnitInPixels), (int) Math.ceil((plot.yCenter - y1) / plot.verticalUnitInPixels) };
            // Both events go straight to the plot on the EDT: the press at the first point and the
            // release at the second.
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 1, false, MouseEvent.BUTTON1));
            plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_RELEASED, 0, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
            return expected;
        });

        // Both the stored preference and the check box on screen must show that auto-scaling is
        // off.
        assertFalse(UserPreferences.getComScopeAutoScalePlot(index));
        assertFalse(plot.autoScaleCheckBox.isSelected());
        assertEquals(List.of(limits[0], limits[1], limits[2], limits[3]),
                List.of(UserPreferences.getComScopeXMin(index), UserPreferences.getComScopeXMax(index),
                        UserPreferences.getComScopeYMin(index), UserPreferences.getComScopeYMax(index)));
        assertEquals(List.of("" + limits[0], "" + limits[1], "" + limits[2], "" + limits[3]),
                List.of(plot.xMinTextField.getText(), plot.xMaxTextField.getText(), plot.yMinTextField.getText(), plot.yMaxTextField.getText()));
    }

    @Test
    void closingKeepsTheSizeAndPlaceForTheNextOpening() throws Exception {
        JDialog dialog = openComScope();
        Rectangle bounds = new Rectangle(40, 30, 900, 420);
        onEdt(() -> { dialog.setBounds(bounds); return null; });
        press(dialog, "Close");

        // After Close the old dialog is no longer showing, so openComScope() opens a new one, and
        // it must appear with the bounds set before closing.
        assertEquals(bounds, openComScope().getBounds());
    }

    /** Selects the COM1400 in the tree and presses the ComScope toolbar button. */
    private static JDialog openComScope() throws Exception {
        // A ComScope dialog that is already showing is returned as it is, which lets the tests
        // share one dialog.
        for (Window window : Window.getWindows()) {
            // String.valueOf turns a null title into "null", so dialogs without a title are
            // skipped instead of throwing.
            if (window instanceof JDialog && window.isShowing() && String.valueOf(((JDialog) window).getTitle()).startsWith("ComScope")) {
                return (JDialog) window;
            }
        }
        TestProgram.startOverTcp();
        onEdt(() -> {
            JTree tree = find(MainFrame.mainFrame, JTree.class);
            tree.setSelectionPath(new TreePath(SetupTree.treeNodeArray[COM1400 - 1].getPath()));
            return null;
        });
        // Finding and clicking the toolbar button are posted to the EDT, so this thread can go on
        // to wait for the dialog.
        SwingUtilities.invokeLater(() -> toolbarButton("Show ComScope window for the selected VelnoTor").doClick());
        return TestProgram.dialog("ComScope");
    }

    /** Presses a button of the dialog as a user does, answers "Capture Not Completed Yet", waits until its work is done. */
    private static void press(JDialog dialog, String text) throws Exception {
        // Set in a finally block, so the wait below also ends when the click throws.
        AtomicBoolean done = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            try {
                TestProgram.click(dialog, text);
            } finally {
                done.set(true);
            }
        });
        // Every 100 ms, an Ok click is posted for any showing "Capture Not Completed Yet" dialog,
        // so the pressed button's work can finish and set done.
        while (!done.get()) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog && "Capture Not Completed Yet".equals(((JDialog) window).getTitle())) {
                    SwingUtilities.invokeLater(() -> TestProgram.click(window, "Ok"));
                }
            }
            Thread.sleep(100);
        }
    }

    /**
     * Searched on the EDT. It fails with an AssertionError when no button has exactly that text.
     */
    private static AbstractButton button(Container container, String text) throws Exception {
        return onEdt(() -> {
            for (AbstractButton button : TestProgram.components(container, AbstractButton.class)) {
                if (text.equals(button.getText())) {
                    return button;
                }
            }
            throw new AssertionError("no button " + text);
        });
    }

    /**
     * Matched by exact tool tip. It is called inside invokeLater, so it runs on the EDT.
     */
    private static AbstractButton toolbarButton(String toolTip) {
        for (AbstractButton button : TestProgram.components(MainFrame.mainFrame, AbstractButton.class)) {
            if (toolTip.equals(button.getToolTipText())) {
                return button;
            }
        }
        throw new AssertionError("no toolbar button " + toolTip);
    }

    /**
     * Polls every 50 ms for up to 20 seconds and returns the first file chooser inside any showing
     * window.
     */
    private static JFileChooser fileChooser() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && !TestProgram.components(window, JFileChooser.class).isEmpty()) {
                    return TestProgram.components(window, JFileChooser.class).get(0);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser");
    }

    /**
     * Returns the first component of the type that TestProgram.components finds in the container,
     * and fails if there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        return TestProgram.components(container, type).get(0);
    }

    /**
     * Runs the work on the EDT and waits for it. A checked or runtime exception thrown there is
     * caught and thrown again on the calling thread. It must not be called from the EDT itself,
     * where invokeAndWait throws an Error.
     */
    private static <T> T onEdt(Callable<T> work) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // The cast is unchecked: T is whatever the Callable returned.
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
