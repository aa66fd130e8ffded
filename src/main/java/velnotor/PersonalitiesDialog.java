/*
 * Builds a modal dialog that reads the personality slots stored on one device and lets the user
 * rewrite a slot's MID, option and password, or choose the default slot. The constructor runs
 * discover first, which fills the shared state (velnoTorPlatform, the personality array,
 * noOfPersonalities, defaultConfiguration) through query commands sent with ComPortAndLAN. Only
 * then can construct_display size its label grid from that state. Every command is "@", the
 * address padded to three digits, a code, then any arguments, and replies are parsed by fixed
 * character offsets. The write actions send their commands, then call discover and refresh_display
 * to re-read the device.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/*
 * Description:
 * 
 * Display hardware personalities on the device under configuration.
 * Remove/Add/Modify Personalities.
 * 
 */

public class PersonalitiesDialog{
	
	private static final boolean printOutTransmissionMessages=false; //for debug purposes (true=print out transmission messages; false=don't print out)

	//GUI Elements
	public  JDialog dialog;
	/**
	 * Device address; zeroPadNumber(address, 3) puts it, as three digits, after the "@" of every
	 * command, so 7 becomes "007".
	 */
	private int address;
	private JPanel panel1;
	private JPanel panel11;
	private JTable personalityTable;
	private JScrollPane scrollPane111;
	private JPanel panel2;

	/**
	 * Grid of labels: row 0 holds the headers, and rows 1 to noOfPersonalities each hold one
	 * personality across seven columns.
	 */
	private JLabel[][] label1Array;
	/**
	 * Header labels for the edit row: Index, Personality, Option and Password.
	 */
	private JLabel[] label2Array;
	/**
	 * Item k (0-based) reads "k+1". The selected index picks the personality array slot and, plus
	 * one, the two-digit slot number sent in commands.
	 */
	private JComboBox comboPersonality;
	private JTextField textFieldPersonality;
	private JTextField textFieldOption;
	private JTextField textFieldPassword;
	private JButton closeButton;
	private JButton addModifyButton;
	private JButton setDefaultButton;
	
	/**
	 * Scratch buffers shared by every method. ModifyPersonality reads responseFromBlock after its
	 * last query to decide whether to open the load dialog.
	 */
	private String commandString;
	private String responseFromBlock;
	/**
	 * Null marks a failed discovery, either because the device did not answer or because it is not
	 * FPGA based. The constructor, refresh_display and both write actions check it.
	 */
	public VelnoTorPlatform velnoTorPlatform=null;
	
	//Personalities
	private int defaultConfiguration, noOfPersonalities;
	/**
	 * Set to true when the first GMI reply is longer than 13 characters. It selects the longer SMI
	 * command form in ModifyPersonality.
	 */
	private boolean multiplePersonalitiesFw=false;
	/**
	 * Fixed capacity of 99, matching the largest two-digit slot number. discover creates objects
	 * only in the first velnoTorPlatform.noOfPersonalities slots.
	 */
	public Personality[] personality=new Personality[99];	
	private ConfigurationFileLoadDialog configurationFileLoadDialog=null;
	
	//Error Messages
	private String messageToBeDisplayedRaw="";
	/**
	 * Scratch text and title for the next JOptionPane message.
	 */
	private String errorDialogTitle="";
	
	
///////Constructor///////	
	
public PersonalitiesDialog(JFrame parentFrame, String velnoTorDescriptiveName, int address){
	// Modal, so the setVisible call at the end of construct_display blocks the caller until the
	// dialog is hidden.
	dialog=new JDialog(parentFrame, velnoTorDescriptiveName, true);
	//save name and address
	this.address = address;
	
	//getting personalities info
	discover();
	
	//check if can really continue
	if(velnoTorPlatform==null){
		// On failure only this warning is shown. construct_display is skipped, so the dialog is
		// never shown and the widget fields stay null.
		messageToBeDisplayedRaw ="Unable to access the VelnoTor Personalities "
			+"Please re-enumerate.";
		errorDialogTitle="Personalities dialog error";
		JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw,errorDialogTitle, JOptionPane.WARNING_MESSAGE);
		return;
		}
	else
		construct_display();		
}////////////////////////////////////////////////////////////////////////////////
	
/**
 * Rebuilds all personality state from the device. Any step that fails sets velnoTorPlatform to
 * null, and callers test that instead of a return value.
 */
public void discover(){
	//connect
	try{
		// Connection errors are swallowed here. A dead link then shows up as a Timeout or an
		// exception in checkFpgaBasedVelnotor, which nulls velnoTorPlatform.
		ComPortAndLAN.connect();
	}catch (Exception e){}
	
	//check if FPGA is downloaded
	checkFpgaBasedVelnotor();
	// Later steps dereference velnoTorPlatform, so they must not run once it is null.
	if(velnoTorPlatform==null) return; //unable to access velnotor for some reason
	// Devices that are not FPGA based are treated like unreachable ones, so the constructor shows
	// the same warning for both.
	if(!velnoTorPlatform.fpgaBased){velnoTorPlatform=null; return;}//return if device is not FPGA based: no personalities to access
		
	//create a temporarely personalities info array
	for (int i=0; i<velnoTorPlatform.noOfPersonalities; i++)
		personality[i]=new Personality();
	
	//get info on multiple personalities
	noOfPersonalities = getMultiplePersonalities();
	// A negative count means a Timeout or a parse failure while reading a slot.
	if(noOfPersonalities<0){velnoTorPlatform=null; return;} //unable to access velnotor
	
	//get memory map
	getMemoryMap();
	
	//get default configuration
	defaultConfiguration=getDefaultConfiguration();	
	
}///////////////////////////////////////////////////////////////////////
	
/**
 * Must run after a discover that succeeded: the label grid is sized from noOfPersonalities, and
 * the edit row reads personality entries.
 */
public void construct_display() {
	dialog.getContentPane().setLayout(new BorderLayout());
	dialog.setSize(600, 600);

	//Top
	JPanel panel1=new JPanel();
	panel1.setBorder(new TitledBorder(new EtchedBorder(), "Personalities"));
	panel1.setLayout(new BorderLayout());
	dialog.getContentPane().add(panel1, BorderLayout.NORTH);
	
	//Middle
	JPanel panel2=new JPanel();
	panel2.setBorder(new TitledBorder(new EtchedBorder(), "Add/Remove/Modify Personality"));
	panel2.setLayout(new BorderLayout());
	dialog.getContentPane().add(panel2, BorderLayout.CENTER);
	
	//Bottom
	JPanel closeButtonPanel=new JPanel();
	dialog.getContentPane().add(closeButtonPanel, BorderLayout.SOUTH);
	JButton closeButton=new JButton("Close");
	closeButton.setPreferredSize(new Dimension(100, 30));
	closeButtonPanel.add(closeButton);
	// Closes the shared connections before hiding, so the dialog does not leave a link open.
	closeButton.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			ComPortAndLAN.closeConnections(); //close connections
			dialog.hide();
		}});
	
	//Display personalities
	label1Array=new JLabel[noOfPersonalities+1][7];
    GridBagLayout gridbag = new GridBagLayout();
    panel1.setLayout(gridbag);
    // Used to control the layout
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;          //start from this column 
    c.gridy = 0;          //start from this row
    c.gridwidth = 1;      //number of cell columns
    c.gridheight = 1;     //number of cell rows
    c.insets = new Insets(1, 5, 1, 1);    
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;
    // Runs to noOfPersonalities inclusive. Each label goes into cell (column j, row i) and reuses
    // the same constraints object.
    for (int i=0; i<=noOfPersonalities; i++)
    		for (int j=0; j<7; j++){
		   	   JLabel singleLabel=new JLabel();
		   	   singleLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		   	   label1Array[i][j]=singleLabel;
		       c.gridx = j;	
		       c.gridy = i;
		       panel1.add(singleLabel, c);
    }//for j
    // Labels are placed empty above; this call sets their texts.
    updateDisplayPersonalities(); 
    
    //Add, remove, modify personlaities
    label2Array=new JLabel[4];
    GridBagLayout gridbag2 = new GridBagLayout();
    panel2.setLayout(gridbag2);
    // Used to control the layout
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 0;          //start from this column 
    c2.gridy = 0;          //start from this row
    c2.gridwidth = 1;      //number of cell columns
    c2.gridheight = 1;     //number of cell rows
    c2.insets = new Insets(1, 5, 1, 1);    
    c2.anchor = GridBagConstraints.CENTER;
    c2.fill = GridBagConstraints.HORIZONTAL;
    // Row 0 of the lower panel holds the four header labels.
    for (int j=0; j<4; j++){
		   	   JLabel singleLabel=new JLabel();
		   	   singleLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		   	   label2Array[j]=singleLabel;
		       c2.gridx = j;	
		       panel2.add(singleLabel, c2);
    }//for j
    
    //combo box listing all personalities
    comboPersonality = new JComboBox();
	c2.gridx = 0;
    c2.gridy = 1;
    panel2.add(comboPersonality, c2);//add combo box to panel
    // Only the discovered slots are listed, so the selection always maps to a populated
    // personality entry.
    for (int i=0;i<noOfPersonalities;i++)
    	comboPersonality.addItem(""+(i+1)); //add elements to combo box
    comboPersonality.setEditable(false); //prohibits user form editing combo box
    // Only a default in 1..noOfPersonalities is selected. If it is out of range, for example -1
    // from a failed GDC query, the first item added stays selected.
    if(defaultConfiguration>0 && defaultConfiguration<=noOfPersonalities)
    	comboPersonality.setSelectedIndex(defaultConfiguration-1); //set default selection
    // Changing the selection is handled by PersonalityChoiceListener, which holds this dialog.
    comboPersonality.addItemListener(new PersonalityChoiceListener(this));
    
    //text fields and buttons
    textFieldPersonality=new JTextField();
	c2.gridx = 1;
    panel2.add(textFieldPersonality, c2);

    textFieldOption=new JTextField();
	c2.gridx = 2;
    panel2.add(textFieldOption, c2);
   
    textFieldPassword=new JTextField();
  	c2.gridx = 3;
    panel2.add(textFieldPassword, c2);
    
    setDefaultButton=new JButton("Set Default");
	setDefaultButton.setPreferredSize(new Dimension(100, 30));
	c2.gridx = 4;
    panel2.add(setDefaultButton, c2);
    setDefaultButton.addActionListener(new SetDefaultPersonalityListener(this));

    addModifyButton=new JButton("Add/Modify");
	addModifyButton.setPreferredSize(new Dimension(100, 30));
	c2.gridx = 5;
    panel2.add(addModifyButton, c2);
    addModifyButton.addActionListener(new AddModifyPersonalityListener(this));   
    
    // Needs the combo box and all three text fields to exist, because it reads the selection and
    // writes into the fields.
    updateAddRemoveModifyPersonality(); //fill up text fields
    //opening rutines
    comboPersonality.requestFocus();
    // pack sizes the dialog to its contents, replacing the 600x600 set earlier. setVisible then
    // blocks, because the dialog is modal.
    dialog.pack();
    dialog.setResizable(false);
  	 dialog.addWindowListener(new PersonalitiesDialogClosingListener());
	dialog.setVisible(true);

}////////////////////////////////////////////////////////////////////////////////////////////////
	
///////Refresh Display	
public void refresh_display(){
	// After a failed re-discovery the grid would hold stale rows, so nothing is redrawn and the
	// caller shows the warning.
	if(velnoTorPlatform==null) return; //nothing was read; the callers warn
	updateDisplayPersonalities();
	updateAddRemoveModifyPersonality();
	comboPersonality.requestFocus();
}
////Check if Block is FPGA based /////////////////////////////
public void checkFpgaBasedVelnotor(){
	try{
		commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "GMI00";
		// A reply too short for substring(6,10) throws, and the catch below turns that into null,
		// the same result as a Timeout.
		responseFromBlock=ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
		if (responseFromBlock.equalsIgnoreCase("Timeout"))
			velnoTorPlatform=null;
		else//fpga based VelnoTor, need to access personalities info
			velnoTorPlatform=ImportantConstants.getVelnoTorParameters("COM"+responseFromBlock.substring(6,10)).velnoTorPlatform;
	}catch (Exception e){velnoTorPlatform=null;}
}////////////////////////////////////////////////////////////////////////////
////Get Number of Personalities ///////////////////////////////////////////////////////////////
public int getMultiplePersonalities(){
	int returnValue=0;
	for (int i=0; i<velnoTorPlatform.noOfPersonalities; i++){
		// Set before the query, so the value returned equals the number of slots reached so far.
		returnValue=i+1;
		try{
			commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "GMI"+MiscUsefulMethods.zeroPadNumber(i+1, 2);
			responseFromBlock=ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
			// Without braces this condition governs only the assignment under it. The Timeout
			// check below runs on every pass.
			if(i==0 && responseFromBlock.length()>13) 
				multiplePersonalitiesFw=true;
				if (responseFromBlock.equalsIgnoreCase("Timeout")){
					returnValue=-1;
					return returnValue;
					}
				personality[i].MID= responseFromBlock.substring(6, 10);
				//a short first response means the firmware supports a single personality only
				if(i==0 && responseFromBlock.length()<14){
					return returnValue;
					}
				// The option is the single character at offset 10.
				personality[i].desiredOption= responseFromBlock.substring(10, 11);
				//read in configuration status
				int configurationStatus=Integer.parseInt(responseFromBlock.substring(14, 15), 16);
				personality[i].authorized=(configurationStatus&1)==1;
				personality[i].bootProtection=(configurationStatus&2)==2;		
		}catch(Exception e){return -1;} //unable to access velnotor
	}//for i
	return returnValue;
}//////////////////////////////////////////////////////////////////////////////////////////////////////////	
	
////Get Memory Map ///////////////////////////////////////////////////////////////////////////////
public int getMemoryMap(){
	int returnValue=0;
	for (int i=0; i<noOfPersonalities; i++){
		returnValue=i+1;
		// Reset before the query, so a slot whose reply fails keeps 0.
		personality[i].startAddress=0L;
		try{
			commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "GCA"+MiscUsefulMethods.zeroPadNumber(i+1, 2);
			responseFromBlock=ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
			// A Timeout stops the loop, leaving the later slots at the 0 set on their own pass, if
			// they have one.
			if (responseFromBlock.equalsIgnoreCase("Timeout")){
				returnValue=-1;
				return returnValue;
				}
			long startAddress=0;
			// Builds the address from eight hex characters starting at offset 6, four bits each.
			// For example, "0001E000" gives 0x1E000, which is 122880.
			for (int j=0; j<8; j++){
				startAddress<<=4;
				startAddress+=ahtoi(responseFromBlock.charAt(6+j));
			}
			personality[i].startAddress=startAddress;
		}catch(Exception e){returnValue=-1;} //unable to access velnotor
	}//for i
	return returnValue;
}//////////////////////////////////////////////////////////////////////////////////////////////////////////	

////Get Default Configuration ////////////////////////////////////////////////////////////////////////////////////////////////
public int getDefaultConfiguration(){
	int returnValue=0;
	try{
		commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "GDC";
		responseFromBlock=ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
		if (responseFromBlock.equalsIgnoreCase("Timeout"))
			returnValue=1; //presume personality to be the first one
		else
			returnValue= 10*(responseFromBlock.charAt(6)-48)+(responseFromBlock.charAt(7)-48);
	}catch (Exception e){returnValue=-1;}
	return returnValue;
}/////////////////////////////////////////////////////////////////////////////

/////Convert Ascii to Integer Value /////////////////////////////////////////
public static int ahtoi(char c) {
	int i;

	if ((c >= 'A') && (c <= 'F'))
		i = 10 + c - 'A';
	else if ((c >= 'a') && (c <= 'f'))
		i = 10 + c - 'a';
	else if ((c >= '0') && (c <= '9'))
		i = c - '0';
	else
		i = 0;

	return i;
}//////////////////////////////////////////////////////////////////////////

////Refresh the List of Personalities ///////////////////////////////////////////////////////////////
public void updateDisplayPersonalities(){
	//Display list of MIDs
	//Header
	label1Array[0][0].setText("Index");
	label1Array[0][1].setText("Personality");
	label1Array[0][2].setText("Option");
	label1Array[0][3].setText("Default");
	label1Array[0][4].setText("Authorized");
	label1Array[0][5].setText("Boot Protection");
	label1Array[0][6].setText("Address");

	for (int i=1; i<=noOfPersonalities; i++){
		// Grid row i shows personality[i-1], so the Index column is 1-based like the combo box
		// items.
		label1Array[i][0].setText(""+i);
		label1Array[i][1].setText(personality[i-1].MID.substring(0, 4));
		label1Array[i][2].setText(""+personality[i-1].desiredOption);
		// defaultConfiguration is 1-based. A value of -1 or one beyond the count marks no row.
		if(i==defaultConfiguration) label1Array[i][3].setText("D");
		else label1Array[i][3].setText("");
		if(personality[i-1].authorized) label1Array[i][4].setText("Yes");
		else label1Array[i][4].setText("No");
		if(personality[i-1].bootProtection) label1Array[i][5].setText("Yes");
		else label1Array[i][5].setText("No");
		// The start address is shown in decimal, not in the hex form the device sends.
		label1Array[i][6].setText(""+personality[i-1].startAddress);
	}	
}///////////////////////////////////////////////////////////////////////////////////////////

////Refresh Add, Remove, Modify Personality window ///////////////////////////////////////////////////////////////
public int updateAddRemoveModifyPersonality(){
	int returnValue=0;
	//Header
	label2Array[0].setText("Index");
	label2Array[1].setText("Personality");
	label2Array[2].setText("Option");
	label2Array[3].setText("Password");
	//text fields
	int index;
	index=comboPersonality.getSelectedIndex();
	textFieldPersonality.setText(personality[index].MID.substring(0,4));
	textFieldOption.setText(""+personality[index].desiredOption);
	// The password field is cleared on every refresh, so a stale password is never sent with
	// another slot.
	textFieldPassword.setText("");//password will not be echoed back
	//disable default button if required
	if(index==defaultConfiguration-1)
		setDefaultButton.setEnabled(false);
	else
		setDefaultButton.setEnabled(true);
	return returnValue;
}/////////////////////////////////////////////////////////////////////////////////////////////////////
	
////Modify Personality ///////////////////////////////////////////////////////////////////////
public int ModifyPersonality(){
	int returnValue=0;
	// examine text input
	String MIDstring=textFieldPersonality.getText().trim();
	String passwordString=textFieldPassword.getText().trim();
	passwordString=passwordString.toUpperCase();
	int i;
	char c;
	//MID
	if (MIDstring.length() != 4) {
		messageToBeDisplayedRaw = "Module Identification must be 4-digit long";
		errorDialogTitle = "Illegal Module Identification Format";
		JOptionPane.showMessageDialog(dialog,
				messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
		textFieldPersonality.requestFocus();
		returnValue=-2;
		return returnValue;
	}
	for (i = 0; i < 4; i++) {
		c = MIDstring.charAt(i);
		if ((c >= '0') && (c <= '9'));
		else {
			messageToBeDisplayedRaw = "Only digits 0-9 allowed for Module Identification";
			errorDialogTitle = "Illegal Module Identification Format";
			JOptionPane.showMessageDialog(dialog,
					messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
			textFieldPersonality.requestFocus();
			returnValue=-2;
			return returnValue;
		}
	}//for
	
	//option
	String optionString=textFieldOption.getText().trim();
	// The option may be empty or one character long. It is then uppercased, and anything that is
	// not a letter becomes a space: "b" gives "B", "7" gives " ", and empty gives " ".
	if (optionString.length() > 1) {
		messageToBeDisplayedRaw = "Configuration option must be 0 or 1-digit long";
		errorDialogTitle = "Illegal Configuration Option Format";
		JOptionPane.showMessageDialog(dialog,
				messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
		textFieldOption.requestFocus();
		returnValue=-2;
		return returnValue;
	}
	if (optionString.length()==0) optionString=" ";
	optionString=optionString.toUpperCase();
	c=optionString.charAt(0);
	if ((c<'A')||(c>'Z')) optionString=" ";
	// Writes the normalized option back into the field so the user sees what will be sent.
	textFieldOption.setText(optionString);
	
	//check if platforms match
	if(ImportantConstants.getVelnoTorParameters("COM"+MIDstring).velnoTorPlatform==null){
		messageToBeDisplayedRaw ="The configuration requested is an unrecognized VelnoTor ";
		errorDialogTitle="Warning: Unrecognized VelnoTor";
		JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw,errorDialogTitle, JOptionPane.WARNING_MESSAGE);
		returnValue=-3;
		return returnValue;					
		}
	if(ImportantConstants.getVelnoTorParameters("COM"+MIDstring).velnoTorPlatform.velnoTorHardwareModule
			!=velnoTorPlatform.velnoTorHardwareModule){
			messageToBeDisplayedRaw ="Hardware platform requested does not match the device hardware";
			errorDialogTitle="Warning: Incompatible Hardware";
			JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw,errorDialogTitle, JOptionPane.WARNING_MESSAGE);
			returnValue=-3;
			return returnValue;					
		}
	
	//save MID and option
	try{
		// The longer form adds the two-digit slot number and the option character. The short form
		// sends only the MID.
		if(multiplePersonalitiesFw) //firmware with multiple personalities support
			commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "SMI"
							+MiscUsefulMethods.zeroPadNumber(comboPersonality.getSelectedIndex()+1, 2)
							+MIDstring+optionString;
		else //no authorization capabilities
			commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "SMI"
			+MIDstring;
		ComPortAndLAN.sendData(commandString);
	}catch (Exception e){returnValue=-1;}
	
	//re-read the personalities info
	discover();
	refresh_display();
	//check if can really continue
	if(velnoTorPlatform==null){
		JOptionPane.showMessageDialog(dialog,
				"Unable to access the VelnoTor Personalities. Please re-enumerate.",
					"Personalities dialog error", JOptionPane.WARNING_MESSAGE);
			return -1;
		}
	
	//get ready for configuration download
	int noOfSectors=1+(int)(velnoTorPlatform.fpgaConfigFileSize/velnoTorPlatform.sectorSize);
	int sectorsOffset= noOfSectors*comboPersonality.getSelectedIndex();
	//save memory map
	try{
		String mask="00000000";
		// The byte address in hex is left-padded with zeros to eight characters: sector 10 times
		// 65536 gives 655360, which is "000A0000". More than eight hex digits makes substring
		// throw, and that is caught as -1.
		String startAddress=Integer.toHexString(sectorsOffset*velnoTorPlatform.sectorSize).toUpperCase();
		String startAddress0=mask.substring(0, mask.length()-startAddress.length())+startAddress;
		commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "SCA"
		+MiscUsefulMethods.zeroPadNumber(comboPersonality.getSelectedIndex()+1, 2)
		+startAddress0;
		ComPortAndLAN.sendData(commandString);
	}catch (Exception e){returnValue=-1;}
	//download configuration password into selected personality
	String index;//personality option index
	// The two-digit slot number: index 8 gives "09", and index 9 gives "10".
	if(comboPersonality.getSelectedIndex()<9)
		index="0"+(comboPersonality.getSelectedIndex()+1);
	else
		index=""+(comboPersonality.getSelectedIndex()+1);
	//validate password
	if (passwordString.length() != 8 && ! passwordString.matches("")) {
		messageToBeDisplayedRaw = "Password must be 8-digit long";
		errorDialogTitle = "Incorrect Password Format";
		JOptionPane.showMessageDialog(dialog,
				messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
		textFieldPassword.requestFocus();
		returnValue=-2;
		return returnValue;
	}
	if (! passwordString.matches("")) {
		for (i = 0; i < 8; i++) {
			c = passwordString.charAt(i);
			if (( ((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'F'))) );
			else {
				messageToBeDisplayedRaw = "Only hexadecimal digits allowed for Password";
				errorDialogTitle = "Incorrect Password Format";
				JOptionPane.showMessageDialog(dialog,
						messageToBeDisplayedRaw, errorDialogTitle, JOptionPane.ERROR_MESSAGE);
				textFieldPassword.requestFocus();
				returnValue=-2;
				return returnValue;
			}
		}//for
	}//if

	try{
		//password
		commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "SPW"+ index+passwordString;
		ComPortAndLAN.sendData(commandString);
		//refresh GMI if authorization capability supported by firmware
		commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "GMI"+index;
		responseFromBlock=ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
		if(responseFromBlock.length()>13){ 
			multiplePersonalitiesFw=true;
			int configurationStatus=Integer.parseInt(responseFromBlock.substring(14, 15), 16);
			if((configurationStatus&1)==1) 
				personality[comboPersonality.getSelectedIndex()].authorized=true;
				else
					personality[comboPersonality.getSelectedIndex()].authorized=false;
			if((configurationStatus&2)==2) 
				personality[comboPersonality.getSelectedIndex()].bootProtection=true;		
				else
					personality[comboPersonality.getSelectedIndex()].bootProtection=false;
			refresh_display();
		}
	}catch(Exception e){returnValue=-1;}
	
	//check authorization
	if(responseFromBlock.length()<14 || responseFromBlock.equalsIgnoreCase("Timeout")){//no authorization status reported
		//launch the Fpga Config File Load menu dialog box
		configurationFileLoadDialog=new ConfigurationFileLoadDialog(MainFrame.mainFrame,
				MIDstring, optionString.charAt(0), address, noOfSectors, sectorsOffset, velnoTorPlatform);
	}else{//check authorization status
		if(personality[comboPersonality.getSelectedIndex()].authorized==false){//password error
			messageToBeDisplayedRaw = "This personality is not authorized.\r\n"+
							"Please check the password again.";
				errorDialogTitle = "Authorization failed";
				JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw,
					errorDialogTitle, JOptionPane.WARNING_MESSAGE);
		}else if(personality[comboPersonality.getSelectedIndex()].bootProtection!=false){
			messageToBeDisplayedRaw = "This personality is protected.\r\n"+"Cannot load the configuration.";
			errorDialogTitle = "Configuration Protected";
			JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw,
					errorDialogTitle, JOptionPane.WARNING_MESSAGE);			
		}else{
			//launch the Fpga Config File Load menu dialog box
			configurationFileLoadDialog=new ConfigurationFileLoadDialog(MainFrame.mainFrame,
					MIDstring, optionString.charAt(0), 
					address, noOfSectors, sectorsOffset, velnoTorPlatform);
		}
	}
	return returnValue;
	}//////////////////////////////////////////////////////////////////////////////

	
////Set new default configuration ///////////////////////////////////////////////////////////////////////
public int SetDefaultConfiguration(){
	int returnValue=0;
	try{
		commandString="@"+MiscUsefulMethods.
			zeroPadNumber(address, 3) + "SDC"
			+MiscUsefulMethods.zeroPadNumber(comboPersonality.getSelectedIndex()+1, 2);
		ComPortAndLAN.sendData(commandString);
	}catch (Exception e){returnValue=-1;}
	
	//re-read the personalities info
	discover();
	refresh_display();
	//check if can really continue
	if(velnoTorPlatform==null){
		JOptionPane.showMessageDialog(dialog,
				"Unable to access the VelnoTor Personalities. Please re-enumerate.",
					"Personalities dialog error", JOptionPane.WARNING_MESSAGE);
			return -1;
		}
	//ask for reboot /////////////////////////////////////////
	int optionDialogResponse;
	// The first button maps to YES_OPTION (0). "Later" and closing the dialog both skip the reset.
	Object[] optionDialogButtons= {"Reboot Now", "Later"};
	messageToBeDisplayedRaw = "The new configuration will be enacted after rebooting the VelnoTor.";
	errorDialogTitle = "Reboot";
	optionDialogResponse=JOptionPane.showOptionDialog(dialog,
			messageToBeDisplayedRaw, errorDialogTitle,
			JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			null,
			optionDialogButtons,
			optionDialogButtons[0]);
	if (optionDialogResponse==JOptionPane.YES_OPTION){
		try{
			commandString="@"+MiscUsefulMethods.zeroPadNumber(address, 3) + "RST";
			ComPortAndLAN.sendData(commandString);
			
			//this module has to be re-inserted by hand after the reset
			if (velnoTorPlatform.velnoTorHardwareModule.matches("COM1300")){
				messageToBeDisplayedRaw ="Please remove and re-insert the card.";
				errorDialogTitle="VelnoTor has been reset.";
				JOptionPane.showMessageDialog(dialog, messageToBeDisplayedRaw,errorDialogTitle, JOptionPane.WARNING_MESSAGE);
			}
			else{
				//now try sniffing out devices
				Thread.sleep(2000);
				MainFrame.sniff();
			}
		}catch (Exception e){returnValue=-1;}
	}//cancel
	return returnValue;
	}//////////////////////////////////////////////////////////////////////////////
	
	
}//class PersonalitiesDialog
