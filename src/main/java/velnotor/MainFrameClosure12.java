package velnotor;

class MainFrameClosure12 extends SwingWorker {
    public Object construct() {
    	ImportAndExportSettingsToFile.importSettingsFromFile();
    	return "";
    }
    
    public void finished() {
    	MainFrame.aButtonIsAlreadyPressed = false;
    }
   
}
