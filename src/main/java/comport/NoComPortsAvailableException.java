/*
 * Checked exception pairing its ordinary message with a separate dialog message and title, both
 * defaulting to empty strings.
 */
package comport;

public class NoComPortsAvailableException extends Exception
{
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public NoComPortsAvailableException()
    {
        super();
    }
    /**
     * Takes just the wrapped exception's message, so getCause returns null and the wrapped stack
     * trace is not reachable.
     */
    public NoComPortsAvailableException(Exception wrappedException)
    {
        super(wrappedException.getMessage());
    }
    /**
     * Here getMessage stays null because no message is passed to the superclass.
     */
    public NoComPortsAvailableException(String dialogMessage, String dialogTitle)
    {
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    }
    public NoComPortsAvailableException(Exception wrappedException, String dialogMessage, String dialogTitle)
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
