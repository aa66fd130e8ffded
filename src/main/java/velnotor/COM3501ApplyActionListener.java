/*
 * Handles the Apply button by starting a worker that applies the owner's settings, unless the
 * shared static button-pressed flag shows other work is running.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class COM3501ApplyActionListener implements ActionListener {

    final COM_3501 owner;

    COM3501ApplyActionListener(COM_3501 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            final SwingWorker swingWorker = new COM3501ApplySettingsWorker(this);
            swingWorker.start();
        }
    }
}
