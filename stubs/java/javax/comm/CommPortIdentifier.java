package javax.comm;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/*******************************************************************************************************************************************************
* Stand-in for Sun's javax.comm.CommPortIdentifier (Java Communications API, not obtainable). The serial ports are the ones jSerialComm finds          *
* (com.fazecast.jSerialComm; a pty linked as /dev/ttyUSBn is listed too), named by their device path in capitals (/DEV/TTYUSB0): the program keeps     *
* port names in capitals (UserPreferences.setComPort) and Communication Setup selects the kept name in its list by equals. Ownership is kept per       *
* port inside this program: open() waits up to the given time for the owner to close the port, then throws PortInUseException.                         *
*******************************************************************************************************************************************************/

public class CommPortIdentifier
{
   public static final int PORT_SERIAL = 1;

   private static final Map<String, CommPortIdentifier> knownPorts = new HashMap<String, CommPortIdentifier>();

   private final String name;
   private final String devicePath;
   private final int portType;
   private String currentOwner = null;

   private CommPortIdentifier(String devicePath, int portType)
   {
      // The name is kept in capitals, unlike javax.comm, whose getName gives the port name as the
      // system spells it.
      this.name = devicePath.toUpperCase();
      this.devicePath = devicePath;
      this.portType = portType;
   }

 /**************************************************************************************************************************************************
   * getPortIdentifiers() returns the identifiers of the serial ports present now; a port keeps the same identifier object (and so its owner)       *
   * from one call to the next.                                                                                                                     *
   **************************************************************************************************************************************************/

   public static synchronized Enumeration getPortIdentifiers()
   {
      Vector<CommPortIdentifier> presentPorts = new Vector<CommPortIdentifier>();

      // Only serial ports are listed, unlike javax.comm, which enumerates parallel ports as well.
      for (com.fazecast.jSerialComm.SerialPort device : com.fazecast.jSerialComm.SerialPort.getCommPorts())
      {
         String path = device.getSystemPortPath();
         CommPortIdentifier portIdent = knownPorts.get(path);

         if (portIdent == null)
         {
            portIdent = new CommPortIdentifier(path, PORT_SERIAL);
            knownPorts.put(path, portIdent);
         }

         presentPorts.add(portIdent);
      }

      return presentPorts.elements();
   }

   public String getName()
   {
      return name;
   }

   public int getPortType()
   {
      return portType;
   }

 /**************************************************************************************************************************************************
   * open() opens the port for the application appname. If another owner has it, it waits up to timeout ms for it to be closed.                     *
   **************************************************************************************************************************************************/

   public synchronized SerialPort open(String appname, int timeout) throws PortInUseException
   {
      long giveUpTime = System.currentTimeMillis() + timeout;

      while ((currentOwner != null) && (System.currentTimeMillis() < giveUpTime))
      {
         try
         {
            wait(Math.max(1, giveUpTime - System.currentTimeMillis()));
         }

         catch (InterruptedException e)
         {
            break;
         }
      }

      if (currentOwner != null)
         throw new PortInUseException(currentOwner);

      com.fazecast.jSerialComm.SerialPort device = com.fazecast.jSerialComm.SerialPort.getCommPort(devicePath);

      // reads block until at least one byte is there (as javax.comm's with no receive timeout), writes until all bytes are out
      device.setComPortTimeouts(com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING | com.fazecast.jSerialComm.SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);

      if (!device.openPort(0))
         throw new PortInUseException("another application (opening " + devicePath + " failed with error " + device.getLastErrorCode() + ")");

      currentOwner = appname;
      return new SerialPort(this, device);
   }

   synchronized void portClosed()
   {
      currentOwner = null;
      notifyAll();
   }
}
