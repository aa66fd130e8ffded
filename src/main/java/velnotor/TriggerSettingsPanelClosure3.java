package velnotor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Removes the empty item of the trigger threshold combo box once the user gets to it
 */
class TriggerSettingsPanelClosure3 extends FocusAdapter {
    private final TriggerSettingsPanel owner;

    TriggerSettingsPanelClosure3(TriggerSettingsPanel owner) {
        this.owner = owner;
    }

    public void focusGained(FocusEvent e) {
        owner.triggerThresholdComboBox.removeItem("");
    }
}
