package velnotor;

/**
 * Shows the monitoring dialog on a worker thread
 */
class VelnoTorModuleAndDialogsClosure3 extends SwingWorker {
    private final VelnoTorModuleAndDialogs owner;

    VelnoTorModuleAndDialogsClosure3(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public Object construct() {

        owner.monitoringDialog.show();

        return "";
    }
}
