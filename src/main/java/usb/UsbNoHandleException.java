/*
 * Unchecked exception that UsbWrite and UsbRead throw for native status -10. sendAndReceiveData
 * catches it and keeps polling until its timer expires. It carries a dialog message and a dialog
 * title along with the ordinary message; both default to empty strings when not set.
 */
package usb;

//----------------------------------------------------------------------------
public class UsbNoHandleException extends RuntimeException {
	private String dialogWindowMessage = "";
	private String dialogWindowTitle = "";
	
	//============================================================================
	/**
	 * - Constructor
	 */
	//============================================================================
	public UsbNoHandleException ( ) {
	}
	//============================================================================
	public UsbNoHandleException ( Exception exception ) {
		// Keeps only the given exception's message; the exception itself is not chained as the
		// cause.
		super ( exception.getMessage ( ) );
	}
	//============================================================================
	/**
	 * - Constructor
	 * @param dialogMessage
	 * @param dialogTitle
	 */
	//============================================================================
	public UsbNoHandleException ( String dialogMessage, String dialogTitle ) {
		// getMessage() stays null with this constructor; only the dialog texts are set.
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	public UsbNoHandleException ( Exception exception, String dialogMessage, String dialogTitle ) {
		super ( exception.getMessage ( ) );
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	public UsbNoHandleException ( String smallErrorMessage, String dialogMessage, String dialogTitle ) {
		// USB calls this form with its error array's slots 0, 1 and 2, in that order.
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
