package velnotor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Removes the empty item of the trigger edge combo box once the user gets to it
 */
class TriggerEdgeFocusListener extends FocusAdapter {
    private final TriggerSettingsPanel owner;

    TriggerEdgeFocusListener(TriggerSettingsPanel owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        // Removing an item that is absent does nothing, so later focus gains are harmless.
        owner.triggerEdgeComboBox.removeItem("");
    }
}
