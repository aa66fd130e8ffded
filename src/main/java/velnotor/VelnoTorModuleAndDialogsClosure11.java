package velnotor;

/**
 * Shows the settings dialog on a worker thread
 */
class VelnoTorModuleAndDialogsClosure11 extends SwingWorker {
    private final VelnoTorModuleAndDialogs owner;

    VelnoTorModuleAndDialogsClosure11(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public Object construct() {
        // set focus to the apply button
        owner.applyButton.requestFocus();
        // display the dialog
        owner.settingsDialog.show();
        return "";
    }
}
