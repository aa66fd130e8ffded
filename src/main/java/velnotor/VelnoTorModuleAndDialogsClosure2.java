package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the hide button of the monitoring dialog is pressed, hide it
 */
class VelnoTorModuleAndDialogsClosure2 implements ActionListener {
    private final VelnoTorModuleAndDialogs owner;

    VelnoTorModuleAndDialogsClosure2(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.monitoringDialog.hide();
    }
}
