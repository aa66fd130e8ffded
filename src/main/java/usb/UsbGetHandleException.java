/*
 * Checked exception, unlike the unchecked USB exceptions beside it, so any method that throws it
 * must declare it and callers must handle or rethrow it. Along with the ordinary message it
 * carries a dialog message and a dialog title. Each defaults to an empty string when a constructor
 * does not set it.
 */
package usb;

//----------------------------------------------------------------------------
public class UsbGetHandleException extends Exception {
	private String dialogWindowMessage = "";
	private String dialogWindowTitle = "";
	
	//============================================================================
	/**
	 * - Constructor
	 */
	//============================================================================
	public UsbGetHandleException ( ) {
	}
	//============================================================================
	public UsbGetHandleException ( Exception exception ) {
		// Only the given exception's message is copied, not the exception as a cause.
		super ( exception.getMessage ( ) );
	}
	//============================================================================
	public UsbGetHandleException ( String dialogMessage, String dialogTitle ) {
		// getMessage() stays null with this constructor; only the dialog texts are set.
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	public UsbGetHandleException ( Exception exception, String dialogMessage, String dialogTitle ) {
		super ( exception.getMessage ( ) );
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	public UsbGetHandleException ( String smallErrorMessage, String dialogMessage, String dialogTitle ) {
		// The first argument becomes getMessage(), and the next two feed the dialog getters.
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
