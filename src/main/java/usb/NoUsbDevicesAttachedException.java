/*
 * Unchecked exception that USB.getDeviceNames throws when probing finds no device that opens.
 * Along with the usual exception message it carries a dialog message and a dialog title, which
 * callers read through the two getters. Constructors that take no dialog text leave both as empty
 * strings.
 */
package usb;

//----------------------------------------------------------------------------
public class NoUsbDevicesAttachedException extends RuntimeException {
	/**
	 * Starts as an empty string, so getDialogMessage returns "" rather than null when a
	 * constructor does not set it; a null argument passed to a setting constructor is stored as
	 * is.
	 */
	private String dialogWindowMessage = "";
	/**
	 * Same empty-string default as the dialog message, and set independently of it.
	 */
	private String dialogWindowTitle = "";
	
	//============================================================================
	/**
	 * - Constructor
	 */
	//============================================================================
	public NoUsbDevicesAttachedException ( ) {
	}
	//============================================================================
	/**
	 * - Constructor
	 * @param exception Exception
	 */
	//============================================================================
	public NoUsbDevicesAttachedException ( Exception exception ) {
		// Only the wrapped exception's message is copied; that exception is not attached as the
		// cause. A null argument throws NullPointerException here.
		super ( exception.getMessage ( ) );
	}
	//============================================================================
	/**
	 * - Constructor
	 * @param dialogMessage String
	 * @param dialogTitle String
	 */
	//============================================================================
	public NoUsbDevicesAttachedException ( String dialogMessage, String dialogTitle ) {
		// getMessage() stays null with this constructor; only the dialog texts are set.
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	/**
	 * - Constructor
	 * @param exception Exception
	 * @param dialogMessage String
	 * @param dialogTitle String
	 */
	//============================================================================
	public NoUsbDevicesAttachedException ( Exception exception, String dialogMessage, String dialogTitle ) {
		super ( exception.getMessage ( ) );
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
	}
	//============================================================================
	/**
	 * - Constructor
	 * @param smallErrorMessage String
	 * @param dialogMessage String
	 * @param dialogTitle String
	 */
	//============================================================================
	public NoUsbDevicesAttachedException ( String smallErrorMessage, String dialogMessage, String dialogTitle ) {
		// smallErrorMessage becomes getMessage(), and the other two feed the dialog getters; USB
		// passes slots 0, 1 and 2 of its error array in this order.
		super ( smallErrorMessage );
		dialogWindowMessage = dialogMessage;
		dialogWindowTitle = dialogTitle;
    }
    //============================================================================
    /**
     * getDialogMessage
     * @return dialog message
     */
	//============================================================================
    public String getDialogMessage ( ) {
		return dialogWindowMessage;
	}
	//============================================================================
    /**
     * getDialogTitle 
     * @return dialog window title
     */
	//============================================================================
    public String getDialogTitle ( ) {
		return dialogWindowTitle;
	}
}
