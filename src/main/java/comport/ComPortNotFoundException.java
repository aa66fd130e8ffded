/*
 * Checked exception carrying an optional dialog message and title for showing the failure to a
 * user; both stay empty strings when a constructor without them is used.
 */
package comport;

public class ComPortNotFoundException extends Exception
{
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public ComPortNotFoundException()
    {
        super();
    }
    public ComPortNotFoundException(Exception wrappedException)
    {
        // Only the wrapped exception's message is kept, not the exception itself as a cause; a
        // null argument fails here with a NullPointerException.
        super(wrappedException.getMessage());
    }
    public ComPortNotFoundException(String dialogMessage, String dialogTitle)
    {
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    }
    public ComPortNotFoundException(Exception wrappedException, String dialogMessage, String dialogTitle)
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
