package velnotor;

/**
 * This exception exhibits additional characteristics of delivering custom error messages
 */
class SerialPortConnectException extends Exception {

	/**
	 * The dialog title and message default to "" rather than null when the constructor does not
	 * supply them.
	 */
	private String dialogWindowMessage = "";
	private String dialogWindowTitle = "";

 	/**
 	 * Default Constructor
 	 * 
 	 */
    public SerialPortConnectException()
    {
    	/* Default constructor. Do nothing special. */
    }
    
 	/**
 	 * Constructs an instance with a pre-defined exception instance
 	 * 
 	 * @param e Exception
 	 */ 
    public SerialPortConnectException(Exception e)
    {
        // Only the wrapped exception's message is kept. It is not set as the cause, so its stack
        // trace is not chained. A null e throws NullPointerException here.
        super(e.getMessage());
    }

    /**
 	 * Constructs an instance without a pre-defined exception instance but
 	 * along with an intended dialog window message and dialog window title
 	 * 
 	 * @param dialogMessage Dialog Message
 	 * @param dialogTitle Dialog Title
 	 */ 
    public SerialPortConnectException(String dialogMessage, String dialogTitle)
    {
    	dialogWindowMessage = dialogMessage;
    	dialogWindowTitle = dialogTitle;
    }
    
    /**
 	 * Constructs an instance with a pre-defined exception instance
 	 * along with an intended dialog window message and dialog window title
 	 * 
 	 * @param e Exception
 	 * @param dialogMessage Dialog Message 
 	 * @param dialogTitle Dialog Title
 	 */ 
    public SerialPortConnectException(Exception e, String dialogMessage, String dialogTitle)
    {
        // The getMessage() text comes from e, separate from the dialog message and title stored
        // below.
        super(e.getMessage());
    	dialogWindowMessage = dialogMessage;
    	dialogWindowTitle = dialogTitle;
    }
    
    /**
 	 * Returns the intended dialog window message
 	 * 
 	 * @return Dialog Window Message
 	 */ 
    public String getDialogMessage() {
    	return dialogWindowMessage;
    }
    
    /**
  	 * Returns the intended dialog window title
  	 * 
  	 * @return Dialog Window Title
  	 */ 
    public String getDialogTitle() {
    	return dialogWindowTitle;
    }
  
} // End of SerialPortConnectException
