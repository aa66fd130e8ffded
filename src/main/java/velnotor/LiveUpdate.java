package velnotor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * All members are static. The download error dialog and its controls are built once and kept. The
 * MCS chooser is rebuilt on each use and hands its result out through userChosenMcsFile.
 */
class LiveUpdate
{
	private static JDialog jDialog = null;
	private static JDialog jDialogChooseMcsFile = null;
	private static JComboBox mcsFileComboBox;
	private static JCheckBox jCheckBox;
	private static JButton okButton;
	/** The variable userChosenMcsFile will be used to hold the name of the MCS file
	  * that the user picks as the one to be programmed into the block.
	  */
	private static String userChosenMcsFile;

	// Used to set the font to our desired size.
	private static final Font fontToUse = new Font("Dialog", Font.PLAIN, 12);
	// The size of the screen is required in order for our dialog boxes
	// to be displayed in the center of the screen.
	private static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();
	private static final String newLine = System.getProperty("line.separator");
	
	/**
	 * Compares the latest firmware information for the available VelnoTor modules
	 * with the firmware installed in the modules of the current setup and, if the user
	 * agrees, downloads and programs the newer firmware.
	 */
	public static void investigateSetupAndUpdateFirmware()
	{
		// status drives the rest of the method. 1 keeps going. 0 stops without a closing dialog.
		// -1 stops and shows an error dialog. -3 stops and shows the cancel dialog. Once it is 0
		// or less, no later block in the list is processed.
		int status = 1;
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";
		// comBlocksToBeUpdated will hold, for each block that needs to be updated, the file name
		// of the zip file, the address of the block in the setup, its number of sectors, its
		// sector size, its descriptive name, its block ID and its option
		Vector comBlocksToBeUpdated = new Vector(0,1);
		// Used to read the COM block parameters - mostly used to get the
		// number of sectors and the sector sizes.
		VelnoTorParameters velnoTorParameters = null;

		if ((SetupInformation.getNoOfBlocksInCurrentSetup() <= 0) ||
		    (MainFrame.getLatestFirmwareRevInfo() == null))
		{
			// Either no blocks are present in the setup or the information about the latest
			// firmware revisions was not available yet.  There is really nothing that we can do.
			status = 0;
		}
		else
		{
			// Run through all of the ComBlocks in the setup
			for (int i = 0; i < SetupInformation.getNoOfBlocksInCurrentSetup(); i++)
			{
				// For each one of the ComBlocks check whether or not a firmware upgrade is in order.
				for (int j = 0; j < MainFrame.getLatestFirmwareRevInfo().length; j++)
				{
					// The block ID has to match and the website version has to be an update
					// of the installed one
					if (SetupInformation.getBlockID(i+1).equalsIgnoreCase(MainFrame.getLatestFirmwareRevInfo()[j][0]) &&
						compareVersions(MainFrame.getLatestFirmwareRevInfo()[j][1],
									    MainFrame.getLatestFirmwareRevInfo()[j][2],
									    SetupInformation.getOption(i+1),
									    SetupInformation.getRevison(i+1)))
					{
						// There is a newer firmware version for this option revision
						velnoTorParameters = ImportantConstants.getVelnoTorParameters(SetupInformation.getBlockID(i+1) + SetupInformation.getOption(i+1));
						// Later steps read this row only by index, so the column order here must
						// stay in step with those reads.
						comBlocksToBeUpdated.add(new String[] {MainFrame.getLatestFirmwareRevInfo()[j][3],					// Newest firmware file name
															   Integer.toString(i + 1),									// COM address starting with one.
															   Integer.toString(velnoTorParameters.noOfSectors),			// Number of memory sectors
															   Integer.toString(velnoTorParameters.velnoTorPlatform.sectorSize),		// Sector size in bytes
															   velnoTorParameters.velnoTorDescriptiveName,				// Name of the Combock
															   SetupInformation.getBlockID(i+1),						// Block ID for confirming the validity of the mcs file
															   SetupInformation.getOption(i+1)});						// Block Option for confirming the validity of the mcs file
						// Since we found the one that we can use we can break out of this loop.
						j = MainFrame.getLatestFirmwareRevInfo().length;
					}
				}
			}
		}

		if (comBlocksToBeUpdated.size() > 0 && status > 0)
		{
			errorDialogTitle = "Updates Available";
			if (comBlocksToBeUpdated.size() == 1)
			{
				// There is only one VelnoTor that needs to be updated
				messageToBeDisplayedRaw = MiscUsefulMethods.putInLineBreaks("A firmware update is available for the following VelnoTor:", 43) + newLine;
				messageToBeDisplayedRaw = messageToBeDisplayedRaw + new StringBuffer().append(((String[])comBlocksToBeUpdated.get(0))[4]).append(newLine);
				messageToBeDisplayedRaw = messageToBeDisplayedRaw + MiscUsefulMethods.putInLineBreaks("Would you like to upgrade the firmware?", 43);
				// Bring up the message dialog informing the user about the update.
				MultiPurposeDialog.createMultiPurposeDialog(true,
														    errorDialogTitle, 
														    messageToBeDisplayedRaw,
														    true, 
														    new String[] {"Yes", "No"},
														    true,
														    MultiPurposeDialog.QUESTION_ICON,
														    false,
														    0,
														    0,
														    MainFrame.mainFrame);
				// Any answer other than Yes, including closing the dialog, stops before anything
				// is downloaded.
				if (MultiPurposeDialog.yesOptionWasChosen() == false)
				{
					// The user chose 'No' option --> abort operation
					status = 0;
				}
			}
			else if (comBlocksToBeUpdated.size() > 1)
			{
				// There are several ComBlocks that need to be updated
				messageToBeDisplayedRaw = MiscUsefulMethods.putInLineBreaks("Firmware updates are available for the following ComBlocks:", 43) + newLine;
				for (int i = 0; i < comBlocksToBeUpdated.size(); i++)
				{
					messageToBeDisplayedRaw = messageToBeDisplayedRaw + new StringBuffer().append(((String[])comBlocksToBeUpdated.get(i))[4]).append(newLine);
				}
				messageToBeDisplayedRaw = messageToBeDisplayedRaw + MiscUsefulMethods.putInLineBreaks("Would you like to upgrade the firmwares?", 43);
				// Bring up the message dialog informing the user about the update.
				MultiPurposeDialog.createMultiPurposeDialog(true,
														    errorDialogTitle, 
														    messageToBeDisplayedRaw,
														    true, 
														    new String[] {"Yes", "No"},
														    true,
														    MultiPurposeDialog.QUESTION_ICON,
														    false,
														    0,
														    0,
														    MainFrame.mainFrame);
				if (MultiPurposeDialog.yesOptionWasChosen() == false)
				{
					// The user chose 'No' option --> abort operation
					status = 0;
				}
			}
		}

		// Vector fileToBeDeleted will contain the names of the files that will have
		// to be deleted at the end of the firmware programming operation
		Vector fileToBeDeleted = new Vector(0,1);
		for (int i = 0; (i < comBlocksToBeUpdated.size()) && (status > 0); i++)
		{
			// A zip that already exists is used as is and is not queued in fileToBeDeleted. Only
			// downloaded zips are removed at the end.
			if (new File(((String[])comBlocksToBeUpdated.get(i))[0]).isFile() == false)
			{
				// The zip file does not exist yet. It needs to be downloaded from the internet.
				if (ZipFileUtilities.downloadZipFileFromInternet("http://www.vendor-downloads.example/download/" + ((String[])comBlocksToBeUpdated.get(i))[0],
																 ((String[])comBlocksToBeUpdated.get(i))[0]) == true)
				{
					// The latest firmware has been downloaded from the internet. We need to save the
					// name of the downloaded file so that we can delete it later on.
					fileToBeDeleted.add(((String[])comBlocksToBeUpdated.get(i))[0]);
				}
				else
				{
					// The download operation has failed.
					status = 0;
				}
			}
			// At this point in the routine the zip file must exist. It can have existed by default
			// or it just had been downloaded from the internet as the latest firmware
			String[] zipFileNames = null;
			// Now it is time to unzip the zip files and for that purpose find out the name of the
			// files included in the unzipped file.
			if (status > 0)
			{
				// Every unzipped file is queued for deletion, including the ones the user does not
				// pick.
				zipFileNames = ZipFileUtilities.unzipZipFile(((String[])comBlocksToBeUpdated.get(i))[0]);
				if (zipFileNames == null)
				{
					// Something went wrong while unzipping the file
					status = 0;
				}
				else
				{
					// Save the names of the unzipped files so that
					// they will be deleted later on.
					for (int j = 0; j < zipFileNames.length; j++)
					{
						fileToBeDeleted.add(zipFileNames[j]);
					}
				}
			}

			String chosenMcsFile = "";
			// Let the user pick the configuration file to be used
			if (status > 0)
			{
				chosenMcsFile = letUserPickCorrectMcsFile(zipFileNames,
														  ((String[])comBlocksToBeUpdated.get(i))[5],
														  ((String[])comBlocksToBeUpdated.get(i))[6]);
				// letUserPickCorrectMcsFile returns "Cancel" both for its Cancel button and for
				// closing its window.
				if (chosenMcsFile.equals("Cancel"))
				{
					// The user aborted the operation by pressing on 'Cancel'
					status = -3;
					messageToBeDisplayedRaw = "Configuration file update cancelled ";
					errorDialogTitle = "Operation Cancelled";
				}
			}
			if (status > 0)
			{
				if (ConfigurationFileUpdate.loadFileAndValidate(chosenMcsFile) == false)
				{
					// The configuration file has not opened successfully
					status = 0;
				}
				// Program the flash memory with the configuration file in its memory, only if it loaded and validated
				boolean memoryProgrammed = status > 0 && ConfigurationFileUpdate.programMemory(Integer.parseInt(((String[])comBlocksToBeUpdated.get(i))[1]),
																				  Integer.parseInt(((String[])comBlocksToBeUpdated.get(i))[2]),
																				  0,
																				  Integer.parseInt(((String[])comBlocksToBeUpdated.get(i))[3]),
																				  5000);
				// Block ID of the VelnoTor being updated
				boolean isCom1300 = ((String[])comBlocksToBeUpdated.get(i))[5].matches("COM1300");
				// Only blocks other than COM1300 are queried afterwards to record their new option
				// and revision.
				if (memoryProgrammed && !isCom1300)
				{
					// The configuration has completed successfully. Get the new block option/revision and
					// update everything accordingly.
					try	
					{	
						ComPortAndLAN.connect();
						// Send the post-programming commands to the VelnoTor
						ComPortAndLAN.sendData("@000SAC" + MiscUsefulMethods.zeroPadNumber(((String[])comBlocksToBeUpdated.get(i))[1], 3));
						ComPortAndLAN.sendData("@111MFW9");
						// Get the identification information from the block
						String responseFromBlock = ComPortAndLAN.sendAndReceive("@" + MiscUsefulMethods.zeroPadNumber(((String[])comBlocksToBeUpdated.get(i))[1], 3) + "GMI",
																				ComPortAndLAN.REGISTER_QUERY);
						// sendAndReceive reports a timeout by returning the text "Timeout" rather
						// than by throwing.
						if (responseFromBlock.equalsIgnoreCase("Timeout"))
						{
							// A timeout occured while a response was expected.
							status = -1;
							errorDialogTitle = "No ComBlocks Found";
							messageToBeDisplayedRaw = "A VelnoTor did not respond properly to a query.";
						}
						else
						{
							// Save the latest option/revision information into the setup.
							if (responseFromBlock.length() >= 13 &&
								responseFromBlock.length() <= 15)
							{
								// The identification has completed successfully. Save the new
								// option and revision of the block.
								SetupInformation.setOption(Integer.parseInt(((String[])comBlocksToBeUpdated.get(i))[1]), 
														   responseFromBlock.substring(10, 11));
								SetupInformation.setRevison(Integer.parseInt(((String[])comBlocksToBeUpdated.get(i))[1]),
															responseFromBlock.substring(11, 12));
							}
							else
							{
								// The VelnoTor did not respond with proper identification information
								// therefore there must be a communications problem.
								status = -1;
								errorDialogTitle = "VelnoTor Identification Failure";
								messageToBeDisplayedRaw = "A VelnoTor is not responding with proper identification information.";
							}
						}
					}
					catch (Exception e)
					{
						status = 0;
						MiscUsefulMethods.handleException(e, MainFrame.mainFrame);
					}
					finally
					{
						ComPortAndLAN.closeConnections();
					}
				}
				else if (memoryProgrammed && isCom1300)
				{
					// The FPGA download completed successfully
					messageToBeDisplayedRaw = "Configuration file update successfully completed.\r\n" +
											  "Please remove and re-insert the card.";
					errorDialogTitle = "Successful FPGA download";
					// Display the message using the warning icon
					JOptionPane.showMessageDialog(MainFrame.mainFrame,	
												  messageToBeDisplayedRaw, 
												  errorDialogTitle, 
												  JOptionPane.WARNING_MESSAGE);
					// Setting status to 0 after a successful COM1300 download skips the summary
					// dialog. Any later blocks in the list are left unprocessed.
					status = 0;
				}
				else
				{
					// The configuration file could not be downloaded successfully
					status = 0;
				}
			}
		}

		// Delete all of the unnecessary files that has been downloaded and created at the
		// beginning of the firmware download operation
		if (fileToBeDeleted != null)
		{
			// Cleanup runs whatever the outcome, including cancel and failure, and always before
			// any closing dialog.
			if (fileToBeDeleted.isEmpty() == false)
			{
				// There are files to be deleted
				for (int j = 0; j < fileToBeDeleted.size(); j++)
				{
					ZipFileUtilities.deleteFile((String)fileToBeDeleted.get(j));
				}
			}
		}
		
		if (status == -3)
		{
			// The user aborted the operation by pressing on 'Cancel'
			MultiPurposeDialog.createMultiPurposeDialog(true,
													    errorDialogTitle, 
													    MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),
													    true, 
													    new String[] {"Ok"},
													    true,
													    MultiPurposeDialog.INFORMATION_ICON,
													    false,
													    0,
													    0,
													    MainFrame.mainFrame);
		}
		else if (status == -1)
		{
			// There has been a failure in the firmware programming
			MultiPurposeDialog.createMultiPurposeDialog(true,
													    errorDialogTitle, 
													    MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),
													    true, 
													    new String[] {"Ok"},
													    true,
													    MultiPurposeDialog.ERROR_ICON,
													    false,
													    0,
													    0,
													    MainFrame.mainFrame);
		}
		else if (status > 0)
		{
			// If no update was found, status is still 1 but the list is empty, so the method ends
			// without any dialog.
			if (comBlocksToBeUpdated != null)
			{
				// There haven't been any problems with the firmware programming
				if (comBlocksToBeUpdated.size() > 0)
				{
					// There are certain comBlocks that have been updated
					messageToBeDisplayedRaw = MiscUsefulMethods.putInLineBreaks("The firmware in the following modules were successfully updated:", 43) +
											  			   " New Versions will be effective on repowering the VelnoTor assembly" + newLine;
					// Reaching this point means every queued block went through, so all of them
					// are listed.
					for (int j = 0; j < comBlocksToBeUpdated.size(); j++)
					{
						messageToBeDisplayedRaw = messageToBeDisplayedRaw + new StringBuffer().append(((String[])comBlocksToBeUpdated.get(j))[4]).append(newLine);
					}
					// Display an information dialog at the end of the operation displaying all
					// of the information.
					errorDialogTitle = "Firmware Update Completed";
					MultiPurposeDialog.createMultiPurposeDialog(true,
															    errorDialogTitle, 
															    messageToBeDisplayedRaw,
															    true, 
															    new String[] {"Ok"},
															    true,
															    MultiPurposeDialog.INFORMATION_ICON,
															    false,
															    0,
															    0,
															    MainFrame.mainFrame);
				}
			}
		}
	}

	// This routine is used for error handling.  It will spit
	// up a dialog to inform the user why they failed to download
	// the update.  It will also contain a check box for enabling/
	// disabling the live update function.
//==========================================================================================
//	Class:			LiveUpdate		 
//	Function_name:	createAndShowDownloadErrorDialog
//	Parameters:		none
//	Purpose:		Create the modal JDialog window and block the program
// 					until the user clicks Ok or Cancel
//	Returns:		nothing; "Ok" stores the check box state in the user preferences
//==========================================================================================
	public static void createAndShowDownloadErrorDialog()
	{
		// The dialog is built on the first call only. HIDE_ON_CLOSE keeps it alive, so later calls
		// just reset the check box and show it again.
		if (jDialog == null)
		{
			jDialog = new JDialog(MainFrame.mainFrame, "Download Error", true);
			jDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			jDialog.getContentPane().setLayout(new BorderLayout());
	
			JPanel leftPanel = new JPanel(new BorderLayout());
			leftPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 0, 10));
			jDialog.getContentPane().add(leftPanel, BorderLayout.WEST);
	
			// The icon is loaded from pic/error.gif, relative to the working directory.
			Icon iconError = new ImageIcon(new StringBuffer().append("pic").append(File.separator).append("error.gif").toString());
			JLabel iconLabelError = new JLabel(iconError, JLabel.CENTER);
			leftPanel.add(iconLabelError, BorderLayout.NORTH);
	
			JPanel centerPanel = new JPanel();
			GridBagLayout gridbagCenterPanel = new GridBagLayout();
			centerPanel.setLayout(gridbagCenterPanel);
			centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 15));
			jDialog.getContentPane().add(centerPanel, BorderLayout.CENTER);
	
			// Got to be prepared to use the GridBagLayout
			GridBagConstraints cCenterPanel = new GridBagConstraints();
			cCenterPanel.gridx = 0;
			cCenterPanel.gridy = 0;
			cCenterPanel.gridwidth = 1;
			cCenterPanel.gridheight = 1;
			cCenterPanel.insets = new Insets(1, 5, 1, 1);
			cCenterPanel.anchor = GridBagConstraints.WEST;
			cCenterPanel.fill = GridBagConstraints.HORIZONTAL;
	
			// Tell the user that the download has failed
			JTextArea errorMessageArea = new JTextArea();
			errorMessageArea.setEditable(false);
			errorMessageArea.setFont(fontToUse);
			errorMessageArea.setBackground(java.awt.SystemColor.control);
			errorMessageArea.setText(MiscUsefulMethods.putInLineBreaks("Unable to download information about the latest firmware versions from the Internet." + newLine, 35));
			cCenterPanel.gridx = 0;
			cCenterPanel.gridy = 0;
			cCenterPanel.gridwidth = 5;
			cCenterPanel.gridheight = 2;
			gridbagCenterPanel.setConstraints(errorMessageArea, cCenterPanel);
			centerPanel.add(errorMessageArea);
	
			// Ask the user if they want to have the program try to upgrade their firmware
			JTextArea messageArea = new JTextArea();
			messageArea.setEditable(false);
			messageArea.setFont(fontToUse);
			messageArea.setBackground(java.awt.SystemColor.control);
			messageArea.setText(MiscUsefulMethods.putInLineBreaks("Always attempt to look for firmware updates upon startup.  ", 35));
			cCenterPanel.gridx = 0;
			cCenterPanel.gridy = 4;
			cCenterPanel.gridwidth = 5;
			cCenterPanel.gridheight = 2;
			gridbagCenterPanel.setConstraints(messageArea, cCenterPanel);
			centerPanel.add(messageArea);
	
			// The following is the checkbox that asks the user if they wish to keep live firmware updates enabled or disabled.
			jCheckBox = new JCheckBox();	
			// GridBagLayout gives the empty columns 5 and 6 no width. The check box therefore sits
			// right after the message text, which spans columns 0 to 4.
			cCenterPanel.gridx = 7;
			cCenterPanel.gridy = 4;
			cCenterPanel.gridwidth = 1;
			cCenterPanel.gridheight = 1;
			gridbagCenterPanel.setConstraints(jCheckBox, cCenterPanel);
			centerPanel.add(jCheckBox);
	
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	
			// Add the Ok button to the button panel
			okButton = new JButton("Ok");
			okButton.setPreferredSize(new Dimension(73, 28));
			okButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Only Ok stores the preference. Cancel or closing the window leaves it
						// unchanged.
						if (LiveUpdate.jCheckBox.isSelected())
							UserPreferences.setLiveFirmwareUpdateIsEnabled(true);
						else
							UserPreferences.setLiveFirmwareUpdateIsEnabled(false);
						LiveUpdate.jDialog.hide();
					}
				});
			buttonPanel.add(okButton);
			// Add the Cancel button to the button panel
			JButton cancelButton = new JButton("Cancel");
			cancelButton.setPreferredSize(new Dimension(73, 28));
			cancelButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						LiveUpdate.jDialog.hide();
					}
				});
			buttonPanel.add(cancelButton);
			// Now pack the dialog and center the dialog
			jDialog.pack();
			jDialog.setResizable(false);
			// This centers the dialog on the screen. For example, a 400 px wide dialog on a 1920
			// px screen gets x = 760.
			int x = (int) ((LiveUpdate.SCREEN_SIZE.getWidth() - jDialog.getWidth()) / 2);
			int y = (int) ((LiveUpdate.SCREEN_SIZE.getHeight() - jDialog.getHeight()) / 2);
			jDialog.setLocation(x, y);
		}
		// Now check the check box by default
		jCheckBox.setSelected(true);
		okButton.requestFocus();
		// The dialog is modal, so this call blocks until Ok or Cancel hides it.
		jDialog.show();

	}
	
	// Download a webpage
//==========================================================================================
//	Class:			LiveUpdate		 
//	Function_name:	downloadAWebPage
//	Parameters:		url - the location of the page we wish to download
//	Purpose:		Download a web page and put it in a char[].  This routine will be used to 
//					investigate the page for later use.
// 					
//	Returns:		char[], the char array of the page we want to read from.
//					null if we fail to properly download the internet page
//==========================================================================================
	public static char[] downloadAWebPage(String url)
	{
		char[] returnChar = null;
		
		try
		{
			// Get the length of the char buffer for downloading
			URL pageUrl = new URL(url);
			URLConnection connection = pageUrl.openConnection();
			connection.connect();
			// The content length counts bytes, not characters, and is -1 when the server sends
			// none.
			int noOfCharsToRead = connection.getContentLength();
			InputStream inputStream = connection.getInputStream();
			// Without a content length (e.g. chunked transfer) the page is read whole to learn its length
			if (noOfCharsToRead < 0)
			{
				byte[] page = inputStream.readAllBytes();
				noOfCharsToRead = page.length;
				inputStream = new ByteArrayInputStream(page);
			}
			// A content length of 0 yields an empty array, not null.
			returnChar = new char[noOfCharsToRead];
			// Actually download the internet page into returnChar; multibyte characters make
			// fewer characters than bytes, the rest of returnChar stays empty
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			// read may deliver fewer characters than requested. The loop keeps filling until the
			// buffer is full or the stream ends.
			for(int charsRead = 0, read; charsRead < noOfCharsToRead &&
					(read = bufferedReader.read(returnChar, charsRead, noOfCharsToRead - charsRead)) != -1;)
				charsRead += read;
		}
		catch (MalformedURLException e)
		{
			// On a bad URL or any I/O error, even mid-read, the method returns null, never a
			// partial page.
			e.printStackTrace();
			returnChar = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			returnChar = null;
		}
		
		return returnChar;
	}
	
	
	// Find potential MCS files
//==========================================================================================
//	Class:			LiveUpdate		 
//	Function_name:	findPotentialMcsFiles
//	Parameters:		char[] charArrayToInvestigate - the datafile downloaded from
//							the VelnoTor website to investigate.
//	Purpose:		Scan through the char array, looking for any instance of the string
//						"download/" which should tell us about all of the potential
//						MCS file names we will need to search through.
//	Returns:		String[][] - one row per potential MCS ZIP file, or null if none.
//						Each row has the following format:
//						[0] = VelnoTor ID, [1] = option, [2] = revision, [3] = file name
//==========================================================================================
	public static String[][] findPotentialMcsFiles(char[] charArrayToInvestigate)
	{
		String[] stringTheFileNameMustNotInclude =
			new String[]{"schematic", "matlab", "util", "diag"};
		Vector mcsZipFileNames = new Vector(0,1);
		String[][] returnStringArray = null;
		// searchACharArray reports no match with -1 in element 0, which the checks below rely on.
		int[] positions = MiscUsefulMethods.searchACharArray(charArrayToInvestigate, "download/", true);
		// No candidates at all if "download/" was not found
		String[] mcsFileCandidates = new String[positions[0] != -1 ? positions.length : 0];
		
		// Only collect candidates if "download/" was found at all
		if (positions[0] != -1)
		{
			for (int i = 0; i < positions.length; i++)
			{
				// up to 50 characters, fewer at the end of the page
				String candidate = "";
				// Each candidate is the 50 characters starting at "download/". A file name must
				// end within that window to be found.
				for (int j = positions[i]; j < 50 + positions[i] && j < charArrayToInvestigate.length; j++)
					candidate = candidate + charArrayToInvestigate[j];
				mcsFileCandidates[i] = candidate;
			}
		}
		// Now that all of the possible file candidates have been obtained
		// from the webpage, we will use some semantics to see if there
		// seems to be any MCS files inside.
		for (int i = 0; i < mcsFileCandidates.length; i++)
		{
			// Search the string for .zip
			if (MiscUsefulMethods.searchACharArray(mcsFileCandidates[i].toCharArray(), ".zip", true)[0] >= 0)
			{
				// Detected .zip file. Continue search for the other
				// strings.
				boolean stillAcandidate = true;
				for (int j = 0; j < stringTheFileNameMustNotInclude.length &&
								stillAcandidate == true; j++)
				{
					if (MiscUsefulMethods.searchACharArray(mcsFileCandidates[i].toCharArray(), stringTheFileNameMustNotInclude[j], true)[0] != -1)
						stillAcandidate = false;
				}
				if (stillAcandidate == true)
				{
					// Finally, we know that we have an MCS Zip file.
					// Trim out anything that isn't the file name itself.
					
					// Keep only the part from "com" up to and including ".zip"
					int startIndex = MiscUsefulMethods.searchACharArray(mcsFileCandidates[i].toCharArray(), "com", true)[0];		
					// Adding 4, the length of ".zip", puts the exclusive end index just past the
					// extension. For example, "download/com1440_90.zip\">" yields
					// "com1440_90.zip".
					int endIndex = MiscUsefulMethods.searchACharArray(mcsFileCandidates[i].toCharArray(), ".zip", true)[0] + 4;	
					if (startIndex >= 0 && endIndex >= 0)
						mcsZipFileNames.add(mcsFileCandidates[i].substring(startIndex, endIndex));	
				}
			}
		}
		if (mcsZipFileNames.isEmpty())
		{
			returnStringArray = null;
		}
		else
		{
			// Rows follow the order of the links on the page. Duplicate links give duplicate rows.
			returnStringArray = new String[mcsZipFileNames.size()][4];
			for (int i = 0; i < mcsZipFileNames.size(); i++)
			{
				// Store the file name and the ID, option and revision derived from it
				returnStringArray[i][3] = (String)mcsZipFileNames.get(i);
				String[] velnoTorIdOptionAndRevision = findOptionRevisionAndVelnoTorID(returnStringArray[i][3]);
				returnStringArray[i][0] = velnoTorIdOptionAndRevision[0];
				returnStringArray[i][1] = velnoTorIdOptionAndRevision[1];
				returnStringArray[i][2] = velnoTorIdOptionAndRevision[2];
			}
		}
		return returnStringArray;
	}
//	End findPotentialMcsFiles -----------------------------------------------
	
	//	Find Option Revision And Com Block ID    
//==========================================================================================
//	Class:			LiveUpdate		 
//	Function_name:	findOptionRevisionAndVelnoTorID
//	Parameters:		String fileName -- The file name representing a valid MCS file
//					Examples:
//						COM1440_90.zip
//						COM1200-1_122.zip
//	Purpose:		To find Option and Revision information for a file.
//	Returns:		String[] returnStringArray, consisting of the following items:
//						[0] = ID
//						[1] = Option
//						[2] = Revision
//==========================================================================================
	private static String[] findOptionRevisionAndVelnoTorID(String fileName)
	{
		// Worked example: "COM1200-1_5.zip" loses "COM" and the dash and becomes "12001_5.zip".
		// That gives ID "COM1200", remainder "1_5", option "1" and revision '5'. "COM1440_12.zip"
		// leaves "_12", so its option is empty and becomes "N/A".
		String[] returnStringArray = new String[3];
		// Eliminate all instances of the string "com" or 'com', we will put 'com' into the
		// result manually.
		String fileNameWithoutCom = MiscUsefulMethods.replaceIgnoreCase(fileName, "COM", "");
		// Eliminate all instances of the string "-"
		String fileNameWithoutDash = MiscUsefulMethods.replaceIgnoreCase(fileNameWithoutCom, "-", "");
		
		/* At this point, fileName will look like this:
		 *		12001_122.zip
		 *	OR	1440_90.zip
		 */ 

		// The first four characters are the ID
		String velnoTorID = "COM" + fileNameWithoutDash.substring(0,4);
		returnStringArray[0] = velnoTorID;

		// Get rid of the first four characters
		String fileNameWithoutTheNumber = fileNameWithoutDash.substring(4, fileNameWithoutDash.length());
		
		// Remove the .zip from the Filename that's left over.
		String fileNameWithoutDotZip = MiscUsefulMethods.replaceIgnoreCase(fileNameWithoutTheNumber, ".zip", "");

		// The portion after the underscore is the Revision
		int positionOfUnderscore = MiscUsefulMethods.searchACharArray(fileNameWithoutDotZip.toCharArray(), "_", false)[0];
		String revisionNumber = fileNameWithoutDotZip.substring(positionOfUnderscore + 1, fileNameWithoutDotZip.length());
		// The text after the underscore must be a plain integer. Anything else throws
		// NumberFormatException to the caller.
		int revisionInt = Integer.parseInt(revisionNumber);
		char revisionChar = ' ';
		// This will convert these numbers to their characters together with letters too
		if (revisionInt < 10)
			revisionChar = (char)(revisionInt + (int)('0'));
		else if (revisionInt < 36)
			revisionChar = (char)(revisionInt + (int)('A') - 10);
		// Revisions 0 to 9 become '0' to '9' and 10 to 35 become 'A' to 'Z'. This keeps their
		// numeric order under the char comparison in compareVersions, because digits sort below
		// capitals. A revision of 36 or more leaves a space, which sorts below every digit and so
		// never counts as newer. For example, "COM1440_12.zip" gives 'C' and "COM1440_90.zip"
		// gives ' '.
		returnStringArray[2] = "" + revisionChar;

		// The portion before the underscore is the option
		String option = fileNameWithoutDotZip.substring(0, positionOfUnderscore);
		// If the option is an empty string, set to "N/A"
		if (option.equals(""))
			option = "N/A";
		else if (option.length() > 1)
			// Make sure that option only contains one character.
			option = option.substring(0,1);
		// Only the first character of the option is kept. "N/A" marks a file with no option, and
		// compareVersions matches it against any installed option.
		returnStringArray[1] = option;

		return returnStringArray;
	}
//	End findOptionRevisionAndVelnoTorID -----------------------------------------------	


	// Compares the firmware version from the website with the firmware installed in
	// the block returning the true only if there is a legitimate update available.
//==========================================================================================
//	Class:			LiveUpdate		 
//	Function_name:	compareVersions
//	Parameters:		String websiteOption - The option of the latest firmware
//					String websiteRevision - The revision of the latest firmware
//					String setupOption - The option of the firmware installed in the block
//					String setupRevision - The revision of the firmware installed in the block
//	Purpose:		To compare the firmware version from the website with the firmware installed in
//							the block returning the true only if there is a legitimate update available
//	Returns:		Returns the true only if there is a legitimate update available
//	Note:			websiteRevision and setupRevision will be treated as characters denoting integers
//					from 0 to 9 and from A to Z
//==========================================================================================
	private static boolean compareVersions(String websiteOption, String websiteRevision, String setupOption, String setupRevision)
	{
		// Only the first character of each revision is compared, by char code, so both revision
		// strings must be non-empty. Equal revisions never count as an update.
		boolean returnVal = false;
		
		if (websiteOption.equalsIgnoreCase("N/A"))
		{
			// The option of the latest block on the website is N/A. Accept it if its revision
			// is higher than the installed one or the installed revision is beyond the ASCII range.
			if (websiteRevision.charAt(0) > setupRevision.charAt(0) || 
				setupRevision.charAt(0) > '\u007f')
			{
				// We are in the realm that we approve the block that we found on the website
				returnVal = true;
			}
		}
		else
		{
			// Now we know that websiteOption is not N/A. It has to match the option
			// of the block and its revision has to be higher.
			if (websiteOption.equalsIgnoreCase(setupOption))
			{
				// Only a higher revision on the website counts as an update
				if (websiteRevision.charAt(0) > setupRevision.charAt(0))
				{
					// Update again
					returnVal = true;
				}
			}
			else
			{
				// The block option that we found on the website is different than the currently
				// installed one --> no update.
				returnVal = false;
			}
		}
		
		return returnVal;
	}
	
	
	// Finds Most Likely Correct MCS File 
//==========================================================================================
//	Class:			LiveUpdate		 
//	Function_name:	findMostLikelyCorrectMcsFile
//	Parameters:		String[] listOfMcsFiles,
//					String velnoTorId -- what type of combolock we're talking about, such as COM1287
//								Note: this field must have no extra characters, such as dashes
//					String option -- what type of option we have, such as 5
//	Purpose:		To find the most likely correct MCS firmware file so that it can be
//							pre-selected in the combo box
//	Returns:		String -- the name of the "most likely correct" MCS File
//==========================================================================================
	private static String findMostLikelyCorrectMcsFile(String[] listOfMcsFiles,
														String velnoTorId,
														String option)
	{
		String mostLikelyCorrectMcsFile = "";
		
		// A single file is returned without checking its name.
		if (listOfMcsFiles.length == 1)
		{
			// There is only one member.
			mostLikelyCorrectMcsFile = listOfMcsFiles[0];
		}
		else
		{
			Vector candidateList = new Vector(0,1);
			for (int i = 0; i < listOfMcsFiles.length; i++)
				candidateList.add(listOfMcsFiles[i]);
			
			// First, dispose of any and all files without a COM included in the name....
			for (int i = 0; i < candidateList.size();)
			{
				// This filter can empty the list, in which case the method returns "".
				if (MiscUsefulMethods.searchACharArray(((String)candidateList.get(i)).toCharArray(), "com", true)[0] == -1)
					candidateList.remove(i);
				else
					i++;
			}

			// Next, dispose of the ZIP files
			for (int i = 0; i < candidateList.size() && candidateList.size() != 1;)
			{
				if (MiscUsefulMethods.searchACharArray(((String)candidateList.get(i)).toCharArray(), "zip", true)[0] != -1)
					candidateList.remove(i);
				else
					i++;
			}
			
			// Next, the option. It is taken as the eighth character of the name without dashes.
			// The names that all match it are kept; none are left if no name held COM.
			int i = candidateList.size() - 1;
			while (candidateList.size() > 1 && i >= 0)
			{
				// Get rid of any dashes in this line....
				String withoutDashes = MiscUsefulMethods.replaceIgnoreCase((String)candidateList.get(i), "-", "");
				String optionInFileName = withoutDashes.substring(7, 8);
				if (optionInFileName.equalsIgnoreCase(option))
					i--;
				else
				{
					candidateList.remove(i);
					i = candidateList.size() - 1;
				}
			}
			
			// An empty listOfMcsFiles also ends here and returns "".
			if (!candidateList.isEmpty())
				mostLikelyCorrectMcsFile = (String)candidateList.get(0);	
		}

		return mostLikelyCorrectMcsFile;
	}
//	End findMostLikelyCorrectMcsFile -----------------------------------------------	
	
//==========================================================================================
//	Class:			LiveUpdate		 
//	Function_name:	letUserPickCorrectMcsFile
//	Parameters:		String[] listOfMcsFiles -- the list of potential MCS files in the zip file
//					String velnoTorId -- what type of combolock we're talking about, such as COM1287
//								Note: this field must have no extra characters, such as dashes
//					String option -- what type of option we have, such as 5
//	Purpose:		To show the string array to the user, who can pick the file they wish to
//						download.  Setup a return value string that will contain the name of
//						the file they wish to download.
//	Returns:		String, the name of the file to be downloaded.  Will return
//						"Cancel" if the user cancelled
//==========================================================================================
	public static String letUserPickCorrectMcsFile(String[] listOfMcsFiles, String velnoTorId, String option)
	{
		// A fresh dialog is built on each call and disposed on close. Only userChosenMcsFile
		// carries the result out.
		jDialogChooseMcsFile = new JDialog(MainFrame.mainFrame, "Confirm Configuration File Update", true);
		jDialogChooseMcsFile.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 0, 10));
		jDialogChooseMcsFile.getContentPane().add(leftPanel, BorderLayout.WEST);

		JPanel centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 15));
		jDialogChooseMcsFile.getContentPane().add(centerPanel, BorderLayout.CENTER);

		JTextArea messageArea = new JTextArea();
		messageArea.setEditable(false);
		messageArea.setFont(fontToUse);
		messageArea.setBackground(java.awt.SystemColor.control);
		centerPanel.add(messageArea);
		if (listOfMcsFiles.length == 1)
		{
			messageArea.setText(MiscUsefulMethods.putInLineBreaks("Please confirm the download of the following file:", 30));
		}
		else
		{
			messageArea.setText(MiscUsefulMethods.putInLineBreaks("Please choose file to use:", 30));
		}
		mcsFileComboBox = new JComboBox(listOfMcsFiles);
		centerPanel.add(mcsFileComboBox);
		
		// Now figure out the most likely correct file name to use
		mcsFileComboBox.setSelectedItem(findMostLikelyCorrectMcsFile(listOfMcsFiles,
																	 velnoTorId,
																	 option));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jDialogChooseMcsFile.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		Icon iconInformation = new ImageIcon(new StringBuffer().append("pic").append(File.separator).append("information.gif").toString());
		JLabel iconLabelInformation = new JLabel(iconInformation, JLabel.CENTER);
		leftPanel.add(iconLabelInformation, BorderLayout.NORTH);

		JButton okButtonChooseMcsFile = new JButton("Ok");
		okButtonChooseMcsFile.setPreferredSize(new Dimension(73, 28));
		okButtonChooseMcsFile.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					userChosenMcsFile = mcsFileComboBox.getSelectedItem().toString();
					jDialogChooseMcsFile.dispose();
				}
			});
		buttonPanel.add(okButtonChooseMcsFile);

		JButton cancelButtonChooseMcsFile = new JButton("Cancel");
		cancelButtonChooseMcsFile.setPreferredSize(new Dimension(73, 28));
		cancelButtonChooseMcsFile.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					userChosenMcsFile = "Cancel";
					jDialogChooseMcsFile.dispose();
				}
			});
		buttonPanel.add(cancelButtonChooseMcsFile);

		jDialogChooseMcsFile.pack();
		jDialogChooseMcsFile.setResizable(false);
		int x = (int) ((LiveUpdate.SCREEN_SIZE.getWidth() - jDialogChooseMcsFile.getWidth()) / 2);
		int y = (int) ((LiveUpdate.SCREEN_SIZE.getHeight() - jDialogChooseMcsFile.getHeight()) / 2);
		jDialogChooseMcsFile.setLocation(x, y);
		okButtonChooseMcsFile.requestFocus();
		// Closing the window without pressing a button counts as cancelling
		userChosenMcsFile = "Cancel";
		// The dialog is modal, so show() blocks. The return below sees the value set by a button,
		// or the preset "Cancel".
		jDialogChooseMcsFile.show();

		return userChosenMcsFile;
	}
//	End letUserPickCorrectMcsFile -----------------------------------------------	


}
