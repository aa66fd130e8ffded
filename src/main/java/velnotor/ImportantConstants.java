/*
 * Supplies shared configuration: a version label, one VelnoTorPlatform object per hardware family,
 * a default table of named timing values with the static fields they feed, and the screen size.
 * loadTheTimeParameters applies DEFAULT_TIME_PARAMETERS and then a file's rows, both through
 * updateTheTimeVariables, which sets the field whose name matches each row. getVelnoTorParameters
 * turns the first seven or eight characters of a module ID into a new VelnoTorParameters record
 * pointing at one of the shared platform objects. getSpecSheetParameters turns an ID into a PDF
 * file name. The platform objects hold nothing set here until defineVelnoTorHardwarePlatforms
 * runs, so it must come before their fields are read.
 */
package velnotor;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * The class has package access, so only code in package velnotor can reach it. Every member is
 * static, so its mutable statics act as global state read by any caller in the package: the timing
 * fields, timeParameters and the fields of the platform objects. Class initialization runs the
 * field initializers in textual order: first the platform objects are created, then the default
 * table, then SCREEN_SIZE. No method body runs until a caller invokes one.
 */
class ImportantConstants {

  /**
   * This class loads and updates important constants used in the JVelnotor
   * program.
   *
   */
  // Change the REVISION number if any major changes have been done to the object or the program.
  public static final String REVISION = "2.36 BETA";
  // Change the YEAR number to reflect the latest time span of the revisions:
  public static final String YEAR = "2001-2006";

  // Define the hardware platforms of the common Com-Blocks:
  public static final VelnoTorPlatform COM1000 = new VelnoTorPlatform();            //    "COM1000"      COM1000 series: FPGA Development Module
  /**
   * Like every platform constant here, COM1100 is built with the no-argument constructor while the
   * class initializes and is never replaced, being final; only its fields change, and
   * defineVelnoTorHardwarePlatforms is what sets them. getVelnoTorParameters assigns these same
   * objects into each record it builds, so a field changed through one returned record is seen by
   * every record of that family. COM1100 itself is referenced by four branches: COM1100, COM1103,
   * COM1127 and COM1128.
   */
  public static final VelnoTorPlatform COM1100 = new VelnoTorPlatform();            //    "COM1100"      COM1100 series: Virtex 2-based FPGA Development Module
  /**
   * COM1200 is referenced by six branches of getVelnoTorParameters: COM1200, COM1201, COM1202,
   * COM1203, COM1229 and COM1230. Five of them report 15 sectors while COM1201 reports 8, so the
   * sector count is carried per module record, not per platform.
   */
  public static final VelnoTorPlatform COM1200 = new VelnoTorPlatform();            //    "COM1200"      COM1200 series: FPGA Development Platform with Tx/Rx analog front-end
  /**
   * COM1300 is reached only through the COM1300 branch; defineVelnoTorHardwarePlatforms gives it
   * 16 personalities, the highest count among the platforms it sets.
   */
  public static final VelnoTorPlatform COM1300 = new VelnoTorPlatform();            //    "COM1300"      COM1300 series: TALVEFEN Development Module
  /**
   * COM1400 serves two IDs, COM1400 and COM5003, and both of those branches report 4 sectors and a
   * first status register number of 0.
   */
  public static final VelnoTorPlatform COM1400 = new VelnoTorPlatform();            //    "COM1400"      COM1400 series: FPGA Development Module
  /**
   * No branch compares the input against the text COM7000, so this object is reached only through
   * the COM7001 branch. An input starting with COM7000 falls through to the unidentified case and
   * gets a null platform.
   */
  public static final VelnoTorPlatform COM7000 = new VelnoTorPlatform();            //    "COM7000"      COM7000 series: FPGA Development Module
  /**
   * COM8000 is referenced by twelve branches: COM1009, COM1015, COM1018, COM1019, COM1027,
   * COM1028, COM1029 and COM8000 through COM8004. Every one of them reports 4 sectors.
   */
  public static final VelnoTorPlatform COM8000 = new VelnoTorPlatform();            //    "COM8000"      COM8000 series: VHDL Development Module
  /**
   * COM2001 is set up as not FPGA-based, with no personalities and a sector size of 0. This
   * matches the false canUpdateFirmware flag of the single module branch that points at it.
   */
  public static final VelnoTorPlatform COM2001 = new VelnoTorPlatform();            //    "COM2001"      COM2001 series: Digital-to-Analog
  /**
   * COM3001 is referenced only by its own branch. Its register counts are identical to those of
   * the COM3002 family, but it keeps a separate object.
   */
  public static final VelnoTorPlatform COM3001 = new VelnoTorPlatform();            //    "COM3001"      COM3001 series: 915 MHz / 2.4 GHz
  /**
   * COM3002 is shared by four receiver branches: COM3002, COM3003, COM3005 and COM3006. These
   * carry identical register counts and flags and differ only in ID and descriptive name.
   */
  public static final VelnoTorPlatform COM3002 = new VelnoTorPlatform();            //    "COM3002"      COM3002 series: RF receivers
  /**
   * COM3004 has its own object even though its branch reports the same 36 registers, 0 status
   * registers and 3 sectors as the COM3002 family.
   */
  public static final VelnoTorPlatform COM3004 = new VelnoTorPlatform();            //    "COM3004"      COM3004 series: RF 20-90 MHz
  public static final VelnoTorPlatform COM3501 = new VelnoTorPlatform();            //    "COM3501"      COM3501 series: RF Analog Transceiver
  public static final VelnoTorPlatform COM3502 = new VelnoTorPlatform();            //    "COM3502"      COM3502 series: RF Analog Transceiver
  public static final VelnoTorPlatform COM4001 = new VelnoTorPlatform();            //    "COM4001"      COM4001 series: 915 MHz / 2.4 GHz
  /**
   * COM4002 is shared by COM4002, COM4003, COM4005 and COM4006. All four report 36 registers and 2
   * status registers, and none of them can update firmware.
   */
  public static final VelnoTorPlatform COM4002 = new VelnoTorPlatform();            //    "COM4002"      COM4002 series: RF modulators
  /**
   * COM4004 is referenced only by the COM4004 branch, whose 7 registers set it apart from the 36
   * of the other modulator branches.
   */
  public static final VelnoTorPlatform COM4004 = new VelnoTorPlatform();            //    "COM4004"      COM4004 series: RF 70 MHz IF modulator
  public static final VelnoTorPlatform COM4101 = new VelnoTorPlatform();            //    "COM4101"      COM4101 series: RF Transmit Redundancy Module
  /**
   * COM6001 is referenced only by the COM6001 branch, which reports 3 registers and no firmware
   * update.
   */
  public static final VelnoTorPlatform COM6001 = new VelnoTorPlatform();            //    "COM6001"      COM6001 series: Front-Panel Display
  /**
   * COM0001 has the largest figures in the class. Its one branch reports 66 registers and 27
   * sectors. defineVelnoTorHardwarePlatforms gives it the longest configuration delay, 10000, and
   * the largest configuration size of any platform.
   */
  public static final VelnoTorPlatform COM0001 = new VelnoTorPlatform();            //    "COM0001"      COM0001 series: ASP

  /* The program uses default time delays between when it connects to a com-port until it searches for the velnotor.    */
  /* If you wish to change any of these delays, please edit the timeParameters list and run the program again.          */
  public static final String[][] DEFAULT_TIME_PARAMETERS = {

      { "TIMEOUT_COM_PORT_CONNECT","400"},              // time to wait when a COM port connection is made.
      { "TIMEOUT_AUTO_DETECT_COM_PORT","400"},          // time to wait when a COM port connection is made to auto-detect the COM port.
      { "TIMEOUT_COM_PORT_SNIFF","400"},                // time to wait when sniffing the COM port to find the VelnoTor address.
      { "TIMEOUT_COM_PORT_QUERY_REGS","1000"},          // time to wait when all registers are queried back.
      { "TIMEOUT_COM_PORT_MEMORY_PROG","2000"},         // time to wait each poll while programming on a COM-port.
      { "TIMEOUT_COM_PORT_ERASE_FILE_SECTOR","5000"},   // time to wait each poll while erasing on a COM-port.
      { "TIMEOUT_COM_PORT_CHECKSUM_QUERY","5000"},      // time to wait when a VelnoTor is checksumming
      { "TIMEOUT_COM_PORT_SERIAL_NUMBER_QUERY","400"},  // time to wait when asked for the serial number
      { "WAIT_AFTER_COM_PORT_CONNECTS","400"},          // wait loop time after connect in msec.
      { "WAIT_AFTER_COM_PORTS_SENDS","100"},            // wait loop time after send.
      { "WAIT_AFTER_COM_PORTS_SEND_AND_RECEIVES","50"}, // wait loop time after send and receive.

      { "TIMEOUT_TCPIP_CONNECT","800"},                // time to wait when a TCPIP connection is made.
      { "TIMEOUT_TCPIP_SNIFF","500"},                  // time to wait when a TCPIP connection is made to sniff / auto-detect the channel.
      { "TIMEOUT_TCPIP_QUERY_REGS","1000"},            // time to wait when all registers are queried back via TCPIP
      { "TIMEOUT_TCPIP_MEMORY_PROG","5000"},           // time to wait each poll while programming via TCPIP.
      { "TIMEOUT_TCPIP_ERASE_FILE_SECTOR","5000"},     // time to wait each poll while erasing via TCPIP.
      { "TIMEOUT_TCPIP_CHECKSUM_QUERY","5000"},        // time to wait when a VelnoTor is checksumming.
      { "TIMEOUT_TCPIP_SERIAL_NUMBER_QUERY","1000"},   // time to wait when asked for the serial number
      { "WAIT_AFTER_TCPIP_CONNECTS","200"},            // wait loop time after connect.
      { "WAIT_AFTER_TCPIP_SENDS","100"},               // wait loop time after send.
      { "WAIT_AFTER_TCPIP_SEND_AND_RECEIVES","50"},    // wait loop time after send and receive.

      { "TIMEOUT_USB_CONNECT","800"},                  // time to wait when a USB connection is made.
      { "TIMEOUT_USB_SNIFF","400"},                    // time to wait when a USB connection is made to sniff / auto-detect the channel.
      { "TIMEOUT_USB_QUERY_REGS","1000"},              // time to wait when all registers are queried back via USB
      { "TIMEOUT_USB_MEMORY_PROG","5000"},             // time to wait each poll while programming via USB.
      { "TIMEOUT_USB_ERASE_FILE_SECTOR","5000"},       // time to wait each poll while erasing via USB.
      { "TIMEOUT_USB_CHECKSUM_QUERY","5000"},          // time to wait when a VelnoTor is checksumming.
      { "TIMEOUT_USB_SERIAL_NUMBER_QUERY","1000"},     // time to wait when asked for the serial number
      { "WAIT_AFTER_USB_CONNECTS","200"},             // wait loop time after connect.
      { "WAIT_AFTER_USB_SENDS","100"},                // wait loop time after send.
      { "WAIT_AFTER_USB_SEND_AND_RECEIVES","50"},     // wait loop time after send and receive.

      { "TIMEOUT_PritaNo_CONNECT","800"},             // time to wait when a PritaNo connection is made
      { "TIMEOUT_PritaNo_SNIFF","400"},               // time to wait when a PritaNo connection is made
      { "TIMEOUT_PritaNo_QUERY_REGS","1000"},         // time to wait when all registers are queried back via PritaNo
      { "TIMEOUT_PritaNo_MEMORY_PROG","5000"},        // time to wait each poll while programming via PritaNo.
      { "TIMEOUT_PritaNo_ERASE_FILE_SECTOR","5000"},  // time to wait each poll while erasing via PritaNo.
      { "TIMEOUT_PritaNo_CHECKSUM_QUERY","5000"},     // time to wait when a VelnoTor is checksumming.
      { "TIMEOUT_PritaNo_SERIAL_NUMBER_QUERY","1000"},// time to wait when asked for the serial number
      { "WAIT_AFTER_PritaNo_CONNECTS","200"},        // wait loop time after connect.
      { "WAIT_AFTER_PritaNo_SENDS","100"},           // wait loop time after send.
      { "WAIT_AFTER_PritaNo_SEND_AND_RECEIVES","50"},// wait loop time after send and receive.

      { "TIMEOUT_TALVEFEN_CONNECT","800"},             // time to wait when a TALVEFEN connection is made
      { "TIMEOUT_TALVEFEN_SNIFF","400"},               // time to wait when a TALVEFEN connection is made
      { "TIMEOUT_TALVEFEN_QUERY_REGS","1000"},         // time to wait when all registers are queried back via TALVEFEN
      { "TIMEOUT_TALVEFEN_MEMORY_PROG","5000"},        // time to wait each poll while programming via TALVEFEN.
      { "TIMEOUT_TALVEFEN_ERASE_FILE_SECTOR","5000"},  // time to wait each poll while erasing via TALVEFEN.
      { "TIMEOUT_TALVEFEN_CHECKSUM_QUERY","5000"},     // time to wait when a VelnoTor is checksumming.
      { "TIMEOUT_TALVEFEN_SERIAL_NUMBER_QUERY","1000"},// time to wait when asked for the serial number
      { "WAIT_AFTER_TALVEFEN_CONNECTS","200"},        // wait loop time after connect.
      { "WAIT_AFTER_TALVEFEN_SENDS","100"},           // wait loop time after send.
      { "WAIT_AFTER_TALVEFEN_SEND_AND_RECEIVES","50"} // wait loop time after send and receive.

  };
  /** timeParameters contains the time delays that this application uses,
   * as loaded by loadTheTimeParameters(). If loading fails, it is set to
   * DEFAULT_TIME_PARAMETERS.
   */
  public static String[][] timeParameters;

  // The time parameters have default values and can be customized by the
  // user through the time parameters file.
  public static long TIMEOUT_COM_PORT_CONNECT;  
  /**
   * Every COM port field is a long parsed with Long.parseLong, unlike the other four groups, whose
   * TIMEOUT fields are int. All timing fields start at the Java default of 0 and stay there until
   * loadTheTimeParameters or updateTheTimeVariables assigns them, so reading one earlier yields
   * zero.
   */
  public static long TIMEOUT_AUTO_DETECT_COM_PORT;  
  public static long TIMEOUT_COM_PORT_SNIFF;
  public static long TIMEOUT_COM_PORT_QUERY_REGS;	
  public static long TIMEOUT_COM_PORT_MEMORY_PROG;	
  public static long TIMEOUT_COM_PORT_ERASE_FILE_SECTOR;
  public static long TIMEOUT_COM_PORT_CHECKSUM_QUERY;
  public static long TIMEOUT_COM_PORT_SERIAL_NUMBER_QUERY;
  public static long WAIT_AFTER_COM_PORT_CONNECTS;
  public static long WAIT_AFTER_COM_PORTS_SENDS;
  public static long WAIT_AFTER_COM_PORTS_SEND_AND_RECEIVES;

  /**
   * The TCPIP TIMEOUT fields are int and are filled through Integer.parseInt. A file value above
   * 2147483647 makes that parse throw, while the same text in a COM port row would parse as a
   * long.
   */
  public static int TIMEOUT_TCPIP_CONNECT;  
  public static int TIMEOUT_TCPIP_SNIFF;
  public static int TIMEOUT_TCPIP_QUERY_REGS;	
  public static int TIMEOUT_TCPIP_MEMORY_PROG;		
  public static int TIMEOUT_TCPIP_ERASE_FILE_SECTOR;			
  public static int TIMEOUT_TCPIP_CHECKSUM_QUERY;			
  public static int TIMEOUT_TCPIP_SERIAL_NUMBER_QUERY;			
  /**
   * The three WAIT_AFTER fields of each transport are long even where that transport's TIMEOUT
   * fields are int. updateTheTimeVariables parses each with the matching parse call, so a change
   * of field type needs the parse call changed with it.
   */
  public static long WAIT_AFTER_TCPIP_CONNECTS;			
  public static long WAIT_AFTER_TCPIP_SENDS;			
  public static long WAIT_AFTER_TCPIP_SEND_AND_RECEIVES;			

  /**
   * The USB group repeats the TCPIP layout exactly: seven int timeouts followed by three long
   * waits. Its defaults differ from the TCPIP defaults only in the sniff value, 400 against 500.
   */
  public static int TIMEOUT_USB_CONNECT;  
  public static int TIMEOUT_USB_SNIFF;
  public static int TIMEOUT_USB_QUERY_REGS;	
  public static int TIMEOUT_USB_MEMORY_PROG;
  public static int TIMEOUT_USB_ERASE_FILE_SECTOR;	
  public static int TIMEOUT_USB_CHECKSUM_QUERY;
  public static int TIMEOUT_USB_SERIAL_NUMBER_QUERY;
  public static long WAIT_AFTER_USB_CONNECTS;
  public static long WAIT_AFTER_USB_SENDS;
  public static long WAIT_AFTER_USB_SEND_AND_RECEIVES;

  /**
   * The PritaNo defaults are the same numbers as the USB defaults, row for row. Names are matched
   * case-sensitively, so a file row must spell PritaNo with exactly this mixed case to reach these
   * fields.
   */
  public static int TIMEOUT_PritaNo_CONNECT;  
  public static int TIMEOUT_PritaNo_SNIFF;
  public static int TIMEOUT_PritaNo_QUERY_REGS;	
  public static int TIMEOUT_PritaNo_MEMORY_PROG;
  public static int TIMEOUT_PritaNo_ERASE_FILE_SECTOR;	
  public static int TIMEOUT_PritaNo_CHECKSUM_QUERY;
  public static int TIMEOUT_PritaNo_SERIAL_NUMBER_QUERY;
  public static long WAIT_AFTER_PritaNo_CONNECTS;
  public static long WAIT_AFTER_PritaNo_SENDS;
  public static long WAIT_AFTER_PritaNo_SEND_AND_RECEIVES;

  /**
   * The TALVEFEN defaults repeat the USB and PritaNo numbers exactly, and this group ends the
   * default table and the chain of name tests in updateTheTimeVariables.
   */
  public static int TIMEOUT_TALVEFEN_CONNECT;  
  public static int TIMEOUT_TALVEFEN_SNIFF;
  public static int TIMEOUT_TALVEFEN_QUERY_REGS;	
  public static int TIMEOUT_TALVEFEN_MEMORY_PROG;
  public static int TIMEOUT_TALVEFEN_ERASE_FILE_SECTOR;	
  public static int TIMEOUT_TALVEFEN_CHECKSUM_QUERY;
  public static int TIMEOUT_TALVEFEN_SERIAL_NUMBER_QUERY;
  public static long WAIT_AFTER_TALVEFEN_CONNECTS;
  public static long WAIT_AFTER_TALVEFEN_SENDS;
  public static long WAIT_AFTER_TALVEFEN_SEND_AND_RECEIVES;

  // Screen size, available to reference with static methods:
  public static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

  /**
   * Applies the defaults unconditionally before touching the file, so any name the file leaves out
   * keeps its default rather than 0. The file is then read whole, split into rows and applied over
   * the defaults. Any Exception from reading, splitting or parsing is caught, and timeParameters
   * is then set to the default table. For instance, if the file's rows reduce to the single pair
   * TIMEOUT_TCPIP_SNIFF and 900, that field becomes 900 and all others keep their defaults.
   */
  public static void loadTheTimeParameters(String fileNameInclPath) {

    // Use default time parameters first:
    updateTheTimeVariables(DEFAULT_TIME_PARAMETERS);

    // ...then update with the user-defined parameters:
    try {
      // Load in and split up into columns/words:
      char[] fileContent = MiscUsefulMethods.loadFileIntoCharArray(fileNameInclPath);
      // timeParameters is assigned before its rows are applied. After a parse failure in a later
      // row, the catch replaces it with the defaults even though rows before the failing one have
      // already changed their fields. For rows A, B and C with a non-numeric value in B, A's field
      // keeps the file value, B's and C's keep their defaults, and timeParameters reads as the
      // default table.
      timeParameters = MiscUsefulMethods.splitUpIntoColumns(fileContent, 2);
      updateTheTimeVariables(timeParameters);
    } catch (Exception e) {
      // timeParameters then refers to the very array held by DEFAULT_TIME_PARAMETERS, so an
      // element written through either name is seen through both.
      timeParameters = DEFAULT_TIME_PARAMETERS;
    }

  } // end loadTheTimeParameters() method
  
  /**
   * Walks the rows in order. For each row it compares element 0 with every known field name using
   * exact, case-sensitive equals; the first match parses element 1 and stores it. A row whose name
   * matches nothing is skipped silently, and a name listed twice ends with the value of its later
   * row. Element 1 is read only after a match, so an unknown row may hold a single element. Every
   * row still needs a non-null element 0, and a failed parse throws out of the method with the
   * earlier rows already applied.
   */
  public static void updateTheTimeVariables(String[][] newValue){
    // The bound is the array length, so an empty table changes nothing. Rows are handled
    // independently, so their order matters only when a name repeats.
    for (int i=0;i<newValue.length;i++) {
      // Values are parsed as signed decimal text: "400" gives 400, while " 400" with a leading
      // space or "4e2" throws NumberFormatException. "-5" is accepted as a negative value, since
      // no range is checked here.
      if ( newValue[i][0].equals("TIMEOUT_COM_PORT_CONNECT") )                      TIMEOUT_COM_PORT_CONNECT = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_AUTO_DETECT_COM_PORT") )             TIMEOUT_AUTO_DETECT_COM_PORT = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_COM_PORT_SNIFF") )                   TIMEOUT_COM_PORT_SNIFF = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_COM_PORT_QUERY_REGS") )              TIMEOUT_COM_PORT_QUERY_REGS = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_COM_PORT_MEMORY_PROG") )             TIMEOUT_COM_PORT_MEMORY_PROG = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_COM_PORT_ERASE_FILE_SECTOR") )       TIMEOUT_COM_PORT_ERASE_FILE_SECTOR = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_COM_PORT_CHECKSUM_QUERY") )          TIMEOUT_COM_PORT_CHECKSUM_QUERY = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_COM_PORT_SERIAL_NUMBER_QUERY") )     TIMEOUT_COM_PORT_SERIAL_NUMBER_QUERY = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("WAIT_AFTER_COM_PORT_CONNECTS") )             WAIT_AFTER_COM_PORT_CONNECTS = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("WAIT_AFTER_COM_PORTS_SENDS") )               WAIT_AFTER_COM_PORTS_SENDS = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("WAIT_AFTER_COM_PORTS_SEND_AND_RECEIVES") )  WAIT_AFTER_COM_PORTS_SEND_AND_RECEIVES = Long.parseLong(newValue[i][1]);

      else if ( newValue[i][0].equals("TIMEOUT_TCPIP_CONNECT") )                  TIMEOUT_TCPIP_CONNECT = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TCPIP_SNIFF") )                 TIMEOUT_TCPIP_SNIFF = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TCPIP_QUERY_REGS") )                 TIMEOUT_TCPIP_QUERY_REGS = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TCPIP_MEMORY_PROG") )                TIMEOUT_TCPIP_MEMORY_PROG = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TCPIP_ERASE_FILE_SECTOR") )         TIMEOUT_TCPIP_ERASE_FILE_SECTOR = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TCPIP_CHECKSUM_QUERY") )             TIMEOUT_TCPIP_CHECKSUM_QUERY = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TCPIP_SERIAL_NUMBER_QUERY") )        TIMEOUT_TCPIP_SERIAL_NUMBER_QUERY = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("WAIT_AFTER_TCPIP_CONNECTS") )  WAIT_AFTER_TCPIP_CONNECTS = Long.parseLong(newValue[i][1]); 
      else if ( newValue[i][0].equals("WAIT_AFTER_TCPIP_SENDS") )  WAIT_AFTER_TCPIP_SENDS = Long.parseLong(newValue[i][1]); 
      else if ( newValue[i][0].equals("WAIT_AFTER_TCPIP_SEND_AND_RECEIVES") )  WAIT_AFTER_TCPIP_SEND_AND_RECEIVES = Long.parseLong(newValue[i][1]); 

      else if ( newValue[i][0].equals("TIMEOUT_USB_CONNECT") )                      TIMEOUT_USB_CONNECT = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_USB_SNIFF") )                        TIMEOUT_USB_SNIFF = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_USB_QUERY_REGS") )                   TIMEOUT_USB_QUERY_REGS = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_USB_MEMORY_PROG") )                  TIMEOUT_USB_MEMORY_PROG = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_USB_ERASE_FILE_SECTOR") )            TIMEOUT_USB_ERASE_FILE_SECTOR = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_USB_CHECKSUM_QUERY") )               TIMEOUT_USB_CHECKSUM_QUERY = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_USB_SERIAL_NUMBER_QUERY") )          TIMEOUT_USB_SERIAL_NUMBER_QUERY = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("WAIT_AFTER_USB_CONNECTS") )  WAIT_AFTER_USB_CONNECTS = Long.parseLong(newValue[i][1]); 
      else if ( newValue[i][0].equals("WAIT_AFTER_USB_SENDS") )  WAIT_AFTER_USB_SENDS = Long.parseLong(newValue[i][1]); 
      else if ( newValue[i][0].equals("WAIT_AFTER_USB_SEND_AND_RECEIVES") )  WAIT_AFTER_USB_SEND_AND_RECEIVES = Long.parseLong(newValue[i][1]); 

      else if ( newValue[i][0].equals("TIMEOUT_PritaNo_CONNECT") )                      TIMEOUT_PritaNo_CONNECT = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_PritaNo_SNIFF") )                        TIMEOUT_PritaNo_SNIFF = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_PritaNo_QUERY_REGS") )                   TIMEOUT_PritaNo_QUERY_REGS = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_PritaNo_MEMORY_PROG") )                  TIMEOUT_PritaNo_MEMORY_PROG = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_PritaNo_ERASE_FILE_SECTOR") )            TIMEOUT_PritaNo_ERASE_FILE_SECTOR = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_PritaNo_CHECKSUM_QUERY") )               TIMEOUT_PritaNo_CHECKSUM_QUERY = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_PritaNo_SERIAL_NUMBER_QUERY") )          TIMEOUT_PritaNo_SERIAL_NUMBER_QUERY = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("WAIT_AFTER_PritaNo_CONNECTS") )  WAIT_AFTER_PritaNo_CONNECTS = Long.parseLong(newValue[i][1]);
      else if ( newValue[i][0].equals("WAIT_AFTER_PritaNo_SENDS") )  WAIT_AFTER_PritaNo_SENDS = Long.parseLong(newValue[i][1]); 
      else if ( newValue[i][0].equals("WAIT_AFTER_PritaNo_SEND_AND_RECEIVES") )  WAIT_AFTER_PritaNo_SEND_AND_RECEIVES = Long.parseLong(newValue[i][1]); 

      else if ( newValue[i][0].equals("TIMEOUT_TALVEFEN_CONNECT") )                      TIMEOUT_TALVEFEN_CONNECT = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TALVEFEN_SNIFF") )                        TIMEOUT_TALVEFEN_SNIFF = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TALVEFEN_QUERY_REGS") )                   TIMEOUT_TALVEFEN_QUERY_REGS = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TALVEFEN_MEMORY_PROG") )                  TIMEOUT_TALVEFEN_MEMORY_PROG = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TALVEFEN_ERASE_FILE_SECTOR") )            TIMEOUT_TALVEFEN_ERASE_FILE_SECTOR = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TALVEFEN_CHECKSUM_QUERY") )               TIMEOUT_TALVEFEN_CHECKSUM_QUERY = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("TIMEOUT_TALVEFEN_SERIAL_NUMBER_QUERY") )          TIMEOUT_TALVEFEN_SERIAL_NUMBER_QUERY = Integer.parseInt(newValue[i][1]);
      else if ( newValue[i][0].equals("WAIT_AFTER_TALVEFEN_CONNECTS") )  WAIT_AFTER_TALVEFEN_CONNECTS = Long.parseLong(newValue[i][1]); 
      else if ( newValue[i][0].equals("WAIT_AFTER_TALVEFEN_SENDS") )  WAIT_AFTER_TALVEFEN_SENDS = Long.parseLong(newValue[i][1]); 
      else if ( newValue[i][0].equals("WAIT_AFTER_TALVEFEN_SEND_AND_RECEIVES") )  WAIT_AFTER_TALVEFEN_SEND_AND_RECEIVES = Long.parseLong(newValue[i][1]); 
    }
  }

  // Modify this method to include new VelnoTor parameters:
  // (input the VelnoTor hardware ID and options,
  //  i.e. "COM1202 RevA/B" or "COM4001      " etc)

  public static VelnoTorParameters getVelnoTorParameters(String nameAndOption) {

    // Pad the input with one space if it is shorter than 8 characters:
    if (nameAndOption.length() < 8) nameAndOption += " ";

    // Inputs must hold at least 7 characters, since every test reads seven. The single pad then
    // makes a 7-character ID such as COM4001 eight long, as the eight-character tests for COM1016A
    // and COM1016B require. A fresh record is built on each call, so callers may change it freely;
    // only the platform object it ends up referencing is shared between calls.
    VelnoTorParameters velnoTorParameters = new VelnoTorParameters();

    // Loading the parameters with some dummy values:
    velnoTorParameters.velnoTorIDandOption = "";
    // These placeholders give a known value to any field a branch leaves alone. Among the shown
    // branches only the unidentified case relies on this, leaving velnoTorIDandOption as the empty
    // string.
    velnoTorParameters.minimumCharsThatMatters = "";
    velnoTorParameters.velnoTorDescriptiveName = "";
    velnoTorParameters.numberOfRegisters = 0;
    velnoTorParameters.numberOfStatusRegisters = 0;
    velnoTorParameters.firstStatusRegisterNo = 0;
    velnoTorParameters.canUpdateFirmware = false;
    velnoTorParameters.noOfSectors = 0;
    // Null trace arrays are the value most branches keep, so any reader has to test for null
    // before indexing them or taking their length.
    velnoTorParameters.comScopeTraceAddress = null;
    velnoTorParameters.comScopeTraceLength = null;
    // A null platform survives only in the unidentified case; every named branch overwrites it
    // with one of the shared constants.
    velnoTorParameters.velnoTorPlatform = null;

    // Each test compares only the first seven characters, ignoring case, so "com1000 RevA" and
    // "COM1000xyz" both land here. Characters past the seventh play no part except in the COM1016A
    // and COM1016B tests. The chain stops at the first match, so two IDs sharing a seven-character
    // prefix are told apart only if the longer test comes first.
    if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1000")) {
      velnoTorParameters.velnoTorIDandOption = "COM1000";
      // minimumCharsThatMatters copies the caller's characters rather than the literal. Input
      // "com1000" yields "com1000" here, while velnoTorIDandOption in this branch is the
      // upper-case "COM1000".
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "FPGA Development Module Spartan-II 200";
      velnoTorParameters.numberOfRegisters = 16;
      velnoTorParameters.numberOfStatusRegisters = 8;
      // COM1000 sets the first status register number directly to 0 while declaring 16 registers
      // and 8 status registers, so here it does not follow the register count.
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1000
      velnoTorParameters.noOfSectors = 3; 

      // The four traces sit back to back, each address being the previous one plus the previous
      // length: 0-511, 512-1023, 1024-1535 and 1536-2047, 2048 entries in all. Every branch that
      // sets these arrays gives both the same length and pairs them by index.
      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      // The record points at the shared COM1000 object, whose fields stay unset until
      // defineVelnoTorHardwarePlatforms has run.
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1001")) {
      velnoTorParameters.velnoTorIDandOption = "COM1001";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "BPSK/QPSK Demodulator";
      velnoTorParameters.numberOfRegisters = 9;
      velnoTorParameters.numberOfStatusRegisters = 8;
      // COM1001 sets the first status register number to 8 directly instead of deriving it from
      // its count of 9 registers, unlike the derived form most later branches use.
      velnoTorParameters.firstStatusRegisterNo = 8;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1001
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1002")) {
      velnoTorParameters.velnoTorIDandOption = "COM1002";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "BPSK/QPSK/OQPSK Digital Modulator";
      velnoTorParameters.numberOfRegisters = 11;
      velnoTorParameters.numberOfStatusRegisters = 0;
      // Deriving the first status number from the register count gives 11 here. With 0 status
      // registers the value is still set, following the same pattern as branches that do list
      // status registers.
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1002
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1005")) {
      velnoTorParameters.velnoTorIDandOption = "COM1005";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Bit Error Rate Measurement";
      velnoTorParameters.numberOfRegisters = 1;
      velnoTorParameters.numberOfStatusRegisters = 13;
      // With a single register, the derived first status number is 1, and 13 status registers are
      // declared. COM1005 is one of three COM1000-platform branches with trace arrays; the others
      // are COM1000 and COM1010.
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1005
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1006")) {
      velnoTorParameters.velnoTorIDandOption = "COM1006";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Reed-Solomon Encoder";
      // COM1006 declares only 2 registers and no status registers, so its derived first status
      // number is 2.
      velnoTorParameters.numberOfRegisters = 2;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1006
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1007")) {
      velnoTorParameters.velnoTorIDandOption = "COM1007";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Reed-Solomon Decoder";
      // COM1007 declares 16 registers and no status registers, giving a derived first status
      // number of 16.
      velnoTorParameters.numberOfRegisters = 16;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1007
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1008")) {
      velnoTorParameters.velnoTorIDandOption = "COM1008";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Variable Decimation";
      velnoTorParameters.numberOfRegisters = 10;
      velnoTorParameters.numberOfStatusRegisters = 4;
      // COM1008 sets 7 directly while declaring 10 registers and 4 status registers, so its first
      // status number is not its register count.
      velnoTorParameters.firstStatusRegisterNo = 7;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1008
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1009")) {
      velnoTorParameters.velnoTorIDandOption = "COM1009";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Convolutional Decoder, K=7";
      velnoTorParameters.numberOfRegisters = 1;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1009
      // COM1009 is the first branch on the COM8000 platform. Like every COM8000 branch it reports
      // 4 sectors, whereas every COM1000-platform branch reports 3.
      velnoTorParameters.noOfSectors = 4; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM8000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1010")) {
      velnoTorParameters.velnoTorIDandOption = "COM1010";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Convolutional Encoder";
      velnoTorParameters.numberOfRegisters = 5;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1010
      velnoTorParameters.noOfSectors = 3; 

      // Three traces of 512 starting at 0, 512 and 1024 cover 0-1535, one trace fewer than
      // COM1000's layout.
      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1011")) {
      velnoTorParameters.velnoTorIDandOption = "COM1011";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Direct Sequence Spread-Spectrum Receiver";
      // COM1011 declares 18 registers and 6 status registers, and its derived first status number
      // is 18.
      velnoTorParameters.numberOfRegisters = 18;
      velnoTorParameters.numberOfStatusRegisters = 6;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1011
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1012")) {
      velnoTorParameters.velnoTorIDandOption = "COM1012";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Direct Sequence Spread-Spectrum Modulator";
      // COM1012 shares its descriptive name with COM1019. The two are told apart by ID only, and
      // they differ in register count (20 against 21), sectors and platform.
      velnoTorParameters.numberOfRegisters = 20;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1012
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1014")) {
      velnoTorParameters.velnoTorIDandOption = "COM1014";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Triple DES Encryption/Decryption";
      // COM1014 declares 25 registers, the highest count among the COM1000-platform branches
      // except COM1024's 27.
      velnoTorParameters.numberOfRegisters = 25;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1014
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1015")) {
      velnoTorParameters.velnoTorIDandOption = "COM1015";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Convolutional Decoder, K=9";
      // COM1015 sits on COM8000 with 4 sectors, unlike the neighbouring branches on COM1000.
      velnoTorParameters.numberOfRegisters = 2;
      velnoTorParameters.numberOfStatusRegisters = 3;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1015
      velnoTorParameters.noOfSectors = 4;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM8000;

    } else if (nameAndOption.substring(0, 8).equalsIgnoreCase("COM1016A")) {
      // The eight-character tests for COM1016A and COM1016B must stay ahead of the plain COM1016
      // test. "COM1016A".substring(0, 7) is "COM1016", so with the order reversed an A or B input
      // would be caught by the general branch. Input "com1016b rev2" compares "com1016b" and lands
      // in the B branch.
      velnoTorParameters.velnoTorIDandOption = "COM1016A";
      // Eight characters are kept here, so the letter after the number is part of
      // minimumCharsThatMatters, for example "COM1016A".
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 8);
      velnoTorParameters.velnoTorDescriptiveName = "Bit Interleaver";
      velnoTorParameters.numberOfRegisters = 3;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1016A
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;
    } else if (nameAndOption.substring(0, 8).equalsIgnoreCase("COM1016B")) {
      velnoTorParameters.velnoTorIDandOption = "COM1016B";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 8);
      velnoTorParameters.velnoTorDescriptiveName = "Bit Deinterleaver";
      velnoTorParameters.numberOfRegisters = 3;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1016B
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1016")) {
      // Reached by COM1016 followed by any eighth character other than A or B in either case. This
      // includes the space added when the bare seven-character "COM1016" is passed in.
      velnoTorParameters.velnoTorIDandOption = "COM1016";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Bit Interleaver/Deinterleaver";
      velnoTorParameters.numberOfRegisters = 3;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1016
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1018")) {
      velnoTorParameters.velnoTorIDandOption = "COM1018";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Direct Sequence Spread-Spectrum Demodulator";
      velnoTorParameters.numberOfRegisters = 19;
      velnoTorParameters.numberOfStatusRegisters = 6;
      // COM1018 declares 19 registers but sets the first status number to 18 directly, with 6
      // status registers.
      velnoTorParameters.firstStatusRegisterNo = 18;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1018
      velnoTorParameters.noOfSectors = 4;

      // Same three back-to-back traces of 512 as COM1010, here on the COM8000 platform.
      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM8000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1019")) {
      velnoTorParameters.velnoTorIDandOption = "COM1019";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Direct Sequence Spread-Spectrum Modulator";
      velnoTorParameters.numberOfRegisters = 21;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                  // COM1019
      velnoTorParameters.noOfSectors = 4;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM8000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1023")) {
      // This branch sets minimumCharsThatMatters before the ID, the reverse of its neighbours. The
      // two fields are independent, so the order has no effect.
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorIDandOption = "COM1023";
      velnoTorParameters.velnoTorDescriptiveName = "Bit Error Rate Generator";
      velnoTorParameters.numberOfRegisters = 10;
      velnoTorParameters.numberOfStatusRegisters = 10;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                      // "COM1023"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1024")) {
      velnoTorParameters.velnoTorIDandOption = "COM1024";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Multipath Simulator";
      // COM1024 declares 27 registers and no status registers, so its derived first status number
      // is 27.
      velnoTorParameters.numberOfRegisters = 27;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;      // "COM1024"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1025")) {
      velnoTorParameters.velnoTorIDandOption = "COM1025";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "8-Ch PRBS11 + Time Diversity";
      // COM1025 declares 12 registers and no status registers, so its first status number derives
      // to 12.
      velnoTorParameters.numberOfRegisters = 12;
      velnoTorParameters.numberOfStatusRegisters = 0;        
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;      // "COM1025"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1026")) {
      velnoTorParameters.velnoTorIDandOption = "COM1026";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "8-Channel Synchronization Detection";
      velnoTorParameters.numberOfRegisters = 5;
      // COM1026 declares equal counts of 5 registers and 5 status registers, and its first status
      // number derives to 5.
      velnoTorParameters.numberOfStatusRegisters = 5;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;      // "COM1026"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1027")) {
      velnoTorParameters.velnoTorIDandOption = "COM1027";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "FSK/MSK/GFSK/GMSK Digital Demodulator";
      velnoTorParameters.numberOfRegisters = 10;
      velnoTorParameters.numberOfStatusRegisters = 6;
      // COM1027 sets the first status number to 12 directly while declaring 10 registers and 6
      // status registers.
      velnoTorParameters.firstStatusRegisterNo = 12;
      velnoTorParameters.canUpdateFirmware = true;      // "COM1027"
      velnoTorParameters.noOfSectors = 4;

      // Two traces of 512 at 0 and 512 cover 0-1023.
      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512};
      velnoTorParameters.velnoTorPlatform = COM8000;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1028")) {
      velnoTorParameters.velnoTorIDandOption = "COM1028";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "FSK/GFSK/MSK/GMSK Digital Modulator";
      velnoTorParameters.numberOfRegisters = 12;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1028
      velnoTorParameters.noOfSectors = 4;

      // COM1028 has the same two-trace layout as COM1027 and derives its first status number from
      // its 12 registers.
      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512};
      velnoTorParameters.velnoTorPlatform = COM8000;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1029")) {
      velnoTorParameters.velnoTorIDandOption = "COM1029";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Dual BPSK/QPSK/OQPSK Modulators";
      velnoTorParameters.numberOfRegisters = 14;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM1029
      velnoTorParameters.noOfSectors = 4;

      // COM1029 is the last COM8000-platform branch in this block and carries no trace arrays.
      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM8000;



      // *********************************************************************************************************
      // Virtex-2 FPGA Development Platform:
      // *********************************************************************************************************

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1100")) {
      // Every branch in the COM1100 family reports 8 sectors, the same count COM1201 reports on
      // the COM1200 platform.
      velnoTorParameters.velnoTorIDandOption = "COM1100";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "FPGA Development Platform, Virtex-2 1000";
      velnoTorParameters.numberOfRegisters = 15;
      // COM1100 declares 24 status registers after its 15 registers, with the first status number
      // derived as 15.
      velnoTorParameters.numberOfStatusRegisters = 24;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // "COM1100"
      velnoTorParameters.noOfSectors = 8;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1100;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1103")) {
      velnoTorParameters.velnoTorIDandOption = "COM1103";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "FSK/MSK/GFSK/GMSK Digital Modem";
      velnoTorParameters.numberOfRegisters = 21;
      velnoTorParameters.numberOfStatusRegisters = 6;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // "COM1103"
      velnoTorParameters.noOfSectors = 8;

      // COM1103 uses the full four-trace layout, 0-2047 in 512-entry blocks.
      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1100; 

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1127")) {
      velnoTorParameters.velnoTorIDandOption = "COM1127";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "FSK/MSK/GFSK/GMSK Digital Demodulator";
      velnoTorParameters.numberOfRegisters = 12;
      velnoTorParameters.numberOfStatusRegisters = 5;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                            // "COM1127"
      velnoTorParameters.noOfSectors = 8;

      // COM1127 and COM1128 share the two-trace layout; they differ in register counts (12 against
      // 11) and in status registers (5 against 0).
      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512};
      velnoTorParameters.velnoTorPlatform = COM1100;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1128")) {
      velnoTorParameters.velnoTorIDandOption = "COM1128";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "FSK/GFSK/MSK/GMSK Modulator";
      velnoTorParameters.numberOfRegisters = 11;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                            // "COM1128"
      velnoTorParameters.noOfSectors = 8;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512};
      velnoTorParameters.velnoTorPlatform = COM1100;

      // *********************************************************************************************************
      // FPGA Development Platform & Tx/Rx Analog Front-End:
      // *********************************************************************************************************

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1200")) {
      velnoTorParameters.velnoTorIDandOption = "COM1200";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "FPGA Development Platform & Tx/Rx Analog Front-End";
      velnoTorParameters.numberOfRegisters = 10;
      velnoTorParameters.numberOfStatusRegisters = 10;
      // COM1200, COM1202, COM1203, COM1229 and COM1230 all set the first status number to 0 and
      // report 15 sectors. COM1201 derives its first status number from its 30 registers and
      // reports 8 sectors.
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                          // "COM1200"
      velnoTorParameters.noOfSectors = 15;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1200;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1201")) {
      velnoTorParameters.velnoTorIDandOption = "COM1201";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Burst Modem BPSK/QPSK";
      velnoTorParameters.numberOfRegisters = 30;
      velnoTorParameters.numberOfStatusRegisters = 5;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                            //  "COM1201"
      velnoTorParameters.noOfSectors = 8;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1200;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1202")) {
      velnoTorParameters.velnoTorIDandOption = "COM1202";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "PSK/QAM/APSK Modem & USB 2.0";
      // COM1202 declares 39 registers and 25 status registers, with status numbering set to start
      // at 0.
      velnoTorParameters.numberOfRegisters = 39;
      velnoTorParameters.numberOfStatusRegisters = 25;
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                            //  "COM1202"
      velnoTorParameters.noOfSectors = 15;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1200;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1203")) {
      velnoTorParameters.velnoTorIDandOption = "COM1203";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "PSK/QAM/APSK Modem & USB 2.0/TCP-IP";
      // COM1203 raises the counts to 44 registers and 35 status registers, keeping the first
      // status number at 0 and the 15 sectors.
      velnoTorParameters.numberOfRegisters = 44;
      velnoTorParameters.numberOfStatusRegisters = 35;
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                            //  "COM1203"
      velnoTorParameters.noOfSectors = 15;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1200;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1229")) {
      velnoTorParameters.velnoTorIDandOption = "COM1229";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Dual demodulators n-FSK/n-PSK/QAM/APSK + USB2.0";
      // COM1229 and COM1230 carry identical numbers and differ only in ID and descriptive name.
      velnoTorParameters.numberOfRegisters = 43;
      velnoTorParameters.numberOfStatusRegisters = 41;
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                            //  "COM1229"
      velnoTorParameters.noOfSectors = 15;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1200;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1230")) {
      velnoTorParameters.velnoTorIDandOption = "COM1230";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Dual demodulators n-FSK/n-PSK/QAM/APSK + USB2.0/TCP-IP";
      velnoTorParameters.numberOfRegisters = 43;
      velnoTorParameters.numberOfStatusRegisters = 41;
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                            //  "COM1230"
      velnoTorParameters.noOfSectors = 15;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1200;


      // *********************************************************************************************************
      // TALVEFEN Development Module:
      // *********************************************************************************************************

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1300")) {
      // COM1300 declares 15 registers and 6 status registers, reports 4 sectors and uses its own
      // platform object.
      velnoTorParameters.velnoTorIDandOption = "COM1300";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "TALVEFEN/PritaNo FPGA Development Platform";
      velnoTorParameters.numberOfRegisters = 15;
      velnoTorParameters.numberOfStatusRegisters = 6;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                            // "COM1300"
      velnoTorParameters.noOfSectors = 4;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1300;

      // *********************************************************************************************************
      // FPGA Development Platform Spartan-3 400:
      // *********************************************************************************************************

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM1400")) {
      velnoTorParameters.velnoTorIDandOption = "COM1400";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      // COM1400 sets the first status number to 0 with 15 registers and 8 status registers, and
      // reports 4 sectors.
      velnoTorParameters.velnoTorDescriptiveName = "FPGA Development Platform Spartan-3 400";
      velnoTorParameters.numberOfRegisters = 15;
      velnoTorParameters.numberOfStatusRegisters = 8;
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                            // "COM1400"
      velnoTorParameters.noOfSectors = 4;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512, 1024, 1536};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512, 512, 512};
      velnoTorParameters.velnoTorPlatform = COM1400;


      // *********************************************************************************************************
      // Miscellaneous:
      // *********************************************************************************************************

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM2001")) {
      velnoTorParameters.velnoTorIDandOption = "COM2001";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Digital-to-Analog Converter";
      // COM2001 declares no registers, so the derived first status number is 0 as well.
      velnoTorParameters.numberOfRegisters = 0;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      // canUpdateFirmware is false exactly for the branches whose platform
      // defineVelnoTorHardwarePlatforms marks as not FPGA-based, from COM2001 here through
      // COM6001. Every FPGA-based branch, and the unidentified case, sets it true.
      velnoTorParameters.canUpdateFirmware = false;                                                          // COM2001
      velnoTorParameters.noOfSectors = 3; 

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM2001;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM3001")) {
      velnoTorParameters.velnoTorIDandOption = "COM3001";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "915 MHz/2.4 GHz Receiver";
      // The receiver branches from COM3001 to COM3006 and the two transceivers all declare 36
      // registers with no status registers, so each derived first status number is 36.
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM3001"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM3001;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM3002")) {
      velnoTorParameters.velnoTorIDandOption = "COM3002";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "950 - 1450 MHz Receiver";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM3002"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM3002;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM3003")) {
      velnoTorParameters.velnoTorIDandOption = "COM3003";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "1500 - 1740 MHz Receiver";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM3003"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      // COM3003 has no platform constant of its own and points at COM3002, as COM3005 and COM3006
      // also do.
      velnoTorParameters.velnoTorPlatform = COM3002;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM3004")) {
      velnoTorParameters.velnoTorIDandOption = "COM3004";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "20 - 90 MHz Receiver";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM3004"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      // COM3004 points at its own COM3004 object rather than COM3002, though its other numbers
      // match.
      velnoTorParameters.velnoTorPlatform = COM3004;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM3005")) {
      velnoTorParameters.velnoTorIDandOption = "COM3005";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "800 - 1000 MHz Receiver";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                            // "COM3005"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM3002;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM3006")) {
      velnoTorParameters.velnoTorIDandOption = "COM3006";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "1850 - 2050 MHz Receiver";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM3006"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM3002;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM3501")) {
      velnoTorParameters.velnoTorIDandOption = "COM3501";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "UHF Transceiver";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                            // "COM3501"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      // COM3501 and COM3502 each point at their own platform object, with the same 36-register,
      // no-status layout.
      velnoTorParameters.velnoTorPlatform = COM3501;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM3502")) {
      velnoTorParameters.velnoTorIDandOption = "COM3502";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "2.4GHz Transceiver";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM3502"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM3502;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM4001")) {
      velnoTorParameters.velnoTorIDandOption = "COM4001";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "915 MHz/2.4 GHz RF Modulator";
      velnoTorParameters.numberOfRegisters = 36;
      // The modulator branches from COM4001 declare 2 status registers after 36 registers, so
      // their status numbering derives to 36.
      velnoTorParameters.numberOfStatusRegisters = 2;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM4001"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM4001;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM4002")) {
      velnoTorParameters.velnoTorIDandOption = "COM4002";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "950 MHz - 1.45 GHz Modulator";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 2;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                              // "COM4002"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM4002;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM4003")) {
      velnoTorParameters.velnoTorIDandOption = "COM4003";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "1500 - 1740 MHz Modulator";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 2;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM4002" platform for COM4003
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM4002;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM4004")) {
      velnoTorParameters.velnoTorIDandOption = "COM4004";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "70 MHz IF Modulator";
      // COM4004 declares only 7 registers and no status registers, unlike the 36 and 2 of its
      // modulator neighbours.
      velnoTorParameters.numberOfRegisters = 7;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM4004"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM4004;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM4005")) {
      velnoTorParameters.velnoTorIDandOption = "COM4005";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "800 - 1000 MHz Quadrature Modulator";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 2;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                              // "COM4002"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM4002;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM4006")) {
      velnoTorParameters.velnoTorIDandOption = "COM4006";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      // COM4006 shares COM4002's platform and numbers; only the ID and descriptive name differ.
      velnoTorParameters.velnoTorDescriptiveName = "PCS Frequency Band [1850 - 2050] Quadrature Modulation & Frequency Synthesizer";
      velnoTorParameters.numberOfRegisters = 36;
      velnoTorParameters.numberOfStatusRegisters = 2;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                              // "COM4002"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM4002;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM4101")) {
      velnoTorParameters.velnoTorIDandOption = "COM4101";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "RF Transmit Redundancy Module";
      // COM4101 declares a single register and no status registers, and points at its own platform
      // object.
      velnoTorParameters.numberOfRegisters = 1;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM4101"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM4101;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM5001")) {
      velnoTorParameters.velnoTorIDandOption = "COM5001";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "LAN/IP 10-baseT Interface";
      // COM5001 and COM5002 run on the COM1000 platform and, like the other COM1000 branches,
      // report 3 sectors and can update firmware.
      velnoTorParameters.numberOfRegisters = 23;
      velnoTorParameters.numberOfStatusRegisters = 9;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                          // "COM5001"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;
    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM5002")) {
      velnoTorParameters.velnoTorIDandOption = "COM5002";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "LAN/IP Network Interface";
      velnoTorParameters.numberOfRegisters = 23;
      // COM5002 matches COM5001 except for its 15 status registers against 9.
      velnoTorParameters.numberOfStatusRegisters = 15;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                          // "COM5002"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM5003")) {
      velnoTorParameters.velnoTorIDandOption = "COM5003";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "TCP-IP / USB GATEWAY";
      velnoTorParameters.numberOfRegisters = 23;
      velnoTorParameters.numberOfStatusRegisters = 15;
      // COM5003 sets the first status number to 0 and points at COM1400, with 4 sectors like the
      // COM1400 branch.
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                                  // "COM5003"
      velnoTorParameters.noOfSectors = 4;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM1400;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM6001")) {
      velnoTorParameters.velnoTorIDandOption = "COM6001";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Front-Panel Display";
      velnoTorParameters.numberOfRegisters = 3;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = false;                                          // "COM6001"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM6001;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM7001")) {
      velnoTorParameters.velnoTorIDandOption = "COM7001";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Turbo Code";
      velnoTorParameters.numberOfRegisters = 13;
      velnoTorParameters.numberOfStatusRegisters = 4;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                        // "COM7001"
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      // COM7001 is the only branch pointing at COM7000, with 13 registers and 4 status registers.
      velnoTorParameters.velnoTorPlatform = COM7000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM8000")) {
      velnoTorParameters.velnoTorIDandOption = "COM8000";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "VHDL Development Module, Spartan2e-300";
      // The COM8000 ID branch declares 10 registers and 10 status registers and points at the
      // COM8000 object it is named after.
      velnoTorParameters.numberOfRegisters = 10;
      velnoTorParameters.numberOfStatusRegisters = 10;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM8000
      velnoTorParameters.noOfSectors = 4;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM8000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM8001")) {
      velnoTorParameters.velnoTorIDandOption = "COM8001";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Arbitrary Waveform Generator";
      velnoTorParameters.numberOfRegisters = 22;
      velnoTorParameters.numberOfStatusRegisters = 13;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM8001
      velnoTorParameters.noOfSectors = 4;

      // COM8001 through COM8003 share the two-trace layout 0-1023 on the COM8000 platform.
      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512};
      velnoTorParameters.velnoTorPlatform = COM8000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM8002")) {
      velnoTorParameters.velnoTorIDandOption = "COM8002";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "High-Speed Data Acquisition";
      velnoTorParameters.numberOfRegisters = 19;
      velnoTorParameters.numberOfStatusRegisters = 9;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM8002
      velnoTorParameters.noOfSectors = 4;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512};
      velnoTorParameters.velnoTorPlatform = COM8000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM8003")) {
      velnoTorParameters.velnoTorIDandOption = "COM8003";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Signal Diversity Combiner";
      velnoTorParameters.numberOfRegisters = 13;
      velnoTorParameters.numberOfStatusRegisters = 8;
      // COM8003 sets the first status number to 0 directly, unlike COM8001 and COM8002, which
      // derive it from their register counts.
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM8003
      velnoTorParameters.noOfSectors = 4;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512};
      velnoTorParameters.velnoTorPlatform = COM8000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM8004")) {
      velnoTorParameters.velnoTorIDandOption = "COM8004";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Signal Diversity Splitter";
      velnoTorParameters.numberOfRegisters = 17;
      velnoTorParameters.numberOfStatusRegisters = 0;
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM8004
      velnoTorParameters.noOfSectors = 4;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      velnoTorParameters.velnoTorPlatform = COM8000;

    } else if (nameAndOption.substring(0, 7).equalsIgnoreCase("COM0001")) {
      velnoTorParameters.velnoTorIDandOption = "COM0001";
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.velnoTorDescriptiveName = "Acme ASP";
      // COM0001 declares 66 registers and 24 status registers with status numbering from 0, and
      // reports 27 sectors.
      velnoTorParameters.numberOfRegisters = 66;
      velnoTorParameters.numberOfStatusRegisters = 24;
      velnoTorParameters.firstStatusRegisterNo = 0;
      velnoTorParameters.canUpdateFirmware = true;                                                          // COM0001
      velnoTorParameters.noOfSectors = 27;

      velnoTorParameters.comScopeTraceAddress = new int[] {0, 512};
      velnoTorParameters.comScopeTraceLength = new int[] {512, 512};
      velnoTorParameters.velnoTorPlatform = COM0001;

      // *********************************************************************************************************
      // DEFAULT VELNOTOR:
      // *********************************************************************************************************

    } else {
      // Reached when no seven- or eight-character test matched, including IDs that share only a
      // prefix with known ones, such as "COM7000". The ID field keeps its empty placeholder.
      velnoTorParameters.velnoTorDescriptiveName = "Unidentifiable VelnoTor";
      // The unknown input's first seven characters are kept as typed, so "XYZ1234 rev" gives
      // "XYZ1234".
      velnoTorParameters.minimumCharsThatMatters = nameAndOption.substring(0, 7);
      velnoTorParameters.numberOfRegisters = 10;
      velnoTorParameters.numberOfStatusRegisters = 10;
      // The fallback declares 10 registers and 10 status registers, and its derived first status
      // number is 10.
      velnoTorParameters.firstStatusRegisterNo = velnoTorParameters.numberOfRegisters;
      velnoTorParameters.canUpdateFirmware = true;                                          // DEFAULT
      velnoTorParameters.noOfSectors = 3;

      velnoTorParameters.comScopeTraceAddress = null;
      velnoTorParameters.comScopeTraceLength = null;
      // An unknown ID thus yields a record that claims firmware updates but has a null platform,
      // so code that reads velnoTorPlatform has to handle null.
      velnoTorParameters.velnoTorPlatform = null;

    }

    // Exactly one branch of the chain has run, since it ends in a plain else, so every returned
    // record has its name, counts and flags set.
    return velnoTorParameters;

  } // end getVelnoTorParameters() method

  /**
   * Input at least 8 characters of the VelnoTor ID (+ option/revision
   * information); returns the name of the matching spec sheet PDF file.
   */
  public static SpecSheetParameters getSpecSheetParameters(String moduleIDandOptionAndRev) {

    // A new record is built on each call, and its placeholders are replaced on every path, because
    // the chain ends in a plain else.
    SpecSheetParameters specSheetParameters  = new SpecSheetParameters ();
    specSheetParameters.specSheetFileName = "";
    specSheetParameters.noOfCharsToCompare = 7;

    // The input needs at least 8 characters, because this first test reads eight. An ID whose
    // eighth character is a space, such as "COM4003 ", maps to the A/B sheet and compares 8
    // characters.
    if (moduleIDandOptionAndRev.substring(0, 8).equalsIgnoreCase("COM4003 ")) {
      specSheetParameters.specSheetFileName = "COM4003AB.pdf";
      specSheetParameters.noOfCharsToCompare = 8;
     } else if (moduleIDandOptionAndRev.substring(0, 8).equalsIgnoreCase("COM4003A")) {
      // The A and B variants share one sheet, and matching is case-insensitive, so "com4003a"
      // lands here too.
      specSheetParameters.specSheetFileName = "COM4003AB.pdf";
      specSheetParameters.noOfCharsToCompare = 8;
    } else if (moduleIDandOptionAndRev.substring(0, 8).equalsIgnoreCase("COM4003B")) {
      specSheetParameters.specSheetFileName = "COM4003AB.pdf";
      specSheetParameters.noOfCharsToCompare = 8;
    } else if (moduleIDandOptionAndRev.substring(0, 8).equalsIgnoreCase("COM4003C")) {
      // Variants C and D share the second sheet, again comparing eight characters.
      specSheetParameters.specSheetFileName = "COM4003CD.pdf";
      specSheetParameters.noOfCharsToCompare = 8;
    } else if (moduleIDandOptionAndRev.substring(0, 8).equalsIgnoreCase("COM4003D")) {
      specSheetParameters.specSheetFileName = "COM4003CD.pdf";
      specSheetParameters.noOfCharsToCompare = 8;
    } else if (moduleIDandOptionAndRev.substring(0, 7).equalsIgnoreCase("COM4003")) {
      // Any other eighth character after COM4003, such as "COM4003E", reaches this test and also
      // gets the A/B sheet, but with 7 characters to compare instead of 8.
      specSheetParameters.specSheetFileName = "COM4003AB.pdf";
      specSheetParameters.noOfCharsToCompare = 7;
    } else {
      // Every other ID builds the file name from its first seven characters as typed. "COM1202
      // RevA" gives "COM1202.pdf" and "com1202 RevA" gives "com1202.pdf"; no check is made that
      // such a file exists.
      specSheetParameters.specSheetFileName = moduleIDandOptionAndRev.substring(0, 7) + ".pdf";
      specSheetParameters.noOfCharsToCompare = 7;
    }

    // The returned noOfCharsToCompare is 8 only for the five eight-character COM4003 tests and 7
    // everywhere else.
    return specSheetParameters;

  } // end getSpecSheetParameters() method

  /**
   * Fills the shared platform objects declared at the top of the class; until it runs, each
   * platform reached through getVelnoTorParameters holds only what its constructor set. It assigns
   * constants only, so calling it again writes the same values and leaves records already holding
   * these objects consistent. Eight platforms are set as FPGA-based, with configuration size,
   * sector size and delay. Eleven are set as not FPGA-based, with just name, personality count and
   * sector size.
   */
  public static void defineVelnoTorHardwarePlatforms() {

    // For every platform, the module string assigned here is the same text as the constant's own
    // name.
    COM1000.velnoTorHardwareModule = "COM1000";
    COM1000.fpgaBased = true;
    COM1000.noOfPersonalities = 2;
    // The size is a long literal, hence the L suffix; COM7000 below repeats this exact value.
    COM1000.fpgaConfigFileSize = 166975L;
    // 65536 is 2 to the 16th; every FPGA-based platform here uses it, and the non-FPGA ones get 0.
    COM1000.sectorSize = 65536;
    // Across the eight FPGA-based platforms the delays range from 1000 for COM1300 to 10000 for
    // COM0001; COM1000 and COM7000 both use 6000.
    COM1000.fpgaConfigDelay = 6000;

    COM1100.velnoTorHardwareModule = "COM1100";
    COM1100.fpgaBased = true;
    // COM1100 is the only FPGA-based platform with a single personality; the others have between 2
    // and 16.
    COM1100.noOfPersonalities = 1;
    COM1100.fpgaConfigFileSize = 510324L;
    COM1100.sectorSize = 65536;
    COM1100.fpgaConfigDelay = 7000;

    COM1200.velnoTorHardwareModule = "COM1200";
    COM1200.fpgaBased = true;
    // COM1200 and COM1400 both have 7 personalities and a 3000 delay, but different configuration
    // sizes.
    COM1200.noOfPersonalities = 7;
    COM1200.fpgaConfigFileSize = 959128L;
    COM1200.sectorSize = 65536;
    COM1200.fpgaConfigDelay = 3000;

    COM1300.velnoTorHardwareModule = "COM1300";
    COM1300.fpgaBased = true;
    // COM1300 has the most personalities, 16, and the shortest delay, 1000.
    COM1300.noOfPersonalities = 16;
    COM1300.fpgaConfigFileSize = 212392L;
    COM1300.sectorSize = 65536;
    COM1300.fpgaConfigDelay = 1000;

    COM1400.velnoTorHardwareModule = "COM1400";
    COM1400.fpgaBased = true;
    COM1400.noOfPersonalities = 7;
    // COM1400 reuses COM1300's configuration size exactly.
    COM1400.fpgaConfigFileSize = 212392L;
    COM1400.sectorSize = 65536;
    COM1400.fpgaConfigDelay = 3000;

    COM7000.velnoTorHardwareModule = "COM7000";
    // COM7000 copies every COM1000 value: 2 personalities, the same size, the same sector size and
    // the 6000 delay.
    COM7000.fpgaBased = true;
    COM7000.noOfPersonalities = 2;
    COM7000.fpgaConfigFileSize = 166975L;
    COM7000.sectorSize = 65536;
    COM7000.fpgaConfigDelay = 6000;

    COM8000.velnoTorHardwareModule = "COM8000";
    COM8000.fpgaBased = true;
    COM8000.noOfPersonalities = 2;
    // COM8000 has 2 personalities like COM1000 but an 8000 delay and its own configuration size.
    COM8000.fpgaConfigFileSize = 234456L;
    COM8000.sectorSize = 65536;
    COM8000.fpgaConfigDelay = 8000;
    
    COM0001.velnoTorHardwareModule = "COM0001";
    COM0001.fpgaBased = true;
    COM0001.noOfPersonalities = 4;
    // COM0001 has the largest configuration size and delay of all the platforms set here.
    COM0001.fpgaConfigFileSize = 1710000L;
    COM0001.sectorSize = 65536;
    COM0001.fpgaConfigDelay = 10000;
    

    // The non-FPGA platforms never get fpgaConfigFileSize or fpgaConfigDelay assigned here, so
    // those two fields hold whatever the VelnoTorPlatform constructor left in them.
    COM2001.velnoTorHardwareModule = "COM2001";
    COM2001.fpgaBased = false;
    // A personality count of 0 separates these platforms from the FPGA-based ones, which all have
    // at least 1.
    COM2001.noOfPersonalities = 0;
    COM2001.sectorSize = 0;

    COM3001.velnoTorHardwareModule = "COM3001";
    COM3001.fpgaBased = false;
    COM3001.noOfPersonalities = 0;
    COM3001.sectorSize = 0;

    // COM3002 is the platform record for four module IDs, so these values apply to COM3003,
    // COM3005 and COM3006 as well.
    COM3002.velnoTorHardwareModule = "COM3002";
    COM3002.fpgaBased = false;
    COM3002.noOfPersonalities = 0;
    COM3002.sectorSize = 0;

    COM3004.velnoTorHardwareModule = "COM3004";
    COM3004.fpgaBased = false;
    COM3004.noOfPersonalities = 0;
    COM3004.sectorSize = 0;

    COM3501.velnoTorHardwareModule = "COM3501";
    COM3501.fpgaBased = false;
    COM3501.noOfPersonalities = 0;
    COM3501.sectorSize = 0;

    COM3502.velnoTorHardwareModule = "COM3502";
    COM3502.fpgaBased = false;
    COM3502.noOfPersonalities = 0;
    COM3502.sectorSize = 0;

    COM4001.velnoTorHardwareModule = "COM4001";
    COM4001.fpgaBased = false;
    COM4001.noOfPersonalities = 0;
    COM4001.sectorSize = 0;

    // COM4002 likewise stands for COM4003, COM4005 and COM4006 in the module records.
    COM4002.velnoTorHardwareModule = "COM4002";
    COM4002.fpgaBased = false;
    COM4002.noOfPersonalities = 0;
    COM4002.sectorSize = 0;

    COM4004.velnoTorHardwareModule = "COM4004";
    COM4004.fpgaBased = false;
    COM4004.noOfPersonalities = 0;
    COM4004.sectorSize = 0;

    COM4101.velnoTorHardwareModule = "COM4101";
    COM4101.fpgaBased = false;
    COM4101.noOfPersonalities = 0;
    COM4101.sectorSize = 0;

    // COM6001 is the last platform filled; COM0001, though declared last, was already filled among
    // the FPGA-based ones above.
    COM6001.velnoTorHardwareModule = "COM6001";
    COM6001.fpgaBased = false;
    COM6001.noOfPersonalities = 0;
    COM6001.sectorSize = 0;


  } // end defineVelnoTorHardwarePlatforms() method

}
