package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the Set Default button is pressed, make the selected personality the default one
 */
class SetDefaultPersonalityListener implements ActionListener {
    private final PersonalitiesDialog owner;

    SetDefaultPersonalityListener(PersonalitiesDialog owner) {
        this.owner = owner;
    }

    /**
     * Runs directly on the event thread, unlike the register buttons' workers.
     */
    public void actionPerformed(ActionEvent e) {
        owner.SetDefaultConfiguration();
    }
}
