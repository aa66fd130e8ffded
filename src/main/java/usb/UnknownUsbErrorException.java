/*
 * Unchecked exception that UsbWrite and UsbRead throw for native status -100. It carries a dialog
 * message and title alongside the ordinary message. The constructors set any mix of the message
 * and the two dialog texts, and each dialog text defaults to an empty string when not given.
 */
package usb;

//----------------------------------------------------------------------------
public class UnknownUsbErrorException extends RuntimeException {
	private String dialogWindowMessage = "";
	private String dialogWindowTitle = "";
	
	//============================================================================
	/**
	 * - Constructor
	 */
	//============================================================================
	public UnknownUsbErrorException ( ) {
	}
	//============================================================================
	public UnknownUsbErrorException ( Exception exception ) {
		// Only the given exception's message is kept; the exception is not set as the cause, and a
		// null argument throws NullPointerException.
		super ( exception.getMessage ( ) );
	}
	//============================================================================
	public UnknownUsbErrorException ( String dialogMessage, String dialogTitle ) {
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	public UnknownUsbErrorException ( Exception exception, String dialogMessage, String dialogTitle ) {
		super ( exception.getMessage ( ) );
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	public UnknownUsbErrorException ( String smallErrorMessage, String dialogMessage, String dialogTitle ) {
		// USB fills these from its error array: slot 0 as the message, slot 1 as the dialog
		// message, slot 2 as the dialog title.
		super ( smallErrorMessage );
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
    }
    //============================================================================
    public String getDialogMessage ( ) {
		return dialogWindowMessage;
	}
    //============================================================================
    public String getDialogTitle ( ) {
		return dialogWindowTitle;
	}
}
