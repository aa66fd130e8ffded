/*
 * Handles the OK button like Apply, but its worker passes true to settingsExecute; the shared
 * static flag drops clicks while any flagged work runs.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class COM3501OkActionListener implements ActionListener {

    final COM_3501 owner;

    COM3501OkActionListener(COM_3501 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            final SwingWorker swingWorker = new COM3501OkSettingsWorker(this);
            swingWorker.start();
        }
    }
}
