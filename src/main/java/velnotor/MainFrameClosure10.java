package velnotor;

class MainFrameClosure10 extends SwingWorker {
    public Object construct() {
    	ImportAndExportSettingsToFile.exportSettingsToFile();
    	return "";
    }
    
    public void finished() {
    	MainFrame.aButtonIsAlreadyPressed = false;
    }
   
}
