package lan;

import java.net.ConnectException;

/**
 *  An exception class which can accommodate a user defined error message that does
 *  not mean anything to anyone but the developer and can also accommodate a 
 *  message and title to place in a dialog window that informs the user about 
 *  what happened and/or what to do about it.
 *
 */
public class TCPIPConnectException extends ConnectException
{
    /**
     * Subclasses ConnectException, so a catch of ConnectException, SocketException or IOException
     * also catches this. The getters return "" unless null was passed in.
     */
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";


    public TCPIPConnectException() 
    { 
        super();
    } // TCPIPConnectException
        
    /**
     * Copies only e's message, not e as the cause. A null e throws NullPointerException.
     */
    public TCPIPConnectException(Exception e) 
    {
        super(e.getMessage());
    } // TCPIPConnectException

    /**
     * getMessage() stays null here; only the dialog text is set.
     */
    public TCPIPConnectException(String dialogMessage, String dialogTitle)
    { 
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPConnectException
        
    public TCPIPConnectException(Exception e, String dialogMessage, String dialogTitle) 
    {
        super(e.getMessage());
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPConnectException

    public String getDialogMessage()
    {
        return dialogWindowMessage;
    } // getDialogMessage

    public String getDialogTitle()
    {
        return dialogWindowTitle;
    } // getDialogTitle
       
} // TCPIPConnectException
