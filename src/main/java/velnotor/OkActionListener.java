package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
	// the module whose Basic Settings dialog owns the [Ok] button
	final COM_5003 velnoTor;

	OkActionListener(COM_5003 velnoTor)
	{
		// constructor
		this.velnoTor = velnoTor;
	} // constructor
	
	public void actionPerformed(ActionEvent e)
	{
   		//use of mutex to prohibit multiple event
		if (!MainFrame.aButtonIsAlreadyPressed)
		{
			MainFrame.aButtonIsAlreadyPressed = true;
			// This uses the same flag as Apply and Advanced, so only one of these workers runs at
			// a time. The flag is cleared in OkSettingsWorker.finished().
			final SwingWorker swingWorker = new OkSettingsWorker(this);
			swingWorker.start();
		}
	} // actionPerformed
} // OkActionListener
