/*
 * Checked exception with a dialog message and title for reporting to a user; constructors without
 * them leave both as empty strings.
 */
package comport;

public class NoComPortConnectedException extends Exception
{
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public NoComPortConnectedException()
    {
        super();
    }
    public NoComPortConnectedException(Exception wrappedException)
    {
        super(wrappedException.getMessage());
    }
    public NoComPortConnectedException(String dialogMessage, String dialogTitle)
    {
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    }
    /**
     * Copies the wrapped exception's message into this one and stores the dialog text; the wrapped
     * exception is not kept as the cause.
     */
    public NoComPortConnectedException(Exception wrappedException, String dialogMessage, String dialogTitle)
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
