/*
 * Reads an Intel HEX style .mcs file into memory, checks every record's checksum, then erases and
 * rewrites a range of device memory sectors over the ComPortAndLAN connection and verifies each
 * sector against a checksum the device reports. The calls must run in order: showFileBrowser picks
 * the path, loadFileAndValidate fills the shared fileTextArray, and programMemory uses it.
 * programMemory allocates sectorData and resets the address bases. programSector then replays
 * every file line through intelHexDecode, which writes hex characters into sectorData before they
 * are sent in packets. Progress, errors and cancellation all go through MultiPurposeDialog.
 */
package velnotor;

import pritano.PritanoBadParameterException;
import pritano.PritanoGetHandleException;
import pritano.PritanoNoHandleException;
import pritano.UnknownPritanoErrorException;

import comport.ComPortIOException;
import comport.NoComPortConnectedException;
import comport.NoComPortsAvailableException;
import comport.NotConnectedToSelectedComPortException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

import lan.TCPIPException;
import lan.TCPIPIOException;
import lan.TCPIPNotConnectedException;

import talvefen.TalvefenBadParameterException;
import talvefen.TalvefenGetHandleException;
import talvefen.TalvefenNoHandleException;
import talvefen.UnknownTalvefenErrorException;

import usb.UnknownUsbErrorException;
import usb.UsbBadParameterException;
import usb.UsbGetHandleException;
import usb.UsbNoHandleException;

/*
Static methods for loading an mcs configuration file and programming it into the VelnoTor's memory
sector by sector.
*/
class ConfigurationFileUpdate
{
	/**
	 * Created on the first showFileBrowser call and reused, so later calls keep its filters and
	 * state.
	 */
	private static FileChooser fileChooser;
	/**
	 * One entry per line of the last loaded file. programSector decodes all of them again for
	 * every sector.
	 */
	private static String[] fileTextArray;
	/**
	 * Holds one sector as hex text, two characters per byte. It is sized sectorSize*2 in
	 * programMemory and refilled for each sector.
	 */
	private static char[] sectorData;
	private static File fileToWriteMcsFile;
	/**
	 * Opened by runTestModeAndWriteToAFile and closed when its worker finishes.
	 */
	private static FileWriter fileWriter;
	private static final boolean testModeWriteToFile = false;
	/**
	 * Upper 16 bits of the address, set by type 4 records. It is multiplied by 65536 when data
	 * addresses are built, and it carries across lines until the next type 4 record.
	 */
	private static int linearBaseAddress;
	/**
	 * Set by type 2 records and already shifted left by 4, so it is added to data addresses as a
	 * byte offset.
	 */
	private static int extendedSegmentAddress;



	//A test procedure for analyzing what data the program tries to flash to memory when it looks like the program memory update
	//functionality is not working properly.
	public static void runTestModeAndWriteToAFile(String fileNameIncludingFullPath)
	{
		// Closes a writer left over from an earlier run. On the first call fileWriter is null, and
		// the resulting NullPointerException is ignored.
		try{fileWriter.close();}catch(NullPointerException e){}catch(Exception e){e.printStackTrace();}

		// If the writer cannot be opened, the failure is only printed and the run still goes
		// ahead.
		try{fileWriter = new FileWriter(new File(fileNameIncludingFullPath));}catch(Exception e){e.printStackTrace();}

		// construct does the file and device work away from the Swing event thread. finished runs
		// afterwards and reads construct's result with get().
		SwingWorker swingWorker = new SwingWorker()
		{
			public Object construct()
			{
				JTextField jTextField = new JTextField();
				// The chosen path passes through a throwaway text field. If the user cancels, the
				// text stays empty and loadFileAndValidate then fails its isFile check.
				ConfigurationFileUpdate.showFileBrowser(jTextField);
				//The memory is programmed only with a chosen file that loaded and validated
				if(ConfigurationFileUpdate.loadFileAndValidate(jTextField.getText()) && ConfigurationFileUpdate.programMemory(0, 4, 0, 65536, 10000))
					{return "";}
				// A null result means loading, validation or programming failed. The && in the
				// condition means programMemory never runs unless validation passed. Its arguments
				// program sectors 1 to 4 of 65536 bytes at device address 0, with a 10000 ms wait.
				return null;
			}
			public void finished()
			{
				// The writer is closed on both success and failure.
				try{fileWriter.close();}catch(Exception e){e.printStackTrace();}

				// Only the empty string from a successful construct reaches this success dialog.
				// Failures have already shown their own dialogs.
				if(get() != null)
					{MultiPurposeDialog.createMultiPurposeDialog(true,"Operation Completed",MiscUsefulMethods.putInLineBreaks("Configuration file update successfully completed.", 40),true,new String[]{"Ok"},true,MultiPurposeDialog.INFORMATION_ICON,false,0,0,MainFrame.mainFrame);}

			}
		};
		swingWorker.start();
	}



	/**
	 * The path is written into the text field only when the user approves a file. Otherwise the
	 * field keeps its old text.
	 */
	public static void showFileBrowser(JTextField jTextField)
	{
		if(fileChooser == null) {fileChooser = new FileChooser(new String[] {"mcs"}, new String[] {"Configuration files"}, "Select");}
		fileChooser.setCurrentDirectory(new File(UserPreferences.getConfigurationFileChooserDefaultDir()));
		int fileChooserReturnValue = fileChooser.showOpenDialog(MainFrame.mainFrame);

		if (fileChooserReturnValue == JFileChooser.APPROVE_OPTION)
			{jTextField.setText(fileChooser.getSelectedFile().getAbsolutePath());}
	}




	//Loads a file and does necessary error handling. If there was an error loading the file to the memory, an error will be shown.
	public static boolean loadFileAndValidate(String fileNameIncludingFullPath)
	{
		// Every step below checks status > 0, so after the first failure the later steps are
		// skipped. Only that first failure's title and message reach the single error dialog at
		// the end.
		MultiPurposeDialog.createMultiPurposeDialog(false, "Reading File", "Reading configuration file...",true,null,true,MultiPurposeDialog.HOURGLASS_ICON,false,0,0,MainFrame.mainFrame);

		int status;
		status = 1;
		String messageToBeDisplayedRaw;
		messageToBeDisplayedRaw = "";
		String errorDialogTitle;
		errorDialogTitle = "";

		if(status > 0)
		{
			// A missing path or a directory fails here. On success the path is saved as the
			// chooser's default location.
			if(new File(fileNameIncludingFullPath).isFile() == false)
			{
				status = -1;
				errorDialogTitle = "File Load Error";
				messageToBeDisplayedRaw = "Unable to load the specified file. Please make sure the file path and name are correct.";
			}
			else
			{
				UserPreferences.setConfigurationFileChooserDefaultDir(fileNameIncludingFullPath);
			}
		}

		BufferedReader inFile;
		inFile = null;
		if(status > 0)
		{
			// If opening fails, inFile is still null, so the close attempt throws and that
			// exception is swallowed.
			try {inFile = new BufferedReader(new FileReader(fileNameIncludingFullPath));}
			catch(FileNotFoundException e)	{status = -1; errorDialogTitle = "File Not Found"; messageToBeDisplayedRaw = "Unable to find the specified file. Please make sure the path and file names are spelled correctly.";try{inFile.close();}catch(Exception e1){}}
		}

		int fileTextArrayLength;
		fileTextArrayLength = 0;
		// This loop runs once and exists only to give break a target when a read error occurs.
		forLoop0:
		for(int mark0 = 0; mark0 < 1; mark0++)
		{
			if(status > 0)
			{
				int readChar;
				readChar = 0;
				int lastChar;
				lastChar = '\n';
				try
				{
					// Counts '\n' characters to size the line array. "a\nb" has one break and ends
					// with 'b', so it counts 2 rows. "a\nb\n" also counts 2. An empty file keeps
					// lastChar at '\n' and counts 0.
					while((readChar = inFile.read()) != -1) {if(readChar == '\n') {fileTextArrayLength++;} lastChar = readChar;}
					//A last line without a trailing line break is also a row
					if(lastChar != '\n') {fileTextArrayLength++;}
				}
				catch(IOException e)	{status = -1; errorDialogTitle = "File Read Error"; messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted."; try{inFile.close();}catch(Exception e1){}; break forLoop0;}
				finally {try{inFile.close();}catch(Exception e){};}
			}
		}


		// The first reader was used up and closed by the counting pass, so the file is opened
		// again to read its lines.
		inFile = null;
		if(status > 0)
		{
			try {inFile = new BufferedReader(new FileReader(fileNameIncludingFullPath));}
			catch(FileNotFoundException e)	{status = -1; errorDialogTitle = "File Not Found"; messageToBeDisplayedRaw = "Unable to find the specified file. Please make sure the path and file names are spelled correctly.";try{inFile.close();}catch(Exception e1){}}
		}


		forLoop0:
		for(int mark0 = 0; mark0 < 1; mark0++)
		{
			if(status > 0)
			{
				// readLine treats "\r\n" as one terminator, so files with CRLF endings match the
				// '\n' count and store their lines without '\r'.
				fileTextArray = new String[fileTextArrayLength];
				String line;
				line = "";
				try
				{
					int rowCounter;
					rowCounter = 0;
					while((line = inFile.readLine()) != null && status > 0)
						{fileTextArray[rowCounter] = line; rowCounter++;}
				}
				catch(IOException e)	{status = -1; errorDialogTitle = "File Read Error"; messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted."; try{inFile.close();}catch(Exception e1){}; break forLoop0;}
				finally {try{inFile.close();}catch(Exception e){};}
			}
		}


	    MultiPurposeDialog.createMultiPurposeDialog(false, "Validating File", "Validating configuration file...",true,null,true,MultiPurposeDialog.HOURGLASS_ICON,false,0,0,MainFrame.mainFrame);

		// cksum is never reset between lines. Each valid record adds a multiple of 256, so the
		// running total stays divisible by 256 and the per-line check still works.
		int cksum;
		cksum = 0;
		int recordLength;
		recordLength = 0;

		if(status > 0)
		{
			forLoop1:
			for (int i = 0; i < fileTextArray.length && status > 0; i++)
			{
				// Every line must start with ':'. An empty line fails this test. An empty file has
				// no lines, so it passes validation.
				if(!fileTextArray[i].startsWith(":"))
				{
					status = -1;
					messageToBeDisplayedRaw = "The specified file does not appear to be a valid mcs file.";
					errorDialogTitle = "Invalid mcs File";
					break forLoop1;
				}

				try
				{
					// The loop sums recordLength+5 bytes: the length byte, two address bytes, the
					// type byte, the data bytes and the checksum byte. For ":00000001FF" the bytes
					// are 00,00,00,01,FF, which sum to 256, and 256 % 256 is 0. A line too short
					// for its length throws and is reported as corrupted.
					recordLength = (ahtoi(fileTextArray[i].charAt(1))*16+ahtoi(fileTextArray[i].charAt(2)));
					int j;
					for (j = 1; j <= (2*(recordLength+5)); j+=2)
						{cksum+=ahtoi(fileTextArray[i].charAt(j))*16 + ahtoi(fileTextArray[i].charAt(j+1));}
				}
				catch(StringIndexOutOfBoundsException e)
				{
					status = -1;
					messageToBeDisplayedRaw = "The specified file appears to be corrupted.";
					errorDialogTitle = "Checksum Error";
					break forLoop1;
				}

				if(cksum%256 != 0)
				{
					status = -1;
					messageToBeDisplayedRaw = "The specified file appears to be corrupted.";
					errorDialogTitle = "Checksum Error";
					break forLoop1;
				}
			}
		}

		if(status == -1)
			{MultiPurposeDialog.createMultiPurposeDialog(true,errorDialogTitle,MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),true,new String[]{"Ok"},true,MultiPurposeDialog.ERROR_ICON,false,0,0,MainFrame.mainFrame);}

		if(status > 0)
			{return true;}
		else
			{return false;}
	}//End loadFileAndValidate method.





	/**
	 * Erases sectors sectorsOffset+1 to sectorsOffset+noOfSectors, then programs and verifies each
	 * one, then sends a reset and waits fpgaConfigDelay ms. Status stays 1 on success. It becomes
	 * -1 on a device error, -3 on cancel during the erase, and 0 on an exception, which
	 * handleException has already reported. The method returns true only for a positive status.
	 */
	public static boolean programMemory(int velnoTorAddress, int noOfSectors, int sectorsOffset, int sectorSize, int fpgaConfigDelay)
	{
		int status;
		status = 1;
		int lastSector;
		lastSector = sectorsOffset + noOfSectors;

		String messageToBeDisplayedRaw;
		messageToBeDisplayedRaw = "";
		String errorDialogTitle;
		errorDialogTitle = "";
		int sectorNumber;
		sectorNumber = 0;
		String commandString;
		commandString = "";
		String responseFromBlock;
		responseFromBlock = "";

		sectorNumber = sectorsOffset+1;
		sectorData = new char[sectorSize*2];
		// Both address bases are cleared so a new run does not start with bases left from the
		// previous file.
		extendedSegmentAddress = 0;
		linearBaseAddress = 0;

		try
		{
			// Connecting inside the try means the finally block closes the connection after any
			// exception, including a failed connect.
			ComPortAndLAN.connect();


			MultiPurposeDialog.createMultiPurposeDialog(false, "File Sector Erase", "Erasing memory file sector "+sectorNumber+" of "+lastSector+".",true,null,true,MultiPurposeDialog.HOURGLASS_ICON,false,0, 0, MainFrame.mainFrame);

			while(sectorNumber <= lastSector && status > 0)
			{
				String sectorString = MiscUsefulMethods.zeroPadNumber(sectorNumber, 3);
				// Address 0 and sector 1 give "@000EFS001". A response shorter than six characters
				// makes substring throw, which the outer catch turns into status 0.
				commandString = "@"+MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3)+"EFS"+sectorString;
				responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.ERASE_FILE_SECTOR);

				if(responseFromBlock.substring(0,6).equals("999ACK") == false)
				{
					status = -1;
					errorDialogTitle = "Memory Sector Erase Failure"; messageToBeDisplayedRaw = "An error occurred while trying to erase sector "+sectorNumber+". Memory programming failed.";
				}
				else
				{
					sectorNumber++;
					// Math.min stops the message from showing lastSector+1 after the final sector
					// is erased.
					MultiPurposeDialog.setMessage("Erasing memory file sector "+Math.min(sectorNumber, lastSector)+" of "+lastSector+".");
				}

				// Cancellation is checked only in the erase loop. The programming loop has no
				// check.
				if(MultiPurposeDialog.isCanceled() == true)
					{status = -3;}
			}

			sectorNumber = sectorsOffset+1;
			// The progress maximum is the packet count per sector: for 65536 bytes, 2*65536/256 =
			// 512.
			MultiPurposeDialog.createMultiPurposeDialog(false, "Programming Memory", "Programming sector "+sectorNumber+" of "+lastSector+".",true,null,true,MultiPurposeDialog.INFORMATION_ICON,true,0, 2*sectorSize/256,MainFrame.mainFrame);


			while(sectorNumber <= lastSector && status > 0)
			{
				MultiPurposeDialog.setMessage("Programming sector "+sectorNumber+" of "+lastSector+".");
				MultiPurposeDialog.setProgress(0);

				// Every byte that no data record covers is sent as FF.
				for(int i = 0; i < sectorSize*2; i++)
					{sectorData[i] = 'F';}

				if(programSector(velnoTorAddress, sectorNumber, sectorsOffset, sectorSize) == true)
					{sectorNumber++;}
				else
					{status = -1; messageToBeDisplayedRaw = "Memory sector "+sectorNumber+" could not be programmed properly. Memory program failed."; errorDialogTitle= "Memory Program Error";}
			}

			if(status > 0)
			{
				// The reset is sent with sendData, with no response awaited, and only after every
				// sector has been programmed and verified.
				commandString = "@"+MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3)+"RST";
				ComPortAndLAN.sendData(commandString);
			}
		}
		catch(Exception e)
			{status = 0; MiscUsefulMethods.handleException(e, MainFrame.mainFrame);}
		finally
			{ComPortAndLAN.closeConnections();}


		if(status > 0)
		{
			// Integer division happens before rounding, so 10000 gives 20 half-second steps and
			// 1200 gives 2.
			int waitForAWhile = Math.round(fpgaConfigDelay/500);
			MultiPurposeDialog.createMultiPurposeDialog(false, "Configuring FPGA", "Microcontroller is configuring FPGA...",true,null,true,MultiPurposeDialog.INFORMATION_ICON,true,0,waitForAWhile,MainFrame.mainFrame);
			for(int i=0; i < waitForAWhile; i++)
			{
				MultiPurposeDialog.setProgress(i);
				try{Thread.sleep(500);}catch(Exception e){}
			}
		}


		// Status 0 shows no dialog here because handleException has already reported it.
		if(status == -1)
			{MultiPurposeDialog.createMultiPurposeDialog(true,errorDialogTitle,MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),true,new String[]{"Ok"},true,MultiPurposeDialog.ERROR_ICON,false,0,0,MainFrame.mainFrame);}
		else if(status == -3)
		{
			errorDialogTitle = "Operation Cancelled";
			messageToBeDisplayedRaw = "Configuration file update cancelled by user. The VelnoTor configuration memory now contains garbage and the FPGA may behave irrationally until it is properly reprogrammed again.";
			MultiPurposeDialog.createMultiPurposeDialog(true,errorDialogTitle,MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),true,new String[]{"Ok"},true,MultiPurposeDialog.INFORMATION_ICON,false,0,0,MainFrame.mainFrame);
		}
		else if(status > 0)
			{MultiPurposeDialog.hide();}

		if(status > 0)
			{return true;}
		else
			{return false;}
	}//End programMemory method.



	/**
	 * Decodes the whole file into sectorData for one sector and, if any record falls inside it,
	 * sends the data as WFS packets. It then queries the device checksum with GCS and compares it
	 * to the sum of the bytes sent, mod 65536. A sector that no record touches sends nothing but
	 * is still verified, against 0.
	 */
	private static boolean programSector(int velnoTorAddress, int sectorNumber, int sectorsOffset, int sectorSize) throws UnknownTalvefenErrorException, TalvefenNoHandleException, TalvefenBadParameterException, TalvefenGetHandleException, UnknownPritanoErrorException, PritanoNoHandleException, PritanoBadParameterException, PritanoGetHandleException, UnknownUsbErrorException, UsbNoHandleException, UsbBadParameterException, UsbGetHandleException, TCPIPIOException, TCPIPException, TCPIPNotConnectedException, ComPortIOException, NotConnectedToSelectedComPortException, NoComPortConnectedException, NoComPortsAvailableException
	{
		boolean everythingIsFineSoFar;
		everythingIsFineSoFar = true;
		int sectorMinAddress;
		sectorMinAddress = 0;
		int sectorMaxAddress;
		sectorMaxAddress = 0;
		int checkSum;
		checkSum = 0;
		String commandString;
		commandString = "";
		String responseFromBlock;
		responseFromBlock = "";

		// Relative index n covers byte addresses (n-1)*65536 to n*65536-1, so index 3 gives 131072
		// to 131071+65536 = 196607. The range is fixed at 64 KiB whatever sectorSize is. An index
		// outside 1 to 27 leaves both bounds at 0.
		switch(sectorNumber-sectorsOffset)
		{
			case 1: sectorMinAddress = 0; sectorMaxAddress = 65535; break;
			case 2: sectorMinAddress = 65536; sectorMaxAddress = 131071; break;
			case 3: sectorMinAddress = 131072; sectorMaxAddress = 196607; break;
			case 4: sectorMinAddress = 196608; sectorMaxAddress = 262143; break;
			case 5: sectorMinAddress = 262144; sectorMaxAddress = 327679; break;
			case 6: sectorMinAddress = 327680; sectorMaxAddress = 393215; break;
			case 7: sectorMinAddress = 393216; sectorMaxAddress = 458751; break;
			case 8: sectorMinAddress = 458752; sectorMaxAddress = 524287; break;
			case 9: sectorMinAddress = 524288; sectorMaxAddress = 589823; break;
			case 10: sectorMinAddress = 589824; sectorMaxAddress = 655359; break;
			case 11: sectorMinAddress = 655360; sectorMaxAddress = 720895; break;
			case 12: sectorMinAddress = 720896; sectorMaxAddress = 786431; break;
			case 13: sectorMinAddress = 786432; sectorMaxAddress = 851967; break;
			case 14: sectorMinAddress = 851968; sectorMaxAddress = 917503; break;
			case 15: sectorMinAddress = 917504; sectorMaxAddress = 983039; break;
			case 16: sectorMinAddress = 983040; sectorMaxAddress = 1048575; break;
			case 17: sectorMinAddress = 1048576; sectorMaxAddress = 1114111; break;
			case 18: sectorMinAddress = 1114112; sectorMaxAddress = 1179647; break;
			case 19: sectorMinAddress = 1179648; sectorMaxAddress = 1245183; break;
			case 20: sectorMinAddress = 1245184; sectorMaxAddress = 1310719; break;
			case 21: sectorMinAddress = 1310720; sectorMaxAddress = 1376255; break;
			case 22: sectorMinAddress = 1376256; sectorMaxAddress = 1441791; break;
			case 23: sectorMinAddress = 1441792; sectorMaxAddress = 1507327; break;
			case 24: sectorMinAddress = 1507328; sectorMaxAddress = 1572863; break;
			case 25: sectorMinAddress = 1572864; sectorMaxAddress = 1638399; break;
			case 26: sectorMinAddress = 1638400; sectorMaxAddress = 1703935; break;
			case 27: sectorMinAddress = 1703936; sectorMaxAddress = 1769471; break;
		}

		int countModifications;
		countModifications = 0;

		// Every line is decoded on every pass, so the address-base records are replayed in file
		// order before the data lines that follow them.
		for(int i = 0; i < fileTextArray.length; i++)
			{countModifications += intelHexDecode(fileTextArray[i], sectorNumber-sectorsOffset, sectorSize, sectorMinAddress, sectorMaxAddress);}


		if(countModifications > 0)
		{
			int i;
			String sectorString = MiscUsefulMethods.zeroPadNumber(sectorNumber, 3);
			String packetSequence;
			String data256chars;
			data256chars = "";


			i = 1;
			int noOfPackets;
			// Each packet carries 256 hex characters, which is 128 bytes. With sectorSize 65536
			// that makes 131072 characters and 512 packets.
			noOfPackets = (2*sectorSize/256);
			int j = 0;
			int timeToUpdateProgressBarCounter;
			timeToUpdateProgressBarCounter = 0;

				while(i <= noOfPackets)
				{
					// sectorSize/128 equals noOfPackets, so the last packet is numbered "9999".
					// The others are their index padded to four digits, such as "0007".
					if(i == sectorSize/128) packetSequence = "9999";
					else if(i <= 9) packetSequence = "000"+String.valueOf(i);
					else if(i <= 99) packetSequence = "00"+String.valueOf(i);
					else if(i <= 999) packetSequence="0"+String.valueOf(i);
					else packetSequence =String.valueOf(i);

					data256chars = "";
					j = 0;
					// j steps over hex pairs. Each pair is appended to the packet and its byte
					// value is added to the running checksum, covering 128 bytes per packet.
					while(j < 256)
					{
						data256chars = (data256chars+sectorData[(i-1)*256+j]+sectorData[(i-1)*256+j+1]);
						checkSum = checkSum + (ahtoi(sectorData[(i-1)*256+j]))*16 + (ahtoi(sectorData[(i-1)*256+j+1]));
						j+=2;
					}

					// Pads the address to three digits, which gives the same result as
					// zeroPadNumber elsewhere.
					if(velnoTorAddress <10)
						{commandString = "@00"+velnoTorAddress+"WFS"+sectorString+packetSequence+data256chars;}
					else if(velnoTorAddress < 100)
						{commandString = "@0"+velnoTorAddress+"WFS"+sectorString+packetSequence+data256chars;}
					else
						{commandString = "@"+velnoTorAddress+"WFS"+sectorString+packetSequence+data256chars;}

					responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.MEMORY_PROG);

					// The progress bar is updated once every 32 acknowledged packets. After the
					// 32nd ACK, i is 33 and setProgress(33) is called.
					if(responseFromBlock.substring(0,6).equals("999ACK") == true)
					{
						i++;
						if(timeToUpdateProgressBarCounter == 31)
						{
							timeToUpdateProgressBarCounter = 0;
							MultiPurposeDialog.setProgress(i);
						}
						else
						{
							timeToUpdateProgressBarCounter++;
						}
					}
					else
					{
						// Any reply other than an ACK ends this sector at once and skips the
						// checksum check.
						everythingIsFineSoFar = false;
						break;
					}
				}
		}


		//Now verify the integrity
		if(everythingIsFineSoFar == true)
		{
			// Reduced to 16 bits to match the four hex digits the device returns.
			checkSum = checkSum % 65536;
			String sectorString = MiscUsefulMethods.zeroPadNumber(sectorNumber, 3);
			commandString = "@"+MiscUsefulMethods.zeroPadNumber(velnoTorAddress, 3)+"GCS"+sectorString;
			responseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.CHECKSUM_QUERY);

			if(responseFromBlock.substring(0,6).equals("999CKS") == true)
			{
				// The reply is "999CKS" followed by four hex digits. "999CKS1A2B" gives 256*26 +
				// 43 = 6699.
				if(checkSum != 256*(16*ahtoi(responseFromBlock.charAt(6))+ahtoi(responseFromBlock.charAt(7))) + 16*ahtoi(responseFromBlock.charAt(8)) + ahtoi(responseFromBlock.charAt(9)))
					{everythingIsFineSoFar = false;}
			}
			else
				{everythingIsFineSoFar = false;}
		}

		return everythingIsFineSoFar;
	}//End programSector method



	/**
	 * Converts one hex digit of either case to a value from 0 to 15. Any other character becomes 0
	 * rather than throwing.
	 */
	private static int ahtoi(char c)
	{
		int i;

		if (c >= 'A' && c <= 'F')
			{i =  10 + c - 'A';}
		else if (c >= 'a' && c <= 'f')
			{i =  10 + c - 'a';}
	    else if (c >= '0' && c <= '9')
	    	{i = c - '0';}
	    else
	    	{i = 0;}

		return i;
	}


	/**
	 * Returns 1 if any character of a type 0 record landed inside this sector's address range, and
	 * 0 otherwise. Type 4 and type 2 records only update the shared address bases. Other record
	 * types are ignored.
	 */
	private static int intelHexDecode(String line, int sectorNumber, int sectorSize, int sectorMinAddress, int sectorMaxAddress)
	{
		int sectModified;
		sectModified = 0;

		int recordLength;
		recordLength = ahtoi(line.charAt(1))*16+ahtoi(line.charAt(2));
		int loadAddress;
		loadAddress = ahtoi(line.charAt(3))*16+ahtoi(line.charAt(4));
		// The two address bytes are big-endian: the first byte is shifted into the high 8 bits.
		loadAddress <<= 8;
		loadAddress += (ahtoi(line.charAt(5))*16+ahtoi(line.charAt(6)));
		int recordType;
		recordType = ahtoi(line.charAt(7))*16+ahtoi(line.charAt(8));
		int dataAddress;
		char characterIn;

		// This parse uses Integer.parseInt, which throws on a non-hex digit, unlike ahtoi.
		if (recordType == 4)
			{linearBaseAddress = Integer.parseInt(line.substring(9,13), 16);}
		else if(recordType == 2)
		{
			extendedSegmentAddress = ahtoi(line.charAt(9))*16+ahtoi(line.charAt(10));
			extendedSegmentAddress <<= 8;
			extendedSegmentAddress += (ahtoi(line.charAt(11))*16+ahtoi(line.charAt(12)));
			extendedSegmentAddress <<= 4;
		}
		else if (recordType == 0)
		{
			for(int i = 0; i < recordLength*2; i++)
			{
				// dataAddress is an index in hex characters: twice the byte address plus i. With
				// base 1, segment 0, load 0x10 and i=3, it is 3 + 2*65552 = 131107, which is byte
				// 65553 in relative sector 2. The index into sectorData is then 131107 - 131072 =
				// 35.
				dataAddress = i + (2*(linearBaseAddress*65536 + extendedSegmentAddress + loadAddress));

				// Data characters start at index 9, after the colon, length, address and type
				// fields.
				characterIn = line.charAt(i+9);

				// Both characters of one byte share the same dataAddress/2, so a byte is never
				// split across the sector bounds.
				if(dataAddress/2 >= sectorMinAddress && dataAddress/2 <= sectorMaxAddress)
				{
					sectorData[dataAddress-((sectorNumber-1)*sectorSize)*2] = characterIn;
					sectModified = 1;
				}
			}
		}

		return sectModified;
	}//End intelHexDecode method

}
