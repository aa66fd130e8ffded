package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the hide button of the monitoring dialog is pressed, hide it
 */
class StatusRegistersCloseListener implements ActionListener {
    private final VelnoTorModuleAndDialogs owner;

    StatusRegistersCloseListener(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Hides without disposing, so the dialog can be shown again. This press does not check the
        // pressed-button flag.
        owner.monitoringDialog.hide();
    }
}
