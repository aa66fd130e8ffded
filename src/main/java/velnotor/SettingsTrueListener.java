package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsTrueListener implements ActionListener {

    final COM_3501 owner;

    SettingsTrueListener(COM_3501 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            final SwingWorker swingWorker = new SettingsTrueWorker(this);
            swingWorker.start();
        }
    }
}
