package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener
{
	// the module whose Basic Settings dialog owns the [Apply] button
	final COM_5003 velnoTor;
	
	ApplyActionListener(COM_5003 velnoTor)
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
			// The worker reaches the module through this listener; the shared flag is cleared in
			// ApplySettingsWorker.finished(), not here.
			final SwingWorker swingWorker = new ApplySettingsWorker(this);
			swingWorker.start();
		}
	} // actionPerformed
} // ApplyActionListener
