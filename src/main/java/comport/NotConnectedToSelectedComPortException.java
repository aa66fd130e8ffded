/*
 * Checked exception that carries a dialog message and title alongside its ordinary message; both
 * dialog strings are empty unless one of the two constructors taking them is used.
 */
package comport;

public class NotConnectedToSelectedComPortException extends Exception
{
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public NotConnectedToSelectedComPortException()
    {
        super();
    }
    public NotConnectedToSelectedComPortException(Exception wrappedException)
    {
        super(wrappedException.getMessage());
    }
    public NotConnectedToSelectedComPortException(String dialogMessage, String dialogTitle)
    {
        // With this constructor the exception's own getMessage returns null; only the dialog
        // getters return text.
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    }
    public NotConnectedToSelectedComPortException(Exception wrappedException, String dialogMessage, String dialogTitle)
    {
        super(wrappedException.getMessage());
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    }
    public String getDialogMessage()
    {
        return dialogWindowMessage;
    }
    public String getDialogTitle()
    {
        return dialogWindowTitle;
    }
}
