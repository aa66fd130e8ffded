/*
 * Shows a non-modal dialog for reloading the FPGA configuration of one module, identified by a MID
 * string and option character. The user picks either a local file or an Internet download. Ok
 * starts loadFile or loadInternetFile on a SwingWorker thread and hides the dialog. Both paths
 * validate a file with ConfigurationFileUpdate and then program memory with the stored address,
 * sector count, offset and platform settings. loadStatus records the outcome of a local load, and
 * the close handler uses it to decide whether to show a failure message. Cancel and the close
 * handler warn that the FPGA may not match the shown personality.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ConfigurationFileLoadDialog {
	
	private static final boolean printOutTransmissionMessages = false;
	
	public JDialog dialog;
    private JPanel panel1;
    private JPanel buttonPanel;
    private JButton okButton, cancelButton, applyButton;
    JRadioButton selectInternetRB = new JRadioButton("Internet download");
    JRadioButton selectLocalFileRB = new JRadioButton("Download from local file");
    private ButtonGroup buttonGroup1;
    JTextField filePathSelection = new JTextField(10);
    JButton browseButton = new JButton("...");
    /**
     * address selects the block for programMemory and for SetupInformation's block ID and option
     * lookups; noOfSectors and sectorsOffset are passed straight to programMemory.
     */
    private int address;
    private int noOfSectors;
    private int sectorsOffset;
    private VelnoTorPlatform velnoTorPlatform;
    /**
     * MIDstring and optionChar identify the target. They build the title, match revision rows, and
     * are checked against the chosen path; an optionChar of ' ' means any option letter is
     * accepted.
     */
    private String MIDstring;
    private char optionChar;
    
    /**
     * Shared by the button handlers to build their message boxes; loadInternetFile uses its own
     * local copies instead.
     */
    String 	messageToBeDisplayedRaw = "";
    String 	errorDialogTitle = "";
    
    /**
     * Outcome of a local load: 0 not yet done, 1 success, -1 file rejected, -2 programming failed,
     * -3 cancelled by the user.
     */
    public int loadStatus = 0;
    
    public ConfigurationFileLoadDialog(JFrame parentFrame, String MIDstring, char optionChar, int address, int noOfSectors, int sectorsOffset, VelnoTorPlatform velnoTorPlatform) {
    	this.dialog = new JDialog(parentFrame, "Select FPGA Configuration File Source for COM-".concat(String.valueOf(MIDstring)), false);
    	// Application exclusion keeps this non-modal dialog usable while other modal dialogs of
    	// the application are open.
    	this.dialog.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    	this.MIDstring = MIDstring;
    	this.optionChar = optionChar;
    	this.address = address;
    	this.noOfSectors = noOfSectors;
    	this.sectorsOffset = sectorsOffset;
    	this.velnoTorPlatform = velnoTorPlatform;
    	construct_display();
    }
    
    public void construct_display() {
    	dialog.getContentPane().setLayout(new BorderLayout());
        dialog.setSize(600, 600);
        
        ///////////////////
        //Source Selection Panel
    	//////////////////
        final JPanel panel1 = new JPanel();
        panel1.setBorder(new TitledBorder(new EtchedBorder(), "Select Source"));
        dialog.getContentPane().add(panel1, "North");
        GridBagLayout gridbag = new GridBagLayout();
        panel1.setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0;
        c.gridwidth = 1; c.gridheight = 1;
        c.insets = new Insets(1, 5, 1, 1);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        // Local file is the default source, which matches the enabled path field and browse button
        // set up below.
        selectLocalFileRB.setSelected(true);
        selectInternetRB.setEnabled(true);
        // Choosing Internet greys out the path field and browse button, since that branch never
        // reads the path.
        selectInternetRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if(selectInternetRB.isSelected()){
            		filePathSelection.setEnabled(false);
            		browseButton.setEnabled(false);
            		filePathSelection.setBackground(new Color(223,208,207));
            	}  
            }
        }); 
        panel1.add(selectInternetRB, c);
        
		c.gridy = 1;
        selectLocalFileRB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if(selectLocalFileRB.isSelected()){
            		filePathSelection.setEnabled(true);
            		browseButton.setEnabled(true);
            		filePathSelection.setBackground(Color.white);
            	}  
            }
        }); 
        panel1.add(selectLocalFileRB, c);
        
		// The group makes the two sources mutually exclusive, so each listener only has to handle
		// its own button becoming selected.
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(selectInternetRB);
        buttonGroup1.add(selectLocalFileRB);
        
        ///////////////
        // PATH SELECTION
        //////////////
		c.gridy = 1;c.gridx = 1; 
		filePathSelection.setEnabled(true);
		filePathSelection.setBackground(Color.white);
		panel1.add(filePathSelection , c);

		// FILE BROWSER
		browseButton.setFont(new Font("arial", Font.BOLD, 12));
		c.gridx = 2; 
		browseButton.setEnabled(true);
		browseButton.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent e) {
		            	ConfigurationFileUpdate.showFileBrowser(filePathSelection);
		            	// -4 means the field is still empty, so no warning appears when browsing
		            	// leaves no path; every other negative code warns but still keeps the
		            	// path.
		            	int validationResult = validateFilePath();
		                if(validationResult<0 && validationResult!=-4){
		                	messageToBeDisplayedRaw = "The file path name seems inconsistent with the desired personality or option";
		           			errorDialogTitle = "Warning: Inconsistent Filename";
		           			JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.WARNING_MESSAGE);
		                }
		            }
		});
		panel1.add(browseButton, c);
        
		//////////////////////
		// BUTTON PANEL
		//////////////////////
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		dialog.getContentPane().add(buttonPanel, "South");

		okButton = new JButton("Ok");
		okButton.setPreferredSize(new Dimension(73, 28));
		okButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
    		
    		if(selectInternetRB.isSelected()){
    			// Loading runs off the event thread, so the dialogs raised during download and
    			// programming do not freeze the UI.
    			final SwingWorker swingWorker = new SwingWorker() { public Object construct() 
            	{   
            		loadInternetFile();
            		return "";
            	}};
            	swingWorker.start();
            	dialog.hide();
    		}else{
	    		// With no path entered, Ok does nothing and the dialog stays open.
	    		if(filePathSelection.getText().length()!=0){
	    			final SwingWorker swingWorker = new SwingWorker() { public Object construct() 
	            	{   
	            		loadFile();
	            		return "";
	            	}};
	            	swingWorker.start();
	            	dialog.hide();
	    		}
        	}
		}});
		buttonPanel.add(okButton);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(73, 28));
		cancelButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
    		loadStatus = -3;
    		dialog.hide();
    		messageToBeDisplayedRaw = "FPGA download was unsuccessful.\r\n" +
		 	 			   "As a result the displayed personality may be inconsistent with the FPGA configuration " +
		 	 			   "stored within the VelnoTor \r\n" +
		 	 			   "A new FPGA download is advised";
			errorDialogTitle = "Unsuccessful FPGA download";
			// The message is parented to the main frame because this dialog has just been hidden.
			JOptionPane.showMessageDialog(MainFrame.mainFrame, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
		}});
		buttonPanel.add(cancelButton);
		
        dialog.pack();
        dialog.setResizable(false);
        dialog.setVisible(true);
        // The listener is added after setVisible, so closing the window without loading leaves
        // loadStatus at 0 and gives the failure message.
        dialog.addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) {
        	dialog.hide();
        	// <= 0 covers both the untouched state and every failure code.
        	if(loadStatus <= 0){
        		messageToBeDisplayedRaw = "FPGA download was unsuccessful.\r\n" +
		 	 	 			   "As a result the displayed personality may be inconsistent with the FPGA configuration " +
		 	 	 			   "stored within the VelnoTor \r\n" +
		 	 	 			   "A new FPGA download is advised";
        		errorDialogTitle = "Unsuccessful FPGA download";
        		JOptionPane.showMessageDialog(MainFrame.mainFrame, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
        	}
    	}});
    }
    
    /**
     * Runs five stages in order: find a revision, download the ZIP, unzip it, let the user pick an
     * MCS file, then validate and program it. Each stage runs only while status is above ERROR, so
     * the first failure skips everything after it. Downloaded and unzipped files are then deleted
     * whatever the outcome.
     */
    public void loadInternetFile() {
    	// Start flow control
        final int NO_ERROR 			= 1;
        final int ERROR  			= 0;
        final int CANCELLED  		= -3;
        final int NO_UPDATE_AVAI  	= -2;
		int   status  		= NO_ERROR;

		String 	messageToBeDisplayedRaw = "";
		String 	errorDialogTitle = "";
        // Create a list of files to be erased on the way out
        Vector fileToBeDeleted = new Vector(0,1);
        
        // Status placeholders
        String[]	myZipEntryNames = null; 
        String 		chosenMcsFile = "";
        
		/////////////////////////////////////////////
		//     Detect available revision           //
		/////////////////////////////////////////////	
        
        Vector velnoTorToBeUpdated = new Vector(0, 1);
        // No revisions are known when live update is off or the download page could not be read
		for(int j = 0 ; MainFrame.getLatestFirmwareRevInfo() != null && j < MainFrame.getLatestFirmwareRevInfo().length ; j++){
			// Column 0 is used as a regular expression against "COM" plus the MID. Column 1 must
			// be "N/A" or start with optionChar. Column 3, the ZIP file name, is collected. For
			// MID "1300" and option 'A', a row with "COM1300" and "A..." matches.
			if("COM".concat(String.valueOf(MIDstring)).matches(MainFrame.getLatestFirmwareRevInfo()[j][0]) &&
				(MainFrame.getLatestFirmwareRevInfo()[j][1].matches("N/A") ||
				(MainFrame.getLatestFirmwareRevInfo()[j][1].charAt(0) == optionChar))){
				velnoTorToBeUpdated.add(new String [] {
								MainFrame.getLatestFirmwareRevInfo()[j][3]});
				if(j == 1)j = MainFrame.getLatestFirmwareRevInfo().length;
			}
		}
        // No matching row ends the flow with an informational "no revisions" box.
        if(velnoTorToBeUpdated.size()==0){
        	status = NO_UPDATE_AVAI;
        	messageToBeDisplayedRaw = "There are currently no firmware revisions available for this VelnoTor.";
			errorDialogTitle = "Firmware update unavailable";
        }
	        
        /////////////////////////////////////////////
		//          Download ZIP File              //
		/////////////////////////////////////////////
        
        if ( status > ERROR ){
			// Only the first matching entry is used. Its name is both appended to the download
			// location and used as the local file name, and it is queued for deletion only if the
			// download succeeds.
			if(ZipFileUtilities.downloadZipFileFromInternet(
							"http://www.firmware-downloads.example/download/".concat(String.valueOf(
									((String []) velnoTorToBeUpdated.get(0))[0])),
							((String []) velnoTorToBeUpdated.get(0))[0])){
				fileToBeDeleted.add(((String [])velnoTorToBeUpdated.get(0))[0]);
			}else{
				status  = ERROR;
			}
        }
        
		/////////////////////////////////////////////
		//         Uzip downloaded ZIP file        //
		/////////////////////////////////////////////
        
        if ( status > ERROR ){
        	// A null entry list counts as failure; otherwise every extracted name is queued for
        	// deletion.
        	myZipEntryNames = ZipFileUtilities.unzipZipFile(((String []) velnoTorToBeUpdated.get(0))[0]);
			if( myZipEntryNames == null ){
				status = ERROR;
			}else{
				// Add unzipped filenames to the list entry for posterior deletion
				for( int k = 0 ; k < myZipEntryNames.length ; k++ ){
					fileToBeDeleted.add(myZipEntryNames[k]);
        		}
			}
        }
        
		/////////////////////////////////////////////
		//    Choose MCS file from a list          //
		/////////////////////////////////////////////
        
        // Give user option to select appropriate option from list
        if ( status > ERROR ){
        	// The block ID and option read for this address guide which MCS file is offered.
        	chosenMcsFile = LiveUpdate.letUserPickCorrectMcsFile(
        							myZipEntryNames, 
        							SetupInformation.getBlockID(address),
        							SetupInformation.getOption(address));
        	// The picker reports cancellation by returning the literal string "Cancel".
        	if(chosenMcsFile.equals("Cancel")){
        		 status = CANCELLED;
        		 messageToBeDisplayedRaw = "Configuration file update cancelled ";
        		 errorDialogTitle = "Operation Cancelled";
        	}
        }
        
        /////////////////////////////////////////////
		//    Extract  and  validate raw Mem file  //
		/////////////////////////////////////////////
        
        if ( status > ERROR ){        
            if(!ConfigurationFileUpdate.loadFileAndValidate(chosenMcsFile)){
			    status = ERROR;
		    }
        }
		/////////////////////////////////////////////////////////
		//   Program memory and report completion              //
		/////////////////////////////////////////////////////////
        
        if ( status > ERROR ){
		    // Completion handling runs only when programming succeeds and the configured block ID
		    // is not COM1300.
		    if(ConfigurationFileUpdate.programMemory(address, noOfSectors, sectorsOffset, velnoTorPlatform.sectorSize, velnoTorPlatform.fpgaConfigDelay) && !SetupInformation.getBlockID(address).matches("COM1300")){
		    	// On a COM1300 hardware module the user is told to re-seat the card; otherwise
		    	// MainFrame.sniff() is called.
		    	if(velnoTorPlatform.velnoTorHardwareModule.matches("COM1300")) {
		    		messageToBeDisplayedRaw = "Configuration file update successfully completed.\r\n"+
		    		"Please remove and re-insert the card.";
		    		errorDialogTitle = "Successful FPGA download";	
		    		JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.WARNING_MESSAGE);
		    	}else MainFrame.sniff();
		    }
        }
       /////////////////////////////////////////////
	   //         Delete any remaining files      //
	   /////////////////////////////////////////////
        if (fileToBeDeleted != null && !fileToBeDeleted.isEmpty()) {
	   		for( int k = 0 ; k < fileToBeDeleted.size() ; k++){
				ZipFileUtilities.deleteFile((String)fileToBeDeleted.get(k));
			}
        }
        if ( status < ERROR ){
			JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.INFORMATION_MESSAGE);
		}
    }
	    
    /**
     * Loads and programs the path typed in the dialog, recording each outcome in loadStatus for
     * the close handler.
     */
    public void loadFile(){
    	//Raw memory file loading
    	if(!ConfigurationFileUpdate.loadFileAndValidate(filePathSelection.getText())){
    		loadStatus = -1;
    		return;
    	}    	
    	//EEProgramming
    	if(!ConfigurationFileUpdate.programMemory(address, noOfSectors, sectorsOffset, velnoTorPlatform.sectorSize, velnoTorPlatform.fpgaConfigDelay)) {
    		loadStatus = -2;
    		return;
    	}
	    
    	if(velnoTorPlatform.velnoTorHardwareModule.matches("COM1300")) {
    		messageToBeDisplayedRaw = "Configuration file update successfully completed.\r\n"+
    		"Please remove and re-insert the card.";
    		errorDialogTitle = "Successful FPGA download";	
    		JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.WARNING_MESSAGE);
    	}else MainFrame.sniff();
	    
	    loadStatus = 1;
	    return;
    }
    
    /**
     * Checks that the path names this module. It returns 0 on a match, -1 if the name is too short
     * after "COM", -2 for a different MID, -3 for a different option letter, and -4 for an empty
     * field.
     */
    public int validateFilePath(){
    	int returnValue = 0;
		
    	if(filePathSelection.getText().length() == 0){
			returnValue = -4;
			return returnValue;
		}
    	
		// The last "COM" is used, so earlier occurrences in folder names are ignored. If there is
		// none, comIndex is -1.
		int comIndex = filePathSelection.getText().toUpperCase().lastIndexOf("COM");
    	
    	// The four MID characters and one option letter must follow the three-letter "COM", so
    	// comIndex + 8 characters are needed.
    	if(filePathSelection.getText().length() < (comIndex + 8)){
    		returnValue = -1;
    		return returnValue;
    	}
    			
		// For "C:\fw\COM1300A.mcs", comIndex is 6, MID is substring(9, 13) = "1300", and Option is
		// charAt(13) = 'A'.
		String MID = filePathSelection.getText().substring(comIndex+3, comIndex+7);
		char Option = filePathSelection.getText().charAt(comIndex+7);
		if(MID.equalsIgnoreCase(MIDstring)){
			// With optionChar ' ', a matching MID alone gives 0.
			if(optionChar != ' '){
				if(Option == optionChar){
					return returnValue;
				}else{
					returnValue = -3;
					return returnValue;
				}
			}
		}else{
			returnValue = -2;
			return returnValue;
		}		
		return returnValue;
    }
}
