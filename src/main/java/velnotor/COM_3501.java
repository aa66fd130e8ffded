/*
 * Builds and runs a modeless Swing settings dialog for a UHF transceiver block, mapping its text
 * fields, combo box and check boxes onto two-hex-digit registers reached through a three-digit
 * block address. Eight frequencies each span four registers, with the most significant byte at the
 * highest register. Register 06 packs the frequency selection, step size and external trigger
 * bits, bit 0 of register 04 holds the external reference flag, and register 35 holds the hop step
 * count. Every read goes through queryRegister, which leaves its result in the shared static
 * regValueHex for the getter that called it, and getReg4 and getReg6 publish the decoded fields
 * into further statics. The dialog and widgets are static and built once, so each open, refresh
 * and write works on that same instance until closeAndDisposeBasicSettingsDialog nulls it, and
 * each read or write pass brackets its register traffic with ComPortAndLAN.connect and
 * closeConnections.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * All dialog state is static, so every instance of this module shares one dialog, one set of
 * widgets and one set of decoded register values.
 */
class COM_3501 extends VelnoTor_Module {

	//Constructor
	public COM_3501()
	{
		blockID		 							= "COM3501";
		velnoTorDescriptiveName      			= "UHF Transceiver";
	    // Thirty-six matches the register strings 00 through 35 that the getters and setters below
	    // address.
	    numberOfRegisters 			 			= 36;
	    numberOfStatusRegisters      			= 0;
	    canUpdateFirmware					 	= false;
	    noOfSectors								= 3;
	    velnoTorPlatform                        = ImportantConstants.COM3501;  
	    hasBasicSettings                        = true;							         
	}	

	private static JComboBox inputComboBox;
	private static JComboBox outputComboBox;
	private static IPAddressTextFieldCollection IPaddressField;
	/**
	 * Null means the next BasicSettingsDialog call must build the dialog from scratch;
	 * closeAndDisposeBasicSettingsDialog sets it back to null.
	 */
	static JDialog basicSettingsDialog						= null;	//Setting Dialog Box    
	private static JPanel mainPanel;								//Main Panel on top of which the other panels lie
	private static JPanel frequencyPanel;							//Control Panel in which the text fields/combo boxes etc are placed	
	private static JPanel externalPanel;
	private static JPanel buttonPanel;								//Panel for the Apply/Ok/Advanced/Cancel buttons
	private static JButton applyButton;
	private static JButton okButton;
	private static JButton advanceButton;
	private static JButton cancelButton;
	
	/**
	 * Re-read from the selected tree node on every BasicSettingsDialog call, so a reused dialog
	 * still talks to the currently selected block.
	 */
	private static int address;
	/**
	 * Three-digit form used in every command string, e.g. address 7 becomes 007.
	 */
	private static String addressString;
	
	/**
	 * Two hex characters of the most recent register read, written by queryRegister and consumed
	 * straight away by its caller; null after a failed query.
	 */
	private static String regValueHex;

	private static JComboBox stepSizeComboBox;
	/**
	 * These four hold the last decode of register 06 (stepSize, frequencyNo, externalTrigger) or
	 * register 04 (externalFrequency), so a caller must run getReg6 or getReg4 immediately before
	 * reading them; they are empty until the first read.
	 */
	private static String stepSize							= "";
	private static String frequencyNo						= "";
	private static String externalFrequency					= "";
	private static String externalTrigger					= "";

	/**
	 * Hop step count shown in decimal and stored as a single byte in register 35.
	 */
	private static JTextField noOfFrequencyStepsTextfield;
	/**
	 * Each frequency field shows a decimal value assembled from four registers; getFrequency0 and
	 * setFrequency0 show the byte order.
	 */
	private static JTextField frequency0Textfield;
	private static JTextField frequency1Textfield;
	private static JTextField frequency2Textfield;
	private static JTextField frequency3Textfield;
	private static JTextField frequency4Textfield;
	private static JTextField frequency5Textfield;
	private static JTextField frequency6Textfield;
	private static JTextField frequency7Textfield;
	
	private static JCheckBox externalFreqCheckBox;
	private static JTextField frequencySelectionTextfield;
	private static JCheckBox externalTriggerCheckBox;
	/**
	  * The <CODE>BasicSettingsDialog()</CODE> method displays basicSettingsDialog, the dialog box that enables the user to configure a module
	  **/	
    public void BasicSettingsDialog()
    {
		String messageToBeDisplayedRaw	= "";
		String errorDialogTitle			= "";
		
		// The address is taken on every call, not only when the dialog is built, because the built
		// dialog is reused for whichever node is selected.
		address=SetupTree.getAddressOfSelectedNode();
		addressString = MiscUsefulMethods.zeroPadNumber(address,3);
		
		try
		{			
			// A connection failure here is ignored; each per-field read below catches and reports
			// its own exception, so the dialog is still built with whatever could be read.
			ComPortAndLAN.connect();			
		}
		catch(Exception localException)		{}
		
		//If the JAVA Dialog box has not yet been created we must either be on first run or the dialog
		//has been closed and destroyed (See closeAndDisposeBasicSettingsDialog())
		if(basicSettingsDialog == null)
		{
			// The false flag makes the dialog modeless, so the main frame stays usable while it is
			// open.
			basicSettingsDialog	 = new JDialog(MainFrame.mainFrame, blockID + " " + velnoTorDescriptiveName+" Basic Settings" , false) ; 
			// Closing only hides the window, leaving basicSettingsDialog non-null, so the next
			// call skips this whole construction block and goes straight to the refresh.
			basicSettingsDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			mainPanel = new JPanel();	
			mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10, 0, 10)); 
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			basicSettingsDialog.getContentPane().add(mainPanel);
			frequencyPanel=new JPanel();
			frequencyPanel.setBorder(new TitledBorder(new EtchedBorder()));
			// With 12 rows fixed, GridLayout derives the column count from the 11 components added
			// below, which gives a single column.
			frequencyPanel.setLayout(new GridLayout(12,2));
			mainPanel.add(frequencyPanel);
			externalPanel=new JPanel();
			externalPanel.setBorder(new TitledBorder(new EtchedBorder()));
			externalPanel.setLayout(new GridLayout(2,2));
			mainPanel.add(externalPanel);
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridLayout(2,2));
			// BoxLayout ignores the BorderLayout constraint, so the button panel simply stacks
			// below the other two panels in the order they were added.
			mainPanel.add(buttonPanel,BorderLayout.SOUTH);
			
			//Frequency Selection
			{
				JPanel frequencySelectionPanel = new JPanel(new BorderLayout());
				frequencySelectionPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel frequencySelectionLabel=new JLabel("Frequency Selection:",SwingConstants.LEFT);
				frequencySelectionPanel.add(frequencySelectionLabel,BorderLayout.CENTER);
				frequencyPanel.add(frequencySelectionPanel);

				// Four columns suffice for the single digit 0 to 7 that storeSettingInVelnoTor
				// accepts.
				frequencySelectionTextfield=new JTextField(4);
				frequencySelectionTextfield.setHorizontalAlignment(SwingConstants.LEFT);
				frequencySelectionPanel.add(frequencySelectionTextfield, BorderLayout.EAST);

				try
			    {
					// Register 06 is read here and again for the step size and the trigger, so
					// each widget takes a fresh decode instead of depending on an earlier call
					// having succeeded.
					getReg6(addressString,basicSettingsDialog);
					frequencySelectionTextfield.setText(frequencyNo);	    	
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}		
			}

			//Frequency 0
			{	
				JPanel frequency0Panel = new JPanel(new BorderLayout());
				frequency0Panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel frequency0Label=new JLabel ("Frequency 0:",SwingConstants.LEFT);
				frequency0Panel.add(frequency0Label,BorderLayout.WEST);
				frequencyPanel.add(frequency0Panel);
				
				frequency0Textfield=new JTextField(14);
				frequency0Textfield.setHorizontalAlignment(SwingConstants.RIGHT);
				frequency0Panel.add(frequency0Textfield, BorderLayout.EAST);
				
				try
			    {
					// If any of the four reads fails, getFrequency0 throws before setText and the
					// field stays empty until the refresh at the end of this method retries.
					frequency0Textfield.setText(getFrequency0(addressString,basicSettingsDialog));
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}	
			}

			//Frequency 1
			{				
				JPanel frequency1Panel = new JPanel(new BorderLayout());
				frequency1Panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel frequency1Label=new JLabel ("Frequency 1:",SwingConstants.LEFT);
				frequency1Panel.add(frequency1Label,BorderLayout.WEST);
				frequencyPanel.add(frequency1Panel);
				
				frequency1Textfield=new JTextField(14);
				frequency1Textfield.setHorizontalAlignment(SwingConstants.RIGHT);
				frequency1Panel.add(frequency1Textfield, BorderLayout.EAST);
				
				try
			    {
					frequency1Textfield.setText(getFrequency1(addressString,basicSettingsDialog));
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}		
			}

			//Frequency 2
			{					
				JPanel frequency2Panel = new JPanel(new BorderLayout());
				frequency2Panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel frequency2Label=new JLabel ("Frequency 2:",SwingConstants.LEFT);
				frequency2Panel.add(frequency2Label,BorderLayout.CENTER);
				frequencyPanel.add(frequency2Panel);
				
				frequency2Textfield=new JTextField(14);
				frequency2Textfield.setHorizontalAlignment(SwingConstants.RIGHT);
				frequency2Panel.add(frequency2Textfield, BorderLayout.EAST);
				
				try
			    {
					frequency2Textfield.setText(getFrequency2(addressString,basicSettingsDialog));
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}			
			}

			//Frequency 3
			{				
				JPanel frequency3Panel = new JPanel(new BorderLayout());
				frequency3Panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel frequency3Label=new JLabel ("Frequency 3:",SwingConstants.LEFT);
				frequency3Panel.add(frequency3Label,BorderLayout.CENTER);
				frequencyPanel.add(frequency3Panel);
				
				frequency3Textfield=new JTextField(14);
				frequency3Textfield.setHorizontalAlignment(SwingConstants.RIGHT);
				frequency3Panel.add(frequency3Textfield, BorderLayout.EAST);
				
				try
			    {
					frequency3Textfield.setText(getFrequency3(addressString,basicSettingsDialog));
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}					
			}
			
			//Frequency 4
			{						
				JPanel frequency4Panel = new JPanel(new BorderLayout());
				frequency4Panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel frequency4Label=new JLabel ("Frequency 4:",SwingConstants.LEFT);
				frequency4Panel.add(frequency4Label,BorderLayout.CENTER);
				frequencyPanel.add(frequency4Panel);
				
				frequency4Textfield=new JTextField(14);
				frequency4Textfield.setHorizontalAlignment(SwingConstants.RIGHT);
				frequency4Panel.add(frequency4Textfield, BorderLayout.EAST);
				
				try
			    {
					frequency4Textfield.setText(getFrequency4(addressString,basicSettingsDialog));
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}							
			}

			//Frequency 5
			{					
				JPanel frequency5Panel = new JPanel(new BorderLayout());
				frequency5Panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel frequency5Label=new JLabel ("Frequency 5:",SwingConstants.LEFT);
				frequency5Panel.add(frequency5Label,BorderLayout.CENTER);
				frequencyPanel.add(frequency5Panel);
				
				frequency5Textfield=new JTextField(14);
				frequency5Textfield.setHorizontalAlignment(SwingConstants.RIGHT);
				frequency5Panel.add(frequency5Textfield, BorderLayout.EAST);
				try
			    {
					frequency5Textfield.setText(getFrequency5(addressString,basicSettingsDialog));
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}					
			}

			//Frequency 6
			{					
				JPanel frequency6Panel = new JPanel(new BorderLayout());
				frequency6Panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel frequency6Label=new JLabel ("Frequency 6:",SwingConstants.LEFT);
				frequency6Panel.add(frequency6Label,BorderLayout.CENTER);
				frequencyPanel.add(frequency6Panel);
				
				frequency6Textfield=new JTextField(14);
				frequency6Textfield.setHorizontalAlignment(SwingConstants.RIGHT);
				frequency6Panel.add(frequency6Textfield, BorderLayout.EAST);
				try
			    {
					frequency6Textfield.setText(getFrequency6(addressString,basicSettingsDialog));
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}							
			}

			//Frequency 7
			{
				JPanel frequency7Panel = new JPanel(new BorderLayout());
				frequency7Panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel frequency7Label=new JLabel ("Frequency 7:",SwingConstants.LEFT);
				frequency7Panel.add(frequency7Label,BorderLayout.CENTER);
				frequencyPanel.add(frequency7Panel);
				
				frequency7Textfield=new JTextField(14);
				frequency7Textfield.setHorizontalAlignment(SwingConstants.RIGHT);
				frequency7Panel.add(frequency7Textfield, BorderLayout.EAST);
				
				try
			    {
					frequency7Textfield.setText(getFrequency7(addressString,basicSettingsDialog));
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}						
			}

			//Step Size
			{				
				JPanel stepSizePanel = new JPanel(new BorderLayout());
				stepSizePanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel stepSizeLabel=new JLabel("Step Size:", SwingConstants.LEFT);
				stepSizePanel.add(stepSizeLabel,BorderLayout.WEST);
				frequencyPanel.add(stepSizePanel);

				JPanel stepSizeComboBoxPanel = new JPanel(new BorderLayout());
				stepSizeComboBoxPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	
				stepSizeComboBox=new JComboBox();
				stepSizeComboBoxPanel.add(stepSizeComboBox, BorderLayout.EAST);
				stepSizePanel.add(stepSizeComboBoxPanel);								
				
				// These strings must match, character for character, those that getReg6 assigns
				// and setReg6 tests, because setSelectedItem selects by equality.
				String stepSizeOptions[] = {"100 KHz","31.25 KHz", "25 KHz"};
				for (int index = 0; index < stepSizeOptions.length; index++) 
					stepSizeComboBox.addItem(stepSizeOptions[index]);
				
				try
			    {
					getReg6(addressString,basicSettingsDialog);
					// If the step bits read as 11, stepSize keeps its previous value (empty on the
					// first read), which is not in the list, so the non-editable combo keeps its
					// current item.
					stepSizeComboBox.setSelectedItem(stepSize);
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}			
			}

			//External Frequency Reference
			{				
				JPanel externalFreqCheckBoxPanel = new JPanel(new BorderLayout());
				externalFreqCheckBoxPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				externalFreqCheckBox=new JCheckBox("10 MHz External Frequency Reference");
				externalFreqCheckBoxPanel.add(externalFreqCheckBox,BorderLayout.CENTER);
				frequencyPanel.add(externalFreqCheckBoxPanel);
				
				try
			    {
					getReg4(addressString,basicSettingsDialog);
					// matches requires the whole string to be 1, which getReg4 produces only when
					// bit 0 of register 04 is set; otherwise the box stays unticked.
					if ((externalFrequency).matches("1"))
						externalFreqCheckBox.setSelected(true);
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}
			}
			
			//External Trigger
			{	
				JPanel externalTriggerCheckBoxPanel = new JPanel(new BorderLayout());
				externalTriggerCheckBoxPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				externalTriggerCheckBox=new JCheckBox("External Trigger");
				externalTriggerCheckBoxPanel.add(externalTriggerCheckBox,BorderLayout.CENTER);
				externalPanel.add(externalTriggerCheckBoxPanel);
				
				try
			    {
					getReg6(addressString,basicSettingsDialog);
					if ((externalTrigger).matches("1"))
						externalTriggerCheckBox.setSelected(true);
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}			
			}

			//Number of Frequency Hopping Steps
			{			
				JPanel noOfFrequencyStepsPanel = new JPanel(new BorderLayout());
				noOfFrequencyStepsPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
				JLabel noOfFrequencyStepsLabel=new JLabel("Number of Frequency Hopping Steps:", SwingConstants.LEFT);
				noOfFrequencyStepsPanel.add(noOfFrequencyStepsLabel,BorderLayout.CENTER);
				externalPanel.add(noOfFrequencyStepsPanel);

				noOfFrequencyStepsTextfield		= new JTextField(4);
				noOfFrequencyStepsTextfield.setHorizontalAlignment(SwingConstants.LEFT);
				noOfFrequencyStepsPanel.add(noOfFrequencyStepsTextfield,BorderLayout.EAST);
				
				try
			    {
					// Register 35 arrives in hex and is shown in decimal, e.g. 0C shows as 12.
					noOfFrequencyStepsTextfield.setText(getExternalHopSteps(addressString,basicSettingsDialog));
			    }
				catch(Exception exceptionTemp)
				{
					MiscUsefulMethods.handleException(exceptionTemp,basicSettingsDialog);
				}
			}
			
			//Buttons
			{				
				int horizButtonSize		= 75;
				applyButton 			= new JButton("Apply");	
				applyButton.setPreferredSize(new Dimension(horizButtonSize, 30));
				buttonPanel.add(applyButton);
				applyButton.addActionListener(new COM3501ApplyActionListener(this));			
	
				okButton 			= new JButton("Ok");	
				okButton.setPreferredSize(new Dimension(horizButtonSize, 30));
				buttonPanel.add(okButton);
				okButton.addActionListener(new COM3501OkActionListener(this));	
	
				advanceButton 		= new JButton("Advanced");
				advanceButton.setPreferredSize(new Dimension(horizButtonSize, 30));
				buttonPanel.add(advanceButton);
				advanceButton.addActionListener(new ShowSettingsListener());		
	
				cancelButton			= new JButton("Cancel");
				cancelButton.setPreferredSize(new Dimension(horizButtonSize, 30));
				buttonPanel.add(cancelButton);
				cancelButton.addActionListener(new HideDialogListener());												
			}
			// Packing first gives the dialog its real size, which the centering arithmetic below
			// depends on.
			basicSettingsDialog.pack();
			basicSettingsDialog.setResizable(false);  
			Toolkit toolkit=Toolkit.getDefaultToolkit();
		    Dimension d=toolkit.getScreenSize();
		    // Centers the dialog on screen: a 400 by 600 dialog on a 1920 by 1080 screen lands at
		    // x 760, y 240.
		    int x=(int)((d.getWidth() - basicSettingsDialog.getWidth())/2);
		    int y=(int)((d.getHeight() - basicSettingsDialog.getHeight())/2);	   
		    basicSettingsDialog.setLocation(x,y);
		}		
		// The build-time connection is closed here because refreshBasicSettingsDialog opens and
		// closes its own.
		ComPortAndLAN.closeConnections();

		// Every open rereads all registers, so on the first open each register is read twice; the
		// dialog is shown only if the refresh returned 1, so a failed read leaves it hidden.
		if (refreshBasicSettingsDialog() > 0 ) //Try to refresh the dialog from the block
			basicSettingsDialog.show();
    }
    

	/**
     * <CODE>closeAndDisposeBasicSettingsDialog</CODE> method closes the basicSettingsDialog and sets
     * basicSettingsDialog to null to indicate that the dialog box has been destroyed.
     **/
	public static void closeAndDisposeBasicSettingsDialog()
	{
		// dispose throws NullPointerException when the dialog was never built or was already
		// disposed; that case is ignored, so this method may be called at any time.
		try
		{
			basicSettingsDialog.dispose();	
		}
		catch(NullPointerException localException)	{}	
		// Nulling forces the next BasicSettingsDialog call to rebuild every widget rather than
		// reuse hidden ones.
		basicSettingsDialog = null;
	}	  
	
    /**
     * <CODE>settingsExecute()</CODE> method writes the current settings in the dialog to the module
     * @param okWasPressed determines whether the dialog should go away
     **/
	final void settingsExecute(boolean okWasPressed)
	{	
		// storeSettingInVelnoTor is evaluated first, so the write happens for Apply as well as Ok;
		// only a successful write with okWasPressed true hides the dialog, and a failed write
		// keeps it open so the entries can be corrected.
		if( storeSettingInVelnoTor() > 0 && okWasPressed  ) //0 indicates the write failed
			basicSettingsDialog.hide();
    }	

    /**
     * <CODE>refreshBasicSettingsDialog()</CODE> method re-reads the settings from the module.
     *
     * @return    an int indicating success (1) or failure (0)
     **/	

	private int refreshBasicSettingsDialog()
	{
		// Stays 1 unless an exception reaches the catch below, which sets it to 0.
		int completeSuccess							= 1;// 1 = successful, 0 = failed with an exception
		String messageToBeDisplayedRaw				= "";
		String errorDialogTitle						= "";		

		try
		{
			// All reads share one connection, and the finally block closes it even after a
			// failure.
			ComPortAndLAN.connect();			
			// An exception partway through skips the remaining reads, leaving earlier fields
			// updated and later ones showing their previous text.
			frequency0Textfield.setText(getFrequency0(addressString,basicSettingsDialog));
			frequency1Textfield.setText(getFrequency1(addressString,basicSettingsDialog));
			frequency2Textfield.setText(getFrequency2(addressString,basicSettingsDialog));
			frequency3Textfield.setText(getFrequency3(addressString,basicSettingsDialog));
			frequency4Textfield.setText(getFrequency4(addressString,basicSettingsDialog));
			frequency5Textfield.setText(getFrequency5(addressString,basicSettingsDialog));
			frequency6Textfield.setText(getFrequency6(addressString,basicSettingsDialog));
			frequency7Textfield.setText(getFrequency7(addressString,basicSettingsDialog));
			
			noOfFrequencyStepsTextfield.setText(getExternalHopSteps(addressString,basicSettingsDialog));
			
			// One read of register 06 feeds three widgets, and getReg4 runs only after them
			// because each decode overwrites the shared fields it sets.
			getReg6(addressString,basicSettingsDialog);	
			frequencySelectionTextfield.setText(frequencyNo);
			stepSizeComboBox.setSelectedItem(stepSize);
			// Passing the boolean also clears the box when the bit is 0, whereas the build path
			// only ever ticks it.
			externalTriggerCheckBox.setSelected((externalTrigger).matches("1"));
			getReg4(addressString,basicSettingsDialog);
			externalFreqCheckBox.setSelected((externalFrequency).matches("1"));
	    }
		catch(Exception localException)
		{
			completeSuccess = 0;
			MiscUsefulMethods.handleException(localException,basicSettingsDialog);
		}
        finally
        {
        	ComPortAndLAN.closeConnections();			    	
        }
		
		//If completeSuccess==-1, an error occurred which should give an error dialog. Otherwise, proceed
		if (completeSuccess==-1)
		{
			if (basicSettingsDialog.isShowing())
			{
				JOptionPane.showMessageDialog(basicSettingsDialog, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
				basicSettingsDialog.hide();						
			}
			else	
				JOptionPane.showMessageDialog(basicSettingsDialog, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
		}
		else	
		{
	    	// Repaint so the newly set values are drawn at once.
	    	basicSettingsDialog.repaint();
		}
		return completeSuccess;
	}

    /**
     * <CODE>storeSettingInVelnoTor</CODE> method writes the dialog settings to the module 
     * @return    an int indicating success (1) or failure (0)
     **/
	private int storeSettingInVelnoTor()
	{
		int completeSuccess							= 1;// 1 = successful, 0 = failed
		String messageToBeDisplayedRaw				= "";
		String errorDialogTitle						= "";		

		try
		{	
			// Validation runs before any connection. Masking with ~7 leaves zero only for 0 to 7,
			// so 9 (binary 1001) and -1 are both rejected, while non-numeric text throws
			// NumberFormatException straight into the catch.
			if ((Integer.parseInt(frequencySelectionTextfield.getText()) & ~7) != 0) //the selection has three bits in register 06
			{
				completeSuccess = 0;
				JOptionPane.showMessageDialog(basicSettingsDialog, "The frequency selection must be a number from 0 to 7.", "Invalid Frequency Selection", JOptionPane.ERROR_MESSAGE);
			}
			if (completeSuccess>0)
			{
					// Writes go in a fixed order: frequencies 0 to 7, hop steps, register 06, then
					// register 04. A setter returning -1 records 0 but later writes still go out,
					// whereas an exception such as unparseable text stops the sequence with the
					// earlier registers already written.
					ComPortAndLAN.connect();			
					if (setFrequency0(addressString,basicSettingsDialog) < 0) completeSuccess = 0;
					if (setFrequency1(addressString,basicSettingsDialog) < 0) completeSuccess = 0;
					if (setFrequency2(addressString,basicSettingsDialog) < 0) completeSuccess = 0;
					if (setFrequency3(addressString,basicSettingsDialog) < 0) completeSuccess = 0;
					if (setFrequency4(addressString,basicSettingsDialog) < 0) completeSuccess = 0;
					if (setFrequency5(addressString,basicSettingsDialog) < 0) completeSuccess = 0;
					if (setFrequency6(addressString,basicSettingsDialog) < 0) completeSuccess = 0;
					if (setFrequency7(addressString,basicSettingsDialog) < 0) completeSuccess = 0;
					
					if (setExternalHopSteps(addressString,basicSettingsDialog) < 0) completeSuccess = 0;
					
					if (setReg6(addressString,basicSettingsDialog) < 0) completeSuccess = 0;	
					// setReg4 returns nothing, so only an exception thrown inside it can change
					// completeSuccess.
					setReg4(addressString,basicSettingsDialog);						
			}
	    }
		catch(Exception localException)
		{
			completeSuccess = 0;
			MiscUsefulMethods.handleException(localException,basicSettingsDialog);
		}
        finally
        {
        	// closeConnections also runs when validation failed and connect was never called.
        	ComPortAndLAN.closeConnections();			    	
        }

		if (completeSuccess==-1)//Notice this does not run if the error is -2
		{
			JOptionPane.showMessageDialog(basicSettingsDialog, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
			basicSettingsDialog.hide();	
		}
		return completeSuccess;
	}

	/**
	 * Decodes bit 0 of register 04 into externalFrequency as 0 or 1; a failed query leaves
	 * regValueHex null, so the parse throws NumberFormatException to the caller.
	 */
	private static void getReg4(String addressString, JDialog dialog)
	{
		String temp="";
		
		queryRegister(addressString, "04", dialog);
		// Hex to binary to a fixed eight characters: 05 gives 101, padded to 00000101, so index 7,
		// the least significant bit, is 1.
		temp=Integer.toBinaryString(Integer.parseInt(regValueHex,16));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8); //I lose the first zeros
		externalFrequency=String.valueOf(Integer.parseInt(temp.substring(7, 8)));
	}

	/**
	 * Decodes register 06 into three shared fields; string index 0 is the most significant bit.
	 */
	private static void getReg6(String addressString, JDialog dialog)
	{
		String temp="";
		
		queryRegister(addressString, "06", dialog);
		// Example 0xAA gives 10101010: indices 0 to 2 read 101 for selection 5, indices 3 to 4
		// read 01 for 31.25 KHz, and index 6 reads 1 for the trigger.
		temp=Integer.toBinaryString(Integer.parseInt(regValueHex,16));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8); //I lose the first zeros
		// Bits 11 match none of these branches and leave stepSize at whatever it held before.
		if (temp.substring(3,5).matches("00"))
			stepSize="100 KHz";
		else if (temp.substring(3,5).matches("01"))
			stepSize="31.25 KHz";
		else if (temp.substring(3,5).matches("10"))
			stepSize="25 KHz";
		externalTrigger=String.valueOf(Integer.parseInt(temp.substring(6, 7)));
		// Parsed in base 2, so the selection always falls between 0 and 7.
		frequencyNo=String.valueOf(Integer.parseInt(temp.substring(0, 3),2));
	}
	
	private static String getExternalHopSteps (String addressString, JDialog dialog)
	{
		String hopSteps;
		
		queryRegister(addressString, "35", dialog);
		hopSteps="";
		// Converts the single hex byte to decimal text, e.g. 0C becomes 12.
		hopSteps=hopSteps.concat(String.valueOf(Integer.parseInt(regValueHex,16)));
						
		return hopSteps;
	}

	/**
	 * Reads frequency 0 from registers 03 down to 00 and returns it as decimal text.
	 */
	private static String getFrequency0(String addressString, JDialog dialog)
	{
		int returnValue=0;
		String frequency0="";
		
		// returnValue starts at 0 so the first query always runs; after any failed query the later
		// ones are skipped.
		if (returnValue >= 0)
		{
			// Reading the highest register first makes the concatenation big-endian: 03=00, 02=98,
			// 01=96, 00=80 gives 00989680, which is 10000000 in decimal.
			returnValue=queryRegister(addressString, "03", dialog);
			frequency0=frequency0.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "02", dialog);
			frequency0=frequency0.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "01", dialog);
			frequency0=frequency0.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "00", dialog);
			frequency0=frequency0.concat(String.valueOf(regValueHex));
		}
		// After a failed query the null regValueHex is appended as the text null, so this parse
		// throws and the caller's handler reports it. A value whose top byte is 80 or above also
		// throws, because it exceeds the int range.
		frequency0=String.valueOf(Integer.parseInt(frequency0, 16));
		return frequency0;
	}

	/**
	 * Same scheme as getFrequency0 over registers 10 down to 07; each later frequency uses the
	 * next four registers, ending with 34 down to 31 for frequency 7.
	 */
	private static String getFrequency1(String addressString, JDialog dialog)
	{
		int returnValue=0;
		String frequency1="";
		
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "10", dialog);
			frequency1=frequency1.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "09", dialog);
			frequency1=frequency1.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "08", dialog);
			frequency1=frequency1.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "07", dialog);
			frequency1=frequency1.concat(String.valueOf(regValueHex));
		}
		frequency1=String.valueOf(Integer.parseInt(frequency1, 16));
		return frequency1;
	}

	/**
	 * Frequency 2 comes from registers 14 down to 11, most significant first.
	 */
	private static String getFrequency2(String addressString, JDialog dialog)
	{
		int returnValue=0;
		String frequency2="";
		
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "14", dialog);
			frequency2=frequency2.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "13", dialog);
			frequency2=frequency2.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "12", dialog);
			frequency2=frequency2.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "11", dialog);
			frequency2=frequency2.concat(String.valueOf(regValueHex));
		}
		frequency2=String.valueOf(Integer.parseInt(frequency2, 16));
		return frequency2;
	}

	/**
	 * Frequency 3 comes from registers 18 down to 15, most significant first.
	 */
	private static String getFrequency3(String addressString, JDialog dialog)
	{
		int returnValue=0;
		String frequency3="";
		
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "18", dialog);
			frequency3=frequency3.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "17", dialog);
			frequency3=frequency3.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "16", dialog);
			frequency3=frequency3.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "15", dialog);
			frequency3=frequency3.concat(String.valueOf(regValueHex));
		}
		frequency3=String.valueOf(Integer.parseInt(frequency3, 16));
		return frequency3;
	}

	/**
	 * Frequency 4 comes from registers 22 down to 19, most significant first.
	 */
	private static String getFrequency4(String addressString, JDialog dialog)
	{
		int returnValue=0;
		String frequency4="";
		
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "22", dialog);
			frequency4=frequency4.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "21", dialog);
			frequency4=frequency4.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "20", dialog);
			frequency4=frequency4.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "19", dialog);
			frequency4=frequency4.concat(String.valueOf(regValueHex));
		}
		frequency4=String.valueOf(Integer.parseInt(frequency4, 16));
		return frequency4;
	}
	
	/**
	 * Frequency 5 comes from registers 26 down to 23, most significant first.
	 */
	private static String getFrequency5(String addressString, JDialog dialog)
	{
		int returnValue=0;
		String frequency5="";
		
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "26", dialog);
			frequency5=frequency5.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "25", dialog);
			frequency5=frequency5.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "24", dialog);
			frequency5=frequency5.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "23", dialog);
			frequency5=frequency5.concat(String.valueOf(regValueHex));
		}
		frequency5=String.valueOf(Integer.parseInt(frequency5, 16));
		return frequency5;
	}
	
	/**
	 * Frequency 6 comes from registers 30 down to 27, most significant first.
	 */
	private static String getFrequency6(String addressString, JDialog dialog)
	{
		int returnValue=0;
		String frequency6="";
		
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "30", dialog);
			frequency6=frequency6.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "29", dialog);
			frequency6=frequency6.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "28", dialog);
			frequency6=frequency6.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "27", dialog);
			frequency6=frequency6.concat(String.valueOf(regValueHex));
		}
		frequency6=String.valueOf(Integer.parseInt(frequency6, 16));
		return frequency6;
	}
	
	/**
	 * Frequency 7 comes from registers 34 down to 31, most significant first.
	 */
	private static String getFrequency7(String addressString, JDialog dialog)
	{
		int returnValue=0;
		String frequency7="";
		
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "34", dialog);
			frequency7=frequency7.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "33", dialog);
			frequency7=frequency7.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "32", dialog);
			frequency7=frequency7.concat(String.valueOf(regValueHex));
		}
		if (returnValue >= 0)
		{
			returnValue=queryRegister(addressString, "31", dialog);
			frequency7=frequency7.concat(String.valueOf(regValueHex));
		}
		frequency7=String.valueOf(Integer.parseInt(frequency7, 16));
		return frequency7;
	}

	/**
	 * Read-modify-write of register 04: bits 7 to 1 are kept from the value just read and only bit
	 * 0 is replaced, so any other settings held in that register survive the write.
	 */
	private static void setReg4(String addressString, JDialog dialog)
	{
		String temp="";
				
		queryRegister(addressString, "04", dialog);
		temp=Integer.toBinaryString(Integer.parseInt(regValueHex,16));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8); //I lose the first zeros
		// Also updates the shared externalFrequency so it matches what is written.
		externalFrequency=externalFreqCheckBox.isSelected() ? "1" : "0";
		setRegister(addressString, "04", MiscUsefulMethods.convBinStringToHexString(temp.substring(0, 7).concat(externalFrequency)), dialog);
	}

	/**
	 * Unlike register 04, register 06 is rebuilt entirely from the widgets, with bits 2 and 0
	 * always written as 0.
	 */
	private static int setReg6(String addressString, JDialog dialog)
	{
		String tempStepSize="";
		String tempFreqNo="";
		String tempExTrig="";
		String regValue="";
				
		if (stepSizeComboBox.getSelectedItem().toString().matches("100 KHz"))
			tempStepSize="00";
		else if (stepSizeComboBox.getSelectedItem().toString().matches("31.25 KHz"))
			tempStepSize="01";
		else if (stepSizeComboBox.getSelectedItem().toString().matches("25 KHz"))
			tempStepSize="10";

		// Relies on storeSettingInVelnoTor having limited the selection to 0 to 7, which keeps the
		// binary form within three digits, e.g. 5 becomes 101.
		tempFreqNo=MiscUsefulMethods.zeroPadNumber(Integer.toBinaryString(Integer.parseInt(frequencySelectionTextfield.getText())),3); 
		if (externalTriggerCheckBox.isSelected())
			tempExTrig="1";
		else
			tempExTrig="0";
		// Layout from the most significant bit: three selection bits, two step bits, 0, trigger,
		// 0. Selection 5, 31.25 KHz and the trigger on give 10101010, which is sent as AA.
		regValue=regValue.concat(tempFreqNo).concat(tempStepSize).concat("0").concat(tempExTrig).concat("0");
						
		regValue=MiscUsefulMethods.convBinStringToHexString(regValue);
		// Keeps the value at least two hex characters wide, so a small result such as 2 is sent as
		// 02.
		regValue=MiscUsefulMethods.zeroPadNumber(regValue, 2);
		
		return setRegister(addressString, "06", regValue, dialog);
	}

	private static int setExternalHopSteps(String addressString, JDialog dialog)
	{
		String temp;
		
		// Decimal text to one padded hex byte: 12 becomes c, then 0c, then 0C after upper-casing.
		temp=MiscUsefulMethods.zeroPadNumber(Integer.toHexString(Integer.parseInt(noOfFrequencyStepsTextfield.getText())), 2);
		temp=temp.toUpperCase();
		return setRegister(addressString, "35", temp, dialog);
	}
	
	/**
	 * Splits the decimal field into four bytes, writing the least significant to register 00 first
	 * and the most significant to 03 last; the first failed write stops the rest, and its -1 is
	 * returned.
	 */
	private static int setFrequency0(String addressString, JDialog dialog)
	{
		String temp="";
		
		temp = frequency0Textfield.getText();
		// Leading zeros do not change the decimal value parsed on the next line.
		temp=MiscUsefulMethods.zeroPadNumber(temp, 9);
		// Non-numeric or out-of-range text throws NumberFormatException here, before any register
		// of this frequency is written; storeSettingInVelnoTor catches it.
		temp=Integer.toHexString(Integer.parseInt(temp));
		// Padding to eight hex digits lets the fixed substrings pick each byte: 10000000 becomes
		// 989680, then 00989680, so register 00 gets 80, 01 gets 96, 02 gets 98 and 03 gets 00.
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8);
		
		int returnValue=0;
		
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "00", temp.substring(6,8).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "01", temp.substring(4,6).toUpperCase(), dialog);
		}		
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "02", temp.substring(2,4).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "03", temp.substring(0,2).toUpperCase(), dialog);
		}
		return returnValue;
	}

	/**
	 * Same split as setFrequency0, writing registers 07 to 10, low byte first.
	 */
	private static int setFrequency1(String addressString, JDialog dialog)
	{
		String temp="";
		
		temp = frequency1Textfield.getText();
		temp=MiscUsefulMethods.zeroPadNumber(temp, 9);
		temp=Integer.toHexString(Integer.parseInt(temp));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8);
		
		int returnValue=0;
				
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "07", temp.substring(6,8).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "08", temp.substring(4,6).toUpperCase(), dialog);
		}		
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "09", temp.substring(2,4).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "10", temp.substring(0,2).toUpperCase(), dialog);
		}
		return returnValue;
	}

	/**
	 * Same split as setFrequency0, writing registers 11 to 14, low byte first.
	 */
	private static int setFrequency2(String addressString, JDialog dialog)
	{
		String temp="";
		
		temp = frequency2Textfield.getText();
		temp=MiscUsefulMethods.zeroPadNumber(temp, 9);
		temp=Integer.toHexString(Integer.parseInt(temp));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8);
		
		int returnValue=0;
				
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "11", temp.substring(6,8).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "12", temp.substring(4,6).toUpperCase(), dialog);
		}		
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "13", temp.substring(2,4).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "14", temp.substring(0,2).toUpperCase(), dialog);
		}
		return returnValue;
	}

	/**
	 * Same split as setFrequency0, writing registers 15 to 18, low byte first.
	 */
	private static int setFrequency3(String addressString, JDialog dialog)
	{
		String temp="";
		
		temp = frequency3Textfield.getText();
		temp=MiscUsefulMethods.zeroPadNumber(temp, 9);
		temp=Integer.toHexString(Integer.parseInt(temp));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8);
		
		int returnValue=0;
				
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "15", temp.substring(6,8).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "16", temp.substring(4,6).toUpperCase(), dialog);
		}		
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "17", temp.substring(2,4).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "18", temp.substring(0,2).toUpperCase(), dialog);
		}
		return returnValue;
	}

	/**
	 * Same split as setFrequency0, writing registers 19 to 22, low byte first.
	 */
	private static int setFrequency4(String addressString, JDialog dialog)
	{
		String temp="";
		
		temp = frequency4Textfield.getText();
		temp=MiscUsefulMethods.zeroPadNumber(temp, 9);
		temp=Integer.toHexString(Integer.parseInt(temp));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8);
		
		int returnValue=0;
				
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "19", temp.substring(6,8).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "20", temp.substring(4,6).toUpperCase(), dialog);
		}		
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "21", temp.substring(2,4).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "22", temp.substring(0,2).toUpperCase(), dialog);
		}
		return returnValue;
	}
	
	/**
	 * Same split as setFrequency0, writing registers 23 to 26, low byte first.
	 */
	private static int setFrequency5(String addressString, JDialog dialog)
	{
		String temp="";
		
		temp = frequency5Textfield.getText();
		temp=MiscUsefulMethods.zeroPadNumber(temp, 9);
		temp=Integer.toHexString(Integer.parseInt(temp));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8);
		
		int returnValue=0;
				
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "23", temp.substring(6,8).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "24", temp.substring(4,6).toUpperCase(), dialog);
		}		
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "25", temp.substring(2,4).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "26", temp.substring(0,2).toUpperCase(), dialog);
		}
		return returnValue;
	}
	
	/**
	 * Same split as setFrequency0, writing registers 27 to 30, low byte first.
	 */
	private static int setFrequency6(String addressString, JDialog dialog)
	{
		String temp="";
		
		temp = frequency6Textfield.getText();
		temp=MiscUsefulMethods.zeroPadNumber(temp, 9);
		temp=Integer.toHexString(Integer.parseInt(temp));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8);
		
		int returnValue=0;
				
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "27", temp.substring(6,8).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "28", temp.substring(4,6).toUpperCase(), dialog);
		}		
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "29", temp.substring(2,4).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "30", temp.substring(0,2).toUpperCase(), dialog);
		}
		return returnValue;
	}

	/**
	 * Same split as setFrequency0, writing registers 31 to 34, low byte first.
	 */
	private static int setFrequency7(String addressString, JDialog dialog)
	{
		String temp="";
		
		temp = frequency7Textfield.getText();
		temp=MiscUsefulMethods.zeroPadNumber(temp, 9);
		temp=Integer.toHexString(Integer.parseInt(temp));
		temp=MiscUsefulMethods.zeroPadNumber(temp, 8);
		
		int returnValue=0;
				
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "31", temp.substring(6,8).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "32", temp.substring(4,6).toUpperCase(), dialog);
		}		
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "33", temp.substring(2,4).toUpperCase(), dialog);
		}
		if (returnValue >= 0)
		{
			returnValue=setRegister(addressString, "34", temp.substring(0,2).toUpperCase(), dialog);
		}
		return returnValue;
	}
	
    /**
     * Sends one register read and leaves the two-character value in regValueHex; returns 0 on
     * success, or -1 after a timeout or any exception, each of which is reported to the user.
     */
    private static int queryRegister(String addressString, String regString, JDialog dialog)
    {
		int returnValue				= 0;
		// Example: address 007 and register 06 give the command @007GRG06.
		String commandString		= "@" + addressString + "GRG" + regString;
		String errorDialogTitle						= "";
		String messageToBeDisplayedRaw				= "";
		regValueHex					= null;	//a failed query leaves no value to be parsed
    	
        try
        {
    	    String responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
    	    
			// The link reports a timeout as the reply text Timeout rather than as an exception.
			if(responseFromBlock.equalsIgnoreCase("Timeout"))
    	    {
    	    	returnValue = -2;
				errorDialogTitle = "Query Timeout";
				messageToBeDisplayedRaw = "A register query resulted in a timeout.";
    	    }
			else
			{
				// The value sits at characters 6 and 7 of the reply; a reply shorter than eight
				// characters throws here and is handled as a failure.
				regValueHex = responseFromBlock.substring(6,8);
			}
		}
        catch(Exception localException)
        {
    		returnValue = -1;
        	MiscUsefulMethods.handleException(localException,dialog);
        }
        
        // The -2 marker lets a timeout show its own message after the try, then folds into the
        // ordinary -1 so callers only ever see 0 or -1.
        if(returnValue == -2)
        {
        	returnValue = -1;
			JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
        }
        
		return returnValue;
    }

    /**
     * Sends one register write and reads no reply, so only an exception from sendData counts as a
     * failure and returns -1.
     */
    private static int setRegister(String addressString, String regString, String valueString, JDialog dialog)
    {
        int returnValue			= 0;
        // Example: address 007, register 06 and value AA give @007SRG06AA.
        String commandString 	= "@" + addressString + "SRG" + regString + valueString;
        
        try
        {			
			ComPortAndLAN.sendData(commandString);
		}
        catch(Exception localException)
        {
			returnValue = -1;
        	MiscUsefulMethods.handleException(localException,dialog);
        }
        
		return returnValue;
    }
}
