package velnotor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Select the contents of a text field if that text field gains focus
 */
class VelnoTorModuleAndDialogsClosure5 extends FocusAdapter {
    private final VelnoTorModuleAndDialogs owner;

    VelnoTorModuleAndDialogsClosure5(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        owner.selectAllInCurrentTextField();
    }
}
