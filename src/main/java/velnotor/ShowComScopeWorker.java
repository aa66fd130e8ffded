package velnotor;

import javax.swing.JDialog;

/**
 * Shows the ComScope dialog on a worker thread
 */
class ShowComScopeWorker extends SwingWorker {
    private final ComScopeDialog owner;

    ShowComScopeWorker(ComScopeDialog owner) {
        this.owner = owner;
    }

    public Object construct() {
        // the dialog is gone if an error closed it while it was being opened
        JDialog comScopeDialog = owner.comScopeDialog;
        // The field is read once into a local, so it cannot turn null between the check and
        // show().
        if (comScopeDialog != null) {
            comScopeDialog.show();
        }
        return "";
    }
}
