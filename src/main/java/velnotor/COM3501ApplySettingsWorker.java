/*
 * Runs the Apply action by calling the owner's settingsExecute with false, and clears the shared
 * button-pressed flag once the work is finished.
 */
package velnotor;

class COM3501ApplySettingsWorker extends SwingWorker {

    private final COM3501ApplyActionListener listener;

    COM3501ApplySettingsWorker(final COM3501ApplyActionListener listener) {
        this.listener = listener;
    }

    public Object construct() {
        this.listener.owner.settingsExecute(false);
        return "";
    }  //required by SwingWorker

    public void finished() {
        MainFrame.aButtonIsAlreadyPressed = false;
    }
}
