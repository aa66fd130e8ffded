package velnotor;

/**
 * Walks the block chain in address order: each block found takes the next free address, then every
 * known address is probed on its ports in turn.
 */
class Sniff{

  private final static boolean PRINT_OUT_DEBUG_MESSAGES = false;

  /**
   * Returns 1 on success, -1 when no block or an invalid identification is found, -3 on cancel and
   * 0 after an exception.
   */
  public static int startSniff(){
    // Define local variables
    int status = 1;
    String messageToBeDisplayedRaw = "";
    String errorDialogTitle = "";
    String commandString = "";
    String responseFromBlock = "";
    int nextAddressToBeAssigned = 0;
    int currentAddress = 0;
    boolean moreBlockExist = true;
    // Display please wait dialog
    MultiPurposeDialog.createMultiPurposeDialog(
      false,
      "VelnoTor Setup Detection","Detecting ComBlocks...\nFound 0 ComBlocks so far.",
      true,new String[]{"Cancel"},true,
      MultiPurposeDialog.HOURGLASS_ICON,
      false,
      0,
      0,
      MainFrame.mainFrame
    );
    // Clear the setup in variable vector and tree nodes
    SetupInformation.clearSetup();
    SetupTree.clearTreeNodes();
    try{
      // Connect
      ComPortAndLAN.connect();
      // Set MFW channel at master to IFW channel
      commandString = "@111SAC000";
      ComPortAndLAN.sendData(commandString);
      commandString = "@111MFW0";
      ComPortAndLAN.sendData(commandString);
      // Sniff for first VelnoTor connected to PC
      // Assign address 001 to the first VelnoTor
      commandString = "@000SAC001";
      ComPortAndLAN.sendData(commandString);
      // Send GMI
      commandString = "@001GMI";
      responseFromBlock = ComPortAndLAN.sendAndReceive(commandString,ComPortAndLAN.SNIFF_QUERY);
      // sendAndReceive reports no reply as the literal "Timeout".
      if(responseFromBlock.equalsIgnoreCase("Timeout")){
        // No VelnoTor hooked up to your PC!!
        status = -1;
        errorDialogTitle = "No ComBlocks Found";
        if(UserPreferences.getComPortIsSelectedByDefault()){
          messageToBeDisplayedRaw = "Unable to detect any VelnoTor connected to com port "+UserPreferences.getComPort()+". Please make "+"sure the serial cable is properly connected and the ComBlocks "+"have been power up for at least 10 seconds.";

        }
        else if(UserPreferences.getTCPIPIsSelectedByDefault()){
          messageToBeDisplayedRaw = "Unable to detect any VelnoTor at IP-address "+UserPreferences.getIPAddress()+". Please "+"make sure the ComBlocks have been power up for at least 10 seconds.";
        }
        else if(UserPreferences.getUSBIsSelectedByDefault()){
          messageToBeDisplayedRaw = "Unable to detect any VelnoTor USB Device . Please make sure the ComBlocks have been power up for at least 10 seconds.";
        }
        else if(UserPreferences.getPritaNoIsSelectedByDefault()){
          messageToBeDisplayedRaw = "Unable to detect any VelnoTor PritaNo Device . Please make sure the ComBlocks have been power up for at least 10 seconds.";
        }
        else{
          messageToBeDisplayedRaw = "Unable to detect any VelnoTor TALVEFEN Device . Please make sure the ComBlocks have been power up for at least 10 seconds.";
        }
      }
      else if((responseFromBlock.length() < 13) || (responseFromBlock.length() > 15)){
        status = -1;
        errorDialogTitle = "VelnoTor Identification Failure";
        messageToBeDisplayedRaw = "The first VelnoTor connected to your computer is not responding with proper "+"identification information. Please re-program the model identification, option, and "+"revision before proceeding.";
      }
      else{
        // VelnoTor found!!! And assigned the address 001
        MultiPurposeDialog.setMessage("Detecting ComBlocks...\nFound 1 ComBlocks so far.");
        currentAddress = 1;
        nextAddressToBeAssigned = 1;
        // Add to vector and tree
        SetupInformation.addBlock(responseFromBlock);
        nextAddressToBeAssigned++;
      }
      // Continue only if status is realy
      while((status > 0)&&(moreBlockExist)){
        // Set up communication path to the VelnoTor at the current address
        for(int i = 1; i <= (SetupInformation.getPath(currentAddress).length()/8)&&(status > 0); i++){
          commandString = "@"+SetupInformation.getPath(currentAddress).substring((i*8)-8,(i*8)-1);
          ComPortAndLAN.sendData(commandString);
        }
        // Find and add all of the neighbors of the VelnoTor at current address
        for(int portIndex = 1; portIndex <= 4&&status > 0; portIndex++){
          // Check if the response came over this port
          if(SetupInformation.getResponseCameFromPort(currentAddress) != portIndex){
            // Response did not come over this port, so assign MFW channel and try to find a neighbor at this port
            commandString = "@"+MiscUsefulMethods.zeroPadNumber(currentAddress,3)+"MFW"+portIndex;
            ComPortAndLAN.sendData(commandString);
            // Assign address
            commandString = "@000SAC"+MiscUsefulMethods.zeroPadNumber(nextAddressToBeAssigned,3);
            ComPortAndLAN.sendData(commandString);
            // Sniff for neighbor at this port
            commandString = "@"+MiscUsefulMethods.zeroPadNumber(nextAddressToBeAssigned,3)+"GMI";
            responseFromBlock = ComPortAndLAN.sendAndReceive(commandString,ComPortAndLAN.SNIFF_QUERY);
            if(responseFromBlock.equalsIgnoreCase("Timeout")){
              // No neighbor at this port
            }
            // Found neighbor at this port
            else if((responseFromBlock.length() < 13) || (responseFromBlock.length() > 15)){
              status = -1;
              errorDialogTitle = "VelnoTor Identification Failure";
              messageToBeDisplayedRaw = "One of the ComBlocks is not responding with proper "+"identification information. Please re-program the model identification, option, and "+"revision before proceeding. Error code: "+responseFromBlock;
            }
            else{
              // New VelnoTor found!!! And assigned the next address
              MultiPurposeDialog.setMessage("Detecting ComBlocks...\nFound "+nextAddressToBeAssigned+" ComBlocks so far.");
              // Add to vector and tree
              SetupInformation.addBlock(responseFromBlock);
              // Set neighbor
              SetupInformation.setNeighbor(currentAddress,nextAddressToBeAssigned,portIndex);
              nextAddressToBeAssigned++;
            }
          }
          // Cancel is checked after every port as well as after every block.
          if(MultiPurposeDialog.isCanceled()){
            status = -3;
          }
        }
        currentAddress++;
        // Newly found blocks raise the block count, so the loop also visits every block added
        // during the walk.
        moreBlockExist = (currentAddress <= SetupInformation.getNoOfBlocks());
        if(MultiPurposeDialog.isCanceled()){
          status = -3;
        }
      }
      // Set MFW channel at all blocks to 9
      if(status > 0){
        commandString = "@111MFW9";
        for(int i = 0; i < SetupInformation.getNoOfBlocks(); i++){
          ComPortAndLAN.sendData(commandString);
        }
      }
    }
    // Handle any error
    catch(Exception e){
      // Status 0 shows no extra dialog and keeps whatever setup was built before the exception.
      status = 0;
      MiscUsefulMethods.handleException(e,MainFrame.mainFrame);
    }
    // Disconnect
    finally{
      // The connection is closed on every path, including after an exception.
      ComPortAndLAN.closeConnections();
    }
    // Handle error if one occured
    if(status == -1){
      MultiPurposeDialog.createMultiPurposeDialog(
        true,
        errorDialogTitle,MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw,40),
        true,new String[]{"Ok"},true,
        MultiPurposeDialog.ERROR_ICON,
        false,
        0,
        0,
        MainFrame.mainFrame
      );
    }
    // Display cancelled message
    else if(status == -3){
      errorDialogTitle = "Operation Cancelled";
      messageToBeDisplayedRaw = "VelnoTor setup detection cancelled by user.";
      MultiPurposeDialog.createMultiPurposeDialog(
        true,
        errorDialogTitle,MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw,40),
        true,new String[]{"Ok"},true,
        MultiPurposeDialog.INFORMATION_ICON,
        false,
        0,
        0,
        MainFrame.mainFrame
      );
    }
    // Dispose of dialog if no message (apart from cancelled) to be displayed
    else{
      MultiPurposeDialog.hide();
    }
    // If error occurred that should result in the setup being erased then erase the setup
    if(status < -2){
      SetupInformation.clearSetup();
    }
    return status;
  }
}
