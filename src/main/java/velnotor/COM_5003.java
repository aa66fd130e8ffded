package velnotor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog, widgets and regValueHex are static, so every instance shares one Basic Settings dialog,
 * built on the first call and then reused.
 */
class COM_5003 extends VelnoTor_Module
{
	/**
	 * Null until the first BasicSettingsDialog call and again after
	 * closeAndDisposeBasicSettingsDialog; Cancel, Advanced and settingsExecute call hide() on it,
	 * so it must be built before they run.
	 */
	static JDialog basicSettingsDialog = null;
	private static JPanel mainPanel;   
	private static IPAddressTextFieldCollection IPaddressField;
	private static JLabel IPAddressLabel;
	private static JPanel addressPanel;
	private static JPanel inputPanel;
	private static JLabel InputFormatLabel;
	private static JLabel OutputFormatLabel;
	private static JComboBox InputComboBox;
	private static JComboBox OutputComboBox;
	private static JPanel outputPanel;	
	private static JPanel buttonPanel;
	private static JButton applyButton;		
	private static JButton okButton;
	private static JButton advanceButton;
	private static JButton cancelButton;	
	private static int address;
	private static String addressString;
	/**
	 * Holds the two hex digits from the last successful queryRegister call; the get methods read
	 * it right after their own query.
	 */
	private static String regValueHex;

	public COM_5003() {
		// initialize generic variables
		blockID = "COM5003";
		velnoTorDescriptiveName = "TCP-IP / USB GATEWAY";
		numberOfRegisters = 0x17;
		numberOfStatusRegisters = 0x0f;
		canUpdateFirmware = true;
		noOfSectors = 4;
		velnoTorPlatform = ImportantConstants.COM1400;
		hasBasicSettings = true;
	}

	public void BasicSettingsDialog()
	{
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";

		// set address variables
		address = SetupTree.getAddressOfSelectedNode();
		// Padded to three characters because it is copied straight into every command string, as
		// in "@007GRG20".
		addressString = MiscUsefulMethods.zeroPadNumber(address,3);

		// open connection
		try {
			// A connection failure is not reported here; the register reads below report their own
			// errors.
			ComPortAndLAN.connect();
		} catch (Exception  e) {
		}
		
		// Widgets and listeners are created only once; later calls only reload the values from the
		// module.
		if (basicSettingsDialog == null) {
			// JDialog setup:
			basicSettingsDialog = new JDialog(MainFrame.mainFrame,(blockID + " " + velnoTorDescriptiveName + " Basic Settings"),false);
			basicSettingsDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			mainPanel=new JPanel();
			mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			basicSettingsDialog.getContentPane().add(mainPanel);

			addressPanel = new JPanel();
			addressPanel.setBorder(new TitledBorder(new EtchedBorder()));
			addressPanel.setLayout(new GridLayout(2,2));
			mainPanel.add(addressPanel);
			
			inputPanel = new JPanel();
			inputPanel.setBorder(new TitledBorder(new EtchedBorder()));
			inputPanel.setLayout(new GridLayout(2,2));
			mainPanel.add(inputPanel);

			outputPanel = new JPanel();
			outputPanel.setBorder(new TitledBorder(new EtchedBorder()));
			outputPanel.setLayout(new GridLayout(2,2));
			mainPanel.add(outputPanel);

			////////////////
			// IP Address //
			////////////////
			JPanel IPAddressLabelPanel = new JPanel(new BorderLayout());
			IPAddressLabelPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
			IPAddressLabel = new  JLabel("IP-address:",JLabel.LEFT);
			IPAddressLabelPanel.add(IPAddressLabel,BorderLayout.CENTER);
			addressPanel.add(IPAddressLabelPanel);

			JPanel IPaddressTextFieldPanel = new JPanel(new BorderLayout());
			IPaddressTextFieldPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));			
			IPaddressField = new IPAddressTextFieldCollection("IP-address",false);
			IPaddressTextFieldPanel.add(IPaddressField,BorderLayout.WEST);
			addressPanel.add(IPaddressTextFieldPanel);

			// read present value from COM-5003 and store
			try {
				// Values are also read here while building, then read again by
				// refreshBasicSettingsDialog before the dialog is shown.
				IPaddressField.setIPAddress(getIPAddress(addressString,basicSettingsDialog));
			} catch (Exception e) {
				MiscUsefulMethods.handleException(e,basicSettingsDialog);
			}

			////////////////////
			// Input Patterns //
			////////////////////
			//data input format selection
			JPanel InputFormatLabelPanel = new JPanel(new BorderLayout());
			InputFormatLabelPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
			InputFormatLabel = new  JLabel("Input Format:",JLabel.LEFT);
			InputFormatLabelPanel.add(InputFormatLabel,BorderLayout.WEST);
			inputPanel.add(InputFormatLabelPanel);

			JPanel InputComboBoxPanel = new JPanel(new BorderLayout());
			InputComboBoxPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			InputComboBox = new JComboBox();
			InputComboBoxPanel.add(InputComboBox,BorderLayout.WEST);
			inputPanel.add(InputComboBoxPanel);

			// These texts must stay identical to the ones in getInputFormat and setInputFormat,
			// since the register codes are mapped by comparing these strings.
			String [] inputFormatOptions = { 	"J5 Input Disabled","1-bit wide from J5, HDLC Disabled","1-bit wide from J5, HDLC Enabled",
								"8-bit wide from J5", "Loopback test", "Throughput test"
							} ;
			for( int i = 0 ; i < inputFormatOptions.length; i++ )
			{
				InputComboBox.addItem(inputFormatOptions[i]);
			}

			// read InputFormat from COM-5003 and store
			try {
				// An empty string or any text not in the list leaves the current selection
				// unchanged, because the combo box is not editable.
				InputComboBox.setSelectedItem(getInputFormat(addressString,basicSettingsDialog));
			} catch (Exception e) {
				MiscUsefulMethods.handleException(e,basicSettingsDialog);
			}

			/////////////////////
			// Output Patterns //
			/////////////////////
			//data output format selection
			JPanel OutputFormatLabelPanel = new JPanel(new BorderLayout());
			OutputFormatLabelPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
			OutputFormatLabel = new  JLabel("Output Format:",JLabel.LEFT);
			OutputFormatLabelPanel.add(OutputFormatLabel,BorderLayout.WEST);
			outputPanel.add(OutputFormatLabelPanel);

			JPanel OutputComboBoxPanel = new JPanel(new BorderLayout());
			OutputComboBoxPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			OutputComboBox = new JComboBox();
			OutputComboBoxPanel.add(OutputComboBox,BorderLayout.WEST);
			outputPanel.add(OutputComboBoxPanel);

			String [] outputFormatOptions = { "1-bit wide, HDLC Disabled","1-bit wide, HDLC Enabled","8-bit wide" } ;
			for( int i = 0 ; i < outputFormatOptions.length; i++ )
			{
				OutputComboBox.addItem(outputFormatOptions[i]);
			}

			// read OutputFormat from COM-5003 and store
			try {
				OutputComboBox.setSelectedItem(getOutputFormat(addressString,basicSettingsDialog));
			} catch (Exception e) {
				MiscUsefulMethods.handleException(e,basicSettingsDialog);
			}


			//////////////////
			// Button panel //
			//////////////////
			//[apply], [ok], [advanced] and [cancel] buttons with their listeners
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,10,10));
			// BoxLayout ignores the constraint; the panel sits below the others only because it is
			// added last.
			mainPanel.add(buttonPanel, BorderLayout.SOUTH);

			int horizButtonSize = 85;
			applyButton = new JButton("Apply");
			applyButton.setPreferredSize(new Dimension(horizButtonSize,30));
			buttonPanel.add(applyButton);
			// The listener keeps the instance that built the dialog, and every later Apply or Ok
			// goes to that instance until the dialog is disposed.
			applyButton.addActionListener(new ApplyActionListener(this));

			okButton = new JButton("Ok");
			okButton.setPreferredSize(new Dimension(horizButtonSize,30));
			buttonPanel.add(okButton);
			okButton.addActionListener(new OkActionListener(this));

			advanceButton = new JButton("Advanced");
			advanceButton.setPreferredSize(new Dimension(horizButtonSize,30));
			buttonPanel.add(advanceButton);
			advanceButton.addActionListener(new AdvancedActionListener());

			cancelButton = new JButton("Cancel");
			cancelButton.setPreferredSize(new Dimension(horizButtonSize,30));
			buttonPanel.add(cancelButton);
			cancelButton.addActionListener(new CancelActionListener());


			// pack() must come first, since the window width and height used for centring are only
			// set by it.
			basicSettingsDialog.pack();
			basicSettingsDialog.setResizable(false);
			// set the location of the window to be at the center of the screen
			// we get the size of the window along with the screen dimension, and calculate the center position
			// and set that to be the location of the window.
			Dimension d      = Toolkit.getDefaultToolkit().getScreenSize();
			// Example: a 1920x1080 screen and a 400x300 dialog give x = 760 and y = 390.
			int       x      = (int) (( (d.getWidth()) - basicSettingsDialog.getWidth()) / 2);
			int       y      = (int) ( ( d.getHeight() - basicSettingsDialog.getHeight()) / 2);
			basicSettingsDialog.setLocation(x, y);
			
		}

		// before displaying the dialog, read the present settings of the unit
		// refreshBasicSettingsDialog() returns 1 if everything is OK, 0 if an exception occured
		ComPortAndLAN.closeConnections();
		// The refresh opens and closes its own connection; the dialog is shown only if it returns
		// 1.
		if (refreshBasicSettingsDialog() > 0) {
			basicSettingsDialog.show();
		}
	}

	/**
	 * Disposing and clearing the reference makes the next BasicSettingsDialog call rebuild all
	 * widgets and listeners; a NullPointerException means the dialog was never built.
	 */
	public static void closeAndDisposeBasicSettingsDialog()
	{
		try {
			basicSettingsDialog.dispose();	
		} catch (NullPointerException  e) {
		}
		
		basicSettingsDialog=null;
	}

	/**
	 * Runs on a worker thread. Apply passes false and Ok passes true. The dialog is hidden only
	 * when every write succeeded and Ok was pressed.
	 */
	final void settingsExecute(boolean okWasPressed)
	{
		// sends the settings in the Basic Settings dialog to the module
		// and hides the dialog if that succeeded and [Ok] was pressed
		if ( (storeSettingInVelnoTor() > 0) && (okWasPressed) ) basicSettingsDialog.hide();		
	}


	//****************************************************************************************************************
	//
	// Private Methods
	//
	//****************************************************************************************************************

	private int refreshBasicSettingsDialog() {
		// reads the IP address, input format and output format from the module
		// and repaints the dialog

		int retValue = 1;		// 1 means OK, 0 means not OK, -1 means a Timeout occured
		String messageToBeDisplayedRaw = ""; 
		String errorDialogTitle = "";

		// the connection is opened once for all queries
		// discarding the return value means QueryRegister can handle exceptions themselves

		try
		{
			// Connecting inside the try counts a connection failure as an error, and the finally
			// block closes the connection in every case.
			ComPortAndLAN.connect();
			IPaddressField.setIPAddress(getIPAddress(addressString,basicSettingsDialog));
			InputComboBox.setSelectedItem(getInputFormat(addressString,basicSettingsDialog));
			OutputComboBox.setSelectedItem(getOutputFormat(addressString,basicSettingsDialog));
		}
		catch (Exception  e)
		{
			retValue = 0;
			MiscUsefulMethods.handleException(e,basicSettingsDialog);
		}
		finally
		{
			ComPortAndLAN.closeConnections();
		}
		
		if (retValue == -1) {
			// the initial refresh failed, we cannot continue
			if (basicSettingsDialog.isShowing()) {
				// show dialog
				JOptionPane.showMessageDialog(basicSettingsDialog,messageToBeDisplayedRaw,errorDialogTitle,JOptionPane.ERROR_MESSAGE);
				// hide dialog
				basicSettingsDialog.hide();
			} else {
				// just show dialog warning the user, because we have not yet entered Basic Settings
				JOptionPane.showMessageDialog(basicSettingsDialog,messageToBeDisplayedRaw,errorDialogTitle,JOptionPane.ERROR_MESSAGE);
			}
		} else {
			// the new content is available, repaint and return
			basicSettingsDialog.repaint();
		}

		// Returns 1 when no exception escaped. A failed query is reported inside queryRegister and
		// still leaves 1 here.
		return retValue;
	}


	private int storeSettingInVelnoTor()
	{
		// sends the setting data to the hardware

		// returns 1 if no error occured, otherwise 0

		int retValue = 1;		// 1 means OK, 0 means not OK, -1 means a Timeout occured

		String messageToBeDisplayedRaw = ""; 
		String errorDialogTitle = "";

		// check all fields to see if they are valid numbers within range
		if ( !IPaddressField.validateTextField(basicSettingsDialog) ) retValue = 0;

		// if the check above was OK , then try to send data to the hardware
		
		try
		{
			if (retValue > 0)
			{
				ComPortAndLAN.connect();

				// All three writes are attempted even after one fails; any failure makes the
				// result 0.
				if (setIPAddress(addressString,basicSettingsDialog) < 0) retValue = 0;
				if (setInputFormat(addressString,basicSettingsDialog) < 0) retValue = 0;
				if (setOutputFormat(addressString,basicSettingsDialog) < 0) retValue = 0;
			}

		}
		catch (Exception  e)
		{
			retValue = 0;
			MiscUsefulMethods.handleException(e,basicSettingsDialog);
		}
		finally
		{
			ComPortAndLAN.closeConnections();
		}

		if (retValue == -1) {
			// ERROR
			JOptionPane.showMessageDialog(basicSettingsDialog,messageToBeDisplayedRaw,errorDialogTitle,JOptionPane.ERROR_MESSAGE);
			basicSettingsDialog.hide();
		}

		return retValue;
	} // storeSettingInVelnoTor


	private static String getInputFormat(String addressString,JDialog dialog) 
	{	
		String InputFormat = "";
		int returnValue = 0; // 0 means OK, -1 means an error occured

		if (returnValue >= 0) returnValue = queryRegister(addressString,"20",dialog);	// register 0x20 = data input format
		if (returnValue < 0) return InputFormat;	// the query failed: nothing to show
		// The two hex digits are parsed as base 16, e.g. "81" gives 0x81, "1-bit wide from J5,
		// HDLC Enabled". Unknown codes return "", which leaves the selection as it was.
		if (Integer.parseInt(regValueHex,16) == 0) {
			InputFormat = "J5 Input Disabled";
		}
		else if (Integer.parseInt(regValueHex,16) == 1) {
			InputFormat = "1-bit wide from J5, HDLC Disabled";
		}
		else if (Integer.parseInt(regValueHex,16) == 0x81) {
			InputFormat = "1-bit wide from J5, HDLC Enabled";
		}
		else if (Integer.parseInt(regValueHex,16) == 8) {
			InputFormat = "8-bit wide from J5";
		}
		else if (Integer.parseInt(regValueHex,16) == 0x1d) {
			InputFormat = "Loopback test";
		}
		else if (Integer.parseInt(regValueHex,16) == 0x1e) {
			InputFormat = "Throughput test";
		}

		return InputFormat;
	}


	private static String getOutputFormat(String addressString,JDialog dialog) 
	{	
		String OutputFormat = "";
		int returnValue = 0; // 0 means OK, -1 means an error occured

		if (returnValue >= 0) returnValue = queryRegister(addressString,"21",dialog);	// register 0x21 = data_out_format
		if (returnValue < 0) return OutputFormat;	// the query failed: nothing to show
		// Only 0x01, 0x81 and 0x08 are mapped; any other code returns "" and keeps the shown
		// selection.
		if (Integer.parseInt(regValueHex,16) == 1) {
			OutputFormat = "1-bit wide, HDLC Disabled";
		}
		else if (Integer.parseInt(regValueHex,16) == 0x81) {
			OutputFormat = "1-bit wide, HDLC Enabled";
		}
		else if (Integer.parseInt(regValueHex,16) == 8) {
			OutputFormat = "8-bit wide";
		} 

		return OutputFormat;
	}


	private static String getIPAddress(String addressString,JDialog dialog) 
	{	
		String IPAddress = "";
		int returnValue = 0; // 0 means OK, -1 means an error occured

		if (returnValue >= 0) {
			returnValue = queryRegister(addressString,"00",dialog);	// register 0x00 = ip_address_byte_0
			// Each byte is read as hex and shown in decimal, e.g. "C0" becomes "192". Reading
			// stops at the first failed query.
			if (returnValue >= 0) IPAddress = IPAddress.concat(String.valueOf(Integer.parseInt(regValueHex,16)));
		}

		if (returnValue >= 0) {
			returnValue = queryRegister(addressString,"01",dialog);	// register 0x01 = ip_address_byte_1
			if (returnValue >= 0) IPAddress = IPAddress + "." +Integer.parseInt(regValueHex,16);
		}

		if (returnValue >= 0) {
			returnValue = queryRegister(addressString,"02",dialog);	// register 0x02 = ip_address_byte_2
			if (returnValue >= 0) IPAddress = IPAddress + "." +Integer.parseInt(regValueHex,16);
		}

		if (returnValue >= 0) {
			returnValue = queryRegister(addressString,"03",dialog);	// register 0x03 = ip_address_byte_3
			if (returnValue >= 0) IPAddress = IPAddress + "." +Integer.parseInt(regValueHex,16);
		}

		// On any failure the partial address is dropped and the field keeps its current text.
		if (returnValue < 0) IPAddress = IPaddressField.getIPAddress();	// a query failed: keep the address shown
		return IPAddress;
	}


	private static int setInputFormat(String addressString,JDialog dialog) 
	{	
		String InputFormat = "";

		// Never null here: the first option added becomes the selection.
		InputFormat = InputComboBox.getSelectedItem().toString();

		int returnValue = 0; // 0 means OK, -1 means an error occured
		if (returnValue >= 0) {							  //register 20=input data format to velnotor.			   
			// matches() treats the text as a regular expression over the whole string; these
			// options have no special characters, so it acts like equals.
			if (InputFormat.matches("J5 Input Disabled")){						
				returnValue = setRegister(addressString,"20","00",dialog);	
			}										 
			else if (InputFormat.matches("1-bit wide from J5, HDLC Disabled")){						
				returnValue = setRegister(addressString,"20","01",dialog);	
			}										 
			else if (InputFormat.matches("1-bit wide from J5, HDLC Enabled")){
				returnValue = setRegister(addressString,"20","81",dialog);	
			}										
			else if (InputFormat.matches("8-bit wide from J5")){	
				returnValue = setRegister(addressString,"20","08",dialog);										 						
			}
			else if (InputFormat.matches("Loopback test")){	
				returnValue = setRegister(addressString,"20","1D",dialog);	
			}
			else if (InputFormat.matches("Throughput test")){	
				returnValue = setRegister(addressString,"20","1E",dialog);									 			
			}												
		}

		// A selection that matches no option sends nothing and returns 0.
		return returnValue;
	}

	private static int setOutputFormat(String addressString,JDialog dialog) 
	{	
		String OutputFormat = "";

		OutputFormat = OutputComboBox.getSelectedItem().toString();
		int returnValue = 0; // 0 means OK, -1 means an error occured

		if (returnValue >= 0) {							  //register 21=output data format from velnotor.			   
			if (OutputFormat.matches("1-bit wide, HDLC Disabled")){						
				returnValue = setRegister(addressString,"21","01",dialog);					
			}										 
			else if (OutputFormat.matches("1-bit wide, HDLC Enabled")){						
				returnValue = setRegister(addressString,"21","81",dialog);						
			}										 
			else if (OutputFormat.matches("8-bit wide")){
				returnValue = setRegister(addressString,"21","08",dialog);						
			}												
		}

		return returnValue;
	} // setOutputFormat


	private static int setIPAddress(String addressString,JDialog dialog) 
	{	
		int returnValue = 0; // 0 means OK, -1 means an error occured

		// Each decimal octet becomes two upper-case hex digits: "192" gives "C0", and "5" gives
		// "5", padded to "05". Writing stops at the first failed register.
		if (returnValue >= 0) returnValue = setRegister(addressString,"00",MiscUsefulMethods.zeroPadNumber(Integer.toHexString(Integer.parseInt(IPaddressField.getTextField1(),10)).toUpperCase(),2),dialog);	// register 0x00 = ip_address_byte_0
		if (returnValue >= 0) returnValue = setRegister(addressString,"01",MiscUsefulMethods.zeroPadNumber(Integer.toHexString(Integer.parseInt(IPaddressField.getTextField2(),10)).toUpperCase(),2),dialog);	// register 0x01 = ip_address_byte_1
		if (returnValue >= 0) returnValue = setRegister(addressString,"02",MiscUsefulMethods.zeroPadNumber(Integer.toHexString(Integer.parseInt(IPaddressField.getTextField3(),10)).toUpperCase(),2),dialog);	// register 0x02 = ip_address_byte_2
		if (returnValue >= 0) returnValue = setRegister(addressString,"03",MiscUsefulMethods.zeroPadNumber(Integer.toHexString(Integer.parseInt(IPaddressField.getTextField4(),10)).toUpperCase(),2),dialog);	// register 0x03 = ip_address_byte_3

		return returnValue;
	} // setIPAddress


	private static int queryRegister(String addressString, String regString,JDialog dialog)
	{
		// return values have the following meaning: 0 means OK, -1 means an error or a Timeout occured
		// regValueHex is given the result received from the module if no errors occur;
		// otherwise it is left unchanged

		int returnValue = 0;
		// Example command: address "007" and register "20" give "@007GRG20".
		String commandString = "@" + addressString +"GRG" +regString;
		String errorDialogTitle = "";
		String messageToBeDisplayedRaw = "";

		try
		{
			String responseFromBlock = ComPortAndLAN.sendAndReceive(commandString,ComPortAndLAN.REGISTER_QUERY);

			// A timeout arrives as the reply text "Timeout", not as an exception.
			if (responseFromBlock.equalsIgnoreCase("Timeout"))
			{
				// this should not happen because every command should be answered
				returnValue = -2;
				errorDialogTitle = "Query Timeout";
				messageToBeDisplayedRaw = "A register query resulted in a timeout.";
			}
			else
			{
				// the register value is in characters 6 and 7 of the response
				regValueHex = responseFromBlock.substring(6,8);
			}
		}
		catch (Exception  e)
		{
			// Also catches a reply shorter than 8 characters, which substring(6,8) rejects.
			// regValueHex then stays unchanged.
			returnValue = -1;
			MiscUsefulMethods.handleException(e,dialog);
		}

		// The internal -2 lets the timeout message be shown outside the try; callers only ever see
		// 0 or -1.
		if (returnValue == -2)
		{
			returnValue = -1;
			JOptionPane.showMessageDialog(dialog,messageToBeDisplayedRaw,errorDialogTitle,JOptionPane.ERROR_MESSAGE);
		}

		return returnValue;
	} //queryRegister


	private static int setRegister(String addressString, String regString , String valueString,JDialog dialog)
	{
		// return values have the following meaning: 0 means OK, -1 means an error occured

		int returnValue = 0;
		// Example: register "20" with value "81" gives "@007SRG2081". No reply is read, so 0 only
		// means the send did not throw.
		String commandString = "@" + addressString +"SRG" + regString + valueString;
		try
		{
			ComPortAndLAN.sendData(commandString);
		}
		catch (Exception  e)
		{
			returnValue = -1;
			MiscUsefulMethods.handleException(e,dialog);
		}
		
		return returnValue;
	} // setRegister
} //class COM_5003
