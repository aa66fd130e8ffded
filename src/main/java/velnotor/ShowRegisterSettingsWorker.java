package velnotor;

/**
 * Shows the settings dialog on a worker thread
 */
class ShowRegisterSettingsWorker extends SwingWorker {
    private final VelnoTorModuleAndDialogs owner;

    ShowRegisterSettingsWorker(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    /**
     * show() runs on the worker thread, so if the dialog is modal it blocks this thread, not the
     * event thread.
     */
    public Object construct() {
        // set focus to the apply button
        owner.applyButton.requestFocus();
        // display the dialog
        owner.settingsDialog.show();
        return "";
    }
}
