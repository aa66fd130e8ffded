package lan;

/**
 *  An exception class which can accommodate a user defined error message that does
 *  not mean anything to anyone but the developer and can also accommodate a 
 *  message and title to place in a dialog window that informs the user about 
 *  what happened and/or what to do about it.
 *
 */
public class TCPIPNotConnectedException extends Exception
{
    /**
     * A checked exception, so callers must catch or declare it. The getters return "" unless null
     * was passed in.
     */
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public TCPIPNotConnectedException() 
    { 
        super();
    } // TCPIPNotConnectedException

    /**
     * Keeps only e's message, not the cause. A null e throws NullPointerException.
     */
    public TCPIPNotConnectedException(Exception e) 
    {
        super(e.getMessage());
    }

    /**
     * getMessage() stays null; only the dialog text is set.
     */
    public TCPIPNotConnectedException(String dialogMessage, String dialogTitle)
    { 
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPNotConnectedException
        
    public TCPIPNotConnectedException(Exception e, String dialogMessage, String dialogTitle) 
    {
        super(e.getMessage());
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPNotConnectedException

    public String getDialogMessage()
    {
        return dialogWindowMessage;
    } // getDialogMessage

    public String getDialogTitle()
    {
        return dialogWindowTitle;
    } // getDialogTitle
        
} // TCPIPNotConnectedException
