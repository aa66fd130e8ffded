/*
 * Builds and runs a modal dialog that configures a pattern generator through text register
 * commands, uploads a pattern file into its memory and starts single or continuous downloads.
 * createDialogWindow must run first: it splits the device address string, opens the connection and
 * builds the widgets, and showDialog then displays them. Ok and Apply both call execute, which
 * validates the fields in a fixed order and dispatches to the upload, download or none path. Each
 * path writes the field values byte by byte into registers of the com8001addressString block, sets
 * the clock bit in register 22 of the com5001addressString block and writes register 19 to select
 * the action. All state, including the last query result in regValueHex and regValueBinary, lives
 * in static fields shared by every method, the background upload worker and the download timer
 * tasks.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Holds no instance state: widgets, connection addresses and query results are all static fields,
 * so one dialog exists at a time and every method works on that single set.
 */
class PatternGenerator {
//===============================================global variables============================================================================
	private static final long timeOutRegsComPG = 400;
	private static final int timeOutRegsLANPG = 6000;
	private static final boolean printOutTransmissionMessages = false;
	/**
	 * Scratch strings shared by all register calls. queryRegister leaves the last reply's two hex
	 * digits in regValueHex and their eight binary digits in regValueBinary, so a caller must read
	 * them right after its query and before the next one. lastRegContentCom8001 holds register 21
	 * of the com8001addressString block as read at the start of each action, so it can be written
	 * back after each main register 19 write.
	 */
	private static String commandString, responseFromBlock, regValueBinary, regValueHex, com5001addressString, com8001addressString,
							lastRegContentCom5001, lastRegContentCom8001;
	private static boolean supportsOneGigaByte;
	/**
	 * lastAllowedAddress is the highest value a start address plus a window length may reach.
	 * com500xReg22Content carries register 22 of the com5001addressString block from its read,
	 * through the clock-bit edit, to the write-back.
	 */
	private static int lastAllowedAddress, com500xReg22Content;
	/**
	 * Null until the first createDialogWindow and again after destroyDialogWindow; every method
	 * that touches the widgets assumes it has been built.
	 */
	private static JDialog dialogWindow = null;	
	private static JPanel mainPanel; 
	private static String[] clockOptionsString, outputFlowString;  
	private static JComboBox clockOptionsCombo, outputFlowCombo;
	
	private static JLabel downloadSpeedLabel;
	/**
	 * The speed's hex value is sliced into three bytes for registers 00-02, and refreshWindow
	 * fills the field back with setTextSpecifiedInHex.
	 */
	private static DownloadSpeedTextField downloadSpeedTextField;

	private static JLabel uploadFileLabel, uploadFileFormatLabel;
	private static JTextField browseFileTextfield;
	private static JButton browseFileButton;
	private static String[] uploadFileFormatString;
	private static JComboBox uploadFileFormatCombo;
	/**
	 * Created on the first Browse click and reused for every later one.
	 */
	private static FileChooser fileChooser;

	private static JLabel startUploadAddressLabel;
	/**
	 * The address panels are read through getTextfieldValueInDec and getTextfieldValueInHex(8),
	 * written with setText(int), and each carries a Hex/Dec numberFormatCombo that
	 * storeUserPreferences records.
	 */
	private static AddressTextFieldPanel startUploadAddressPanel;
	private static JLabel uploadWindowLengthOption;
	private static String[] uploadWindowLengthOptionString;
	private static JComboBox uploadWindowLengthOptionCombo;
	private static JLabel uploadWindowLengthLabel;
	private static AddressTextFieldPanel uploadWindowLengthPanel;
	private static JLabel startDownloadAddressLabel;
	private static AddressTextFieldPanel startDownloadAddressPanel; 
	private static JLabel downloadWindowLengthLabel;
	private static AddressTextFieldPanel downloadWindowLengthPanel;
	private static JLabel outputPinoutOptionLabel, outputWidthOptionLabel;
	private static String[] outputPinoutOptionString, outputWidthOptionString;
	private static JComboBox outputPinoutOptionCombo, outputWidthOptionCombo;

	private static String[] actionString;
	private static JComboBox actionCombo; 
	private static JLabel downloadSpeedInfoTextLabel1, downloadSpeedInfoTextLabel2;
	private static JButton okButtonPatternGen, applyButtonPatternGen, cancelButtonPatternGen;
	/**
	 * Level of bit 7 of GSR register 30 before a single download starts; startDownloadPart2 treats
	 * the download as finished once that bit reads the opposite level.
	 */
	private static boolean singleDownloadToggleIsOne = true;
	
	/**
	 * Continuous-download pane and its dialog; the timer task rewrites the pane's message while
	 * the dialog is open.
	 */
	private static JOptionPane myOptionPane;
	private static JDialog myDialog; 

	/**
	 * One timer and task pair is shared by the single and continuous downloads. Each start
	 * replaces both, and the cancel calls in startDownloadPart2 and after the continuous dialog
	 * closes stop the polling.
	 */
	private static TimerTask myTimerTask; 
	private static Timer myTimer;
	/**
	 * Address range of the running single download, used to turn the read pointer into a
	 * percentage; the end is the start plus the download window length.
	 */
	private static int startAddressSingleDownload, endAddressSingleDownload;
	/**
	 * Progress dialog for a single download. The timer task updates it, and startDownloadPart2
	 * reads isCanceled from it and disposes it.
	 */
	private static ModalProgressMonitor progressMonitor;
	/**
	 * Record which button started the action. The success tail of each path blanks and refreshes
	 * the fields for Apply, or closes the connection and hides the dialog for Ok, and then clears
	 * both flags.
	 */
	private static boolean theUserPressedApply = false;
	private static boolean theUserPressedOk = false;
	/**
	 * Background upload, kept in a field so that its finished() method can read the result through
	 * get().
	 */
	private static SwingWorker worker;
	/**
	 * Byte count handed to the file sender: -1 for Entire Upload File, otherwise the specified
	 * window length.
	 */
	private static int noOfBytesToSend;

	/**
	 * Start address for the file sender, copied from the text field before the worker starts.
	 */
	private static int uploadStartAddress;

	/**
	 * Expects at least seven characters. The first three address the com5001addressString block,
	 * the next three the com8001addressString block, and a seventh character of B in either case
	 * selects the larger limit. Example: with b, lastAllowedAddress is 1073741824 - 32 =
	 * 1073741792; with any other character it is 268435456 - 32 = 268435424, which is FFFFFE0 hex.
	 * The connection is opened on every call and any exception from it is ignored.
	 */
	public static void createDialogWindow(String addresses) {	
		com5001addressString = addresses.substring(0, 3); 
		com8001addressString = addresses.substring(3, 6); 
		if (addresses.substring(6, 7).equalsIgnoreCase("B")) {
			supportsOneGigaByte = true;
			lastAllowedAddress = 1024*1024*1024-32;
		} else {
			supportsOneGigaByte = false;
			lastAllowedAddress = 256*1024*1024-32;
		}
		try {
			ComPortAndLAN.connect();
		} catch (Exception ex) {
		}
		
		// Widgets and listeners are built only while dialogWindow is null; later calls reuse the
		// existing ones as built here.
		if (dialogWindow == null) {
			// Modal, with the main frame as owner. Closing with X only hides the dialog, so the
			// widgets and their contents survive until destroyDialogWindow.
			dialogWindow = new JDialog(MainFrame.mainFrame, "Pattern Generator Functions", true);
			dialogWindow.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE); 
				
	   		// Panels stack vertically in add order: upload, spacer, download, spacer, other
	   		// options, footnote text, buttons. Each grid's row count equals the number of label
	   		// and field pairs added to it: five for upload, six for download and two for the
	   		// others.
	   		mainPanel = new JPanel();
			mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
	   		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));			
   	 		dialogWindow.getContentPane().add(mainPanel);

			JPanel uploadPanel = new JPanel(); 
			uploadPanel.setBorder(new TitledBorder(new EtchedBorder()));
   			uploadPanel.setLayout(new GridLayout(5,2)); 
	   		mainPanel.add(uploadPanel);
	   		
			JPanel takeUpSpacePanel1 = new JPanel(); 
			takeUpSpacePanel1.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
   	 		mainPanel.add(takeUpSpacePanel1);

	   		JPanel downloadPanel = new JPanel(); 
			downloadPanel.setBorder(new TitledBorder(new EtchedBorder()));
   			downloadPanel.setLayout(new GridLayout(6,2)); 
	   		mainPanel.add(downloadPanel);
	   		
			JPanel takeUpSpacePanel2 = new JPanel(); 
			takeUpSpacePanel2.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
   	 		mainPanel.add(takeUpSpacePanel2);

	   		JPanel otherPanel = new JPanel(); 
			otherPanel.setBorder(new TitledBorder(new EtchedBorder()));
   			otherPanel.setLayout(new GridLayout(2,2)); 
	   		mainPanel.add(otherPanel);

	   		JPanel textPanel = new JPanel(); 
			textPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
   			textPanel.setLayout(new GridLayout(2,0)); 
	   		mainPanel.add(textPanel);

	   		JPanel buttonPanel = new JPanel();
   			buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,10));  
	   		mainPanel.add(buttonPanel,BorderLayout.SOUTH);
			
//	uploadPanel.add:
//=======================================================================================================
			uploadFileLabel = new JLabel("Upload File");
			uploadFileLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   			uploadPanel.add(uploadFileLabel); 

			JPanel browseFilePanel = new JPanel();
			browseFilePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    		browseFilePanel.setLayout(new BorderLayout()); 
	   		uploadPanel.add(browseFilePanel); 

   			// Holds the chosen upload file path. It starts with the stored default directory, and
   			// execute checks with File.isFile that it names an existing file before an upload can
   			// start.
   			browseFileTextfield = new JTextField(14); 
   			browseFileTextfield.setHorizontalAlignment(SwingConstants.RIGHT); 
	   		browseFilePanel.add(browseFileTextfield, BorderLayout.WEST); 
			browseFileTextfield.setText(UserPreferences.getPGdefaultUploadFileDir());
			
	   		browseFileButton = new JButton("  ...  "); 
	   		browseFileButton.setFont(new Font("arial", Font.BOLD, 12));
			browseFileButton.setToolTipText("Browse");          
	   		browseFileButton.setFocusPainted(false);             
	   		browseFileButton.setMargin(new Insets(0,0,0,0));     
	   		browseFilePanel.add(browseFileButton, BorderLayout.EAST);
			// Orders the extension filters so that the one matching the selected upload format is
			// listed first.
			browseFileButton.addActionListener(new ActionListener(){
	   			public void actionPerformed(ActionEvent e) {
	   				//Define file extensions and descriptions in order:
   					String[] extensions = new String[3];
   					String[] descriptions = new String[3];
   					
   					if (uploadFileFormatCombo.getSelectedItem().equals("Decimal values, range 0-255")) {
   						extensions[0] = "bin";
   						extensions[1] = "txt";
   						extensions[2] = "prn";
						
   						descriptions[0] = "Binary files";
   						descriptions[1] = "Text files";
   						descriptions[2] = "Decimal number files";
   					} else {
   						extensions[0] = "prn";
   						extensions[1] = "txt";
   						extensions[2] = "bin";
   						
   						descriptions[0] = "Decimal number files";
   						descriptions[1] = "Text files";
   						descriptions[2] = "Binary files";
   					}
					
					if (fileChooser == null) {
   						fileChooser = new FileChooser(extensions, descriptions, "Select");
					}
					
					// Each open starts in the directory stored in the preferences, not in the one
					// shown in the text field.
					fileChooser.setCurrentDirectory(new File(UserPreferences.getPGdefaultUploadFileDir()));

					int fileChooserReturnValue = fileChooser.showOpenDialog(dialogWindow);
					String fileNameIncludingFullPath = ""; 
					
					// Only an approved choice replaces the path; cancelling the chooser leaves the
					// field as it was.
					if (fileChooserReturnValue == JFileChooser.APPROVE_OPTION) {
						browseFileTextfield.setText(fileChooser.getSelectedFile().getAbsolutePath());
					}
	   			}
			});


			JLabel uploadFileFormatLabel = new JLabel("Upload File Format");
			uploadFileFormatLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   			uploadPanel.add(uploadFileFormatLabel);

   			// These two strings are compared literally in the browse listener, execute,
   			// storeUserPreferences and the upload code, so renaming an entry means changing every
   			// one of those comparisons.
   			uploadFileFormatString = new String[2]; 
   			uploadFileFormatString[0] = "Binary file";
   			uploadFileFormatString[1] = "Decimal values, range 0-255";
			uploadFileFormatCombo = new JComboBox(uploadFileFormatString);
	   		uploadPanel.add(uploadFileFormatCombo);
			// Restores the format that was chosen at the last successful execute.
			if (UserPreferences.getPGuploadFileDecimalIsPreferred()) {uploadFileFormatCombo.setSelectedItem("Decimal values, range 0-255");} 
	   		else {uploadFileFormatCombo.setSelectedItem("Binary file");}	
			uploadFileFormatCombo.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent e) {
				}
			});

   			startUploadAddressLabel = new JLabel("Start Upload Address");
   			startUploadAddressLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	   		uploadPanel.add(startUploadAddressLabel);

			// Receives 0 and lastAllowedAddress along with the stored hex preference; the
			// selection below sets the panel's format combo to match.
			startUploadAddressPanel = new AddressTextFieldPanel(0, lastAllowedAddress, dialogWindow, UserPreferences.getPGstartUploadAddressHex());
	   		uploadPanel.add(startUploadAddressPanel);
			if (UserPreferences.getPGstartUploadAddressHex()) {startUploadAddressPanel.numberFormatCombo.setSelectedItem("Hex");}
	   		else {startUploadAddressPanel.numberFormatCombo.setSelectedItem("Dec");}

			// When the start address loses focus, a Specified upload length is shortened so that
			// start + length stays within lastAllowedAddress. Example with the limit 268435424: a
			// start of 268435000 and a length of 1000 sum to 268436000, so the length becomes 424.
			startUploadAddressPanel.textField.addFocusListener(new FocusListener(){
    			public void focusGained(FocusEvent e) {
				}
    			public void focusLost(FocusEvent e) {
					if (uploadWindowLengthOptionCombo.getSelectedItem().equals("Specified")) {
						if ((uploadWindowLengthPanel.getTextfieldValueInDec() + startUploadAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
							uploadWindowLengthPanel.setText(lastAllowedAddress - startUploadAddressPanel.getTextfieldValueInDec());
						}
					}
				}
    		});

			
			JLabel uploadWindowLengthOption = new JLabel("Upload Window Length Option");
			uploadWindowLengthOption.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			uploadPanel.add(uploadWindowLengthOption);

   			uploadWindowLengthOptionString = new String[2]; 
   			uploadWindowLengthOptionString[0] = "Entire Upload File";
   			uploadWindowLengthOptionString[1] = "Specified";
			uploadWindowLengthOptionCombo = new JComboBox(uploadWindowLengthOptionString);
	   		uploadPanel.add(uploadWindowLengthOptionCombo);
			if (UserPreferences.getPGuploadFileLengthIsPreferred()) {uploadWindowLengthOptionCombo.setSelectedItem("Entire Upload File");}
	   		else {uploadWindowLengthOptionCombo.setSelectedItem("Specified");}
			// Enables the length field only for Specified, and when the field is switched on it
			// applies the same clamp as the focus listeners.
			uploadWindowLengthOptionCombo.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent e) {
					if (uploadWindowLengthOptionCombo.getSelectedItem().equals("Specified")) {
						uploadWindowLengthPanel.setEnabled(true);
						uploadWindowLengthLabel.setEnabled(true);
						if ((uploadWindowLengthPanel.getTextfieldValueInDec() + startUploadAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
							uploadWindowLengthPanel.setText(lastAllowedAddress - startUploadAddressPanel.getTextfieldValueInDec());
						}
					} else {
						uploadWindowLengthPanel.setEnabled(false);
						uploadWindowLengthLabel.setEnabled(false);
					}
				}
			});

			uploadWindowLengthLabel = new JLabel("Upload Window Length (Bytes)");
			uploadWindowLengthLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   			uploadPanel.add(uploadWindowLengthLabel);

   			// Receives 8*4 = 32 and lastAllowedAddress as its first two arguments, as the download
   			// length panel does.
   			uploadWindowLengthPanel = new AddressTextFieldPanel(8*4, lastAllowedAddress, dialogWindow, UserPreferences.getPGuploadWindowLengthHex());
			uploadPanel.add(uploadWindowLengthPanel);
			if (UserPreferences.getPGuploadWindowLengthHex()) {uploadWindowLengthPanel.numberFormatCombo.setSelectedItem("Hex");}
			else {uploadWindowLengthPanel.numberFormatCombo.setSelectedItem("Dec");}
			// The combo's listener was added after the initial selection, and this panel did not
			// exist at that point, so the starting enabled state is applied here.
			if (uploadWindowLengthOptionCombo.getSelectedItem().equals("Specified")) {
				uploadWindowLengthPanel.setEnabled(true);
				uploadWindowLengthLabel.setEnabled(true);
			} else {
				uploadWindowLengthPanel.setEnabled(false);
				uploadWindowLengthLabel.setEnabled(false);
			}

			// Same clamp as on the start address, run when the length field loses focus and only
			// while Specified is selected.
			uploadWindowLengthPanel.textField.addFocusListener(new FocusListener(){
	    		public void focusGained(FocusEvent e) {
				}
    			public void focusLost(FocusEvent e) {
					if (uploadWindowLengthOptionCombo.getSelectedItem().equals("Specified")) {
						if ((uploadWindowLengthPanel.getTextfieldValueInDec() + startUploadAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
							uploadWindowLengthPanel.setText(lastAllowedAddress - startUploadAddressPanel.getTextfieldValueInDec());
						}
					}
				}
    		});

//	downloadPanel.add:
//=======================================================================================================
			startDownloadAddressLabel = new JLabel("Start Download Address");
			startDownloadAddressLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			downloadPanel.add(startDownloadAddressLabel);

			startDownloadAddressPanel = new AddressTextFieldPanel(0, lastAllowedAddress, dialogWindow, UserPreferences.getPGstartDownloadAddressHex());
			downloadPanel.add(startDownloadAddressPanel);
			if (UserPreferences.getPGstartDownloadAddressHex()) {startDownloadAddressPanel.numberFormatCombo.setSelectedItem("Hex");}
			else {startDownloadAddressPanel.numberFormatCombo.setSelectedItem("Dec");}

			// The download pair has no option combo, so the download length is clamped to
			// lastAllowedAddress minus the start whenever either field loses focus.
			startDownloadAddressPanel.textField.addFocusListener(new FocusListener(){
    			public void focusGained(FocusEvent e) {
				}
    			public void focusLost(FocusEvent e) {
					if ((downloadWindowLengthPanel.getTextfieldValueInDec() + startDownloadAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
						downloadWindowLengthPanel.setText(lastAllowedAddress - startDownloadAddressPanel.getTextfieldValueInDec());
					}
				}
    		});
	
			downloadWindowLengthLabel = new JLabel("Download Window Length (Bytes)");
			downloadWindowLengthLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			downloadPanel.add(downloadWindowLengthLabel);

			downloadWindowLengthPanel = new AddressTextFieldPanel(8*4, lastAllowedAddress, dialogWindow, UserPreferences.getPGdownloadWindowLengthHex());
			downloadPanel.add(downloadWindowLengthPanel);
			if (UserPreferences.getPGdownloadWindowLengthHex()) {downloadWindowLengthPanel.numberFormatCombo.setSelectedItem("Hex");}
			else {downloadWindowLengthPanel.numberFormatCombo.setSelectedItem("Dec");}

			downloadWindowLengthPanel.textField.addFocusListener(new FocusListener(){
    			public void focusGained(FocusEvent e) {
				}
    			public void focusLost(FocusEvent e) {
					if ((downloadWindowLengthPanel.getTextfieldValueInDec() + startDownloadAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
						downloadWindowLengthPanel.setText(lastAllowedAddress - startDownloadAddressPanel.getTextfieldValueInDec());
					}
				}
    		});

			JLabel outputFlowLabel = new JLabel("Output Flow");
			outputFlowLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   			downloadPanel.add(outputFlowLabel);

   			outputFlowString = new String[2]; 
   			outputFlowString[0] = "Data Pushed";
   			outputFlowString[1] = "Data Pulled";
			outputFlowCombo = new JComboBox(outputFlowString);
			downloadPanel.add(outputFlowCombo);
			// The speed field and its label are enabled only while Data Pushed is selected;
			// refreshWindow applies the same rule after reading register 19.
			outputFlowCombo.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent e) {
					if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
						downloadSpeedTextField.setEnabled(true);
						downloadSpeedLabel.setEnabled(true);
					} else { //data pulled
						downloadSpeedTextField.setEnabled(false);
						downloadSpeedLabel.setEnabled(false);
					}
				}
			});

			downloadSpeedLabel = new JLabel("Download Speed (Hz)");
			downloadSpeedLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			downloadPanel.add(downloadSpeedLabel);

			// The listener above runs only on later changes, so the initial state is set here from
			// the first item, Data Pushed, which is selected by default.
			downloadSpeedTextField = new DownloadSpeedTextField(dialogWindow); 
			downloadPanel.add(downloadSpeedTextField);
			if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
				downloadSpeedTextField.setEnabled(true);
				downloadSpeedLabel.setEnabled(true);
			} else { //data pulled
				downloadSpeedTextField.setEnabled(false);
				downloadSpeedLabel.setEnabled(false);
			}

			outputPinoutOptionLabel = new JLabel("Output Pinout Option");
			outputPinoutOptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			downloadPanel.add(outputPinoutOptionLabel);

   			// execute and the register 20 encoding compare these three strings literally; the
   			// first maps to pinout code 000, the second to 001 and the third to 010.
   			outputPinoutOptionString = new String[3]; 
   			outputPinoutOptionString[0] = "Most Common VelnoTor";
   			outputPinoutOptionString[1] = "COM-4004 VelnoTor";
   			outputPinoutOptionString[2] = "COM-7001 VelnoTor";
			outputPinoutOptionCombo = new JComboBox(outputPinoutOptionString);
			downloadPanel.add(outputPinoutOptionCombo);
			// Rebuilds the width list for the new pinout and forces the flow that pinout needs.
			// The first option offers widths 1, 2, 4, 8, 16 and 20. The second offers 1, 2, 8 and
			// 14 and selects Data Pushed. The third offers only 1 and selects Data Pulled. The
			// previous width is kept when the new list still contains it; otherwise a blank entry
			// is added and selected, which execute rejects. Example: width 16 under the first
			// option becomes blank after switching to the second.
			outputPinoutOptionCombo.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent e) {
					// Captured before removeAllItems, which would otherwise discard the current
					// choice.
					String chosenItem = (String)outputWidthOptionCombo.getSelectedItem();
					outputWidthOptionCombo.removeAllItems();
    				if (outputPinoutOptionCombo.getSelectedItem().equals("Most Common VelnoTor")) {
						outputWidthOptionCombo.addItem("1");
						outputWidthOptionCombo.addItem("2");
						outputWidthOptionCombo.addItem("4");
						outputWidthOptionCombo.addItem("8");
						outputWidthOptionCombo.addItem("16");
						outputWidthOptionCombo.addItem("20");
					} else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor")) {
						outputWidthOptionCombo.addItem("1");
						outputWidthOptionCombo.addItem("2");
						outputWidthOptionCombo.addItem("8");
						outputWidthOptionCombo.addItem("14");
						outputFlowCombo.setSelectedItem("Data Pushed");		
					} else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-7001 VelnoTor")) {
						outputWidthOptionCombo.addItem("1");
						outputFlowCombo.setSelectedItem("Data Pulled");	
					} 
					//Then, restore the last value if the combobox contains that value:
					boolean foundChosenItem = false;
					for (int i = 0; i < outputWidthOptionCombo.getItemCount(); i++) {
						if (outputWidthOptionCombo.getItemAt(i).equals(chosenItem)) {
							outputWidthOptionCombo.setSelectedIndex(i);
							foundChosenItem = true;
						}
					}
					//if we could not find the chosenItem, select an empty item
					if (!foundChosenItem) {
						outputWidthOptionCombo.addItem("");
						outputWidthOptionCombo.setSelectedItem("");
					}
				}
			});
			// On focus, removes the blank entry that the Apply reset or an unknown pinout code in
			// refreshWindow leaves, so the blank lasts only until the user touches the combo.
			outputPinoutOptionCombo.addFocusListener(new FocusListener(){
    			public void focusGained(FocusEvent e) {
					outputPinoutOptionCombo.removeItem("");
				}
    			public void focusLost(FocusEvent e) {
				}
    		});

			outputWidthOptionLabel = new JLabel("Output Width Option");
			outputWidthOptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			downloadPanel.add(outputWidthOptionLabel);

   			// The initial list matches the first pinout option, which is selected by default.
   			outputWidthOptionString = new String[6]; 
   			outputWidthOptionString[0] = "1";
   			outputWidthOptionString[1] = "2";
   			outputWidthOptionString[2] = "4";
   			outputWidthOptionString[3] = "8";
			outputWidthOptionString[4] = "16";
			outputWidthOptionString[5] = "20";
			outputWidthOptionCombo = new JComboBox(outputWidthOptionString);
			downloadPanel.add(outputWidthOptionCombo);
			// Selecting a width rebuilds the list from the current pinout and then reselects the
			// same entry. As a result, a blank added earlier is dropped unless the blank itself
			// was the entry chosen.
			outputWidthOptionCombo.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent e) {
					String chosenItem = (String)outputWidthOptionCombo.getSelectedItem();
					outputWidthOptionCombo.removeAllItems();
    				if (outputPinoutOptionCombo.getSelectedItem().equals("Most Common VelnoTor")) {
						outputWidthOptionCombo.addItem("1");
						outputWidthOptionCombo.addItem("2");
						outputWidthOptionCombo.addItem("4");
						outputWidthOptionCombo.addItem("8");
						outputWidthOptionCombo.addItem("16");
						outputWidthOptionCombo.addItem("20");
					} else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor")) {
						outputWidthOptionCombo.addItem("1");
						outputWidthOptionCombo.addItem("2");
						outputWidthOptionCombo.addItem("8");
						outputWidthOptionCombo.addItem("14");
					} else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-7001 VelnoTor")) {
						outputWidthOptionCombo.addItem("1");
					} 
					//Then, restore the last value if the combobox contains that value:
					boolean foundChosenItem = false;
					for (int i = 0; i < outputWidthOptionCombo.getItemCount(); i++) {
						if (outputWidthOptionCombo.getItemAt(i).equals(chosenItem)) {
							outputWidthOptionCombo.setSelectedIndex(i);
							foundChosenItem = true;
						}
					}
					//if we could not find the chosenItem, select an empty item
					if (!foundChosenItem) {
						outputWidthOptionCombo.addItem("");
						outputWidthOptionCombo.setSelectedItem("");
					}
				}
			});
			// On focus, a list left empty by refreshWindow (which happens when its reads stop
			// before register 20) gets a 1 so there is something to pick; otherwise the blank
			// entry is removed.
			outputWidthOptionCombo.addFocusListener(new FocusListener(){
    			public void focusGained(FocusEvent e) {
					if (outputWidthOptionCombo.getItemCount() == 0) {
						outputWidthOptionCombo.addItem("1");
					} else {
						try {
							outputWidthOptionCombo.removeItem("");
						} catch (Exception ex) {
						}
					}
				}
   				public void focusLost(FocusEvent e) {
				}
  			});

//	otherPanel.add:
//=======================================================================================================
			JLabel clockLabel = new JLabel("Clock");
			clockLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   			otherPanel.add(clockLabel);

   			clockOptionsString = new String[2]; 
   			clockOptionsString[0] = "External";
   			clockOptionsString[1] = "Internal";
			clockOptionsCombo = new JComboBox(clockOptionsString);
			otherPanel.add(clockOptionsCombo);
			// For External, the speed label gets an asterisk and the two footnote lines are filled
			// in; for Internal, the footnotes are emptied. refreshWindow sets the same texts from
			// bit 0 of register 22.
			clockOptionsCombo.addActionListener(new ActionListener(){
	   			public void actionPerformed(ActionEvent e){
					if (clockOptionsCombo.getSelectedItem().equals("Internal")) {
						downloadSpeedLabel.setText("Download Speed (Hz)");
						downloadSpeedInfoTextLabel1.setText("");
						downloadSpeedInfoTextLabel2.setText("");
					} else {
						downloadSpeedLabel.setText("Download Speed*");
						downloadSpeedInfoTextLabel1.setText("* in Hz based on a 40 MHz clock. If using a different external clock");
						downloadSpeedInfoTextLabel2.setText("   frequency, adjust value proportionally.");
					}
				}
			});

			JLabel actionLabel = new JLabel("Action");
			actionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   			otherPanel.add(actionLabel);

   			// execute dispatches on these exact strings. Any other item, including the blank entry
   			// left by the Apply reset or by refreshWindow, takes the None path.
   			actionString = new String[4]; 
   			actionString[0] = "None";
   			actionString[1] = "Start Upload";
   			actionString[2] = "Start Single Download";
   			actionString[3] = "Start Continuous Download";
			actionCombo = new JComboBox(actionString);
			otherPanel.add(actionCombo);
			actionCombo.addActionListener(new ActionListener(){
    			public void actionPerformed(ActionEvent e) {
				}
			});
			// On focus, removes the blank entry that refreshWindow or the Apply reset added.
			actionCombo.addFocusListener(new FocusListener(){
    			public void focusGained(FocusEvent e) {
					actionCombo.removeItem("");
				}
    			public void focusLost(FocusEvent e) {
				}
    		});

//	textPanel.add:
//=======================================================================================================
			downloadSpeedInfoTextLabel1 = new JLabel("* in Hz based on a 40 MHz clock. If using a different external clock"); 
			downloadSpeedInfoTextLabel2 = new JLabel("  frequency, adjust value proportionally.");
			downloadSpeedInfoTextLabel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			downloadSpeedInfoTextLabel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			textPanel.add(downloadSpeedInfoTextLabel1);
			textPanel.add(downloadSpeedInfoTextLabel2);

			
//	buttonPanel.add:
//=======================================================================================================
			int horizButtonSize = (int)(5.88235294 * 12.5); 
   			okButtonPatternGen = new JButton("Ok"); 
			okButtonPatternGen.setPreferredSize(new Dimension(horizButtonSize, 30));
			buttonPanel.add(okButtonPatternGen);
			// Sets the flag before execute so that the success tail of the chosen path closes the
			// connection and hides the dialog.
			okButtonPatternGen.addActionListener(new ActionListener(){
	   			public void actionPerformed(ActionEvent e){
					theUserPressedOk = true;
					execute();
				}
			});

   			applyButtonPatternGen = new JButton("Apply"); 
			applyButtonPatternGen.setPreferredSize(new Dimension(horizButtonSize, 30));
			buttonPanel.add(applyButtonPatternGen);
			// This flag makes the success tail blank the fields and then reload them from the
			// registers through refreshWindow.
			applyButtonPatternGen.addActionListener(new ActionListener(){
	   			public void actionPerformed(ActionEvent e){
					theUserPressedApply = true;
					execute();
				}
			});

   			cancelButtonPatternGen = new JButton("Cancel"); 
			cancelButtonPatternGen.setPreferredSize(new Dimension(horizButtonSize, 30));
			buttonPanel.add(cancelButtonPatternGen);
			// Closes the connection without writing any register, then hides the dialog.
			cancelButtonPatternGen.addActionListener(new ActionListener(){
	   			public void actionPerformed(ActionEvent e){
					ComPortAndLAN.closeConnections();
					dialogWindow.hide();
				}
			});

//layout and placement of the dialog window:
//=======================================================================================================
			dialogWindow.pack();
	 		dialogWindow.setResizable(false);
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (int)((d.getWidth() - dialogWindow.getWidth())/2);
			int y = (int)((d.getHeight() - dialogWindow.getHeight())/2);
			dialogWindow.setLocation(x,y);
		}
	}


	/**
	 * Hides, disposes and drops the dialog, so the next createDialogWindow builds fresh widgets
	 * using the current limits and preferences.
	 */
	public static void destroyDialogWindow() {	
		if (dialogWindow != null) { 
			if (dialogWindow.isShowing()) {dialogWindow.hide();}
			dialogWindow.dispose();
			dialogWindow = null;
		}
	}
	


//########################START DIALOG METHODS FOR PATTERN GENERATOR FUNCTIONS####################################################################################### 
	public static void showDialog() {
		// Calls show() on the modal dialog inside a SwingWorker's construct() rather than
		// directly. createDialogWindow must have run first, since dialogWindow is null otherwise.
		final SwingWorker swingWorker = new SwingWorker() {
			public Object construct() {
				dialogWindow.show(); 
				return "";
			}
		};
		swingWorker.start(); 
	}


	/**
	 * Validates in a fixed order and stops at the first failure, because each later check runs
	 * only while someError is false. A returnValue of -1 means this method shows no dialog of its
	 * own for the failure; -2 means it shows the title and message built here, wrapped at 40
	 * characters. Start Upload checks the file and the upload fields; the two download actions
	 * check the download fields and options; any other selection checks both sets before
	 * startNoneOperation. Preferences are stored only after every check has passed.
	 */
	private static void execute() { 
		int returnValue = 0;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";
		boolean someError = false;
		
		if (actionCombo.getSelectedItem().equals("Start Upload")) {
			// The path must name an existing regular file; a directory, such as the default
			// directory the field starts with, fails here.
			if (!(new File(browseFileTextfield.getText())).isFile()) {
				someError = true;
				returnValue = -2;
				errorDialogTitle = "File Load Error";
				messageToBeDisplayedRaw = "Unable to load the input file. Please make sure the file path and name are correct.";
			}
			if (!someError) {if (!startUploadAddressPanel.validateTextfield(true)) {someError = true; returnValue = -1;}}
			// The length is validated only for Specified, because the upload path reads it only in
			// that case.
			if (!someError && uploadWindowLengthOptionCombo.getSelectedItem().equals("Specified")) {
				if (!uploadWindowLengthPanel.validateTextfield(true)) {someError = true; returnValue = -1;}
			}
			if (!someError && uploadWindowLengthOptionCombo.getSelectedItem().equals("Specified")) {
				// A sum past lastAllowedAddress is clamped in the field before the dialog appears,
				// so pressing the button again with the same start passes. Example with the limit
				// 268435424: a start of 0FFFFF00 hex (268435200) and a length of 512 sum to
				// 268435712, so the length becomes 224, shown as E0 in hex mode.
				if ((uploadWindowLengthPanel.getTextfieldValueInDec() + startUploadAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Range";
					uploadWindowLengthPanel.setText(lastAllowedAddress - startUploadAddressPanel.getTextfieldValueInDec());
					// The maximum length in the message is given in the same format, hex or
					// decimal, that the length field currently shows.
					if (uploadWindowLengthPanel.hexIsSelected()) {
						messageToBeDisplayedRaw = new StringBuffer("Invalid upload window length. The sum of the start upload address and the upload window length must not exceed xFFFFFE0. With the currently chosen upload start address the maximum allowed upload window length is ").append(
							Integer.toHexString(lastAllowedAddress - startUploadAddressPanel.getTextfieldValueInDec()).toUpperCase()).append(".").toString();
						} else {
							messageToBeDisplayedRaw = new StringBuffer("Invalid upload window length. The sum of the start upload address and the upload window length must not exceed ").append(
							lastAllowedAddress).append(". With the currently chosen upload start address the maximum allowed upload window length is ").append(
							lastAllowedAddress - startUploadAddressPanel.getTextfieldValueInDec()).append(".").toString();
					}
				}
			}
			if (!someError) {storeUserPreferences();}
			if (!someError) {startSingleUploadPart1();}
		} else if (actionCombo.getSelectedItem().equals("Start Single Download") || 
			actionCombo.getSelectedItem().equals("Start Continuous Download")) 
		{
			if (!startDownloadAddressPanel.validateTextfield(true)) {someError = true; returnValue = -1;}
			if (!someError && !downloadWindowLengthPanel.validateTextfield(true)) {someError = true; returnValue = -1;}
			if (!someError) {
				if ((downloadWindowLengthPanel.getTextfieldValueInDec() + startDownloadAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Range";
					downloadWindowLengthPanel.setText(lastAllowedAddress - startDownloadAddressPanel.getTextfieldValueInDec());
					if (downloadWindowLengthPanel.hexIsSelected()) {
						messageToBeDisplayedRaw = new StringBuffer("Invalid download window length. The sum of the start download address and the download window length must not exceed xFFFFFE0. With the currently chosen download start address the maximum allowed download window length is ").append(
							Integer.toHexString(lastAllowedAddress - startDownloadAddressPanel.getTextfieldValueInDec()).toUpperCase()).append(".").toString();
					} else {
						messageToBeDisplayedRaw = new StringBuffer("Invalid download window length. The sum of the start download address and the download window length must not exceed ").append(
							lastAllowedAddress).append(". With the currently chosen download start address the maximum allowed download window length is ").append(
							lastAllowedAddress - startDownloadAddressPanel.getTextfieldValueInDec()).append(".").toString();
					}
				}
			}		
			if (!someError) {
				// Catches the blank entry that the Apply reset can leave selected in the flow
				// combo.
				if (!outputFlowCombo.getSelectedItem().equals("Data Pushed") && !outputFlowCombo.getSelectedItem().equals("Data Pulled")) {
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Option";
					messageToBeDisplayedRaw = "Invalid output flow option. Please make a new selection.";
				}
			}		
			// Speed is validated for both flows, because the download path writes registers 00-02
			// regardless of the flow.
			if (!someError) {if (!downloadSpeedTextField.validateTextfield(true)) {someError = true; returnValue = -1;}}

			if (!someError) {
				if (!outputPinoutOptionCombo.getSelectedItem().equals("Most Common VelnoTor") && !outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor") && 
					!outputPinoutOptionCombo.getSelectedItem().equals("COM-7001 VelnoTor"))
				{
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Option";
					messageToBeDisplayedRaw = "Invalid output pinout option. Please make a new selection.";
				}
			}		
			// The second pinout option needs pushed data and the third needs pulled data. The
			// pinout listener selects the matching flow, but the flow combo can still be changed
			// afterwards, so each pairing is checked here.
			if (!someError) {
				if (outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor") && outputFlowCombo.getSelectedItem().equals("Data Pulled")) {
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Option";
					messageToBeDisplayedRaw = "Data may only be pushed at the output when using the COM-4004 VelnoTor output pinout option. Please change either the output flow or the output pinout option.";
				}
			}
			if (!someError) {
				if (outputPinoutOptionCombo.getSelectedItem().equals("COM-7001 VelnoTor") && outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Option";
					messageToBeDisplayedRaw = "Data may only be pulled at the output when using the COM-7001 VelnoTor output pinout option. Please change either the output flow or the output pinout option.";
				}
			}
			// Accepts only the seven widths that some pinout offers; the blank entry fails here.
			if (!someError) {
				if (!(outputWidthOptionCombo.getSelectedItem().equals("1")) && 
						!(outputWidthOptionCombo.getSelectedItem().equals("2")) && 
						!(outputWidthOptionCombo.getSelectedItem().equals("4")) &&
						!(outputWidthOptionCombo.getSelectedItem().equals("8")) &&
						!(outputWidthOptionCombo.getSelectedItem().equals("14")) &&
						!(outputWidthOptionCombo.getSelectedItem().equals("16")) &&
						!(outputWidthOptionCombo.getSelectedItem().equals("20"))) {
						someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Option";
					messageToBeDisplayedRaw = "Invalid output width option. Please make a new selection.";
				}
			}		
			if (!someError) {storeUserPreferences();}
			if (!someError) {startDownloadPart1();}
		} else { // Action Combo has empty string or None Item in it:
			// The None path writes both the upload and download register groups, so it validates
			// both address pairs. The upload length is checked only for Specified, and the range
			// check covers the download pair.
			if (!startUploadAddressPanel.validateTextfield(true)) {someError = true; returnValue = -1;}
			if (!someError && uploadWindowLengthOptionCombo.getSelectedItem().equals("Specified")) {
				if (!uploadWindowLengthPanel.validateTextfield(true)) {someError = true; returnValue = -1;}
			}
			if (!someError) {if (!startDownloadAddressPanel.validateTextfield(true)) {someError = true; returnValue = -1;}}
			if (!someError) {if (!downloadWindowLengthPanel.validateTextfield(true)) {someError = true; returnValue = -1;}}
			if (!someError) {
				if ((downloadWindowLengthPanel.getTextfieldValueInDec() + startDownloadAddressPanel.getTextfieldValueInDec()) > lastAllowedAddress) {
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Range";
					downloadWindowLengthPanel.setText(lastAllowedAddress - startDownloadAddressPanel.getTextfieldValueInDec());
					if (downloadWindowLengthPanel.hexIsSelected()) {
						messageToBeDisplayedRaw = new StringBuffer("Invalid download window length. The sum of the start download address and the download window length must not exceed xFFFFFE0. With the currently chosen download start address the maximum allowed download window length is ").append(
							Integer.toHexString(lastAllowedAddress - startDownloadAddressPanel.getTextfieldValueInDec()).toUpperCase()).append(".").toString();
					} else {
						messageToBeDisplayedRaw = new StringBuffer("Invalid download window length. The sum of the start download address and the download window length must not exceed ").append(
							lastAllowedAddress).append(". With the currently chosen download start address the maximum allowed download window length is ").append(
							lastAllowedAddress - startDownloadAddressPanel.getTextfieldValueInDec()).append(".").toString();
					}
				}
			}		
			if (!someError) {
				if (!outputFlowCombo.getSelectedItem().equals("Data Pushed") && !outputFlowCombo.getSelectedItem().equals("Data Pulled")) {
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Option";
					messageToBeDisplayedRaw = "Invalid output flow option. Please make a new selection.";
				}
			}		
			if (!someError) {if (!downloadSpeedTextField.validateTextfield(true)) {someError = true; returnValue = -1;}}
			if (!someError) {
				if (!outputPinoutOptionCombo.getSelectedItem().equals("Most Common VelnoTor") && !outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor") && 
					!outputPinoutOptionCombo.getSelectedItem().equals("COM-7001 VelnoTor"))
				{
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Option";
					messageToBeDisplayedRaw = "Invalid output pinout option. Please make a new selection.";
				}
			}		
			if (!someError) {
				if (outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor") && outputFlowCombo.getSelectedItem().equals("Data Pulled")) {
					someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Option";
					messageToBeDisplayedRaw = "Data may only be pushed at the output when using the COM-4004 output pinout option. Please change either the output flow or the output pinout option.";
				}
			}
			if (!someError) {
				if (!(outputWidthOptionCombo.getSelectedItem().equals("1")) && 
						!(outputWidthOptionCombo.getSelectedItem().equals("2")) && 
						!(outputWidthOptionCombo.getSelectedItem().equals("4")) &&
						!(outputWidthOptionCombo.getSelectedItem().equals("8")) &&
						!(outputWidthOptionCombo.getSelectedItem().equals("14")) &&
						!(outputWidthOptionCombo.getSelectedItem().equals("16")) &&
						!(outputWidthOptionCombo.getSelectedItem().equals("20"))) {
						someError = true;
					returnValue = -2;
					errorDialogTitle = "Invalid Option";
					messageToBeDisplayedRaw = "Invalid output width option. Please make a new selection.";
				}
			}		
			if (!someError) {storeUserPreferences();}
			if (!someError) {startNoneOperation();}
		}
		// Only -2 failures produce this dialog, and it is owned by the main frame rather than by
		// the pattern dialog.
		if (returnValue == -2) {
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[] {"Ok"},
					true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, MainFrame.mainFrame);
		}
	}


	/**
	 * Prepares the com8001addressString block for an upload, then sends the file in the
	 * background. Register 21 is read first so it can be restored after each main register 19
	 * write. Register 19 is parked at 00001010, then the speed (00-02), upload start (03-06),
	 * upload length (07-10), download fields (11-18) and register 20 are written low byte first.
	 * Next, register 19 selects upload with the chosen flow, the clock bit and registers 20-22 of
	 * the com5001addressString block are set, and, when TCP/IP is the default, a LAN link is
	 * opened. Each step runs only while returnValue is non-negative.
	 */
	private static void startSingleUploadPart1() {
		int returnValue = 0;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";

		returnValue = queryRegister(com8001addressString, "21", dialogWindow, true);
		lastRegContentCom8001 = regValueHex;
		if (returnValue >= 0) {returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00001010", "21", lastRegContentCom8001);}
		if (returnValue >= 0) {
			// The speed is written only when its field validates, and these three write results do
			// not change returnValue, so a failure here stops only this group. The hex string is
			// sliced as six characters, low byte first: for 0F4240 (1000000), register 00 gets 40,
			// 01 gets 42 and 02 gets 0F.
			if (downloadSpeedTextField.validateTextfield(false)
					&& writeToRegister(com8001addressString, "00", downloadSpeedTextField.getTextfieldValueInHex().substring(4, 6)) >= 0
					&& writeToRegister(com8001addressString, "01", downloadSpeedTextField.getTextfieldValueInHex().substring(2, 4)) >= 0) {
				writeToRegister(com8001addressString, "02", downloadSpeedTextField.getTextfieldValueInHex().substring(0, 2)); //return value is ignored
			}
		}
		// The start address is sliced as eight hex characters with the low byte going to register
		// 03: 00012345 gives 03=45, 04=23, 05=01 and 06=00.
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "03", startUploadAddressPanel.getTextfieldValueInHex(8).substring(6, 8));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "04", startUploadAddressPanel.getTextfieldValueInHex(8).substring(4, 6));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "05", startUploadAddressPanel.getTextfieldValueInHex(8).substring(2, 4));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "06", startUploadAddressPanel.getTextfieldValueInHex(8).substring(0, 2));}
		// For Specified, the entered length is sent. For Entire Upload File with a decimal file,
		// the length is everything from the start up to lastAllowedAddress. For a binary file with
		// Entire Upload File, registers 07-10 are not written.
		if (uploadWindowLengthOptionCombo.getSelectedItem().equals("Specified")) {
			if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "07", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(6, 8));}
			if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "08", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(4, 6));}
			if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "09", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(2, 4));}
			if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "10", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(0, 2));}
		} else if (uploadFileFormatCombo.getSelectedItem().equals("Decimal values, range 0-255")) {
			// Left-pads the hex length to eight characters so the byte slices below line up.
			// Example with limit FFFFFE0 and start 100 hex: the length FFFFEE0 has seven
			// characters and becomes 0FFFFEE0, so registers 07-10 get E0, FE, FF and 0F.
			String uploadWindowLengthInHex = new StringBuffer().append(Integer.toHexString(lastAllowedAddress - startUploadAddressPanel.getTextfieldValueInDec()).toUpperCase()).toString();
			switch (uploadWindowLengthInHex.length()) {
				case  1: uploadWindowLengthInHex = new StringBuffer().append("0000000").append(uploadWindowLengthInHex).toString(); break;
				case  2: uploadWindowLengthInHex = new StringBuffer().append("000000").append(uploadWindowLengthInHex).toString(); break;
				case  3: uploadWindowLengthInHex = new StringBuffer().append("00000").append(uploadWindowLengthInHex).toString(); break;
				case  4: uploadWindowLengthInHex = new StringBuffer().append("0000").append(uploadWindowLengthInHex).toString();  break;
				case  5: uploadWindowLengthInHex = new StringBuffer().append("000").append(uploadWindowLengthInHex).toString(); break;
				case  6: uploadWindowLengthInHex = new StringBuffer().append("00").append(uploadWindowLengthInHex).toString(); break;
				case  7: uploadWindowLengthInHex = new StringBuffer().append("0").append(uploadWindowLengthInHex).toString(); break;
				default: break; 
			}
			if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "07", uploadWindowLengthInHex.substring(6, 8));}
			if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "08", uploadWindowLengthInHex.substring(4, 6));}
			if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "09", uploadWindowLengthInHex.substring(2, 4));}
			if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "10", uploadWindowLengthInHex.substring(0, 2));}
		}
		// Download start and length are written only when they validate, and their results do not
		// affect returnValue; the download length below follows the same rule.
		if (returnValue >= 0 && startDownloadAddressPanel.validateTextfield(false)
				&& writeToRegister(com8001addressString, "11", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(6, 8)) >= 0
				&& writeToRegister(com8001addressString, "12", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(4, 6)) >= 0
				&& writeToRegister(com8001addressString, "13", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(2, 4)) >= 0) { 
			writeToRegister(com8001addressString, "14", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(0, 2)); 
		}
		if (returnValue >= 0 && downloadWindowLengthPanel.validateTextfield(false)
				&& writeToRegister(com8001addressString, "15", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(6, 8)) >= 0
				&& writeToRegister(com8001addressString, "16", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(4, 6)) >= 0
				&& writeToRegister(com8001addressString, "17", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(2, 4)) >= 0) { 
			writeToRegister(com8001addressString, "18", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(0, 2)); 
		}

		String reg20Value = "";
		if (returnValue >= 0) {
			// Read before the new value is composed. In reg20Value, the first three binary digits
			// hold the pinout code and the last five hold the width.
			returnValue = queryRegister(com8001addressString, "20", dialogWindow, true);
			reg20Value = regValueBinary;
		}

		//Unknown combo selections keep the bits currently stored in register 20:
		String outputWidthString = "";
		String outputFormatString = "";
		if (returnValue >= 0) { 
			// The width goes into the low five bits as a binary number (14 becomes 01110) and the
			// pinout code into the top three. So the second pinout with width 14 writes 00101110,
			// which writeToRegister sends as hex 2E.
			if (outputWidthOptionCombo.getSelectedItem().equals("1")) {outputWidthString = "00001";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("2")) {outputWidthString = "00010";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("4")) {outputWidthString = "00100";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("8")) {outputWidthString = "01000";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("14")) {outputWidthString = "01110";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("16")) {outputWidthString = "10000";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("20")) {outputWidthString = "10100";} 
			else {outputWidthString = reg20Value.substring(3, 8);}

			if (outputPinoutOptionCombo.getSelectedItem().equals("Most Common VelnoTor")) {outputFormatString = "000";} 
			else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor")) {outputFormatString = "001";} 
			else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-7001 VelnoTor")) {outputFormatString = "010";} 
			else {outputFormatString = reg20Value.substring(0, 3);}

			returnValue = writeToRegister(com8001addressString, "20", new StringBuffer().append(outputFormatString).append(outputWidthString).toString());
		}
		if (returnValue >= 0) {
			// Selects the upload action with the chosen flow. refreshWindow reads digit 3 of
			// register 19 as the flow (0 pushed, 1 pulled) and digits 4-6 as the action, where 001
			// is Start Upload; both values here match that.
			if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00000010", "21", lastRegContentCom8001);
			} else { //data is pulled
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00010011", "21", lastRegContentCom8001);
			}
		}
		if (returnValue >= 0) {
			// Bit 0 of register 22 is the clock selection that refreshWindow reads back: External
			// sets it, Internal clears it, and bits 1-7 are kept. Example: 3C becomes 3D for
			// External, and 3D becomes 3C for Internal.
			returnValue = queryRegister(com5001addressString, "22", dialogWindow, true);
			com500xReg22Content = Integer.parseInt(regValueHex.trim(), 16);
			if (clockOptionsCombo.getSelectedItem().equals("External")) {com500xReg22Content = com500xReg22Content | 0x01;}
			else {com500xReg22Content = com500xReg22Content & 0xFE;} 		
		}
		if (returnValue >= 0) {
			// Padded to two hex digits so that a value such as 5 is sent as 05; writeToRegister
			// converts only values longer than two characters.
			regValueHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(com500xReg22Content), 2);
			returnValue = writeToRegister(com5001addressString,"22", regValueHex);
		}
		// These are binary strings, which writeToRegister converts to hex before sending, so
		// 00001000 goes out as the hex form of eight.
		if (returnValue >= 0) {returnValue = writeToRegister(com5001addressString,"20", "00000000");}
		if (returnValue >= 0) {returnValue = writeToRegister(com5001addressString,"21", "00001000");}
		if (returnValue >= 0) {
			regValueHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(com500xReg22Content), 2);
			returnValue = writeToRegister(com5001addressString,"22", regValueHex);
		}
		if (returnValue >= 0) {
			// LAN only: the device address is built from registers 00-03 of the
			// com5001addressString block. Each byte is parsed as a decimal octet (hex 0A becomes
			// 10), and the octets are joined with dots in register order.
			if (UserPreferences.getTCPIPIsSelectedByDefault()) {
				String ipAddress = "";
				if (returnValue >= 0) {
					returnValue = queryRegister(com5001addressString, "00", dialogWindow, true);
					ipAddress = new StringBuffer().append(Integer.parseInt(regValueHex, 16)).toString();
				}
				if (returnValue >= 0) {
					returnValue = queryRegister(com5001addressString, "01", dialogWindow, true);
					ipAddress = new StringBuffer().append(ipAddress).append(".").append(Integer.parseInt(regValueHex, 16)).toString();
				}
				if (returnValue >= 0) {
					returnValue = queryRegister(com5001addressString, "02", dialogWindow, true);
					ipAddress = new StringBuffer().append(ipAddress).append(".").append(Integer.parseInt(regValueHex, 16)).toString();
				}
				if (returnValue >= 0) {
					returnValue = queryRegister(com5001addressString, "03", dialogWindow, true);
					ipAddress = new StringBuffer().append(ipAddress).append(".").append(Integer.parseInt(regValueHex, 16)).toString();
				}
				// A failed connect sets returnValue to -1, which stops the upload before the
				// worker is created.
				if (returnValue >= 0 && !PGloadFiles.connect(ipAddress, 1024, dialogWindow)) { 
					returnValue = -1;
					messageToBeDisplayedRaw = "Please check the LAN connection and firmware option.";
					errorDialogTitle = "LAN connect error";
				} 
			} 
		}
		if (returnValue >= 0) {
			// -1 asks the sender for the whole file; otherwise the specified length is parsed from
			// its eight hex characters.
			if (uploadWindowLengthOptionCombo.getSelectedItem().equals("Entire Upload File")) {noOfBytesToSend = -1;} 
			else {noOfBytesToSend = Integer.parseInt(uploadWindowLengthPanel.getTextfieldValueInHex(8), 16);}
		
			if (returnValue == -2) {
				returnValue = -1;
				MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true,
						new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, dialogWindow);
			}
		} // end of if returnValue
		if (returnValue >= 0) {
			// Copied into a field because the worker's construct() reads it later, on its own
			// call.
			uploadStartAddress = Integer.parseInt(startUploadAddressPanel.getTextfieldValueInHex(8),16);
		} // end of if returnValue

		if (returnValue >= 0) {
			// construct() sends the file with either the binary or the decimal sender, chosen by
			// the format combo. Both senders receive the path, target block, lastAllowedAddress,
			// start address, byte count and the dialog as parent.
			worker = new SwingWorker() {
				public Object construct() {
					if (uploadFileFormatCombo.getSelectedItem().equals("Binary file")) {
						return (PGloadFiles.sendBinaryFile(browseFileTextfield.getText(), com8001addressString, lastAllowedAddress, uploadStartAddress, noOfBytesToSend, dialogWindow));
					} else {
						return (PGloadFiles.SendDecimalFile(browseFileTextfield.getText(), com8001addressString, lastAllowedAddress, uploadStartAddress, noOfBytesToSend, dialogWindow));
					}
				}
				// A result of -3 or any non-negative value continues with startSingleUploadPart2.
				// Any other result only clears the button flags and leaves the fields as they are.
				public void finished() {
					if (Integer.parseInt(worker.get().toString()) == -3) {
						startSingleUploadPart2();
					} else if (Integer.parseInt(worker.get().toString())>= 0) {
						startSingleUploadPart2();
					} else {
						theUserPressedApply = false;
						theUserPressedOk = false;
					}
				}
			};
			worker.start();
		} //end of if returnValue	
	}//end of method
			

	/**
	 * Finishes an upload by writing register 19 twice. The first write, together with the register
	 * 21 restore, uses a value that differs from the final one only in digit 4. The final value,
	 * whose result is ignored, has action digits 001, which refreshWindow reads as Start Upload.
	 * Returns the first write's result; on success the Apply or Ok tail runs, and both flags are
	 * cleared either way.
	 */
	private static int startSingleUploadPart2() {
		int returnValue = 0;
		
		if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
			returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00001011", "21", lastRegContentCom8001);
		} else { //data is pulled
			returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00011011", "21", lastRegContentCom8001);
		}
		
		if (returnValue >= 0) { 
			if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
				writeToRegister(com8001addressString, "19", "00000011"); //return value is ignored
			} else { //data is pulled
				writeToRegister(com8001addressString, "19", "00010011"); //return value is ignored
			}
		}
		
		//Everything has gone well, so if the "Apply" button was clicked, clear all cells in Pattern Generator window:
		if (returnValue >= 0) {
			// Blanks every field and selects an added empty item in each combo. refreshWindow
			// later reloads every value from the registers and removes those empty items.
			if (theUserPressedApply) {
				startUploadAddressPanel.textField.setText("");
				uploadWindowLengthPanel.textField.setText("");
				startDownloadAddressPanel.textField.setText("");
				downloadWindowLengthPanel.textField.setText("");
				outputFlowCombo.addItem("");
				outputFlowCombo.setSelectedItem("");
				downloadSpeedTextField.setTextSpecifiedInHex("");
				outputPinoutOptionCombo.addItem("");
				outputPinoutOptionCombo.setSelectedItem("");
				outputWidthOptionCombo.addItem("");
				outputWidthOptionCombo.setSelectedItem("");
				clockOptionsCombo.addItem("");
				clockOptionsCombo.setSelectedItem("");
				actionCombo.addItem("");
				actionCombo.setSelectedItem("");
		
				// paintImmediately draws the blanked panel right away, so it stays visible during
				// the 500 ms pause before refreshWindow refills it.
				Rectangle dialogRect = mainPanel.getBounds();
				mainPanel.paintImmediately(dialogRect);
				try {
					Thread.currentThread().sleep(500); //mS
				} catch (Exception ex) {
					System.out.println("Sorry, unable to sleep the thread in class VelnoTorSettingsDialog");
				}

				refreshWindow(dialogWindow);
 			} else if (theUserPressedOk) {
 				// Closes the connection and hides the dialog; the widgets are kept for the next
 				// showDialog.
 				ComPortAndLAN.closeConnections();
 				dialogWindow.hide();
 			}
		}
		
		theUserPressedApply = false;
		theUserPressedOk = false;
		
		return returnValue;
	}
	
	

	/**
	 * Configures and starts a single or continuous download. Like the upload path, it reads
	 * register 21 first and parks register 19 at 00001010. It then writes, low byte first, the
	 * upload start and length (03-10) only when they validate, with their results ignored,
	 * followed by the download start (11-14), length (15-18), speed (00-02), register 20 and the
	 * clock bit, each of which stops the chain on failure. Register 19 is written last with the
	 * action and flow.
	 */
	private static void startDownloadPart1() {
		int returnValue = 0;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";
		
		returnValue = queryRegister(com8001addressString, "21", dialogWindow, true);
		lastRegContentCom8001 = regValueHex;
		if (returnValue >= 0) {returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00001010", "21", lastRegContentCom8001);} 
		if (returnValue >= 0) {
			// The upload registers are optional extras here: their writes happen only after silent
			// validation, and their results leave returnValue untouched.
			if (startUploadAddressPanel.validateTextfield(false)
					&& writeToRegister(com8001addressString, "03", startUploadAddressPanel.getTextfieldValueInHex(8).substring(6, 8)) >= 0
					&& writeToRegister(com8001addressString, "04", startUploadAddressPanel.getTextfieldValueInHex(8).substring(4, 6)) >= 0
					&& writeToRegister(com8001addressString, "05", startUploadAddressPanel.getTextfieldValueInHex(8).substring(2, 4)) >= 0) {
				writeToRegister(com8001addressString, "06", startUploadAddressPanel.getTextfieldValueInHex(8).substring(0, 2)); //return value is ignored
			}
		}
		if (returnValue >= 0) {
			if (uploadWindowLengthPanel.validateTextfield(false)
					&& writeToRegister(com8001addressString, "07", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(6, 8)) >= 0
					&& writeToRegister(com8001addressString, "08", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(4, 6)) >= 0
					&& writeToRegister(com8001addressString, "09", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(2, 4)) >= 0) {
				writeToRegister(com8001addressString, "10", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(0, 2)); //return value is ignored
			}
		}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "11", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(6, 8));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "12", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(4, 6));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "13", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(2, 4));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "14", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(0, 2));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "15", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(6, 8));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "16", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(4, 6));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "17", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(2, 4));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "18", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(0, 2));}
		// The speed was validated in execute, so it is written unconditionally here, whichever
		// flow is selected.
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "00", downloadSpeedTextField.getTextfieldValueInHex().substring(4, 6));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "01", downloadSpeedTextField.getTextfieldValueInHex().substring(2, 4));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "02", downloadSpeedTextField.getTextfieldValueInHex().substring(0, 2));}

		String outputWidthString = "";
		String outputFormatString = "";
		// Same encoding as the upload path but without a fallback to the stored bits; execute
		// reaches this point only after both combos have passed its checks.
		if (returnValue >= 0) { 
			if (outputWidthOptionCombo.getSelectedItem().equals("1")) {outputWidthString = "00001";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("2")) {outputWidthString = "00010";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("4")) {outputWidthString = "00100";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("8")) {outputWidthString = "01000";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("14")) {outputWidthString = "01110";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("16")) {outputWidthString = "10000";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("20")) {outputWidthString = "10100";} 

			if (outputPinoutOptionCombo.getSelectedItem().equals("Most Common VelnoTor")) {outputFormatString = "000";} 
			else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor")) {outputFormatString = "001";} 
			else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-7001 VelnoTor")) {outputFormatString = "010";} 

			returnValue = writeToRegister(com8001addressString, "20", new StringBuffer().append(outputFormatString).append(outputWidthString).toString());
		}
		if (returnValue >= 0) {
			returnValue = queryRegister(com5001addressString, "22", dialogWindow, true);
			com500xReg22Content = Integer.parseInt(regValueHex.trim(), 16);
			if (clockOptionsCombo.getSelectedItem().equals("External")) {com500xReg22Content = com500xReg22Content | 0x01;}
			else {com500xReg22Content = com500xReg22Content & 0xFE;} 		
		}
		if (returnValue >= 0) {
			regValueHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(com500xReg22Content), 2);
			returnValue = writeToRegister(com5001addressString,"22", regValueHex);
		}
		
		//Check if single download toogleBit is one or zero. Needed for the continuous monitoring of GSR, Bit 7:
		if (returnValue >= 0) {
			// Records the level of bit 7 of register 30, read with the GSR command, before the
			// download starts; startDownloadPart2 waits for that bit to flip.
			if (actionCombo.getSelectedItem().equals("Start Single Download")) {
				returnValue = queryRegister(com8001addressString, "30", "GSR", dialogWindow, true);
				if (regValueBinary.substring(7,8).equals("1")) {singleDownloadToggleIsOne = true;} else {singleDownloadToggleIsOne = false;}
			}
		}

		//Almost everything is ready, so as a last step, write to register 19:
		if (returnValue >= 0) {
			// Action digits 4-6 are 011 for a single download and 100 for a continuous one, as
			// refreshWindow decodes them, and digit 3 selects the flow.
			if (outputFlowCombo.getSelectedItem().equals("Data Pushed") && actionCombo.getSelectedItem().equals("Start Single Download")) {
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00000111", "21", lastRegContentCom8001); 
			} else if (outputFlowCombo.getSelectedItem().equals("Data Pulled") && actionCombo.getSelectedItem().equals("Start Single Download")) {
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00010111", "21", lastRegContentCom8001); 
			} else if (outputFlowCombo.getSelectedItem().equals("Data Pushed") && actionCombo.getSelectedItem().equals("Start Continuous Download")) {
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00001001", "21", lastRegContentCom8001); 
			} else if (outputFlowCombo.getSelectedItem().equals("Data Pulled") && actionCombo.getSelectedItem().equals("Start Continuous Download")) {
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00011001", "21", lastRegContentCom8001); 
			}
		}

		// ============================Single Download================================================
		if (returnValue >= 0) {
			if (actionCombo.getSelectedItem().equals("Start Single Download")) {
				//Start a modal progress monitor dialog window
				progressMonitor = new ModalProgressMonitor(false, dialogWindow, "Single Download in Progress...",
					"Number of bytes read so far from the SDRAM into the output elastic buffer: 0                  ", true, 0, 100);
				// end = start + length; for example, a start of 1000 and a length of 4000 give an
				// end of 5000.
				startAddressSingleDownload = startDownloadAddressPanel.getTextfieldValueInDec();
				endAddressSingleDownload = startAddressSingleDownload + downloadWindowLengthPanel.getTextfieldValueInDec();
		
				//Start a timer that calls a monitoring method
				myTimerTask = new TimerTask() {
        			// Reads the read pointer from GSR registers 26-29, prepending each newer byte
        			// so that register 26 ends up lowest: bytes 00, 10, 00, 00 give 00001000 hex,
        			// which is 4096. Progress is (pointer - start) * 100 / (end - start), rounded
        			// and capped at 99, so start 0, end 16384 and pointer 4096 show 25. The task
        			// ends the download through startDownloadPart2 when the pointer equals the end
        			// or the monitor has been cancelled.
        			public void run() {
						String currReadPointAddress = ""; 
						// Starts at Integer.MAX_VALUE so that a failed read never matches the end
						// address.
						int currReadPointAddressInt = Integer.MAX_VALUE;
						if (queryRegister(com8001addressString, "26", "GSR", dialogWindow, false) >= 0) {
							currReadPointAddress = regValueHex;
							if (queryRegister(com8001addressString, "27", "GSR", dialogWindow, false) >= 0) {
								currReadPointAddress = new StringBuffer().append(regValueHex).append(currReadPointAddress).toString();
								if (queryRegister(com8001addressString, "28", "GSR", dialogWindow, false) >= 0) {
									currReadPointAddress = new StringBuffer().append(regValueHex).append(currReadPointAddress).toString();
									if (queryRegister(com8001addressString, "29", "GSR", dialogWindow, false) >= 0) {
										currReadPointAddress = new StringBuffer().append(regValueHex).append(currReadPointAddress).toString();
										currReadPointAddressInt = Integer.parseInt(currReadPointAddress, 16);
										progressMonitor.setProgress(Math.min(Math.round(
											((float)(currReadPointAddressInt - startAddressSingleDownload)*100)/(endAddressSingleDownload - startAddressSingleDownload)), 99));
										progressMonitor.setMessage(new StringBuffer("Number of bytes read so far from the SDRAM into the output elastic buffer: ").append(
											currReadPointAddressInt - startAddressSingleDownload).toString());
									}
								}
							}
						}
						if (currReadPointAddressInt == endAddressSingleDownload) {
							startDownloadPart2(); //end address reached
						} else if (progressMonitor.isCanceled()) {
							startDownloadPart2(); //the user cancelled the download
						}
					}
				};
				myTimer = new Timer();
				// First poll after 1000 ms, then one every 1500 ms.
				myTimer.schedule(myTimerTask, 1000, 1500);
				
			} else if (actionCombo.getSelectedItem().equals("Start Continuous Download")) { // =======================================Continuous Download==========================================
				// The icon is loaded from a file path relative to the working directory.
				Icon hourGlass = new ImageIcon("pic/hourGlass.gif");
				Object[] options = {"Cancel"};
				// The trailing spaces widen the initial message, leaving room for the address that
				// the timer task writes in later.
				myOptionPane = 
					new JOptionPane("SDRAM address currently being read into the output elastic buffer:                           ", //string with spaces
									JOptionPane.INFORMATION_MESSAGE, 
						JOptionPane.DEFAULT_OPTION, hourGlass, options);
				// The only option is Cancel; pressing it or closing the window both end the show()
				// call below.
				myDialog = myOptionPane.createDialog(dialogWindow, "Continuous Download in Progress...");
				myDialog.setResizable(false);

				// Assembles the pointer the same way as the single download but only displays the
				// address, in decimal. The task never stops itself, so the cancel calls after
				// show() are what end it.
				myTimerTask = new TimerTask() {
        			public void run() {
						String currReadPointAddress = "";
						if (queryRegister(com8001addressString, "26", "GSR", dialogWindow, false) >= 0) {
							currReadPointAddress = regValueHex;
							if (queryRegister(com8001addressString, "27", "GSR", dialogWindow, false) >= 0) {
								currReadPointAddress = new StringBuffer().append(regValueHex).append(currReadPointAddress).toString();
								if (queryRegister(com8001addressString, "28", "GSR", dialogWindow, false) >= 0) {
									currReadPointAddress = new StringBuffer().append(regValueHex).append(currReadPointAddress).toString();
									if (queryRegister(com8001addressString, "29", "GSR", dialogWindow, false) >= 0) {
										currReadPointAddress = new StringBuffer().append(regValueHex).append(currReadPointAddress).toString();
										int currReadPointAddressInt = Integer.parseInt(currReadPointAddress, 16);
										try {
											myOptionPane.setMessage(new StringBuffer("SDRAM address currently being read into the output elastic buffer: ").append(currReadPointAddressInt).toString());
										} catch (java.lang.NullPointerException e) {
											System.out.println("Null pointer exeption was thrown");
										}
									}
								}
							}
						}
					}
				};
				myTimer = new Timer();
				myTimer.schedule(myTimerTask, 1000, 1500);
				myDialog.show();

				//When the myDialog window appears, the code below will not be executed until the window is closed.
				//So, when the user presses Cancel or X the window will be closed upon which the code below will be exectued.

				//Stop threads invoked by the "timer"
				try {
					// The timer thread keeps polling until both the task and the timer are
					// cancelled.
					myTimerTask.cancel();
				} catch (Exception e) {
				}
				try {
					myTimer.cancel();
				} catch (Exception e) {
				}
				try {
					myTimerTask.cancel();  //Just in case;-)
				} catch (Exception e) {
				}
				
				//Stop whatever is currently going on on the VelnoTor so as to keep communications lines open:
				if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
					returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00001011", "21", lastRegContentCom8001); 
				} else if (outputFlowCombo.getSelectedItem().equals("Data Pulled")) {
					returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00011011", "21", lastRegContentCom8001); 
				}
				if (returnValue <= 0) {
					if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
						returnValue = writeToRegister(com8001addressString, "19", "00001001");
					} else if (outputFlowCombo.getSelectedItem().equals("Data Pulled")) {
						returnValue = writeToRegister(com8001addressString, "19", "00011001");
					}
				}
				if (returnValue <= 0) {
					errorDialogTitle = "Download Interrupted";
					messageToBeDisplayedRaw = "Continuous download cancelled by user.";
				
					MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[] {"Ok"},
						true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, dialogWindow);
				}
				
				//Everything has gone well, so if the "Apply" button was clicked, clear all cells in Pattern Generator window:
				if (returnValue >= 0) {
					// Same Apply reset and Ok close as at the end of startSingleUploadPart2.
					if (theUserPressedApply) {
						startUploadAddressPanel.textField.setText("");
						uploadWindowLengthPanel.textField.setText("");
						startDownloadAddressPanel.textField.setText("");
						downloadWindowLengthPanel.textField.setText("");
						outputFlowCombo.addItem("");
						outputFlowCombo.setSelectedItem("");
						downloadSpeedTextField.setTextSpecifiedInHex("");
						outputPinoutOptionCombo.addItem("");
						outputPinoutOptionCombo.setSelectedItem("");
						outputWidthOptionCombo.addItem("");
						outputWidthOptionCombo.setSelectedItem("");
						clockOptionsCombo.addItem("");
						clockOptionsCombo.setSelectedItem("");
						actionCombo.addItem("");
						actionCombo.setSelectedItem("");
				
						Rectangle dialogRect = mainPanel.getBounds();
						mainPanel.paintImmediately(dialogRect);
						try {
							Thread.currentThread().sleep(500); //mS
						} catch (Exception ex) {
							System.out.println("Sorry, unable to sleep the thread in class VelnoTorSettingsDialog");
						}

						refreshWindow(dialogWindow);
					} else if (theUserPressedOk) {
						ComPortAndLAN.closeConnections();
						dialogWindow.hide();
					}
				}
				
				theUserPressedApply = false;
				theUserPressedOk = false;
			}
		} // end of if returnValue
	} //end of method

	/**
	* Method for stopping the single download function. Called by the monitoring timer task when
	* the monitored address reaches the end address or when the user cancels the progress monitor.
	*/
	private static int startDownloadPart2	() {
		int returnValue = 0;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";
		
		// Polls register 30 every 700 ms until bit 7 differs from the saved level, the monitor is
		// cancelled, or a query fails. This method runs inside the timer's task, and a
		// java.util.Timer runs its tasks one at a time on its own thread, so no new poll starts
		// during this wait.
		while (returnValue >= 0 && !progressMonitor.isCanceled()) {
			returnValue = queryRegister(com8001addressString, "30", "GSR", dialogWindow, true);
			
			// Example: if the saved level is 1, a reading with 0 in digit 7 breaks the loop.
			if (returnValue >= 0) {
				if ((singleDownloadToggleIsOne && regValueBinary.substring(7,8).equals("0")) || 
					(!singleDownloadToggleIsOne && regValueBinary.substring(7,8).equals("1"))) 
				{
					break;
				}
			}
			try {
				Thread.currentThread().sleep(700); //ms
			} catch (Exception ex) {}
		}
		
		//Stop threads invoked by the "timer"
		try {
			myTimerTask.cancel();
		} catch (Exception e) {
		}
		try {
			myTimer.cancel();
		} catch (Exception e) {
		}
		try {
			myTimerTask.cancel();  //Just in case;-)
		} catch (Exception e) {
		}

		// Read once before dispose, so that the stop writes and the message below agree on whether
		// the user cancelled.
		boolean downloadWasCancelled = progressMonitor.isCanceled();  
		try {
			progressMonitor.dispose();
		} catch (Exception ex) {}

		// Only a cancelled download gets the stop writes to register 19; a completed one leaves
		// the register as the download set it.
		if (downloadWasCancelled) {
			//Stop whatever is currently going on on the VelnoTor so as to keep communications lines open:
			if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00001011", "21", lastRegContentCom8001); 
			} else if (outputFlowCombo.getSelectedItem().equals("Data Pulled")) {
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00011011", "21", lastRegContentCom8001); 
			}
			if (returnValue <= 0) {
				if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
					returnValue = writeToRegister(com8001addressString, "19", "00000111");
				} else if (outputFlowCombo.getSelectedItem().equals("Data Pulled")) {
					returnValue = writeToRegister(com8001addressString, "19", "00010111");
				}
			}
			
			// Each outcome is reported in an information dialog owned by the pattern dialog.
			errorDialogTitle = "Single Download Cancelled";
			messageToBeDisplayedRaw = "Single download cancelled by user";
			
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[] {"Ok"},
				true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, dialogWindow);
			
		} else {
			errorDialogTitle = "Download Completed";
			messageToBeDisplayedRaw = "Single download completed.";
			
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[] {"Ok"},
				true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, dialogWindow);
		}

		//Everything has gone well, so if the "Apply" button was clicked, clear all cells in Pattern Generator window:
		if (returnValue >= 0) {
			// Same Apply reset and Ok close as in the other paths; these run only while
			// returnValue is non-negative.
			if (theUserPressedApply) {
				startUploadAddressPanel.textField.setText("");
				uploadWindowLengthPanel.textField.setText("");
				startDownloadAddressPanel.textField.setText("");
				downloadWindowLengthPanel.textField.setText("");
				outputFlowCombo.addItem("");
				outputFlowCombo.setSelectedItem("");
				downloadSpeedTextField.setTextSpecifiedInHex("");
				outputPinoutOptionCombo.addItem("");
				outputPinoutOptionCombo.setSelectedItem("");
				outputWidthOptionCombo.addItem("");
				outputWidthOptionCombo.setSelectedItem("");
				clockOptionsCombo.addItem("");
				clockOptionsCombo.setSelectedItem("");
				actionCombo.addItem("");
				actionCombo.setSelectedItem("");
		
				Rectangle dialogRect = mainPanel.getBounds();
				mainPanel.paintImmediately(dialogRect);
				try {
					Thread.currentThread().sleep(500); //mS
				} catch (Exception ex) {
					System.out.println("Sorry, unable to sleep the thread in class VelnoTorSettingsDialog");
				}

				refreshWindow(dialogWindow);
 			} else if (theUserPressedOk) {
 				ComPortAndLAN.closeConnections();
 				dialogWindow.hide();
 			}
		}
		
		theUserPressedApply = false;
		theUserPressedOk = false;
		
		return returnValue;
	}

	
	/**
	 * Writes every field to the registers without starting an action. It parks register 19 the
	 * same way as the other paths, writes all upload and download registers (03-18), the speed
	 * (00-02), register 20 and the clock bit, and then writes register 19 with action digits 000,
	 * which refreshWindow shows as None, and digit 3 for the flow. Every write is required, so any
	 * failure skips the rest, including the Apply or Ok tail.
	 */
	private static void startNoneOperation() {
		int returnValue = 0;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";
		
		returnValue = queryRegister(com8001addressString, "21", dialogWindow, true);
		lastRegContentCom8001 = regValueHex;
	
		if (returnValue >= 0) {returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00001010", "21", lastRegContentCom8001);} 
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "03", startUploadAddressPanel.getTextfieldValueInHex(8).substring(6, 8));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "04", startUploadAddressPanel.getTextfieldValueInHex(8).substring(4, 6));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "05", startUploadAddressPanel.getTextfieldValueInHex(8).substring(2, 4));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "06", startUploadAddressPanel.getTextfieldValueInHex(8).substring(0, 2));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "07", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(6, 8));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "08", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(4, 6));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "09", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(2, 4));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "10", uploadWindowLengthPanel.getTextfieldValueInHex(8).substring(0, 2));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "11", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(6, 8));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "12", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(4, 6));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "13", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(2, 4));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "14", startDownloadAddressPanel.getTextfieldValueInHex(8).substring(0, 2));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "15", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(6, 8));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "16", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(4, 6));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "17", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(2, 4));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "18", downloadWindowLengthPanel.getTextfieldValueInHex(8).substring(0, 2));}

		// The speed bytes follow the address groups, and as elsewhere the low byte goes to
		// register 00.
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "00", downloadSpeedTextField.getTextfieldValueInHex().substring(4, 6));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "01", downloadSpeedTextField.getTextfieldValueInHex().substring(2, 4));}
		if (returnValue >= 0) {returnValue = writeToRegister(com8001addressString, "02", downloadSpeedTextField.getTextfieldValueInHex().substring(0, 2));}
		
		String outputWidthString = "";
		String outputFormatString = "";
		if (returnValue >= 0) { 
			if (outputWidthOptionCombo.getSelectedItem().equals("1")) {outputWidthString = "00001";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("2")) {outputWidthString = "00010";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("4")) {outputWidthString = "00100";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("8")) {outputWidthString = "01000";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("14")) {outputWidthString = "01110";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("16")) {outputWidthString = "10000";} 
			else if (outputWidthOptionCombo.getSelectedItem().equals("20")) {outputWidthString = "10100";} 

			if (outputPinoutOptionCombo.getSelectedItem().equals("Most Common VelnoTor")) {outputFormatString = "000";} 
			else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor")) {outputFormatString = "001";} 
			else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-7001 VelnoTor")) {outputFormatString = "010";} 

			returnValue = writeToRegister(com8001addressString, "20", new StringBuffer().append(outputFormatString).append(outputWidthString).toString());
		}
		if (returnValue >= 0) {
			returnValue = queryRegister(com5001addressString, "22", dialogWindow, true);
			com500xReg22Content = Integer.parseInt(regValueHex.trim(), 16);
			if (clockOptionsCombo.getSelectedItem().equals("External")) {com500xReg22Content = com500xReg22Content | 0x01;}
			else {com500xReg22Content = com500xReg22Content & 0xFE;} 		
		}
		if (returnValue >= 0) {
			regValueHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(com500xReg22Content), 2);
			returnValue = writeToRegister(com5001addressString,"22", regValueHex);
		}
		
		//Almost everything is ready, so as a last step, write to register 19:
		if (returnValue >= 0) {
			// Digit 3 is the only difference between these two values: 0 for pushed and 1 for
			// pulled.
			if (outputFlowCombo.getSelectedItem().equals("Data Pushed")) {
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00000001", "21", lastRegContentCom8001); 
			} else if (outputFlowCombo.getSelectedItem().equals("Data Pulled")) {
				returnValue = writeToRegisterAndLastReg(com8001addressString, "19", "00010001", "21", lastRegContentCom8001); 
			}
		}

		//Everything has gone well, so if the "Apply" button was clicked, clear all cells in Pattern Generator window:
		if (returnValue >= 0) {
			// Same Apply reset and Ok close as in the other paths.
			if (theUserPressedApply) {
				startUploadAddressPanel.textField.setText("");
				uploadWindowLengthPanel.textField.setText("");
				startDownloadAddressPanel.textField.setText("");
				downloadWindowLengthPanel.textField.setText("");
				outputFlowCombo.addItem("");
				outputFlowCombo.setSelectedItem("");
				downloadSpeedTextField.setTextSpecifiedInHex("");
				outputPinoutOptionCombo.addItem("");
				outputPinoutOptionCombo.setSelectedItem("");
				outputWidthOptionCombo.addItem("");
				outputWidthOptionCombo.setSelectedItem("");
				clockOptionsCombo.addItem("");
				clockOptionsCombo.setSelectedItem("");
				actionCombo.addItem("");
				actionCombo.setSelectedItem("");
		
				Rectangle dialogRect = mainPanel.getBounds();
				mainPanel.paintImmediately(dialogRect);
				try {
					Thread.currentThread().sleep(500); //mS
				} catch (Exception ex) {
					System.out.println("Sorry, unable to sleep the thread in class VelnoTorSettingsDialog");
				}

				refreshWindow(dialogWindow);
 			} else if (theUserPressedOk) {
 				ComPortAndLAN.closeConnections();
 				dialogWindow.hide();
 			}
		}
		
		theUserPressedApply = false;
		theUserPressedOk = false;
	}


	
	/**
	 * Saves the file path, the file format, the length option and the hex or decimal mode of the
	 * four address panels; createDialogWindow reads these back when it next builds the widgets.
	 * The address values themselves are not stored.
	 */
	private static void storeUserPreferences() {
		//Store values in preferences:
		UserPreferences.setPGdefaultUploadFileDir(browseFileTextfield.getText());
		if (uploadFileFormatCombo.getSelectedItem().equals("Decimal values, range 0-255")) {UserPreferences.setPGuploadFileDecimalIsPreferred(true);}
		else {UserPreferences.setPGuploadFileDecimalIsPreferred(false);}
		UserPreferences.setPGstartUploadAddressHex(startUploadAddressPanel.hexIsSelected());
		if (uploadWindowLengthOptionCombo.getSelectedItem().equals("Entire Upload File")) {UserPreferences.setPGuploadFileLengthIsPreferred(true);}
		else {UserPreferences.setPGuploadFileLengthIsPreferred(false);}
		UserPreferences.setPGuploadWindowLengthHex(uploadWindowLengthPanel.hexIsSelected());
		UserPreferences.setPGstartDownloadAddressHex(startDownloadAddressPanel.hexIsSelected());
		UserPreferences.setPGdownloadWindowLengthHex(downloadWindowLengthPanel.hexIsSelected());
	}

	

	/**
	 * Reloads the dialog from the hardware by querying the 22 registers in queryOrder in turn and
	 * stopping at the first failure; the switch index says which widget each answer fills.
	 * Multi-byte values arrive low byte first: the first query of a group sets tempString, each
	 * later one prepends its byte, and the last one parses the result and fills the field. Returns
	 * the last query's result, so a negative value means the widgets after that point were not
	 * refreshed.
	 */
	public static int refreshWindow(Window parentWindow) {
		int returnValue = 0;
		// The array order is the switch order below: index 0 is the clock register, 1 is register
		// 19, 2-4 are the speed bytes, 5-8 the upload start, 9-12 the upload length, 13-16 the
		// download start, 17-20 the download length and 21 register 20.
		String[][] queryOrder = {{com5001addressString, "22"}, {com8001addressString, "19"}, {com8001addressString, "00"},  {com8001addressString, "01"}, {com8001addressString, "02"}, 
			{com8001addressString, "03"}, {com8001addressString, "04"}, {com8001addressString, "05"}, {com8001addressString, "06"}, {com8001addressString, "07"}, {com8001addressString, "08"}, 
			{com8001addressString, "09"}, {com8001addressString, "10"}, {com8001addressString, "11"}, {com8001addressString, "12"}, {com8001addressString, "13"}, {com8001addressString, "14"}, 
			{com8001addressString, "15"}, {com8001addressString, "16"}, {com8001addressString, "17"}, {com8001addressString, "18"}, {com8001addressString, "20"}};

		String tempString = "";

		// Drops the blank entries before reading and empties the width list, which case 21
		// rebuilds for the pinout it reads.
		clockOptionsCombo.removeItem("");
		outputFlowCombo.removeItem("");
		actionCombo.removeItem("");
		outputPinoutOptionCombo.removeItem("");
		outputWidthOptionCombo.removeAllItems();

		// Repaints after the blank entries are removed and before the register reads begin.
		dialogWindow.repaint(0,0, mainPanel.getBounds().width, mainPanel.getBounds().height);

		int queryOrderLength = queryOrder.length;
		for (int loopCounter = 0; loopCounter < queryOrderLength && returnValue >= 0; loopCounter++) {
			returnValue = queryRegister(queryOrder[loopCounter][0], queryOrder[loopCounter][1], parentWindow, true);
			if (returnValue >= 0) {
				switch (loopCounter) {
					// Digit 7 of register 22 is bit 0, the clock bit that the action paths write:
					// 0 means Internal.
					case  0: if (regValueBinary.charAt(7) == '0') {
								clockOptionsCombo.setSelectedItem("Internal");
								downloadSpeedLabel.setText("Download Speed (Hz)");
								downloadSpeedInfoTextLabel1.setText("");
								downloadSpeedInfoTextLabel2.setText("");
							 } else {
								clockOptionsCombo.setSelectedItem("External");
								downloadSpeedLabel.setText("Download Speed*");
								downloadSpeedInfoTextLabel1.setText("* in Hz based on a 40 MHz clock. If using a different external clock");
								downloadSpeedInfoTextLabel2.setText("   frequency, adjust value proportionally.");
							 } 
							 break;
					// Decodes register 19 as the action paths write it: digit 3 is the flow, and
					// digits 4-6 are the action (000 None, 001 upload, 011 single, 100
					// continuous). Any other pattern, such as 101 from the parking value 00001010,
					// selects a blank action.
					case  1:
							 //Determine if Data is pushed or pulled........:
							if (regValueBinary.charAt(3) == '0') {
								outputFlowCombo.setSelectedItem("Data Pushed");
								downloadSpeedTextField.setEnabled(true);
								downloadSpeedLabel.setEnabled(true);
							} else {
								outputFlowCombo.setSelectedItem("Data Pulled");
								downloadSpeedTextField.setEnabled(false);
								downloadSpeedLabel.setEnabled(false);
							}
							 //and then set the Action combo:
							 if ((regValueBinary.charAt(4) == '0') && (regValueBinary.charAt(5) == '0') && (regValueBinary.charAt(6) == '0')) {
								 actionCombo.setSelectedItem("None");
							 } else if ((regValueBinary.charAt(4) == '0') && (regValueBinary.charAt(5) == '0') && (regValueBinary.charAt(6) == '1')) { 
								 actionCombo.setSelectedItem("Start Upload"); 
							 } else if ((regValueBinary.charAt(4) == '0') && (regValueBinary.charAt(5) == '1') && (regValueBinary.charAt(6) == '1')) { 
								 actionCombo.setSelectedItem("Start Single Download"); 
							 } else if ((regValueBinary.charAt(4) == '1') && (regValueBinary.charAt(5) == '0') && (regValueBinary.charAt(6) == '0')) { 
								 actionCombo.setSelectedItem("Start Continuous Download");
							 } else {
								actionCombo.addItem("");
								actionCombo.setSelectedItem("");
							}
							 break;
					// Example for cases 5-8: registers 03-06 answering 45, 23, 01, 00 build
					// 00012345, so the start upload address becomes 74565.
					case  2: tempString = regValueHex; break;
					case  3: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); break;
					case  4: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); downloadSpeedTextField.setTextSpecifiedInHex(tempString); break;
					case  5: tempString = regValueHex; break;
					case  6: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); break;
					case  7: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); break;
					case  8: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); 
							 try {
								startUploadAddressPanel.setText(Integer.parseInt(tempString, 16));
							 } catch (Exception e) {
								// Integer.parseInt throws for non-hex text and for eight-digit
								// values from 80000000 upward, which exceed int; the address then
								// falls back to 0.
								tempString = "00000000";
								startUploadAddressPanel.setText(Integer.parseInt(tempString, 16));
							 }
							 break;
					case  9: tempString = regValueHex; break;
					case 10: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); break;
					case 11: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); break;
					case 12: tempString = new StringBuffer().append(regValueHex).append(tempString).toString();  
							 try {
								uploadWindowLengthPanel.setText(Integer.parseInt(tempString, 16));
							 } catch (Exception e) {
								// On the same parse failure, the length falls back to the hex
								// value 20000000; the download length below does the same.
								tempString = "20000000";
								uploadWindowLengthPanel.setText(Integer.parseInt(tempString, 16));
							 }
							 break;
					case 13: tempString = regValueHex; break;
					case 14: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); break;
					case 15: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); break;
					case 16: tempString = new StringBuffer().append(regValueHex).append(tempString).toString();  
							 try {
								startDownloadAddressPanel.setText(Integer.parseInt(tempString, 16));
							 } catch (Exception e) {
								tempString = "00000000";
								startDownloadAddressPanel.setText(Integer.parseInt(tempString, 16));
							 }
							 break;
					case 17: tempString = regValueHex; break;
					case 18: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); break;
					case 19: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); break;
					case 20: tempString = new StringBuffer().append(regValueHex).append(tempString).toString(); 
							 try {
								downloadWindowLengthPanel.setText(Integer.parseInt(tempString, 16));
							 } catch (Exception e) {
								tempString = "20000000";
								downloadWindowLengthPanel.setText(Integer.parseInt(tempString, 16));
							 }
							 break;
					// The top three digits pick the pinout in the same encoding the action paths
					// use, and the last five give the width as a decimal number: 00101110 yields
					// the second pinout and width 14. A width not offered for that pinout, or an
					// unknown pinout code, leaves a blank width selected.
					case 21: if ((regValueBinary.charAt(0) == '0') && (regValueBinary.charAt(1) == '0') && (regValueBinary.charAt(2) == '0')) { 
									outputPinoutOptionCombo.setSelectedItem("Most Common VelnoTor");
							 } else if ((regValueBinary.charAt(0) == '0') && (regValueBinary.charAt(1) == '0') && (regValueBinary.charAt(2) == '1')) { 
									outputPinoutOptionCombo.setSelectedItem("COM-4004 VelnoTor");
							 } else if ((regValueBinary.charAt(0) == '0') && (regValueBinary.charAt(1) == '1') && (regValueBinary.charAt(2) == '0')) { 
									outputPinoutOptionCombo.setSelectedItem("COM-7001 VelnoTor");
							 } else {
								outputPinoutOptionCombo.addItem("");
								outputPinoutOptionCombo.setSelectedItem("");
							 }  
							 //and then set the width combo:
							String chosenItem = new StringBuffer().append(Integer.parseInt(regValueBinary.substring(3,8), 2)).toString();
							// Same per-pinout width lists as the pinout combo's listener.
							if (outputPinoutOptionCombo.getSelectedItem().equals("Most Common VelnoTor")) {
								outputWidthOptionCombo.addItem("1");
								outputWidthOptionCombo.addItem("2");
								outputWidthOptionCombo.addItem("4");
								outputWidthOptionCombo.addItem("8");
								outputWidthOptionCombo.addItem("16");
								outputWidthOptionCombo.addItem("20");
							} else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-4004 VelnoTor")) {
								outputWidthOptionCombo.addItem("1");
								outputWidthOptionCombo.addItem("2");
								outputWidthOptionCombo.addItem("8");
								outputWidthOptionCombo.addItem("14");
							} else if (outputPinoutOptionCombo.getSelectedItem().equals("COM-7001 VelnoTor")) {
								outputWidthOptionCombo.addItem("1");
							} 
								
							//Then, restore the last value if the combobox contains that value:
							boolean foundChosenItem = false;
							for (int i = 0; i < outputWidthOptionCombo.getItemCount(); i++) {
								if (outputWidthOptionCombo.getItemAt(i).equals(chosenItem)) {
									outputWidthOptionCombo.setSelectedIndex(i);
									foundChosenItem = true;
								}
							}
							//if we could not find the chosenItem, select an empty item
							if (!foundChosenItem) {
								outputWidthOptionCombo.addItem("");
								outputWidthOptionCombo.setSelectedItem("");
							}
							 break;
					default: break;
				} // end of switch
			} // end of if returnValue
		} // end of for loop
		
		// Repaints once after all reads so that the refilled widgets appear together.
		dialogWindow.repaint(0, 0, mainPanel.getBounds().width, mainPanel.getBounds().height);
		return returnValue;
	}


	/**
	 * Uses the GRG command; the longer overload also serves the GSR reads.
	 */
	private static int queryRegister(String addressString, String regString, Window parentWindow, boolean displayErrorDialog) {
		return queryRegister(addressString, regString, "GRG", parentWindow, displayErrorDialog);
	}

	/**
	 * Returns 0 on success. A Timeout reply gives -2, which becomes -1 with an error dialog when
	 * displayErrorDialog is true and stays -2 for the silent timer polls. An exception gives -1,
	 * with the handler's dialog shown only when displayErrorDialog is true. On failure regValueHex
	 * and regValueBinary keep their previous contents.
	 */
	private static int queryRegister(String addressString, String regString, String command, Window parentWindow, boolean displayErrorDialog) {
		int returnValue = 0;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";

		// commandString is a shared field that every query and write overwrites; for register 21
		// this builds @ + address + GRG21.
		commandString = new StringBuffer().append("@").append(addressString).append(command).append(regString).toString();
		try {
			responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
			if (responseFromBlock.equalsIgnoreCase("Timeout")) {
				returnValue = -2;
				errorDialogTitle = "Query Timeout";
				messageToBeDisplayedRaw = "A register query resulted in a timeout.";
			} else {
				// Characters 6-7 of the reply are taken as the register value; a reply shorter
				// than eight characters throws, and the catch below turns that into -1.
				regValueHex = responseFromBlock.substring(6, 8);
				regValueBinary = MiscUsefulMethods.convHexStringToBinString(regValueHex);
			}
		} catch (Exception e) {
			returnValue = -1;
			if (displayErrorDialog) {MiscUsefulMethods.handleException(e, parentWindow);}
		}

		if (returnValue == -2 && displayErrorDialog) {
			returnValue = -1;
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[] {"Ok"},
				true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentWindow);
		}
		return returnValue;
	}

	/**
	 * Values longer than two characters are treated as binary digits and converted to hex, so
	 * 00001010 (ten) is sent in hex; two-character values are sent as given. The command is @ +
	 * address + SRG + register + value. Returns 0 when sendData does not throw, and -1 after the
	 * exception has been shown with the pattern dialog as parent.
	 */
	private static int writeToRegister(String addressString, String regString, String regValue) {
		int returnValue = 0;
		
		// Any eight-character value from a hex slice would be misread here, so the hex callers
		// pass two-character slices only.
		if (regValue.length() > 2) {regValue = MiscUsefulMethods.convBinStringToHexString(regValue);}
		commandString = new StringBuffer().append("@").append(addressString).append("SRG").append(regString).append(regValue).toString();
		try {
			ComPortAndLAN.sendData(commandString);
		} catch (Exception e) {
			returnValue = -1;
			MiscUsefulMethods.handleException(e, dialogWindow);
		}
		return returnValue;
	}

	/**
	 * Writes the register, then writes lastRegister with lastRegisterContent only if the first
	 * write succeeded. The action paths use this to follow each main register 19 write with the
	 * register 21 value read at the start of the action.
	 */
	private static int writeToRegisterAndLastReg(String addressString, String regString, String regValue, String lastRegister, String lastRegisterContent) {
		int returnValue = writeToRegister(addressString, regString, regValue);
		if (returnValue >= 0) {returnValue = writeToRegister(addressString, lastRegister, lastRegisterContent);}
		return returnValue;
	}

}// end of class
