/*
 * Refreshes the owner's monitoring dialog when the button is pressed, skipping the press if the
 * shared MainFrame.aButtonIsAlreadyPressed flag shows another button action is running.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the monitoring dialog when the button is pressed
 */
class StatusRegistersRefreshListener implements ActionListener {
    private final VelnoTorModuleAndDialogs owner;

    StatusRegistersRefreshListener(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {

            MainFrame.aButtonIsAlreadyPressed = true;
            // The refresh runs on the calling thread, so the flag is cleared only after it
            // returns.
            owner.refreshMonitoringDialog();
            MainFrame.aButtonIsAlreadyPressed = false;
        }
    }
}
