package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs settingsExecute(true) on a worker thread when the button is pressed
 */
class RegisterSettingsOkListener implements ActionListener {
    final VelnoTorModuleAndDialogs owner;

    RegisterSettingsOkListener(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            // The shared flag blocks the other guarded buttons until finished() clears it.
            MainFrame.aButtonIsAlreadyPressed = true;
            // run the settings on a worker thread so the GUI stays responsive
            SwingWorker swingWorker = new SwingWorker() {
                public Object construct() {
                    // Passes true, where the Apply button passes false.
                    owner.settingsExecute(true);

                    return "";
                }

                public void finished() {  //Runs on the event-dispatching thread.
                    // Cleared even if settingsExecute throws, as finished() runs from a finally
                    // block.
                    MainFrame.aButtonIsAlreadyPressed = false;
                }
            };
            swingWorker.start();
        }
    }
}
