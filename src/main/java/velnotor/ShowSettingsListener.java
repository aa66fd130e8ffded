/*
 * Opens the selected tree node's settings dialog through a worker, ignoring clicks while the
 * shared button-pressed flag is set.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowSettingsListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            final SwingWorker swingWorker = new ShowSettingsWorker();
            swingWorker.start();
        }
    }
}
