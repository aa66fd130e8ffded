package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the execute button is pressed, execute all valid changes to
 * the fields that have been made
 */
class RegisterSettingsApplyListener implements ActionListener {
    final VelnoTorModuleAndDialogs owner;

    RegisterSettingsApplyListener(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The shared flag keeps another button press from starting work while this one runs.
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            // run the settings on a worker thread so the GUI stays responsive
            SwingWorker swingWorker = new SwingWorker() {
                public Object construct() {
                    // Passes false, where the Ok button passes true.
                    owner.settingsExecute(false);

                    return "";
                }

                // Runs even if settingsExecute throws, because SwingWorker calls it from a finally
                // block, so the flag is always cleared.
                public void finished() {  //Runs on the event-dispatching thread.
                    MainFrame.aButtonIsAlreadyPressed = false;
                }
            };
            swingWorker.start();
        }
    }
}
