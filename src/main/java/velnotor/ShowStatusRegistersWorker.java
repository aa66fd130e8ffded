package velnotor;

/**
 * Shows the monitoring dialog on a worker thread
 */
class ShowStatusRegistersWorker extends SwingWorker {
    private final VelnoTorModuleAndDialogs owner;

    ShowStatusRegistersWorker(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public Object construct() {

        // show() is called here on the worker thread, not the event thread.
        owner.monitoringDialog.show();

        return "";
    }
}
