package velnotor;

class SettingsFalseWorker extends SwingWorker {

    private final SettingsFalseListener listener;

    SettingsFalseWorker(final SettingsFalseListener listener) {
        this.listener = listener;
    }

    public Object construct() {
        this.listener.owner.settingsExecute(false);
        return "";
    }  //required by SwingWorker

    public void finished() {
        MainFrame.aButtonIsAlreadyPressed = false;
    }
}
