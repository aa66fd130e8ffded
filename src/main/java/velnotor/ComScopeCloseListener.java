package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the Close button is pressed, close and dispose the ComScope dialog
 */
class ComScopeCloseListener implements ActionListener {
    private final ComScopeDialog owner;

    ComScopeCloseListener(ComScopeDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Disposing the dialog fires windowClosed, where the size and location are stored.
        owner.closeAndDisposeComScopeDialog();
    }
}
