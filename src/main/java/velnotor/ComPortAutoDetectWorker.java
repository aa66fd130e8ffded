/*
 * Runs CommunicationSetupDialog's automatic detection through a SwingWorker and returns an empty
 * string.
 */
package velnotor;

class ComPortAutoDetectWorker extends SwingWorker {
	public Object construct() {
		
		CommunicationSetupDialog.autoDetect();
		
		return "";
	}
}
