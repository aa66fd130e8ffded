package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdvancedActionListener implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
  		//use of mutex to prohibit multiple event
		if (!MainFrame.aButtonIsAlreadyPressed)
		{
			// The flag is set before the worker starts, so clicks on Apply, Ok or Advanced are
			// ignored until its finished() runs.
			MainFrame.aButtonIsAlreadyPressed = true;
			final SwingWorker swingWorker = new AdvancedWorker();
			swingWorker.start();
		}
	} // actionPerformed
} // AdvancedActionListener
