package velnotor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refreshes the Add/Remove/Modify panel when another personality is picked in the combo box
 */
class PersonalityChoiceListener implements ItemListener {
    private final PersonalitiesDialog owner;

    PersonalityChoiceListener(PersonalitiesDialog owner) {
        this.owner = owner;
    }

    /**
     * Fires for both the deselected and the selected item, so the panel refreshes twice per
     * change.
     */
    public void itemStateChanged(ItemEvent e) {
        owner.updateAddRemoveModifyPersonality();
    }
}
