package lan;

/**
 *  An exception class which can accommodate a user defined error message that does
 *  not mean anything to anyone but the developer and can also accommodate a 
 *  message and title to place in a dialog window that informs the user about 
 *  what happened and/or what to do about it.
 *
 */
public class TCPIPSecurityException extends java.lang.SecurityException
{
    /**
     * Unchecked, as a SecurityException, so callers need not declare it. The getters return ""
     * unless null was passed in.
     */
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public TCPIPSecurityException() 
    { 
        super();
    } // TCPIPSecurityException

    /**
     * Keeps only e's message, not the cause. A null e throws NullPointerException.
     */
    public TCPIPSecurityException(Exception e) 
    {
        super(e.getMessage());
    }

    /**
     * getMessage() stays null; only the dialog text is set.
     */
    public TCPIPSecurityException(String dialogMessage, String dialogTitle)
    { 
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPSecurityException
        
    public TCPIPSecurityException(Exception e, String dialogMessage, String dialogTitle) 
    {
        super(e.getMessage());
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPSecurityException

    public String getDialogMessage()
    {
        return dialogWindowMessage;
    } // getDialogMessage

    public String getDialogTitle()
    {
        return dialogWindowTitle;
    } // getDialogTitle
        
} // TCPIPSecurityException
