package velnotor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Removes the empty item of the trigger threshold combo box once the user gets to it
 */
class TriggerThresholdFocusListener extends FocusAdapter {
    private final TriggerSettingsPanel owner;

    TriggerThresholdFocusListener(TriggerSettingsPanel owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        // If the empty item is already gone, this call changes nothing.
        owner.triggerThresholdComboBox.removeItem("");
    }
}
