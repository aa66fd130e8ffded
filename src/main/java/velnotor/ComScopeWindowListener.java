package velnotor;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Keeps the size and location of the ComScope dialog for its next opening
 * and closes the connections when the dialog is closed
 */
class ComScopeWindowListener extends WindowAdapter {
    private final ComScopeDialog owner;

    ComScopeWindowListener(ComScopeDialog owner) {
        this.owner = owner;
    }

    public void windowClosing(WindowEvent e) {
        // Stored before the connections close. Disposing the dialog later stores them again in
        // windowClosed.
        storeSizeAndLocation(e.getWindow());
        ComPortAndLAN.closeConnections();
    }

    // The Close button disposes the dialog (closeAndDisposeComScopeDialog)
    public void windowClosed(WindowEvent e) {
        storeSizeAndLocation(e.getWindow());
    }

    private void storeSizeAndLocation(Window window) {
        // Size and location are kept per index, so each ComScope dialog reopens at its own place
        // and size.
        UserPreferences.setComScopePlotDialogDimension(owner.indexForFastComScopeUserPrefRetrieval, window.getSize());
        UserPreferences.setComScopePlotDialogLocation(owner.indexForFastComScopeUserPrefRetrieval, window.getLocation());
    }
}
