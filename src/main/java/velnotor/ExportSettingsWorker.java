/*
 * Runs the settings export in a SwingWorker, then clears MainFrame.aButtonIsAlreadyPressed.
 */
package velnotor;

class ExportSettingsWorker extends SwingWorker {
    public Object construct() {
    	ImportAndExportSettingsToFile.exportSettingsToFile();
    	return "";
    }
    
    public void finished() {
    	MainFrame.aButtonIsAlreadyPressed = false;
    }
   
}
