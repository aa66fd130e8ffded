package velnotor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * If the Plot button is pressed, plot the captured data provided the capture is completed
 */
class ComScopePlotListener implements ActionListener {
    private final ComScopeDialog owner;

    ComScopePlotListener(ComScopeDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The flag is set and cleared in this one handler, so the plot check finishes on the event
        // thread before other guarded buttons work again.
        if (!MainFrame.aButtonIsAlreadyPressed) {
            MainFrame.aButtonIsAlreadyPressed = true;
            owner.checkIfCaptureIsCompleteAndPlotDataInThatCase();
            MainFrame.aButtonIsAlreadyPressed = false;
        }
    }
}
