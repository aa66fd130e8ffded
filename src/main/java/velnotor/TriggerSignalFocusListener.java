package velnotor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Removes the empty item of the trigger signal combo box once the user gets to it
 */
class TriggerSignalFocusListener extends FocusAdapter {
    private final TriggerSettingsPanel owner;

    TriggerSignalFocusListener(TriggerSettingsPanel owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        // Removing the empty item once leaves later focus gains with nothing to do.
        owner.triggerSelectionComboBox.removeItem("");
    }
}
