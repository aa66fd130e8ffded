/*
 * Forwards a Force Trigger press to the ComScope dialog's forceTrigger, handling one press at a
 * time.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the Force Trigger button is pressed, force a trigger
 */
class ComScopeForceTriggerListener implements ActionListener {
    private final ComScopeDialog owner;

    ComScopeForceTriggerListener(ComScopeDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The press is skipped while another guarded button action holds the shared MainFrame
        // flag; the flag is cleared once forceTrigger returns.
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            owner.forceTrigger();
            MainFrame.aButtonIsAlreadyPressed = false;
        }
    }
}
