package velnotor;

import java.awt.Font;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Finds and opens the PDF spec sheet of the selected module: first from a stored preference path,
 * then from the default directory, then by asking the user.
 */
class SpecSheetConvenience{

  private static FileChooser specSheetFileChooser;
  private static JDialog warningDialog;
  private static JCheckBox jCheckBox;
  private static JButton okButton;
  private final static Font fontToUse = new Font("Dialog",Font.PLAIN,12);

  public static void showSpecSheet(){
    // Get the module name, option and revision
    String moduleIDandOptionAndRev = SetupInformation.getBlockID(SetupTree.getAddressOfSelectedNode())+SetupInformation.getOption(SetupTree.getAddressOfSelectedNode())+SetupInformation.getRevison(SetupTree.getAddressOfSelectedNode());
    // Get some of the strings/parameters associated with this module
    SpecSheetParameters specSheetParameters = ImportantConstants.getSpecSheetParameters(moduleIDandOptionAndRev);
    // Get the file name
    String specSheetFileName = specSheetParameters.specSheetFileName;
    // Get the no. of characters to compare
    int noOfCharsToCompare = specSheetParameters.noOfCharsToCompare;
    // Try to find the path for the spec sheet associated with this module using the user preferences.
    String fileNameIncludingFullPath = findPathInUserPreferences(moduleIDandOptionAndRev,noOfCharsToCompare);
    try{
      // The helpers return a path, or the words "Failed" or "Cancelled", compared ignoring case.
      if(fileNameIncludingFullPath.equalsIgnoreCase("Failed")){
        // Failed to find the path to the specifications file for this module using the user preferences.
        // Try to find file in the default directory
        fileNameIncludingFullPath = tryTheDeafultPath(specSheetFileName);
        if(fileNameIncludingFullPath.equalsIgnoreCase("Failed")){
          // Faild to find the specifications file for this module in the default directory
          // As a last ditch effort try to get the user to find it.
          // If successful, the spec sheet path is then added to the user preferences.
          fileNameIncludingFullPath = chooseSpecSheetFile(moduleIDandOptionAndRev,noOfCharsToCompare,specSheetFileName);
          // A chosen file is opened first and only then stored, so a failed open leaves the
          // preferences unchanged; the default-directory branch stores before opening.
          if(fileNameIncludingFullPath.equalsIgnoreCase("Failed") || fileNameIncludingFullPath.equalsIgnoreCase("Cancelled")){
            // Do nothing
          }
          else{
            // Open the file
            showThePDFfile(fileNameIncludingFullPath);
            // Add spec sheet file path to user preferences
            UserPreferences.setSpecSheetFullPath(moduleIDandOptionAndRev,noOfCharsToCompare,fileNameIncludingFullPath);
          }
        }
        else{
          // Add spec sheet file path to user preferences
          UserPreferences.setSpecSheetFullPath(moduleIDandOptionAndRev,noOfCharsToCompare,fileNameIncludingFullPath);
          // Open the file
          showThePDFfile(fileNameIncludingFullPath);
        }
      }
      else{
        // Open the file
        showThePDFfile(fileNameIncludingFullPath);
      }
    }
    catch(IOException e){
      String errorDialogTitle = "File Execute Error";
      String messageToBeDisplayedRaw = "An error occured while trying to execute the file "+fileNameIncludingFullPath+". Error code: "+e.getMessage();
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
  }

  // Trys to find the spec sheet associated with the current module in the user preferences list
  private static String findPathInUserPreferences(String moduleIDandOptionAndRev,int noOfCharsToCompare){
    String returnValue = "";
    int i = 0;
    if(UserPreferences.getSpecSheetFullPath() != null){
      String[][] tempArray = UserPreferences.getSpecSheetFullPath();
      // Only the first noOfCharsToCompare characters of the ID, option and revision must match a
      // stored key, ignoring case; with 7, all revisions sharing those 7 characters use one entry.
      while((i < tempArray.length) && (!tempArray[i][0].equalsIgnoreCase(moduleIDandOptionAndRev.substring(0,noOfCharsToCompare)))){
        i++;
      }
      if(i != tempArray.length){
        // A stored path whose file is gone counts as not found, so the default directory is tried
        // next.
        if(new File(tempArray[i][1]).isFile()){
          returnValue = tempArray[i][1];
        }
        else{
          returnValue = "Failed";
        }
      }
      else{
        returnValue = "Failed";
      }
      return returnValue;

    }
    else{
      returnValue = "Failed";
      return returnValue;
    }
  }

  // Function to try to find the spec sheet associated with the current module in the default directory
  private static String tryTheDeafultPath(String specSheetFileName){
    String fileNameIncludingFullPath = UserPreferences.getSpecSheetFileChooserDefaultDir();
    // Plain concatenation, so the default directory must end with a separator.
    fileNameIncludingFullPath += specSheetFileName;
    if(new File(fileNameIncludingFullPath).isFile()){
      return fileNameIncludingFullPath;
    }
    return "Failed";
  }

  // Function to try to find the spec sheet associated with the current module by asking the user to help.
  // Puts the directory of the spec sheet in the user preferences as the file chooser default if found.
  private static String chooseSpecSheetFile(String moduleIDandOptionAndRev,int noOfCharsToCompare,String specSheetFileName){
    int status = 1;
    String messageToBeDisplayedRaw = "";
    String errorDialogTitle = "";
    if(specSheetFileChooser == null){
      specSheetFileChooser = new FileChooser(new String[]{"pdf"},new String[]{"Specifications files"},"Select");
    }
    specSheetFileChooser.setCurrentDirectory(new File(UserPreferences.getSpecSheetFileChooserDefaultDir()));
    specSheetFileChooser.setSelectedFile(new File(specSheetFileName));
    int fileChooserReturnValue = specSheetFileChooser.showOpenDialog(MainFrame.mainFrame);
    String fileNameIncludingFullPath = "";
    String fileNameExcludingFullPath = "";
    // Results other than approve or cancel leave the name empty, which is then treated as a
    // cancel.
    if(fileChooserReturnValue == JFileChooser.APPROVE_OPTION){
      // Open button pressed
      fileNameIncludingFullPath = specSheetFileChooser.getSelectedFile().getAbsolutePath();
      fileNameExcludingFullPath = specSheetFileChooser.getSelectedFile().getName();
    }
    else if(fileChooserReturnValue == JFileChooser.CANCEL_OPTION){
      // Cancel button pressed
      status = -2;
    }
    if(status > 0){
      if(fileNameIncludingFullPath.equals("")){
        // Filename is empty
        status = -2;
      }
      else{
        // Filename not empty
        if(!fileNameExcludingFullPath.equalsIgnoreCase(specSheetFileName)){
          // Filename does not match
          status = -1;
          errorDialogTitle = "File Load Error";
          messageToBeDisplayedRaw = "The specifications file for the selected VelnoTor module has to be named "+specSheetFileName+". If the specifications file has been renamed, it cannot be "+"viewed using this feature.";
        }
        else{
          // Filename matches
          // Test if explorer and file box have worked properly
          if(!new File(fileNameIncludingFullPath).isFile()){
            // This should never execute if the explorer and file box works properly,
            // since the validity of the selected file should be guaranteed by the explorer
            status = -1;
            errorDialogTitle = "File Load Error";
            messageToBeDisplayedRaw = "Unable to load the specified file. Please make sure the file path and name are correct.";
          }
          else{
            // Set default directory of file chooser
            UserPreferences.setSpecSheetFileChooserDefaultDir((fileNameIncludingFullPath.toUpperCase()).replaceAll(specSheetFileName.toUpperCase(),""));
          }
        }
      }
    }
    // Create error dialog if an error occured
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
    if(status > 0){
      return fileNameIncludingFullPath;
    }
    else if(status == -2){
      return "Cancelled";
    }
    else{
      return "Failed";
    }
  }

  // Opens the file with its associated Windows application
  private static void showThePDFfile(String fileNameIncludingFullPath)
    throws IOException{
    String url = fileNameIncludingFullPath;

    String WIN_FLAG = "url.dll,FileProtocolHandler";
    String WIN_PATH = "rundll32";

    String cmd;
    cmd = WIN_PATH + " " + WIN_FLAG + " " + url;

    // Opens the file through rundll32 and url.dll, which exist only on Windows; an IOException
    // goes up to the error dialog in showSpecSheet.
    Runtime.getRuntime().exec(cmd);
  }

}
