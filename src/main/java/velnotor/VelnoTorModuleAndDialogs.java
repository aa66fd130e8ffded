/*
 * Builds and drives the per-unit dialogs for one addressed VelnoTor module, which also serves as a
 * tree node labelled with its descriptive name. The monitoring and settings dialogs are built
 * lazily on first request and cached, and every later request only refreshes their contents from
 * the device. The device is then queried over ComPortAndLAN, one register at a time, before the
 * dialog is shown. Each refresh or store opens a connection, sends text commands prefixed with "@"
 * and the three-digit padded address, and always closes the connection in a finally block.
 * Personalities and ComScope dialogs are delegated to their own classes and kept in fields until
 * disposed.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Module data and dialog owner in one object; passing the descriptive name to the
 * DefaultMutableTreeNode constructor makes it the node's user object, so a tree shows that name.
 */
class VelnoTorModuleAndDialogs extends DefaultMutableTreeNode {
	// Important settings:
	private static final boolean PRINT_OUT_DEBUG_MESSAGES = false;
	// Variables
		private int address;
		/**
		 * Used as the title of every dialog built here and handed to the Personalities and
		 * ComScope dialogs.
		 */
		String velnoTorDescriptiveName;
		/**
		 * Not read here except to pass it on to the ComScope dialog.
		 */
		private String velnoTorIDandOption;
		/**
		 * Number of settable registers; sizes the settings text-field array and the GRG/SRG loops,
		 * which number them from 0 up.
		 */
		private int noOfRegisters = 0;
		/**
		 * Number of status labels; label i shows device register firstStatusRegisterNo + i.
		 */
		private int noOfStatusRegisters = 0;
		private int firstStatusRegisterNo = 0;
		/**
		 * Decides whether the settings dialog gets a configuration panel, and so whether the
		 * configuration option is queried on refresh.
		 */
		private boolean canUpdateFirmware;
		/**
		 * Stored and returned by the getters only; nothing in this class reads the sector values.
		 */
		private int noOfSectors = 0;
		private int sectorSize = 0;
	// Constants
		static final String NEW_LINE = System.getProperty("line.separator");
	// Monitoring dialog components:
		JDialog monitoringDialog;
	// Settings dialog components:
		JDialog settingsDialog;
	// Advanced Setup dialog components:
		private PersonalitiesDialog personalitiesDialog;
		// ComScope dialog:
		private ComScopeDialog comScopeDialog;
	// Used by monitoring dialog:
		private JPanel labelsPanel;
	// Used by settings dialog:
		private JPanel textFieldMainPanel;
	//  Used by update firmware file dialog
		private JTextField mcsFilePathTextfield;
		/**
		 * Together with mcsFilePathTextfield, no code in this class assigns or reads it.
		 */
		private JButton browseButton;
	// Used by register monitoring dialog:
		private JLabel[] statusRegisterArray;
	// Used by register setting dialog:
		RegisterTextField[] registerTextFieldArray;
		/**
		 * Stays null unless canUpdateFirmware built it; refreshSettingsDialog uses that null test
		 * to skip the GMI query.
		 */
		private JLabel configurationOptionLabel;
		/**
		 * Package-visible because the last register text field hands focus to it and the settings
		 * code requests focus on it after a read.
		 */
		JButton applyButton;
	//	Used by all:
		private FileChooser fileChooser;
		// Used by ComScope:
		private int[] comScopeTraceAddress;
		/**
		 * Parallel to comScopeTraceAddress; both are passed unchanged to ComScopeDialog on its
		 * first creation.
		 */
		private int[] comScopeTraceLength;

	public VelnoTorModuleAndDialogs(int address, String velnoTorDescriptiveName, String velnoTorIDandOption,
					int noOfRegisters, int noOfStatusRegisters,
					int firstStatusRegisterNo, boolean canUpdateFirmware, int noOfSectors, int sectorSize,
					int[] comScopeTraceAddress, int[] comScopeTraceLength) {
			// Registers the descriptive name as the tree node's display text before the fields are
			// set.
			super(velnoTorDescriptiveName);
			this.address = address;
			this.velnoTorDescriptiveName = velnoTorDescriptiveName;
			this.velnoTorIDandOption = velnoTorIDandOption;
			this.noOfRegisters = noOfRegisters;
			this.noOfStatusRegisters = noOfStatusRegisters;
			this.firstStatusRegisterNo = firstStatusRegisterNo;
			this.canUpdateFirmware = canUpdateFirmware;
			this.noOfSectors = noOfSectors;
			this.sectorSize = sectorSize;
			// ComScope support
			this.comScopeTraceAddress = comScopeTraceAddress;
			// The arrays are stored by reference, so later changes by the caller are seen here and
			// by the ComScope dialog.
			this.comScopeTraceLength = comScopeTraceLength;
	}
		
	/**
	 * Device address; zero-padded to three digits in every command string this class sends.
	 */
	public int getAddress() {
		 return address;
	}
	
	public int getNoOfRegisters() {
		 return noOfRegisters;
	}
	
	public int getNoOfStatusRegisters() {
		 return noOfStatusRegisters;
	}
	
	public String getVelnoTorDescriptiveName() {
		 return velnoTorDescriptiveName;
	}
	public int getNoOfSectors() {
		return noOfSectors;
	}
	public int getSectorSize() {
		return sectorSize;
	}
	
	/**
	 * Counts traces from the address array alone; a null array means the module has no ComScope
	 * traces and gives 0.
	 */
	public int getNoOfComScopeTraces() {
		if (comScopeTraceAddress == null) {
			return 0;
		} else {
			return comScopeTraceAddress.length;
		}
	}
	/**
	 * Builds the status-register dialog once, reads every status register into it, and only shows
	 * or focuses it when that read succeeds.
	 */
	public void createAndShowMonitoringDialog() {

			// A null field means the dialog was never built or was disposed; an existing one is
			// reused as is.
			if (monitoringDialog == null) {

			   // Create and set up the window.
			   monitoringDialog = new
				JDialog(MainFrame.mainFrame, velnoTorDescriptiveName, false); //No modal
			   // Hiding rather than disposing on close keeps the cached instance, so the next
			   // request can refresh and show it again.
			   monitoringDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			   monitoringDialog.getContentPane().setLayout(new BorderLayout());


			   // This is the content area, which contains the main part of the dialog
				JPanel mainPanel = new JPanel();
				mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
				mainPanel.setLayout(new BorderLayout());
				monitoringDialog.getContentPane().add(mainPanel, BorderLayout.CENTER);

			   // Create a panel that uses GridBagLayout
				labelsPanel = new JPanel();

				// Status labels are placed in this panel by the loop below;
				// repaintMonitoringDialogLabelArea repaints exactly this panel.
				labelsPanel.setBorder(new TitledBorder
								(new EtchedBorder(), "Status Registers"));
				mainPanel.add(labelsPanel, BorderLayout.CENTER);

				GridBagLayout gridbag = new GridBagLayout();
				labelsPanel.setLayout(gridbag );
				GridBagConstraints c = new GridBagConstraints();

				c.gridx = 0;c.gridy = 0;c.gridwidth = 1;c.gridheight = 1;
				c.insets = new Insets(1,5,1,1);c.anchor = GridBagConstraints.CENTER;	c.fill = GridBagConstraints.HORIZONTAL;
				
				JPanel titlePanel = new JPanel();
				titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 18, 0));
			   
			   // The icon is loaded from a path relative to the working directory.
			   JButton refreshButton = new JButton(new ImageIcon("pic/refresh.gif"));
			    refreshButton.setFocusPainted(false);
			    refreshButton.setMargin(new Insets(0, 0, 0, 0));
			    refreshButton.setToolTipText("Refresh the status registers values");
			   titlePanel.add(refreshButton);
				// The listener receives this object so a click can trigger another refresh of the
				// same dialog.
				refreshButton.addActionListener(new StatusRegistersRefreshListener(this));

				titlePanel.add(new JLabel("All register values in HEX"));
				mainPanel.add(titlePanel, BorderLayout.NORTH);

				// Create a button
				JPanel closeButtonPanel = new JPanel();
				mainPanel.add(closeButtonPanel, BorderLayout.SOUTH);
				JButton closeButton = new JButton("Close");
				closeButton.setPreferredSize(new Dimension(100,30));
				closeButtonPanel.add(closeButton);
				closeButton.addActionListener(new StatusRegistersCloseListener(this));
			   
				// The array is sized before any label text is set; setTextOnMontitoringDialogLabel
				// indexes into it.
				statusRegisterArray = new JLabel[noOfStatusRegisters];
				for (int i=0; i < noOfStatusRegisters; i++) {
						// This regNo is built but not used; the label text is produced later by
						// setTextOnMontitoringDialogLabel.
						String regNo = "";
						if (firstStatusRegisterNo + i < 10) {
								regNo = new StringBuffer(" ").append(
												firstStatusRegisterNo + i).append(
												"  ").toString();
						} else {

								regNo = new StringBuffer(" ").append(
												firstStatusRegisterNo + i).append(
												"").toString();
						}

						JLabel regLabel  = new JLabel();
						regLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
						statusRegisterArray[i] = regLabel;
						// Labels fill two columns top to bottom: with 7 status registers rowCount
						// is ceil(7/2)=4, so indexes 0..3 go to column 0, rows 0..3, and 4..6 go
						// to column 1, rows 0..2. With 0 registers the loop never runs, so there
						// is no division.
						int rowCount = (int) Math.round(Math.ceil((double)noOfStatusRegisters/(double)2));
						c.gridx = i/rowCount;
						c.gridy = i%rowCount;
						labelsPanel.add(regLabel, c);
						
				}
				// Fills each label with its register number and a two-space placeholder, so pack()
				// sizes the dialog for the full label width.
				for (int i=0; i < noOfStatusRegisters; i++) {
						setTextOnMontitoringDialogLabel("  ", i);
				}
			   // Finish the pack.
			   monitoringDialog.pack();
			   // Centring must follow pack(), because the dialog width and height are only known
			   // after it.
			   monitoringDialog.setResizable(false);
			   //Center the window on the screen
			   int x = (int)((ImportantConstants.SCREEN_SIZE.getWidth() - monitoringDialog.getWidth()) / 2);
			   // Example: on a 1280-pixel-wide screen a 400-pixel dialog gets x = (1280-400)/2 =
			   // 440.
			   int y = (int)((ImportantConstants.SCREEN_SIZE.getHeight() - monitoringDialog.getHeight()) / 2);
			   monitoringDialog.setLocation(x, y);
			}
			// Any status of 0 or -1 (exception or timeout) leaves the dialog unshown, since the
			// failure has already been reported.
			if (refreshMonitoringDialog() > 0) {
				if (!monitoringDialog.isShowing()) {
					// A dialog that is not yet visible is handed to a ShowStatusRegistersWorker;
					// an already visible one only gets focus.
					SwingWorker swingWorker = new ShowStatusRegistersWorker(this);
					swingWorker.start();
					
				} else {
					monitoringDialog.requestFocus();
				}
			}
	}
	/**
	 * Disposing a never-built dialog throws NullPointerException, which is swallowed; clearing the
	 * field forces a full rebuild on the next create call.
	 */
	public void closeAndDisposeMonitoringDialog() {
		try {
			monitoringDialog.dispose();
		} catch (NullPointerException e) { // The monitoring dialog is not defind, then
			; // Do nothing. It has already been closed
		}
		monitoringDialog = null;
	} 
	// Reads all status registers from the VelnoTor and shows them in the monitoring dialog.
	final int refreshMonitoringDialog() {
			// Result code: 1 when all registers were read, -1 after a timeout, 0 after an
			// exception handled by MiscUsefulMethods.handleException.
			int status = 1; // Init
			String messageToBeDisplayedRaw = "";
			String errorDialogTitle = "";
			String commandString   = "";
			String reponseFromBlock = "";

			// Blanks the old values and paints them at once, so stale numbers are not on screen
			// while the blocking queries run.
			for (int i=0; i < noOfStatusRegisters; i++) {
				setTextOnMontitoringDialogLabel("  ", i);
			}
			repaintMonitoringDialogLabelArea();
			try {
						// Requires the dialog to exist already, because labels and labelsPanel are
						// used before and after the queries.
						ComPortAndLAN.connect();

				// Loop, query and listen all registers:
				for (int i=0; (status > 0 && i < noOfStatusRegisters); i++) {
						// The command is "@", the address padded to 3 digits, "GSR", then the
						// device register number (index plus firstStatusRegisterNo) padded to 2
						// digits.
						commandString =new StringBuffer("@").append(MiscUsefulMethods.zeroPadNumber(address, 3)).append(
								"GSR").append(MiscUsefulMethods.zeroPadNumber(i  + firstStatusRegisterNo, 2)).toString();
						reponseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
						// The first timeout sets status to -1, which ends the loop; registers
						// after it are not queried.
						if (reponseFromBlock.equalsIgnoreCase("Timeout")) {
								status = -1;
								errorDialogTitle = "Query Timeout";
								messageToBeDisplayedRaw = "A register query resulted in a timeout.";
						} else {
								// Characters at indexes 6 and 7 of the reply are shown as the
								// register's two-character hex value.
								setTextOnMontitoringDialogLabel(reponseFromBlock.substring(6, 8), i);
						}
				}
			} catch (Exception e) {
					status = 0;
					MiscUsefulMethods.handleException(e, monitoringDialog);
			} finally {
					// Runs on success, timeout and exception alike, so the connection is never
					// left open.
					ComPortAndLAN.closeConnections();
			}
			if (status == -1) {
					MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
										MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true,
										new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, monitoringDialog);
					// After a timeout every label is blanked, so values read before the failure do
					// not remain on screen.
					for (int i=0; i < noOfStatusRegisters; i++) {
						setTextOnMontitoringDialogLabel("  ", i);
					}
			}
			repaintMonitoringDialogLabelArea();
			return status;
	}

	private void repaintMonitoringDialogLabelArea() {
			// paintImmediately draws synchronously, so label changes appear even while this thread
			// blocks in serial or network I/O.
			labelsPanel.paintImmediately(monitoringDialog.getContentPane().getBounds());
	}

	// "statusRegNumber" from zero up
	private void setTextOnMontitoringDialogLabel(String newText, int statusRegNumber) {
		// Numbers below 10 get two trailing spaces so one-digit and two-digit labels line up; with
		// firstStatusRegisterNo 8 and index 1 the text becomes "Register  9  : " followed by the
		// value.
		String regNo = "";
				if (statusRegNumber +  firstStatusRegisterNo < 10) {
						regNo = new StringBuffer(" ").append(
										statusRegNumber  +  firstStatusRegisterNo).append(
										"  ").toString();
				} else {

						regNo = new StringBuffer(" ").append(
										statusRegNumber  +  firstStatusRegisterNo).append(
										"").toString();
				}
		statusRegisterArray[statusRegNumber].setText(new StringBuffer("Register ").append(
						regNo).append(": ").append(newText).toString());
		// The tooltip is always rebuilt from the same text, so blanking a label also clears its
		// tooltip.
		updateToolTip(statusRegisterArray[statusRegNumber], newText);
	}

	private void updateToolTip(JLabel labelToBeUpdated, String hexValue) {
			// An empty string or the two-space placeholder means no value, so the tooltip is
			// removed.
			if (hexValue.equals(new StringBuffer("").toString()) || hexValue.equals(new StringBuffer("  ").toString())) {
					labelToBeUpdated.setToolTipText(null);
					return;
			}
			String displayString = "";
			int decValue = -1;
			displayString = new StringBuffer("Hex: ").append(hexValue).toString();
			try {
					// Non-hex text throws here and is ignored; decValue stays -1 and the tooltip
					// keeps only the "Hex:" part.
					decValue = Integer.parseInt(hexValue, 16);
					displayString = new StringBuffer(displayString).append("   Dec: ").append(decValue).toString();
			} catch (Exception e) {}
			try {
					if (decValue != -1) {
							// Example: "3F" gives "Hex: 3F   Dec: 63" plus the binary string
							// passed through zeroPadNumber with width 8.
							displayString = new StringBuffer(displayString).append("   Bin: ").append(
											MiscUsefulMethods.zeroPadNumber(Integer.toBinaryString(decValue), 8)).toString();
					}
			} catch (Exception e) {}
			labelToBeUpdated.setToolTipText(displayString);
	}

	// This method creates and shows the settings dialog:
	public void createAndShowSettingsDialog() {
			// Same lazy build and reuse pattern as the monitoring dialog, with editable text
			// fields instead of labels.
			if (settingsDialog == null) {

			   // Create and set up the window.
			   settingsDialog = new
				JDialog(MainFrame.mainFrame, velnoTorDescriptiveName + " Settings", false); //No modal
			   settingsDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			   settingsDialog.getContentPane().setLayout(new BorderLayout());

			   // This is the content area, which contains the main part of the dialog
				JPanel mainPanel = new JPanel();
				mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
				mainPanel.setLayout(new BorderLayout());
				settingsDialog.getContentPane().add(mainPanel, BorderLayout.CENTER);

			   // Create a panel that uses BorderLayout
				textFieldMainPanel = new JPanel();

				textFieldMainPanel.setBorder(new TitledBorder
								(new EtchedBorder(), "Registers"));
				textFieldMainPanel.setLayout(new BorderLayout());
				mainPanel.add(textFieldMainPanel, BorderLayout.NORTH);
				
				// Title panel for this dialog:
				JPanel titlePanel = new JPanel();
				titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 18, 0));
			   
			   JButton printButton = new JButton(new ImageIcon("pic/print.gif"));
			    printButton.setFocusPainted(false);
			    printButton.setRequestFocusEnabled(false);
			    printButton.setMargin(new Insets(0, 0, 0, 0));
			    printButton.setToolTipText("Print a hard copy of the shown register values");
			   titlePanel.add(printButton);
				// The print listener receives this object, which gives it access to the
				// package-visible text-field array.
				printButton.addActionListener(new RegisterSettingsPrintListener(this));

				titlePanel.add(new JLabel("All register values in HEX"));
				textFieldMainPanel.add(titlePanel, BorderLayout.NORTH);

				// This panel has further sub panels, with textfields
				JPanel textFieldPanel = new JPanel();
				
				GridBagLayout gridbag = new GridBagLayout();
				textFieldPanel.setLayout(gridbag );
				GridBagConstraints c = new GridBagConstraints();
				
				c.gridx = 0;c.gridy = 0;c.gridwidth = 1;c.gridheight = 1;
				c.insets = new Insets(1,5,1,1);c.anchor = GridBagConstraints.CENTER;	c.fill = GridBagConstraints.HORIZONTAL;
				
				textFieldMainPanel.add(textFieldPanel, BorderLayout.CENTER);
				
				registerTextFieldArray = new  RegisterTextField[noOfRegisters];
				for (int i=0; i < noOfRegisters; i++) {
						// Each field is created with its own register index and width 2; the focus
						// listener shares this object.
						RegisterTextField regTextField = new RegisterTextField(i, 2);
								regTextField.addFocusListener(new SelectRegisterTextOnFocusListener(this));

						JPanel regPanel = new JPanel();
						regPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
						regPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
						
						String regNo = "";
						// Padding aligns the labels: index 7 gives "Reg 7    ", index 12 gives
						// "Reg 12  ", index 123 gives "Reg 123".
						if (i < 10) {
								regNo = new StringBuffer(String.valueOf( i )).append("    ").toString();
						} else if (i < 100) {
								regNo = new StringBuffer(String.valueOf( i )).append("  ").toString();
						} else  {
								regNo = new StringBuffer(String.valueOf( i )).append("").toString();
						}
						JLabel regLabel = new JLabel(new StringBuffer("Reg ").append(regNo).toString());
						regLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
						
						regPanel.add(regLabel);
						regPanel.add(regTextField);
						
						// Despite the name, this is the number of rows per column, so fields fill
						// three columns: 10 registers give ceil(10/3)=4 rows, indexes 0..3 in
						// column 0, 4..7 in column 1 and 8..9 in column 2.
						int column = (int) Math.round(Math.ceil((double)noOfRegisters/(double)3));
						c.gridx = i/column;
						c.gridy = i%column;
						gridbag.setConstraints(regPanel, c);
						textFieldPanel.add(regPanel);
						
						registerTextFieldArray[i] = regTextField;
				}
			// Only firmware-updatable modules get this panel; its label is what later enables the
			// GMI query in refreshSettingsDialog.
			if (canUpdateFirmware) { // Only if the VelnoTor can be updated
				// Create a panel for the configuration option
				JPanel configOptionPanel = new JPanel(new BorderLayout());
				configOptionPanel.setBorder(new TitledBorder
								(new EtchedBorder(), "Configuration"));
				// Placeholder text with blanks where option and revision go; a successful refresh
				// overwrites it.
				configurationOptionLabel = new JLabel(" Configuration option currently loaded:  , rev  ");
				configOptionPanel.add(configurationOptionLabel, BorderLayout.NORTH);
				mainPanel.add(configOptionPanel, BorderLayout.CENTER);

				JPanel configOptionSubPanel = new JPanel();
				configOptionSubPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				configOptionSubPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				configOptionPanel.add(configOptionSubPanel, BorderLayout.CENTER);
			}
				// Create a panel that uses FlowLayout
				JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 10));
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				mainPanel.add(buttonPanel, BorderLayout.SOUTH);
				applyButton = new JButton("Apply");
				applyButton.setPreferredSize(new Dimension(73,30));
				buttonPanel.add(applyButton);
				// Apply, Ok and Cancel listeners all receive this object; Apply and Ok both end up
				// in settingsExecute with a different flag.
				applyButton.addActionListener(new RegisterSettingsApplyListener(this));
			 JButton okButton = new JButton("Ok");
			 okButton.setPreferredSize(new Dimension(73,30));
			 buttonPanel.add(okButton);
			 okButton.addActionListener(new RegisterSettingsOkListener(this));
			 JButton cancelButton = new JButton("Cancel");
			 cancelButton.setPreferredSize(new Dimension(73,30));
			 buttonPanel.add(cancelButton);
			 cancelButton.addActionListener(new RegisterSettingsCancelListener(this));

				// Set a blank string as content in all text fields
				for (int i = 0; i < noOfRegisters; i++) {
						setTextOnSettingsDialogTextField("", i);
				}
			   // Finish the pack.
			   settingsDialog.pack();
			   settingsDialog.setResizable(false);
			   //Center the window on the screen
			   int x = (int)((ImportantConstants.SCREEN_SIZE.getWidth() - settingsDialog.getWidth()) / 2);
			   int y = (int)((ImportantConstants.SCREEN_SIZE.getHeight() - settingsDialog.getHeight()) / 2);
			   settingsDialog.setLocation(x, y);
			   // Set the tab order for all text fields in the settings dialog
				for (int i = 0; i < noOfRegisters - 1; i++) {
						registerTextFieldArray[i].setNextFocusableComponent(registerTextFieldArray[i+1]);
				}
				registerTextFieldArray[noOfRegisters - 1].setNextFocusableComponent(applyButton);
			}

			// The dialog is shown or focused only after every register was read without timeout or
			// exception.
			if (refreshSettingsDialog() > 0) {
				// Request focus on "Apply" button. It does not make sense to focus on a text field
				// when values have been read from the VelnoTor
				applyButton.requestFocus();
				// First display goes through a ShowRegisterSettingsWorker; an open dialog only
				// gets focus.
				if (!settingsDialog.isShowing()) {
					SwingWorker swingWorker = new ShowRegisterSettingsWorker(this);
					swingWorker.start();
					
				} else {
					applyButton.requestFocus();
				}
			}
	}

	/**
	 * On first call the PersonalitiesDialog constructor does the work; a null velnoTorPlatform
	 * afterwards means the instance is dropped.
	 */
	public void createAndShowPersonalitiesDialog() {
			if (personalitiesDialog == null) 
			{
					personalitiesDialog = new PersonalitiesDialog(MainFrame.mainFrame, velnoTorDescriptiveName, address);
					if (personalitiesDialog.velnoTorPlatform == null) personalitiesDialog = null; // nothing was shown: built anew next time
			} 
			else
			{
				// A cached dialog is rediscovered and redrawn before reuse, because the device may
				// have changed since it was built.
				personalitiesDialog.discover();
				personalitiesDialog.refresh_display();
                // If discovery now finds no platform, the user is warned and the cached dialog is
                // not made visible; the field keeps that instance.
                if (personalitiesDialog.velnoTorPlatform == null)
                {
                    JOptionPane.showMessageDialog(MainFrame.mainFrame, "Please re-enumerate", "VelnoTor re-powered", JOptionPane.WARNING_MESSAGE);
                    return;
                }
				personalitiesDialog.dialog.setVisible (true);
			}
	}

	/**
	 * The ComScope dialog object is created once and then asked to create or show its own window
	 * on every call.
	 */
	public void createAndShowComScopeDialog() {
		if (comScopeDialog == null) 
		{
			// Create the ComScope window on first use
			comScopeDialog = new ComScopeDialog(velnoTorDescriptiveName, velnoTorIDandOption, address, comScopeTraceAddress, comScopeTraceLength);
		}
		
		comScopeDialog.createAndShowComScopeDialog();
		
		
	}
	// This method is called from the "Ok" and "Apply" pushbutton is the
	// setting dialog. If Ok is pressed, then the dialog is closed after
	// the storing of new register values is completed.
	final void settingsExecute(boolean okWasPressed) {
			// Apply leaves the dialog open; Ok hides it only when storeSettingInVelnoTor returned
			// a positive status.
			if (storeSettingInVelnoTor() > 0 && okWasPressed) {
					settingsDialog.hide();
			}
	}

	// Reads the configuration option and all registers from the VelnoTor into the settings dialog.
	private int refreshSettingsDialog() {
			// Result code: 1 on success, -1 after a timeout, 0 after an exception.
			int status = 1; // Init
			String messageToBeDisplayedRaw = "";
			String errorDialogTitle = "";
			String commandString   = "";
			String reponseFromBlock = "";

			try {
					ComPortAndLAN.connect();
					// Get info about current configuration option (if the VelnoTor suports this kind of feature)
					if (configurationOptionLabel != null) {
							String option = "";
							String revision = "";
							commandString = new StringBuffer("@").append(MiscUsefulMethods.zeroPadNumber(address, 3)).append("GMI").toString();
							reponseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
							// A timeout here sets status to -1, which stops the register loop
							// below before it queries anything.
							if (reponseFromBlock.equalsIgnoreCase("Timeout")) {
									status = -1;
									errorDialogTitle = "Query Timeout";
									messageToBeDisplayedRaw = "A register query resulted in a timeout.";
							} else {
									// The option is the character at index 10 and the revision the
									// one at index 11 of the reply.
									option = reponseFromBlock.substring(10, 11);
									revision = reponseFromBlock.substring(11, 12);
									configurationOptionLabel.setText(new StringBuffer(" Configuration option currently loaded: ").append(
											option).append(", rev ").append(revision).toString());
							}
					}

					// Loop and query all registers:
					for (int i=0; (status > 0 && i < noOfRegisters); i++) {
							// The command is "@", the address padded to 3, "GRG", then the
							// register index padded to 2; register numbers start at 0 here, unlike
							// status registers.
							commandString = new StringBuffer("@").append(MiscUsefulMethods.zeroPadNumber(address, 3)).append(
									"GRG").append(MiscUsefulMethods.zeroPadNumber(i, 2)).toString();
							reponseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
							if (reponseFromBlock.equalsIgnoreCase("Timeout")) {
									status = -1;
									errorDialogTitle = "Query Timeout";
									messageToBeDisplayedRaw = "A register query resulted in a timeout.";
							} else {
								setTextOnSettingsDialogTextField(reponseFromBlock.substring(6, 8), i);
							}
					}
			} catch (Exception e) {
					status = 0;
					MiscUsefulMethods.handleException(e, settingsDialog);
			} finally {
					ComPortAndLAN.closeConnections();
			}
			if (status == -1) {
					// On first open the dialog is not yet visible, so the error is parented to the
					// main frame; an open dialog owns the error and is then hidden.
					if (settingsDialog.isShowing()) {
							MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
											MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true,
											new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, settingsDialog);
							settingsDialog.hide();
					} else {
							MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
											MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true,
											new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, MainFrame.mainFrame);
					}
			} else {
					settingsDialog.repaint();
		}
			return status;
	}

	// This method stores the new regiter settings inside the VelnoTor.
	// Return values: 0=invalid input or error, 1=OK
	
	private int storeSettingInVelnoTor() {
			// Returns 1 only when every field passed validation and every SRG command was sent
			// without an exception, otherwise 0.
			int status = 1; // Init
			String messageToBeDisplayedRaw = "";
			String errorDialogTitle = "";
			String commandString   = "";
			
			// Validation runs over all fields before any connection; the loop stops at the first
			// invalid field, so nothing is sent unless all are valid.
			for (int i = 0; status > 0 && i < noOfRegisters; i++) {
					if (!registerTextFieldArray[i].validateRegistertextField(settingsDialog)) {
							status = 0;
					}
			}

			try {
					if (status > 0) {
						// The connection is opened only after validation passed, but the finally
						// block closes connections in every case.
						ComPortAndLAN.connect();
					}
					for (int i=0; status > 0 && i < noOfRegisters; i++) {
							// Override all registers:
							commandString =new StringBuffer("@").append(MiscUsefulMethods.zeroPadNumber(address, 3)).append(
									"SRG").append(MiscUsefulMethods.zeroPadNumber(i, 2)).append(registerTextFieldArray[i].getText()).toString();
							ComPortAndLAN.sendData(commandString);
					}
			} catch (Exception e) {
					status = 0;
					MiscUsefulMethods.handleException(e, settingsDialog);
			} finally {
					ComPortAndLAN.closeConnections();
			}
			if (status == -1) {
					MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
										MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true,
										new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, settingsDialog);
					settingsDialog.hide(); // Close the dialog
			}
			return status;
	}
	/**
	 * Same pattern as the monitoring dialog: a missing dialog is ignored and the field is cleared
	 * so the next request rebuilds it.
	 */
	public void closeAndDisposeSettingsDialog() {
		try {
			settingsDialog.dispose();
		} catch (NullPointerException e) { // The settings dialog is not defind, then
			; // Do nothing. It has already been closed
		}
			settingsDialog = null;
	}
	public void closeAndDisposePersonalitiesDialog() {
		try {
		// Disposes the dialog held inside the PersonalitiesDialog; clearing the field makes the
		// next call construct and discover again.
		personalitiesDialog.dialog.dispose();
		} catch (NullPointerException e) { // The advanced dialog is not defind, then
			; // Do nothing. It has already been closed
		}
		personalitiesDialog	= null;	
	}
	public void closeAndDisposeComScopeDialog() {
		try {
			// Any exception is swallowed, including a null comScopeDialog; the field is not
			// cleared, so the next call reuses the same ComScopeDialog object.
			comScopeDialog.closeAndDisposeComScopeDialog();
		} catch (Exception e) { // The comScope dialog is not defined, then
			; /* Do nothing. It has alraedy been closed*/
		}
	}
	/**
	 * Selects the whole text of the register field that has focus, stopping at the first match; if
	 * no field has focus, nothing changes.
	 */
	final void selectAllInCurrentTextField() {
			for (int i = 0; i < noOfRegisters ; i++) {
					if (registerTextFieldArray[i].hasFocus()){
							registerTextFieldArray[i].selectAll();
							break;
					}
			}
	}

	// "settingsRegNumber" from zero up
	private void setTextOnSettingsDialogTextField(String newText, int settingsRegNumber) {
		// Index from zero; it must be below noOfRegisters and the settings dialog must already be
		// built.
		registerTextFieldArray[settingsRegNumber].setText(newText);
	}

	private void repaintSettingsDialog() {
			textFieldMainPanel.repaint();
	}
}
