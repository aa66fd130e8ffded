package velnotor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Select the contents of a text field if that text field gains focus
 */
class SelectRegisterTextOnFocusListener extends FocusAdapter {
    private final VelnoTorModuleAndDialogs owner;

    SelectRegisterTextOnFocusListener(VelnoTorModuleAndDialogs owner) {
        this.owner = owner;
    }

    /**
     * Typing then replaces the whole register value instead of adding to it.
     */
    public void focusGained(FocusEvent e) {
        owner.selectAllInCurrentTextField();
    }
}
