package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the Apply Changes button is pressed, validate the settings, store them in
 * the VelnoTor and show what the VelnoTor holds afterwards
 */
class ComScopeApplyChangesListener implements ActionListener {
    private final ComScopeDialog owner;

    ComScopeApplyChangesListener(ComScopeDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            // Storing runs only if validation returned a positive value. Both calls must return a
            // positive value before the items are blanked and read back.
            if (owner.validateForApplyChangesCommand() > 0 && owner.storeRegValuesInVelnoTor() > 0) {
                // blank out the values before they are read back from the VelnoTor
                owner.blankOutAllItemsWhoseValuesComeFromVelnoTor();
                owner.refreshAllItems();
            }
            // Cleared in the same handler, because everything above runs synchronously on the
            // event thread.
            MainFrame.aButtonIsAlreadyPressed = false;
        }
    }
}
