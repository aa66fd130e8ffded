package velnotor;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

import usb.USB;
import usb.UsbNoHandleException;

/**
 * Holds the upload state in static fields shared by the upload thread, the Swing timer action and
 * the helpers. Only one upload may run at a time.
 */
class PGloadFiles {

    //debug switch for upload test points
    private final static boolean showMeTestPoints = false;
    //debug switch for printing transmission details
    private final static boolean printOutTransmissionMessages = false;

    /**
     * Written by queryRegister and writeToRegister. Callers read regValueHex immediately after a
     * call that returned a value of 0 or more.
     */
    private static String commandString;
    private static String responseFromBlock;
    private static String regValueBinary;
    private static String regValueHex;

    private static String com8001addressString;
    private static int uploadStartAddressDec;

    private static BufferedReader inputStreamString = null;
    private static FileInputStream inputStreamBinary = null;
    private static Socket mySocket = null;

    //buffered stream used to write to the socket; it is flushed after the last chunk of an upload
    private static BufferedOutputStream  byteOutStream = null;

    private static ModalProgressMonitor progressMonitor = null;

    private static int noOfBytesToSend;

    private static Window uploadParentWindow;
    private static int currWritePointAddressInt;
    private static TimerTask myTimerTask;
    private static Timer myTimer;
    /**
     * Read by the timer action to choose how progress is computed. It is set before the timer
     * starts.
     */
    private static boolean sendEntireUploadFile;

    private static int bytesSent;
    private static int bytesRead;
    private static int decimalUploadFileSize;
    private static int decimalUploadFileSizeAdjusted;
    private final static DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###");

    /**
     * Opens the TCP/IP socket used by the upload methods. It returns false after showing an error
     * dialog. The port must be 0-65535, because InetSocketAddress throws IllegalArgumentException
     * otherwise and that is not caught here.
     */
    public static boolean connect(String IPAddress,int port,Window parentWindow){

        boolean everythingIsFineSoFar = true;

        //open a TCP/IP socket with the specified IP address and port number
        try {

            InetSocketAddress socketAddress = new InetSocketAddress(IPAddress,port);
			mySocket = new Socket();
                    	// Uses the configured connect timeout, so an unreachable host fails after
                    	// that interval rather than the system default.
                    	mySocket.connect(socketAddress,ImportantConstants.TIMEOUT_TCPIP_CONNECT);

                    	//wrap the socket's output stream in a buffered stream
                    	byteOutStream = new BufferedOutputStream(mySocket.getOutputStream());

        }
        catch(UnknownHostException e) {
            everythingIsFineSoFar = false;
            final String messageToBeDisplayedRaw = "Unable to connect to host: " + IPAddress + " port " + port + ". Please check your connection";
            final String errorDialogTitle = "Unknown Host Error";

            MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String [] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentWindow);
        }
        catch (IOException e) {
            everythingIsFineSoFar = false;
            final String messageToBeDisplayedRaw = "Unable to connect to  host: " + IPAddress + " port " + port + ". Please check your connection";
            final String errorDialogTitle = "TCP/IP Connection Failure";

            MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String [] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentWindow);
        }

        return everythingIsFineSoFar;

    }

    /**
     * Writes length bytes starting at offset. Any exception, including a null stream when
     * connect() was not called, is reported only as false.
     */
    private static boolean sendData(byte messageToBeSent [],Window parentWindow ,int offset, int length, boolean flushBuffer) {

        try {
            byteOutStream.write(messageToBeSent,offset,length);

            if (flushBuffer) {byteOutStream.flush();}
            return true;
        }
        catch (Exception e)
        {
            return false;
        }

    }

    /**
     * Returns false only when USB reports no handle. Other exceptions from UsbWrite propagate to
     * the caller.
     */
    private static boolean sendData(byte messageToBeSent [], int length) {
        try {
            USB.UsbWrite(2, length, messageToBeSent);
            return true;
        }
        catch (UsbNoHandleException e)
        {
            return false;
        }
    }

    //this method should close the TCP/IP connection that was opened by a call to connect()
    public static void closeConnection() {

        // Both closes swallow every exception, so this may be called after a USB upload or a
        // failed connect(). Closing the socket also closes its output stream, so nothing still
        // buffered is sent.
        try{mySocket.close();}
        catch(Exception e){}

        try {
            byteOutStream.close();
        }
        catch (Exception e){}


    }

    //sends a binary file to the currently selected block
    public static Object sendBinaryFile(String fileNameInclPath, String com8001addressStringParam, int lastAllowedAddress, int uploadStartAddressDecParam, int noOfBytesToSendParam,Window parentWindow) {

        int returnValue = 0;
        com8001addressString  = com8001addressStringParam;//a copy of com8001addressString was stored.
        uploadStartAddressDec = uploadStartAddressDecParam;//a copy of uploadStartAddressDec was stored
        currWritePointAddressInt = uploadStartAddressDec;//the write pointer starts at the upload start address
        uploadParentWindow = parentWindow;//a copy of parentWindow was stored
        String errorDialogTitle = "";

        int charsRead = 0;
        int actualFileSize = 0;
        File file = null;

        String messageToBeDisplayedRaw = "";

        try {
            file = new File(fileNameInclPath);
            // File.length() returns 0 for a missing file rather than throwing. The missing file is
            // only caught when the stream is opened below, and the int cast assumes the file is
            // under 2 GB.
            actualFileSize = (int) file.length();
        }
        catch (Exception e)
        {
            returnValue = -2;
            errorDialogTitle = "File Read Error";
            messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted.";
        }

        //the maximum number of bytes that we can send will be the number of bytes in the file rounded down to the nearest multiple of 32
        int usefulFileSize = (actualFileSize/32)*32;

        int binBufferSize = 0;
        if (returnValue >= 0){
            //if noOfBytesToSend is negative then we should send the entire download file
            if (noOfBytesToSendParam < 0) {
                // The room left before lastAllowedAddress is not rounded to 32 here. The
                // completion wait below rounds noOfBytesToSend itself down to a multiple of 32.
                noOfBytesToSend = Math.min(lastAllowedAddress-uploadStartAddressDec,usefulFileSize);
                //write the number of bytes to send to registers 07-10 as an 8-digit hex number
                String noOfBytesToSendString=Integer.toHexString(noOfBytesToSend).toUpperCase();

                // Left-pads to 8 hex digits so the substrings below always exist. For example, 992
                // gives "3E0", which becomes "000003E0". An 8-digit value matches no case and is
                // used as is.
                switch (noOfBytesToSendString.length()){
                    case 1:
                        noOfBytesToSendString="0000000"+noOfBytesToSendString;
                    break;
                    case 2:
                        noOfBytesToSendString="000000"+noOfBytesToSendString;
                    break;
                    case 3:
                        noOfBytesToSendString="00000"+noOfBytesToSendString;
                    break;
                    case 4:
                        noOfBytesToSendString="0000"+noOfBytesToSendString;
                    break;
                    case 5:
                        noOfBytesToSendString="000"+noOfBytesToSendString;
                    break;
                    case 6:
                        noOfBytesToSendString="00"+noOfBytesToSendString;
                    break;
                    case 7:
                        noOfBytesToSendString="0"+noOfBytesToSendString;
                    break;
                }

                // Register 07 gets the lowest byte and 10 the highest ("E0", "03", "00", "00" for
                // 992). Each write runs only if the previous one succeeded. A failed write leaves
                // -1, which skips the whole upload.
                returnValue= writeToRegister(com8001addressString,"07",noOfBytesToSendString.substring(6,8),uploadParentWindow);

                if (returnValue>=0){ returnValue= writeToRegister(com8001addressString,"08",noOfBytesToSendString.substring(4,6),uploadParentWindow);}
                if (returnValue>=0){ returnValue= writeToRegister(com8001addressString,"09",noOfBytesToSendString.substring(2,4),uploadParentWindow);}
                if (returnValue>=0){ returnValue= writeToRegister(com8001addressString,"10",noOfBytesToSendString.substring(0,2),uploadParentWindow);}
            }
            else {
                // A request larger than the usable file size is cut to whole 32-byte blocks of the
                // file. Smaller requests, including 0 and counts that are not multiples of 32, are
                // kept as asked, but are capped by the room before lastAllowedAddress. No count
                // registers are written in this mode.
                if (noOfBytesToSendParam> usefulFileSize){
                    noOfBytesToSend = Math.min(lastAllowedAddress-uploadStartAddressDec,usefulFileSize);
                }
                else {
                    //if noOfBytesToSend is a non-zero positive number then we should send fewer bytes than the upload file size
                    noOfBytesToSend = Math.min(lastAllowedAddress-uploadStartAddressDec,noOfBytesToSendParam);
                }
            }

            // The buffer holds at least 1 byte, so the modulo below never divides by zero when
            // noOfBytesToSend is 0. In that case 0 buffers are needed and the send loop is
            // skipped.
            binBufferSize = Math.max(1,Math.min(1000,noOfBytesToSend));//each buffer will contain up to 1000 bytes of binary data
        }

        byte binaryData [] = new byte [binBufferSize];

        if (returnValue>=0){

            try{inputStreamBinary = new FileInputStream(file);}
            catch(FileNotFoundException e)
            {
                returnValue = -2;
                errorDialogTitle = "File Not Found";
                messageToBeDisplayedRaw = "Unable to find the specified file. Please make sure the path and file names are spelled correctly.";
            }
        }


        int noOfBinDataInLastBuffer = 0;
        int noOfBinBuffersNeeded = 0;


        if (returnValue >= 0) {

            // For example, 2500 bytes gives a 1000-byte buffer, a remainder of 500 and 3 buffers.
            // 2000 bytes gives a remainder of 0 and 2 full buffers.
            noOfBinDataInLastBuffer = noOfBytesToSend % binBufferSize;

            //determine number of buffers of data that will need to be sent
            if(noOfBinDataInLastBuffer == 0){
                noOfBinBuffersNeeded = noOfBytesToSend/binBufferSize;
            }
            else {
                noOfBinBuffersNeeded = 1+(noOfBytesToSend/binBufferSize);
            }

        }

        int partialBinBufferLength = 0;

        bytesSent = 0;
        int buffersRead = 0;

        javax.swing.Timer queryWritePointerTimer = null;

        if (returnValue >= 0) {
          
            // parentWindow must be a JDialog here. Any other Window makes this cast throw.
            progressMonitor = new ModalProgressMonitor(false,(JDialog)parentWindow,"Uploading Binary File...","Bytes uploaded:                          ",true,0,100);

            // wait until the progress dialog is visible
            while (!progressMonitor.isShowing()) {
                // Blocks the calling thread, checking every 10 ms until the modal progress dialog
                // is on screen.
                try {Thread.sleep(10);} catch (Exception e) {}
            }

            // Registers 22-25 hold the write pointer, least significant byte first. Each new value
            // is put in front of the string. For example, E0, 03, 00, 00 become "000003E0" = 992.
            // It runs on the Swing event thread, and any failure leaves the last known pointer in
            // place.
            Action queryWritePointer = new AbstractAction(){
                public void actionPerformed(ActionEvent actionEvent){
                    try {
                        String currWritePointAddress = "";//current write pointer, assembled from registers 22-25
                        if (queryRegister(com8001addressString, "22","GSR",uploadParentWindow) >= 0){
                            currWritePointAddress = regValueHex;              
                            if (queryRegister(com8001addressString, "23", "GSR", uploadParentWindow) >= 0){
                                currWritePointAddress = regValueHex + currWritePointAddress;
                                if(queryRegister(com8001addressString, "24", "GSR", uploadParentWindow) >= 0){
                                    currWritePointAddress = regValueHex + currWritePointAddress;
                                    if(queryRegister(com8001addressString, "25", "GSR", uploadParentWindow) >= 0){
                                        currWritePointAddress = regValueHex + currWritePointAddress;
                                        // Eight hex digits above 7FFFFFFF overflow int, and
                                        // parseInt throws. The exception is swallowed by the catch
                                        // below.
                                        currWritePointAddressInt = Integer.parseInt(currWritePointAddress,16);
                                        //update progress dialog to reflect current upload progress
                                        progressMonitor.setProgress(Math.round((float) 100*(currWritePointAddressInt-uploadStartAddressDec) / noOfBytesToSend));
                                        progressMonitor.setMessage("Bytes uploaded: " + decimalFormat.format(currWritePointAddressInt-uploadStartAddressDec));
                                    }
                                }
                            }
                        }
                    }
                    catch(Exception e){
                    }
                }
            };

              queryWritePointerTimer  = new javax.swing.Timer(2000,queryWritePointer);
              queryWritePointerTimer.start();


            while(buffersRead < noOfBinBuffersNeeded && returnValue >= 0){

                // The last buffer holds the remainder, or a full buffer when the count divides
                // evenly.
                if(buffersRead == noOfBinBuffersNeeded-1) {

                    //if last buffer, then set partialBufferLength to the appropriate value
                    if (noOfBinDataInLastBuffer == 0) {
                        partialBinBufferLength = binBufferSize;
                    } else {
                        partialBinBufferLength = noOfBinDataInLastBuffer;
                    }

                    // The count returned by read() is not checked. The chunk length always comes
                    // from the planned sizes.
                    try {inputStreamBinary.read(binaryData,0,partialBinBufferLength);}
                    catch (Exception e)
                    {
                        returnValue = -2;
                        errorDialogTitle = "File Read Error";
                        messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted.";
                    }

                    if (returnValue >= 0){

                        // Only the last chunk flushes. Earlier chunks may stay in the
                        // BufferedOutputStream, so without this flush the tail of the file would
                        // never leave the socket. The transport is chosen from the user
                        // preferences.
                        if (UserPreferences.getTCPIPIsSelectedByDefault() && !sendData(binaryData,parentWindow,0,partialBinBufferLength,true)) {
                            returnValue = -2;
                            messageToBeDisplayedRaw = "Unable to send data over the current socket";
                            errorDialogTitle = "TCP/IP Socket Error";
                        }
                        else if (UserPreferences.getUSBIsSelectedByDefault() && !sendData(binaryData,partialBinBufferLength)){
                            returnValue = -2;
                            messageToBeDisplayedRaw = "Unable to send data over USB";
                            errorDialogTitle = "USB data transfer Error";
                        }

                        bytesSent = bytesSent + partialBinBufferLength;
                    }
                }
                else {

                    try{ inputStreamBinary.read(binaryData,0,binBufferSize);}
                    catch (Exception e)
                    {
                        returnValue = -2;
                        errorDialogTitle = "File Read Error";
                        messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted.";
                    }

                    if (returnValue >= 0) {

                        if (UserPreferences.getTCPIPIsSelectedByDefault() && !sendData(binaryData,parentWindow,0,binBufferSize,false)) {
                            returnValue = -2;
                            messageToBeDisplayedRaw = "Unable to send data over the current socket.";
                            errorDialogTitle = "TCP/IP Socket Error";
                        }
                        else if (UserPreferences.getUSBIsSelectedByDefault() && !sendData(binaryData,binBufferSize)){
                            returnValue = -2;
                            messageToBeDisplayedRaw = "Unable to send data over USB";
                            errorDialogTitle = "USB data transfer Error";
                        }

                        bytesSent = bytesSent + binBufferSize;
                    }
                }

                buffersRead++;

                // Cancellation is checked once per chunk, so the current chunk always finishes
                // first.
                if (progressMonitor.isCanceled()) {
                    returnValue = -3;
                }

            }
        }

            //confirm that the given number of bytes have been written to the block before moving on (the write pointer counts whole 32-byte blocks)
            while (returnValue >= 0 && (currWritePointAddressInt - uploadStartAddressDecParam) != (noOfBytesToSend/32)*32 && !progressMonitor.isCanceled()) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {}
            }

          
        // The timer and the monitor are null when setup failed before they were created, so these
        // calls are wrapped in try.
        try {queryWritePointerTimer.stop();}
        catch (Exception e){}

        if (returnValue >= 0 && progressMonitor.isCanceled()) {
            returnValue = -3;
        }

        try{progressMonitor.dispose();}
        catch(Exception e){}

        //close the file
        try{inputStreamBinary.close();}
        catch(Exception e){}

        // Always called, even for USB, because its failures are swallowed.
        closeConnection();

        if (returnValue >=0) {
            returnValue = bytesSent;//the return value should be the number of bytes that were sent to the block
                
            // Whole-file mode: the message depends on whether the file had a remainder past the
            // last 32-byte block, and whether lastAllowedAddress cut the upload short.
            if (noOfBytesToSendParam < 0) {
                if (actualFileSize == usefulFileSize && usefulFileSize == bytesSent) {
                    messageToBeDisplayedRaw = bytesSent + " bytes were found in the selected upload file. All of these " + bytesSent + " bytes were successfully uploaded.";
                    errorDialogTitle = "Upload Completed";
                } else if (actualFileSize == usefulFileSize && usefulFileSize > bytesSent) {
                    messageToBeDisplayedRaw = actualFileSize + " bytes were found in the selected upload file. However, the sum of the start upload address and the number of uploaded bytes must not exceed " + lastAllowedAddress + ". Therefore, only the first " + bytesSent + " bytes in the upload file were uploaded.";
                    errorDialogTitle = "Upload Completed";
                } else if (actualFileSize > usefulFileSize && usefulFileSize == bytesSent) {
                    messageToBeDisplayedRaw = actualFileSize + " bytes were found in the selected upload file. Only multiples of 32 bytes may be uploaded. The first " + usefulFileSize + " bytes in the upload file were successfully uploaded.";
                    errorDialogTitle = "Upload Completed";
                } else if (actualFileSize > usefulFileSize && usefulFileSize > bytesSent) {
                    messageToBeDisplayedRaw = actualFileSize + " bytes were found in the selected upload file. Only multiples of 32 bytes may be uploaded. An attempt to upload the first " + usefulFileSize + " bytes in the upload file was made, but it failed because the sum of the start upload address and the number of uploaded bytes must not exceed " + lastAllowedAddress + ". Therefore, only the first " + bytesSent + " bytes in the upload file were uploaded.";
                    errorDialogTitle = "Upload Completed";
                }
            } else { //if noOfBytesToSend is > 0
                if (noOfBytesToSendParam > 0) {
                    if (bytesSent > noOfBytesToSendParam){
                        returnValue = -2;
                        messageToBeDisplayedRaw = "An error occurred while uploading the specified file. Please run the upload again and recycle power if necessary.";
                        errorDialogTitle = "Upload Failure";
                    }
                    else if  (bytesSent == noOfBytesToSendParam){
                        messageToBeDisplayedRaw = bytesSent + " bytes successfully uploaded.";
                        errorDialogTitle = "Upload Completed";
                    }
                    else if (bytesSent < noOfBytesToSendParam && usefulFileSize == actualFileSize && bytesSent == actualFileSize && uploadStartAddressDec+noOfBytesToSendParam <= lastAllowedAddress){
                        messageToBeDisplayedRaw = "It was reqested that " + noOfBytesToSendParam + " bytes be uploaded. However, the specified upload file only contained " + actualFileSize + " bytes. All of these " + actualFileSize + " bytes were successfully uploaded.";
                        errorDialogTitle = "Upload Completed";
                    }
                    else if (bytesSent < noOfBytesToSendParam && usefulFileSize < actualFileSize && bytesSent == usefulFileSize && uploadStartAddressDec+noOfBytesToSendParam <= lastAllowedAddress) {
                        messageToBeDisplayedRaw = "It was reqested that " + noOfBytesToSendParam + " bytes be uploaded. However, the specified upload file only contained " + actualFileSize + " bytes. Only multiples of 32 bytes may be uploaded. The first " + bytesSent + " bytes in the specified upload file were successfully uploaded";
                        errorDialogTitle = "Upload Completed";
                    }
                    else if (bytesSent < noOfBytesToSendParam && uploadStartAddressDec+noOfBytesToSendParam > lastAllowedAddress){
                        messageToBeDisplayedRaw = "It was reqested that " + noOfBytesToSendParam + " bytes be uploaded. However, the sum of the start upload address and the number of uploaded bytes must not exceed " + lastAllowedAddress + ". Therefore, only the first " + bytesSent + " bytes in the upload file were uploaded.";
                        errorDialogTitle = "Upload Completed";
                    }
                }
            }
        
        }

        if (returnValue >=0){
            MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, parentWindow);
        }


        if (returnValue == -2) {
            MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentWindow);
        }

        if (returnValue == -3) {
            errorDialogTitle = "Operation Cancelled";
            messageToBeDisplayedRaw = "Upload cancelled by user.";
            MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, parentWindow);
        }
      
           
        // The result is a String. It holds the byte count on success, "-2" on a file or transfer
        // error and "-3" on a cancel. A failed register write returns "-1" with no dialog from
        // here, because writeToRegister has already reported it.
        return "" + returnValue;

    }

    /**
     * Uploads a text file holding one decimal value from 0 to 255 per line. Each value is sent as
     * one byte, in chunks of up to 1000, over TCP/IP or USB. It then waits until the block's write
     * pointer confirms the whole 32-byte blocks.
     */
    public static Object SendDecimalFile(String fileNameInclPath, String com8001addressStringParam, int lastAllowedAddress, int uploadStartAddressDecParam, int noOfBytesToSendParam,Window parentWindow){

        int returnValue = 0;
        com8001addressString = com8001addressStringParam;//a copy of com8001addressString was stored.
        uploadStartAddressDec = uploadStartAddressDecParam;//a copy of uploadStartAddressDec was stored
        currWritePointAddressInt = uploadStartAddressDec;//the write pointer starts at the upload start address
        uploadParentWindow = parentWindow;//a copy of parentWindow was stored

        //newLineNoOfCharacters indicates the length of the newline sequence which is used to delimit the bytes in the decimal text upload file
        //(1 for a single '\n' or '\r', 2 for a pair of them)
        int newLineNoOfCharacters = 0;

        //length of the buffer used to collect decoded bytes so that there are not too many individual calls to sendData
        int byteDataArrayLength = 0;
        String errorDialogTitle = "";
        String messageToBeDisplayedRaw = "";

        //determine the number of bytes that need to be sent from the upload file
        //If noOfBytesToSendParam < 0 then the entire upload file will have to be sent
        if (noOfBytesToSendParam < 0){
            // In whole-file mode the count is the full room before lastAllowedAddress. The real
            // length is unknown until the end of the file or an empty line stops reading.
            noOfBytesToSend = lastAllowedAddress-uploadStartAddressDecParam; // set to the maximum that can be sent
            sendEntireUploadFile = true;
        }
        //otherwise, only part of the upload file (and sometimes none at all) will have to be sent
        else {
            // Partial mode: the smaller of the request and the room before lastAllowedAddress. A
            // request of 0 sends nothing.
            noOfBytesToSend = Math.min(lastAllowedAddress-uploadStartAddressDec,noOfBytesToSendParam);
            sendEntireUploadFile=false;
        }

        //open the text upload file
        File file = new File(fileNameInclPath);
        FileReader fr = null;

        try{fr = new FileReader(file);}
        catch(FileNotFoundException e){
            returnValue = -2;
            errorDialogTitle = "File Not Found";
            messageToBeDisplayedRaw = "Unable to find the specified file. Please make sure the path and file names are spelled correctly.";
        }

        //now determine the number of characters which are used to delimit each byte in the upload file
        //"\n" and "\r" are each considered to occupy one character, so a pair of them uses 2 characters
        if (returnValue >=0){

            int readInteger = 0;
            // Only the first line end is examined. "12\r\n" gives 2 and "12\n34" gives 1. A blank
            // line right after the first line, as in "12\n\n", is also counted as a 2-character
            // line end.
            newLineNoOfCharacters = 1;

            try {

                //read characters from the text file until read() returns '\r' (13), '\n' (10) or end-of-stream (-1)
                readInteger = fr.read();
                while (readInteger != '\n' && readInteger != '\r' && readInteger != -1){
                    readInteger = fr.read();
                }


                readInteger = fr.read();
                if (readInteger == '\n' || readInteger == '\r'){
                    newLineNoOfCharacters = 2;
                }

            } catch (IOException e){
                returnValue = -2;
                errorDialogTitle = "File Read Error";
                messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted.";
            }

            //close the file
            try{fr.close();}
            catch(Exception e){}
        }


        //re-open the file and read the decimal numbers from it
        byte [] byteData = null;
        String readDataTrimmed = "";
        String readDataNotTrimmed= "";
        int readDataTrimmedInt = 0;
        int estimatedBytesInFile = 0;


        if (returnValue >=0) {

            //determine the number of bytes in the upload file
                decimalUploadFileSize = (int) file.length();
                //calculate decimalUploadFileSizeAdjusted. This is an estimate for the number of bytes
                //which the file is expected to contain based on the file size
                  if (newLineNoOfCharacters == 1) {
                    // The file size is divided by an average character count per byte. For
                    // example, 3570 characters / 3.5703125 gives about 1000 bytes. The result is
                    // used only for the progress bar.
                    estimatedBytesInFile = Math.round((float) decimalUploadFileSize/ (float)3.5703125);
                    // The estimate is capped at the room before lastAllowedAddress, because no
                    // more than that will ever be sent.
                    if (estimatedBytesInFile > lastAllowedAddress-uploadStartAddressDecParam){
                        decimalUploadFileSizeAdjusted = lastAllowedAddress-uploadStartAddressDecParam;
                    }
                    else {
                      decimalUploadFileSizeAdjusted = estimatedBytesInFile;
                    }
                   
                } else //two newline characters per byte, so the file is larger per byte
                {
                    // The divisor is one larger than for single-character line ends, matching the
                    // extra newline character per byte. For example, 4570 characters give about
                    // 1000 bytes.
                    estimatedBytesInFile = Math.round((float)decimalUploadFileSize / (float)4.5703125);
                    if (estimatedBytesInFile > lastAllowedAddress-uploadStartAddressDecParam){
                        decimalUploadFileSizeAdjusted = lastAllowedAddress-uploadStartAddressDecParam;
                    }

                    else {
                        decimalUploadFileSizeAdjusted = estimatedBytesInFile;
                    }
                }

            byteDataArrayLength = 1000;
            byteData = new byte [byteDataArrayLength];
            //if a problem occured while reading this file we need to return this fact back to the calling program
            try {
                
                // Opens the file a second time. The first reader was only used to measure the line
                // ending and has already been closed.
                inputStreamString = new BufferedReader(new FileReader(file));
            }
            catch (FileNotFoundException e)
            {
                returnValue= -2;
                errorDialogTitle = "File Not Found";
                messageToBeDisplayedRaw = "Unable to find the specified file. Please make sure the path and file names are spelled correctly.";
            }
        }


        javax.swing.Timer queryWritePointerTimer = null;

        if (returnValue >= 0) {

            // parentWindow must be a JDialog, as in the binary upload. The progress range is 0-100
            // percent.
            progressMonitor = new ModalProgressMonitor(false,(JDialog)parentWindow,"Uploading Decimal File...","Bytes uploaded:                          ",true,0,100);
           
             // wait until the progress dialog is visible
             while (!progressMonitor.isShowing()) {
                try {Thread.sleep(10);} catch (Exception e) {}
            }

            // Same polling as in the binary upload: 22 is the low byte and 25 the high byte,
            // prepended in turn. Exceptions are swallowed, so a missed poll only delays the
            // progress update.
            Action queryWritePointer = new AbstractAction(){
                public void actionPerformed(ActionEvent actionEvent){
                    try {
                        String currWritePointAddress = "";//current write pointer, assembled from registers 22-25
                        if (queryRegister(com8001addressString, "22", "GSR", uploadParentWindow) >= 0){
                            currWritePointAddress = regValueHex;//rest of address will be added later
                            if (queryRegister(com8001addressString, "23", "GSR", uploadParentWindow) >= 0){
                                currWritePointAddress = regValueHex+currWritePointAddress;
                                if(queryRegister(com8001addressString, "24", "GSR", uploadParentWindow) >= 0){
                                    currWritePointAddress = regValueHex+currWritePointAddress;
                                    if(queryRegister(com8001addressString, "25", "GSR", uploadParentWindow) >= 0){
                                        currWritePointAddress = regValueHex+currWritePointAddress;
                                        currWritePointAddressInt = Integer.parseInt(currWritePointAddress,16);
                                        //adjust progress dialog to reflect new percentage
                                        if (sendEntireUploadFile){
                                            //decimalUploadFileSizeAdjusted is only an estimate of the number of bytes in the file,
                                            //so the progress is capped at 99 during the upload
                                            progressMonitor.setProgress(Math.min(Math.round(100*((float) (currWritePointAddressInt-uploadStartAddressDec)  / (float)decimalUploadFileSizeAdjusted)),99));
                                        
                                           
                                        } else {
                                            //only part of the upload file will be uploaded in this mode
                                           progressMonitor.setProgress(Math.round((float) 100*(currWritePointAddressInt-uploadStartAddressDec) / noOfBytesToSend));
                                        }
                                        
                                        progressMonitor.setMessage("Bytes uploaded: " + decimalFormat.format(currWritePointAddressInt-uploadStartAddressDec));
                                    }
                                }
                            }
                        }
                    }
                    catch(Exception e){}
                }
            };

            queryWritePointerTimer  = new javax.swing.Timer(2000,queryWritePointer);
            queryWritePointerTimer.start();

        }
        
        //bytesRead is the number of characters that have been read from the file
        bytesRead = 0;
        //bytesStored is the number of bytes sequentially stored in byteData[]
        int bytesStored = 0;
        
        bytesSent = 0;
        // parsedCharacter is always overwritten before use. Starting at 0 only satisfies definite
        // assignment.
        byte parsedCharacter= Byte.parseByte("0");
        int buffersRead = 0;

        //read the next line from the text file
        if (returnValue >=0) {
            readDataTrimmed = "";
            try{readDataNotTrimmed = inputStreamString.readLine();}
            catch (IOException e)
            {
                returnValue= -2;
                errorDialogTitle = "File Read Error";
                messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted.";
            }

        }

        //check and see if a problem occured while reading from the file and
        //if the line that was read was a valid line, then trim it
         if (returnValue >=0){

             // Commas become spaces before trimming, so "12," parses as 12. Two numbers on one
             // line, such as "12,34", still fail to parse. bytesRead assumes every line ends with
             // the newline length found earlier.
             if (readDataNotTrimmed != null){bytesRead = bytesRead + readDataNotTrimmed.length() + newLineNoOfCharacters;  readDataTrimmed = readDataNotTrimmed.replace(',', ' ').trim();}
             else {readDataTrimmed = "";}

             //mark the end of data
             if (readDataTrimmed.equals("") || readDataTrimmed == null || noOfBytesToSend == 0) {readDataTrimmed = "We're done reading";}

         }

        if (returnValue >=0) {

        boolean flushBuffer = false;//will be set to true once the end of the data has been reached

        // Each pass parses the current line into the buffer, reads the next line, and sends the
        // buffer when it is full or the data has ended.
        do {

             if (!readDataTrimmed.equals("We're done reading") && returnValue >=0){

                //parse readDataTrimmed as an int. Check if parsing works and that the number is valid

                try{readDataTrimmedInt = Integer.parseInt(readDataTrimmed);}
                catch(Exception e){
                    returnValue= -2;
                    errorDialogTitle = "Invalid Data Found";
                    messageToBeDisplayedRaw = "Upload file contains invalid data. Only decimal numbers between 0 and 255 and carriage returns and line feeds are allowed in the decimal upload file.";
                }

                if (returnValue >=0){

                    // Values outside 0-255 stop the upload. The cast below would otherwise
                    // silently wrap them.
                    if (readDataTrimmedInt >=0 && readDataTrimmedInt <=255) {
                        //typecast readDataTrimmedInt to a byte
                        parsedCharacter = (byte) readDataTrimmedInt;
                    }
                    else {
                        //this is a fatal error. No decimal numbers may exceed 255 or be less than 0 in the upload file
                        returnValue = -2;
                        errorDialogTitle = "Number Out of Range";
                        messageToBeDisplayedRaw = "Decimal numbers out of range. Valid range for the decimal numbers is between 0 and 255.";
                    }
                }

                if (returnValue >= 0){

                    //store the decoded byte in the byte array
                    byteData[bytesStored%byteDataArrayLength] = parsedCharacter;
                    bytesStored++;
                }

             }

             if (!readDataTrimmed.equals("We're done reading") && returnValue >= 0  ){

                //read the next line from the file
                    try{ readDataNotTrimmed = inputStreamString.readLine();}
                
                    catch (IOException e)
                    {
                        returnValue = -2;
                        errorDialogTitle = "File Read Error";
                        messageToBeDisplayedRaw = "Unable to read from the specified file. Please make sure the path and file names are spelled correctly and the file is not corrupted.";
                    }

                     if (readDataNotTrimmed != null){bytesRead = bytesRead + readDataNotTrimmed.length() + newLineNoOfCharacters;  readDataTrimmed = readDataNotTrimmed.replace(',', ' ').trim();}
                      else {readDataTrimmed = "";}

                             //mark the end of data
                  if (returnValue >= 0){
                        // Reading stops at an empty line, at end of file, or once noOfBytesToSend
                        // bytes are stored. So the stored count never exceeds noOfBytesToSend, and
                        // an empty line ends the upload even when more numbers follow it.
                        if (readDataTrimmed.equals("") || readDataTrimmed == null || bytesStored == noOfBytesToSend) {readDataTrimmed = "We're done reading";}
                 }

            }

             if (returnValue >= 0){
                // Sends when the 1000-byte buffer has just filled, or when the end marker is set.
                // When the data ends exactly on a multiple of 1000, the first test below still
                // reports a full buffer.
                if ((readDataTrimmed.equals("We're done reading") || (bytesStored%byteDataArrayLength == 0 && bytesStored > 0))) {//buffer is full or end of data
               
                    //bytes in buffer is equal to byteDataArrayLength if buffer is full. If buffer contains
                    //the remaining bytes of data then bytesInBuffer is set to the appropriate value
                    int bytesInBuffer;

                    if (bytesStored%byteDataArrayLength == 0 && bytesStored > 0) {
                        bytesInBuffer = byteDataArrayLength;
                        buffersRead++;
                    }

                    else {
                        bytesInBuffer = bytesStored%byteDataArrayLength;
                    }

                    // bytesSent counts the chunk before the send. A failed send also sets
                    // returnValue negative, so the count is never reported then.
                    bytesSent = bytesSent + bytesInBuffer;

                    //set flushBuffer to true if the end of file has been reached
                    if (readDataTrimmed.equals("We're done reading")) {flushBuffer = true;}

                    // flushBuffer becomes true only with the end marker, so the final partial
                    // buffer is pushed out of the BufferedOutputStream. With nothing stored, the
                    // zero-length write still triggers that flush.
                    if (UserPreferences.getTCPIPIsSelectedByDefault() && !sendData(byteData,parentWindow,0,bytesInBuffer,flushBuffer)) {
                        returnValue = -2;
                        messageToBeDisplayedRaw = "Unable to send data over the current socket";
                        errorDialogTitle = "TCP/IP Socket Error";
                    }
                    else if (UserPreferences.getUSBIsSelectedByDefault() && !sendData(byteData,bytesInBuffer)){
                        returnValue = -2;
                        messageToBeDisplayedRaw = "Unable to send data over USB";
                        errorDialogTitle = "USB data transfer Error";
                    }

                    if (progressMonitor.isCanceled()){returnValue = -3;}
                }
             }
            
        } while (returnValue >=0 && !readDataTrimmed.equals("We're done reading"));

        }

        // For example, 1050 bytes sent gives 1024. Only whole 32-byte blocks advance the write
        // pointer.
        int bytesSentMultOfThirtyTwo = (bytesSent/32)*32;

        //wait for the write pointer to reach the number of whole 32-byte blocks sent
        while(returnValue >= 0 && (currWritePointAddressInt - uploadStartAddressDecParam) != bytesSentMultOfThirtyTwo && !progressMonitor.isCanceled()){
            try{Thread.sleep(500);} catch(Exception e){}
        }

        try {queryWritePointerTimer.stop();}
        catch (Exception e){}

        if (returnValue >= 0 && progressMonitor.isCanceled()){returnValue = -3;}

        try{progressMonitor.dispose();}
        catch(Exception e){}

        //close the file
        try{fr.close();}
        catch(Exception e){}

        //close buffered reader
        try{inputStreamString.close();}
        catch(Exception e){}

        closeConnection();

        if (returnValue >=0) {

            if (sendEntireUploadFile){

                //decide on the message to be shown
                if (bytesSentMultOfThirtyTwo==bytesSent && currWritePointAddressInt - uploadStartAddressDecParam==bytesSent && bytesSent < noOfBytesToSend){

                    messageToBeDisplayedRaw = "The selected upload file contained at least " + bytesSent + " bytes. All of these " + bytesSent + " bytes were successfully uploaded.";
                    errorDialogTitle = "Upload Completed";
                }

                else if (bytesSentMultOfThirtyTwo==bytesSent && bytesSent >= noOfBytesToSend) {

                    messageToBeDisplayedRaw = "The selected upload file contained at least " + bytesSent + " bytes. However, the sum of the start upload address and the number of uploaded bytes must not exceed " + lastAllowedAddress + ". Therefore, only the first " + bytesSent + " bytes in the upload file were uploaded.";
                    errorDialogTitle = "Upload Completed";
                }

                else if (bytesSent > bytesSentMultOfThirtyTwo && bytesSent < noOfBytesToSend) {

                    messageToBeDisplayedRaw = "The selected upload file contained at least " + bytesSent + " bytes. However, only multiples of 32 bytes may be uploaded. The first " + (bytesSentMultOfThirtyTwo) + " bytes in the upload file were successfully uploaded.";
                    errorDialogTitle = "Upload Completed";
                }

                else if (bytesSent > bytesSentMultOfThirtyTwo && bytesSent >= noOfBytesToSend) {

                    messageToBeDisplayedRaw = "The selected upload file contained at least " + bytesSent + " bytes. Only multiples of 32 bytes may be uploaded. An attempt to upload the first " + (bytesSentMultOfThirtyTwo) + " bytes in the upload file was made, but it failed because the sum of the start upload address and the number of uploaded bytes must not exceed " + lastAllowedAddress + ". Therefore, only the first " + bytesSentMultOfThirtyTwo + " bytes in the upload file were uploaded.";
                    errorDialogTitle = "Upload Completed";
                }

            }

            else {

                // In partial mode the outcome is judged by the polled write pointer, not by
                // bytesSent. A pointer past the requested count is treated as a failure.
                returnValue = bytesSent;//the return value should be the number of bytes that were sent to the block
                //decide on the return value and the message to be shown
                if (noOfBytesToSendParam < (currWritePointAddressInt - uploadStartAddressDecParam)){
                    returnValue = -2;
                    messageToBeDisplayedRaw = "An error occurred while uploading the specified file. Please run the upload again and recycle power if necessary.";
                    errorDialogTitle = "Upload Failure";
                }
                
                else if (noOfBytesToSendParam == (currWritePointAddressInt - uploadStartAddressDecParam)){
                    messageToBeDisplayedRaw = noOfBytesToSendParam + " bytes were successfully uploaded.";
                    errorDialogTitle = "Upload Completed";
                }

                else if (noOfBytesToSendParam > (currWritePointAddressInt - uploadStartAddressDecParam) && uploadStartAddressDec+noOfBytesToSendParam <= lastAllowedAddress && bytesSentMultOfThirtyTwo==bytesSent){
                    messageToBeDisplayedRaw = "It was reqested that " + noOfBytesToSendParam + " bytes be uploaded. However, the specified upload file only contained " + bytesSent + " bytes. All of these " + bytesSent + " bytes were successfully uploaded.";
                    errorDialogTitle = "Upload Completed";
                }

                else if (noOfBytesToSendParam > (currWritePointAddressInt - uploadStartAddressDecParam) && uploadStartAddressDec+noOfBytesToSendParam <= lastAllowedAddress && bytesSentMultOfThirtyTwo<bytesSent) {
                    messageToBeDisplayedRaw = "It was reqested that " + noOfBytesToSendParam + " bytes be uploaded. However, the specified upload file only contained " + bytesSent + " bytes. Only multiples of 32 bytes may be uploaded. The first "  + bytesSentMultOfThirtyTwo + " bytes in the specified upload file were successfully uploaded";
                    errorDialogTitle = "Upload Completed";
                }

                else if (bytesSent < noOfBytesToSendParam && uploadStartAddressDec+noOfBytesToSendParam > lastAllowedAddress){
                    messageToBeDisplayedRaw = "It was reqested that " + noOfBytesToSendParam + " bytes be uploaded. However, the sum of the start upload address and the number of uploaded bytes must not exceed " + lastAllowedAddress + ". Therefore, only the first " + bytesSent + " bytes in the upload file were uploaded.";
                    errorDialogTitle = "Upload Completed";
                }
            }

        }

        
        if (returnValue >=0){
            MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, parentWindow);
        }

        // Unlike the binary upload, a file or transfer error is returned here as -1, not -2.
        if (returnValue == -2){
            returnValue = -1;

          MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentWindow);

        }

        if (returnValue == -3) {
            errorDialogTitle = "Operation Cancelled";
            messageToBeDisplayedRaw = "Upload cancelled by user.";
            MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, parentWindow);

        }

                
        return returnValue + "";
        
    }

    /**
     * Sends "@" + address + command + register and takes characters 6-8 of the reply as the
     * register's two hex digits. It returns -1 on a "Timeout" reply, and -2 on any exception, such
     * as a reply shorter than 8 characters. It also updates regValueBinary from those digits.
     */
    private static int queryRegister(String addressString, String regString,String command,Window parentWindow){

        int returnValue = 0;
        
        try {

            //send the query to the block
            responseFromBlock = ComPortAndLAN.sendAndReceive("@"+addressString + command + regString,ComPortAndLAN.REGISTER_QUERY);

            if (responseFromBlock.equalsIgnoreCase("Timeout")){

            returnValue = -1;

            }

            else {//response is valid
                //extract the register value (two hex digits) from the response
                regValueHex =  responseFromBlock.substring(6, 8);
                //convert regValueHex to binary
                regValueBinary = MiscUsefulMethods.convHexStringToBinString(regValueHex);
            }
        }
        catch(Exception e){
            returnValue = -2;
           }
        return returnValue;
    }

    /**
     * A value longer than 2 characters is treated as a binary string and converted to hex first.
     * For example, register "07" with "E0" sends "@" + address + "SRG07E0". It returns -1 after
     * handleException has reported a send failure.
     */
    private static int writeToRegister(String addressString, String regString, String regValue,Window parentWindow){

        int returnValue = 0;

        //in case regValue is a binary string then convert it to hex
        if (regValue.length() > 2){
            regValue = MiscUsefulMethods.convBinStringToHexString(regValue);
        }
        //send the command
        commandString = "@"+addressString + "SRG" + regString + regValue;

        try {ComPortAndLAN.sendData(commandString); }
        catch (Exception e)
        {
            returnValue = -1;
            
            MiscUsefulMethods.handleException(e,parentWindow);
        }

    return returnValue;

    }


}
