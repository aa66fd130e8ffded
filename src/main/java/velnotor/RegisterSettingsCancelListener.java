/*
 * Hides the owner's settings dialog when its button fires, but only while the shared
 * MainFrame.aButtonIsAlreadyPressed flag is clear, so presses during another button's action are
 * ignored.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the hide button of the settingsDialog is pressed, hide it
 */
class RegisterSettingsCancelListener implements ActionListener {
    private final VelnoTorModuleAndDialogs owner;

    RegisterSettingsCancelListener(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            owner.settingsDialog.hide();
            // Hiding runs on this thread, so the flag can be cleared right away.
            MainFrame.aButtonIsAlreadyPressed = false;
        }
    }
}
