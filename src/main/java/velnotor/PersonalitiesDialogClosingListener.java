package velnotor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the connections when the personalities dialog is closed, as its Close button does
 */
class PersonalitiesDialogClosingListener extends WindowAdapter {
    /**
     * Called when the user closes the window from its title bar.
     */
    public void windowClosing(WindowEvent e) {
        ComPortAndLAN.closeConnections();
    }
}
