/*
 * Hides the shared Basic Settings dialog on [Cancel], sending nothing to the module.
 */
package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		// Hides rather than disposes, so reopening reuses the dialog and rereads the module.
		COM_5003.basicSettingsDialog.hide();
	}
}
