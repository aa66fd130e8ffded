package lan;

import java.net.NoRouteToHostException;

/**
 *  An exception class which can accommodate a user defined error message that does
 *  not mean anything to anyone but the developer and can also accommodate a 
 *  message and title to place in a dialog window that informs the user about 
 *  what happened and/or what to do about it.
 *
 */
public class TCPIPNoRouteToHostException extends NoRouteToHostException
{
    /**
     * A catch of NoRouteToHostException, SocketException or IOException also catches this. The
     * getters return "" unless null was passed in.
     */
    private String dialogWindowMessage = "";
    private String dialogWindowTitle = "";

    public TCPIPNoRouteToHostException() 
    { 
        super();
    } // TCPIPNoRouteToHostException
        
    /**
     * Keeps only e's message, not the cause. A null e throws NullPointerException.
     */
    public TCPIPNoRouteToHostException(Exception e) 
    {
        super(e.getMessage());
    } // TCPIPNoRouteToHostException

    /**
     * getMessage() stays null; only the dialog text is set.
     */
    public TCPIPNoRouteToHostException(String dialogMessage, String dialogTitle)
    { 
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPNoRouteToHostException
        
    public TCPIPNoRouteToHostException(Exception e, String dialogMessage, String dialogTitle) 
    {
        super(e.getMessage());
        dialogWindowMessage = dialogMessage;
        dialogWindowTitle = dialogTitle;
    } // TCPIPNoRouteToHostException

    public String getDialogMessage()
    {
        return dialogWindowMessage;
    } // getDialogMessage

    public String getDialogTitle()
    {
        return dialogWindowTitle;
    } // getDialogTitle
        
} // TCPIPNoRouteToHostException
