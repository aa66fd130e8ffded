package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the Add/Modify button is pressed, store the personality and load its configuration file
 */
class AddModifyPersonalityListener implements ActionListener {
    private final PersonalitiesDialog owner;

    AddModifyPersonalityListener(PersonalitiesDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Runs directly on the event thread, without the aButtonIsAlreadyPressed guard.
        owner.ModifyPersonality();
    }
}
