package velnotor;

/**
 * When you hit the Apply button on Basic Settings, the velnoTor sends out its basic settings.
 * The dialog stays open.
 **/
class ApplySettingsWorker extends SwingWorker
{
	private final ApplyActionListener actionListener;
	ApplySettingsWorker(ApplyActionListener actionListener)
	{
		super();
		this.actionListener = actionListener;
	} // contruktor

	
	/**
	 * Passing false sends the settings but never hides the dialog, even when every register write
	 * succeeded.
	 */
	@Override
	public Object construct()
	{
		//Aquire all information in a separte thread to have access to gui thread during network ops
		//by the SwingWorker tool.
		actionListener.velnoTor.settingsExecute(false);
		return "";
	} // construct


	@Override
	public void finished()
	{
		// Cleared only after construct has returned, so the buttons stay blocked for the whole
		// send.
		MainFrame.aButtonIsAlreadyPressed = false;
	}
}
