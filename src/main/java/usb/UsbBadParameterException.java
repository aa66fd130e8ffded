/*
 * Unchecked exception that UsbWrite and UsbRead throw for native status codes -1 to -4 and -12 to
 * -16. Along with the ordinary message it carries a dialog message and a dialog title.
 * Constructors that take no dialog text leave both as empty strings, so the getters return ""
 * rather than null.
 */
package usb;

//----------------------------------------------------------------------------
public class UsbBadParameterException extends RuntimeException {

	private String dialogWindowMessage = "";
	private String dialogWindowTitle = "";
	
	//============================================================================
	/**
	 * - Constructor
	 */
	//============================================================================
	public UsbBadParameterException ( ) {
	}
	//============================================================================
	public UsbBadParameterException ( Exception exception ) {
		// Copies only the given exception's message; the exception is not set as the cause.
		super ( exception.getMessage ( ) );
	}
	//============================================================================
	public UsbBadParameterException ( String dialogMessage, String dialogTitle ) {
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	public UsbBadParameterException ( Exception exception, String dialogMessage, String dialogTitle ) {
		super ( exception.getMessage ( ) );
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	public UsbBadParameterException ( String smallErrorMessage, String dialogMessage, String dialogTitle ) {
		// USB passes its error array's slots 0, 1 and 2 here, in that order.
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
