/*
 * Runs a modal logic analyzer dialog. createDialogWindow builds its widgets once and reconnects,
 * and refreshWindow fills them from the COM8002 registers. Ok and Apply both call execute, which
 * validates the fields and then writes the settings, starts a capture or starts a download.
 * Capture polling and file saving continue inside SwingWorker objects. All register traffic passes
 * through queryRegister and writeToRegister. Each query leaves its reply in shared static fields
 * that the caller reads right after a successful call. finish either closes the dialog (Ok) or
 * re-reads the registers (Apply).
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

// Logic analyzer functions of a COM8002 (High-Speed Data Acquisition) behind a COM500x network interface:
// capture into the COM8002 memory, then download the captured bytes to a file (LAsaveFile).
// COM8002 registers: 00-03 capture start address, 04-07 capture window length, 08-11 download start address,
// 12-15 download length (all LSB first), 16 control (bits 3..1: 001 capture, 011 download, 101 stop), 17 AGC gain.
// Status registers: GSR19-22 capture write pointer (LSB first), GSR27 bit0 = capture complete.
class LogicAnalyzer {
//===============================================global variables============================================================================
	public static String NetworkInterfaceType = "None";
	/**
	 * This is 268,435,424, which is 32 bytes below 256 MiB. Every address and length field is
	 * capped at it, and so is each start plus length sum.
	 */
	private static final int lastAllowedAddress = 256*1024*1024-32;
	/**
	 * Each queryRegister call sets these: the full reply, and its value as two hex digits and as
	 * an eight-character binary string. The last two hold the three-character COM500x and COM8002
	 * addresses.
	 */
	private static String responseFromBlock, regValueBinary, regValueHex, com500xaddressString, com8002addressString;
	/**
	 * The dialog is created once and only hidden, never disposed, so the widgets keep their values
	 * between openings.
	 */
	private static JDialog dialogWindow = null;
	private static JPanel mainPanel;

	private static AddressTextFieldPanel startCaptureAddressPanel, captureWindowLengthPanel, startDownloadAddressPanel, downloadWindowLengthPanel;
	private static DecOrHexTextFieldPanel agcGainPanel;
	private static JTextField browseFileTextfield;
	private static JComboBox downloadFileFormatCombo, actionCombo;
	private static FileChooser fileChooser;

	private static ModalProgressMonitor progressMonitor;
	private static SwingWorker worker;
	/**
	 * This is true after Ok and false after Apply; finish reads it and then resets it.
	 */
	private static boolean theUserPressedOk = false;

	/**
	 * addresses holds the COM500x address in characters 0-2 and the COM8002 address in 3-5; for
	 * example 001002 gives 001 and 002. The connection is opened on every call, but the widgets
	 * are built only on the first. Any exception from connect is dropped here.
	 */
	public static void createDialogWindow(String addresses) {
		com500xaddressString = addresses.substring(0, 3);
		com8002addressString = addresses.substring(3, 6);
		try {
			ComPortAndLAN.connect();
		} catch (Exception ex) {
		}

		if (dialogWindow == null) {
			dialogWindow = new JDialog(MainFrame.mainFrame, "Logic Analyzer Functions", true);
			dialogWindow.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);

			mainPanel = new JPanel();
			mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			dialogWindow.getContentPane().add(mainPanel);

			JPanel capturePanel = new JPanel();
			capturePanel.setBorder(new TitledBorder(new EtchedBorder(), "Capture"));
			capturePanel.setLayout(new GridLayout(3,2));
			mainPanel.add(capturePanel);

			JPanel downloadPanel = new JPanel();
			downloadPanel.setBorder(new TitledBorder(new EtchedBorder(), "Download to File"));
			downloadPanel.setLayout(new GridLayout(4,2));
			mainPanel.add(downloadPanel);

			JPanel otherPanel = new JPanel();
			otherPanel.setBorder(new TitledBorder(new EtchedBorder()));
			otherPanel.setLayout(new GridLayout(1,2));
			mainPanel.add(otherPanel);

			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,10));
			mainPanel.add(buttonPanel,BorderLayout.SOUTH);

//	capturePanel.add:
//=======================================================================================================
			capturePanel.add(new JLabel("Start Capture Address"));
			// The last argument is the stored hex-or-decimal choice, which storeUserPreferences
			// saves again from hexIsSelected.
			startCaptureAddressPanel = new AddressTextFieldPanel(0, lastAllowedAddress, dialogWindow, UserPreferences.getLAstartUploadAddressHex());
			capturePanel.add(startCaptureAddressPanel);

			capturePanel.add(new JLabel("Capture Window Length (Bytes)"));
			// Window lengths range from 32 bytes (8*4) up to lastAllowedAddress.
			captureWindowLengthPanel = new AddressTextFieldPanel(8*4, lastAllowedAddress, dialogWindow, UserPreferences.getLAuploadWindowLengthHex());
			capturePanel.add(captureWindowLengthPanel);

			capturePanel.add(new JLabel("AGC Gain"));
			agcGainPanel = new DecOrHexTextFieldPanel(0, 255, dialogWindow, UserPreferences.getLAAgcGainInHexIsPreferred());
			capturePanel.add(agcGainPanel);

//	downloadPanel.add:
//=======================================================================================================
			downloadPanel.add(new JLabel("Download File"));

			JPanel browseFilePanel = new JPanel();
			browseFilePanel.setLayout(new BorderLayout());
			downloadPanel.add(browseFilePanel);

			browseFileTextfield = new JTextField(14);
			browseFileTextfield.setHorizontalAlignment(SwingConstants.RIGHT);
			browseFilePanel.add(browseFileTextfield, BorderLayout.WEST);
			// The field opens on the stored value, which storeUserPreferences sets to this field's
			// full text.
			browseFileTextfield.setText(UserPreferences.getLAdefaultDownloadFileDir());

			JButton browseFileButton = new JButton("  ...  ");
			browseFileButton.setFont(new Font("arial", Font.BOLD, 12));
			browseFileButton.setToolTipText("Browse");
			browseFileButton.setFocusPainted(false);
			browseFileButton.setMargin(new Insets(0,0,0,0));
			browseFilePanel.add(browseFileButton, BorderLayout.EAST);
			browseFileButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if (fileChooser == null) {
						// Only the chosen path is used from the chooser; the download format
						// always comes from the combo below.
						fileChooser = new FileChooser(new String[] {"bin", "prn", "txt"}, new String[] {"Binary files", "Decimal number files", "Text files"}, "Save");
					}
					fileChooser.setCurrentDirectory(new File(UserPreferences.getLAdefaultDownloadFileDir()));
					if (fileChooser.showSaveDialog(dialogWindow) == JFileChooser.APPROVE_OPTION) {
						browseFileTextfield.setText(fileChooser.getSelectedFile().getAbsolutePath());
					}
				}
			});

			downloadPanel.add(new JLabel("Download File Format"));
			downloadFileFormatCombo = new JComboBox(new String[] {"Binary file", "Decimal values, range 0-255"});
			downloadPanel.add(downloadFileFormatCombo);
			// These item strings are compared again in storeUserPreferences and passed to
			// LAsaveFile, so the texts must match exactly.
			if (UserPreferences.getLAdownloadFileDecimalIsPreferred()) {downloadFileFormatCombo.setSelectedItem("Decimal values, range 0-255");}
			else {downloadFileFormatCombo.setSelectedItem("Binary file");}

			downloadPanel.add(new JLabel("Start Download Address"));
			startDownloadAddressPanel = new AddressTextFieldPanel(0, lastAllowedAddress, dialogWindow, UserPreferences.getLAstartDownloadAddressHex());
			downloadPanel.add(startDownloadAddressPanel);

			downloadPanel.add(new JLabel("Download Window Length (Bytes)"));
			downloadWindowLengthPanel = new AddressTextFieldPanel(8*4, lastAllowedAddress, dialogWindow, UserPreferences.getLAdownloadWindowLengthHex());
			downloadPanel.add(downloadWindowLengthPanel);

//	otherPanel.add:
//=======================================================================================================
			otherPanel.add(new JLabel("Action"));
			// refreshWindow and execute select and test these three entries by their exact text.
			actionCombo = new JComboBox(new String[] {"None", "Start Capture", "Start Download"});
			otherPanel.add(actionCombo);

//	buttonPanel.add:
//=======================================================================================================
			int horizButtonSize = (int)(5.88235294 * 12.5);
			JButton okButton = new JButton("Ok");
			okButton.setPreferredSize(new Dimension(horizButtonSize, 30));
			buttonPanel.add(okButton);
			okButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Ok and Apply run the same execute; only this flag changes what finish does
					// afterwards.
					theUserPressedOk = true;
					execute();
				}
			});

			JButton applyButton = new JButton("Apply");
			applyButton.setPreferredSize(new Dimension(horizButtonSize, 30));
			buttonPanel.add(applyButton);
			applyButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					theUserPressedOk = false;
					execute();
				}
			});

			JButton cancelButton = new JButton("Cancel");
			cancelButton.setPreferredSize(new Dimension(horizButtonSize, 30));
			buttonPanel.add(cancelButton);
			cancelButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Cancel releases the connection opened by createDialogWindow and writes no
					// registers.
					ComPortAndLAN.closeConnections();
					dialogWindow.hide();
				}
			});

//layout and placement of the dialog window:
//=======================================================================================================
			dialogWindow.pack();
			dialogWindow.setResizable(false);
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			// This centres the dialog on the screen.
			dialogWindow.setLocation((int)((d.getWidth() - dialogWindow.getWidth())/2), (int)((d.getHeight() - dialogWindow.getHeight())/2));
		}
	}


	/**
	 * show() on a modal dialog blocks its caller until the dialog is hidden; here that call is
	 * made from the worker's construct.
	 */
	public static void showDialog() {
		final SwingWorker swingWorker = new SwingWorker() {
			public Object construct() {
				dialogWindow.show();
				return "";
			}
		};
		swingWorker.start();
	}


	/**
	 * Reads COM8002 registers 00 to 17 in order and stops at the first failed query. Each failure
	 * shows its own dialog, and the method returns 0 or -1.
	 */
	public static int refreshWindow(Window parentWindow) {
		int returnValue = 0;
		String tempString = "";

		for (int registerNo = 0; registerNo <= 17 && returnValue >= 0; registerNo++) {
			returnValue = queryRegister(com8002addressString, MiscUsefulMethods.zeroPadNumber(registerNo, 2), "GRG", parentWindow, true);
			if (returnValue >= 0) {
				//registers 00-15 hold four addresses/lengths, LSB first
				tempString = (registerNo % 4 == 0) ? regValueHex : regValueHex + tempString;
				switch (registerNo) {
					// Values above lastAllowedAddress are clamped before display, so 12345678 hex
					// is shown as 268,435,424.
					case  3: startCaptureAddressPanel.setText((int)Math.min(Long.parseLong(tempString, 16), lastAllowedAddress)); break;
					case  7: captureWindowLengthPanel.setText((int)Math.min(Long.parseLong(tempString, 16), lastAllowedAddress)); break;
					case 11: startDownloadAddressPanel.setText((int)Math.min(Long.parseLong(tempString, 16), lastAllowedAddress)); break;
					case 15: downloadWindowLengthPanel.setText((int)Math.min(Long.parseLong(tempString, 16), lastAllowedAddress)); break;
					// Characters 4 to 6 of the MSB-first binary string are control bits 3..1. 001
					// shows Start Capture and 011 shows Start Download; anything else, such as 101
					// (stop), shows None.
					case 16: if (regValueBinary.substring(4, 7).equals("001")) {actionCombo.setSelectedItem("Start Capture");}
							 else if (regValueBinary.substring(4, 7).equals("011")) {actionCombo.setSelectedItem("Start Download");}
							 else {actionCombo.setSelectedItem("None");}
							 break;
					case 17: agcGainPanel.setText(Integer.parseInt(regValueHex, 16)); break;
					default: break;
				}
			}
		}
		return returnValue;
	}


	/**
	 * Each check runs only if every earlier one passed, so at most one problem is reported per
	 * press.
	 */
	private static void execute() {
		boolean someError = false;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";

		if (!startCaptureAddressPanel.validateTextfield(true)) {someError = true;}
		if (!someError && !captureWindowLengthPanel.validateTextfield(true)) {someError = true;}
		if (!someError && !agcGainPanel.validateTextfield(true)) {someError = true;}
		if (!someError && !startDownloadAddressPanel.validateTextfield(true)) {someError = true;}
		if (!someError && !downloadWindowLengthPanel.validateTextfield(true)) {someError = true;}
		// For example, start 268,435,000 and length 1,000 exceed the limit, so the length field is
		// reset to 424, the largest length that fits.
		if (!someError && (captureWindowLengthPanel.getTextfieldValueInDec() + startCaptureAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
			someError = true;
			captureWindowLengthPanel.setText(lastAllowedAddress - startCaptureAddressPanel.getTextfieldValueInDec());
			errorDialogTitle = "Invalid Range";
			messageToBeDisplayedRaw = "Invalid capture window length. The sum of the start capture address and the capture window length must not exceed " +
				lastAllowedAddress + ".";
		}
		if (!someError && (downloadWindowLengthPanel.getTextfieldValueInDec() + startDownloadAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
			someError = true;
			downloadWindowLengthPanel.setText(lastAllowedAddress - startDownloadAddressPanel.getTextfieldValueInDec());
			errorDialogTitle = "Invalid Range";
			messageToBeDisplayedRaw = "Invalid download window length. The sum of the start download address and the download window length must not exceed " +
				lastAllowedAddress + ".";
		}
		if (!someError && actionCombo.getSelectedItem().equals("Start Download")) {
			// A download needs a non-empty path that is not an existing folder, plus TCP/IP or USB
			// as the default link.
			if (browseFileTextfield.getText().trim().length() == 0 || new File(browseFileTextfield.getText()).isDirectory()) {
				someError = true;
				errorDialogTitle = "Download File Missing";
				messageToBeDisplayedRaw = "Please choose the file in which the downloaded data is to be saved.";
			} else if (!UserPreferences.getTCPIPIsSelectedByDefault() && !UserPreferences.getUSBIsSelectedByDefault()) {
				someError = true;
				errorDialogTitle = "No High-Speed Connection";
				messageToBeDisplayedRaw = "The " + NetworkInterfaceType +
					" delivers the captured data over TCP/IP or USB only. Please choose one of them in the Communication Setup.";
			}
		}

		// Field validation failures set no message in this method, so no second dialog is opened
		// for them here.
		if (someError && messageToBeDisplayedRaw.length() > 0) {
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[] {"Ok"},
				true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, dialogWindow);
		}
		if (!someError) {
			storeUserPreferences();
			// None only writes the settings; capture and download also write them as their first
			// step.
			if (actionCombo.getSelectedItem().equals("Start Capture")) {startCapture();}
			else if (actionCombo.getSelectedItem().equals("Start Download")) {startDownload();}
			else if (writeSettings() >= 0) {finish();}
		}
	}


	//Stops whatever the COM8002 is doing and writes the capture and download windows and the AGC gain.
	private static int writeSettings() {
		// Register 16 is set to 00001010 (bits 3..1 = 101, stop) first, so the COM8002 is stopped
		// before its windows are rewritten.
		int returnValue = writeToRegister(com8002addressString, "16", "00001010");
		String[] valuesInHex = {startCaptureAddressPanel.getTextfieldValueInHex(8), captureWindowLengthPanel.getTextfieldValueInHex(8),
			startDownloadAddressPanel.getTextfieldValueInHex(8), downloadWindowLengthPanel.getTextfieldValueInHex(8)};
		for (int registerNo = 0; registerNo <= 15 && returnValue >= 0; registerNo++) {
			// Field n/4 is split into bytes, LSB first: a capture start of 12345678 hex puts 78 in
			// register 00, 56 in 01, 34 in 02 and 12 in 03.
			returnValue = writeToRegister(com8002addressString, MiscUsefulMethods.zeroPadNumber(registerNo, 2),
				valuesInHex[registerNo / 4].substring(6 - 2*(registerNo % 4), 8 - 2*(registerNo % 4)));
		}
		// This is reached only if all sixteen window writes succeeded; the gain is sent as two hex
		// digits.
		if (returnValue >= 0) {returnValue = writeToRegister(com8002addressString, "17", agcGainPanel.getTextfieldValueInHex(2));}
		return returnValue;
	}


	private static void startCapture() {
		int returnValue = writeSettings();
		// These are copied into finals so the worker can use them after this method has returned.
		final int captureStartAddress = startCaptureAddressPanel.getTextfieldValueInDec();
		final int captureWindowLength = captureWindowLengthPanel.getTextfieldValueInDec();

		// 00000010 sets bits 3..1 to 001, which starts the capture.
		if (returnValue >= 0) {returnValue = writeToRegister(com8002addressString, "16", "00000010");}
		if (returnValue >= 0) {
			progressMonitor = new ModalProgressMonitor(false, dialogWindow, "Capture in Progress...",
				"Number of bytes captured so far: 0                          ", true, 0, 100);
			worker = new SwingWorker() {
				public Object construct() {
					int returnValue = 0;
					boolean captureIsComplete = false;
					// Polling waits until the monitor is on screen, so isCanceled reflects the
					// dialog the user can see.
					while (!progressMonitor.isShowing()) {
						try {Thread.sleep(10);} catch (Exception ex) {}
					}
					while (returnValue >= 0 && !captureIsComplete && !progressMonitor.isCanceled()) {
						try {
							Thread.sleep(500); //ms
						} catch (Exception ex) {}
						// On a failed read queryWritePointer returns -1, which is below any start
						// address, so the progress display is left unchanged for that round.
						int currWritePointAddressInt = queryWritePointer();
						if (currWritePointAddressInt >= captureStartAddress) {
							// With start 1000, length 4000 and write pointer 2000, the progress is
							// 1000*100/4000 = 25 and the message shows 1000 bytes.
							progressMonitor.setProgress(Math.round(((float)(currWritePointAddressInt - captureStartAddress)*100)/captureWindowLength));
							progressMonitor.setMessage("Number of bytes captured so far: " + (currWritePointAddressInt - captureStartAddress));
						}
						// A failed status query ends the loop with a negative result and shows an
						// error. Bit 0 of GSR27 is the last character of the binary string.
						returnValue = queryRegister(com8002addressString, "27", "GSR", dialogWindow, true);
						if (returnValue >= 0) {captureIsComplete = regValueBinary.charAt(7) == '1';}
					}
					// A cancel that arrives after the capture completed is still treated as
					// completed.
					boolean captureWasCancelled = progressMonitor.isCanceled() && !captureIsComplete;
					try {
						progressMonitor.dispose();
					} catch (Exception ex) {}

					if (captureWasCancelled) {
						// A cancelled capture is stopped with the same pattern that writeSettings
						// uses.
						returnValue = writeToRegister(com8002addressString, "16", "00001010");
						MultiPurposeDialog.createMultiPurposeDialog(true, "Capture Cancelled", "Capture cancelled by user.", true, new String[] {"Ok"},
							true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, dialogWindow);
					} else if (returnValue >= 0) {
						MultiPurposeDialog.createMultiPurposeDialog(true, "Capture Completed", MiscUsefulMethods.putInLineBreaks(
							captureWindowLength + " bytes were captured from start address " + captureStartAddress + ".", 40), true, new String[] {"Ok"},
							true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, dialogWindow);
					}
					// The result is returned as a string, and finished parses it back to decide on
					// finish.
					return "" + returnValue;
				}
				public void finished() {
					// finish runs only for a non-negative result.
					if (Integer.parseInt(worker.get().toString()) >= 0) {finish();}
				}
			};
			worker.start();
		}
	}


	private static void startDownload() {
		int returnValue = writeSettings();
		final int noOfBytesToReceive = downloadWindowLengthPanel.getTextfieldValueInDec();
		final String fileFormat = (String)downloadFileFormatCombo.getSelectedItem();

		// 00000110 sets bits 3..1 to 011, which starts the download.
		if (returnValue >= 0) {returnValue = writeToRegister(com8002addressString, "16", "00000110");}
		if (returnValue >= 0) {
			if (UserPreferences.getTCPIPIsSelectedByDefault()) {
				//the COM500x registers 00-03 hold the IP address the data comes from
				String ipAddress = "";
				// Each of COM500x registers 00-03 becomes one decimal part of the dotted address,
				// so 0A becomes 10.
				for (int registerNo = 0; registerNo <= 3 && returnValue >= 0; registerNo++) {
					returnValue = queryRegister(com500xaddressString, MiscUsefulMethods.zeroPadNumber(registerNo, 2), "GRG", dialogWindow, true);
					if (returnValue >= 0) {ipAddress = ipAddress + (registerNo > 0 ? "." : "") + Integer.parseInt(regValueHex, 16);}
				}
				// Port 1024 is passed together with the target file and its format.
				if (returnValue >= 0) {returnValue = LAsaveFile.connect(ipAddress, 1024, browseFileTextfield.getText(), fileFormat, dialogWindow);}
			} else {
				// Without TCP/IP this branch serves USB, the only other link execute lets through.
				returnValue = LAsaveFile.connect(browseFileTextfield.getText(), fileFormat, dialogWindow);
			}
			// If the data link could not be opened, the download is stopped again.
			if (returnValue < 0) {writeToRegister(com8002addressString, "16", "00001010");}
		}
		if (returnValue >= 0) {
			worker = new SwingWorker() {
				public Object construct() {
					// LAsaveFile is asked for exactly the download window length in bytes.
					return LAsaveFile.writeReceivedDataToFile(noOfBytesToReceive, fileFormat, dialogWindow);
				}
				public void finished() {
					// A negative save result stops the download; a non-negative one ends through
					// finish.
					if (Integer.parseInt(worker.get().toString()) >= 0) {finish();}
					else {writeToRegister(com8002addressString, "16", "00001010");}
				}
			};
			worker.start();
		}
	}


	//Everything has gone well: Ok closes the dialog, Apply shows what the COM8002 now holds.
	private static void finish() {
		// Ok releases the connection and hides the dialog; Apply keeps both and re-reads the
		// registers into the fields.
		if (theUserPressedOk) {
			ComPortAndLAN.closeConnections();
			dialogWindow.hide();
		} else {
			refreshWindow(dialogWindow);
		}
		theUserPressedOk = false;
	}


	/**
	 * Saves each field's hex-or-decimal choice, the file field text and the download format, so
	 * the next opening starts from them.
	 */
	private static void storeUserPreferences() {
		UserPreferences.setLAdefaultDownloadFileDir(browseFileTextfield.getText());
		UserPreferences.setLAdownloadFileDecimalIsPreferred(downloadFileFormatCombo.getSelectedItem().equals("Decimal values, range 0-255"));
		UserPreferences.setLAstartUploadAddressHex(startCaptureAddressPanel.hexIsSelected());
		UserPreferences.setLAuploadWindowLengthHex(captureWindowLengthPanel.hexIsSelected());
		UserPreferences.setLAstartDownloadAddressHex(startDownloadAddressPanel.hexIsSelected());
		UserPreferences.setLAdownloadWindowLengthHex(downloadWindowLengthPanel.hexIsSelected());
		UserPreferences.setLAagcGainInHexIsPreferred(agcGainPanel.hexIsSelected());
	}


	//Capture write pointer, GSR19-22 (LSB first); -1 if a query failed.
	private static int queryWritePointer() {
		// Status registers 19 to 22 hold the pointer LSB first. For example 00, 10, 00, 00 build
		// 00001000 hex, which is 4096. Its error dialogs are turned off because this runs on every
		// poll.
		String currWritePointAddress = "";
		for (int statusRegisterNo = 19; statusRegisterNo <= 22; statusRegisterNo++) {
			if (queryRegister(com8002addressString, String.valueOf(statusRegisterNo), "GSR", dialogWindow, false) < 0) {return -1;}
			currWritePointAddress = regValueHex + currWritePointAddress;
		}
		return Integer.parseInt(currWritePointAddress, 16);
	}


	private static int queryRegister(String addressString, String regString, String command, Window parentWindow, boolean displayErrorDialog) {
		int returnValue = 0;

		// For register 17 of a COM8002 at address 002 this gives @002GRG17.
		String commandString = "@" + addressString + command + regString;
		try {
			responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
			if (responseFromBlock.equalsIgnoreCase("Timeout")) {
				returnValue = -2;
			} else {
				// Characters 6 and 7 of the reply are the value, and they stay in the shared
				// fields until the next query.
				regValueHex = responseFromBlock.substring(6, 8);
				regValueBinary = MiscUsefulMethods.convHexStringToBinString(regValueHex);
			}
		} catch (Exception e) {
			returnValue = -1;
			if (displayErrorDialog) {MiscUsefulMethods.handleException(e, parentWindow);}
		}

		// Timeouts and exceptions both end as -1; displayErrorDialog only decides whether the user
		// sees a dialog.
		if (returnValue == -2) {
			returnValue = -1;
			if (displayErrorDialog) {
				MultiPurposeDialog.createMultiPurposeDialog(true, "Query Timeout", MiscUsefulMethods.putInLineBreaks("A register query resulted in a timeout.", 40), true,
					new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentWindow);
			}
		}
		return returnValue;
	}

	private static int writeToRegister(String addressString, String regString, String regValue) {
		int returnValue = 0;

		// Values longer than two characters are binary patterns such as 00001010 and are converted
		// to hex. Two-character values are sent as they are.
		if (regValue.length() > 2) {regValue = MiscUsefulMethods.convBinStringToHexString(regValue);}
		try {
			ComPortAndLAN.sendData("@" + addressString + "SRG" + regString + regValue);
		} catch (Exception e) {
			returnValue = -1;
			// Unlike queryRegister, a failed write always reports its exception through a dialog.
			MiscUsefulMethods.handleException(e, dialogWindow);
		}
		return returnValue;
	}

}// end of class
