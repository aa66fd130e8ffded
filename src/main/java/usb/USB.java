/*
 * Java wrapper over a native USB library: static native methods open and close a device handle and
 * read or write bytes, and the public methods turn the integer status codes into exceptions.
 * getDeviceNames probes device numbers 0 to 9 by opening and closing each. sendData writes a text
 * line ending in CR LF to data stream 1, and sendAndReceiveData then polls reads until a reply
 * framed by '@' and CR or LF arrives or a timer sets the timeIsUp flag. The timer, its task and
 * the flag are static, so all instances and calls share them.
 */
package usb;

import java.util.Timer;
import java.util.TimerTask;

//----------------------------------------------------------------------------
public class USB {
	static {
		// Runs once when the class is initialised, before any native method can be called; if the
		// library cannot be found, class loading fails with UnsatisfiedLinkError.
		System.loadLibrary ( "usbcpp" );
	}

	/**
	 * Written by the timer thread and polled by the reading thread; volatile makes the change
	 * visible to the loop in sendAndReceiveData.
	 */
	private static volatile boolean timeIsUp = false;
	/**
	 * Kept so sendAndReceiveData can cancel the pending timeout once a full reply has arrived.
	 */
	private static TimerTask timeoutTimerTask = null;
	/**
	 * Daemon timer, so its background thread does not keep the JVM alive; the same timer serves
	 * every call.
	 */
	private static Timer timeoutTimer = new Timer(true);
	//----------------------------------------------------------------------------
	// Communicaton with USB devices
	private static native int openHandle ( int device_number, String[] errorMessageStringArray );
	/**
	 * Takes no device number; which handle it closes is up to the native side.
	 */
	private static native void closeHandle ( );
	/**
	 * The three-slot array passed to Write and Read may be filled with a short message, a dialog
	 * message and a dialog title, which become the exception fields on failure.
	 */
	private static native int Write ( int device_number, int length, byte[] lpBuffer, String[] errorMessageStringArray );
	private static native int Read ( int device_number, int length, byte[] lpBuffer, String[] errorMessageStringArray );

	//============================================================================
	/**
	 * - getDeviceNames
	 * @return stringArray
	 * @throws NoUsbDevicesAttachedException
	 */
	//============================================================================
	public static String[] getDeviceNames () throws NoUsbDevicesAttachedException {
		int j = 0;
		String[] errorMessageStringArray = new String[3];
		String[] deviceNames = new String[10];
		// Each device number from 0 to 9 is tried. Every one that opens is recorded and closed
		// again before the next number is tried.
		for ( int i = 0; i < 10; i++ ) {
			if ( getHandle( i ) ) {
				// Names are a fixed prefix plus the device number. With devices at 0 and 3, the
				// names ending in _0 and _3 land at indices 0 and 1.
				deviceNames[j] = "velnotor_usb_" + String.valueOf ( i );
				j++;
				disposeHandle ( );
			}
		}
		// Trims the ten-slot buffer to the j names actually found.
		String[] returnStringArray = new String[j];
		System.arraycopy ( deviceNames, 0, returnStringArray, 0, j );
		// Zero connected devices
		if ( returnStringArray.length == 0 ) {
			// When no device is found, the method throws rather than return an empty array.
			throw new NoUsbDevicesAttachedException ( errorMessageStringArray[0], errorMessageStringArray[1], errorMessageStringArray[2] );
		}
		return returnStringArray;
	}
	//============================================================================
	/**
	 * - getHandle
	 * @param device_number
	 * @return value
	 */
	//============================================================================
	public static boolean getHandle ( int device_number ) {
		String[] errorMessageStringArray = new String[3];
		boolean value = false;
 		// A result above zero counts as success; zero or any negative value gives false.
 		if ( openHandle ( device_number, errorMessageStringArray ) > 0 ) {
 			value = true;
 		}
		return value;
	}
	//============================================================================
	/**
	 * - disposeHandle
	 */
	//============================================================================
	public static void disposeHandle ( ) {
		closeHandle ( );
	}
	//============================================================================
	/**
	 * - UsbWrite
	 * @param dataStream
	 * @param noOfBytesToWrite
	 * @param bufferWithValuesToWrite
	 * @return status returned by the native write
	 * @throws UnknownUsbErrorException
	 * @throws UsbBadParameterException
	 * @throws UsbNoHandleException
	 */
	//============================================================================
	public static int UsbWrite ( int dataStream, int noOfBytesToWrite, byte[] bufferWithValuesToWrite ) throws UnknownUsbErrorException, UsbBadParameterException, UsbNoHandleException {
		String[] errorMessageStringArray = new String[3];
		// The native call may fill the three slots. They become the exception's short message,
		// dialog message and dialog title.
		int status = Write ( dataStream, noOfBytesToWrite, bufferWithValuesToWrite, errorMessageStringArray );
		// & binds tighter than |, so this tests -4..-1 or -16..-12. For example, -13 raises
		// UsbBadParameterException, -10 raises UsbNoHandleException and -100 raises
		// UnknownUsbErrorException, while -11 or -5 to -9 fall through and are returned like any
		// other status.
		if ( -4 <= status & status < 0 | -16 <= status & status < -11 ) {
			throw new UsbBadParameterException ( errorMessageStringArray[0], errorMessageStringArray[1], errorMessageStringArray[2] );
		} else if ( status == -10 ) {
			throw new UsbNoHandleException ( errorMessageStringArray[0], errorMessageStringArray[1], errorMessageStringArray[2] );
		} else if ( status == -100 ) {
			throw new UnknownUsbErrorException ( errorMessageStringArray[0], errorMessageStringArray[1], errorMessageStringArray[2] );
		}
		return status;
	}
	//============================================================================
	/**
	 * - UsbRead
	 * @param dataStream
	 * @param noOfBytesToRead
	 * @param bufferWithValuesToRead
	 * @return status returned by the native read
	 * @throws UnknownUsbErrorException
	 * @throws UsbBadParameterException
	 * @throws UsbNoHandleException
	 */
	//============================================================================
	public static int UsbRead ( int dataStream, int noOfBytesToRead, byte[] bufferWithValuesToRead ) throws UnknownUsbErrorException, UsbBadParameterException, UsbNoHandleException {
		String[] errorMessageStringArray = new String[3];
		int status = Read ( dataStream, noOfBytesToRead, bufferWithValuesToRead, errorMessageStringArray );
		// Same status mapping as UsbWrite. A positive status is what sendAndReceiveData uses as
		// the count of bytes placed in the buffer.
		if ( -4 <= status & status < 0 | -16 <= status & status < -11 ) {
			throw new UsbBadParameterException ( errorMessageStringArray[0], errorMessageStringArray[1], errorMessageStringArray[2] );
		} else if ( status == -10 ) {
			throw new UsbNoHandleException ( errorMessageStringArray[0], errorMessageStringArray[1], errorMessageStringArray[2] );
		} else if ( status == -100 ) {
			throw new UnknownUsbErrorException ( errorMessageStringArray[0], errorMessageStringArray[1], errorMessageStringArray[2] );
		}
		return status;
	}
	//============================================================================
	/**
	 * - sendData
	 * @param messageToBeSent
	 * @throws UsbNoHandleException
	 */
	//============================================================================
	public void sendData ( String messageToBeSent ) throws UsbNoHandleException {
		String[] errorMessageStringArray = new String[3];
		int status = 0;
		// getBytes uses the platform default charset, so non-ASCII text can encode differently
		// from machine to machine.
		byte[] valuesToBeWritten = messageToBeSent.getBytes ( );
		// Two extra bytes for CR LF: "ABC" becomes 5 bytes, 65 66 67 13 10.
		byte[] finalValuesToBeWritten = new byte[valuesToBeWritten.length + 2];
		// Terminate the message with CR LF
		byte[] crlf = { 13, 10 };
		System.arraycopy( valuesToBeWritten, 0, finalValuesToBeWritten, 0, valuesToBeWritten.length);
		System.arraycopy( crlf, 0, finalValuesToBeWritten, valuesToBeWritten.length, crlf.length); 
		// Data stream 1 is used both for this write and for the reads in sendAndReceiveData.
		status = UsbWrite ( 1, finalValuesToBeWritten.length, finalValuesToBeWritten );
		if ( status == -10 ) {
			throw new UsbNoHandleException ( errorMessageStringArray[0], errorMessageStringArray[1], errorMessageStringArray[2] );
		}
	}
	//============================================================================
	/**
	 * - sendAndReceiveData
	 * @param messageToBeSent
	 * @param timeOutValue
	 * @return response text, or "Timeout" when no complete response arrived in time
	 * @throws UsbNoHandleException
	 */
	//============================================================================
	public String sendAndReceiveData ( String messageToBeSent, int timeOutValue ) throws UsbNoHandleException {
		int status = 0;
		String responseMessage = "";
		byte[] valuesRead = new byte[256];
		boolean atFound = false;
		boolean endOfMessageDetected = false;
		// The message is sent first, then the flag is reset and the timer armed, so the timeout
		// counts from the end of the write.
		sendData( messageToBeSent );
		timeIsUp = false;
		startTimer ( timeOutValue );
		// Polls the native read repeatedly with no pause between calls.
		while ( !endOfMessageDetected && !timeIsUp ) {
			try {
				// UsbBadParameterException and UnknownUsbErrorException are not caught here, so
				// they end the wait and leave the method.
				status = UsbRead ( 1, valuesRead.length, valuesRead );
				// The response starts after '@' and ends at CR or LF
				for ( int i = 0; i < status; i++ ) {
					if ( status > 0 ) {
						if ( atFound ) {
							if ( valuesRead[i] == 13 || valuesRead[i] == 10 ) {
								endOfMessageDetected = true;
								// Cancels the pending task so it cannot later set timeIsUp after
								// this call has finished.
								timeoutTimerTask.cancel ( );
							} else {
								// Each byte is cast straight to char, which keeps ASCII text as
								// sent.
								responseMessage = responseMessage + String.valueOf ( (char)valuesRead[i] );
							}
						} else if ( valuesRead[i] == 64 ){
							atFound = true;
						}
			         }
				}
			} catch ( UsbNoHandleException exception ) {
	            // Ignore and keep polling until timeout
			}
		}
		// Any partial text gathered before the timer fired is dropped and replaced by the literal
		// "Timeout".
		if ( !endOfMessageDetected && timeIsUp ) {
			responseMessage = "Timeout";
		}
		return responseMessage;
	}
	//============================================================================
	/**
	 * - startTimer
	 * @param waitForResponseTime
	 */
	//============================================================================
	private static void startTimer ( long waitForResponseTime ) {
		// Each call replaces the static task; its run method only sets the flag that the read loop
		// polls.
		timeoutTimerTask = new TimerTask ( ) {
			public void run() {
				timeIsUp = true;
			}
		};
	   // Timer.schedule takes its delay in milliseconds, so the timeOutValue passed to
	   // sendAndReceiveData is in milliseconds too.
	   timeoutTimer.schedule(timeoutTimerTask, waitForResponseTime);
	}
}
