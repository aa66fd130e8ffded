package velnotor;

import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

import javax.swing.JDialog;

import usb.USB;
import usb.UsbNoHandleException;

/**
 * Holds one transfer's state in static fields, so only one download can run at a time. The order
 * is connect, then writeReceivedDataToFile, which ends by calling closeConnection.
 */
class LAsaveFile {

	//***********************************************************************
	
	//Debugging switch for test points in the Java console (currently not read).
	private final static boolean showMeTestPoints = false;
	
	
	
	//TCPIP
	private static Socket receiveDataStreamSocket = null;
	private static BufferedInputStream receivedInputStream = null;
	
	private static File file = null;
    private static FileWriter outputStreamDecimal = null;
    private static FileOutputStream outputStreamBinary = null;
    
    private static ModalProgressMonitor modalProgressMonitor;

    //Format for displaying the number of bytes received
    private static final DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,###");

	//***********************************************************************

    //Open TCP/IP connection
	//Returns
	// 0: OK - connection was made properly
	// -1: Error
	public static int connect(String IPAddress, int port, String fileName, String fileFormat, Window parentWindow) {

		// -2 marks an error whose dialog has not been shown yet. It is turned into -1 once the
		// dialog is up, so callers only ever see 0 or -1.
		int returnValue = 0;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";

		try {
			InetSocketAddress socketAddress = new InetSocketAddress(IPAddress, port);

			receiveDataStreamSocket = new Socket();

			//Connect to host & port with some timeout. Default timeout is no time out, which means that it can hang forever without 
			//we being able to cancel (e.g. when we connect to a nonexistent IP address).
			receiveDataStreamSocket.connect(socketAddress, ImportantConstants.TIMEOUT_TCPIP_CONNECT);
			
			receivedInputStream = new BufferedInputStream(receiveDataStreamSocket.getInputStream());  

		} catch (UnknownHostException e) {
			returnValue = -2;
			messageToBeDisplayedRaw = "Unable to connect to host: "+ IPAddress +" port "+ port + ". Please check your connection";
			errorDialogTitle = "Unknown Host Error";
		}
		catch (IOException e) {
			returnValue = -2;
			messageToBeDisplayedRaw = "Unable to connect to host: "+ IPAddress +" port "+ port + ". Please check your connection";
			errorDialogTitle = "LAN/IP Connect Failure";
		}
		
		if (returnValue >= 0) {
			//Set timeout on the socket. This is the time that the input stream is blocked
			//at most while waiting for a data packet to show up.
			try {
				// Read timeout in milliseconds. A read that waits longer throws an IOException,
				// and the transfer ends as a socket read failure.
				receiveDataStreamSocket.setSoTimeout(3000);
			} catch (SocketException e) {
				returnValue = -2;
				errorDialogTitle = "Timeout Failure";
				messageToBeDisplayedRaw = "Unable to set proper timeout value for the socket. Expect the software to not behave properly.";
			}			
		}
		
		if (returnValue >= 0) {
			// Only one of the two output streams is opened, chosen by the exact format string.
			// writeReceivedDataToFile must get the same string, or it writes to the stream that
			// was never opened. An existing file is overwritten.
			file = new File(fileName);
			try {
				//Decimal values, range 0-255
				if (fileFormat.equals("Decimal values, range 0-255")) {
				    outputStreamDecimal = new FileWriter(file);
				}
				else {
					//Binary format
					outputStreamBinary = new FileOutputStream(file);
				}
			} catch (FileNotFoundException e) {
				returnValue = -2;
				messageToBeDisplayedRaw = "An error occurred while trying to open the specified download file. Please make sure the chosen file has a valid name" +
						" and is not currently owned by another application.";
				errorDialogTitle = "File Access Error";
			} catch (IOException e) {
				returnValue = -2;
				messageToBeDisplayedRaw = "An error occurred while trying to open the specified download file. Please make sure the chosen file has a valid name" +
						" and is not currently owned by another application.";
				errorDialogTitle = "File Access Error";
			}
		}

		if (returnValue == -2) {
			returnValue = -1;
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
					MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
					true, new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentWindow);
		}

		return returnValue;
	}	

    //Open the download file only (no socket)
	//Returns
	// 0: OK
	// -1: Error
	public static int connect(String fileName, String fileFormat, Window parentWindow) {

		int returnValue = 0;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";


		if (returnValue >= 0) {
			file = new File(fileName);
			try {
				//Decimal values, range 0-255
				if (fileFormat.equals("Decimal values, range 0-255")) {
				    outputStreamDecimal = new FileWriter(file);
				}
				else {
					//Binary format
					outputStreamBinary = new FileOutputStream(file);
				}
			} catch (FileNotFoundException e) {
				returnValue = -2;
				messageToBeDisplayedRaw = "An error occurred while trying to open the specified download file. Please make sure the chosen file has a valid name" +
						" and is not currently owned by another application.";
				errorDialogTitle = "File Access Error";
			} catch (IOException e) {
				returnValue = -2;
				messageToBeDisplayedRaw = "An error occurred while trying to open the specified download file. Please make sure the chosen file has a valid name" +
						" and is not currently owned by another application.";
				errorDialogTitle = "File Access Error";
			}
		}

		if (returnValue == -2) {
			returnValue = -1;
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
					MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
					true, new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentWindow);
		}

		return returnValue;
	}
	
	//Write received data to file
	//Returns as string
	//0: Ok
	//-1: Error
	//-3: Cancelled by user
	public static Object writeReceivedDataToFile(int noOfBytesToReceiveInDecimal, String fileFormat, Window parentWindow) {

		int returnValue = 0;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";

		int bufferSize = 4096;
		boolean flushBuffer = false;
		
		byte[] readByte = new byte[bufferSize];
		
		if (fileFormat.equals("Decimal values, range 0-255")) {
			modalProgressMonitor = new ModalProgressMonitor(false, (JDialog) parentWindow, "Progress...", 
					"Received and saved 0 decimal numbers                    ", true, 0, 100);
		}
		else {
			modalProgressMonitor = new ModalProgressMonitor(false, (JDialog) parentWindow, "Progress...", 
					"Received and saved 0 bytes                    ", true, 0, 100);
		}
		// Waits until the worker thread has shown the monitor. show() resets the cancel flag, so
		// polling isCanceled any earlier could lose a cancel.
		while (!modalProgressMonitor.isShowing()) {
			try {Thread.sleep(10);} catch (Exception e) {}
		}
    	
		int noOfBytesSaved = 0;
		int noOfBytesReadCurrentIteration = 0;
		// Each byte becomes at most three digits plus CR LF, which is five chars. For example, 255
		// becomes "255\r\n", so 4096 bytes need up to 20480 chars.
		char[] readChar = new char[5*bufferSize];
		
		int readIntIndexCounter = 0;
		int currentIntegerLength = 0;
		int tempInt = 0;
		String tempString = "";

		int timeToUpdateProgressBarCounter = 0;
		
		// If the requested count is zero or negative, nothing is read and the success dialog
		// reports 0.
		while ((noOfBytesSaved < noOfBytesToReceiveInDecimal) && (returnValue >= 0)) {
			
			//Adjust the amount of bytes to read if the remaining bytes to be read is less
			//than the buffer size
	   		if (noOfBytesToReceiveInDecimal - noOfBytesSaved < bufferSize) { 
				// Shrinks the last request to the bytes still missing, so no read goes past the
				// requested count. For example, with 10000 requested and 8192 saved, only 1808 are
				// asked for.
				bufferSize = noOfBytesToReceiveInDecimal - noOfBytesSaved;
	   		    	
		   		// The transport comes from the user preferences, and TCP/IP is checked before USB.
		   		if (UserPreferences.getTCPIPIsSelectedByDefault()) {
		   			//Blocking read; returns once some data is available or the socket timeout expires
					try {					
						// A read may return fewer bytes than requested. Only the returned count is
						// used further down.
						noOfBytesReadCurrentIteration = receivedInputStream.read(readByte, 0, bufferSize);
						//End of stream: the connection was closed before all data arrived
						if (noOfBytesReadCurrentIteration < 0) {
							throw new IOException("End of stream");
						}
					} catch (IOException e) {
						returnValue = -2;
						messageToBeDisplayedRaw = "An error occurred while trying to read from the socket.";
						errorDialogTitle = "Socket Read Failure";
					}
		   		}
		   		else if (UserPreferences.getUSBIsSelectedByDefault()) {
		    		try {
						// The returned value is taken as the number of bytes placed in readByte.
						noOfBytesReadCurrentIteration = USB.UsbRead(2, bufferSize, readByte);
					} catch (UsbNoHandleException e) {
		    			returnValue = -2;
		        		messageToBeDisplayedRaw = "Unable to receive data over USB";
		        		errorDialogTitle = "USB data transfer Error";
					}
		   		}

			}
			else {
				if (UserPreferences.getTCPIPIsSelectedByDefault()) {
					//Blocking read; returns once some data is available or the socket timeout expires
					try {
						noOfBytesReadCurrentIteration = receivedInputStream.read(readByte, 0, bufferSize);
						//End of stream: the connection was closed before all data arrived
						if (noOfBytesReadCurrentIteration < 0) {
							throw new IOException("End of stream");
						}
					} catch (IOException e) {
						returnValue = -2;
						messageToBeDisplayedRaw = "An error occurred while trying to read from the socket.";
						errorDialogTitle = "Socket Read Failure";
					}
				}
				else if (UserPreferences.getUSBIsSelectedByDefault()) {
		    		try {
						noOfBytesReadCurrentIteration = USB.UsbRead(2, bufferSize, readByte);
					} catch (UsbNoHandleException e) {
		    			returnValue = -2;
		        		messageToBeDisplayedRaw = "Unable to receive data over USB";
		        		errorDialogTitle = "USB data transfer Error";
					}
		   		}
			}
			
			if (returnValue >= 0) {
		    	if (fileFormat.equals("Decimal values, range 0-255")) {
		    		// The char buffer is refilled from the start for each chunk and written out in
		    		// full before the next read.
		    		readIntIndexCounter = 0;
		    	   	for (int i = 0; i < noOfBytesReadCurrentIteration; i++) {
			          	//Convert from 2's complement and into a string
			    		tempInt = Integer.parseInt(Byte.toString(readByte[i]));
			    		if (tempInt < 0) {
			    			tempInt = 256 + tempInt;
			    		}
			    		tempString = ""+tempInt;
			    		
			    		//Convert string into char and save
			    		currentIntegerLength = tempString.length();
			    		for (int ii = 0; ii < currentIntegerLength; ii++) {
			    			readChar[readIntIndexCounter] = tempString.charAt(ii);
			    			readIntIndexCounter++;
			    		}
			    		//End of line
			        	readChar[readIntIndexCounter] = '\r';
			        	readIntIndexCounter++;
			            readChar[readIntIndexCounter] = '\n';
			            readIntIndexCounter++;
			    	}

			    	// Counts bytes, not chars, so one saved byte is one decimal number in the
			    	// messages.
			    	noOfBytesSaved = noOfBytesSaved + noOfBytesReadCurrentIteration;
			    	
			    	//Only flush the stream once the last byte has been received.
			    	if (noOfBytesSaved == noOfBytesToReceiveInDecimal) {
				    	// Flushing only at the end avoids a flush per chunk. closeConnection
				    	// flushes again on close.
				    	flushBuffer = true;
			    	}
			    	else {
			    		flushBuffer = false;
			    	}
			    	
					try {
						//Write char to file
						outputStreamDecimal.write(readChar, 0, readIntIndexCounter);
						//Flush char to file
						if (flushBuffer) {
							outputStreamDecimal.flush();
						}
					} catch (IOException e) {
						returnValue = -2;
						messageToBeDisplayedRaw = "An error occurred while trying to write to the specified download file.";		
						errorDialogTitle = "File Write Error";

					}
		    	}
				else {
					//Binary format
					
			    	noOfBytesSaved = noOfBytesSaved + noOfBytesReadCurrentIteration;
			    	
			    	//Only flush the stream once the last byte has been received.
			    	if (noOfBytesSaved == noOfBytesToReceiveInDecimal) {
				    	flushBuffer = true;
			    	}
			    	else {
			    		flushBuffer = false;
			    	}
			    	
					try {
						//Write byte to file
						outputStreamBinary.write(readByte, 0, noOfBytesReadCurrentIteration);
						//Flush byte to file
						if (flushBuffer) {
							outputStreamBinary.flush();
						}
					} catch (IOException e) {
						returnValue = -2;
						messageToBeDisplayedRaw = "An error occurred while trying to write to the specified download file.";		
						errorDialogTitle = "File Write Error";
					}
				}
			}
			
			if (returnValue >= 0) {
				// Cancel is only noticed between reads. A blocked socket read can delay it by up
				// to the 3000 ms timeout, and the chunk already read is still saved.
				if (modalProgressMonitor.isCanceled()) {
					returnValue = -3;
					errorDialogTitle = "Operation Cancelled";
					messageToBeDisplayedRaw = "Download cancelled by user.";
				}
			}
			
			
			//Only update the progress bar every 50 loops/iterations
			if (returnValue >= 0) {
				// The counter starts at 0, so the first chunk updates the bar. After that, it
				// updates every 50th iteration.
				if (timeToUpdateProgressBarCounter % 50 == 0) {
					timeToUpdateProgressBarCounter = 1;
					
					// Percentage of bytes saved, for example 2048 of 8192 gives 25. The divisor is
					// positive whenever the loop runs.
					modalProgressMonitor.setProgress(Math.round(100*((float) noOfBytesSaved)/((float) noOfBytesToReceiveInDecimal)));
					
					if (fileFormat.equals("Decimal values, range 0-255")) {
						modalProgressMonitor.setMessage("Received and saved "+decimalFormat.format(noOfBytesSaved)+" decimal numbers");
					}
					else {
						modalProgressMonitor.setMessage("Received and saved "+decimalFormat.format(noOfBytesSaved)+" bytes");
					}
				}
				else {
					timeToUpdateProgressBarCounter++;
				}
			}

		}

		//Dispose the modal dialogue
		modalProgressMonitor.dispose();

		
		//After that, close this connection
		closeConnection();


		// A cancel is shown as information, not as an error, and is returned as "-3".
		if (returnValue == -3) {
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
					MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
					true, new String[] {"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, parentWindow);
		}
		if (returnValue == -2) {
			returnValue = -1;
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
					MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
					true, new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentWindow);
		}
		if (returnValue >= 0) {
	    	if (fileFormat.equals("Decimal values, range 0-255")) {
				messageToBeDisplayedRaw = decimalFormat.format(noOfBytesSaved)+" decimal numbers were successfully received and saved.";
	    	}
	    	else {
				messageToBeDisplayedRaw = decimalFormat.format(noOfBytesSaved)+" bytes were successfully received and saved.";
	    	}
			errorDialogTitle = "Download Completed";
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
					MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
					true, new String[] {"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, parentWindow);			
		}

		// The code is returned as a string: "0", "-1" or "-3".
		return ""+returnValue;
	}

	//Close connection
	public static void closeConnection() {
		// Each close has its own try, so a null field or a failing close does not skip the others.
		// The fields keep their references afterwards.
		try {
			receiveDataStreamSocket.close();
		} catch (Exception e) {
		}
	    
		try {
			receivedInputStream.close();
		} catch (Exception e) {
		}
	    
		try {
			outputStreamDecimal.close();
		} catch (Exception e) {
		}
	    
		try {
			outputStreamBinary.close();
		} catch (Exception e) {
		} 
	}
	
	

}
