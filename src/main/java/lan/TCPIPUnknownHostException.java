package lan;

import java.net.UnknownHostException;

/**
 *  An exception class which can accommodate a user defined error message that does
 *  not mean anything to anyone but the developer and can also accommodate a 
 *  message and title to place in a dialog window that informs the user about 
 *  what happened and/or what to do about it.
 *
 */
public class TCPIPUnknownHostException extends UnknownHostException
{
    /**
     * A catch of UnknownHostException or IOException also catches this. The getters return ""
     * unless null was passed in.
     */
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";


    public TCPIPUnknownHostException() 
    { 
        super();
    } // TCPIPUnknownHostException
        
    /**
     * Keeps only e's message, not the cause. A null e throws NullPointerException.
     */
    public TCPIPUnknownHostException(Exception e) 
    {
        super(e.getMessage());
    } // TCPIPUnknownHostException

    /**
     * getMessage() stays null; only the dialog text is set.
     */
    public TCPIPUnknownHostException(String dialogMessage, String dialogTitle)
    { 
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPUnknownHostException
        
    public TCPIPUnknownHostException(Exception e, String dialogMessage, String dialogTitle) 
    {
        super(e.getMessage());
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPUnknownHostException

    public String getDialogMessage()
    {
        return dialogWindowMessage;
    } // getDialogMessage

    public String getDialogTitle()
    {
        return dialogWindowTitle;
    } // getDialogTitle
       
} // TCPIPUnknownHostException
