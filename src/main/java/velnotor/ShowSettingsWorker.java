/*
 * Shows the settings dialog of the selected node, stored at its 1-based address minus one, hides
 * the basic dialog, then clears the flag.
 */
package velnotor;

class ShowSettingsWorker extends SwingWorker {

    public Object construct() {
        SetupTree.treeNodeArray[SetupTree.getAddressOfSelectedNode() - 1].createAndShowSettingsDialog();
        COM_3501.basicSettingsDialog.hide();
        return "";
    }  //required by SwingWorker

    public void finished() {
        MainFrame.aButtonIsAlreadyPressed = false;
    }
}
