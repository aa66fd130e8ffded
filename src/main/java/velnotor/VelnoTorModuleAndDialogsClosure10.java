package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the hide button of the settingsDialog is pressed, hide it
 */
class VelnoTorModuleAndDialogsClosure10 implements ActionListener {
    private final VelnoTorModuleAndDialogs owner;

    VelnoTorModuleAndDialogsClosure10(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            owner.settingsDialog.hide();
            MainFrame.aButtonIsAlreadyPressed = false;
        }
    }
}
