package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the Add/Modify button is pressed, store the personality and load its configuration file
 */
class PersonalitiesDialogClosure4 implements ActionListener {
    private final PersonalitiesDialog owner;

    PersonalitiesDialogClosure4(PersonalitiesDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.ModifyPersonality();
    }
}
