package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsFalseListener implements ActionListener {

    final COM_3501 owner;

    SettingsFalseListener(COM_3501 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            final SwingWorker swingWorker = new SettingsFalseWorker(this);
            swingWorker.start();
        }
    }
}
