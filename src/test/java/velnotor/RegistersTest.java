package velnotor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.device.DeviceStandIn;

/** Settings, Print, COM5003 / COM3501 basic settings, Status Registers, Export / Import. */
class RegistersTest {

    /**
     * JUnit creates a fresh temporary directory for each test, so export and import files never
     * collide between tests.
     */
    @TempDir
    Path folder;

    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class; startOverTcp only opens the main window when none exists, and
        // only runs detection when the setup does not already hold five blocks with the fifth at
        // address 5.
        TestProgram.startOverTcp();
    }

    @Test
    void settingsApplyWritesTheRegistersAndReopeningReadsThemBack() throws Exception {
        VelnoTorModuleAndDialogs com8001 = openSettings(2);
        int[] registers = DeviceStandIn.module(2).registers;
        assertEquals(hex(registers[4]), com8001.registerTextFieldArray[4].getText());
        onEdt(() -> com8001.registerTextFieldArray[5].setText("C7"));
        press(com8001.settingsDialog, "Apply");
        waitFor(() -> registers[5] == 0xC7);
        press(com8001.settingsDialog, "Cancel");
        assertFalse(com8001.settingsDialog.isShowing());
        // Blanking the field means the C7 seen after reopening must come from a fresh read of the
        // device, not from text left in the reused field.
        onEdt(() -> com8001.registerTextFieldArray[5].setText(""));
        // openSettings returns the same node object as before, so the later Cancel acts on the
        // dialog that was just reopened.
        assertEquals("C7", openSettings(2).registerTextFieldArray[5].getText());
        press(com8001.settingsDialog, "Cancel");
    }

    @Test
    void printHandsTheRegisterListingToThePrintService() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the print dialog needs a display");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Takes the first stream factory that turns Printable output into PostScript and binds its
        // service to the in-memory buffer; the test fails here if the runtime offers no such
        // factory.
        PrintService postscript = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(printed);
        // Registers a lookup that offers only the buffer-backed service, so the print dialog can
        // list it and nothing reaches a real printer.
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
                return new PrintService[] {postscript};
            }

            public PrintService[] getPrintServices() {
                return new PrintService[] {postscript};
            }

            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
                return new MultiDocPrintService[0];
            }

            public PrintService getDefaultPrintService() {
                return postscript;
            }
        });
        VelnoTorModuleAndDialogs com8001 = openSettings(2);
        // invokeLater rather than invokeAndWait, so the test thread is free to find the Print
        // dialog that the click opens.
        SwingUtilities.invokeLater(() -> TestProgram.components(com8001.settingsDialog, AbstractButton.class).stream()
                .filter(b -> "Print a hard copy of the shown register values".equals(b.getToolTipText())).findFirst().get().doClick());
        JDialog printDialog = TestProgram.dialog("Print");
        onEdt(() -> TestProgram.components(printDialog, JComboBox.class).get(0).setSelectedItem(postscript.getName()));
        onEdt(() -> TestProgram.click(printDialog, "Print"));
        // The buffer holding "showpage" shows that a page was emitted; the next check confirms the
        // output is a PostScript document.
        waitFor(() -> printed.toString().contains("showpage"));
        assertTrue(printed.toString().startsWith("%!PS"));
        press(com8001.settingsDialog, "Cancel");
    }

    @Test
    void statusRegistersAreReadAndRefreshReadsThemAgain() throws Exception {
        select(1);
        menu("Operations", "Status Registers");
        // Index 0 is the node for address 1, following the address - 1 rule used by select.
        VelnoTorModuleAndDialogs com5003 = SetupTree.treeNodeArray[0];
        waitFor(() -> com5003.monitoringDialog != null && com5003.monitoringDialog.isShowing());
        // Label text has two spaces after "Register" and the value as two upper-case hex digits;
        // for example 12 becoming 0x0C gives "Register  12: 0C".
        assertEquals("Register  12: " + hex(DeviceStandIn.module(1).statusRegisters[12]), label(com5003.monitoringDialog, "Register  12"));
        DeviceStandIn.module(1).statusRegisters[12] = 0xA7;
        onEdt(() -> TestProgram.components(com5003.monitoringDialog, AbstractButton.class).stream()
                .filter(b -> "Refresh the status registers values".equals(b.getToolTipText())).findFirst().get().doClick());
        // Checked right after the click returns, so the refresh must have updated the label by the
        // time the click's work on the event thread ends.
        assertEquals("Register  12: A7", label(com5003.monitoringDialog, "Register  12"));
        press(com5003.monitoringDialog, "Close");
    }

    @Test
    void com5003BasicSettingsReadApplyAdvancedCancelAndOk() throws Exception {
        select(1);
        menu("Operations", "Settings");
        waitFor(() -> COM_5003.basicSettingsDialog != null && COM_5003.basicSettingsDialog.isShowing());
        JDialog basic = COM_5003.basicSettingsDialog;
        assertEquals(List.of("127", "0", "0", "1"), texts(TestProgram.components(basic, JTextField.class)));
        List<JComboBox> formats = TestProgram.components(basic, JComboBox.class);
        onEdt(() -> formats.get(0).setSelectedItem("8-bit wide from J5"));
        onEdt(() -> formats.get(1).setSelectedItem("1-bit wide, HDLC Disabled"));
        press(basic, "Apply");
        int[] registers = DeviceStandIn.module(1).registers;
        // The two format choices are expected to land as 0x08 in register 20 and 0x01 in register
        // 21.
        waitFor(() -> registers[20] == 0x08 && registers[21] == 0x01);
        press(basic, "Advanced");
        // Advanced is expected to hide the basic dialog and open the module's full register dialog
        // in its place.
        waitFor(() -> !basic.isShowing() && SetupTree.treeNodeArray[0].settingsDialog != null
                && SetupTree.treeNodeArray[0].settingsDialog.isShowing());
        assertEquals("08", SetupTree.treeNodeArray[0].registerTextFieldArray[20].getText());
        onEdt(() -> SetupTree.treeNodeArray[0].registerTextFieldArray[20].setText("1D"));
        press(SetupTree.treeNodeArray[0].settingsDialog, "Ok");
        waitFor(() -> registers[20] == 0x1D);
        menu("Operations", "Settings");
        waitFor(basic::isShowing);
        // Register 20 was set to 0x1D through the full register dialog, and the basic dialog shows
        // that as "Loopback test".
        assertEquals("Loopback test", formats.get(0).getSelectedItem()); // reopening shows what Advanced wrote
        press(basic, "Cancel");
        assertFalse(basic.isShowing());
        menu("Operations", "Settings");
        waitFor(basic::isShowing);
        onEdt(() -> formats.get(0).setSelectedItem("1-bit wide from J5, HDLC Enabled"));
        onEdt(() -> formats.get(1).setSelectedItem("1-bit wide, HDLC Enabled"));
        press(basic, "Ok");
        // Both HDLC Enabled choices are expected to write 0x81 to registers 20 and 21, and Ok also
        // closes the dialog.
        waitFor(() -> registers[20] == 0x81 && registers[21] == 0x81 && !basic.isShowing());

        // A new detection is followed by a reopen, so the expected combo values must have been
        // read back from the device.
        TestProgram.detect();
        select(1);
        menu("Operations", "Settings");
        waitFor(() -> COM_5003.basicSettingsDialog != null && COM_5003.basicSettingsDialog.isShowing());
        assertEquals(List.of("1-bit wide from J5, HDLC Enabled", "1-bit wide, HDLC Enabled"),
                TestProgram.components(COM_5003.basicSettingsDialog, JComboBox.class).stream().map(JComboBox::getSelectedItem).toList());
        press(COM_5003.basicSettingsDialog, "Cancel");
    }

    @Test
    void com5003BasicSettingsKeepWhatTheyShowWhenTheQueriesTimeOut() throws Exception {
        int[] registers = DeviceStandIn.module(1).registers;
        // Sets the registers to the values that the combo texts expected at the end of the test
        // stand for, so the dialog first shows them after a successful read.
        registers[20] = 0x08;
        registers[21] = 0x01;
        select(1);
        menu("Operations", "Settings");
        waitFor(() -> COM_5003.basicSettingsDialog != null && COM_5003.basicSettingsDialog.isShowing());
        JDialog basic = COM_5003.basicSettingsDialog;
        press(basic, "Cancel");
        DeviceStandIn.module(1).address = 9; // the gateway no longer answers
        try {
            menu("Operations", "Settings");
            TestProgram.dialog("Query Timeout");
            // Keeps clicking OK on the timeout message until the busy flag clears, because a
            // single click may not close it.
            TestProgram.clickUntil("Query Timeout", "OK", () -> !MainFrame.aButtonIsAlreadyPressed);
        } finally {
            // Restoring the address in finally keeps later tests able to reach the module even
            // when this test fails.
            DeviceStandIn.module(1).address = 1;
        }
        assertEquals(List.of("127", "0", "0", "1"), texts(TestProgram.components(basic, JTextField.class)));
        assertEquals(List.of("8-bit wide from J5", "1-bit wide, HDLC Disabled"),
                TestProgram.components(basic, JComboBox.class).stream().map(JComboBox::getSelectedItem).toList());
        press(basic, "Cancel");
    }

    @Test
    void com3501BasicSettingsReadHexRegistersAndReopenShowsWhatApplyWrote() throws Exception {
        int[] registers = DeviceStandIn.module(5).registers;
        int[] written = {0x4D, 0x3C, 0x2B, 0x1A}; // frequency 0 = 0x1A2B3C4D
        // Registers 0 to 3 hold frequency 0 lowest byte first, so 4D, 3C, 2B, 1A read as
        // 0x1A2B3C4D, which the first frequency field shows as 439041101.
        System.arraycopy(written, 0, registers, 0, 4);
        registers[6] = 0xB0;  // frequency number 5, step 25 KHz, no external trigger
        registers[35] = 0x1C; // 28 hopping steps
        registers[4] = 0x80;  // internal reference; bit 7 must stay
        JDialog basic = openCom3501();
        // Field 0 is the selection, fields 1 to 8 are frequencies 0 to 7 and field 9 is the
        // hopping step count, so field 2 is frequency 1.
        List<JTextField> fields = TestProgram.components(basic, JTextField.class); // selection, frequency 0..7, hopping steps
        assertEquals(List.of("5", "439041101", "28"), texts(List.of(fields.get(0), fields.get(1), fields.get(9))));
        assertEquals("25 KHz", TestProgram.components(basic, JComboBox.class).get(0).getSelectedItem());

        onEdt(() -> fields.get(0).setText("6"));
        onEdt(() -> fields.get(2).setText("300000000"));
        onEdt(() -> fields.get(9).setText("12"));
        onEdt(() -> TestProgram.components(basic, JComboBox.class).get(0).setSelectedItem("31.25 KHz"));
        onEdt(() -> TestProgram.components(basic, JCheckBox.class).forEach(box -> box.setSelected(true))); // external reference and trigger
        press(basic, "Apply");
        // The expected bytes: register 35 becomes 0x0C for 12 steps, register 4 keeps bit 7 and
        // gains bit 0 (0x80 to 0x81), and register 6 goes from 0xB0 to 0xCA.
        waitFor(() -> registers[6] == 0xCA && registers[35] == 0x0C && registers[4] == 0x81);
        // Frequency 1 is in registers 7 to 10, lowest byte first: 300000000 is 0x11E1A300, stored
        // as 00, A3, E1, 11.
        assertArrayEquals(new int[] {0x00, 0xA3, 0xE1, 0x11}, java.util.Arrays.copyOfRange(registers, 7, 11));

        TestProgram.detect();
        assertFalse(basic.isShowing()); // Detect closes the dialog of the chain before
        JDialog reopened = openCom3501();
        List<JTextField> shown = TestProgram.components(reopened, JTextField.class);
        assertEquals(List.of("6", "300000000", "12"), texts(List.of(shown.get(0), shown.get(2), shown.get(9))));
        assertEquals("31.25 KHz", TestProgram.components(reopened, JComboBox.class).get(0).getSelectedItem());
        assertTrue(TestProgram.components(reopened, JCheckBox.class).stream().allMatch(JCheckBox::isSelected));
        press(reopened, "Cancel");
    }

    @Test
    void exportSavesEveryRegisterOfTheChainAndImportWritesThemBack() throws Exception {
        File file = folder.resolve("settings.txt").toFile();
        int[] registers = DeviceStandIn.module(2).registers;
        registers[7] = 0xE4;
        menu("File", "Export");
        choose(file);
        ok(TestProgram.dialog("Operation Completed"));
        List<String> lines = Files.readAllLines(file.toPath());
        // One line per register across the whole chain, so the file length equals the chain's
        // total register count.
        assertEquals(SetupTree.getNoOfRegsInTotalInEntireChain(), lines.size());
        // Tab-separated address, block name, register number and hex value; index 23 + 7 assumes
        // 23 lines come before register 0 of the module at address 2.
        assertEquals("2\tCOM8001 Arbitrary Waveform Generator\t7\tE4", lines.get(23 + 7));

        // Clearing the register first means the later 0xE4 can only come from the import.
        registers[7] = 0x00;
        menu("File", "Import");
        choose(file);
        ok(TestProgram.dialog("Operation Completed"));
        assertEquals(0xE4, registers[7]);
    }

    @Test
    void importOfAFileThatIsNotAnExportShowsTheErrorDialogAndWritesNothing() throws Exception {
        File file = folder.resolve("notes.txt").toFile();
        // A file with no line in the export's four-field form, used to check that import rejects
        // it before any write.
        Files.write(file.toPath(), "shopping list\r\nmilk\t2\r\n".getBytes());
        int[] before = DeviceStandIn.module(1).registers.clone();
        menu("File", "Import");
        choose(file);
        ok(TestProgram.dialog("Import Error"));
        assertArrayEquals(before, DeviceStandIn.module(1).registers);
    }

    private static VelnoTorModuleAndDialogs openSettings(int address) throws Exception {
        select(address);
        menu("Operations", "Settings");
        VelnoTorModuleAndDialogs module = SetupTree.treeNodeArray[address - 1];
        waitFor(() -> module.settingsDialog != null && module.settingsDialog.isShowing());
        return module;
    }

    private static JDialog openCom3501() throws Exception {
        select(5);
        menu("Operations", "Settings");
        waitFor(() -> COM_3501.basicSettingsDialog != null && COM_3501.basicSettingsDialog.isShowing());
        return COM_3501.basicSettingsDialog;
    }

    /** Selects the module at the address in the main window's tree. */
    static void select(int address) throws Exception {
        // Uses the first JTree in the main window, which the test takes to be the setup tree.
        JTree tree = TestProgram.components(MainFrame.mainFrame.getContentPane(), JTree.class).get(0);
        // Only changes the selection; it does not wait for the busy flag, so callers go through
        // menu or press before acting.
        onEdt(() -> tree.setSelectionPath(new TreePath(SetupTree.treeNodeArray[address - 1].getPath())));
    }

    /** Clicks the menu item once the previous button's work is done (MainFrame.aButtonIsAlreadyPressed). */
    private static void menu(String menu, String item) throws Exception {
        // Waiting first mirrors the program's own guard; a click made while the flag is set would
        // be ignored or collide with the running work.
        waitFor(() -> !MainFrame.aButtonIsAlreadyPressed);
        // Posted without waiting, because the clicked item may open a dialog that the test then
        // has to find and drive.
        SwingUtilities.invokeLater(() -> MainFrameTest.menuItem(menu, item).doClick());
    }


    /** Picks the file in the file chooser the program shows and approves it. */
    private static void choose(File file) throws Exception {
        // A one-element array lets the polling lambda hand the found chooser back to this method.
        JFileChooser[] chooser = new JFileChooser[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // Every showing dialog is scanned on each poll, and the last one holding a file
                // chooser wins.
                if (window.isShowing() && window instanceof JDialog && !TestProgram.components((JDialog) window, JFileChooser.class).isEmpty()) {
                    chooser[0] = TestProgram.components((JDialog) window, JFileChooser.class).get(0);
                }
            }
            return chooser[0] != null;
        });
        onEdt(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
    }

    /** Closes a message dialog (the worker that shows it still holds MainFrame.aButtonIsAlreadyPressed). */
    private static void ok(JDialog dialog) throws Exception {
        // Does not wait for the flag, which stays set until the dialog is closed.
        onEdt(() -> TestProgram.click(dialog, "Ok"));
    }

    /** Presses the button once the previous button's work is done, as a user would. */
    private static void press(Container container, String text) throws Exception {
        waitFor(() -> !MainFrame.aButtonIsAlreadyPressed);
        // invokeAndWait, so the click's work on the event thread has finished before the next step
        // of the test.
        onEdt(() -> TestProgram.click(container, text));
    }

    private static String label(Container container, String prefix) throws Exception {
        // Array holder for the same reason as in choose: the event-thread lambda cannot assign a
        // local variable.
        String[] text = new String[1];
        // Throws NoSuchElementException when no label starts with the prefix, which fails the
        // test.
        onEdt(() -> text[0] = TestProgram.components(container, JLabel.class).stream().map(JLabel::getText)
                .filter(t -> t != null && t.startsWith(prefix)).findFirst().get());
        return text[0];
    }

    private static List<String> texts(List<JTextField> fields) {
        List<String> texts = new ArrayList<>();
        fields.forEach(field -> texts.add(field.getText()));
        return texts;
    }

    private static String hex(int value) {
        // Two upper-case hex digits, padded with zero: 7 gives "07" and 0xA7 gives "A7".
        return String.format("%02X", value);
    }

    private static void onEdt(Runnable action) throws Exception {
        // Blocks until the action has run on the event dispatch thread; an exception thrown by the
        // action comes back wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(action);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Twenty-second deadline, polled every 50 ms; a condition that never holds fails the test
        // with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }
}
