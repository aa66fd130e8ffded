package velnotor;

/**
 * When you hit the Ok button on Basic Settings, the velnoTor sends out its basic settings.
 * If that succeeded, the Basic Settings window is hidden.
 **/
class OkSettingsWorker extends SwingWorker
{
	private final OkActionListener actionListener;
	OkSettingsWorker(OkActionListener actionListener)
	{
		super();
		this.actionListener = actionListener;
	} // contruktor

	
	/**
	 * Passing true hides the dialog only if validation and all register writes succeeded;
	 * otherwise it stays open for correction.
	 */
	@Override
	public Object construct()
	{
		//Aquire all information in a separte thread to have access to gui thread during network ops
		//by the SwingWorker tool.
		actionListener.velnoTor.settingsExecute(true);

        return "";
	} // construct


	@Override
	public void finished()
	{
		// Cleared only after construct returns, so no second Ok, Apply or Advanced starts while
		// the settings are being sent.
		MainFrame.aButtonIsAlreadyPressed = false;
	}
}
