/*
 * Hides the shared static basic settings dialog of COM_3501 when triggered.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        COM_3501.basicSettingsDialog.hide();
    }
}
