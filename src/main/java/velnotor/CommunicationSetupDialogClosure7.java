package velnotor;

class CommunicationSetupDialogClosure7 extends SwingWorker {
	public Object construct() {
		
		CommunicationSetupDialog.autoDetect();
		
		return "";
	}
}
