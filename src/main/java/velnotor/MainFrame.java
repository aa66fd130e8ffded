package velnotor;

import pritano.PritaNo;
import pritano.NoPritanoDevicesAttachedException;

import comport.ComPort;
import comport.ExtendedTextArea;
import comport.NoComPortConnectedException;
import comport.NoComPortsAvailableException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import talvefen.NoTalvefenDevicesAttachedException;
import talvefen.TALVEFEN;

import usb.NoUsbDevicesAttachedException;
import usb.USB;

/**
 * Frame for the main window of the VelnoTor Control Center.
 */
class MainFrame {

  /**
   * This instance is used only to load and save. All the reads and writes in this class go through
   * static UserPreferences methods.
   */
  private static UserPreferences userPreferences = null;

  // File menu objects
  private static JMenuItem menuFileExportSettings;
  private static JMenuItem menuFileImportSettings;
  private static JMenuItem menuFilePreferences;

  // Operations menu objects
  private static JMenuItem menuOperationsCommunicationSetup;
  private static JMenuItem menuOperationsDetect;
  private static JMenuItem menuOperationsVelnoTorSettings;
  private static JMenuItem menuOperationsVelnoTorPersonalities;
  private static JMenuItem menuOperationsStatusRegister;

  // Functions menu objects
  private static JMenuItem menuSendFile;
  private static JMenuItem menuBasicSettings;
  private static JMenuItem menuReceiveFile;
  private static JMenuItem menuHighlevelArbWaveformGen;
  private static JMenuItem menuHighlevelLogicAnalyzer;

  // Help menu objects
  private static JMenuItem menuHelpViewSpecSheet;

  // ToolBar objects
  private static JButton buttonSetup;
  private static JButton buttonDetect;
  private static JButton buttonSettings;
  private static JButton buttonStatusRegister;
  private static JButton buttonPersonalities;
  private static JButton showComScopeButton;
  private static JButton viewSpecSheetButton;
  public static JButton viewHyperTerminalButton;

  // Other GUI objects
  private static JPanel treePanel;
  private static JPanel hyperTerminalPanel; // For hyper terminal
  public static JButton hyperTerminalConnectButton;
  public static JButton hyperTerminalDisconnectButton;

  // Several values/variables that needs to be kept
  private static String pattGenAddresses; // Contains PG addresses
  private static String logicAnalyzerAddresses; // Contains LA addresses

  /**
   * Written only by the live-update worker in createAndShowMainFrame.
   */
  private static String[][] latestFirmwareRevInfo = null;

  // General flag
  public static boolean aButtonIsAlreadyPressed = false;

  // Items that needs to be static
  public static JFrame mainFrame;
  /**
   * Kept static so exit() and setTerminalWindowEnabled can read the divider location of the same
   * split pane.
   */
  private static JSplitPane jSplitPane; // Used to split the terminal window
  // and the rest
  private static SwingWorker swingWorkerLiveUpdate = null;
  /**
   * Holds the last reply returned by sendAndReceive in the terminal handlers.
   */
  private static String response = ""; // Response from VelnoTor
  /**
   * Created when the class is initialised, so the same text area exists before the frame is built
   * and can be handed to ComPort.
   */
  public static ExtendedTextArea hyperTerminalTextArea = new ExtendedTextArea();
  public static TextField hyperTerminalTextField;

  /**
   * Get firmware revision info.
   * @return A String[][] with firmware revision info. For each entry, the
   *         following information is stored: <br>
   *         <ol>
   *         <li>VelnoTor identification, i.e. name of hardware platform
   *         <li>option designation
   *         <li>latest firmware revision
   *         <li>file name of the *.mcs firmware file
   *         </ol>
   *         If there is no firmware revision info, null is returned instead.
   */
  public synchronized static String[][] getLatestFirmwareRevInfo() {
    // Stays null until a live update has downloaded and parsed a page. Callers get the array
    // itself, not a copy.
    return latestFirmwareRevInfo;
  }

  /**
   * Creates and shows the main frame of the VelnoTor Control Center.
   */
  public static void createAndShowMainFrame() {

    // Create the frame
    mainFrame = new JFrame();
    // If the look and feel cannot be loaded, this is only logged and the default look and feel
    // stays in use.
    try {
      UIManager
          .setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      SwingUtilities.updateComponentTreeUI(mainFrame);
    }
    catch (Exception e) {
      System.err.println("Could not load LookAndFeel");
    }

    // Create and load all useful information into the singleton
    userPreferences = new UserPreferences();
    // The preferences must be loaded before anything below calls the static UserPreferences
    // getters for the COM port, terminal state, divider location or frame bounds.
    userPreferences.loadUserpreferences();

    // The same file name is written back on exit, so both places must use the same name.
    ImportantConstants
        .loadTheTimeParameters("timeparameters.ini");
    ImportantConstants.defineVelnoTorHardwarePlatforms();

    // Create main frame window
    mainFrame.setTitle("VelnoTor Control Center");
    mainFrame.getContentPane().setLayout(new BorderLayout());

    // Use an image for the window icon:
    mainFrame.setIconImage(Toolkit.getDefaultToolkit()
        .createImage("pic/comblockicon.gif"));

    mainFrame.setBackground(SystemColor.control);

    // Create a panel for the tree:
    treePanel = new JPanel();
    treePanel.setBackground(Color.white);
    treePanel.setBorder(BorderFactory.createEmptyBorder());
    treePanel.setLayout(new BorderLayout());

    // Create and set up a pane for the ExtendedTextArea:
    hyperTerminalPanel = new JPanel();
    // A zero minimum size lets the split pane divider move all the way over the terminal.
    hyperTerminalPanel.setMinimumSize(new Dimension(0, 0));
    hyperTerminalPanel.setBackground(Color.white);
    hyperTerminalPanel.setBorder(BorderFactory.createEmptyBorder());
    hyperTerminalPanel.setLayout(new BorderLayout()); // Menus on top, input
    // text or non-editable
    // text area in center

    // Toolbar for hyper terminal
    JToolBar hyperTerminalToolbar = new JToolBar();
    hyperTerminalToolbar.setBackground(SystemColor.control);
    hyperTerminalToolbar.setLayout(new FlowLayout(FlowLayout.LEFT));
    hyperTerminalToolbar.setFloatable(false);
    hyperTerminalPanel.add(hyperTerminalToolbar, BorderLayout.NORTH);

    // --- Connect button: ---
    hyperTerminalConnectButton = new JButton(new ImageIcon("pic/connect.gif"));
    // Toolbar buttons do not take focus, so clicking them leaves keyboard focus in the terminal
    // input field.
    hyperTerminalConnectButton.setFocusable(false);
    hyperTerminalConnectButton.setFocusPainted(false); // For i.e. highly
    // colored icons that
    // would interfere with
    // "pressed shadow"
    hyperTerminalConnectButton.setMargin(new Insets(0, 0, 0, 0));
    hyperTerminalConnectButton.setToolTipText("Connect");
    hyperTerminalConnectButton
        .addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // COM mode is used only when the preference says the COM port is the default. Every
            // other selection goes through ComPortAndLAN.connect().
            if (UserPreferences.getComPortIsSelectedByDefault()) {
              // Connect to COM port:
              try {
                ComPort.takeOwnershipOfPort(UserPreferences
                    .getComPort(),
                    500,
                    "VelnoTor Control Center");
                // After every attempt exactly one of Connect and Disconnect is enabled: Disconnect
                // on success, Connect on failure.
                hyperTerminalConnectButton.setEnabled(false);
                hyperTerminalDisconnectButton.setEnabled(true);
              }
              catch (Exception exception) {
                hyperTerminalConnectButton.setEnabled(true);
                hyperTerminalDisconnectButton.setEnabled(false);

                MiscUsefulMethods.handleException(exception,
                    mainFrame);
              }
            }
            else {
              // Connect to LAN port:
              try {
                ComPortAndLAN.connect(); // Open a new TCP/IP
                // socket
                hyperTerminalConnectButton.setEnabled(false);
                hyperTerminalDisconnectButton.setEnabled(true);
              }
              catch (Exception exception) {
                hyperTerminalConnectButton.setEnabled(true);
                hyperTerminalDisconnectButton.setEnabled(false);
                MiscUsefulMethods.handleException(exception,
                    mainFrame);
              }
            }
          }
        });
    hyperTerminalToolbar.add(hyperTerminalConnectButton);

    // --- Disconnect button: ---
    hyperTerminalDisconnectButton = new JButton(new ImageIcon("pic/disconnect.gif"));
    hyperTerminalDisconnectButton.setFocusable(false);
    hyperTerminalDisconnectButton.setFocusPainted(false); // For i.e. highly
    // colored icons
    // that would
    // interfere with
    // "pressed shadow"
    hyperTerminalDisconnectButton.setMargin(new Insets(0, 0, 0, 0));
    hyperTerminalDisconnectButton.setToolTipText("Disconnect");
    hyperTerminalDisconnectButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Uses the same preference test as Connect, so Disconnect closes the same kind of
        // connection that Connect opened, as long as the preference did not change in between.
        if (UserPreferences.getComPortIsSelectedByDefault()) {
          // Disconnect from COM port:
          ComPort.closeConnection();
          hyperTerminalConnectButton.setEnabled(true);
          hyperTerminalDisconnectButton.setEnabled(false);
        }
        else { // Disconnect from LAN port:
          ComPortAndLAN.closeConnections();
          hyperTerminalConnectButton.setEnabled(true);
          hyperTerminalDisconnectButton.setEnabled(false);
        }
      }
    });
    hyperTerminalToolbar.add(hyperTerminalDisconnectButton);

    // --- Clear button: ---
    JButton hyperTerminalClearButton = new JButton(new ImageIcon(
        "pic/clear.gif"));
    hyperTerminalClearButton.setFocusable(false);
    hyperTerminalClearButton.setFocusPainted(false); // For i.e. highly
    // colored icons that
    // would interfere with
    // "pressed shadow"
    hyperTerminalClearButton.setMargin(new Insets(0, 0, 0, 0));
    hyperTerminalClearButton.setToolTipText("Clear the terminal message area");
    hyperTerminalClearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Clear the text area:
        hyperTerminalTextArea.setText("");
      }
    });
    hyperTerminalToolbar.add(hyperTerminalClearButton);

    // Add the non-editable text area:
    hyperTerminalTextArea.setEditable(false);
    hyperTerminalTextArea.setBackground(Color.white);
    hyperTerminalPanel.add(hyperTerminalTextArea, BorderLayout.CENTER);

    // Add the text field
    JPanel hyperTerminalTextFieldPanel = new JPanel(); // Contains send
    // button and text field
    hyperTerminalTextFieldPanel.setLayout(new BorderLayout());
    // This field is an AWT TextField inside Swing containers. The key listener below does the
    // sending.
    hyperTerminalTextField = new TextField(); // AWT
    hyperTerminalTextField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (UserPreferences.getComPortIsSelectedByDefault()) {
          // A line is sent only when the key code is VK_ENTER (10) or 13 and the typed character
          // is not '?'. Any other key just edits the field.
          if ((e.getKeyChar() != '?') && // To handle working w.
              // ComBlocks
              (
               (e.getKeyCode() == KeyEvent.VK_ENTER)
                   || (e.getKeyCode() == 13))) {
            // TextField has responsibility to filter away
            // '?' keys, especially when working with
            // ComBlocks!
            try {
              // If no COM port is connected yet, the first send throws
              // NoComPortConnectedException. The port is then taken with the same 500 and owner
              // name as the Connect button, and the send is retried exactly once. A failure in the
              // retry is reported and not retried again.
              ComPort.sendData(hyperTerminalTextField.getText(),
                  UserPreferences.getComPort(), "User: ");
              // The field is cleared only after a send returned normally, so a failed line stays
              // in the field for the user to send again.
              hyperTerminalTextField.setText("");
            }
            catch (NoComPortConnectedException noComPortConnectedException) {
              // COM port connect:
              try {
                ComPort.takeOwnershipOfPort(
                    UserPreferences.getComPort(),
                    500,
                    "VelnoTor Control Center");
                hyperTerminalConnectButton.setEnabled(false);
                hyperTerminalDisconnectButton
                    .setEnabled(true);

                // After connection: Send data:
                ComPort.sendData(hyperTerminalTextField
                    .getText(), UserPreferences
                    .getComPort(), "User: ");
                hyperTerminalTextField.setText("");
              }
              catch (Exception exception) {
                MiscUsefulMethods.handleException(
                    exception, mainFrame);
              }
            }
            catch (Exception exception) {
              MiscUsefulMethods.handleException(exception,
                  mainFrame);
            }
          }
        }
        else {
          if ((e.getKeyChar() != '?') && // To handle working w.
              // ComBlocks
              (
               (e.getKeyCode() == KeyEvent.VK_ENTER)
                   || (e.getKeyCode() == 13))) {
            // TextField has responsibility to filter away
            // '?' keys, especially when working with
            // ComBlocks!

            // Make sure both send and receive are options
            try {
              // Each line typed in non-COM mode opens a new connection, and the finally block
              // closes all connections again whether the send succeeded or threw.
              ComPortAndLAN.connect(); // Open a new TCP/IP
              // socket

              hyperTerminalConnectButton.setEnabled(false);
              hyperTerminalDisconnectButton.setEnabled(true);

              // After connection: Send data:
              if ( // Avoid all queries
              hyperTerminalTextField.getText().startsWith("G", 4) ||
              // CMD_GET_FW_REV camCmd string or
              hyperTerminalTextField.getText().startsWith("WFS", 4) ||
              // XC3000 write_file_sector code or
              hyperTerminalTextField.getText().startsWith("EFS", 4) ||
              // XC3000 erase_file_sector code or
              hyperTerminalTextField.getText().startsWith("RMD", 4)) {
                // XC3000 read_multiple_data code
                response = ComPortAndLAN
                    .sendAndReceive(hyperTerminalTextField
                        .getText(),
                        ComPortAndLAN.CHECKSUM_QUERY);
              }
              else {
                // Just send data:
                ComPortAndLAN.sendData(hyperTerminalTextField
                    .getText());
              }
              hyperTerminalTextField.setText("");
            }
            catch (Exception exception) {
              MiscUsefulMethods.handleException(exception,
                  mainFrame);
            }
            finally {
              ComPortAndLAN.closeConnections();
            }
          }
        }
      }
    });
    hyperTerminalTextFieldPanel.add(hyperTerminalTextField,
        BorderLayout.CENTER);
    hyperTerminalPanel.add(hyperTerminalTextFieldPanel, BorderLayout.SOUTH);
    JButton sendButton = new JButton("Send");
    sendButton.setFocusable(false);
    sendButton.setFocusPainted(false); // For i.e. highly colored icons that
    // would interfere with "pressed shadow"
    sendButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (UserPreferences.getComPortIsSelectedByDefault()) {
          try {
            // Same connect-on-demand sequence as the Enter key handler: on
            // NoComPortConnectedException, take the port once, update the buttons, then resend.
            ComPort.sendData(hyperTerminalTextField.getText(),
                UserPreferences.getComPort(), "User: ");
            hyperTerminalTextField.setText("");
          }
          catch (NoComPortConnectedException noComPortConnectedException) {
            // COM port connect:
            try {
              ComPort.takeOwnershipOfPort(UserPreferences
                  .getComPort(),
                  500,
                  "VelnoTor Control Center");
              hyperTerminalConnectButton.setEnabled(false);
              hyperTerminalDisconnectButton.setEnabled(true);

              // After connection: Send data:
              ComPort.sendData(hyperTerminalTextField
                  .getText(), UserPreferences.getComPort(),
                  "User: ");
              hyperTerminalTextField.setText("");
            }
            catch (Exception exception) {
              MiscUsefulMethods.handleException(exception,
                  mainFrame);
            }
          }
          catch (Exception exception) {
            MiscUsefulMethods.handleException(exception, mainFrame);
          }
        }
        else {
          // Make sure both send and receive are options
          try {
            ComPortAndLAN.connect(); // Open a new TCP/IP
            // socket
            hyperTerminalConnectButton.setEnabled(false);
            hyperTerminalDisconnectButton.setEnabled(true);

            // After connection: Send data:
            if ( // Avoid all queries
            hyperTerminalTextField.getText().startsWith("G", 4) ||
            // CMD_GET_FW_REV camCmd string or
            hyperTerminalTextField.getText().startsWith("WFS", 4) ||
            // For XC3000 write_file_sector code
            hyperTerminalTextField.getText().startsWith("EFS", 4) ||
            // For XC3000 erase_file_sector code
            hyperTerminalTextField.getText().startsWith("RMD", 4)) {
              // For XC3000 read_multiple_data code
              response = ComPortAndLAN.sendAndReceive(
                  hyperTerminalTextField.getText(),
                  ComPortAndLAN.CHECKSUM_QUERY);
            }
            else {
              // Just send data:
              ComPortAndLAN.sendData(hyperTerminalTextField
                  .getText());
            }
            hyperTerminalTextField.setText("");
          }
          catch (Exception exception) {
            MiscUsefulMethods.handleException(exception, mainFrame);
          }
        }
      }
    });
    hyperTerminalTextFieldPanel.add(sendButton, BorderLayout.EAST);

    // Create a horizontally split pane:
    // NOTE! SINCE THE USER SELECTED OPTION IS SAVED, JSPLITPANE MUST BE A
    // STATIC OBJECT THAT CAN BE USED IN CLOSING ROUTINES.
    jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    jSplitPane.setLeftComponent(treePanel);
    // The text area is attached to ComPort only when the terminal is shown, which matches what
    // setTerminalWindowEnabled does later.
    if (UserPreferences.getHyperTerminalOn()) {
      ComPort.setGlobalTextArea(hyperTerminalTextArea);
      jSplitPane.setRightComponent(hyperTerminalPanel);
      jSplitPane.setDividerLocation(UserPreferences
          .getHyperTerminalDividerLocation());
    }

    mainFrame.getContentPane().add(jSplitPane, BorderLayout.CENTER);

    // Create and add menu bar, toolbar and status panel
    mainFrame.setJMenuBar(createMenus());
    JToolBar mainToolBar = createToolbar();
    mainFrame.getContentPane().add(mainToolBar, BorderLayout.NORTH);
    mainFrame.getContentPane().add(
        StatusPanel.createStatusPanel(mainToolBar.getBackground()),
        BorderLayout.SOUTH);

    // Set the label text showing the selected VelnoTor at startup
    if (UserPreferences.getComPortIsSelectedByDefault()) { // This is
      // default
      // selection
      try {
        if (ComPort.getPortNames() != null) {
          StatusPanel.setTextLabel1(UserPreferences.getComPort());
        }
        else {
          StatusPanel.setTextLabel1("");
        }
      }
      catch (NoComPortsAvailableException e) {
        // Don't display any "com" ports...
      }
    }
    else if (UserPreferences.getTCPIPIsSelectedByDefault()) {
      // TCP/IP is default
      StatusPanel.setTextLabel1(UserPreferences.getIPAddress());
    }
    else if (UserPreferences.getUSBIsSelectedByDefault()) {
      // USB is default
      try {
        if (USB.getDeviceNames() != null) {
          StatusPanel.setTextLabel1(UserPreferences.getUSB());
        }
        else {
          StatusPanel.setTextLabel1("");
        }
      }
      catch (NoUsbDevicesAttachedException e1) {
        // Don't display any "USBx" names...
      }
    }
    else if (UserPreferences.getPritaNoIsSelectedByDefault()) {
      // PRITANO is default
      try {
        if (PritaNo.getDeviceNames() != null) {
          StatusPanel.setTextLabel1(UserPreferences.getPritaNo());
        }
        else {
          StatusPanel.setTextLabel1("");
        }
      }
      catch (NoPritanoDevicesAttachedException e1) {
        // Don't display any PritaNo device names...
      }
    }
    else // TALVEFEN must be default
    {
      try {
        if (TALVEFEN.getDeviceNames() != null) {
          StatusPanel.setTextLabel1(UserPreferences.getTALVEFEN());
        }
        else {
          StatusPanel.setTextLabel1("");
        }
      }
      catch (NoTalvefenDevicesAttachedException e1) {
        // Don't display any TALVEFEN device names...
      }
    }

    // Set the size and make visible:
    mainFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // Close all connections and make sure all data is saved:
        exit();
      }
    });

    // Bounds are applied before the frame is shown. Maximizing is applied after it is visible.
    mainFrame.setLocation(UserPreferences.getMainFrameLocation());
    mainFrame.setSize(UserPreferences.getMainFrameDimension());

    // Disable the hyper terminal Disconnect button and enable the
    // connect button
    hyperTerminalConnectButton.setEnabled(true);
    hyperTerminalDisconnectButton.setEnabled(false);

    mainFrame.setVisible(true);

    // Restore the frame to maximized if it was saved as maximized
    if (UserPreferences.getFrameIsMaximized()) {
      mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    // Give focus to the hyper terminal (by default)
    hyperTerminalTextField.requestFocus();

    // Download a web page to check for firmware updates. This will take a
    // certain time, depending on the speed of the connection.
    if (UserPreferences.getLiveFirmwareUpdateIsEnabled()) {
      // construct() returns the downloaded page as a char[], or null if nothing was downloaded.
      // finished() reads that result back through get().
      swingWorkerLiveUpdate = new SwingWorker() {
        public synchronized Object construct() {
          return LiveUpdate.downloadAWebPage("http://www.vendor.example/download.htm");
        }

        public synchronized void finished() {
          // A null result means no page was downloaded, and the download error dialog is shown.
          // latestFirmwareRevInfo then stays null.
          if (((char[]) swingWorkerLiveUpdate.get()) != null) {
            // A web page was downloaded:
            latestFirmwareRevInfo =
                LiveUpdate.findPotentialMcsFiles((char[]) swingWorkerLiveUpdate.get());
            // Every row is expected to have at least four entries, in the order the getter
            // documents: platform, option, revision and file name.
            for (int i = 0; i < latestFirmwareRevInfo.length; i++) {
              System.out.println(
                  "VelnoTor module: " + latestFirmwareRevInfo[i][0] +
                  "  Option: " + latestFirmwareRevInfo[i][1] +
                  "  Revision: " + latestFirmwareRevInfo[i][2] +
                  "  Filename: " + latestFirmwareRevInfo[i][3]);
            }
          }
          else {
            // No web page was downloaded:
            LiveUpdate.createAndShowDownloadErrorDialog();
          }
        }
      };
      swingWorkerLiveUpdate.start();
    }

  }

  /**
   * Creates the menu bar at the top of the main frame of the VelnoTor Control
   * Center.
   */
  private static JMenuBar createMenus() {

    // Create menu bar
    JMenuBar menuBar = new JMenuBar();

    // FILE menu:
    JMenu menuFile = new JMenu("File");
    menuFile.setMnemonic('F');
    menuBar.add(menuFile);

    // OPERATIONS menu:
    JMenu menuOperations = new JMenu("Operations");
    menuOperations.setMnemonic('O');
    menuBar.add(menuOperations);

    // HIGH LEVEL FUNCTIONS menu:
    JMenu menuHighlevelFunction = new JMenu("Functions");
    menuHighlevelFunction.setMnemonic('u');
    menuBar.add(menuHighlevelFunction);
    menuHighlevelFunction.setEnabled(true);

    // HELP menu:
    JMenu menuHelp = new JMenu("Help");
    menuHelp.setMnemonic('H');
    menuBar.add(menuHelp);

    /*****************************
     * Create FILE menu entries: //
     ****************************/

    // EXIT
    JMenuItem menuFileExit = new JMenuItem("Exit", 'x');
    menuFileExit.setToolTipText("Exit the program");
    menuFileExit.setHorizontalAlignment(SwingConstants.LEFT);
    menuFile.add(menuFileExit);
    menuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Close all connections and make sure all data is saved:
        exit();
      }
    }); // addActionListener()

    // EXPORT SETTINGS
    menuFileExportSettings = new JMenuItem("Export", KeyEvent.VK_E);
    menuFileExportSettings
        .setToolTipText("Export current register values to a file");
    menuFileExportSettings.setHorizontalAlignment(SwingConstants.LEFT);
    // Export and Import stay disabled until a scan finds read/write registers in the chain.
    menuFileExportSettings.setEnabled(false);
    menuFile.add(menuFileExportSettings);
    menuFileExportSettings.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The flag is not cleared here once the worker is started, so it stays set until other
        // code clears it.
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          SwingWorker swingWorker = new ExportSettingsWorker();
          swingWorker.start();
        }
      }
    }); // addActionListener()

    // IMPORT SETTINGS
    menuFileImportSettings = new JMenuItem("Import", KeyEvent.VK_I);
    menuFileImportSettings
        .setToolTipText("Import register values from a file");
    menuFileImportSettings.setHorizontalAlignment(SwingConstants.LEFT);
    menuFileImportSettings.setEnabled(false);
    menuFile.add(menuFileImportSettings);
    menuFileImportSettings.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          SwingWorker swingWorker = new ImportSettingsWorker();
          swingWorker.start();
        }
      }
    }); // addActionListener()

    // PREFERENCES
    menuFilePreferences = new JMenuItem("Preferences", KeyEvent.VK_P);
    menuFilePreferences.setToolTipText("View and change preferences");
    menuFilePreferences.setHorizontalAlignment(SwingConstants.LEFT);
    menuFile.add(menuFilePreferences);
    menuFilePreferences.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          PreferencesDialog.createAndShowDialog();
          aButtonIsAlreadyPressed = false;
        }
      }
    }); // addActionListener()

    /**********************************
     * Create OPERATIONS menu entries: //
     *********************************/

    // COMMUNICATION SETUP:
    menuOperationsCommunicationSetup = new JMenuItem(
        "Communication Setup", KeyEvent.VK_S);
    menuOperationsCommunicationSetup
        .setToolTipText("Communication parameters setup");
    menuOperationsCommunicationSetup
        .setHorizontalAlignment(SwingConstants.LEFT);
    // The Ctrl accelerators used in this menu bar are S, D, E, M, R, P and L, and no two items
    // share one.
    menuOperationsCommunicationSetup.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_S, ActionEvent.CTRL_MASK, false));
    menuOperations.add(menuOperationsCommunicationSetup);

    menuOperationsCommunicationSetup
        .addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (!aButtonIsAlreadyPressed) {
              aButtonIsAlreadyPressed = true;
              CommunicationSetupDialog
                  .showCommuncationSetupDialog();
              aButtonIsAlreadyPressed = false;
            }
          }
        }); // SETUP.addActionListener()

    // DETECT COMBLOCKS:
    menuOperationsDetect = new JMenuItem("Detect ComBlocks",
        KeyEvent.VK_D);
    menuOperationsDetect.setToolTipText("Detect ComBlocks and their setup");
    menuOperationsDetect.setHorizontalAlignment(SwingConstants.LEFT);
    menuOperationsDetect.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
        ActionEvent.CTRL_MASK, false));
    menuOperations.add(menuOperationsDetect);

    menuOperationsDetect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          sniff();
        }
      }
    }); // addActionListener()

    // SETTINGS:
    menuOperationsVelnoTorSettings = new JMenuItem("Settings",
        KeyEvent.VK_E);
    // Settings, Personalities and Status Registers start disabled. sniff() enables each one
    // according to the selected device.
    menuOperationsVelnoTorSettings.setEnabled(false);
    menuOperationsVelnoTorSettings
        .setToolTipText("Settings for the selected VelnoTor");
    menuOperationsVelnoTorSettings
        .setHorizontalAlignment(SwingConstants.LEFT);
    menuOperationsVelnoTorSettings.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_E, ActionEvent.CTRL_MASK, false));
    menuOperations.add(menuOperationsVelnoTorSettings);

    menuOperationsVelnoTorSettings
        .addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (!aButtonIsAlreadyPressed) {
              aButtonIsAlreadyPressed = true;
              SetupTree.createAndShowSettingsDialog();
              aButtonIsAlreadyPressed = false;
            }
          }
        }); // addActionListener()

    // PERSONALITES:
    menuOperationsVelnoTorPersonalities = new JMenuItem(
        "Personalities", KeyEvent.VK_M);
    menuOperationsVelnoTorPersonalities.setEnabled(false);
    menuOperationsVelnoTorPersonalities
        .setToolTipText("Personalities for the selected VelnoTor");
    menuOperationsVelnoTorPersonalities
        .setHorizontalAlignment(SwingConstants.LEFT);
    menuOperationsVelnoTorPersonalities
        .setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
            ActionEvent.CTRL_MASK, false));
    menuOperations.add(menuOperationsVelnoTorPersonalities);

    menuOperationsVelnoTorPersonalities
        .addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (!aButtonIsAlreadyPressed) {
              aButtonIsAlreadyPressed = true;
              SetupTree.createAndShowPersonalitiesDialog();
              aButtonIsAlreadyPressed = false;
            }
          }
        }); // addActionListener()

    // Status REGISTER
    menuOperationsStatusRegister = new JMenuItem("Status Registers",
        KeyEvent.VK_R);
    menuOperationsStatusRegister.setEnabled(false);
    menuOperationsStatusRegister
        .setToolTipText("Display status register contents for the selected velnotor");
    menuOperationsStatusRegister
        .setHorizontalAlignment(SwingConstants.LEFT);
    menuOperationsStatusRegister.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_R, ActionEvent.CTRL_MASK, false));
    menuOperations.add(menuOperationsStatusRegister);

    menuOperationsStatusRegister.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          SetupTree.createAndShowMonitoringDialog();
          aButtonIsAlreadyPressed = false;
        }
      }
    }); // addActionListener()

    /******************************************
     * Create HIGH-LEVEL FUNCTIONS menu entries //
     *****************************************/

    // Send File
    menuSendFile = new JMenuItem("Send File", KeyEvent.VK_S);
    menuSendFile.setEnabled(false);
    menuSendFile.setToolTipText("Send File through USB or LAN");
    menuSendFile.setHorizontalAlignment(SwingConstants.LEFT);
    menuHighlevelFunction.add(menuSendFile);

    menuSendFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          FileDialog.createAndShowSendFileDialog();
          aButtonIsAlreadyPressed = false;
        }
      }
    }); // addActionListener()

    // Receive File
    menuReceiveFile = new JMenuItem("Receive File", KeyEvent.VK_R);
    menuReceiveFile.setEnabled(false);
    menuReceiveFile.setToolTipText("Receive File through USB or LAN");
    menuReceiveFile.setHorizontalAlignment(SwingConstants.LEFT);
    menuHighlevelFunction.add(menuReceiveFile);

    menuReceiveFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          FileDialog.createAndShowReceiveFileDialog();
          aButtonIsAlreadyPressed = false;
        }
      }
    }); // addActionListener()

    // PATTERN GENERATOR
    menuHighlevelArbWaveformGen = new JMenuItem("Pattern Generator",
        KeyEvent.VK_P);
    menuHighlevelArbWaveformGen.setEnabled(false);
    menuHighlevelArbWaveformGen.setToolTipText("High-level commands for the pattern generator");
    menuHighlevelArbWaveformGen.setHorizontalAlignment(SwingConstants.LEFT);
    menuHighlevelArbWaveformGen.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_P, ActionEvent.CTRL_MASK, false));
    menuHighlevelFunction.add(menuHighlevelArbWaveformGen);

    menuHighlevelArbWaveformGen.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (!aButtonIsAlreadyPressed) {
              aButtonIsAlreadyPressed = true;

              PatternGenerator
                  .createDialogWindow(pattGenAddresses); // Create dialog
              // window frame
              if (PatternGenerator.refreshWindow(mainFrame) >= 0) {
                // Will update only if the pattern generator is
                // detected and presented in the tree
                PatternGenerator.showDialog(); // Show dialog window
              }
              aButtonIsAlreadyPressed = false;
            }
          }
        });

    // LOGIC ANALYZER
    menuHighlevelLogicAnalyzer = new JMenuItem("Logic Analyzer",
        KeyEvent.VK_L);
    menuHighlevelLogicAnalyzer.setEnabled(false);
    menuHighlevelLogicAnalyzer
        .setHorizontalAlignment(SwingConstants.LEFT);
    menuHighlevelLogicAnalyzer.setAccelerator(KeyStroke.getKeyStroke(
        KeyEvent.VK_L, ActionEvent.CTRL_MASK, false));
    menuHighlevelFunction.add(menuHighlevelLogicAnalyzer);

    menuHighlevelLogicAnalyzer
        .addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if (!aButtonIsAlreadyPressed) {
              aButtonIsAlreadyPressed = true;

              // Create dialog window frame
              LogicAnalyzer
                  .createDialogWindow(logicAnalyzerAddresses);
              // Will update only if the logic analyzer is
              // detected and presented in the tree
              if (LogicAnalyzer.refreshWindow(mainFrame) >= 0) {
                LogicAnalyzer.showDialog(); // Show dialog window
              }
              aButtonIsAlreadyPressed = false;
            }
          }
        });

    /*************************
     * Create HELP menu entries: //
     ************************/
    // SPECIFICATIONS
    menuHelpViewSpecSheet = new JMenuItem("Specifications", KeyEvent.VK_S);
    menuHelpViewSpecSheet.setHorizontalAlignment(SwingConstants.LEFT);
    menuHelpViewSpecSheet.setEnabled(false);
    menuHelpViewSpecSheet
        .setToolTipText("View specifications for the selected VelnoTor");
    menuHelp.add(menuHelpViewSpecSheet);
    // The spec sheet action is not behind the re-entry guard, so it works even while a scan is
    // running.
    menuHelpViewSpecSheet.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SpecSheetConvenience.showSpecSheet();
      }
    });

    // HELP
    JMenuItem menuHelpHelp = new JMenuItem("Help", KeyEvent.VK_H);
    menuHelpHelp.setHorizontalAlignment(SwingConstants.LEFT);
    menuHelp.add(menuHelpHelp);
    menuHelpHelp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String userdir = System.getProperty("user.dir");
        String url = userdir + "\\ccchelp.pdf";
        System.out.println("url: " + url);
        String WIN_FLAG = "url.dll,FileProtocolHandler";
        String WIN_PATH = "rundll32";
        String cmd = WIN_PATH + " " + WIN_FLAG + " " + url;
        try {
          // A failure to start the external handler is only printed to standard output.
          Runtime.getRuntime().exec(cmd);
        }
        catch (Exception x) {
          System.out.println("Could not invoke the desired application");
        }
      }
    });

    // VelnoTor on the web
    JMenu menuHelpVelnoTorOnTheWeb = new JMenu("VelnoTor on the Web");
    menuHelpVelnoTorOnTheWeb.setHorizontalAlignment(SwingConstants.LEFT);
    menuHelp.add(menuHelpVelnoTorOnTheWeb);

    JMenuItem menuItemWwwVelnoTorCom = new JMenuItem("www.vendor.example",
        'w');
    menuItemWwwVelnoTorCom.setToolTipText("www.vendor.example");
    menuItemWwwVelnoTorCom.setHorizontalAlignment(SwingConstants.LEFT);
    menuHelpVelnoTorOnTheWeb.add(menuItemWwwVelnoTorCom);
    menuItemWwwVelnoTorCom.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String url = "http://www.vendor.example";
        String WIN_FLAG = "url.dll,FileProtocolHandler";
        String WIN_PATH = "rundll32";
        String cmd = WIN_PATH + " " + WIN_FLAG + " " + url;
        try {
          Runtime.getRuntime().exec(cmd);
        }
        catch (Exception x) {
          System.out.println("Could not invoke the desired application");
        }
      }
    });

    // DOWNLOAD
    JMenuItem menuItemSupportAndDownload = new JMenuItem(
        "Support and Download", KeyEvent.VK_S);
    menuItemSupportAndDownload
        .setToolTipText("www.vendor.example/download.htm");
    menuItemSupportAndDownload.setHorizontalAlignment(SwingConstants.LEFT);
    menuHelpVelnoTorOnTheWeb.add(menuItemSupportAndDownload);
    menuItemSupportAndDownload.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        //open the browser and download
        Runtime cpu = Runtime.getRuntime();
        try {
          // Any failure to start the browser is ignored silently.
          cpu.exec("c:\\program files\\internet explorer\\iexplore.exe www.vendor.example/download.htm");
        }
        catch (Exception e1) {
        }
      }
    });

    JMenuItem menuHelpAbout = new JMenuItem("About", KeyEvent.VK_A);
    menuHelpAbout.setHorizontalAlignment(SwingConstants.LEFT);
    menuHelp.add(menuHelpAbout);
    menuHelpAbout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          // The raw text is passed through putInLineBreaks with 40 before it is shown.
          String messageToBeDisplayedRaw = "VelnoTor Control Center, Revision 2.36 BETA. Copyright (C) Example Corp 2001-2006, All rights reserved.";

          String messageToBeDisplayed = MiscUsefulMethods
              .putInLineBreaks(messageToBeDisplayedRaw, 40);
          MultiPurposeDialog.createMultiPurposeDialog(true,
              "About This Software", messageToBeDisplayed, true // Modal dialog box
              , new String[] { "Ok" }, true, MultiPurposeDialog.INFORMATION_ICON,
              false, 0, 0, mainFrame);
          aButtonIsAlreadyPressed = false;
        }
      }
    }); // addActionListener()

    // Return menu bar
    return menuBar;
  }

  /**
   * Creates the toolbar of the main frame of the VelnoTor Control Center.
   */
  private static JToolBar createToolbar() {

    // Create tool bar
    JToolBar mainToolBar = new JToolBar();
    mainToolBar.setBackground(SystemColor.control);
    mainToolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
    mainToolBar.setFloatable(false);

    // SETUP button:
    buttonSetup = new JButton(
        new ImageIcon("pic/setup.gif")); // Bitmap
    // icon
    // file
    buttonSetup.setFocusable(false);
    buttonSetup.setFocusPainted(false); // For i.e. highly colored icons that
    // would interfere with "pressed shadow"
    buttonSetup.setMargin(new Insets(0, 0, 0, 0));
    buttonSetup.setToolTipText("Communication parameters setup");
    mainToolBar.add(buttonSetup);
    buttonSetup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          CommunicationSetupDialog.showCommuncationSetupDialog();
          aButtonIsAlreadyPressed = false;
        }
      }
    });

    // DETECT button:
    buttonDetect = new JButton(
        new ImageIcon("pic/detect.gif")); // Bitmap
    // icon
    // file
    buttonDetect.setFocusable(false);
    buttonDetect.setFocusPainted(false); // For i.e. highly colored icons that
    // would interfere with "pressed shadow"
    buttonDetect.setMargin(new Insets(0, 0, 0, 0));
    buttonDetect.setToolTipText("Detect ComBlocks and their setup");
    mainToolBar.add(buttonDetect);
    buttonDetect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          sniff();
        }
      }
    });

    // SETTINGS button:
    buttonSettings = new JButton(
        new ImageIcon("pic/settings.gif")); // Bitmap
    // icon
    // file
    buttonSettings.setFocusable(false);
    buttonSettings.setFocusPainted(false); // For i.e. highly colored icons
    // that would interfere with "pressed
    // shadow"
    buttonSettings.setEnabled(false); // Disable buttonSettings until a new
    // scan is made.
    buttonSettings.setMargin(new Insets(0, 0, 0, 0));
    buttonSettings.setToolTipText("Settings for the selected VelnoTor");
    mainToolBar.add(buttonSettings);

    buttonSettings.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          SetupTree.createAndShowSettingsDialog();
          aButtonIsAlreadyPressed = false;
        }
      }
    });

    // PERSONALITES:
    buttonPersonalities = new JButton(
        new ImageIcon("pic/Sknife20.gif")); // Bitmap
    // icon
    // file
    buttonPersonalities.setFocusable(false);
    buttonPersonalities.setFocusPainted(false); // For i.e. highly colored
    // icons that would interfere with
    // "pressed shadow"
    buttonPersonalities.setEnabled(false); // Disable buttonPersonalities
    // until a new scan is made.
    buttonPersonalities.setMargin(new Insets(0, 0, 0, 0));
    buttonPersonalities.setToolTipText("Personalities for the selected VelnoTor");
    mainToolBar.add(buttonPersonalities);
    buttonPersonalities.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          SetupTree.createAndShowPersonalitiesDialog();
          aButtonIsAlreadyPressed = false;
        }
      }
    });

    // Status REGISTERS button:
    buttonStatusRegister = new JButton(
        new ImageIcon("pic/status.gif")); // Bitmap
    // icon
    // file
    buttonStatusRegister.setFocusable(false);
    buttonStatusRegister.setFocusPainted(false); // For i.e. highly colored
    // icons that would interfere with
    // "pressed shadow"
    buttonStatusRegister.setEnabled(false); // Disable buttonStatusRegister
    // until a new scan is made.
    buttonStatusRegister.setMargin(new Insets(0, 0, 0, 0));
    buttonStatusRegister
        .setToolTipText("Display status register contents for the selected velnotor");
    mainToolBar.add(buttonStatusRegister);
    buttonStatusRegister.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          SetupTree.createAndShowMonitoringDialog();
          aButtonIsAlreadyPressed = false;
        }
      }
    });

    // COMSCOPE button:
    showComScopeButton = new JButton(
        new ImageIcon("pic/ComScope.gif")); // Bitmap
    // icon
    // file
    showComScopeButton.setFocusable(false);
    showComScopeButton.setFocusPainted(false); // For i.e. highly colored
    // icons that would interfere with
    // "pressed shadow"
    showComScopeButton.setEnabled(false); // Disable showComScopeButton until a
    // new scan is made.
    showComScopeButton.setPreferredSize(new Dimension(22, 21)); // Standard
    // size of
    // toolbar
    // buttons
    showComScopeButton.setMargin(new Insets(0, 0, 0, 0));
    showComScopeButton
        .setToolTipText("Show ComScope window for the selected VelnoTor");
    showComScopeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!aButtonIsAlreadyPressed) {
          aButtonIsAlreadyPressed = true;
          SetupTree.createAndShowComScopeDialog();
          aButtonIsAlreadyPressed = false;
        }
      }
    });
    mainToolBar.add(showComScopeButton);

    // View specification sheet button:
    viewSpecSheetButton = new JButton(
        new ImageIcon("pic/specSheet.gif")); // Bitmap
    // icon
    // file
    viewSpecSheetButton.setFocusable(false);
    viewSpecSheetButton.setFocusPainted(false); // For i.e. highly colored
    // icons that would interfere with
    // "pressed shadow"
    viewSpecSheetButton.setEnabled(false); // Disable viewSpecSheetButton until a
    // new scan is made.
    viewSpecSheetButton.setPreferredSize(new Dimension(22, 21)); // Standard
    // size of
    // toolbar
    // buttons
    viewSpecSheetButton.setMargin(new Insets(0, 0, 0, 0));
    viewSpecSheetButton
        .setToolTipText("View specifications for the selected VelnoTor");
    viewSpecSheetButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SpecSheetConvenience.showSpecSheet();
      }
    });
    mainToolBar.add(viewSpecSheetButton);

    // View Hyper Terminal button:
    viewHyperTerminalButton = new JButton(
        new ImageIcon("pic/terminal.gif")); // Bitmap
    // icon
    // file
    viewHyperTerminalButton.setFocusable(false);
    viewHyperTerminalButton.setFocusPainted(false); // For i.e. highly colored
    // icons that would interfere with
    // "pressed shadow"
    viewHyperTerminalButton.setEnabled(true);
    viewHyperTerminalButton.setPreferredSize(new Dimension(22, 21)); // Standard
    // size
    // of
    // toolbar
    // buttons
    viewHyperTerminalButton.setMargin(new Insets(0, 0, 0, 0));
    viewHyperTerminalButton.setToolTipText("Toggle terminal window on and off");
    viewHyperTerminalButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // Toggle the terminal window
        if (UserPreferences.getHyperTerminalOn()) {
          setTerminalWindowEnabled(false);
        }
        else {
          setTerminalWindowEnabled(true);
        }
      }
    });
    mainToolBar.add(viewHyperTerminalButton);

    // Return tool bar
    return mainToolBar;

  }

  /**
   * Set up terminal window as enabled or disabled according to the argument.
   * @param showTerminalWindow true means set up terminal window, false means
   * remove terminal window.
   */
  public static void setTerminalWindowEnabled(boolean showTerminalWindow) {
    // Attaching or detaching the text area happens on every call. Adding or removing the pane is
    // guarded by the saved preference, so repeated calls with the same argument do not touch the
    // split pane again.
    if (showTerminalWindow) {
      ComPort.setGlobalTextArea(hyperTerminalTextArea);

      // Add pane for hyper terminal
      if (!UserPreferences.getHyperTerminalOn()) {
        UserPreferences.setHyperTerminalOn(true);
        // Update the frame. jSplitPane created earlier!
        jSplitPane.setRightComponent(hyperTerminalPanel);
        jSplitPane.setDividerLocation(UserPreferences
            .getHyperTerminalDividerLocation());
      }
      hyperTerminalTextField.requestFocus();
    }
    else { // Disable the VelnoTor hyper terminal

      ComPort.setGlobalTextArea(null);

      // Remove pane for hyper terminal
      if (UserPreferences.getHyperTerminalOn()) {
        UserPreferences.setHyperTerminalOn(false);
        // The divider location is saved before the panel is removed, so showing the terminal again
        // restores the width the user last had.
        UserPreferences.setHyperTerminalDividerLocation(jSplitPane
            .getDividerLocation());
        jSplitPane.remove(hyperTerminalPanel);
      }
    }

  }

  /**
   * Changes availability of communication setup items.
   * @param newValue true if available, otherwise false.
   */
  public static void setupItemsSetEnabled(boolean newValue) {
    // Each of these setters keeps a menu item and its toolbar button in the same state.
    menuOperationsCommunicationSetup.setEnabled(newValue);
    buttonSetup.setEnabled(newValue);
  }

  /**
   * Changes availability of connect items.
   * @param newValue true if available, otherwise false.
   */
  public static void connectItemsSetEnabled(boolean newValue) {
    menuOperationsDetect.setEnabled(newValue);
    buttonDetect.setEnabled(newValue);
  }

  /**
   * Changes availability of settings items.
   * @param newValue true if available, otherwise false.
   */
  public static void settingsItemsSetEnabled(boolean newValue) {
    menuOperationsVelnoTorSettings.setEnabled(newValue);
    buttonSettings.setEnabled(newValue);
  }

  /**
   * Changes availability of personalities items.
   * @param newValue true if available, otherwise false.
   */
  public static void personalitiesItemsSetEnabled(boolean newValue) {
    menuOperationsVelnoTorPersonalities.setEnabled(newValue);
    buttonPersonalities.setEnabled(newValue);
  }

  /**
   * Changes availability of status register items.
   * @param newValue true if available, otherwise false.
   */
  public static void statusRegisterItemsSetEnabled(boolean newValue) {
    menuOperationsStatusRegister.setEnabled(newValue);
    buttonStatusRegister.setEnabled(newValue);
  }

  /**
   * Changes availability of COMscope items.
   * @param newValue true if available, otherwise false.
   */
  public static void comScopeItemsSetEnabled(boolean newValue) {
    // ComScope has only a toolbar button and no menu item.
    showComScopeButton.setEnabled(newValue);
  }

  /**
   * Execute and be ready to terminate the program properly.
   */
  private static void exit() {
    // Check to see whether the frame is maximized to save frame properties:
    if (mainFrame.getExtendedState() == JFrame.MAXIMIZED_BOTH) {
      UserPreferences.setFrameIsMaximized(true);
    }
    else { // Frame is normal when closing:
      UserPreferences.setFrameIsMaximized(false);
      UserPreferences.setMainFrameDimension(mainFrame.getSize());
      UserPreferences.setMainFrameLocation(mainFrame.getLocation());
    }

    // Only remember divider location for the hyperTerminalPanel when the
    // terminal is on
    if (UserPreferences.getHyperTerminalOn()) {
      UserPreferences.setHyperTerminalDividerLocation(jSplitPane
          .getDividerLocation());
    }

    // Save time parameters
    try {
      // Rewrites the file that createAndShowMainFrame read through loadTheTimeParameters, so
      // edited values survive a restart. Each row has two columns. Rows starting with "#" are
      // notes and have an empty second column.
      MiscUsefulMethods
          .saveTabDelimited(
              "timeparameters.ini",
              new String[][] {
                  { "# Only edit this file when the VelnoTor Control Center is NOT running!", "" },
                  { "# All values are in milliseconds. Use only integers. Make sure data is tab delimited.", "" },
                  { "# To restore default values, delete this file and run and close the VelnoTor Control Center.", "" },
                  { "TIMEOUT_COM_PORT_CONNECT", Long.toString(ImportantConstants.TIMEOUT_COM_PORT_CONNECT) },
                  { "TIMEOUT_AUTO_DETECT_COM_PORT", Long.toString(ImportantConstants.TIMEOUT_AUTO_DETECT_COM_PORT) },
                  { "TIMEOUT_COM_PORT_SNIFF", Long.toString(ImportantConstants.TIMEOUT_COM_PORT_SNIFF) },
                  { "TIMEOUT_COM_PORT_QUERY_REGS", Long.toString(ImportantConstants.TIMEOUT_COM_PORT_QUERY_REGS) },
                  { "TIMEOUT_COM_PORT_MEMORY_PROG", Long.toString(ImportantConstants.TIMEOUT_COM_PORT_MEMORY_PROG) },
                  { "TIMEOUT_COM_PORT_ERASE_FILE_SECTOR",
                      Long.toString(ImportantConstants.TIMEOUT_COM_PORT_ERASE_FILE_SECTOR) },
                  { "TIMEOUT_COM_PORT_CHECKSUM_QUERY",
                      Long.toString(ImportantConstants.TIMEOUT_COM_PORT_CHECKSUM_QUERY) },
                  { "TIMEOUT_COM_PORT_SERIAL_NUMBER_QUERY",
                      Long.toString(ImportantConstants.TIMEOUT_COM_PORT_SERIAL_NUMBER_QUERY) },
                  { "WAIT_AFTER_COM_PORT_CONNECTS", Long.toString(ImportantConstants.WAIT_AFTER_COM_PORT_CONNECTS) },
                  { "WAIT_AFTER_COM_PORTS_SENDS", Long.toString(ImportantConstants.WAIT_AFTER_COM_PORTS_SENDS) },
                  { "WAIT_AFTER_COM_PORTS_SEND_AND_RECEIVES",
                      Long.toString(ImportantConstants.WAIT_AFTER_COM_PORTS_SEND_AND_RECEIVES) },
                  { "# Note: WAIT_AFTER_COM_PORTS_SEND_AND_RECEIVES does not apply to memory programs (i.e. memory programs are always optimized).", "" },

                  { "TIMEOUT_TCPIP_CONNECT", Integer.toString(ImportantConstants.TIMEOUT_TCPIP_CONNECT) },
                  { "TIMEOUT_TCPIP_SNIFF", Integer.toString(ImportantConstants.TIMEOUT_TCPIP_SNIFF) },
                  { "TIMEOUT_TCPIP_QUERY_REGS", Integer.toString(ImportantConstants.TIMEOUT_TCPIP_QUERY_REGS) },
                  { "TIMEOUT_TCPIP_MEMORY_PROG", Integer.toString(ImportantConstants.TIMEOUT_TCPIP_MEMORY_PROG) },
                  { "TIMEOUT_TCPIP_ERASE_FILE_SECTOR",
                      Integer.toString(ImportantConstants.TIMEOUT_TCPIP_ERASE_FILE_SECTOR) },
                  { "TIMEOUT_TCPIP_CHECKSUM_QUERY", Integer.toString(ImportantConstants.TIMEOUT_TCPIP_CHECKSUM_QUERY) },
                  { "TIMEOUT_TCPIP_SERIAL_NUMBER_QUERY",
                      Integer.toString(ImportantConstants.TIMEOUT_TCPIP_SERIAL_NUMBER_QUERY) },
                  { "WAIT_AFTER_TCPIP_CONNECTS", Long.toString(ImportantConstants.WAIT_AFTER_TCPIP_CONNECTS) },
                  { "WAIT_AFTER_TCPIP_SENDS", Long.toString(ImportantConstants.WAIT_AFTER_TCPIP_SENDS) },
                  { "WAIT_AFTER_TCPIP_SEND_AND_RECEIVES",
                      Long.toString(ImportantConstants.WAIT_AFTER_TCPIP_SEND_AND_RECEIVES) },
                  { "# Note: WAIT_AFTER_TCPIP_SEND_AND_RECEIVES does not apply to memory programs (i.e. memory programs are always optimized).", "" },

                  { "TIMEOUT_USB_CONNECT", Integer.toString(ImportantConstants.TIMEOUT_USB_CONNECT) },
                  { "TIMEOUT_USB_SNIFF", Integer.toString(ImportantConstants.TIMEOUT_USB_SNIFF) },
                  { "TIMEOUT_USB_QUERY_REGS", Integer.toString(ImportantConstants.TIMEOUT_USB_QUERY_REGS) },
                  { "TIMEOUT_USB_MEMORY_PROG", Integer.toString(ImportantConstants.TIMEOUT_USB_MEMORY_PROG) },
                  { "TIMEOUT_USB_ERASE_FILE_SECTOR",
                      Integer.toString(ImportantConstants.TIMEOUT_USB_ERASE_FILE_SECTOR) },
                  { "TIMEOUT_USB_CHECKSUM_QUERY", Integer.toString(ImportantConstants.TIMEOUT_USB_CHECKSUM_QUERY) },
                  { "TIMEOUT_USB_SERIAL_NUMBER_QUERY",
                      Integer.toString(ImportantConstants.TIMEOUT_USB_SERIAL_NUMBER_QUERY) },
                  { "WAIT_AFTER_USB_CONNECTS", Long.toString(ImportantConstants.WAIT_AFTER_USB_CONNECTS) },
                  { "WAIT_AFTER_USB_SENDS", Long.toString(ImportantConstants.WAIT_AFTER_USB_SENDS) },
                  { "WAIT_AFTER_USB_SEND_AND_RECEIVES",
                      Long.toString(ImportantConstants.WAIT_AFTER_USB_SEND_AND_RECEIVES) },
                  { "# Note: WAIT_AFTER_USB_SEND_AND_RECEIVES does not apply to memory programs (i.e. memory programs are always optimized).", "" },

                  { "TIMEOUT_PritaNo_CONNECT", Integer.toString(ImportantConstants.TIMEOUT_PritaNo_CONNECT) },
                  { "TIMEOUT_PritaNo_SNIFF", Integer.toString(ImportantConstants.TIMEOUT_PritaNo_SNIFF) },
                  { "TIMEOUT_PritaNo_QUERY_REGS", Integer.toString(ImportantConstants.TIMEOUT_PritaNo_QUERY_REGS) },
                  { "TIMEOUT_PritaNo_MEMORY_PROG", Integer.toString(ImportantConstants.TIMEOUT_PritaNo_MEMORY_PROG) },
                  { "TIMEOUT_PritaNo_ERASE_FILE_SECTOR",
                      Integer.toString(ImportantConstants.TIMEOUT_PritaNo_ERASE_FILE_SECTOR) },
                  { "TIMEOUT_PritaNo_CHECKSUM_QUERY", Integer.toString(ImportantConstants.TIMEOUT_PritaNo_CHECKSUM_QUERY) },
                  { "TIMEOUT_PritaNo_SERIAL_NUMBER_QUERY",
                      Integer.toString(ImportantConstants.TIMEOUT_PritaNo_SERIAL_NUMBER_QUERY) },
                  { "WAIT_AFTER_PritaNo_CONNECTS", Long.toString(ImportantConstants.WAIT_AFTER_PritaNo_CONNECTS) },
                  { "WAIT_AFTER_PritaNo_SENDS", Long.toString(ImportantConstants.WAIT_AFTER_PritaNo_SENDS) },
                  { "WAIT_AFTER_PritaNo_SEND_AND_RECEIVES",
                      Long.toString(ImportantConstants.WAIT_AFTER_PritaNo_SEND_AND_RECEIVES) },
                  { "# Note: WAIT_AFTER_PritaNo_SEND_AND_RECEIVES does not apply to memory programs (i.e. memory programs are always optimized).", "" },

                  { "TIMEOUT_TALVEFEN_CONNECT", Integer.toString(ImportantConstants.TIMEOUT_TALVEFEN_CONNECT) },
                  { "TIMEOUT_TALVEFEN_SNIFF", Integer.toString(ImportantConstants.TIMEOUT_TALVEFEN_SNIFF) },
                  { "TIMEOUT_TALVEFEN_QUERY_REGS", Integer.toString(ImportantConstants.TIMEOUT_TALVEFEN_QUERY_REGS) },
                  { "TIMEOUT_TALVEFEN_MEMORY_PROG", Integer.toString(ImportantConstants.TIMEOUT_TALVEFEN_MEMORY_PROG) },
                  { "TIMEOUT_TALVEFEN_ERASE_FILE_SECTOR",
                      Integer.toString(ImportantConstants.TIMEOUT_TALVEFEN_ERASE_FILE_SECTOR) },
                  { "TIMEOUT_TALVEFEN_CHECKSUM_QUERY", Integer.toString(ImportantConstants.TIMEOUT_TALVEFEN_CHECKSUM_QUERY) },
                  { "TIMEOUT_TALVEFEN_SERIAL_NUMBER_QUERY",
                      Integer.toString(ImportantConstants.TIMEOUT_TALVEFEN_SERIAL_NUMBER_QUERY) },
                  { "WAIT_AFTER_TALVEFEN_CONNECTS", Long.toString(ImportantConstants.WAIT_AFTER_TALVEFEN_CONNECTS) },
                  { "WAIT_AFTER_TALVEFEN_SENDS", Long.toString(ImportantConstants.WAIT_AFTER_TALVEFEN_SENDS) },
                  { "WAIT_AFTER_TALVEFEN_SEND_AND_RECEIVES",
                      Long.toString(ImportantConstants.WAIT_AFTER_TALVEFEN_SEND_AND_RECEIVES) },
                  { "# Note: WAIT_AFTER_TALVEFEN_SEND_AND_RECEIVES does not apply to memory programs (i.e. memory programs are always optimized).", "" }
              });
    }
    catch (Exception e) {
      // Ignore any errors
    }

    // Save user preferences
    userPreferences.saveUserpreferences();

    // Close any opened connections
    ComPortAndLAN.closeConnections();

    // Terminate the program
    System.exit(0);
  }

  /**
   * Sniff or auto-detect ComBlocks. Lots of setup stuff is also done here.
   */
  public static void sniff() {
    // Detect ComBlocks in a separate thread.
    SwingWorker swingWorker = new SwingWorker() {
      public Object construct() {

        // The old tree is removed and every dialog tied to the previous setup is closed before
        // detection starts, so nothing keeps showing data from the previous scan.
        MainFrame.treePanel.removeAll();
        repainttreePanel();

        // Close any monitoring dialog (any changes to the communication port might
        // affect it)
        SetupTree.closeAndDisposeSettingsDialog();
        SetupTree.closeAndDisposePersonalitiesDialog();
        SetupTree.closeAndDisposeMonitoringDialog();
        SetupTree.closeAndDisposeComScopeDialog();

        FileDialog.closeAndDropReceiveFileDialog();
        FileDialog.closeAndDropSendFileDialog();
        COM_5003.closeAndDisposeBasicSettingsDialog();
        COM_3501.closeAndDisposeBasicSettingsDialog();

        // Detect devices. Continue if at least one device was detected
        if (Sniff.startSniff() > 0) {
          // Retrieve the current setup tree and add it for later rendering
          treePanel.add(SetupTree.setupTree(),
              BorderLayout.CENTER);

          // Enable run pattern generator (only if there is a pattern gen -
          // otherwise leaving it enabled takes up too much time!)
          pattGenAddresses = SetupInformation
              .findPatternGenerator();
          // "None", compared ignoring case, means no pattern generator was found. pattGenAddresses
          // is always assigned before this menu item can first be enabled, so its handler never
          // sees the initial null.
          if (pattGenAddresses.equalsIgnoreCase("None")) {
            menuHighlevelArbWaveformGen.setEnabled(false);
          }
          else {
            menuHighlevelArbWaveformGen.setEnabled(true);

            // If PG dialog currently exists, destroy it...
            // ...to make it re-build with a selector menu of
            // VelnoTor addresses etc when 'Run Pattern
            // Generator' is pressed.
            PatternGenerator.destroyDialogWindow();
          }

          // Enable run logic analyzer (only if there is a logic
          // analyzer - otherwise leaving it enabled takes up too
          // much time!)
          logicAnalyzerAddresses = SetupInformation
              .findLogicAnalyzer();
          // "None", compared ignoring case, means no logic analyzer was found. As with the pattern
          // generator, the address string is set before the menu item can be enabled.
          if (logicAnalyzerAddresses.equalsIgnoreCase("None")) {
            menuHighlevelLogicAnalyzer.setEnabled(false);
          }
          else {
            menuHighlevelLogicAnalyzer.setEnabled(true);
          }

          // Enable send and receive buttons, always
          menuSendFile.setEnabled(true);
          menuReceiveFile.setEnabled(true);
        }

        // Change availability of some items in the main menu:
        if (SetupInformation.getNoOfBlocksInCurrentSetup() > 0) {
          viewSpecSheetButton.setEnabled(true);
          menuHelpViewSpecSheet.setEnabled(true);
        }
        else {
          viewSpecSheetButton.setEnabled(false);
          menuHelpViewSpecSheet.setEnabled(false);
        }
        if (SetupTree.selectedVelnoTorHasStatusRegs()) {
          statusRegisterItemsSetEnabled(true);
        }
        else {
          statusRegisterItemsSetEnabled(false);
        }
        if (SetupTree.selectedVelnoTorHasSettingsRegs()) {
          settingsItemsSetEnabled(true);
        }
        else {
          settingsItemsSetEnabled(false);
        }
        if (SetupTree.selectedVelnoTorHasPersonalities()) {
          personalitiesItemsSetEnabled(true);
        }
        else {
          personalitiesItemsSetEnabled(false);
        }
        if (SetupTree.velnoTorChainHasReadWriteRegs()) {  // Export and import
          menuFileExportSettings.setEnabled(true);
          menuFileImportSettings.setEnabled(true);
        }
        else {
          menuFileExportSettings.setEnabled(false);
          menuFileImportSettings.setEnabled(false);
        }
        if (SetupTree.selectedVelnoTorHasComScope()) {
          showComScopeButton.setEnabled(true);
        }
        else {
          showComScopeButton.setEnabled(false);
        }
        // validate() makes the frame lay out the tree that was just added to treePanel.
        mainFrame.validate();

        // Check the detected setup for firmware updates
        if (UserPreferences.getLiveFirmwareUpdateIsEnabled()) {
          // The firmware check runs only after the menus reflect the newly detected setup.
          LiveUpdate.investigateSetupAndUpdateFirmware();
        }

        // Cleared only after the tree, menus and buttons have all been updated, so no other
        // guarded action can start in the middle of a scan.
        aButtonIsAlreadyPressed = false;
        return "";
      } // construct()
    }; // swingWorker
    swingWorker.start();
  }

  /**
   * Repaint the tree panel.
   */
  private static void repainttreePanel() {
    MainFrame.treePanel.repaint();
  }
}
