package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the chosen trigger format and offers the thresholds of that format
 */
class TriggerFormatActionListener implements ActionListener {
    private final TriggerSettingsPanel owner;

    TriggerFormatActionListener(TriggerSettingsPanel owner) {
        this.owner = owner;
    }

    /**
     * This also fires when code sets the format, not only on the user's choice.
     */
    public void actionPerformed(ActionEvent e) {
        // The format is stored first, and then the threshold list is rebuilt for the new format.
        UserPreferences.setComScopeTriggerFormat(owner.indexForFastComScopeUserPrefRetrieval, owner.triggerFormatComboBox.getSelectedItem().toString());
        owner.populateThresholdComboBox();
    }
}
