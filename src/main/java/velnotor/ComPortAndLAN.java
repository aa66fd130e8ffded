/*
 * Routes every link operation to one transport picked from user preferences: COM port, TCP/IP,
 * USB, PritaNo, or TALVEFEN when none of the first four flags is set. The static fields below hold
 * the open link objects and are shared by all four methods, which are synchronized on the class so
 * only one link operation runs at a time. connect closes whatever is open and then opens the
 * selected transport, and it must run before sendData or sendAndReceive, because the USB, PritaNo
 * and TALVEFEN paths call methods on the instances that connect creates. sendAndReceive picks a
 * timeout from a query-type code and reduces any reply not starting with "999" to "Timeout", and
 * closeConnections tears every link down and clears the fields.
 */
package velnotor;

import pritano.PritaNo;
import pritano.PritanoBadParameterException;
import pritano.PritanoGetHandleException;
import pritano.PritanoNoHandleException;
import pritano.UnknownPritanoErrorException;

import comport.ComPort;
import comport.ComPortConnectIOException;
import comport.ComPortIOException;
import comport.ComPortInUseException;
import comport.ComPortNotFoundException;
import comport.ComPortUnsupportedCommOperationException;
import comport.IncorrectReplyDuringConnectAttemptException;
import comport.NoComPortConnectedException;
import comport.NoComPortsAvailableException;
import comport.NotConnectedToSelectedComPortException;

import lan.LAN;
import lan.TCPIPConnectException;
import lan.TCPIPException;
import lan.TCPIPIOException;
import lan.TCPIPIllegalArgumentException;
import lan.TCPIPNoRouteToHostException;
import lan.TCPIPNotConnectedException;
import lan.TCPIPSecurityException;
import lan.TCPIPSocketTimeoutException;
import lan.TCPIPUnknownHostException;

import talvefen.TALVEFEN;
import talvefen.TalvefenBadParameterException;
import talvefen.TalvefenGetHandleException;
import talvefen.TalvefenNoHandleException;
import talvefen.UnknownTalvefenErrorException;

import usb.USB;
import usb.UnknownUsbErrorException;
import usb.UsbBadParameterException;
import usb.UsbGetHandleException;
import usb.UsbNoHandleException;

//---------------------------------------------------------------------------------------
// Class:          ComPortAndLAN
// Description:    This class manages communications over COM Ports, a common interface to
//                 all supported communication interfaces, and communication and protocol
//                 trouble shooting.
//---------------------------------------------------------------------------------------
class ComPortAndLAN {
	
	/**
	 * Non-null marks that connect has opened a TCP/IP link; the transfers themselves go through
	 * LAN's static methods, not this instance. connect and closeConnections reset it to null when
	 * they close the link.
	 */
	public static LAN lAN;
	/**
	 * Instance used for USB sends and exchanges; connect creates it once and reuses it, and only
	 * closeConnections sets it back to null.
	 */
	public static USB uSB;
	/**
	 * Same role as uSB for the PritaNo transport: created on first connect, used by the send
	 * methods, and cleared only by closeConnections.
	 */
	public static PritaNo pritaNo;
	public static TALVEFEN talveFen;
	/**
	 * Query-type codes passed to sendAndReceive, which compares queryType against the first five;
	 * any other value, including ERASE_FILE_SECTOR, gets the erase-file-sector timeout.
	 */
	public static int SNIFF_QUERY = 10;
	public static int REGISTER_QUERY = 11;
	public static int MEMORY_PROG = 12;
	public static int SERIAL_NUMBER_QUERY = 13;
	public static int CHECKSUM_QUERY = 14;
	public static int ERASE_FILE_SECTOR = 15;		
	public static boolean comportIsConnected = false;
	private static final String newLine = System.getProperty("line.separator");
	
	// This function makes a fresh connection to the module that's selected in the user preferences.
	public static synchronized void connect() 
		throws 
		IncorrectReplyDuringConnectAttemptException,
		ComPortInUseException,
		NoComPortsAvailableException,
		ComPortUnsupportedCommOperationException,
		ComPortIOException,
		ComPortConnectIOException,				
		ComPortNotFoundException,
		UnknownUsbErrorException, 
		UsbNoHandleException, 
		UsbBadParameterException, 
		UsbGetHandleException,
		UnknownTalvefenErrorException, 
		TalvefenNoHandleException, 
		TalvefenBadParameterException, 
		TalvefenGetHandleException,
		UnknownPritanoErrorException, 
		PritanoNoHandleException, 
		PritanoBadParameterException, 
		PritanoGetHandleException, 
		SerialPortConnectException, 
		TCPIPUnknownHostException, 
		TCPIPSocketTimeoutException,
		TCPIPSecurityException, 
		TCPIPNoRouteToHostException, 
		TCPIPIOException, 
		TCPIPIllegalArgumentException, 
		TCPIPException, 
		TCPIPConnectException {
		
		//Close connection to a com port if one's already open.
		ComPort.closeConnection();		
		
		//Close connection to a LAN if one's already open.
		if (lAN != null && UserPreferences.getTCPIPIsSelectedByDefault() == false) {
			// The LAN link is closed only when TCP/IP is no longer the selected transport; if
			// TCP/IP stays selected the open link is kept, and the lAN == null check further down
			// then skips reconnecting.
			LAN.closeConnections();
			lAN = null;
		}
		
		// Close Generic Usb handles if open.
		if (uSB != null) { USB.disposeHandle(); }
		
		// Close Generic PritaNo handles if open.
		if (pritaNo != null) { PritaNo.disposeHandle(); }		
				
		// Close Generic TALVEFEN handles if open.
		if (talveFen != null) { TALVEFEN.disposeHandle(); }
		
		if (UserPreferences.getHyperTerminalOn() == true && UserPreferences.getComPortIsSelectedByDefault() == false) {
		}
		
		// The transports are tested in a fixed order (COM port, TCP/IP, USB, PritaNo, then
		// TALVEFEN as the fallback), so if more than one preference flag is true the earliest one
		// in this order wins.
		if (UserPreferences.getComPortIsSelectedByDefault() == true) {
			// Connect with or without hyper terminal on.
			if (UserPreferences.getHyperTerminalOn() == true) {
				// With the hyper terminal on, the port is opened with the "CCC: " prefix; the
				// branch below passes an empty prefix instead. A false result means no module was
				// detected on the configured port.
				if (ComPort.connect(
					UserPreferences.getComPort(), 
					500, 
					ImportantConstants.TIMEOUT_COM_PORT_CONNECT, 
					"CCC: ", 
					"VelnoTor Control Center", 
					1) == false) {
					// Before throwing, the buttons are put back into the disconnected state so the
					// user can start another connect attempt from the hyper terminal.
					MainFrame.hyperTerminalConnectButton.setEnabled(true);
					MainFrame.hyperTerminalDisconnectButton.setEnabled(false);
                    throw new SerialPortConnectException("Unable to detect any VelnoTor connected to com port " + UserPreferences.getComPort() + ". Please make sure the serial cable is properly connected and the ComBlocks have been power up for at least 10 seconds.", "No ComBlocks Found");
				}
				else {
					MainFrame.hyperTerminalConnectButton.setEnabled(false);
					MainFrame.hyperTerminalDisconnectButton.setEnabled(true);
				}
			}
			else {
				// Same connect call as above but with an empty prefix, used when the hyper
				// terminal is off.
				if (ComPort.connect(
					UserPreferences.getComPort(), 
					500, 
					ImportantConstants.TIMEOUT_COM_PORT_CONNECT, 
					"", 
					"VelnoTor Control Center", 
					1) == false) {
					MainFrame.hyperTerminalConnectButton.setEnabled(true);
					MainFrame.hyperTerminalDisconnectButton.setEnabled(false);
                    throw new SerialPortConnectException("Unable to detect any VelnoTor connected to com port " + UserPreferences.getComPort() + ". Please make sure the serial cable is properly connected and the ComBlocks have been power up for at least 10 seconds.", "No ComBlocks Found");
				}
				else {
					MainFrame.hyperTerminalConnectButton.setEnabled(false);
					MainFrame.hyperTerminalDisconnectButton.setEnabled(true);
				}
			}
			// Add a pause, if required, to allow extra time afer connecting.
			if (ImportantConstants.WAIT_AFTER_COM_PORT_CONNECTS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_COM_PORT_CONNECTS); } catch (Exception e) {} }
		}
		else if (UserPreferences.getTCPIPIsSelectedByDefault() == true) {
			// lAN is assigned only after LAN.connect returns, so if connect throws, lAN stays null
			// and the next call to connect tries again. The module is reached on TCP port 1028.
			if (lAN == null) {
				LAN.connect(UserPreferences.getIPAddress(), 1028, ImportantConstants.TIMEOUT_TCPIP_CONNECT, 1);
				lAN = new LAN();
				MainFrame.hyperTerminalConnectButton.setEnabled(false);
				MainFrame.hyperTerminalDisconnectButton.setEnabled(true);
				// Add a pause, if required, to allow extra time afer connecting.
				if (ImportantConstants.WAIT_AFTER_TCPIP_CONNECTS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_TCPIP_CONNECTS); } catch (Exception e) {} }
			} 
		}
		else if (UserPreferences.getUSBIsSelectedByDefault() == true) {
			// Any handle held earlier was already released by disposeHandle above, so only a new
			// handle is needed here; the existing instance is kept.
			if (uSB == null) { uSB = new USB(); }
			// The device index is the single character at position 13 of the USB preference
			// string, so if the 14th character is '2' this calls getHandle(2). A string shorter
			// than 14 characters, or a non-digit in that position, throws an unchecked exception
			// instead of one of the declared ones.
			USB.getHandle(Integer.parseInt(UserPreferences.getUSB().substring(13, 14))); 
			MainFrame.hyperTerminalConnectButton.setEnabled(false);
			MainFrame.hyperTerminalDisconnectButton.setEnabled(true);
			// Add a pause, if required, to allow extra time afer connecting.
			if (ImportantConstants.WAIT_AFTER_USB_CONNECTS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_USB_CONNECTS); } catch (Exception e) {} }
		}	
		else if (UserPreferences.getPritaNoIsSelectedByDefault() == true) {
			if (pritaNo == null) { pritaNo = new PritaNo(); }
			// Same scheme as USB but reading position 17: an 18th character of '1' selects PritaNo
			// handle 1.
			PritaNo.getHandle(Integer.parseInt(UserPreferences.getPritaNo().substring(17, 18))); 
			MainFrame.hyperTerminalConnectButton.setEnabled(false);
			MainFrame.hyperTerminalDisconnectButton.setEnabled(true);
			// Add a pause, if required, to allow extra time afer connecting.
			if (ImportantConstants.WAIT_AFTER_PritaNo_CONNECTS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_PritaNo_CONNECTS); } catch (Exception e) {} }
		}
		else {
			// Reached whenever no other transport flag is set, so TALVEFEN is also the result of a
			// preference set with every flag false.
			if (talveFen == null) { talveFen = new TALVEFEN(); }
			
			// Always uses the first TALVEFEN device.
			TALVEFEN.getHandle(0); 
			
			MainFrame.hyperTerminalConnectButton.setEnabled(false);
			MainFrame.hyperTerminalDisconnectButton.setEnabled(true);
			// Add a pause, if required, to allow extra time afer connecting.
			if (ImportantConstants.WAIT_AFTER_TALVEFEN_CONNECTS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_TALVEFEN_CONNECTS); } catch (Exception e) {} }
		}
	}	
	
	// This function allows you to send a data stream over the selected module.
	public static synchronized void sendData(String commandString) 
		throws 
		NotConnectedToSelectedComPortException, 
		ComPortIOException,
		NoComPortConnectedException,
		NoComPortsAvailableException,
		UnknownUsbErrorException, 
		UsbNoHandleException, 
		UsbBadParameterException, 
		UsbGetHandleException,
		UnknownTalvefenErrorException, 
		TalvefenNoHandleException, 
		TalvefenBadParameterException, 
		TalvefenGetHandleException,
		UnknownPritanoErrorException, 
		PritanoNoHandleException, 
		PritanoBadParameterException, 
		PritanoGetHandleException,
		TCPIPException, 
		TCPIPNotConnectedException {
		// For every transport except the COM port, the outgoing command is echoed into the hyper
		// terminal area here; on the COM port path the "CCC:" prefix is passed to ComPort.sendData
		// instead.
		if (UserPreferences.getHyperTerminalOn() == true && UserPreferences.getComPortIsSelectedByDefault() == false) {
			// A command equal to the current text of the hyper terminal field is tagged "User:",
			// while any other text, such as a command built by the program, is tagged "CCC:".
			if (MainFrame.hyperTerminalTextField.getText().equals(commandString)) {
				MainFrame.hyperTerminalTextArea.append("User:" + commandString + "\n");
			}
			else {
				MainFrame.hyperTerminalTextArea.append("CCC:" + commandString + "\n");
			}
		}
		// Send the command string over the selected device.
		if (UserPreferences.getComPortIsSelectedByDefault() == true) {
			if (UserPreferences.getHyperTerminalOn() == true) {
				// The prefix matches the one used at connect time: "CCC:" when the hyper terminal
				// is on, empty otherwise.
				ComPort.sendData(commandString, UserPreferences.getComPort(), "CCC:");
			}
			else {
				ComPort.sendData(commandString, UserPreferences.getComPort(), "");
			}
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (ImportantConstants.WAIT_AFTER_COM_PORTS_SENDS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_COM_PORTS_SENDS); } catch (Exception e) {} }
		}
		else if (UserPreferences.getTCPIPIsSelectedByDefault() == true) {
			// LAN.sendData is called on the class whether or not lAN is set, so the link state is
			// left to LAN to check and report through its declared exceptions.
			LAN.sendData(commandString);
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (ImportantConstants.WAIT_AFTER_TCPIP_SENDS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_TCPIP_SENDS); } catch (Exception e) {} }
		}
		else if (UserPreferences.getUSBIsSelectedByDefault() == true) {
			// Requires uSB to have been created by connect. A missing handle is swallowed, so the
			// send quietly does nothing and the pause below still runs.
			try {
				uSB.sendData(commandString);
			}
			catch (UsbNoHandleException e) {
				// Do nothing here.
			}
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (ImportantConstants.WAIT_AFTER_USB_SENDS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_USB_SENDS); } catch (Exception e) {} }
		}
		else if (UserPreferences.getPritaNoIsSelectedByDefault() == true) {
			try {
				// Requires pritaNo to have been created by connect; a missing handle is ignored
				// here just as on the USB path.
				pritaNo.sendData(commandString);
			}
			catch (PritanoNoHandleException e) {
				// Do nothing here.
			}			
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (ImportantConstants.WAIT_AFTER_PritaNo_SENDS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_PritaNo_SENDS); } catch (Exception e) {} }
		}		
		else {
			try {
				// Requires talveFen to have been created by connect; a missing handle is ignored,
				// and the caller gets no sign that nothing was sent.
				talveFen.sendData(commandString);
			}
			catch (TalvefenNoHandleException e) {
				// Do nothing here.
			}			
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (ImportantConstants.WAIT_AFTER_TALVEFEN_SENDS > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_TALVEFEN_SENDS); } catch (Exception e) {} }
		}
	}
	
	// This function sends a data stream over the selected module and returns the reply, or "Timeout".
    public static synchronized String sendAndReceive(String commandString, int queryType) 
    	throws 
    	TCPIPIOException, 
    	NotConnectedToSelectedComPortException, 
    	NoComPortConnectedException,
    	NoComPortsAvailableException,
    	ComPortIOException,
		UnknownUsbErrorException, 
		UsbNoHandleException, 
		UsbBadParameterException, 
		UsbGetHandleException, 
		UnknownTalvefenErrorException, 
		TalvefenNoHandleException, 
		TalvefenBadParameterException, 
		TalvefenGetHandleException,
		UnknownPritanoErrorException, 
		PritanoNoHandleException, 
		PritanoBadParameterException, 
		PritanoGetHandleException,
		TCPIPException, 
		TCPIPNotConnectedException {
		// Starts empty, so if no exchange assigns it (for example when the USB handle is missing),
		// the check at the end turns it into "Timeout".
		String returnString = "";
		if (UserPreferences.getHyperTerminalOn() == true && UserPreferences.getComPortIsSelectedByDefault() == false) {
			if (MainFrame.hyperTerminalTextField.getText().equals(commandString)) {
				MainFrame.hyperTerminalTextArea.append("User:" + commandString + "\n");
			}
			else {
				MainFrame.hyperTerminalTextArea.append("CCC:" + commandString + "\n");
			}
		}	
		// Each transport maps the query type to its own timeout constant; only the hyper-terminal
		// prefix differs between the two COM port branches.
		if (UserPreferences.getComPortIsSelectedByDefault() == true) {
			if (UserPreferences.getHyperTerminalOn() == true) {
				if (queryType == SNIFF_QUERY) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_SNIFF, "CCC:", 1); }
				else if (queryType == REGISTER_QUERY) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_QUERY_REGS, "CCC:", 1); }
				else if (queryType == MEMORY_PROG) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_MEMORY_PROG, "CCC:", 1); }
				else if (queryType == SERIAL_NUMBER_QUERY) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_SERIAL_NUMBER_QUERY, "CCC:", 1); }
				else if (queryType == CHECKSUM_QUERY) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_CHECKSUM_QUERY, "CCC:", 1); }
				else { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_ERASE_FILE_SECTOR, "CCC:", 1); }
			}
			else {
				if (queryType == SNIFF_QUERY) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_SNIFF, "", 1); }
				else if (queryType == REGISTER_QUERY) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_QUERY_REGS, "", 1); }
				else if (queryType == MEMORY_PROG) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_MEMORY_PROG, "", 1); }
				else if (queryType == SERIAL_NUMBER_QUERY) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_SERIAL_NUMBER_QUERY, "", 1); }
				else if (queryType == CHECKSUM_QUERY) { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_CHECKSUM_QUERY, "", 1); }
				else { returnString = ComPort.sendAndReceiveData(commandString, UserPreferences.getComPort(), ImportantConstants.TIMEOUT_COM_PORT_ERASE_FILE_SECTOR, "", 1); }
			}			
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (queryType != MEMORY_PROG) {
				// The post-exchange pause is skipped for MEMORY_PROG queries, so programming
				// exchanges issued in a row are not slowed by it.
				if (ImportantConstants.WAIT_AFTER_COM_PORTS_SEND_AND_RECEIVES > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_COM_PORTS_SEND_AND_RECEIVES); } catch (Exception e) {} }
			}
		}
		else if (UserPreferences.getTCPIPIsSelectedByDefault() == true) {
			// The TCP/IP timeouts follow the same query-type mapping, with the erase-file-sector
			// timeout as the default for any unmatched code.
			if (queryType == SNIFF_QUERY) { returnString = LAN.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TCPIP_SNIFF); }
			else if (queryType == REGISTER_QUERY) { returnString = LAN.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TCPIP_QUERY_REGS); }
			else if (queryType == MEMORY_PROG) { returnString = LAN.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TCPIP_MEMORY_PROG); }
			else if (queryType == SERIAL_NUMBER_QUERY) { returnString = LAN.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TCPIP_SERIAL_NUMBER_QUERY); }
			else if (queryType == CHECKSUM_QUERY) { returnString = LAN.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TCPIP_CHECKSUM_QUERY); }
			else { returnString = LAN.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TCPIP_ERASE_FILE_SECTOR); }
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (queryType != MEMORY_PROG) {
				if (ImportantConstants.WAIT_AFTER_TCPIP_SEND_AND_RECEIVES > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_TCPIP_SEND_AND_RECEIVES); } catch (Exception e) {} }
			}
		}
		else if (UserPreferences.getUSBIsSelectedByDefault() == true) {
			try {
				// A UsbNoHandleException thrown by any of these calls is caught below, leaving
				// returnString empty, so the caller sees "Timeout". Unlike this path, the PritaNo
				// and TALVEFEN exchanges let their no-handle exceptions propagate.
				if (queryType == SNIFF_QUERY) { returnString = uSB.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_USB_SNIFF); }
				else if (queryType == REGISTER_QUERY) { returnString = uSB.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_USB_QUERY_REGS); }
				else if (queryType == MEMORY_PROG) { returnString = uSB.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_USB_MEMORY_PROG); }
				else if (queryType == SERIAL_NUMBER_QUERY) { returnString = uSB.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_USB_SERIAL_NUMBER_QUERY); }
				else if (queryType == CHECKSUM_QUERY) { returnString = uSB.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_USB_CHECKSUM_QUERY); }
				else { returnString = uSB.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_USB_ERASE_FILE_SECTOR); }			
			}
			catch (UsbNoHandleException e) {
				// Do nothing here.
			}
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (queryType != MEMORY_PROG) {
				if (ImportantConstants.WAIT_AFTER_USB_SEND_AND_RECEIVES > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_USB_SEND_AND_RECEIVES); } catch (Exception e) {} }
			}
		}
		else if (UserPreferences.getPritaNoIsSelectedByDefault() == true) {
			// No catch here, so a missing PritaNo handle reaches the caller as
			// PritanoNoHandleException rather than as a "Timeout" reply.
			if (queryType == SNIFF_QUERY) { returnString = pritaNo.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_PritaNo_SNIFF); }
			else if (queryType == REGISTER_QUERY) { returnString = pritaNo.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_PritaNo_QUERY_REGS); }
			else if (queryType == MEMORY_PROG) { returnString = pritaNo.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_PritaNo_MEMORY_PROG); }
			else if (queryType == SERIAL_NUMBER_QUERY) { returnString = pritaNo.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_PritaNo_SERIAL_NUMBER_QUERY); }
			else if (queryType == CHECKSUM_QUERY) { returnString = pritaNo.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_PritaNo_CHECKSUM_QUERY); }
			else { returnString = pritaNo.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_PritaNo_ERASE_FILE_SECTOR); }			
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (queryType != MEMORY_PROG) {
				if (ImportantConstants.WAIT_AFTER_PritaNo_SEND_AND_RECEIVES > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_PritaNo_SEND_AND_RECEIVES); } catch (Exception e) {} }
			}
		}	
		else {
			// TALVEFEN exchanges also propagate a missing-handle exception; pritaNo and talveFen
			// must have been set by connect before this is called.
			if (queryType == SNIFF_QUERY) { returnString = talveFen.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TALVEFEN_SNIFF); }
			else if (queryType == REGISTER_QUERY) { returnString = talveFen.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TALVEFEN_QUERY_REGS); }
			else if (queryType == MEMORY_PROG) { returnString = talveFen.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TALVEFEN_MEMORY_PROG); }
			else if (queryType == SERIAL_NUMBER_QUERY) { returnString = talveFen.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TALVEFEN_SERIAL_NUMBER_QUERY); }
			else if (queryType == CHECKSUM_QUERY) { returnString = talveFen.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TALVEFEN_CHECKSUM_QUERY); }
			else { returnString = talveFen.sendAndReceiveData(commandString, ImportantConstants.TIMEOUT_TALVEFEN_ERASE_FILE_SECTOR); }			
			// Add a pause, if required, to allow extra time afer completing the transmission.
			if (queryType != MEMORY_PROG) {
				if (ImportantConstants.WAIT_AFTER_TALVEFEN_SEND_AND_RECEIVES > 0) { try { Thread.sleep(ImportantConstants.WAIT_AFTER_TALVEFEN_SEND_AND_RECEIVES); } catch (Exception e) {} }
			}
		}
		// For the non-COM-port transports, the reply is echoed after an "@" tag, or as
		// "<Timeout>", matching the command echo written at the start of this method.
		if (UserPreferences.getHyperTerminalOn() == true && UserPreferences.getComPortIsSelectedByDefault() == false) {
			if (returnString != "Timeout") {
				MainFrame.hyperTerminalTextArea.append("@" + returnString + "\n");
			}
			else {
				MainFrame.hyperTerminalTextArea.append("<Timeout>\n");
			}
		}
		// The returned value therefore always either starts with "999" or equals "Timeout": for
		// example a reply of "999A" passes through unchanged, while "ERR" or the empty string
		// becomes "Timeout".
		if (returnString.startsWith("999") == false && returnString != "Timeout") {
			returnString = "Timeout";
		}
        return returnString;
    }	
		
	// This function closes all communication connections.
	public static synchronized void closeConnections() {
		// The COM port is closed without any check, and the buttons are then reset to the
		// disconnected state even if nothing was open.
		ComPort.closeConnection();
		if (UserPreferences.getHyperTerminalOn() == true && UserPreferences.getComPortIsSelectedByDefault() == false) {
		}
		MainFrame.hyperTerminalConnectButton.setEnabled(true);
		MainFrame.hyperTerminalDisconnectButton.setEnabled(false);
		// Each remaining link is closed only if its field is set; setting the field to null
		// afterwards makes the next connect reopen the TCP/IP link and create fresh USB, PritaNo
		// and TALVEFEN instances.
		if (lAN != null) {
			LAN.closeConnections();
			lAN = null;
		}
		if (uSB != null) { // close Generic USB Driver Interface device if already connected
			USB.disposeHandle();
			// Unlike connect, which keeps the instance after disposing its handle, this path drops
			// it, so sendData on USB will fail until connect runs again.
			uSB = null;
		}
		if (pritaNo != null) { // close Generic PritaNo Driver Interface device if already connected
			PritaNo.disposeHandle();
			pritaNo = null;
		}		
		if (talveFen != null) { // close Generic TALVEFEN Driver Interface device if already connected
			TALVEFEN.disposeHandle();
			talveFen = null;
		}
	}
}
