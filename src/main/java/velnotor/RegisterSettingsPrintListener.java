/*
 * Builds a text listing of the owner's register fields and sends it to the printer through
 * PrintString. While this runs, the shared MainFrame.aButtonIsAlreadyPressed flag is held, so
 * other button actions are ignored.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the Print button is pressed, print the contents of the text fields
 */
class RegisterSettingsPrintListener implements ActionListener {
    private final VelnoTorModuleAndDialogs owner;

    RegisterSettingsPrintListener(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            // The listing opens with two blank lines and the module's descriptive name, indented
            // ten spaces.
            String StringToBeWritten = VelnoTorModuleAndDialogs.NEW_LINE + VelnoTorModuleAndDialogs.NEW_LINE + "          " + owner.velnoTorDescriptiveName + VelnoTorModuleAndDialogs.NEW_LINE;

            for (int i = 0; i < owner.registerTextFieldArray.length; ++i) {
                // Adds one line per register, numbered from zero: with three fields this gives
                // Register 0, Register 1 and Register 2, each followed by that field's current
                // text. An empty array prints only the heading.
                StringToBeWritten = StringToBeWritten + VelnoTorModuleAndDialogs.NEW_LINE + "          Register " + (i) + ": " + owner.registerTextFieldArray[i].getText();
            }
            // Now write to the printer
            new PrintString(MainFrame.mainFrame, StringToBeWritten);

            MainFrame.aButtonIsAlreadyPressed = false;
        }
    }
}
