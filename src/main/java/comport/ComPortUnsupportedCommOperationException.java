/*
 * Subclass of the javax.comm UnsupportedCommOperationException that adds a dialog message and
 * title for reporting the failure, so code catching the library exception also catches this one;
 * both dialog strings stay empty unless a constructor taking them is used.
 */
package comport;

import javax.comm.UnsupportedCommOperationException;

public class ComPortUnsupportedCommOperationException extends UnsupportedCommOperationException
{
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public ComPortUnsupportedCommOperationException()
    {
        super();
    }
    public ComPortUnsupportedCommOperationException(Exception wrappedException)
    {
        // The wrapped exception contributes only its message text, passed to the library
        // exception's String constructor, and calling getMessage on a null argument throws a
        // NullPointerException.
        super(wrappedException.getMessage());
    }
    public ComPortUnsupportedCommOperationException(String dialogMessage, String dialogTitle)
    {
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    }
    public ComPortUnsupportedCommOperationException(Exception wrappedException, String dialogMessage, String dialogTitle)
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
