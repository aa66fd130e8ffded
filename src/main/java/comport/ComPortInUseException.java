/*
 * Checked exception holding a dialog message, dialog title and port owner, all set by its one
 * constructor and returned by getters; the owner is also a public field.
 */
package comport;

public class ComPortInUseException extends Exception
{
    public String currentOwner = "";
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public ComPortInUseException(String dialogMessage, String dialogTitle, String owner)
    {
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
        currentOwner = owner;
    }
    public String getDialogMessage()
    {
        return dialogWindowMessage;
    }
    public String getDialogTitle()
    {
        return dialogWindowTitle;
    }
    public String getCurrentOwner()
    {
        return currentOwner;
    }
}
