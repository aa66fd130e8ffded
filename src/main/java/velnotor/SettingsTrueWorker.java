package velnotor;

class SettingsTrueWorker extends SwingWorker {

    private final SettingsTrueListener listener;

    SettingsTrueWorker(final SettingsTrueListener listener) {
        this.listener = listener;
    }

    public Object construct() {
        this.listener.owner.settingsExecute(true);
        return "";
    }  //required by SwingWorker

    public void finished() {
        MainFrame.aButtonIsAlreadyPressed = false;
    }
}
