package velnotor;

class AdvancedWorker extends SwingWorker
{
	@Override
	public Object construct()
	{
		//open the advanced settings dialog of the selected module in a separate thread
		//by the SwingWorker tool, then hide the Basic Settings dialog.
		SetupTree.treeNodeArray[SetupTree.getAddressOfSelectedNode()-1].createAndShowSettingsDialog();
		COM_5003.basicSettingsDialog.hide();

		return "";
	} // construct


	@Override
	public void finished()
	{
		// Clears the flag only after construct returns, so Apply, Ok and Advanced accept clicks
		// again.
		MainFrame.aButtonIsAlreadyPressed = false;
	}
}
