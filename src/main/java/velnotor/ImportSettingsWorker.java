/*
 * Runs the settings import in a SwingWorker, then clears MainFrame.aButtonIsAlreadyPressed once it
 * finishes.
 */
package velnotor;

class ImportSettingsWorker extends SwingWorker {
    public Object construct() {
    	ImportAndExportSettingsToFile.importSettingsFromFile();
    	return "";
    }
    
    public void finished() {
    	MainFrame.aButtonIsAlreadyPressed = false;
    }
   
}
