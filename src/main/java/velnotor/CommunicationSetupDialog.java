/*
 * Builds and shows a modal Swing dialog where the user picks one of five communication media (com
 * port, TCP/IP address, USB, PritaNo or TALVEFEN device) and then saves that choice in
 * UserPreferences. The components are held in static fields and built only on the first call to
 * showCommuncationSetupDialog; the dialog is then hidden and reused. Each later call refills the
 * four device combo boxes, restores the radio selection and IP address from UserPreferences, and
 * calls radioButtonChanged so only the selected medium's controls are enabled. OK writes the five
 * default flags and the chosen device or address to UserPreferences and StatusPanel. autoDetect
 * probes the listed com ports in turn, so radioButtonChanged and autoDetect both need the dialog
 * to have been built first.
 */
package velnotor;

import pritano.PritaNo;
import pritano.NoPritanoDevicesAttachedException;

import comport.ComPort;
import comport.ComPortConnectIOException;
import comport.ComPortIOException;
import comport.ComPortInUseException;
import comport.ComPortNotFoundException;
import comport.ComPortUnsupportedCommOperationException;
import comport.IncorrectReplyDuringConnectAttemptException;
import comport.NoComPortsAvailableException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import talvefen.NoTalvefenDevicesAttachedException;
import talvefen.TALVEFEN;

import usb.NoUsbDevicesAttachedException;
import usb.USB;

/**
 * All state is static, so the program has one shared dialog. Every component field stays null
 * until showCommuncationSetupDialog runs for the first time.
 */
class CommunicationSetupDialog
{
    /**
     * These buttons are created once, and their listeners stay attached across later showings
     * because the dialog is hidden rather than disposed.
     */
    private static JButton okButton, cancelButton, autoDetectButton, pingTestButton;
    /**
     * These boxes are emptied and refilled each time the dialog is shown. When a box is empty,
     * radioButtonChanged moves the selection to TCP/IP.
     */
    private static JComboBox comPortComboBox, uSBComboBox, pritaNoComboBox, talveFenComboBox;
    /**
     * All five buttons share one ButtonGroup, so at most one is selected. The OK handler treats
     * any case that is not one of the first four as TALVEFEN.
     */
    private static JRadioButton comPortRadioButton, TCPIPRadioButton, USBRadioButton, PritaNoRadioButton, TALVEFENRadioButton;


    /**
     * The IP address entry is loaded from UserPreferences on every show. OK validates it only when
     * TCP/IP is the selected medium.
     */
    static IPAddressTextFieldCollection IPaddressField;
    /**
     * The dialog is null until the first build, and that null is the test for lazy construction.
     * It is also the parent of every MultiPurposeDialog message shown from here.
     */
    static JDialog jDialog;
    /**
     * This label is enabled and disabled together with the IP field and the Ping Test button.
     */
    private static JLabel IPAddressLabel;

    /**
     * On the first call this builds the whole dialog. On every call it refreshes the device lists,
     * restores the saved selection, sizes and centres the window, and then shows it. The show is
     * queued with invokeLater, so this method returns before the user has closed the dialog.
     */
    public static void showCommuncationSetupDialog()
    {
        int status = 1;
        String dialogTitle = "";
        String messageToBeDisplayedRaw = "";

        // Construction happens only when jDialog is null. Later calls skip straight to the refresh
        // section, which reuses the existing components.
        if (jDialog == null)
        {
            jDialog = new JDialog(MainFrame.mainFrame, "Communication Setup",  true);
            // HIDE_ON_CLOSE keeps the components alive for the next call. Closing the window
            // therefore behaves like Cancel and saves nothing.
            jDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

            //MAIN PANEL*******************************************************
            JPanel mainPanel = new JPanel();
            mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
            // The Y_AXIS box stacks the five medium rows and the button row vertically, in the
            // order they are added.
            mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
            jDialog.getContentPane().add(mainPanel, BorderLayout.CENTER);

            //This panel contains all the panels to do with the com port.
            JPanel comPortOptionPanel = new JPanel();
            comPortOptionPanel.setLayout(new BorderLayout());
            mainPanel.add(comPortOptionPanel);

            //This panel contains all the panels to do with TCP/IP.
            JPanel TCPIPOptionPanel = new JPanel();
            TCPIPOptionPanel.setLayout(new BorderLayout());
            mainPanel.add(TCPIPOptionPanel);

            //This panel contains all the panels to do with USB.
            JPanel USBOptionPanel = new JPanel();
            USBOptionPanel.setLayout(new BorderLayout());
            mainPanel.add(USBOptionPanel);

            //This panel contains all the panels to do with PritaNo.
            JPanel PritaNoOptionPanel = new JPanel();
            PritaNoOptionPanel.setLayout(new BorderLayout());
            mainPanel.add(PritaNoOptionPanel);

            //This panel contains all the panels to do with TALVEFEN.
            JPanel TALVEFENOptionPanel = new JPanel();
            TALVEFENOptionPanel.setLayout(new BorderLayout());
            mainPanel.add(TALVEFENOptionPanel);

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            // The button row ends up at the bottom because it is added after the five medium rows
            // in the vertical box.
            mainPanel.add(buttonPanel, BorderLayout.SOUTH);

            // Each radio button sits at the WEST of its row, with the titled panel in CENTER. Its
            // listener calls radioButtonChanged, so the enabled controls follow a click straight
            // away.
            comPortRadioButton = new JRadioButton();
            comPortOptionPanel.add(comPortRadioButton, BorderLayout.WEST);
            comPortRadioButton.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
                { radioButtonChanged(); }});


            TCPIPRadioButton = new JRadioButton();
            TCPIPOptionPanel.add(TCPIPRadioButton, BorderLayout.WEST);
            TCPIPRadioButton.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
                { radioButtonChanged(); }});

            USBRadioButton = new JRadioButton();
            USBOptionPanel.add(USBRadioButton, BorderLayout.WEST);
            USBRadioButton.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
                { radioButtonChanged(); }});

            PritaNoRadioButton = new JRadioButton();
            PritaNoOptionPanel.add(PritaNoRadioButton, BorderLayout.WEST);
            PritaNoRadioButton.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
                { radioButtonChanged(); }});

            TALVEFENRadioButton = new JRadioButton();
            TALVEFENOptionPanel.add(TALVEFENRadioButton, BorderLayout.WEST);
            TALVEFENRadioButton.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
                { radioButtonChanged(); }});


            // Grouping the buttons makes selecting one deselect the others. This is what the OK
            // handler's if/else chain depends on.
            ButtonGroup selectComMedia = new ButtonGroup();
            selectComMedia.add(comPortRadioButton);
            selectComMedia.add(TCPIPRadioButton);
            selectComMedia.add(USBRadioButton);
            selectComMedia.add(PritaNoRadioButton);
            selectComMedia.add(TALVEFENRadioButton);

            // Each medium gets an etched, titled panel that stacks its own controls vertically,
            // inside the BorderLayout row.
            JPanel comPortOptionEtchedPanel = new JPanel();
            comPortOptionEtchedPanel.setLayout(new BoxLayout(comPortOptionEtchedPanel,BoxLayout.Y_AXIS));
            comPortOptionEtchedPanel.setBorder(new TitledBorder(new EtchedBorder(), "Com Port"));
            comPortOptionPanel.add(comPortOptionEtchedPanel, BorderLayout.CENTER);

            JPanel TCPIPOptionEtchedPanel = new JPanel();
            TCPIPOptionEtchedPanel.setLayout(new BoxLayout(TCPIPOptionEtchedPanel,BoxLayout.Y_AXIS));
            TCPIPOptionEtchedPanel.setBorder(new TitledBorder(new EtchedBorder(), "LAN/IP"));
            TCPIPOptionPanel.add(TCPIPOptionEtchedPanel, BorderLayout.CENTER);

            JPanel USBOptionEtchedPanel = new JPanel();
            USBOptionEtchedPanel.setLayout(new BoxLayout(USBOptionEtchedPanel,BoxLayout.Y_AXIS));
            USBOptionEtchedPanel.setBorder(new TitledBorder(new EtchedBorder(), "USB"));
            USBOptionPanel.add(USBOptionEtchedPanel, BorderLayout.CENTER);

            JPanel PritaNoOptionEtchedPanel = new JPanel();
            PritaNoOptionEtchedPanel.setLayout(new BoxLayout(PritaNoOptionEtchedPanel,BoxLayout.Y_AXIS));
            PritaNoOptionEtchedPanel.setBorder(new TitledBorder(new EtchedBorder(), "PritaNo"));
            PritaNoOptionPanel.add(PritaNoOptionEtchedPanel, BorderLayout.CENTER);

            JPanel TALVEFENOptionEtchedPanel = new JPanel();
            TALVEFENOptionEtchedPanel.setLayout(new BoxLayout(TALVEFENOptionEtchedPanel,BoxLayout.Y_AXIS));
            TALVEFENOptionEtchedPanel.setBorder(new TitledBorder(new EtchedBorder(), "TALVEFEN"));
            TALVEFENOptionPanel.add(TALVEFENOptionEtchedPanel, BorderLayout.CENTER);


            //Add a combo box to this panel
            JPanel comboBoxPanelDummy = new JPanel(new BorderLayout());
            comboBoxPanelDummy.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

            try { ComPort.getPortNames(); }
            catch(NoComPortsAvailableException ignored) {}

            // The box is created empty here. Its items are added in the refresh section below,
            // each time the dialog is shown.
            comPortComboBox = new JComboBox();
            comboBoxPanelDummy.add(comPortComboBox, BorderLayout.WEST);
            comPortOptionEtchedPanel.add(comboBoxPanelDummy);


            JPanel comboBoxPanelDummy1 = new JPanel(new BorderLayout());
            comboBoxPanelDummy1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

            try { USB.getDeviceNames(); }
            catch(NoUsbDevicesAttachedException ignored) {}

            // Like the com port box, this one starts empty and is filled on every show.
            uSBComboBox = new JComboBox();
            comboBoxPanelDummy1.add(uSBComboBox, BorderLayout.WEST);
            USBOptionEtchedPanel.add(comboBoxPanelDummy1);

            JPanel comboBoxPanelDummy2 = new JPanel(new BorderLayout());
            comboBoxPanelDummy2.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

            try { PritaNo.getDeviceNames(); }
            catch(NoPritanoDevicesAttachedException ignored) {}

            pritaNoComboBox = new JComboBox();
            comboBoxPanelDummy2.add(pritaNoComboBox, BorderLayout.WEST);
            PritaNoOptionEtchedPanel.add(comboBoxPanelDummy2);

            JPanel comboBoxPanelDummy3 = new JPanel(new BorderLayout());
            comboBoxPanelDummy3.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

            try { TALVEFEN.getDeviceNames(); }
            catch(NoTalvefenDevicesAttachedException ignored) {}

            talveFenComboBox = new JComboBox();
            comboBoxPanelDummy3.add(talveFenComboBox, BorderLayout.WEST);
            TALVEFENOptionEtchedPanel.add(comboBoxPanelDummy3);




            //Adds buttons to this panel
            JPanel autoDetectButtonPanel = new JPanel(new BorderLayout());
            autoDetectButtonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

            // Auto Detect lives in the com port panel, so radioButtonChanged enables it only when
            // the com port medium is active.
            autoDetectButton = new JButton("Auto Detect");
            autoDetectButtonPanel.add(autoDetectButton, BorderLayout.WEST);
            comPortOptionEtchedPanel.add(autoDetectButtonPanel);

            autoDetectButton.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
                {
                 // Only the com port default flag is updated here, from the current radio state.
                 // The other four flags are left as they were until OK is pressed.
                 UserPreferences.setComPortIsSelectedByDefault(comPortRadioButton.isSelected());

                 // The probe is handed to a ComPortAutoDetectWorker through start, rather than
                 // being run inside this listener.
                 final SwingWorker worker = new ComPortAutoDetectWorker();
                 worker.start();
                }});

            JPanel IPAddressLabelPanel = new JPanel(new BorderLayout());
            IPAddressLabelPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));

            IPAddressLabel = new JLabel("IP-address:", SwingConstants.LEFT);
            IPAddressLabelPanel.add(IPAddressLabel, BorderLayout.WEST);
            TCPIPOptionEtchedPanel.add(IPAddressLabelPanel);

            JPanel IPaddressTextFieldPanel = new JPanel(new BorderLayout());
            IPaddressTextFieldPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

            IPaddressField = new IPAddressTextFieldCollection("IP-address", false);
            IPaddressTextFieldPanel.add(IPaddressField, BorderLayout.WEST);
            TCPIPOptionEtchedPanel.add(IPaddressTextFieldPanel);

            JPanel pingTestButtonPanel = new JPanel(new BorderLayout());
            pingTestButtonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

            pingTestButton = new JButton("Ping Test");
            pingTestButtonPanel.add(pingTestButton, BorderLayout.WEST);
            TCPIPOptionEtchedPanel.add(pingTestButtonPanel);

            pingTestButton.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
                {
                 // The ping test is handed to a PingTestWorker. The button is enabled only while
                 // TCP/IP is the active medium.
                 final SwingWorker worker = new PingTestWorker();
                 worker.start();
                }});


            okButton = new JButton("Ok");
            buttonPanel.add(okButton);
            // Each branch writes all five default flags so that exactly one is true, then stores
            // the selected device or address, shows it in StatusPanel, and hides the dialog.
            okButton.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
              {
               if (comPortRadioButton.isSelected())
               {
                UserPreferences.setComPortIsSelectedByDefault(true);
                UserPreferences.setTCPIPIsSelectedByDefault(false);
                UserPreferences.setUSBIsSelectedByDefault(false);
                UserPreferences.setPritaNoIsSelectedByDefault(false);
                UserPreferences.setTALVEFENIsSelectedByDefault(false);
                // String concatenation turns the selected item into text. radioButtonChanged
                // switches away from the com port when its box is empty, so this branch normally
                // runs with a port listed.
                UserPreferences.setComPort(""+comPortComboBox.getSelectedItem());
                StatusPanel.setTextLabel1(UserPreferences.getComPort());
                jDialog.hide();
               }
               else if (TCPIPRadioButton.isSelected())
               {
                UserPreferences.setComPortIsSelectedByDefault(false);
                UserPreferences.setTCPIPIsSelectedByDefault(true);
                UserPreferences.setUSBIsSelectedByDefault(false);
                UserPreferences.setPritaNoIsSelectedByDefault(false);
                UserPreferences.setTALVEFENIsSelectedByDefault(false);
                // The TCP/IP flags are saved before validation. When validateTextField returns
                // false, the dialog stays open, but the TCP/IP default has already been stored.
                if (IPaddressField.validateTextField(jDialog))
                {
                 UserPreferences.setIPAddress(IPaddressField.getIPAddress());
                 StatusPanel.setTextLabel1(UserPreferences.getIPAddress());
                 jDialog.hide();
                }
               }
               else if (USBRadioButton.isSelected())
               {
                UserPreferences.setComPortIsSelectedByDefault(false);
                UserPreferences.setTCPIPIsSelectedByDefault(false);
                UserPreferences.setUSBIsSelectedByDefault(true);
                UserPreferences.setPritaNoIsSelectedByDefault(false);
                UserPreferences.setTALVEFENIsSelectedByDefault(false);
                UserPreferences.setUSB(""+uSBComboBox.getSelectedItem());
                StatusPanel.setTextLabel1(UserPreferences.getUSB());
                jDialog.hide();
               }
               else if (PritaNoRadioButton.isSelected())
               {
                UserPreferences.setComPortIsSelectedByDefault(false);
                UserPreferences.setTCPIPIsSelectedByDefault(false);
                UserPreferences.setUSBIsSelectedByDefault(false);
                UserPreferences.setPritaNoIsSelectedByDefault(true);
                UserPreferences.setTALVEFENIsSelectedByDefault(false);
                UserPreferences.setPritaNo(""+pritaNoComboBox.getSelectedItem());
                StatusPanel.setTextLabel1(UserPreferences.getPritaNo());
                jDialog.hide();
               }
               else
               {
                // This branch runs whenever none of the first four radio buttons is selected, so
                // it stores TALVEFEN.
                UserPreferences.setComPortIsSelectedByDefault(false);
                UserPreferences.setTCPIPIsSelectedByDefault(false);
                UserPreferences.setUSBIsSelectedByDefault(false);
                UserPreferences.setPritaNoIsSelectedByDefault(false);
                UserPreferences.setTALVEFENIsSelectedByDefault(true);
                UserPreferences.setTALVEFEN(""+talveFenComboBox.getSelectedItem());
                StatusPanel.setTextLabel1(UserPreferences.getTALVEFEN());
                jDialog.hide();
               }
              }});

            cancelButton = new JButton("Cancel");
            // OK is given Cancel's preferred size so the two buttons match. FlowLayout lays
            // components out at their preferred sizes.
            okButton.setPreferredSize(cancelButton.getPreferredSize());
            buttonPanel.add(cancelButton);
            cancelButton.addActionListener(new ActionListener()
            {public void actionPerformed(ActionEvent e)
              { jDialog.hide();}});
        }


        //This will remove all the com ports from the com port combo box
        //and then search for all of them again each time the dialog
        //is shown, so that com ports that became available after the
        //program was started are listed too.
        comPortComboBox.removeAllItems();

        // The array stays null when no ports are found, so the box is left empty.
        // radioButtonChanged later reacts to that empty box.
        String[] comPortOptions = null;
        try { comPortOptions = ComPort.getPortNames(); }
        catch(NoComPortsAvailableException ignored) {}

        if (comPortOptions != null)
        {
            for (int i = 0; i < comPortOptions.length; i++)
            { comPortComboBox.addItem(comPortOptions[i]); }

            //This will select the default com port in the combo box
            comPortComboBox.setSelectedItem(UserPreferences.getComPort());
        }

        //This will remove all the USB devices from the USB combo box
        //and then search for all of them again each time the dialog
        //is shown.
        uSBComboBox.removeAllItems();

        // A missing USB device leaves uSBComboBox empty. The same null check and fill pattern is
        // repeated for PritaNo and TALVEFEN below.
        String[] uSBOptions = null;
        try { uSBOptions = USB.getDeviceNames(); }
        catch(NoUsbDevicesAttachedException ignored) {}

        if (uSBOptions != null)
        {
            for (int i = 0; i < uSBOptions.length; i++)
            { uSBComboBox.addItem(uSBOptions[i]); }

            //This will select the default USB device in the combo box
            uSBComboBox.setSelectedItem(UserPreferences.getUSB());
        }

        //This will remove all the PritaNo devices from the PritaNo combo box
        //and then search for all of them again each time the dialog
        //is shown.
        pritaNoComboBox.removeAllItems();

        String[] pritaNoOptions = null;
        try { pritaNoOptions = PritaNo.getDeviceNames(); }
        catch(NoPritanoDevicesAttachedException ignored) {}

        if (pritaNoOptions != null)
        {
            for (int i = 0; i < pritaNoOptions.length; i++)
            { pritaNoComboBox.addItem(pritaNoOptions[i]); }

            //This will select the default PritaNo device in the combo box
            pritaNoComboBox.setSelectedItem(UserPreferences.getPritaNo());
        }

        //This will remove all the TALVEFEN devices from the TALVEFEN combo box
        //and then search for all of them again each time the dialog
        //is shown.
        talveFenComboBox.removeAllItems();

        String[] talveFenOptions = null;
        try { talveFenOptions = TALVEFEN.getDeviceNames(); }
        catch(NoTalvefenDevicesAttachedException ignored) {}

        if (talveFenOptions != null)
        {
            for (int i = 0; i < talveFenOptions.length; i++)
            { talveFenComboBox.addItem(talveFenOptions[i]); }

            //This will select the default TALVEFEN device in the combo box
            talveFenComboBox.setSelectedItem(UserPreferences.getTALVEFEN());
        }


        //This will make the correct radio button selected
        //depending on the user preferences
        if (UserPreferences.getComPortIsSelectedByDefault())
        { comPortRadioButton.setSelected(true); }
        else if (UserPreferences.getTCPIPIsSelectedByDefault())
        { TCPIPRadioButton.setSelected(true); }
        else if (UserPreferences.getUSBIsSelectedByDefault())
        { USBRadioButton.setSelected(true); }
        else if (UserPreferences.getPritaNoIsSelectedByDefault())
        { PritaNoRadioButton.setSelected(true); }
        else
        { TALVEFENRadioButton.setSelected(true); }

        // This must run after the boxes are refilled, because it decides from their item counts
        // whether to fall back to TCP/IP.
        radioButtonChanged();

        // The saved address is loaded on every show, which throws away any unsaved edit from an
        // earlier showing that was cancelled.
        IPaddressField.setIPAddress(UserPreferences.getIPAddress());

        // pack sizes the window to its current contents while it is still resizable, and then
        // resizing is locked.
        jDialog.setResizable(true);
        jDialog.pack();
        jDialog.setResizable(false);
        okButton.requestFocus();

        //This will display the dialog centered on the screen
        Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
        // This centres the dialog on the screen. For example, a 1280x1024 screen and a 400x300
        // dialog give x = 440 and y = 362.
        int x =(int) ((screenSize.getWidth() - jDialog.getWidth())/2);
        int y =(int) ((screenSize.getHeight() - jDialog.getHeight())/2);
        jDialog.setLocation(x,y);

        // The show is queued on the event thread. Because the dialog is modal, the call inside the
        // runnable blocks until the dialog is hidden.
        SwingUtilities.invokeLater(new Runnable()
        {public void run() { jDialog.show(); }});
    }


    /**
     * Sets the enabled state so that only the selected medium's controls are active. If the
     * selected com port, USB, PritaNo or TALVEFEN box is empty, it moves the selection to TCP/IP
     * and enables the TCP/IP controls instead. Only the com port case reports this with a message.
     */
    private static void radioButtonChanged()
    {
        int status = 1;
        String dialogTitle = "";
        String messageToBeDisplayedRaw = "";

        //Enables the button that allows the user to view and use
        //hyper terminal
        MainFrame.viewHyperTerminalButton.setEnabled(true);

        if (comPortRadioButton.isSelected())
        {
         // Setting status to -1 defers the error message until after all the enable flags below
         // are set.
         if (comPortComboBox.getItemCount() == 0)
         {
          status = -1;
          dialogTitle = "No Com Ports Found";
          messageToBeDisplayedRaw = "There are no com ports available on this computer.";

          // Calling setSelected from code fires no ActionEvent, so radioButtonChanged is not
          // re-entered. This branch therefore sets the TCP/IP control state itself.
          TCPIPRadioButton.setSelected(true);
          comPortComboBox.setEnabled(false);

          autoDetectButton.setEnabled(false);

          IPAddressLabel.setEnabled(true);

          pingTestButton.setEnabled(true);

          IPaddressField.makeEnabled(true);

          uSBComboBox.setEnabled(false);
          pritaNoComboBox.setEnabled(false);
          talveFenComboBox.setEnabled(false);
         }
         else
         {
          comPortComboBox.setEnabled(true);
          autoDetectButton.setEnabled(true);
          IPAddressLabel.setEnabled(false);
          pingTestButton.setEnabled(false);
          IPaddressField.makeEnabled(false);
           uSBComboBox.setEnabled(false);
           pritaNoComboBox.setEnabled(false);
           talveFenComboBox.setEnabled(false);
         }
        }
        else if (TCPIPRadioButton.isSelected())
        {
         comPortComboBox.setEnabled(false);
         autoDetectButton.setEnabled(false);
         IPAddressLabel.setEnabled(true);
         pingTestButton.setEnabled(true);
         IPaddressField.makeEnabled(true);
         uSBComboBox.setEnabled(false);
         pritaNoComboBox.setEnabled(false);
         talveFenComboBox.setEnabled(false);
        }
        else if (USBRadioButton.isSelected())
        {
         // An empty USB list falls back to TCP/IP silently. No status is set, so no message is
         // shown.
         if (uSBComboBox.getItemCount() == 0)
         {
          TCPIPRadioButton.setSelected(true);
          comPortComboBox.setEnabled(false);

          autoDetectButton.setEnabled(false);

          IPAddressLabel.setEnabled(true);

          pingTestButton.setEnabled(true);

          IPaddressField.makeEnabled(true);

           uSBComboBox.setEnabled(false);
           pritaNoComboBox.setEnabled(false);
           talveFenComboBox.setEnabled(false);
         }
         else
         {
          comPortComboBox.setEnabled(false);
          autoDetectButton.setEnabled(false);
          IPAddressLabel.setEnabled(false);
          pingTestButton.setEnabled(false);
          IPaddressField.makeEnabled(false);
          uSBComboBox.setEnabled(true);
          pritaNoComboBox.setEnabled(false);
          talveFenComboBox.setEnabled(false);
         }
        }
        else if (PritaNoRadioButton.isSelected())
        {
         // The PritaNo fallback mirrors the USB case: it switches to TCP/IP with no message.
         if (pritaNoComboBox.getItemCount() == 0)
         {
          TCPIPRadioButton.setSelected(true);
          comPortComboBox.setEnabled(false);

          autoDetectButton.setEnabled(false);

          IPAddressLabel.setEnabled(true);

          pingTestButton.setEnabled(true);

          IPaddressField.makeEnabled(true);

           uSBComboBox.setEnabled(false);
           pritaNoComboBox.setEnabled(false);
           talveFenComboBox.setEnabled(false);
         }
         else
         {
          comPortComboBox.setEnabled(false);
          autoDetectButton.setEnabled(false);
          IPAddressLabel.setEnabled(false);
          pingTestButton.setEnabled(false);
          IPaddressField.makeEnabled(false);
          uSBComboBox.setEnabled(false);
          pritaNoComboBox.setEnabled(true);
          talveFenComboBox.setEnabled(false);
         }
        }
        else
        {
         // This branch covers TALVEFEN, which is selected whenever none of the other four radio
         // buttons is.
         if (talveFenComboBox.getItemCount() == 0)
         {
          TCPIPRadioButton.setSelected(true);
          comPortComboBox.setEnabled(false);

          autoDetectButton.setEnabled(false);

          IPAddressLabel.setEnabled(true);

          pingTestButton.setEnabled(true);

          IPaddressField.makeEnabled(true);

           uSBComboBox.setEnabled(false);
           pritaNoComboBox.setEnabled(false);
           talveFenComboBox.setEnabled(false);
         }
         else
         {
          comPortComboBox.setEnabled(false);
          autoDetectButton.setEnabled(false);
          IPAddressLabel.setEnabled(false);
          IPAddressLabel.setEnabled(false);
          pingTestButton.setEnabled(false);
          IPaddressField.makeEnabled(false);
          uSBComboBox.setEnabled(false);
          pritaNoComboBox.setEnabled(false);
          talveFenComboBox.setEnabled(true);
         }
        }

        // The message is shown only after the controls are settled, with the dialog as its parent.
        if (status == -1)
        {
         MultiPurposeDialog.createMultiPurposeDialog(true, dialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, jDialog);
        }
    }



    /**
     * Tries each com port in the combo box order. Before each try it closes any earlier
     * connection, and it stops at the first port for which ComPort.connect returns true, or when
     * the progress dialog is cancelled. On success it selects that port, saves it to
     * UserPreferences and leaves the connection open. The final value of i decides which result
     * message is shown.
     */
    static void autoDetect()
    {
        int i;
        // The count is read once, so the loop walks the list as it stood when the probe began.
        int noOfAvailableComPorts = comPortComboBox.getItemCount();

        //During an auto detect, a multi purpose dialog will be displayed to the
        //user.

        MultiPurposeDialog.createMultiPurposeDialog(false, "Auto Detect in Progress", "Now trying to connect \nto com port                ", true, new String[]{"Cancel"}, true, MultiPurposeDialog.HOURGLASS_ICON, false, 0, 0, jDialog);


        // The cancel check runs only before each port, so a cancel takes effect after the current
        // connect attempt has finished.
        for (i = 0; i < noOfAvailableComPorts && !MultiPurposeDialog.isCanceled(); i++)
        {
         //Closes the com port if open from before
         ComPort.closeConnection();

         //Now connect to this com port and see if the connection is good
         try
         {
          //Update the multi purpose dialog with information about what com port is being
          //checked
          MultiPurposeDialog.setMessage("Now trying to connect \nto com port "+comPortComboBox.getItemAt(i));

          //If hyper terminal is on, then the prompt will be CCC:
          if (UserPreferences.getHyperTerminalOn())
          {
           // Passes "CCC: " as the expected prompt when hyper terminal is on; the other branch
           // passes an empty string. A true result means this port answered.
           if (ComPort.connect(""+comPortComboBox.getItemAt(i), 500, ImportantConstants.TIMEOUT_AUTO_DETECT_COM_PORT, "CCC: ", "VelnoTor Control Center", 1))
           {
             //It was possible to connect
             comPortComboBox.setSelectedIndex(i);
             // The break leaves i below the port count, and autoDetect's final checks use that to
             // choose the success message.
             UserPreferences.setComPort(comPortComboBox.getItemAt(i).toString());
             break;
           }
          }
          //If hyper terminal is off, no string is needed.
          else
          {
           // This is the same probe with an empty expected prompt. Any of the listed exceptions is
           // swallowed, and the loop moves on to the next port.
           if (ComPort.connect(""+comPortComboBox.getItemAt(i), 500, ImportantConstants.TIMEOUT_AUTO_DETECT_COM_PORT, "", "VelnoTor Control Center", 1))
           {
            //It was possible to connect
            comPortComboBox.setSelectedIndex(i);
            UserPreferences.setComPort(comPortComboBox.getItemAt(i).toString());
            break;
           }
          }
         }
         //If there was a problem with connecting then it will iterate
         //through the loop again with a new value for the com port
         catch (ComPortNotFoundException e) {}
         catch (NoComPortsAvailableException e) {}
         catch (ComPortInUseException e) {}
         catch (ComPortConnectIOException e) {}
         catch (ComPortUnsupportedCommOperationException e) {}
         catch (IncorrectReplyDuringConnectAttemptException e) {}
         catch (ComPortIOException e) {}
        }


        //If the connection was cancelled, then a message will be displayed
        //indicating this.
        if (MultiPurposeDialog.isCanceled())
        {
         // Cancellation is checked first, so a cancelled run reports only the cancel, whatever
         // port it had reached.
         String dialogTitle = "Auto Detect Cancelled";
         String messageToBeDisplayedRaw = "Auto detect cancelled by user.";

         MultiPurposeDialog.createMultiPurposeDialog(true, dialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, jDialog);
        }
        //If no com port could be connected, an error message will be displayed.
        else if (i == noOfAvailableComPorts)
        {
         // This branch is reached when every port was tried without success, so i equals the
         // count. For example, three ports with none answering leave i at 3. An empty list gives 0
         // == 0 and also lands here.
         String dialogTitle = "Auto Detect Failure";
         String messageToBeDisplayedRaw = "Auto detect failed. Please make sure the device has been powered up for at least ten seconds and that the serial cable is properly connected to the device. Also make sure there is a com port not currently owned by other applications available on your computer.";

         MultiPurposeDialog.createMultiPurposeDialog(true, dialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, jDialog);
        }
        //If the connection was successful, then a message will be displayed
        //indicating success along with the correct com port to use.
        else
        {
         //Updates the hyper terminal connect and disconnect buttons
         //to reflect that the link has been created successfully
         MainFrame.hyperTerminalConnectButton.setEnabled(false);
         // No later iteration closed the successful port, so the link stays open. The connect
         // button is disabled and the disconnect button enabled to match.
         MainFrame.hyperTerminalDisconnectButton.setEnabled(true);

         String dialogTitle = "Auto Detect Successful";
         // The selected item is the port chosen by setSelectedIndex(i) in the loop.
         String messageToBeDisplayedRaw = "Auto detect successfully completed. The correct com port is " + comPortComboBox.getSelectedItem() + ".";

         MultiPurposeDialog.createMultiPurposeDialog(true, dialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, jDialog);
        }
    }
}
