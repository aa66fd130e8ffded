package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * When the user picks a trigger edge, warn at once if that edge and the chosen
 * threshold make a trigger condition that will never be met
 */
class TriggerEdgeActionListener implements ActionListener {
    private final TriggerSettingsPanel owner;

    TriggerEdgeActionListener(TriggerSettingsPanel owner) {
        this.owner = owner;
    }

    /**
     * JComboBox also fires this when code sets the selection, which is why the focus check is
     * needed.
     */
    public void actionPerformed(ActionEvent e) {
        // Only the user's own choice is checked, not the values read from the VelnoTor
        if (owner.triggerEdgeComboBox.hasFocus()) {
            // The validator returns "Ok" in any letter case when the pair is valid, and otherwise
            // the message.
            final String messageToBeDisplayedRaw = owner.validateTriggerThreshold();
            if (!messageToBeDisplayedRaw.equalsIgnoreCase("Ok")) {
                // show the warning once the combo box has closed its list
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Parented to the window holding the panel.
                        MultiPurposeDialog.createMultiPurposeDialog(true, "Invalid Selection", MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),
                                true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, SwingUtilities.getWindowAncestor(owner));
                    }
                });
            }
        }
    }
}
