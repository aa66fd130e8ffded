package lan;

import java.io.IOException;

/**
 *  An exception class which can accommodate a user defined error message that does
 *  not mean anything to anyone but the developer and can also accommodate a 
 *  message and title to place in a dialog window that informs the user about 
 *  what happened and/or what to do about it.
 *
 */
public class TCPIPIOException extends IOException
{
    /**
     * Checked as an IOException, and caught by any IOException handler. The getters return ""
     * unless null was passed in.
     */
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public TCPIPIOException() 
    { 
        super();
    } // TCPIPIOException
        
    /**
     * Keeps only e's message, not the cause. A null e throws NullPointerException.
     */
    public TCPIPIOException(Exception e) 
    {
        super(e.getMessage());
    }

    /**
     * getMessage() stays null; only the dialog text is set.
     */
    public TCPIPIOException(String dialogMessage, String dialogTitle)
    { 
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPIOException
        
    public TCPIPIOException(Exception e, String dialogMessage, String dialogTitle) 
    {
        super(e.getMessage());
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPIOException

    public String getDialogMessage()
    {
        return dialogWindowMessage;
    } // getDialogMessage

    public String getDialogTitle()
    {
        return dialogWindowTitle;
    } // getDialogTitle
        
} // TCPIPIOException
