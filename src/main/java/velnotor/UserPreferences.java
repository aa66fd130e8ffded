/*
 * Keeps the program's user preferences in one Variables object held in a static field, and exposes
 * each setting through static get and set methods. loadUserpreferences must run on an instance
 * before any accessor is used, since the field is null until then. It reads the object back from
 * VelnoTor.ini by Java serialization, or falls back to the defaults in the Variables field
 * initializers, and saveUserpreferences writes the same object back to that file. Several
 * connection setters also push the new value to StatusPanel. Per-module scope settings live in a
 * growing array, reached by an index from getIndexForFastComScopeUserPrefRetrieval, and each entry
 * holds four per-trace records.
 */
package velnotor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * All static accessors read or write the single Variables object in the static field variables, so
 * every caller sees and changes the same settings.
 */
class UserPreferences implements Serializable {

    /**
     * Returns the stored Dimension object itself, not a copy, so a caller that changes its width
     * or height changes the preference that will later be saved.
     */
    public static Dimension getMainFrameDimension() {
        return variables.mainFrameDimension;
    }

    public static void setMainFrameDimension(Dimension newValue) {
        variables.mainFrameDimension = newValue;
    }

    /**
     * Like the dimension getter, hands out the stored Point itself rather than a copy.
     */
    public static Point getMainFrameLocation() {
        return variables.mainFrameLocation;
    }

    public static void setMainFrameLocation(Point newValue) {
        variables.mainFrameLocation = newValue;
    }

    public static String getIPAddress() {
        return variables.IPAddress;
    }

    /**
     * Besides storing the address, also shows it through StatusPanel.setTextLabel1.
     */
    public static void setIPAddress(String newValue) {
        variables.IPAddress = newValue;
        StatusPanel.setTextLabel1(newValue);
    }
    
    
    /**
     * Uppercases on every read as well as on write, so the default "com1" from Variables comes
     * back as "COM1" even if the setter was never called.
     */
    public static String getComPort() {
        return variables.comPort.toUpperCase();
    }
        
    /**
     * Stores and displays the uppercased text; a null argument throws NullPointerException from
     * toUpperCase before anything is stored.
     */
    public static void setComPort(String newValue) {
        variables.comPort = newValue.toUpperCase();
        StatusPanel.setTextLabel1(newValue.toUpperCase());
    }

    public static String getUSB(){
        return variables.uSB;
    }

    /**
     * Like the other connection setters, also writes the value to StatusPanel's first label.
     */
    public static void setUSB(String newValue) {
        variables.uSB = newValue;
        StatusPanel.setTextLabel1(newValue);
    }

    public static String getPritaNo(){
        return variables.pritaNo;
    }
    
    public static void setPritaNo(String newValue) {
        variables.pritaNo = newValue;
        StatusPanel.setTextLabel1(newValue);
    }

    public static String getTALVEFEN(){
        return variables.talveFen;
    }
    
    public static void setTALVEFEN(String newValue) {
        variables.talveFen = newValue;
        StatusPanel.setTextLabel1(newValue);
    }

    /**
     * These flags record which connection kind starts out selected; with the Variables defaults
     * only the COM port flag is true.
     */
    public static boolean getComPortIsSelectedByDefault() {
        return variables.comPortIsSelected;
    }
    
    public static boolean getTCPIPIsSelectedByDefault() {
        return variables.tCPIPIsSelected;
    }
    
    public static boolean getUSBIsSelectedByDefault() {
        return variables.uSBIsSelected;
    }

    public static boolean getPritaNoIsSelectedByDefault() {
        return variables.pritaNoIsSelected;
    }

    public static void setComPortIsSelectedByDefault(boolean newValue) {
        variables.comPortIsSelected = newValue;
    }

    public static void setTCPIPIsSelectedByDefault(boolean newValue) {
        variables.tCPIPIsSelected = newValue;
    }

    public static void setUSBIsSelectedByDefault(boolean newValue) {
        variables.uSBIsSelected = newValue;
    }

    public static void setTALVEFENIsSelectedByDefault(boolean newValue) {
        variables.talveFenIsSelected = newValue;
    }

    public static void setPritaNoIsSelectedByDefault(boolean newValue) {
        variables.pritaNoIsSelected = newValue;
    }

    /**
     * Directory settings all default to the empty string in Variables.
     */
    public static String getDefaultConfigDir() {
        return variables.defaultConfigDir;
    }
        
    public static void setDefaultConfigDir(String newValue) {
        variables.defaultConfigDir = newValue;
    }

    public static String getExportFileChooserDefaultDir() {
        return variables.exportFileChooserDefaultDir;
    }

    public static void setExportFileChooserDefaultDir(String newValue) {
        variables.exportFileChooserDefaultDir = newValue;
    }

    public static String getImportFileChooserDefaultDir() {
        return variables.importFileChooserDefaultDir;
    }

    public static void setImportFileChooserDefaultDir(String newValue) {
        variables.importFileChooserDefaultDir = newValue;
    }

    public static String getConfigurationFileChooserDefaultDir() {
        return variables.configurationFileChooserDefaultDir;
    }

    public static void setConfigurationFileChooserDefaultDir(String newValue) {
        variables.configurationFileChooserDefaultDir = newValue;
    }

    public static String getSpecSheetFileChooserDefaultDir() {
        return variables.specSheetFileChooserDefaultDir;
    }

    public static void setSpecSheetFileChooserDefaultDir(String newValue) {
        variables.specSheetFileChooserDefaultDir = newValue;
    }

    /**
     * Returns the stored two-column table itself, or null if setSpecSheetFullPath has never run;
     * column 0 holds a key prefix and column 1 a path.
     */
    public static String[][] getSpecSheetFullPath() {
        return variables.specSheetFullPath;
    }
    
    /**
     * Defaults to false in Variables.
     */
    public static void setFrameIsMaximized(boolean newValue) {
        variables.frameIsMaximized = newValue;
    }

    public static boolean getFrameIsMaximized() {
        return variables.frameIsMaximized;
    }

    /**
     * Defaults to true in Variables.
     */
    public static void setLiveFirmwareUpdateIsEnabled(boolean newValue) {
        variables.liveFirmwareUpdateIsEnabled = newValue;
    }

    public static boolean getLiveFirmwareUpdateIsEnabled() {
        return variables.liveFirmwareUpdateIsEnabled;
    }

    /**
     * Records path under the first noOfCharsToCompare characters of moduleIDandOptionAndRev,
     * replacing the path of a row whose key matches case-insensitively, otherwise adding a new
     * row. noOfCharsToCompare must lie between 0 and the key's length, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public static void setSpecSheetFullPath(String moduleIDandOptionAndRev, int noOfCharsToCompare, String path) {
        
        // With an existing table, rows are scanned in order and only the first match is
        // overwritten; the break leaves i pointing at that row.
        if (variables.specSheetFullPath != null) {
            int i;
            for (i=0; i<variables.specSheetFullPath.length; i++) {
                if (variables.specSheetFullPath[i][0].equalsIgnoreCase(moduleIDandOptionAndRev.substring(0, noOfCharsToCompare))) {
                    variables.specSheetFullPath[i][1] = path;
                    break;
                }
            }
            
            // i equals the length only if the loop ran out without a match. Example: a 2-row table
            // with no match ends with i == 2, so a 3-row copy is built, rows 0 and 1 are copied,
            // and the new key and path go into row 2.
            if (i==variables.specSheetFullPath.length) {
               String[][] tempMatrix = new String[variables.specSheetFullPath.length + 1][2];
                for (int j=0; j<variables.specSheetFullPath.length; j++) {
                    for (int k=0; k<2; k++) {
                        tempMatrix[j][k] = variables.specSheetFullPath[j][k];
                    }
                }
                tempMatrix[tempMatrix.length-1][0] = moduleIDandOptionAndRev.substring(0, noOfCharsToCompare);
                tempMatrix[tempMatrix.length-1][1] = path;
                variables.specSheetFullPath = tempMatrix;
            }
            return;
        } else {
            // First call: the table is created with exactly one row, for this key.
            variables.specSheetFullPath = new String[1][2];
            variables.specSheetFullPath[0][0] = moduleIDandOptionAndRev.substring(0, noOfCharsToCompare);
            variables.specSheetFullPath[0][1] = path;
        }
    }

    /**
     * Defaults to false in Variables.
     */
    public static boolean getHyperTerminalOn() {
        return variables.hyperTerminalOn;
    }

    public static void setHyperTerminalOn(boolean newValue) {
        variables.hyperTerminalOn = newValue;
    }

    /**
     * Defaults to 193, which Variables computes as round(400 / 2 - 7) from the initial frame
     * width.
     */
    public static int getHyperTerminalDividerLocation() {
        return variables.hyperTerminalDividerLocation;
    }

    public static void setHyperTerminalDividerLocation(int newValue) {
        variables.hyperTerminalDividerLocation = newValue;
    }

    /**
     * Returns the position in comScopeUserPreferences of the entry for this module, creating the
     * entry when absent. Entries are matched on the minimumCharsThatMatters string from
     * ImportantConstants.getVelnoTorParameters, compared case-insensitively, so different IDs
     * sharing that string share one entry. This class only ever appends entries, so a returned
     * index stays valid for later calls to the index-taking ComScope accessors.
     */
    public static int getIndexForFastComScopeUserPrefRetrieval(String velnoTorModuleIDandOption) {
        VelnoTorParameters velnoTorParameter = ImportantConstants.getVelnoTorParameters(velnoTorModuleIDandOption);
        
        // No array yet: it is created with the new entry at position 0, which is returned.
        if (variables.comScopeUserPreferences == null) {
            variables.comScopeUserPreferences = new ComScopeUserPreferences[1];
            variables.comScopeUserPreferences[0] = variables.getAnewComScopeUserPreference(velnoTorModuleIDandOption);
            return 0;
        } 
        
        int i;
        // Linear search that returns the first matching position.
        for (i=0; i<variables.comScopeUserPreferences.length; i++) {
            if (variables.comScopeUserPreferences[i].velnoTorModuleIDandOptionMinimumCharsThatMatters.equalsIgnoreCase(velnoTorParameter.minimumCharsThatMatters)) {
                return i;
            }
        }
                                 
        // No match: after the loop i equals the old length, so the new array has one extra slot.
        // Example: 3 entries with none matching gives a 4-slot array, entries copied to 0 through
        // 2, and the new entry at 3.
        ComScopeUserPreferences[] tempComScopeUserPreferences = new ComScopeUserPreferences[i+1];
        for (i=0; i<variables.comScopeUserPreferences.length; i++) {
            tempComScopeUserPreferences[i] = variables.comScopeUserPreferences[i];
        }
        
        // After the copy loop i again equals the old length, which is both the new entry's slot
        // and the index returned.
        tempComScopeUserPreferences[i] = variables.getAnewComScopeUserPreference(velnoTorModuleIDandOption);
        variables.comScopeUserPreferences = tempComScopeUserPreferences;
        for (int j=0; j<variables.comScopeUserPreferences.length; j++) {
        }
        return i;   
    }

    /**
     * The index must come from getIndexForFastComScopeUserPrefRetrieval, and traceNumber runs from
     * 1 to 4; the trace methods subtract one, so 0 or anything above 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean getComScopeIsVisible(int indexForFastComScopeUserPrefRetrieval, int traceNumber) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].getIsVisible(traceNumber);
    }

    public static void setComScopeIsVisible(int indexForFastComScopeUserPrefRetrieval, int traceNumber, boolean newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].setIsVisible(traceNumber, newValue);
    } 

    public static String getComScopePlotFormat(int indexForFastComScopeUserPrefRetrieval, int traceNumber) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].getPlotFormat(traceNumber);
    }

    public static void setComScopePlotFormat(int indexForFastComScopeUserPrefRetrieval, int traceNumber, String newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].setPlotFormat(traceNumber, newValue);
    }

    public static String getComScopePlotStyle(int indexForFastComScopeUserPrefRetrieval, int traceNumber) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].getPlotStyle(traceNumber);
    }

    public static void setComScopePlotStyle(int indexForFastComScopeUserPrefRetrieval, int traceNumber, String newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].setPlotStyle(traceNumber, newValue);
    }

    public static Color getComScopeColor(int indexForFastComScopeUserPrefRetrieval, int traceNumber) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].getColor(traceNumber);
    }

    public static void setComScopeColor(int indexForFastComScopeUserPrefRetrieval, int traceNumber, Color newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].setColor(traceNumber, newValue);
    }

    public static boolean getComScopeTriggerVisible(int indexForFastComScopeUserPrefRetrieval, int traceNumber) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].getTriggerVisible(traceNumber);
    }

    public static void setComScopeTriggerVisible(int indexForFastComScopeUserPrefRetrieval, int traceNumber, boolean newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].setTriggerVisible(traceNumber, newValue);
    }

    public static String getComScopeExportFileDefaultDir(int indexForFastComScopeUserPrefRetrieval, int traceNumber) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].getExportFileDefaultDir(traceNumber);
    }

    public static void setComScopeExportFileDefaultDir(int indexForFastComScopeUserPrefRetrieval, int traceNumber, String newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].setExportFileDefaultDir(traceNumber, newValue);
    }

    /**
     * traceSelectedByDefault starts at 1, the first trace.
     */
    public static int getComScopeTraceSelectedByDefault(int indexForFastComScopeUserPrefRetrieval) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].traceSelectedByDefault;
    }

    public static void setComScopeTraceSelectedByDefault(int indexForFastComScopeUserPrefRetrieval , int newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].traceSelectedByDefault = newValue;
    }

    /**
     * Returns the stored Dimension itself; its default is 850 by 370, and the default location
     * centres that size on the screen.
     */
    public static Dimension getComScopePlotDialogDimension(int indexForFastComScopeUserPrefRetrieval) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].plotDialogDimension;
    }

    public static void setComScopePlotDialogDimension(int indexForFastComScopeUserPrefRetrieval, Dimension newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].plotDialogDimension = newValue;
    }

    public static Point getComScopePlotDialogLocation(int indexForFastComScopeUserPrefRetrieval) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].plotDialogLocation;
    }

    public static void setComScopePlotDialogLocation(int indexForFastComScopeUserPrefRetrieval, Point newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].plotDialogLocation = newValue;
    }

    public static String getComScopeTriggerFormat(int indexForFastComScopeUserPrefRetrieval) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].triggerFormat;
    }

    public static void setComScopeTriggerFormat(int indexForFastComScopeUserPrefRetrieval, String newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].triggerFormat = newValue;
    }

    public static boolean getComScopeAutoScalePlot(int indexForFastComScopeUserPrefRetrieval) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].autoScalePlot;
    }

    public static void setComScopeAutoScalePlot(int indexForFastComScopeUserPrefRetrieval, boolean newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].autoScalePlot = newValue;
    }

    /**
     * Axis limits default to 0 to 512 on x and 0 to 256 on y, and autoScalePlot starts true.
     */
    public static int getComScopeXMin(int indexForFastComScopeUserPrefRetrieval) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].xMin;
    }

    public static void setComScopeXMin(int indexForFastComScopeUserPrefRetrieval, int newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].xMin = newValue;
    }

    public static int getComScopeXMax(int indexForFastComScopeUserPrefRetrieval) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].xMax;
    }

    public static void setComScopeXMax(int indexForFastComScopeUserPrefRetrieval, int newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].xMax = newValue;
    }

    public static int getComScopeYMin(int indexForFastComScopeUserPrefRetrieval) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].yMin;
    }

    public static void setComScopeYMin(int indexForFastComScopeUserPrefRetrieval, int newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].yMin = newValue;
    }

    public static int getComScopeYMax(int indexForFastComScopeUserPrefRetrieval) {
        return variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].yMax;
    }

    public static void setComScopeYMax(int indexForFastComScopeUserPrefRetrieval, int newValue) {
        variables.comScopeUserPreferences[indexForFastComScopeUserPrefRetrieval].yMax = newValue;
    }

    /**
     * Every PG Hex flag defaults to true, as do both PG file preference flags; the upload
     * directory starts empty.
     */
    public static String getPGdefaultUploadFileDir() {
        return variables.pgDefaultUploadFileDir;
    }

    public static void setPGdefaultUploadFileDir(String newValue) {
        variables.pgDefaultUploadFileDir = newValue;
    }

    public static boolean getPGstartUploadAddressHex() {
        return variables.pgStartUploadAddressHex;
    }

    public static void setPGstartUploadAddressHex(boolean newValue) {
        variables.pgStartUploadAddressHex = newValue;
    }

    public static boolean getPGuploadWindowLengthHex() {
        return variables.pgUploadWindowLengthHex;
    }

    public static void setPGuploadWindowLengthHex(boolean newValue) {
        variables.pgUploadWindowLengthHex = newValue;
    }

    public static boolean getPGstartDownloadAddressHex() {
        return variables.pgStartDownloadAddressHex;
    }

    public static void setPGstartDownloadAddressHex(boolean newValue) {
        variables.pgStartDownloadAddressHex = newValue;
    }

    public static boolean getPGdownloadWindowLengthHex() {
        return variables.pgDownloadWindowLengthHex;
    }

    public static void setPGdownloadWindowLengthHex(boolean newValue) {
        variables.pgDownloadWindowLengthHex = newValue;
    }

    public static boolean getPGuploadFileLengthIsPreferred() {
        return variables.pgUploadFileLengthIsPreferred;
    }

    public static void setPGuploadFileLengthIsPreferred(boolean newValue) {
        variables.pgUploadFileLengthIsPreferred = newValue;
    }

    public static boolean getPGuploadFileDecimalIsPreferred() {
        return variables.pgUploadFileDecimalIsPreferred;
    }

    public static void setPGuploadFileDecimalIsPreferred(boolean newValue) {
        variables.pgUploadFileDecimalIsPreferred = newValue;
    }

    /**
     * The LA flags default to true, except laDownloadFileDecimalIsPreferred, which starts false.
     */
    public static String getLAdefaultDownloadFileDir() {
        return variables.laDefaultDownloadFileDir;
    }

    public static void setLAdefaultDownloadFileDir(String newValue) {
        variables.laDefaultDownloadFileDir = newValue;
    }

    public static boolean getLAstartUploadAddressHex() {
        return variables.laStartUploadAddressHex;
    }

    public static void setLAstartUploadAddressHex(boolean newValue) {
        variables.laStartUploadAddressHex = newValue;
    }

    public static boolean getLAuploadWindowLengthHex() {
        return variables.laUploadWindowLengthHex;
    }

    public static void setLAuploadWindowLengthHex(boolean newValue) {
        variables.laUploadWindowLengthHex = newValue;
    }

    public static boolean getLAstartDownloadAddressHex() {
        return variables.laStartDownloadAddressHex;
    }

    public static void setLAstartDownloadAddressHex(boolean newValue) {
        variables.laStartDownloadAddressHex = newValue;
    }

    public static boolean getLAdownloadWindowLengthHex() {
        return variables.laDownloadWindowLengthHex;
    }

    public static void setLAdownloadWindowLengthHex(boolean newValue) {
        variables.laDownloadWindowLengthHex = newValue;
    }

    public static boolean getLAdownloadFileDecimalIsPreferred() {
        return variables.laDownloadFileDecimalIsPreferred;
    }

    public static void setLAdownloadFileDecimalIsPreferred(boolean newValue) {
        variables.laDownloadFileDecimalIsPreferred = newValue;
    }

    public static boolean getLAAgcGainInHexIsPreferred() {
        return variables.laAgcGainInHexIsPreferred;
    }

    public static void setLAagcGainInHexIsPreferred(boolean newValue) {
        variables.laAgcGainInHexIsPreferred = newValue;
    }

    /**
     * Null until loadUserpreferences assigns it; any static accessor called before that throws
     * NullPointerException.
     */
    private static Variables variables;

    /**
     * Reads the Variables object from VelnoTor.ini, resolved against the working directory. Any
     * exception, such as a missing file or a stream whose classes do not match, replaces all
     * settings with a fresh Variables holding the defaults and prints a message.
     */
    public void loadUserpreferences() {
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream("VelnoTor.ini");
            // The ObjectInputStream is not closed itself; closing fileIn in the finally block
            // releases the file.
            ObjectInputStream in = new ObjectInputStream(fileIn);
            variables = (Variables) in.readObject();
        } catch (Exception e) {
            variables = new Variables();
            System.out.println("Unable to load the user preferences");
        } finally {
            // If the FileInputStream constructor threw, fileIn is still null, and the exception
            // from close is caught and ignored here.
            try {
                fileIn.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Serializes the whole Variables object, including the scope entries and the spec sheet table,
     * into VelnoTor.ini; on any exception it only prints a message and the in-memory settings are
     * left as they are.
     */
    public void saveUserpreferences() {
        try {
            FileOutputStream prefFile = new FileOutputStream("VelnoTor.ini");
            ObjectOutputStream out = new ObjectOutputStream(prefFile);
            out.writeObject(variables);
            // Closing the ObjectOutputStream flushes its buffered data and closes prefFile as
            // well.
            out.close();
        } catch (Exception e) {
            System.out.println("The user preferences could not be saved");
        }
    }

    /**
     * Holds every saved setting; its field initializers are the defaults used whenever no file
     * could be read.
     */
    private class Variables implements Serializable {
        private Dimension mainFrameDimension = new Dimension(400, 300);
        private Point mainFrameLocation = new Point(0, 0);
        private String IPAddress = "172.16.1.128";
        private String comPort = "com1";
        private String uSB = "velnotor_usb_0";
        private String pritaNo = "velnotor_pritano_0";
        private String talveFen = "velnotor_talvefen_0";
        private boolean comPortIsSelected = true;
        private boolean tCPIPIsSelected = false;
        private boolean uSBIsSelected = false;
        /**
         * Has no initializer, so it takes Java's default false.
         */
        private boolean pritaNoIsSelected;
        private boolean talveFenIsSelected = false;
        private int portNumber = 1028;
        private String defaultConfigDir = "";
        private String exportFileChooserDefaultDir = "";
        private String importFileChooserDefaultDir = "";
        private String configurationFileChooserDefaultDir = "";
        private String specSheetFileChooserDefaultDir = "";
        private String[][] specSheetFullPath = null;
        private boolean frameIsMaximized = false;
        private boolean liveFirmwareUpdateIsEnabled = true;
        private boolean hyperTerminalOn = false;
        /**
         * Field initializers run in declaration order, so mainFrameDimension is already 400 by 300
         * here, giving 400 / 2 - 7 = 193.
         */
        private int hyperTerminalDividerLocation = Math.round((float) mainFrameDimension.getWidth()/(float)2 - (float) 7);
        /**
         * Stays null until getIndexForFastComScopeUserPrefRetrieval first creates it.
         */
        private ComScopeUserPreferences[] comScopeUserPreferences = null;
        private String pgDefaultUploadFileDir = "";
        private boolean pgStartUploadAddressHex = true;
        private boolean pgUploadWindowLengthHex = true;
        private boolean pgStartDownloadAddressHex = true;
        private boolean pgDownloadWindowLengthHex = true;
        private boolean pgUploadFileLengthIsPreferred = true;
        private boolean pgUploadFileDecimalIsPreferred = true;
        private String laDefaultDownloadFileDir = "";
        private boolean laStartUploadAddressHex = true;
        private boolean laUploadWindowLengthHex = true;
        private boolean laStartDownloadAddressHex = true;
        private boolean laDownloadWindowLengthHex = true;
        private boolean laDownloadFileDecimalIsPreferred = false;
        private boolean laAgcGainInHexIsPreferred = true;

        Variables() {
            // this constructor is for creating default values when the user preferences file is missing.
        }

        /**
         * Keys the new entry by the module's minimumCharsThatMatters string, so later lookups for
         * the same module in getIndexForFastComScopeUserPrefRetrieval find it.
         */
        private ComScopeUserPreferences getAnewComScopeUserPreference(String velnoTorModuleIDandOption) {
            VelnoTorParameters velnoTorParameter = ImportantConstants.getVelnoTorParameters(velnoTorModuleIDandOption);
            return new ComScopeUserPreferences(velnoTorParameter.minimumCharsThatMatters);
        }
    }
    
    /**
     * Scope settings for one module: plot dialog size and place, trigger format, axis limits, and
     * four per-trace records reached by 1-based trace number.
     */
    private class ComScopeUserPreferences implements Serializable {
        private int traceSelectedByDefault = 1;
        private ComScopeTraceUserPreferences[] comScopeTraceUserPreferences;
        private String velnoTorModuleIDandOptionMinimumCharsThatMatters = "";
        private Dimension plotDialogDimension = new Dimension(850, 370);
        /**
         * Centres the default dialog on the screen when the entry is created. On a 1920 by 1080
         * screen it lands at ((1920 - 850) / 2, (1080 - 370) / 2) = (535, 355). It reads
         * plotDialogDimension, so it must stay declared after that field.
         */
        private Point plotDialogLocation = new Point((int) ((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - plotDialogDimension.getWidth())/2), (int) ((Toolkit.getDefaultToolkit().getScreenSize().getHeight() - plotDialogDimension.getHeight())/2));
        private String triggerFormat = "8-bit Unsigned";
        private boolean autoScalePlot = true;
        private int xMin = 0;
        private int xMax = 512;
        private int yMin = 0;
        private int yMax = 256;

        /**
         * Always creates four trace records, numbered 1 to 4 and stored at array positions 0 to 3.
         */
        private ComScopeUserPreferences(String velnoTorModuleIDandOptionMinimumCharsThatMattersParam) {
            velnoTorModuleIDandOptionMinimumCharsThatMatters = velnoTorModuleIDandOptionMinimumCharsThatMattersParam;
            comScopeTraceUserPreferences = new ComScopeTraceUserPreferences[4];
            for (int i=1; i<=4; i++) {
                comScopeTraceUserPreferences[i-1] = new ComScopeTraceUserPreferences(i);
            }
        }

        /**
         * Trace numbers are 1-based; traceNumber - 1 maps trace 1 to slot 0 and trace 4 to slot 3.
         */
        private boolean getIsVisible(int traceNumber) {
            return comScopeTraceUserPreferences[traceNumber-1].isVisible;
        }

        private void setIsVisible(int traceNumber, boolean newValue) {
            comScopeTraceUserPreferences[traceNumber-1].isVisible = newValue;
        }

        private String getPlotFormat(int traceNumber) {
            return comScopeTraceUserPreferences[traceNumber-1].plotFormat;
        }

        private void setPlotFormat(int traceNumber, String newValue) {
            comScopeTraceUserPreferences[traceNumber-1].plotFormat = newValue;
        }

        private String getPlotStyle(int traceNumber) {
            return comScopeTraceUserPreferences[traceNumber-1].plotStyle;
        }

        private void setPlotStyle(int traceNumber, String newValue) {
            comScopeTraceUserPreferences[traceNumber-1].plotStyle = newValue;
        }

        private Color getColor(int traceNumber) {
            return comScopeTraceUserPreferences[traceNumber-1].color;
        }

        private void setColor(int traceNumber, Color newValue) {
            comScopeTraceUserPreferences[traceNumber-1].color = newValue;
        }

        private boolean getTriggerVisible(int traceNumber) {
            return comScopeTraceUserPreferences[traceNumber-1].triggerVisible;
        }

        private void setTriggerVisible(int traceNumber, boolean newValue) {
            comScopeTraceUserPreferences[traceNumber-1].triggerVisible = newValue;
        }

        private String getExportFileDefaultDir(int traceNumber) {
            return comScopeTraceUserPreferences[traceNumber-1].exportFileDefaultDir;
        }

        private void setExportFileDefaultDir(int traceNumber, String newValue) {
            comScopeTraceUserPreferences[traceNumber-1].exportFileDefaultDir = newValue;
        }
    }

    /**
     * Per-trace display settings; only the colour depends on the trace number, and all other
     * fields share the same defaults.
     */
    private class ComScopeTraceUserPreferences implements Serializable {
        private boolean isVisible = true;
        private String plotFormat = "8-bit Unsigned";
        private String plotStyle = "Small Dots";
        private Color color;
        private boolean triggerVisible = true;
        private String exportFileDefaultDir = "";

        private ComScopeTraceUserPreferences(int traceNumber) {
            // Traces 1 to 4 each get a different colour.
            switch(traceNumber) {
                case 1: color = Color.BLUE; break;
                case 2: color = Color.RED; break;
                case 3: color = new Color(51, 153, 51); break; //dark green
                case 4: color = new Color(153, 51, 0); break;    //dark red
                // Covers numbers outside 1 to 4, which the ComScopeUserPreferences constructor
                // never passes; such a trace gets a fallback colour and a console warning.
                default:
                    color = new Color(204,51,255);  //dark pink
                    System.out.println("Only maximum of 4 traces are supported. Use more than 4 color at your own risk");
            }
        }
    }
}
