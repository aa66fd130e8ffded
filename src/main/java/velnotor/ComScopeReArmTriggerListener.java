/*
 * Forwards a Re-arm Trigger press to the ComScope dialog's reArmTrigger, handling one press at a
 * time.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the Re-arm Trigger button is pressed, re-arm the trigger
 */
class ComScopeReArmTriggerListener implements ActionListener {
    private final ComScopeDialog owner;

    ComScopeReArmTriggerListener(ComScopeDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The press is skipped while another guarded button action holds the shared MainFrame
        // flag; the flag is cleared once reArmTrigger returns.
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            owner.reArmTrigger();
            MainFrame.aButtonIsAlreadyPressed = false;
        }
    }
}
