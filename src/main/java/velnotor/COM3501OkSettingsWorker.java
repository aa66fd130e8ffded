/*
 * Worker for OK: calls the owner's settingsExecute with true, then finished() clears the flag so
 * buttons respond again.
 */
package velnotor;

class COM3501OkSettingsWorker extends SwingWorker {

    private final COM3501OkActionListener listener;

    COM3501OkSettingsWorker(final COM3501OkActionListener listener) {
        this.listener = listener;
    }

    public Object construct() {
        this.listener.owner.settingsExecute(true);
        return "";
    }  //required by SwingWorker

    public void finished() {
        MainFrame.aButtonIsAlreadyPressed = false;
    }
}
