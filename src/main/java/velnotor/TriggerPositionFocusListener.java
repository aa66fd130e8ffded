package velnotor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Removes the empty item of the trigger position combo box once the user gets to it
 */
class TriggerPositionFocusListener extends FocusAdapter {
    private final TriggerSettingsPanel owner;

    TriggerPositionFocusListener(TriggerSettingsPanel owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        // Later focus gains find no empty item and change nothing.
        owner.triggerPositionComboBox.removeItem("");
    }
}
