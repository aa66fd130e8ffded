/*
 * Builds two non-modal dialogs that move a whole file between this PC and the device selected in
 * the setup tree: one sends a local file, the other saves a typed number of received bytes. Each
 * createAndShow method opens the shared ComPortAndLAN connection, checks the selected block's ID,
 * builds its dialog once and caches it in static fields, then shows it. Pressing Send or Receive
 * picks USB or LAN, resolves a LAN address by querying four registers, opens a TCP socket on port
 * 1024 when on LAN, opens the file, and hands off to sendBinaryFile or receiveBinaryFile on a
 * SwingWorker behind a progress monitor. All state is static and shared: lanSelected, regValueHex
 * and the stream fields are written by one step and read by the next. The userPressedSend and
 * userPressedReceive flags block a second start until an error or the worker's finished hook
 * clears them.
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
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import usb.USB;
import usb.UsbNoHandleException;

class FileDialog
{
/**
 * Built once by createAndShowSendFileDialog and then reused; null means not built yet, and
 * closeAndDropSendFileDialog or destroySendFileDialog reset it to null so the next open rebuilds
 * every component.
 */
private static JDialog   		sendFileDialog = null;
private static JPanel			sendMainPanel;
private static JPanel			sendPanel;
private static JPanel			sendButtonPanel;
private static JPanel			sendBrowseFilePanel;
private static JButton			sendBrowseFileButton;
private static JTextField		sendBrowseFileTextfield;
private static JLabel			sendFileLabel;
private static JButton 			sendFileButton;
private static JButton 			cancelSendFileButton;
/**
 * Guards against a second send starting: the Send button sets it before calling startSendFile, and
 * it is cleared either when startSendFile fails or in the send worker's finished hook.
 */
private static boolean			userPressedSend;
private static FileChooser		sendFileChooser;

/**
 * Opened by sendConnect only on the LAN path; sentOutputStream wraps this socket's output and is
 * what sendDataLan writes to.
 */
private static Socket 			sendDataStreamSocket = null;
private static BufferedOutputStream	  sentOutputStream = null;

/**
 * sendProgressMonitor is created inside sendBinaryFile, so it stays null until the first send
 * reaches that method.
 */
private static SwingWorker		sendWorker;
private static ModalProgressMonitor sendProgressMonitor = null;
/**
 * Set in startSendFile: inputStreamBinary is opened there and then read and closed by
 * sendBinaryFile, and noOfBytesToSend is the file length cast to int.
 */
private static File				sendFile = null;
private static int				noOfBytesToSend = 0;
private static FileInputStream	inputStreamBinary = null;


private static JDialog   		receiveFileDialog = null;
private static JPanel			receiveMainPanel;
private static JPanel			receivePanel;
private static JPanel			receiveButtonPanel;
private static JPanel			receiveBrowseFilePanel;
private static JButton			receiveBrowseFileButton;
private static JTextField		receiveBrowseFileTextfield;
private static JLabel			receiveFileLabel;
private static JButton 			receiveFileButton;
private static JButton 			cancelReceiveFileButton;
/**
 * Same guard as userPressedSend, for the receive direction; it is not set when the byte count
 * fails to parse.
 */
private static boolean			userPressedReceive;
private static FileChooser		receiveFileChooser;
private static JLabel			noOfBytesToReceiveLabel;
/**
 * Parsed from noOfBytesToReceiveTextfield when Receive is pressed; receiveBinaryFile stops once
 * this many bytes have been written.
 */
private static int				noOfBytesToReceive = 0;
private static JTextField		noOfBytesToReceiveTextfield;

/**
 * Opened by receiveConnect on the LAN path with a 3000 ms read timeout; receivedInputStream
 * buffers its input.
 */
private static Socket 			receiveDataStreamSocket = null;
private static BufferedInputStream  receivedInputStream = null;

private static SwingWorker		receiveWorker;
private static ModalProgressMonitor receiveProgressMonitor = null;
private static File				receiveFile = null;
/**
 * Opened by startReceiveFile, which creates or empties the target file, then written and closed by
 * receiveBinaryFile.
 */
private static FileOutputStream   outputStreamBinary = null;

/**
 * Captured when each dialog opens and used for the register queries, while the USB/LAN choice in
 * startSendFile and startReceiveFile reads the selected node again at button-press time.
 */
private static String			sendAddress;
private static String			receiveAddress;
/**
 * Two-character hex value left by the latest successful queryRegister call; getIPAddress reads it
 * right after each query.
 */
private static String			regValueHex;
/**
 * Chooses LAN (true) or USB (false) for the transfer loops and the close step; block IDs the start
 * methods do not recognise leave it at its previous value, true at class load.
 */
private static boolean			lanSelected = true;

/**
 * Groups digits in thousands for the receive messages, e.g. 1234567 becomes 1,234,567 with the
 * default locale's separator.
 */
private static final DecimalFormat decimalFormat = new DecimalFormat("###,###,###,###,###");




/**
 * Entry point for sending: records the selected node's address, connects, and for a high-speed
 * block builds the dialog on first use and shows it; any other block only gets an error box.
 */
public static void createAndShowSendFileDialog()
{
	String messageToBeDisplayedRaw = "";
	String errorDialogTitle = "";
	
	sendAddress = MiscUsefulMethods.zeroPadNumber(SetupTree.getAddressOfSelectedNode(),3);	

	try
	{	
		// Any exception from connect is ignored, so the flow continues; the later register queries
		// and socket connect report their own errors.
		ComPortAndLAN.connect();
	}
	catch(Exception e1)
	{
		
	}

	if(velnoTorHasHighSpeed())
	{
	
		if(sendFileDialog == null)
			{
				sendFileDialog = new JDialog(MainFrame.mainFrame,
											"Send File Function",
											false);								
				
				sendFileDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);							/*user will close the dialog explicitly*/
									
				sendMainPanel = new JPanel();
				sendMainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));																
				// BoxLayout ignores the BorderLayout.SOUTH constraint used below, so the button
				// panel simply stacks under sendPanel in add order.
				sendMainPanel.setLayout(new BoxLayout(sendMainPanel,BoxLayout.Y_AXIS));				
				sendFileDialog.getContentPane().add(sendMainPanel);								
								
				sendPanel = new JPanel();
				sendPanel.setBorder(new TitledBorder(new EtchedBorder()));
				// With both rows and columns non-zero, GridLayout keeps the row count and derives
				// columns as (components + rows - 1) / rows; the two components added here give (2
				// + 1) / 2 = 1 column, so the label sits above the browse panel.
				sendPanel.setLayout(new GridLayout(2,2));
				sendMainPanel.add(sendPanel);
				
				/* The following panel will be used to accommodate the buttons*/
				sendButtonPanel = new JPanel();
				sendButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,10));
				sendMainPanel.add(sendButtonPanel, BorderLayout.SOUTH);	
				         			
				sendFileLabel = new JLabel("File to be sent to VelnoTor");
				sendFileLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
				sendPanel.add(sendFileLabel);
				

				
				/*Creating a panel for the Browse Input File*/
				sendBrowseFilePanel = new JPanel();
				sendBrowseFilePanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));	
				sendBrowseFilePanel.setLayout(new BorderLayout());							
				sendPanel.add(sendBrowseFilePanel);
					
		
				
				sendBrowseFileTextfield = new JTextField(20);
				sendBrowseFileTextfield.setHorizontalAlignment(JTextField.RIGHT);
				sendBrowseFilePanel.add(sendBrowseFileTextfield, BorderLayout.WEST);		
				
				// Whatever text is in this field when Send is pressed becomes the File path in
				// startSendFile, so a typed path works as well as a browsed one.
				sendBrowseFileTextfield.setText(UserPreferences.getPGdefaultUploadFileDir());	
				
				
				sendBrowseFileButton = new JButton("  ...  ");
				sendBrowseFileButton.setFont(new Font("arial",Font.BOLD,12));
				sendBrowseFileButton.setToolTipText("Browse");
				sendBrowseFileButton.setFocusPainted(false);
				sendBrowseFileButton.setMargin(new Insets(0,0,0,0));
				sendBrowseFilePanel.add(sendBrowseFileButton, BorderLayout.EAST);								
				
				// The chooser is created on first use and reused, but its directory is reset to
				// the upload preference on every press.
				sendBrowseFileButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{											
						final String fileExtensions[] = new String[3]; 
						final String fileDescriptions[] = new String[3];
						
						fileExtensions[0] = "prn";
						fileExtensions[1] = "txt";
						fileExtensions[2] = "bin";								
						
						
						fileDescriptions[0] = "Decimal number files";
						fileDescriptions[1] = "Text files";
						fileDescriptions[2] = "Binary files";		
						
						if(sendFileChooser == null)
							{					
								sendFileChooser = new FileChooser(fileExtensions,fileDescriptions,"Select");
							}
						
						
						sendFileChooser.setCurrentDirectory(new File(UserPreferences.getPGdefaultUploadFileDir()));							
			
						int sendFileChooserReturnValue = sendFileChooser.showOpenDialog(sendFileDialog);
				
						String fileNameIncludingFullPath = "";
			
						// Only an approved choice writes the absolute path into the field;
						// cancelling the chooser leaves the previous text as it was.
						if(sendFileChooserReturnValue == JFileChooser.APPROVE_OPTION)
							{
								sendBrowseFileTextfield.setText(sendFileChooser.getSelectedFile().getAbsolutePath()); 	/*name includes entire path*/
							}																										/*adding to GUI text field*/																							
					}	
				});	
							
												
							
				
			
				// Both buttons share a 73 by 30 preferred size, which FlowLayout honours, laid out
				// centred with 20 px gaps.
				final int horizButtonSize = 73;
				final int vertButtonSize = 30;												
				sendFileButton = new JButton("Send");
				sendFileButton.setPreferredSize(new Dimension(horizButtonSize,vertButtonSize));
				sendButtonPanel.add(sendFileButton);		
					
				sendFileButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The flag is set before startSendFile runs, so a quick second click
						// cannot start another transfer while one is being set up or running.
						if(!userPressedSend)
						{
							userPressedSend = true;
							startSendFile();
						}								
					}	
				});										
				
				
				cancelSendFileButton = new JButton("Cancel");
				cancelSendFileButton.setPreferredSize(new Dimension(horizButtonSize,vertButtonSize));
				sendButtonPanel.add(cancelSendFileButton);		
					
				cancelSendFileButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Closes the shared connections and hides the dialog; the dialog and its
						// field contents are kept for the next open.
						ComPortAndLAN.closeConnections();
						sendFileDialog.hide();
					}	
				});					
							
				
						
				sendFileDialog.pack();			
				sendFileDialog.setResizable(false);											
				// pack must run first so the size is known. Example: on a 1920-pixel-wide screen a
				// 400-pixel-wide dialog gets x = (1920 - 400) / 2 = 760.
				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
				int x = (int)((d.getWidth() - sendFileDialog.getWidth())/2);
				int y = (int)((d.getHeight() - sendFileDialog.getHeight())/2);	
				sendFileDialog.setLocation(x,y);					
			}
		
	    			
		// refreshSendFileDialog always returns 0, so a built dialog is always shown.
		int returnValue = refreshSendFileDialog(MainFrame.mainFrame);				
				
		if(returnValue >= 0)
		{
			showSendFileDialog();
		}
	}
	
	else 
	{
		messageToBeDisplayedRaw = "The selected VelnoTor has no High-Speed LAN or USB connection.";
		errorDialogTitle = "Send File Error";
		JOptionPane.showMessageDialog(sendFileDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.ERROR_MESSAGE);	
	}
}


/**
 * Mirrors createAndShowSendFileDialog for receiving; its dialog adds a byte-count field, because
 * the length to read is typed by the user.
 */
public static void createAndShowReceiveFileDialog()
{
	String messageToBeDisplayedRaw = "";
	String errorDialogTitle = "";	

	receiveAddress = MiscUsefulMethods.zeroPadNumber(SetupTree.getAddressOfSelectedNode(),3);

	try
	{	
		ComPortAndLAN.connect();
	}
	catch(Exception e1)
	{
		/*do nothing*/
	}

	if(velnoTorHasHighSpeed())
	{
		if(receiveFileDialog == null)
		{
			receiveFileDialog = new JDialog(MainFrame.mainFrame,
											"Receive File Function",
											false);								

			receiveFileDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);							/*user will close the dialog explicitly*/

			receiveMainPanel = new JPanel();
			receiveMainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));																
			receiveMainPanel.setLayout(new BoxLayout(receiveMainPanel,BoxLayout.Y_AXIS));				
			receiveFileDialog.getContentPane().add(receiveMainPanel);								

			receivePanel = new JPanel();
			receivePanel.setBorder(new TitledBorder(new EtchedBorder()));
			// GridLayout derives (4 + 4 - 1) / 4 = 1 column for the four components added below
			// (label, browse panel, count label, count field), so they stack vertically; it also
			// ignores the BorderLayout.WEST constraint given to the count field.
			receivePanel.setLayout(new GridLayout(4,2));
			receiveMainPanel.add(receivePanel);

			/* The following panel will be used to accommodate the buttons*/
			receiveButtonPanel = new JPanel();
			receiveButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,20,10));
			receiveMainPanel.add(receiveButtonPanel, BorderLayout.SOUTH);	

			receiveFileLabel = new JLabel("File to be received from VelnoTor");
			receiveFileLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			receivePanel.add(receiveFileLabel);
		

			
			/*Creating a panel for the Browse Input File*/
			receiveBrowseFilePanel = new JPanel();
			receiveBrowseFilePanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));	
			receiveBrowseFilePanel.setLayout(new BorderLayout());							
			receivePanel.add(receiveBrowseFilePanel);
				
		
			receiveBrowseFileTextfield = new JTextField(20);
			receiveBrowseFileTextfield.setHorizontalAlignment(JTextField.RIGHT);
			receiveBrowseFilePanel.add(receiveBrowseFileTextfield, BorderLayout.WEST);
			
			// startReceiveFile opens whatever path text is in this field for writing, typed or
			// browsed.
			receiveBrowseFileTextfield.setText(UserPreferences.getLAdefaultDownloadFileDir());			
			
			receiveBrowseFileButton = new JButton("  ...  ");
			receiveBrowseFileButton.setFont(new Font("arial",Font.BOLD,12));
			receiveBrowseFileButton.setToolTipText("Browse");
			receiveBrowseFileButton.setFocusPainted(false);
			receiveBrowseFileButton.setMargin(new Insets(0,0,0,0));
			receiveBrowseFilePanel.add(receiveBrowseFileButton, BorderLayout.EAST);								
				
			receiveBrowseFileButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{											
					final String fileExtensions[] = new String[3]; 
					final String fileDescriptions[] = new String[3];
						
					fileExtensions[0] = "prn";
					fileExtensions[1] = "txt";
					fileExtensions[2] = "bin";								

					fileDescriptions[0] = "Decimal number files";
					fileDescriptions[1] = "Text files";
					fileDescriptions[2] = "Binary files";		
						
					if(receiveFileChooser == null)
					{					
						// Created with "Save" and shown through showSaveDialog, so the user may
						// name a file that does not exist yet.
						receiveFileChooser = new FileChooser(fileExtensions,fileDescriptions,"Save");
					}
											
					receiveFileChooser.setCurrentDirectory(new File(UserPreferences.getLAdefaultDownloadFileDir()));							
			
					int receiveFileChooserReturnValue = receiveFileChooser.showSaveDialog(receiveFileDialog);
				
					String fileNameIncludingFullPath = "";
			
					if(receiveFileChooserReturnValue == JFileChooser.APPROVE_OPTION)
					{
						receiveBrowseFileTextfield.setText(receiveFileChooser.getSelectedFile().getAbsolutePath()); 	/*name includes entire path*/
					}																									/*adding to GUI text field*/																							
				}	
			});	
							
																			
			noOfBytesToReceiveLabel = new JLabel("Number of bytes to receive");
			noOfBytesToReceiveLabel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			receivePanel.add(noOfBytesToReceiveLabel);									
				
			noOfBytesToReceiveTextfield = new JTextField(5);			
			noOfBytesToReceiveTextfield.setHorizontalAlignment(JTextField.RIGHT);
			receivePanel.add(noOfBytesToReceiveTextfield, BorderLayout.WEST);	
			
		
			final int horizButtonSize = 73;
			final int vertButtonSize = 30;												
			receiveFileButton = new JButton("Receive");
			receiveFileButton.setPreferredSize(new Dimension(horizButtonSize,vertButtonSize));
			receiveButtonPanel.add(receiveFileButton);		
				
			receiveFileButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(!userPressedReceive)
					{
						try
						{
							// parseInt accepts only an optional sign and digits, so blank text or
							// thousands separators reach the error box, and the return leaves
							// userPressedReceive false so the button can be pressed again.
							noOfBytesToReceive = Integer.parseInt(noOfBytesToReceiveTextfield.getText());
						}
						catch(NumberFormatException ex)
						{
							JOptionPane.showMessageDialog(receiveFileDialog,"Please enter the number of bytes to receive as a whole number.","Invalid Number",JOptionPane.ERROR_MESSAGE);
							return;
						}
						userPressedReceive = true;															
						
						startReceiveFile();
					}								
				}	
			});										
			
			
			cancelReceiveFileButton = new JButton("Cancel");
			cancelReceiveFileButton.setPreferredSize(new Dimension(horizButtonSize,vertButtonSize));
			receiveButtonPanel.add(cancelReceiveFileButton);		
				
			cancelReceiveFileButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ComPortAndLAN.closeConnections();
					receiveFileDialog.hide();
				}	
			});											
					
			receiveFileDialog.pack();			
			receiveFileDialog.setResizable(false);											
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			int x = (int)((d.getWidth() - receiveFileDialog.getWidth())/2);
			int y = (int)((d.getHeight() - receiveFileDialog.getHeight())/2);	
			receiveFileDialog.setLocation(x,y);				
		}
		
	    			
		// refreshReceiveFileDialog also always returns 0.
		int returnValue = refreshReceiveFileDialog(receiveFileDialog);				
				
		if(returnValue >= 0)
		{
			showReceiveFileDialog();
		}
	}
	
	else
		{
			messageToBeDisplayedRaw = "The selected VelnoTor has no High-Speed LAN or USB connection.";
			errorDialogTitle = "Receive File Error";
			JOptionPane.showMessageDialog(receiveFileDialog,
										  messageToBeDisplayedRaw,
										  errorDialogTitle,
										  JOptionPane.ERROR_MESSAGE);
		}
}	


/**
 * Hides the dialog if one exists, since a null dialog raises the caught NullPointerException, then
 * drops the reference so the next open rebuilds it; unlike destroySendFileDialog it does not
 * dispose the window.
 */
public static void closeAndDropReceiveFileDialog()
{
	try
	{
		receiveFileDialog.hide();
	}
	catch(NullPointerException e)
	{
		/*do nothing*/
	}
	
	receiveFileDialog = null;
}

/**
 * Send-side counterpart of closeAndDropReceiveFileDialog, with the same null handling and rebuild
 * on the next open.
 */
public static void closeAndDropSendFileDialog()
{
	try
	{
		sendFileDialog.hide();
	}
	catch(NullPointerException e)
	{
		/*do nothing*/
	}

	sendFileDialog = null;
}


public static void showReceiveFileDialog()
{	
	SwingWorker swingWorker = new SwingWorker()
	{
		public Object construct() 
		{
			receiveFileDialog.show();
		
			return "";
		}
	};
	
	swingWorker.start();										/*show the dialog from a worker thread*/						
	
}


/**
 * parentWindow is not used. Repaints the part of the dialog matching receiveMainPanel's size and
 * always returns 0; receiveFileDialog must already be built, or this throws NullPointerException.
 */
public static int refreshReceiveFileDialog(Window parentWindow)
{
	int returnValue = 0;
	
	receiveFileDialog.repaint(0,0,receiveMainPanel.getBounds().width,
							     receiveMainPanel.getBounds().height);				
	
	return returnValue;
}


/**
 * Unlike closeAndDropSendFileDialog, disposes the window before dropping the reference; with no
 * dialog built it does nothing.
 */
public static void destroySendFileDialog()
{
	if(sendFileDialog != null)
	{			
		if(sendFileDialog.isShowing() == true)
		{			
			sendFileDialog.hide();
		}	

		sendFileDialog.dispose();
		sendFileDialog = null;
	}
}



/**
 * Send-side twin of refreshReceiveFileDialog: parentWindow is ignored, the result is always 0, and
 * the dialog must already exist.
 */
public static int refreshSendFileDialog(Window parentWindow)
{
	int returnValue = 0;
	
	sendFileDialog.repaint(0,0,sendMainPanel.getBounds().width,
							   sendMainPanel.getBounds().height);				
	
	return returnValue;
}



public static void showSendFileDialog()
{	
	SwingWorker swingWorker = new SwingWorker()
	{
		public Object construct() 
		{
			sendFileDialog.show();
		
			return "";
		}
	};
	
	swingWorker.start();										/*show the dialog from a worker thread*/						

}



/**
 * Runs on the Send press: picks USB or LAN, connects on LAN, opens the chosen file, and on success
 * starts sendWorker. A failure sets -1 (connect) or -2 (file), and the last message set is shown
 * once at the end.
 */
private static void startSendFile()
{
	int returnValue = 0;
	
	String messageToBeDisplayedRaw = "";
	String errorDialogTitle = "";
	
	
	/*determine if USB or LAN option is connected to PC*/
	
	if(SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode()).matches("COM5003"))
	{
		// For block COM5003, option "A" means USB and any other option means LAN; matches needs
		// the whole string to equal these literals. Other COM500 blocks always use LAN.
		if(SetupInformation.getOption(SetupTree.getAddressOfSelectedNode()).matches("A")) //option A = USB
		{
			lanSelected = false;					
		}
		
		else
		{
			lanSelected = true;
		}
		
	}
	
	else if(SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode()).startsWith("COM500")) //options - LAN/USB
	{
		lanSelected = true;		
	}	
	 												
	
	if((lanSelected) && (returnValue >= 0))
	{
		// getIPAddress queries four registers through the connection opened when the dialog was
		// shown; a null result means a query failed and skips sendConnect.
		String IPAddress = getIPAddress(sendAddress,sendFileDialog);			
		
		// sendConnect shows its own error box on failure, and this path then also sets the
		// connect-failure message shown below.
		if(IPAddress == null || !sendConnect(IPAddress,1024/*lanPort*/,sendFileDialog))
		{
			returnValue = -1;							
			messageToBeDisplayedRaw = "Unable to connect to host: " + IPAddress + " port " + 1024 + ". Please check your connection";
			errorDialogTitle = "LAN/IP Connect Failure";
		}	
	}
					
	if(returnValue >= 0)
	{
		sendFile = new File(sendBrowseFileTextfield.getText());
		
		// A missing path or a directory sets -2 here; the open below still runs, and for such a
		// path FileInputStream throws FileNotFoundException, whose title and message replace
		// these.
		if(sendFile.isFile() == false)
		{
			returnValue = -2;
			errorDialogTitle = "File Load Error";
			messageToBeDisplayedRaw = "Unable to load the input file. Please make sure the file path and name are correct.";
		}
		
		try
		{
			inputStreamBinary = new FileInputStream(sendFile);											
		}
		catch(FileNotFoundException e)
		{
			returnValue = -2;																								
			errorDialogTitle = "File Not Found";
			messageToBeDisplayedRaw = "Unable to find the specified file. Please make sure the path and file names are spelled correctly.";	
		}
		catch(IOException e)
		{
			returnValue = -2;																								
			messageToBeDisplayedRaw = "An error occurred while trying to open the specified file. Please make sure the chosen file has a valid name and is not currently owned by another application.";
			errorDialogTitle = "File Access Error";		
		}
		
		// Taken even when opening failed, where File.length gives 0 for a missing path; the value
		// is used only when returnValue is still non-negative.
		noOfBytesToSend = (int)sendFile.length();
	}							
	
	if(returnValue < 0) /*display error dialog now*/
	{
		// Clearing the flag on every failure lets the user correct the path and press Send again.
		userPressedSend = false;
		JOptionPane.showMessageDialog(sendFileDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.ERROR_MESSAGE);				
	}			
	
	if(returnValue >= 0)
	{																
		// construct runs the whole send and returns its result string; finished hides the dialog,
		// clears userPressedSend and closes the shared connections for every outcome.
		sendWorker = new SwingWorker()
		{
			public Object construct() 
			{						
				return sendBinaryFile(noOfBytesToSend,sendFileDialog);
			}
			public void finished()
			{		
				sendFileDialog.hide();
				userPressedSend = false; 				/*need to make this false for next time around*/
				ComPortAndLAN.closeConnections();
			}
		};				
		sendWorker.start();	
	}				
		
}






/**
 * Receive-side twin of startSendFile with the same USB/LAN choice and connect step; it then opens
 * the target file for writing, which creates or empties it before any data arrives.
 */
private static void startReceiveFile()
{
	int returnValue = 0;
	
	String messageToBeDisplayedRaw = "";
	String errorDialogTitle = "";

	
	
	/*determine if USB or LAN option is connected to PC*/
	
	if(SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode()).matches("COM5003"))
	{
		if(SetupInformation.getOption(SetupTree.getAddressOfSelectedNode()).matches("A")) //option A = USB
		{
			lanSelected = false;					
		}
		
		else
		{
			lanSelected = true;
		}
		
	}
	
	else if(SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode()).startsWith("COM500")) //options - LAN/USB
	{
		lanSelected = true;		
	}	
	 												
	
	if((lanSelected) && (returnValue >= 0))
	{
		String IPAddress = getIPAddress(receiveAddress,receiveFileDialog);			
		
		if(IPAddress == null || !receiveConnect(IPAddress,1024/*lanPort*/,receiveFileDialog))
		{
			returnValue = -1;							
			messageToBeDisplayedRaw = "Unable to connect to host: " + IPAddress + " port " + 1024 + ". Please check your connection";
			errorDialogTitle = "LAN/IP Connect Failure";
		}	
	}
	
				
	
	if(returnValue >= 0)
	{
		receiveFile = new File(receiveBrowseFileTextfield.getText());
		
		try
		{
			// FileNotFoundException also covers a directory path or a file that cannot be created.
			outputStreamBinary = new FileOutputStream(receiveFile);											
		}
		catch(FileNotFoundException e)
		{
			returnValue = -2;																								
			messageToBeDisplayedRaw = "An error occurred while trying to open the specified file. Please make sure the chosen file has a valid name and is not currently owned by another application.";
			errorDialogTitle = "File Access Error";		
		}
		catch(IOException e)
		{
			returnValue = -2;																								
			messageToBeDisplayedRaw = "An error occurred while trying to open the specified file. Please make sure the chosen file has a valid name and is not currently owned by another application.";
			errorDialogTitle = "File Access Error";		
		}
	}
	

	if(returnValue < 0) /*display error dialog now*/
	{
		userPressedReceive = false;
		JOptionPane.showMessageDialog(receiveFileDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.ERROR_MESSAGE);				
	}																		

	
	if(returnValue >= 0)
	{															
		// Same worker pattern as the send side: construct runs receiveBinaryFile, and finished
		// hides the dialog, clears userPressedReceive and closes the connections.
		receiveWorker = new SwingWorker()
		{
			public Object construct() 
			{							
				return receiveBinaryFile(noOfBytesToReceive,receiveFileDialog);
			}
			
			public void finished()
			{	
				receiveFileDialog.hide();
				userPressedReceive = false; 		/*need to make this false for next time around*/
				ComPortAndLAN.closeConnections();
			}											
		};				
		receiveWorker.start();		
	}				
		
}


/**
 * Copies noOfBytesToSend bytes from inputStreamBinary to the socket or USB in buffer-sized chunks,
 * updating the progress monitor after each chunk, then closes the file and, for LAN, the socket,
 * and shows one result box. Returns the bytes sent as a string on success, "-2" on a read or send
 * error, or "-3" on cancel.
 */
private static Object sendBinaryFile(int noOfBytesToSend, JDialog parentDialog)
{
	int returnValue = 0;			
	String errorDialogTitle = "";
	String messageToBeDisplayedRaw = "";
	int bufferSize = 0;
	
	// A 10000-byte file gives min(4096, 10000) = 4096, a 100-byte file gives 100, and an empty
	// file gives max(1, 0) = 1, so the array is never zero length.
	bufferSize = Math.max(1,Math.min(4096,noOfBytesToSend));	/*buffer holds at most 4096 bytes*/
	
	byte binaryData[] = new byte[bufferSize];
	int noOfBinDataInLastBuffer = 0;
	int noOfBinBuffersNeeded = 0;
	int partialBinBufferLength = 0;     
	
	int bytesSent = 0;
	int buffersRead = 0;	
	
	if(returnValue >= 0)
	{
		// For 10000 bytes, 10000 % 4096 = 1808, so 10000 / 4096 + 1 = 3 buffers with 1808 bytes in
		// the last; exactly 8192 bytes leaves 0 and needs 2 full buffers. An empty file needs 0
		// buffers, so the loop below never runs.
		noOfBinDataInLastBuffer = noOfBytesToSend%bufferSize;			/*how much space do we take up in the last buffer*/
				
		if(noOfBinDataInLastBuffer== 0)
		{
			noOfBinBuffersNeeded = noOfBytesToSend/bufferSize;						
		}
		else
		{
			noOfBinBuffersNeeded = (1 + noOfBytesToSend/bufferSize);		/*how many buffers must be set aside*/			
		}		
	}				
	
	if(returnValue >= 0)
	{
		sendProgressMonitor = new ModalProgressMonitor(false/*modal*/,										
													   parentDialog,
													   "Sending file...",
													   "Bytes sent:                          ", /*create quite a bit of white space*/
													   false, /*no vertical claim*/
													   0, /*start*/
													   100);	/*end*/											
		
		// Polls every 10 ms until the monitor reports that it is showing, so no data moves before
		// the monitor is visible.
		while(!sendProgressMonitor.isShowing()) /*wait until the progress monitor is showing*/
		{			
			try {Thread.sleep(10);} catch(Exception e) {}
		}
	
		
		while((buffersRead < noOfBinBuffersNeeded) && (returnValue >= 0))
		{		
			// Only the last buffer is sent with flush true, which pushes every byte out of the
			// BufferedOutputStream before sendCloseConnection closes the socket; when the
			// remainder is 0 that last buffer is a full one.
			if(buffersRead == (noOfBinBuffersNeeded - 1))
			{
				
				if(noOfBinDataInLastBuffer == 0)
				{			
					partialBinBufferLength = bufferSize;
				}	
				else
				{
					partialBinBufferLength = noOfBinDataInLastBuffer;
				}
				
				/*read block of bytes from the file*/
				try
				{
					inputStreamBinary.read(binaryData,0,partialBinBufferLength);
				}
				catch(Exception e)
				{
					returnValue = -2;
					errorDialogTitle = "File Read Error";
					messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted.";
				}			
				
				
				if(returnValue >= 0)
				{
					if(lanSelected) //lan/IP protocol transmission
					{
						if(!sendDataLan(binaryData, partialBinBufferLength, true))
						{
							returnValue = -2;
							messageToBeDisplayedRaw = "Unable to send data over the current socket";
							errorDialogTitle = "TCP/IP Socket Error";
						}
					}
					
					else if(!lanSelected) //else usb transmission
					{
						if(!sendDataUsb(binaryData, partialBinBufferLength))
						{
							returnValue = -2;
							messageToBeDisplayedRaw = "Unable to send data over USB";
							errorDialogTitle = "USB data transfer Error";
						}
					}
					
					bytesSent = bytesSent + partialBinBufferLength;						
				}
			}
			else
			{
				/*full buffer*/
				
				/*read block of bytes from the file*/
				try
				{
					inputStreamBinary.read(binaryData,0,bufferSize);												
				}
				catch(Exception e)
				{
					returnValue = -2;
					errorDialogTitle = "File Read Error";
					messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted.";
				}
				
				
				if(returnValue >= 0)
				{
					if(lanSelected) //LAN/IP transmission
					{
						// Full buffers are written without flushing; BufferedOutputStream passes
						// them on as its own buffer fills.
						if(!sendDataLan(binaryData, bufferSize, false))
						{
							returnValue = -2;
							messageToBeDisplayedRaw = "Unable to send data over the current socket.";
							errorDialogTitle = "TCP/IP Socket Error";
						}
						
					}
					
					else if(!lanSelected) // else usb transmission
					{
						if(!sendDataUsb(binaryData, bufferSize))
						{
							returnValue = -2;
							messageToBeDisplayedRaw = "Unable to send data over USB";
							errorDialogTitle = "USB data transfer Error";
						}
					}
					
					bytesSent = bytesSent + bufferSize;
				}
			}
			
			buffersRead++;						
			
			// Casting 100 to float keeps the product out of int range for large files; for 10000
			// bytes the first chunk gives round(100 * 4096 / 10000) = round(40.96) = 41 percent.
			sendProgressMonitor.setProgress(Math.round((float)100*bytesSent/noOfBytesToSend));
			
			sendProgressMonitor.setMessage("Bytes sent: " + String.valueOf(bytesSent));
			
			// Cancel is seen only between chunks, so the chunk under way always completes first.
			if(sendProgressMonitor.isCanceled() == true)
			{
				returnValue = -3;
			}												
		}
	}	
	
	// Checked again after the loop, so a cancel noticed here turns any result, including a -2
	// error, into -3.
	if(sendProgressMonitor.isCanceled() == true)
	{
		returnValue = -3;
	}
	
	// Each cleanup step ignores its own exceptions, so one failure cannot skip the others.
	try
	{
		sendProgressMonitor.dispose();															
	}
	catch(Exception e)	
	{
		/*do nothing*/
	}				
	
	
	try
	{
		inputStreamBinary.close();  //close input file
	}
	catch(Exception e)
	{
		/*do nothing*/
	}	
	
	
	if(lanSelected)
	{
		sendCloseConnection();
	}
			
		
	
	if(returnValue >= 0)
	{
		returnValue = bytesSent;				
			// A loop that ran every buffer sums to exactly noOfBytesToSend, e.g. 4096 + 4096 +
			// 1808 = 10000, so this check holds on every success.
			if(noOfBytesToSend == bytesSent)
			{
				messageToBeDisplayedRaw = String.valueOf(bytesSent) + " bytes were found in the selected file. All of these " + bytesSent + " bytes were successfully sent.";
				errorDialogTitle = "File sent successfully";	
			}				
	}
				
	if(returnValue >= 0)
	{
	JOptionPane.showMessageDialog(parentDialog,
								  messageToBeDisplayedRaw,
								  errorDialogTitle,
								  JOptionPane.INFORMATION_MESSAGE);	
	}
	
	if(returnValue == -2)
	{
		JOptionPane.showMessageDialog(parentDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.ERROR_MESSAGE);	
	}
			
			
	if(returnValue == -3)
	{
		errorDialogTitle = "Operation Cancelled";
		messageToBeDisplayedRaw = "Send cancelled by user.";
										
		JOptionPane.showMessageDialog(parentDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.INFORMATION_MESSAGE);				
	}	
	
	// Returned as a String so it fits construct's Object result.
	return "" + returnValue;
}




/**
 * Reads noOfBytesToReceive bytes from the socket or USB and appends each read to
 * outputStreamBinary, checking for cancel after each write and updating the monitor every 50
 * reads. Returns the saved count as a string, "-1" after a read, write or early end-of-stream
 * error, or "-3" on cancel.
 */
private static Object receiveBinaryFile(int noOfBytesToReceive, JDialog parentDialog)
{
	int returnValue = 0;			
	String messageToBeDisplayedRaw = "";
	String errorDialogTitle = "";
	int bufferSize = 0;        

	// On USB, fewer than 64 bytes give a 64-byte buffer; 200 bytes, not a multiple of 64, give
	// (200 / 64) * 64 = 192; 256 bytes fall to the else branch and give min(4096, 256) = 256. On
	// LAN the size is always min(4096, requested).
	if(noOfBytesToReceive < 64 && !lanSelected) //USB reads use multiples of 64 bytes
	{
		bufferSize = 64;
	}
	
	else if((noOfBytesToReceive%64 != 0) && !lanSelected) //if noOfBytes to receive is not a multiple of 64, set to multiple of 64
	{
		bufferSize = noOfBytesToReceive/64; //using integer division to round floor
		bufferSize = bufferSize*64;
	}
	
	else
	{	
		// For LAN a request of 0 gives a 0-byte buffer, but then the loop never runs and the
		// result is a success with 0 bytes.
		bufferSize = Math.min(4096,noOfBytesToReceive);	/*buffer holds at most 4096 bytes*/																
	}
	
	boolean flushBuffer = false;
	
	byte readByte[] = new byte[bufferSize];															
	
	// Unlike the send side, nothing waits for this monitor to show; reads start at once.
	receiveProgressMonitor = new ModalProgressMonitor(false/*modal*/,										
							   						  parentDialog,
													  "Progress...",
													  "Received and saved 0 bytes                    ", /*create quite a bit of white space*/
													  false, /*no vertical claim*/
													  0, /*start*/
													  100);	/*end*/									
	
	int noOfBytesSaved = 0;
	int noOfBytesReadCurrentIteration = 0;

	// 'timeToUpdateProgressBarCounter' makes the progress bar update only every 50 iterations
	int timeToUpdateProgressBarCounter = 0;


	// A single read may return fewer bytes than asked, so the loop counts what actually arrived
	// rather than the number of reads.
	while((noOfBytesSaved < noOfBytesToReceive) && (returnValue >= 0))
	{
		/*read number of bytes into a temporary byte array*/
		if((noOfBytesToReceive - noOfBytesSaved) < bufferSize) /*fewer bytes left than the buffer size, shrink the read*/								
		{										
			// Once fewer bytes remain than the buffer holds, bufferSize shrinks to the remainder
			// and stays that size. For 10000 bytes on LAN with full reads, 4096 and 4096 leave
			// 1808, so the third read asks for 1808; for 200 on USB, 192 leaves 8.
			bufferSize = noOfBytesToReceive - noOfBytesSaved;

			if(lanSelected) //LAN/IP transmission
			{
				try
				{
					// Because receiveConnect set a 3000 ms read timeout, a stalled socket throws
					// SocketTimeoutException, an IOException, and the loop ends with -2.
					noOfBytesReadCurrentIteration = receivedInputStream.read(readByte,0,bufferSize);
				}

				catch(IOException e)
				{
					returnValue = -2;
					messageToBeDisplayedRaw = "An error occurred while trying to read from the socket.";
					errorDialogTitle = "Socket Read Failure";
				}
			}

			else if(!lanSelected) // else usb transmission
			{
				try
				{
					noOfBytesReadCurrentIteration = USB.UsbRead(2,bufferSize,readByte);
				}
				catch(UsbNoHandleException e)
				{
					returnValue = -2;						 										
					messageToBeDisplayedRaw = "Unable to receive data over USB";
					errorDialogTitle = "USB data transfer Error";
				}
			}			
							
		}												
		else
		{							
			if(lanSelected) //LAN/IP transmission
			{
				try
				{
					noOfBytesReadCurrentIteration = receivedInputStream.read(readByte,0,bufferSize);
				}

				catch(IOException e)
				{
					returnValue = -2;
					messageToBeDisplayedRaw = "An error occurred while trying to read from the socket.";
					errorDialogTitle = "Socket Read Failure";
				}
			}

			else if(!lanSelected) // else usb transmission
			{
				try
				{
					noOfBytesReadCurrentIteration =	USB.UsbRead(2,bufferSize,readByte);
				}
				catch(UsbNoHandleException e)
				{
					returnValue = -2;
					messageToBeDisplayedRaw = "Unable to receive data over USB";
					errorDialogTitle = "USB data transfer Error";
				}
			}																
		}															

		// InputStream.read returns -1 at end of stream; without this check the count would be
		// added as negative and the write below would be given a negative length.
		if(noOfBytesReadCurrentIteration < 0) /*the connection was closed before all bytes arrived*/
		{
			returnValue = -2;
			messageToBeDisplayedRaw = "The connection was closed before all of the requested bytes were received.";
			errorDialogTitle = "Socket Read Failure";
		}

		if(returnValue >= 0)
		{
			noOfBytesSaved = noOfBytesSaved + noOfBytesReadCurrentIteration; /*update the total number of bytes received and saved*/

			// flushBuffer is true only on the read that brings the saved count to exactly the
			// request.
			if(noOfBytesSaved == noOfBytesToReceive)
			{
				flushBuffer = true;
			}
			else
			{
				flushBuffer = false;
			}

			/*save the partial buffer*/								
			try
			{
				outputStreamBinary.write(readByte,0,noOfBytesReadCurrentIteration);

				if(flushBuffer)
				{
					outputStreamBinary.flush(); /*all bytes have been written*/																		
				}
			}
			catch(IOException e)
			{
				returnValue = -2;																								
				messageToBeDisplayedRaw = "An error occurred while trying to write to the specified receive file.";
				errorDialogTitle = "File Write Error";							
			}

			if(returnValue >= 0)
				{
					// Cancel is checked after the write, so the bytes of the last read are already
					// saved when the loop stops.
					if(receiveProgressMonitor.isCanceled() == true)
					{
						returnValue = -3;
						errorDialogTitle = "Operation Cancelled";
						messageToBeDisplayedRaw = "Receive cancelled by user.";
					}
				}					
				
				
			if(returnValue >= 0)
				{				
					// The counter starts at 0, so pass 1 updates; it then resets to 1 and climbs
					// to 50 over the next 49 passes, so updates fall on passes 1, 51, 101 and so
					// on. For 10000 bytes read 4096 at a time only pass 1 updates, showing 41
					// percent.
					if(timeToUpdateProgressBarCounter%50 == 0)
					{					
						timeToUpdateProgressBarCounter = 1;
						
						/*update progress bar to inform user of progress*/
						receiveProgressMonitor.setProgress(Math.round((float)100*noOfBytesSaved/noOfBytesToReceive));

						receiveProgressMonitor.setMessage("Received and saved " + decimalFormat.format(noOfBytesSaved) + " bytes");
					}
					else
					{
						timeToUpdateProgressBarCounter++;
					}
					
				}
		}
		
	}
	
	// Dispose, socket close and file close run on every outcome; bytes written before an error or
	// cancel stay in the file.
	receiveProgressMonitor.dispose();
	
	if(lanSelected)
	{
		receiveCloseConnection();
	}
	
	try
	{ 
		outputStreamBinary.close(); 
	}
	catch(Exception e)
	{
		/*do nothing*/
	}
	
	if(returnValue == -3)
	{			
		/*user pressed cancel*/									
		JOptionPane.showMessageDialog(parentDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.INFORMATION_MESSAGE);				
	}
	
	
	if(returnValue == -2)
	{										
		// Errors are shown and then returned as -1, whereas sendBinaryFile returns -2 for the same
		// kind of failure.
		returnValue = -1;
		JOptionPane.showMessageDialog(parentDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.ERROR_MESSAGE);	
	}
	
	
	if(returnValue >= 0)
	{		
		messageToBeDisplayedRaw = decimalFormat.format(noOfBytesSaved) + " bytes were successfully received and saved.";
		errorDialogTitle = "Receive completed.";	
		
		JOptionPane.showMessageDialog(parentDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.INFORMATION_MESSAGE);						
	}		
	
	return "" + returnValue;
}	



/**
 * Opens a TCP socket to IPAddress:portnum with the connect timeout from ImportantConstants and
 * wraps its output for sendDataLan. An unknown host or any other IOException shows an error box
 * and returns false; each call replaces the socket and stream fields.
 */
private static boolean sendConnect(String IPAddress,int portnum, JDialog parentDialog)
{	
	boolean everythingIsFineSoFar = true;
	
	try
	{		
		InetSocketAddress socketAddress = new InetSocketAddress(IPAddress,portnum);
		sendDataStreamSocket = new Socket();				
		sendDataStreamSocket.connect(socketAddress, ImportantConstants.TIMEOUT_TCPIP_CONNECT);	
		
		sentOutputStream = new BufferedOutputStream(sendDataStreamSocket.getOutputStream());		
	}
	catch(UnknownHostException  e)
	{
		everythingIsFineSoFar = false;
		/*with this exception we cannot continue*/					
		String messageToBeDisplayedRaw = "Unable to connect to host: " + IPAddress + " port " + portnum + ". Please check your connection";
		String errorDialogTitle = "Unknown Host Error";															
		
		JOptionPane.showMessageDialog(parentDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.ERROR_MESSAGE);
	}
	catch(IOException e)
	{
		everythingIsFineSoFar = false;
		/*with this exception we cannot continue*/					
		String messageToBeDisplayedRaw = "Unable to connect to  host: " + IPAddress + " port " + portnum + ". Please check your connection";								       
		String errorDialogTitle = "TCP/IP Connection Failure";											
		
		JOptionPane.showMessageDialog(parentDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.ERROR_MESSAGE);
	}
	
	return everythingIsFineSoFar;
}


/**
 * Same connect steps as sendConnect, wrapping the input side instead, then sets a 3000 ms read
 * timeout so receiveBinaryFile cannot block forever on a silent device; if setting it fails, that
 * also shows an error box and returns false.
 */
private static boolean receiveConnect(String IPAddress,int portnum, JDialog parentDialog)
{	
	boolean everythingIsFineSoFar = true;
	String messageToBeDisplayedRaw = "";
	String errorDialogTitle = "";
	
	try
	{		
		InetSocketAddress socketAddress = new InetSocketAddress(IPAddress,portnum);
		receiveDataStreamSocket = new Socket();				
		receiveDataStreamSocket.connect(socketAddress, ImportantConstants.TIMEOUT_TCPIP_CONNECT);	
		
		receivedInputStream = new BufferedInputStream(receiveDataStreamSocket.getInputStream());		
	}
	catch(UnknownHostException  e)
	{
		everythingIsFineSoFar = false;
		/*with this exception we cannot continue*/					
		messageToBeDisplayedRaw = "Unable to connect to host: " + IPAddress + " port " 
							 + portnum + ". Please check your connection";
		errorDialogTitle = "Unknown Host Error";															
		
		JOptionPane.showMessageDialog(parentDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.ERROR_MESSAGE);
	}
	catch(IOException e)
	{
		everythingIsFineSoFar = false;
		/*with this exception we cannot continue*/					
		messageToBeDisplayedRaw = "Unable to connect to host: " + IPAddress + " port " + portnum + ". Please check your connection";								       
		errorDialogTitle = "LAN/IP Connect Failure";											
		
		JOptionPane.showMessageDialog(parentDialog,
									  messageToBeDisplayedRaw,
									  errorDialogTitle,
									  JOptionPane.ERROR_MESSAGE);
	}
	
	if(everythingIsFineSoFar)
	{
		try
		{		
			receiveDataStreamSocket.setSoTimeout(3000);
		}
		catch(SocketException e)
		{
			everythingIsFineSoFar = false;
			/*with this exception we cannot continue*/					
			errorDialogTitle = "Timeout Failure";
			messageToBeDisplayedRaw ="Unable to set proper timeout value for the socket. " +
				"Expect the software to not behave properly.";
			
			JOptionPane.showMessageDialog(parentDialog,
										  messageToBeDisplayedRaw,
										  errorDialogTitle,
										  JOptionPane.ERROR_MESSAGE);
		}
	}
	
	return everythingIsFineSoFar;
}




/**
 * Closes the socket before its buffered stream, so the stream's close-time flush goes to a closed
 * socket and its exception is ignored; sendBinaryFile flushes the last chunk itself for that
 * reason. A NullPointerException when sendConnect never ran is ignored too.
 */
private static void sendCloseConnection()
{
	//this function will attempt to close all of the class connections but will not care (ignore errors) if any of them do not perform as expected
	
	try
	{sendDataStreamSocket.close();}catch(Exception e)
	{}
	
	try
	{sentOutputStream.close();}catch(Exception e)
	{}
}

/**
 * Closes the receive socket and its buffered stream, ignoring any exception, including the
 * NullPointerException when receiveConnect never ran.
 */
private static void receiveCloseConnection()
{
	//this function will attempt to close all of the class connections but will not care (ignore errors) if any of them do not perform as expected
	
	try
	{receiveDataStreamSocket.close();}catch(Exception e)
	{}
	
	try
	{receivedInputStream.close();}catch(Exception e)
	{}
}



/**
 * Writes the first length bytes of the array to the buffered socket stream and flushes only when
 * asked; any exception, including a null stream, becomes false so the caller can set its -2 error.
 */
private static boolean sendDataLan(byte messageToBeSent[], int length,	boolean flush)
{
	try
	{
		
		sentOutputStream.write(messageToBeSent, 0, length);
	
		if(flush)
		{
			sentOutputStream.flush();
		}
		
		return true;
	}
	catch(Exception e)
	{
		return false;
	}
}

/**
 * Only UsbNoHandleException becomes false here; any other exception from UsbWrite reaches the
 * caller.
 */
private static boolean sendDataUsb(byte messageToBeSent[], int length)
{
	try
	{
		USB.UsbWrite(2,length, messageToBeSent);
		return true;
	}
	catch(UsbNoHandleException e)
	{
		return false;
	}
}



/**
* Checks whether the VelnoTor selected in the Setup Tree has a high-speed LAN or USB connection.
* @return true if it has one, false otherwise
*/
private static boolean velnoTorHasHighSpeed()
{
	String messageToBeDisplayedRaw = "";
	String errorDialogTitle = "";
		
	// startsWith accepts any ID beginning with COM500, such as COM5003; the other four pass only
	// when the whole ID equals the literal, since those patterns hold no regex metacharacters.
	if(SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode()).startsWith("COM500") ||
	   SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode()).matches("COM1100") ||
	   SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode()).matches("COM1200") ||
	   SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode()).matches("COM1400") ||
	   SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode()).matches("COM0001"))	
		{
			return true;
		}
	else
		{
			return false;
		}
}


/*the IP address held in registers 00-03 of the block, or null if a register query failed*/
private static String getIPAddress(String addressString, JDialog dialog)
{	
	String ipAddress = "";
			
	int returnValue = 0;
	
	if(returnValue >= 0)
	{	
		returnValue = queryRegister(addressString,"00",dialog);
		// Each register holds one octet as two hex digits parsed in base 16, e.g. "C0", "A8", "00"
		// and "0A" give 192.168.0.10. A failed query sets ipAddress to null and makes returnValue
		// negative, so the remaining queries are skipped and null is returned.
		ipAddress = (returnValue >= 0) ? "" + Integer.parseInt(regValueHex,16) : null;
	}
	
	if(returnValue >= 0)
	{	
		returnValue = queryRegister(addressString,"01",dialog);
		ipAddress = (returnValue >= 0) ? ipAddress + "." +Integer.parseInt(regValueHex,16) : null;
	}
	
	if(returnValue >= 0)
	{
		returnValue = queryRegister(addressString,"02",dialog);
		ipAddress = (returnValue >= 0) ? ipAddress + "." + Integer.parseInt(regValueHex,16) : null;
	}
			
	if(returnValue >= 0)
	{
		returnValue = queryRegister(addressString,"03",dialog);
		ipAddress = (returnValue >= 0) ? ipAddress + "." + Integer.parseInt(regValueHex,16) : null;
	}	
	
	return ipAddress;
}

private static int queryRegister(String addressString, String regString, JDialog dialog)
{
	int returnValue = 0;
		 
	String commandString = "@" + addressString + "GRG" + regString;
	
	String errorDialogTitle = "";
	String messageToBeDisplayedRaw = "";
	
	try
	{
		String responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
		if(responseFromBlock.equalsIgnoreCase("Timeout") )
		{
			
			returnValue = -2;
			errorDialogTitle = "Query Timeout";
			messageToBeDisplayedRaw = "A register query resulted in a timeout.";			
		}
		else
		{
			regValueHex = responseFromBlock.substring(6,8);
		}
	}
	
	
	catch(Exception e)
	{
		returnValue = -1;
		MiscUsefulMethods.handleException(e,dialog);			
	}
	
	
	
	
	// A timeout gets its error box here and is folded into -1, so callers only ever see 0 or -1.
	if(returnValue == -2)
	{
		returnValue = -1;
		JOptionPane.showMessageDialog(dialog,messageToBeDisplayedRaw,errorDialogTitle,JOptionPane.ERROR_MESSAGE);
	}
	
	return returnValue;
}





}
