package lan;

import java.net.SocketTimeoutException;

/**
 *  An exception class which can accommodate a user defined error message that does
 *  not mean anything to anyone but the developer and can also accommodate a 
 *  message and title to place in a dialog window that informs the user about 
 *  what happened and/or what to do about it.
 *
 */
public class TCPIPSocketTimeoutException extends SocketTimeoutException
{
    /**
     * A catch of SocketTimeoutException, InterruptedIOException or IOException also catches this.
     * The getters return "" unless null was passed in.
     */
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";


    public TCPIPSocketTimeoutException() 
    { 
        super();
    } // TCPIPSocketTimeoutException
        
    /**
     * Keeps only e's message, not the cause. A null e throws NullPointerException.
     */
    public TCPIPSocketTimeoutException(Exception e) 
    {
        super(e.getMessage());
    } // TCPIPSocketTimeoutException

    /**
     * getMessage() stays null; only the dialog text is set.
     */
    public TCPIPSocketTimeoutException(String dialogMessage, String dialogTitle)
    { 
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPSocketTimeoutException
        
    public TCPIPSocketTimeoutException(Exception e, String dialogMessage, String dialogTitle) 
    {
        super(e.getMessage());
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPSocketTimeoutException

    public String getDialogMessage()
    {
        return dialogWindowMessage;
    } // getDialogMessage

    public String getDialogTitle()
    {
        return dialogWindowTitle;
    } // getDialogTitle
       
} // TCPIPSocketTimeoutException
