package velnotor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
* This class displays a "ComScope Dialog" window.
*/


class ComScopeDialog
{

        
        //Fake register values for running without hardware.
        private static final boolean FAKE_THAT_WE_ARE_CONNECTED_TO_HARDWARE = false;
        private static final String REG_240_FAKE_VALUE_HEX = "FA";
        private static final String REG_242_FAKE_VALUE_HEX = "00";
        private static final String REG_244_FAKE_VALUE_HEX = "02";
        private static final String REG_246_FAKE_VALUE_HEX = "0A";
        private static final String REG_241_FAKE_VALUE_HEX = "62";
        private static final String REG_243_FAKE_VALUE_HEX = "00";
        private static final String REG_245_FAKE_VALUE_HEX = "42";
        private static final String REG_247_FAKE_VALUE_HEX = "0A";
        private static final String REG_248_FAKE_VALUE_HEX = "02";
        private static final String REG_249_FAKE_VALUE_HEX = "0A";
        private static final String REG_250_FAKE_VALUE_HEX = "1F";
        private static final String REG_251_FAKE_VALUE_HEX_CONFIRM_CAPTURING = "01";
        private static final String REG_251_FAKE_VALUE_HEX = "FF";

        
        private int noOfTraces;
        

        //Define all the required swing components
        JDialog comScopeDialog;
        private JPanel mainPanel;

        private JScrollPane jScrollPaneTraceSettings;
        private TraceSettingsPanel[] traceSettingsPanelArray;
        private PlotSettingsPanel plotSettingsPanel;
        private TriggerSettingsPanel triggerSettingsPanel;
        private TraceSettingsPanel traceSelectionPanel;

        public Plot plot;
        private JButton reArmTriggerButton;
        private JButton forceTriggerButton;
        private JButton plotButton;

        //Other vars
        private String comBlockname;
        int indexForFastComScopeUserPrefRetrieval;
        private int velnoTorAddress;
        private int[] comScopeTraceAddress; 
        private int[] comScopeTraceLength;

        String[] randomData;

        //',' groups the digits in any locale, as in the decimation items of the TraceSettingsPanel
        private static final DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###", new DecimalFormatSymbols(Locale.US));


/**
* Constructor
*/

public ComScopeDialog(String comBlocknameParam, String velnoTorIDandOption, int velnoTorAddressParam, int[] comScopeTraceAddress, int[] comScopeTraceLength)
{
        
        comBlockname = comBlocknameParam;
        // This index selects the preference slot used by every UserPreferences call in this class.
        indexForFastComScopeUserPrefRetrieval = UserPreferences.getIndexForFastComScopeUserPrefRetrieval(velnoTorIDandOption);
        velnoTorAddress = velnoTorAddressParam;
        // The number of traces is taken from the address array. comScopeTraceLength must have at
        // least as many entries, because it is indexed per trace when data is read.
        noOfTraces = comScopeTraceAddress.length;
        this.comScopeTraceAddress = comScopeTraceAddress;
        this.comScopeTraceLength = comScopeTraceLength;
        
}


/**
* createAndShowScopeDialog
*/
public void createAndShowComScopeDialog()
{
        
        //First connect to the hardware:
        try
                { ComPortAndLAN.connect(); }
        catch (Exception e)
                { ; }

        // The components are built once and reused on later calls. closeAndDisposeComScopeDialog
        // sets the field to null, which forces a full rebuild next time.
        if (comScopeDialog == null)
        {

                //Create the Scope Dialog
                comScopeDialog = new JDialog(MainFrame.mainFrame, "ComScope, " + comBlockname, false);
                // Closing only hides the window. The next call finds it built but not showing, so
                // the capture-start block below runs again.
                comScopeDialog.setDefaultCloseOperation(javax.swing.JDialog.HIDE_ON_CLOSE);
                comScopeDialog.addWindowListener(new ComScopeWindowListener(this));


                //Create the main panel and the plot
                mainPanel = new JPanel();
                comScopeDialog.getContentPane().add(mainPanel);

                plot = new Plot(noOfTraces, indexForFastComScopeUserPrefRetrieval, 0, 0, 260, 260);



                //----------------------------------------------------------------------------------
                //---------------------------- mainPanel Layout stuff ------------------------------    
                //----------------------------------------------------------------------------------
                          
        
                //declare a GridBagLayout and set it for the mainPanel
                GridBagLayout gridbagMainPanel = new GridBagLayout();        
                mainPanel.setLayout(gridbagMainPanel);
                
                //declare and instantiate a GridBagConstraints instance, this will be used to set all the GridBagconstraints 
                //of the mainPanel
                GridBagConstraints cMainPanel = new GridBagConstraints();  
 

                //define the GridBagConstraints to be reused below.
                cMainPanel.gridx = 0; cMainPanel.gridy = 0; cMainPanel.gridwidth = 1; cMainPanel.gridheight = 1;
                cMainPanel.insets = new Insets(0,0,0,0);  
                cMainPanel.anchor = GridBagConstraints.WEST; cMainPanel.fill = GridBagConstraints.HORIZONTAL; 
                cMainPanel.weightx = 0; cMainPanel.weighty = 0;
                             
                //define the constraints for jScrollPaneTraceSettings, laying it out and adding it to the panel 
                //in the process
                jScrollPaneTraceSettings = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                // The trace pane spans both grid columns, above the plot.
                jScrollPaneTraceSettings.setMinimumSize(new Dimension(620,84));
                jScrollPaneTraceSettings.setViewportBorder(new TitledBorder( new EtchedBorder(), "Trace Settings", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
                cMainPanel.gridx = 0; cMainPanel.gridy = 0; cMainPanel.gridwidth = 2; cMainPanel.gridheight = 1;
                cMainPanel.insets = new Insets(0,0,0,0);  
                cMainPanel.anchor = GridBagConstraints.NORTHWEST; cMainPanel.fill = GridBagConstraints.HORIZONTAL;
                cMainPanel.weightx = 1; cMainPanel.weighty = 0;
                gridbagMainPanel.setConstraints(jScrollPaneTraceSettings, cMainPanel); 
                mainPanel.add(jScrollPaneTraceSettings);
                
                //Add all the traceSettingsPanels to jScrollPaneTraceSettings's viewport
                traceSettingsPanelArray = new TraceSettingsPanel[noOfTraces];
                // Traces are numbered from 1 but stored at index i-1. Only the panel matching the
                // stored default trace goes into the viewport.
                for (int i = 1; i <= noOfTraces; i++)
                {
                        traceSettingsPanelArray[i-1] = new TraceSettingsPanel(i, plot, comScopeDialog, indexForFastComScopeUserPrefRetrieval, noOfTraces, this );                        
                        if (UserPreferences.getComScopeTraceSelectedByDefault(indexForFastComScopeUserPrefRetrieval) == i)
                                { traceSelectionPanel = traceSettingsPanelArray[i-1]; }
                }
                // The viewport holds one trace panel at a time. setSelectedTrace swaps the others
                // in.
                jScrollPaneTraceSettings.getViewport().add(traceSelectionPanel);
  
		//Add the plot panel
		JPanel plotPanel = new JPanel(new BorderLayout());
		plotPanel.setBorder(new EtchedBorder());
		// REMAINDER makes the plot span both columns, and weighty 1 makes the plot row the only
		// one that grows vertically.
		cMainPanel.gridx = 0; cMainPanel.gridy = 1; cMainPanel.gridwidth = GridBagConstraints.REMAINDER; cMainPanel.gridheight = 1;
		cMainPanel.insets = new Insets(0,0,0,0);  
		cMainPanel.anchor = GridBagConstraints.CENTER; cMainPanel.fill = GridBagConstraints.BOTH;
		cMainPanel.weightx = 1; cMainPanel.weighty = 1;
		gridbagMainPanel.setConstraints(plotPanel, cMainPanel); 
		mainPanel.add(plotPanel);
		plot.setSize(new Dimension(300,150));
		plotPanel.add(plot, BorderLayout.CENTER);
 
                //define the constraints for theJScrollPanePlotSettings, lay it out and add it to the panel
                JScrollPane jScrollPanePlotSettings = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
                jScrollPanePlotSettings.setMinimumSize(new Dimension(400,84));
                jScrollPanePlotSettings.setViewportBorder(new TitledBorder( new EtchedBorder(), "Plot Settings", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
                // Plot settings and trigger settings share row 2 in columns 0 and 1 with equal
                // weightx, so they split the width.
                cMainPanel.gridx = 0; cMainPanel.gridy = 2; cMainPanel.gridwidth = 1; cMainPanel.gridheight = 1;
                cMainPanel.insets = new Insets(0,0,0,0);  
                cMainPanel.anchor = GridBagConstraints.CENTER; cMainPanel.fill = GridBagConstraints.HORIZONTAL;
                cMainPanel.weightx = 1; cMainPanel.weighty = 0;        
                gridbagMainPanel.setConstraints(jScrollPanePlotSettings, cMainPanel);       
                mainPanel.add(jScrollPanePlotSettings);
                
                //Add the content to JScrollPanePlotSettings
                plotSettingsPanel = new PlotSettingsPanel(plot, indexForFastComScopeUserPrefRetrieval, comScopeDialog);
                jScrollPanePlotSettings.getViewport().add(plotSettingsPanel);
                
                //Pass the AutoScale checkbox and the Rescale button and the text fields required for manual scaling to the Plot Component.
                plot.setPlotSettingsComponent( 
                                plotSettingsPanel.getAutoScaleCheckBox(), plotSettingsPanel.getxMinTextField(), plotSettingsPanel.getxMaxTextField(), 
                                plotSettingsPanel.getyMinTextField(), plotSettingsPanel.getyMaxTextField(), plotSettingsPanel.getRescaleButton() );

                //define the constraints for jScrollPaneTriggerSettings, lay it out and add it to the panel
                JScrollPane jScrollPaneTriggerSettings = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
                jScrollPaneTriggerSettings.setMinimumSize(new Dimension(400,84));
                jScrollPaneTriggerSettings.setViewportBorder(new TitledBorder( new EtchedBorder(), "Trigger Settings", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION));
                cMainPanel.gridx = 1; cMainPanel.gridy = 2; cMainPanel.gridwidth = 1; cMainPanel.gridheight = 1;
                cMainPanel.insets = new Insets(0,0,0,0);  
                cMainPanel.anchor = GridBagConstraints.CENTER; cMainPanel.fill = GridBagConstraints.HORIZONTAL;
                cMainPanel.weightx = 1; cMainPanel.weighty = 0;
                gridbagMainPanel.setConstraints(jScrollPaneTriggerSettings, cMainPanel); 
                mainPanel.add(jScrollPaneTriggerSettings);
                               
                //Add the content to JScrollPaneTriggerSettings
                triggerSettingsPanel = new TriggerSettingsPanel(plot, indexForFastComScopeUserPrefRetrieval, comScopeDialog);
                jScrollPaneTriggerSettings.getViewport().add(triggerSettingsPanel);  
                
                //Set up the button panel.
                JPanel buttonPanel = new JPanel( new FlowLayout(FlowLayout.CENTER) );
                cMainPanel.gridx = 0; cMainPanel.gridy = 3; cMainPanel.gridwidth = GridBagConstraints.REMAINDER; cMainPanel.gridheight = 1;
                cMainPanel.insets = new Insets(0,0,0,0);  
                cMainPanel.anchor = GridBagConstraints.CENTER; cMainPanel.fill = GridBagConstraints.BOTH;
                cMainPanel.weightx = 1; cMainPanel.weighty = 0;
                gridbagMainPanel.setConstraints(buttonPanel, cMainPanel); 
                mainPanel.add(buttonPanel); 

                JButton closeButton = new JButton("Close");
                closeButton.setMargin(new Insets(1,3,1,3));  
                closeButton.setToolTipText("Closes this plot"); 
                closeButton.addActionListener(new ComScopeCloseListener(this));
                buttonPanel.add(closeButton);

                JButton applyButton = new JButton("Apply Changes");
                applyButton.setMargin(new Insets(1,3,1,3));  
                applyButton.setToolTipText("Stores the settings in the VelnoTor");
                applyButton.addActionListener(new ComScopeApplyChangesListener(this));
                buttonPanel.add(applyButton);

                reArmTriggerButton = new JButton("Re-arm Trigger");
                reArmTriggerButton.setMargin(new Insets(1,3,1,3));  
                reArmTriggerButton.setToolTipText("Re-arms the trigger and captures data when either the trigger conditions are met or a trigger is forced");
                reArmTriggerButton.addActionListener(new ComScopeReArmTriggerListener(this));
                buttonPanel.add(reArmTriggerButton);

                forceTriggerButton = new JButton("Force Trigger");
                forceTriggerButton.setMargin(new Insets(1,3,1,3));  
                forceTriggerButton.setToolTipText("Forces a trigger regardless of whether the trigger conditions have been met or not");
                forceTriggerButton.addActionListener(new ComScopeForceTriggerListener(this));
                buttonPanel.add(forceTriggerButton);

                plotButton = new JButton("Plot");
                plotButton.setToolTipText("Plots the data, provided the capture is completed");
                plotButton.setMargin(new Insets(1,3,1,3));  
                plotButton.addActionListener(new ComScopePlotListener(this));
                buttonPanel.add(plotButton);
                
		cMainPanel.gridx = 0; cMainPanel.gridy = -1; cMainPanel.gridwidth = GridBagConstraints.REMAINDER; cMainPanel.gridheight = GridBagConstraints.REMAINDER;
		cMainPanel.insets = new Insets(0,0,0,0);  
		cMainPanel.anchor = GridBagConstraints.WEST; cMainPanel.fill = GridBagConstraints.BOTH;
		cMainPanel.weightx = 1; cMainPanel.weighty = 0;              
                
                //Set the size and location that the user preference is set to.
                comScopeDialog.setSize(UserPreferences.getComScopePlotDialogDimension(indexForFastComScopeUserPrefRetrieval));       
                // Size and location come from the per-VelnoTor preference slot chosen in the
                // constructor.
                comScopeDialog.setLocation(UserPreferences.getComScopePlotDialogLocation(indexForFastComScopeUserPrefRetrieval));    

        }    
    
        //Show the ScopeDialog (if it is not already showing).
        if (comScopeDialog.isShowing()==false)
        {
                plot.clear();
                reArmTriggerButton.setEnabled(true);
                forceTriggerButton.setEnabled(false);
                plotButton.setEnabled(false);
        
                //This queries Reg. 251, re-starts the pre-trigger capture process
                //and checks that the block is capturing.


                try
                {        
                        // 1 lets the sequence continue, and -1 marks a timeout or capture failure
                        // that closes the dialog.
                        int status = 1;
                        String messageToBeDisplayedRaw = "";
                        String errorDialogTitle = "";

                        String commandString = "";
                        String responseFromBlock = "";
                        int currentValueDec = 0;
        
                        //queryReg251 (to see if it's capturing)
                        commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GSR251";
                        responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                        boolean reg251BitTwoIsZero = true;
                        if (responseFromBlock.equalsIgnoreCase("Timeout"))
                        {
                                status = -1;
                                errorDialogTitle = "Query Timeout";
                                messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                        }
                        else
                        {
                                // The register byte is the two hex characters at positions 6 and 7
                                // of the reply, so "0A" there gives 10. A shorter or non-hex reply
                                // throws, and the catch below reports it and closes the dialog.
                                currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);


                                if (((currentValueDec) & 4) == 0)
                                        reg251BitTwoIsZero = true;
                                else
                                        reg251BitTwoIsZero = false;
                                        
                        }
        
                        if (status > 0)
                        {
                                //setReg251 to clear the bit that triggers the pre-trigger, but leave Bit 2 high to indicate capturing.
                                commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG25004";
                                // This follows the layout of every SRG command here: the register
                                // digits, then two hex digits of value. So "SRG25004" carries
                                // register digits 250 and value 04, and the state is then read
                                // back with GSR251.
                                ComPortAndLAN.sendData(commandString);
                        
                                //queryReg251 to see if the block is in fact capturing
                                commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GSR251";
                                responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                                
                                if (responseFromBlock.equalsIgnoreCase("Timeout"))
                                {
                                        status = -1;
                                        errorDialogTitle = "Query Timeout";
                                        messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                                }
                                else
                                {

                                        currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);
                                        
                                        // Both sides are always evaluated because & does not
                                        // short-circuit. Failure is reported only when bit 2 was
                                        // clear both before and after the write. If it was already
                                        // set before the write, the check passes whatever the
                                        // readback shows.
                                        if (((currentValueDec & 4) == 0) & reg251BitTwoIsZero)
                                        {
                                                status = -1;
                                                errorDialogTitle = "Pre-trigger Capture Failure";
                                                messageToBeDisplayedRaw = "The VelnoTor did not enter the pre-trigger capture state properly. " +
                                                        "Please check your connections and try again. If this problem persists, " +
                                                        "make sure the VelnoTor supports the ComScope feature. ComScope is not " +
                                                        "supported on older ComBlocks.";
                                        }                
                                
                                }
                                
                        }
                        

                        //This shows an error if such has occurred and closes the dialog.
                        if (status == -1)
                        {
                                MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                                                true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, comScopeDialog);
                                // After this the dialog field is null. The null check before
                                // refreshAllItems below depends on that.
                                closeAndDisposeComScopeDialog();
                        }                        
 
                }
                catch (Exception e)
                {
                        MiscUsefulMethods.handleException(e, comScopeDialog);
                        closeAndDisposeComScopeDialog();
                }

        }

        //Start the background worker
        SwingWorker swingWorker = new ShowComScopeWorker(this);
        swingWorker.start();


        //Try to refresh the values displayed in the dialog
	if (comScopeDialog != null)
	{
		// A result below 1 comes only from a timeout. The connection is then closed and the dialog
		// hidden but kept, so the next call reuses it.
		if (refreshAllItems() < 1)
		{
                        ComPortAndLAN.closeConnections();
			comScopeDialog.hide();
		}
	}

        plot.repaint();
           
}

/**
 * Closes and disposes the ComScope Dialog box.
 *
 */
public void closeAndDisposeComScopeDialog()
{
        try
        { 
                // Each step has its own try, so dispose is still attempted when closing or hiding
                // throws.
                ComPortAndLAN.closeConnections();
                comScopeDialog.hide();
                          
        }
        catch (Exception e)
        { ; }
        
        try
        { comScopeDialog.dispose(); }
        catch (Exception e)
        { ; }
                
        // Clearing the field makes the next createAndShowComScopeDialog rebuild all components.
        comScopeDialog = null;

}

/**
 * traceNumberToSetAsSelected is 1-based, so 1 selects traceSettingsPanelArray[0]. The choice is
 * stored as the default before the panels are swapped.
 */
public void setSelectedTrace(int traceNumberToSetAsSelected)
{
        
        //Store this as the new user preference
        UserPreferences.setComScopeTraceSelectedByDefault(indexForFastComScopeUserPrefRetrieval, traceNumberToSetAsSelected);
        
        
        //Removes the current traceSelectionPanel
        jScrollPaneTraceSettings.getViewport().remove(traceSelectionPanel);              
        
        //Change the value of the selectedTrace in each of the traceSettingsPanels.
        for (int i = 0; i < noOfTraces; i++)
                { traceSettingsPanelArray[i].setSelectedTrace(""+traceNumberToSetAsSelected); }
                          
        //Add the selected panel to the viewport of jScrollPaneTraceSettings.
        traceSelectionPanel = traceSettingsPanelArray[traceNumberToSetAsSelected-1];
        
        // The old panel is removed first so the viewport shows only the new one.
        jScrollPaneTraceSettings.getViewport().add(traceSelectionPanel);
        // validate lays out the viewport again after its child changed.
        comScopeDialog.validate();
        comScopeDialog.repaint();
 
} 


/**
 * Every value read from the VelnoTor is set to an empty string. For trigger position, an empty
 * value is what validateForApplyChangesCommand rejects.
 */
final void blankOutAllItemsWhoseValuesComeFromVelnoTor()
{

        //Strategically blank out all the items whose values come from the VelnoTor
        for (int i = 0; i < traceSettingsPanelArray.length; i++)
        {
                traceSettingsPanelArray[i].setSelectedSignal("");
                traceSettingsPanelArray[i].setDecimation("");
                traceSettingsPanelArray[i].setSamplingClock("");
        }
        triggerSettingsPanel.setTriggerSignal("");
        triggerSettingsPanel.setTriggerEdge("");
        triggerSettingsPanel.setSelectedTriggerPercentage("");
        triggerSettingsPanel.setReg249content("");

        //Force a repaint immediately        
        mainPanel.paintImmediately(comScopeDialog.getContentPane().getBounds());

}



/**
 * Reads registers 240 to 249 into the panels. It returns 0 only after a register timeout, once the
 * error dialog has been shown. An exception is reported inside the method, which then still
 * returns 1.
 */
final int refreshAllItems()
{        

        int status = 1; //1 means iteration should go ahead, -1 means an error occured, 0 means operation
                        //should be terminated without displaying a message
        String messageToBeDisplayedRaw = "";
        String errorDialogTitle = "";
  
        String commandString = "";
        String responseFromBlock = "";
        try
        {

                int currentValueDec = 0;

                //Query reg_(240+i*2) for i = 0 to (noOfTraces-1)
                //(these contain the signal numbers and the sampling speeds for each trace)
                //and update the signal spinners and the checkbox for the sampling speed accordingly
                for (int i = 0; (i<noOfTraces) & (status > 0); i++)
                {
        
                        //query reg(240+i*2) for the signal for Trace i+1
                        commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GRG" + (240+(i*2));
                        responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);                             
                        if (responseFromBlock.equalsIgnoreCase("Timeout"))
                        {
                                status = -1;
                                errorDialogTitle = "Query Timeout";
                                messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                                break;
                        }
                
                        // Registers 240+2i pack one trace each: bit 7 picks the sampling clock
                        // (set means the processing clock) and bits 6-0 hold the signal number,
                        // where 0 means the trace is disabled. For example, 0x85 reads as signal 5
                        // on the processing clock.
                        currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);

                        //obtain the signal and set the checkbox and spinner correspondingly
                        if ((currentValueDec & 127) == 0)
                                traceSettingsPanelArray[i].setSelectedSignal("Disabled");
                        else
                                traceSettingsPanelArray[i].setSelectedSignal(""+(currentValueDec & 127));
                

                        //ensure that the right radio button for the sampling clock (nominal or processing)
                        //is pressed, depending on the value in this register for the corresponding bit.
                        if ((currentValueDec & 128) == 0)
                                traceSettingsPanelArray[i].setSamplingClock("Nominal (see specs)");
                        else
                                traceSettingsPanelArray[i].setSamplingClock("Processing Clock, fclk");
                        
                }

                //Query reg_(241+i*2) for i = 0 to (noOfTraces-1)
                //(these contain the decimation and the trigger position for each trace)
                for (int i = 0; (i<noOfTraces) & (status > 0); i++)
                {
        
                        //query reg(241+i*2) for the decimation for Trace i+1
                        commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GRG" + (241+(i*2));
                        responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);                             
                        if (responseFromBlock.equalsIgnoreCase("Timeout"))
                        {
                                status = -1;
                                errorDialogTitle = "Query Timeout";
                                messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                                break;
                        }
                
                        currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);


                        //Set the decimation and obtain the trigger level.
                        
                        //Obtain the decimation first (bits 4-0)
                        int decimationValue = currentValueDec & 31; 
                        // Registers 241+2i keep the decimation exponent d in bits 4-0 and the
                        // trigger position in bits 7-5, so 0x4A gives d = 10 and position 2 (50%).
                        // The exponent is shown as 2L << (d-1), which is 2^d: d = 10 shows
                        // "1:1,024" and d = 31 shows "1:2,147,483,648". The shift is done on a
                        // long because the same shift on an int overflows at d = 31.
                        int triggerValue = (currentValueDec & 224) >> 5;

                        //If the decimation is 0, then set the corresponding decimation
                        if (decimationValue == 0)
                               traceSettingsPanelArray[i].setDecimation("1:1 (Off)");
                        else
                        {
                                //Calculate the decimation as 2^numberInDecimalRepresentedByRegBits
                                traceSettingsPanelArray[i].setDecimation("1:" + decimalFormat.format(2L << (decimationValue-1)));
                        }                 
                
                        //We'll update the trigger level only for the first trace since all traces have the same
                        //trigger level. As such, there is no point doing the same thing for the other three traces.
                        if (i == 0)
                        { 
                                //Set the triggerLevel (bits 7-5)
                                switch (triggerValue)
                                {
                                        case 0:
                                                triggerSettingsPanel.setSelectedTriggerPercentage("0%");
                                                break;
                                        case 1:
                                                triggerSettingsPanel.setSelectedTriggerPercentage("10%");
                                                break;
                                        case 2:
                                                triggerSettingsPanel.setSelectedTriggerPercentage("50%");
                                                break;
                                        case 3:
                                                triggerSettingsPanel.setSelectedTriggerPercentage("90%");
                                                break;
                                        default:
                                                // Positions 4 to 7 show as an empty selection, which
                                                // validateForApplyChangesCommand rejects until the
                                                // user picks a valid position.
                                                triggerSettingsPanel.setSelectedTriggerPercentage("");
                                }
                                 
                        }
                  
                }

                //Update the triggerSettingsPanel with the contents of Reg 248
                if (status > 0)
                {
                                        
                        //query reg248
                        commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GRG248";
                        responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                        if (responseFromBlock.equalsIgnoreCase("Timeout"))
                        {
                                status = -1;
                                errorDialogTitle = "Query Timeout";
                                messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                        }
                        else
                        {
                                // Register 248 holds bit 7 set for a rising edge, bit 6 set for a
                                // signed trigger signal, and bits 5-0 for the trigger signal
                                // number, where 0 means disabled. For example, 0xC5 reads as
                                // rising, signed, signal 5.
                                currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);
                                        
                                //First set the trigger edge
                                if ((currentValueDec & 128) == 128)
                                        triggerSettingsPanel.setTriggerEdge("Rising");
                                else
                                        triggerSettingsPanel.setTriggerEdge("Falling");
                                        

                                //Then set the trigger signedness
                                if ((currentValueDec & 64) == 64)
                                        triggerSettingsPanel.setTriggerIsSigned( true );
                                else 
                                        triggerSettingsPanel.setTriggerIsSigned( false );
                                        
                                //Set the trigger signal from the 6-LSB's of the register content
                                currentValueDec = currentValueDec & Integer.parseInt("00111111",2);
                                
                                if (currentValueDec == 0)
                                        triggerSettingsPanel.setTriggerSignal("Disabled");
                                else
                                        triggerSettingsPanel.setTriggerSignal(""+(currentValueDec));

                        }
                }              
                        
                //Update the Trigger Threshold
                if (status > 0)
                {
                        //query reg(249)
                        commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GRG249";
                        responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                        if (responseFromBlock.equalsIgnoreCase("Timeout"))
                        {
                                status = -1;
                                errorDialogTitle = "Query Timeout";
                                messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                        }              
                        else
                        {  
                                // The threshold is passed on as the raw unsigned byte in decimal,
                                // 0 to 255. TriggerSettingsPanel interprets it.
                                currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);
	
		
				//Set the threshold level for the edge trigger
                                triggerSettingsPanel.setReg249content(""+(currentValueDec));
                               
                        } 
                 }
           
         }
         catch (Exception e)
         {
                // Status 0 suppresses the error dialog below, because handleException has already
                // reported the problem.
                status = 0;
                MiscUsefulMethods.handleException(e, comScopeDialog);
         }


         //This shows an error if such has occurred.
         if (status == -1)
                MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                        true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, comScopeDialog);

        if (status == -1)
                return 0;
        else
                return 1;


}


/**
 * Checks the panel settings before Apply. It shows the first problem found and returns 0, or
 * returns 1 when all checks pass.
 */
final int validateForApplyChangesCommand()
{
        int status = 1; //1 means iteration should go ahead, -1 means an error occured, 0 means operation
                        //should be terminated without displaying a message
        String messageToBeDisplayedRaw = "";
        String errorDialogTitle = "";

        //Make sure that at least one signal is enabled
        int i;
        // The loop stops at the first enabled trace. It reaches the array length only when every
        // trace is disabled, and with zero traces it reaches it at once.
        for  (i = 0; (i<traceSettingsPanelArray.length) && (traceSettingsPanelArray[i].getSelectedSignal().equalsIgnoreCase("Disabled"));i++)
                {;}
        
        //If all the signals are disabled, i is equal to the length of that array.
        if (i == traceSettingsPanelArray.length)
        {
                status = -1;
                errorDialogTitle = "No Signals Enabled";
                messageToBeDisplayedRaw = "It is useless to start a capture when no signals are enabled because no data will be captured anyway. " +
                                        "Please enable at least one signal in any trace and then try applying the changes to the VelnoTor again.";       
        }
        
        //Make sure a valid trigger position is set
        if (status > 0)
        {                   
                if (triggerSettingsPanel.getSelectedTriggerPercentage().equals(""))
                {
                        status = -1;
                        errorDialogTitle = "Invalid Trigger Position";
                        messageToBeDisplayedRaw = "Please make a valid selection for the trigger position.";
                }
        } 

        //Make sure a valid trigger signal and threshold are set
        if (status > 0)
        {
                if (triggerSettingsPanel.getTriggerSignal().equals("") || triggerSettingsPanel.triggerThresholdComboBox.getSelectedItem().toString().equals(""))
                {
                        status = -1;
                        errorDialogTitle = "Invalid Trigger Settings";
                        messageToBeDisplayedRaw = "Please make a valid selection for the trigger signal and the trigger threshold.";
                }
        }

        //Validate the trigger threshold
        if (status > 0)
        {
                // The returned text is either "Ok" or the message shown to the user.
                String temp = triggerSettingsPanel.validateTriggerThreshold();
                
                if (temp.equalsIgnoreCase("Ok") == false)
                {
                        status = -1;
                        errorDialogTitle = "Invalid Selection";
                        messageToBeDisplayedRaw = temp;
                }

        }  


        if (status == -1)
                MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                        true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, comScopeDialog);


        if (status == -1)
                return 0;
        else
                return 1;
}



/**
 * Writes registers 240 to 249 from the current panel contents, using the same bit layout that
 * refreshAllItems reads. An exception is reported through handleException, and the method then
 * returns 1.
 */
final int storeRegValuesInVelnoTor()
{

         int status = 1; //1 means iteration should go ahead, -1 means an error occured, 0 means operation
                         //should be terminated without displaying a message
         String messageToBeDisplayedRaw = "";
         String errorDialogTitle = "";     
 
         String commandString = "";
         String responseFromBlock = "";
         int currentValueDec = 0;

         //Update the contents of reg. nos. (240 + 2*i), for i = 0 to noOfTraces-1
         try
         {                
                 String valueToStoreHex = "";
                 


                 //Store the signal and the sampling clock for each trace
                 for (int i = 0; (i<noOfTraces) & (status > 0); i++)
                 {

                         //If the signal is disabled, only the sampling clock bit is stored
                         if (traceSettingsPanelArray[i].getSelectedSignal().equalsIgnoreCase("Disabled"))
                         {
                                 
                                 //Get the binary value of what you are going to write to the register
                                 if ((traceSettingsPanelArray[i].getSamplingClock()).equalsIgnoreCase("Nominal (see specs)"))
                                         valueToStoreHex = "00";
                                 else
                                        valueToStoreHex = "80";
                                       
                                 //create the command string and send the data
                                 commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG" + (240+(i*2)) + valueToStoreHex;                             
                                 // A disabled trace is stored as signal 0, with bit 7 (0x80) for
                                 // the processing clock. This matches how refreshAllItems decodes
                                 // 0 as "Disabled".
                                 ComPortAndLAN.sendData(commandString);
                                 
                         }
                         else
                         {
                                 //If the radio button for the nominal sampling clock is pressed, then store the decimal value Integer.parseInt(traceSettingsPanelArray[i].getSelectedSignal())
                                 if (traceSettingsPanelArray[i].getSamplingClock().equalsIgnoreCase("Nominal (see specs)"))
                                 {
                                        //convert the signal number to hex
                                        valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(Integer.parseInt(traceSettingsPanelArray[i].getSelectedSignal())), 2).toUpperCase();
                                        //Send the data to the comm port.
                                        commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG" + (240+(i*2)) + valueToStoreHex;                             
                                        ComPortAndLAN.sendData(commandString);
                                 }
                                 else
                                 //If the radio button for the processing clock is pressed, then store 128 + decimal value Integer.parseInt(traceSettingsPanelArray[i].getSelectedSignal()) 
                                 {
                                        //convert the signal number to hex
                                        valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(128+(Integer.parseInt(traceSettingsPanelArray[i].getSelectedSignal()))), 2).toUpperCase();
                                        //Send the data to the comm port.
                                        commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG" + (240+(i*2)) + valueToStoreHex;                             
                                        // The processing clock adds 128 (bit 7) to the signal
                                        // number, so signal 5 is sent as "85". The result is
                                        // padded to two upper-case hex digits.
                                        ComPortAndLAN.sendData(commandString);
                                 }                                   

                         }
 
                 }




                 //Store the decimation and the trigger position for each trace
                 for (int i = 0; (i<noOfTraces) & (status > 0); i++)
                 {

                         //If the decimation is off, only the trigger position bits are stored
                         if (traceSettingsPanelArray[i].getDecimation().equalsIgnoreCase("1 (Off)"))
                         {
                                 // With decimation off, the exponent bits are 0 and only the
                                 // position bits are sent: 00, 20, 40 or 60.
                                 if (triggerSettingsPanel.getSelectedTriggerPercentage().equalsIgnoreCase("0%"))
                                         valueToStoreHex = "00";
                                 else if (triggerSettingsPanel.getSelectedTriggerPercentage().equalsIgnoreCase("10%"))
                                         valueToStoreHex = "20";
                                 else if (triggerSettingsPanel.getSelectedTriggerPercentage().equalsIgnoreCase("50%"))
                                         valueToStoreHex = "40";
                                 else if (triggerSettingsPanel.getSelectedTriggerPercentage().equalsIgnoreCase("90%"))
                                         valueToStoreHex = "60";
                                        
                                       
                                 //create the command string and send the data
                                 commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG" + (241+(i*2)) + valueToStoreHex;                             
                                 ComPortAndLAN.sendData(commandString);

                                 
                         }
                         //Otherwise store the trigger position bits together with log2 of the decimation
                         else
                         {
                                // Bits 7-5 take the trigger position (0%, 10%, 50% and 90% add 0,
                                // 32, 64 and 96), and the low bits take log2 of the decimation,
                                // truncated to int. A decimation of 1024 at 50% gives 64 + 10 =
                                // 74, sent as "4A".
                                if (triggerSettingsPanel.getSelectedTriggerPercentage().equalsIgnoreCase("0%"))
                                        valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString((int)((Math.log(Long.parseLong(traceSettingsPanelArray[i].getDecimation()))/Math.log(2)))), 2).toUpperCase();

                                else if (triggerSettingsPanel.getSelectedTriggerPercentage().equalsIgnoreCase("10%"))
                                        valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(32+(int)((Math.log(Long.parseLong(traceSettingsPanelArray[i].getDecimation()))/Math.log(2)))), 2).toUpperCase();
                                        
                                else if (triggerSettingsPanel.getSelectedTriggerPercentage().equalsIgnoreCase("50%"))
                                        valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(64+(int)((Math.log(Long.parseLong(traceSettingsPanelArray[i].getDecimation()))/Math.log(2)))), 2).toUpperCase();
                                        
                                else if (triggerSettingsPanel.getSelectedTriggerPercentage().equalsIgnoreCase("90%"))
                                        valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(96+(int)((Math.log(Long.parseLong(traceSettingsPanelArray[i].getDecimation()))/Math.log(2)))), 2).toUpperCase();
                                        //create the command string and send the data
                                        commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG" + (241+(i*2)) + valueToStoreHex;                             
                                        ComPortAndLAN.sendData(commandString);
  
                         }
                 }


                 //Store the contents of the triggerSettingsPanel in Reg 248
                 if (status > 0)
                 {

                         //If the edge is "falling"
                         if (triggerSettingsPanel.getTriggerEdge().equalsIgnoreCase("Falling"))
                         {
                                 //	Determine if the signal is a signed signal or not.

		                 if (triggerSettingsPanel.getTriggerSignal().equalsIgnoreCase("Disabled"))
                                 {
                                        // A disabled trigger signal is stored as 0 in bits 5-0, so
                                        // only the edge and sign bits remain.
                                        if ( triggerSettingsPanel.getTriggerIsSigned() )
			                        valueToStoreHex = "40";
		                        else
			                        valueToStoreHex = "00";

                                 }
                                 
                                 else
                                 { 		
                		        // On a falling edge, bit 7 stays clear. Signed adds 64 (bit 6) to
                		        // the signal number, so signed signal 5 becomes "45".
                		        if ( triggerSettingsPanel.getTriggerIsSigned() )
			                        valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(64+Integer.parseInt(triggerSettingsPanel.getTriggerSignal())), 2).toUpperCase();
	                	        else 
                                        	valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(Integer.parseInt(triggerSettingsPanel.getTriggerSignal())), 2).toUpperCase();
	                         }
                         }
                         else
                         //If the edge is rising
                         {
                                 //	Determine if the signal is a signed signal or not.

		                 if (triggerSettingsPanel.getTriggerSignal().equalsIgnoreCase("Disabled"))
                                 {
                                        if ( triggerSettingsPanel.getTriggerIsSigned() )
			                        valueToStoreHex = "C0";
		                        else
			                        valueToStoreHex = "80";

                                 }
                                 
                                 else
                                 { 		
                		        // On a rising edge, 128 is added, plus 64 more if signed. Signed
                		        // signal 5 becomes 197, sent as "C5", which is the same layout
                		        // refreshAllItems decodes.
                		        if ( triggerSettingsPanel.getTriggerIsSigned() )
			                        valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(192+Integer.parseInt(triggerSettingsPanel.getTriggerSignal())), 2).toUpperCase();
	                	        else 
                                        	valueToStoreHex = MiscUsefulMethods.zeroPadNumber(Integer.toHexString(128+Integer.parseInt(triggerSettingsPanel.getTriggerSignal())), 2).toUpperCase();
	                         }                                 
                         }
                         
                       
                         //create the command string and send the data
                         commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG248" + valueToStoreHex;                             
                         ComPortAndLAN.sendData(commandString);
                         
 
                 }                  

                //Set the Trigger Threshold Register accordingly
                if (status > 0)
                {

			//Initialize the string
			valueToStoreHex = MiscUsefulMethods.zeroPadNumber( (Integer.toHexString(triggerSettingsPanel.getTriggerThresholdConvertedIntoUInt())), 2).toUpperCase();

			//create the command string and send the data
			commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG249" + valueToStoreHex;                             
			// The threshold is sent as two hex digits, so a converted value of 200 goes out as
			// "C8".
			ComPortAndLAN.sendData(commandString);
                                    
                } 

         
        }
        catch (Exception e)
        {
                status = 0;
                MiscUsefulMethods.handleException(e, comScopeDialog);
         }

         //This shows an error if such has occurred.
         if (status == -1)
         {
                MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                        true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, comScopeDialog);

                return 0;
          }
          else
                return 1;
}


/** 
* This re-arms the trigger.
*/
final int reArmTrigger()
{
       

        
        int status = 1; //1 means iteration should go ahead, -1 means an error occured, 0 means operation
                        //should be terminated without displaying a message
        String messageToBeDisplayedRaw = "";
        String errorDialogTitle = "";
 
        String commandString = "";
        String responseFromBlock = "";
        int currentValueDec = 0;

        //Clear the graph  
        plot.clear();

        // The plot is cleared before register 251 is queried, so old data is gone even if the
        // re-arm fails.
        try
        {


                String valueToStoreHex = "";
                
                //queryReg251 (to see if it's capturing)
                commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GSR251";
                responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                boolean reg251BitThreeIsZero = true;
                if (responseFromBlock.equalsIgnoreCase("Timeout"))
                {
                        status = -1;
                        errorDialogTitle = "Query Timeout";
                        messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                }
                else
                {
                
                        currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);


                        // Re-arm is judged on bit 3 (value 8) of register 251, while starting
                        // capture uses bit 2.
                        if (((currentValueDec) & 8) == 0)
                                reg251BitThreeIsZero = true;
                        else
                                reg251BitThreeIsZero = false;
                                     
                }
                
                if (status > 0)
                {
                    //Re-arm the trigger
                     commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG25002";
                     ComPortAndLAN.sendData(commandString);
                 }
                 
                 //queryReg251 to see if the block is capturing
                 commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GSR251";
                 responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                 if (responseFromBlock.equalsIgnoreCase("Timeout"))
                 {
                        status = -1;
                        errorDialogTitle = "Query Timeout";
                        messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                 }
                 else
                 {          
                        currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);
 
                        // Failure is reported only if bit 3 was clear both before and after the
                        // re-arm write.
                        if (((currentValueDec & 8) == 0) & reg251BitThreeIsZero)
                        {
                                status = -1;
                                errorDialogTitle = "Trigger Re-arm Failure";
                                messageToBeDisplayedRaw = "The VelnoTor did re-arm the trigger properly. " +
                                        "Please check your connections and try again. If this problem persists, " +
                                        "make sure the VelnoTor supports the ComScope feature.";
                        }                
                
                }

        }
        catch (Exception e)
        {
                status = 0;
                MiscUsefulMethods.handleException(e, comScopeDialog);
        }
        
        //Only if all the stuff above succeeded, check to see if data capture is completed or not.
        if (status > 0)
        {

                //This checks to see if the capture is complete and plots the data if that is the case.
                int readyStatus = checkIfCaptureIsCompleteAndPlotDataInThatCase();
                
                // -5 and -6 both mean the capture is not finished yet. The check has already set
                // the buttons, so no error is shown. A result of 0 has had its dialog shown inside
                // the check, and the method still returns 1.
                if (readyStatus == -5)
                        return 1;
                
                if (readyStatus == -6)
                        return 1;
                        
        }

        //This shows an error if such has occurred.
        if (status == -1)
        {
                MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                        true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, comScopeDialog);

                return 0;
        }
        else
                return 1; 
         
}


/** 
*
* This grabs all the data from the velnoTor and plots it once enough data has been put into the VelnoTor. 
*/
final int checkIfCaptureIsCompleteAndPlotDataInThatCase()
{
        
        int status = 1; //1 means iteration should go ahead, -1 means an error occured, 0 means operation
                        //should be terminated without displaying a message
        String messageToBeDisplayedRaw = "";
        String errorDialogTitle = "";
 
        String commandString = "";
        String responseFromBlock = "";
        int currentValueDec = 0;
            
        //Declare the data that will be plotted
        String[] dataToPlot = null;
        
        //Declare the triggerPositionPercentage array, but don't instantiate it yet
        int[] triggerPercentage = null;
        
        //This begins with a check to see if the VelnoTor has entered the "post-trigger capture".
        //If that did happen, it retrieves all the data from the VelnoTor into each trace and plots
        //that.
        
        try
        {
                
                //queryReg. 251 (trigger re-arm register)
                commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GSR251";
                responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                if (responseFromBlock.equalsIgnoreCase("Timeout"))
                {
                        status = -1;
                        errorDialogTitle = "Query Timeout";
                        messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                }
                else
                {
                                                
                        // Bit 1 of register 251 clear returns -5. Bit 1 set with bit 0 set returns
                        // -6. Only bit 1 set with bit 0 clear goes on to read and plot the data.
                        currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);

                        //Return early if Bit 1 is 0 (-5) or if Bit 0 is 1 (-6)
                        if ((currentValueDec & 2) == 0)
                        {
                                reArmTriggerButton.setEnabled(true);
                                forceTriggerButton.setEnabled(true);
                                if (triggerSettingsPanel.getTriggerSignal().equalsIgnoreCase("Disabled"))
                                        plotButton.setEnabled(false);
                                else
                                        plotButton.setEnabled(true);
                                        
                                // -5 leaves Re-arm and Force enabled, and enables Plot only when a
                                // trigger signal is selected.
                                return -5;
                        }
			else
				if ((currentValueDec & 1)  == 1)
				{
		                        reArmTriggerButton.setEnabled(true);
		                        forceTriggerButton.setEnabled(false);
                		        plotButton.setEnabled(true);

					// -6 disables Force but leaves Plot enabled, so the user can poll again with
					// the Plot button.
					return -6; 
				}
                }     
                

                //Initialize the triggerPositionPercentage array
                triggerPercentage = new int[noOfTraces];
                 
                //Get the trigger position from Reg. 241; all traces have the same trigger position
                for (int i = 0; (i<1) & (status > 0); i++)
                {
        
                        // The loop runs once. Only register 241, for trace 1, is read, and its
                        // position bits are copied to every trace.
                        commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GRG" + (241+(i*2));
                        responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);                             
                        if (responseFromBlock.equalsIgnoreCase("Timeout"))
                        {
                                status = -1;
                                errorDialogTitle = "Query Timeout";
                                messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                                break;
                        }
                
                        currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);
                        
                                                
                        //All traces have the same trigger position, so it would suffice to just take note of 
                        //the one for Trace 1.   
                        //Create an integer for the trigger value:
                        int triggerValue = (currentValueDec & 224) >> 5;         
                                
                                
                        switch (triggerValue)
                        {
                                case 0:
                                       for (int j = 0; j < noOfTraces; j++)
                                       {
                                               triggerPercentage[j] = 0;
                                               
                                        }
                                        break;
                                case 1:
                                        for (int j = 0; j < noOfTraces; j++)
                                               triggerPercentage[j] = 10;
                                        break;
                                case 2:
                                        for (int j = 0; j < noOfTraces; j++)
                                               triggerPercentage[j] = 50;
                                        break;
                                case 3:
                                       for (int j = 0; j < noOfTraces; j++)
                                               triggerPercentage[j] = 90;
                                        break;
                                default:
                                        for (int j = 0; j < noOfTraces; j++)
                                               triggerPercentage[j] = 0;
                                       // Positions 4 to 7 are plotted as 0% instead of aborting
                                       // the read.
                                       System.out.println("For some strange reason a trigger percentage was in an undefined state. It will deafult to 0%"); 
                        }  
                }
                        
                //Initialize the data array
                dataToPlot = new String[noOfTraces];

                //Get the data for each trace
                if (status > 0)
                {

                        //Count how many traces have any data in them
                        int noOfTracesToPlot = 0;
                        int j;
                        for (j = 0; j < traceSettingsPanelArray.length; j++)
                                if ( !(traceSettingsPanelArray[j].getSelectedSignal().equalsIgnoreCase("Disabled")) && (comScopeTraceLength[j] > 0) )
                                        noOfTracesToPlot = noOfTracesToPlot + 1;
                                
                               

                        //Initialize the dataToPlot Array
                        for (int i = 0; i < noOfTraces; i++)
                                dataToPlot[i] = "";
                        
                                        
                                        
                        //Cycle through the traces. If a trace is disabled then do not try to plot it.
                        //Also, the length of each trace must be > 0
                        for (int i = 0; (i<traceSettingsPanelArray.length) & (status > 0); i++)
                        {

                                int traceLength = 0;
                                if (traceSettingsPanelArray[i].getSelectedSignal().equalsIgnoreCase("Disabled"))
                                        continue;
                                else
                                {
                                        
                                        //Only continue if there is data to be read for this trace....
                                        traceLength = comScopeTraceLength[i];
                                        // Traces of length 0, and disabled traces, keep an empty
                                        // string in dataToPlot.
                                        if (traceLength > 0)
                                        {
                                        
                                                //define a variable that will hold the max buffer size by the velnoTor
                                                short bufferSize = 128;
                                                
                                                // Memory is read in bursts of at most 128 bytes. A
                                                // traceLength of 300 gives two full reads at offsets
                                                // 0 and 128, then a remainder read of 44 bytes at
                                                // offset 256.
                                                int noOfWhileLoopIterations = traceLength / bufferSize;
                                                int remainder = (traceLength % bufferSize);
                                                
                                                //Take as many readings as you need
                                                for (int k = 0; (k < noOfWhileLoopIterations) & (status > 0); k++)
                                                {

                                                        //Data acquisitions are done in bursts of bufferSize bytes at a time
                                                        commandString = new StringBuffer().append("@").append(MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3)).
                                                                                append("RMD").append(MiscUsefulMethods.zeroPadNumber(Integer.toHexString(comScopeTraceAddress[i]+k*bufferSize), 8)).
                                                                                append(MiscUsefulMethods.zeroPadNumber(Integer.toHexString(bufferSize), 8)).toString();
                        
                                                        // The RMD command carries the start address and the
                                                        // byte count as 8 hex digits each. The reply's data
                                                        // starts at character 6 with two hex characters per
                                                        // byte, so a 128-byte burst is characters 6 to 261.
                                                        responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                                                        if (responseFromBlock.equalsIgnoreCase("Timeout"))
                                                        {
                                                                status = -1;
                                                                errorDialogTitle = "Query Timeout";
                                                                messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                                                                // This leaves only the burst loop. The status check
                                                                // on the remainder read and on the trace loop then
                                                                // stops all further reads.
                                                                break;
                                                        }
                                                                        
                                                        //Strip out the response and concatenate it with the current content of dataToPlot
                                                        dataToPlot[i] = dataToPlot[i] + responseFromBlock.substring(6, 6 + 2*bufferSize);
                                                        
                                                }
                                                        
                                                //If there is still more to read to complete the traceLength that has been requested, read it
                                                if ((remainder>0) & (status > 0))
                                                {
                                                        // The tail starts at traceLength - remainder bytes
                                                        // past the trace's base address, right after the
                                                        // last full burst.
                                                        commandString = new StringBuffer().append("@").append(MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3)).
                                                                                append("RMD").append(MiscUsefulMethods.zeroPadNumber(Integer.toHexString(comScopeTraceAddress[i]+traceLength-remainder), 8)).
                                                                                append(MiscUsefulMethods.zeroPadNumber(Integer.toHexString(remainder), 8)).toString();
                                                                        
                                                        responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                                                        if (responseFromBlock.equalsIgnoreCase("Timeout"))
                                                        {    
                                                                status = -1;
                                                                errorDialogTitle = "Query Timeout";
                                                                messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                                                                // This break leaves the loop over traces, so no
                                                                // later trace is read after a timeout.
                                                                break; 
                                                        }    
                                                                        
                                                        //Strip out the response and concatenate it with the current content of dataToPlot
                                                        dataToPlot[i] = dataToPlot[i] + responseFromBlock.substring(6, 6 + 2*remainder);
                                                }
                
                                        }        
                                        
                                }
                     
                        }
                                
                        
                }
                
                
        }
        catch (Exception e)
        {
                status = 0;
                MiscUsefulMethods.handleException(e, comScopeDialog);
        }
        
        
        //This shows an error if such has occurred.
        if (status == -1)
        {
                MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                        true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, comScopeDialog);

                // A timeout or failure while reading returns here, before the pre-trigger capture
                // is restarted below.
                return 0;
        }
 
        //After getting all of the data, the VelnoTor is put back into the pre-trigger capture state
        //before plotting the data.
        try
        {     
                //queryReg251
                commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GSR251";
                responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                boolean reg251BitTwoIsZero = true;
                if (responseFromBlock.equalsIgnoreCase("Timeout"))
                {
                        status = -1;
                        errorDialogTitle = "Query Timeout";
                        messageToBeDisplayedRaw = "A register query resulted in a timeout.";
                }
                else
                {
                        currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);


                        if (((currentValueDec) & 4) == 0)
                                reg251BitTwoIsZero = true;
                        else
                                reg251BitTwoIsZero = false;
                          
                }  
                
           
                //setReg251 to clear the bit that triggers the pre-trigger, but leave Bit 2 high to indicate capturing.
                commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG25004";
                // The pre-trigger capture is restarted before the data is plotted. Any failure
                // from here on closes and disposes the whole dialog instead of just reporting it.
                ComPortAndLAN.sendData(commandString);
                
                //queryReg251
                commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "GSR251";
                responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
                if (responseFromBlock.equalsIgnoreCase("Timeout"))
                {
                        errorDialogTitle = "Query Timeout";
                        messageToBeDisplayedRaw = "A register query resulted in a timeout.";
        
                        //This shows the error and closes the dialog.
                        MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                        true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, comScopeDialog);
                                        
                        closeAndDisposeComScopeDialog();
                	return 0;
                }
                
                currentValueDec = Integer.parseInt(responseFromBlock.substring(6,8).toUpperCase(), 16);
                
                // As at dialog start, this fails only if bit 2 was clear both before and after the
                // write.
                if (((currentValueDec & 4) == 0) & reg251BitTwoIsZero)
                {
                        errorDialogTitle = "Pre-trigger Capture Failure";
                        messageToBeDisplayedRaw = "The VelnoTor did not enter the pre-trigger capture state properly. " +
                                "Please check your connections and try again. If this problem persists, " +
                                "make sure the VelnoTor supports the ComScope feature. ComScope is not " +
                                "supported on older ComBlocks.";

                        //This shows the error and closes the dialog.
                        MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                        true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, comScopeDialog);

                        closeAndDisposeComScopeDialog();
                        return 0;
                        
                }                
                                
        }
        catch (Exception e)
        {
                MiscUsefulMethods.handleException(e, comScopeDialog);
                closeAndDisposeComScopeDialog();
                return 0;
        }


         
        try
        {
                //Set parameters to the plot ...                                
                plot.setDataToPlotString(dataToPlot);

                //Set the trigger percentage
		for (int j = 0; j < triggerPercentage.length; j++)
                	plot.setTriggerPositionPercentage(j+1, triggerPercentage[j], 0);                      


                //Repaint it
                plot.repaint();  
                // After a plot only Re-arm stays enabled. Force and Plot become usable again only
                // after the next capture check.
                reArmTriggerButton.setEnabled(true);
                forceTriggerButton.setEnabled(false);
                plotButton.setEnabled(false);
                          
                // 1 is returned only after the data has been passed to the plot and the buttons
                // reset.
                return 1;
                
        }
        catch (Exception e)
        {
                MiscUsefulMethods.handleException(e, comScopeDialog);
                return 0;
        }    
         
}


/** 
*
* This forces a trigger.
*/
final int forceTrigger()
{

        int status = 1; //1 means iteration should go ahead, -1 means an error occured, 0 means operation
                        //should be terminated without displaying a message
        String messageToBeDisplayedRaw = "";
        String errorDialogTitle = "";
 
        String commandString = "";
        String responseFromBlock = "";
        int currentValueDec = 0;
                            
        try
        {        
                //setReg251
                commandString = "@" + MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3) + "SRG25001";
                // This writes value 01 to register digits 250, in the same layout as the other SRG
                // commands. The capture check below then decides whether the forced trigger took
                // effect.
                ComPortAndLAN.sendData(commandString);
                
         }
         catch (Exception e)
         {
                status = 0;
                MiscUsefulMethods.handleException(e, comScopeDialog);
         }
         
        //Only if all the stuff above succeeded, check to see if data capture is completed or not.
        if (status > 0)
        {

                //This checks to see if the capture is complete and plots the data if that is the case.
                int readyStatus = checkIfCaptureIsCompleteAndPlotDataInThatCase();
                
                // Bit 1 still clear right after forcing means the forced trigger did not start the
                // post-trigger capture, so this counts as an error here. The same result counts as
                // a normal wait after Re-arm.
                if (readyStatus == -5)
                {
                        status = -1;
                        errorDialogTitle = "Error Forcing Trigger";
                        messageToBeDisplayedRaw = "An unknown problem occured and the trigger of the hardware was not successfully forced. " +
                                "Please check your connections and make sure the setup detection process has been run since the power was switched on.";
                }
                
                // The post-trigger capture has started but is not finished. This is an information
                // message, not an error, and the values are not refreshed.
                if (readyStatus == -6)
                {
                        plotButton.setEnabled(true);
                        errorDialogTitle = "Capture Not Completed Yet";
                        messageToBeDisplayedRaw = "Shortly after the trigger was forced, the post-trigger capture state was successfully entered, but the post-trigger capture " +
				"was not completely finished. Please click the Plot button every now and then to see if the capture is completed.";

                        //This shows the information message.
                        MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                        true, new String[]{"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, comScopeDialog);

			return 1;

                }
                
        }
	
	// After a forced trigger, the dialog items are reloaded from the registers. If that reload
	// times out, the plot is cleared.
	if (status > 0)
        {
                //Refresh the values displayed in the dialog
		if (refreshAllItems() <= 0)
	                plot.clear();
         }     
         
         //This shows an error if such has occurred.
         if (status == -1)
         {
                MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), 
                        true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, comScopeDialog);

                return 0;
         }
         else
                return 1;

}


}
