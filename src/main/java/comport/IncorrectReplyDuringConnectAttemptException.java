/*
 * Checked exception carrying an optional dialog message and title, each an empty string unless
 * supplied; two constructors also take another exception, of which only the message is kept, not
 * the exception as a cause.
 */
package comport;

public class IncorrectReplyDuringConnectAttemptException extends Exception
{
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public IncorrectReplyDuringConnectAttemptException()
    {
        super();
    }
    public IncorrectReplyDuringConnectAttemptException(Exception wrappedException)
    {
        // Calling getMessage on a null argument throws a NullPointerException here.
        super(wrappedException.getMessage());
    }
    public IncorrectReplyDuringConnectAttemptException(String dialogMessage, String dialogTitle)
    {
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    }
    public IncorrectReplyDuringConnectAttemptException(Exception wrappedException, String dialogMessage, String dialogTitle)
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
