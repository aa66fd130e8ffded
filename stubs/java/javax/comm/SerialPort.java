package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import com.fazecast.jSerialComm.SerialPortDataListener;

/*******************************************************************************************************************************************************
* Stand-in for Sun's javax.comm.SerialPort (Java Communications API, not obtainable): an open serial port, handed on to a jSerialComm port             *
* (com.fazecast.jSerialComm). One event listener; while notifyOnDataAvailable is on, it gets a DATA_AVAILABLE event on jSerialComm's event thread      *
* each time bytes arrive. The constants have jSerialComm's values, so settings pass through unchanged.                                                 *
*******************************************************************************************************************************************************/

public class SerialPort
{
   public static final int DATABITS_8 = 8;
   public static final int STOPBITS_1 = com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT;
   public static final int PARITY_NONE = com.fazecast.jSerialComm.SerialPort.NO_PARITY;
   public static final int FLOWCONTROL_NONE = com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_DISABLED;

   private final CommPortIdentifier portId;
   private final com.fazecast.jSerialComm.SerialPort device;
   private volatile SerialPortEventListener eventListener = null;
   private boolean notifyOnDataAvailable = false;

   SerialPort(CommPortIdentifier portId, com.fazecast.jSerialComm.SerialPort device)
   {
      this.portId = portId;
      this.device = device;
   }

   public InputStream getInputStream() throws IOException
   {
      if (!device.isOpen())
         throw new IOException("Port " + portId.getName() + " is closed.");

      return device.getInputStream();
   }

   public OutputStream getOutputStream() throws IOException
   {
      if (!device.isOpen())
         throw new IOException("Port " + portId.getName() + " is closed.");

      return device.getOutputStream();
   }

   public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException
   {
      if (!device.setComPortParameters(baudrate, dataBits, stopBits, parity))
         throw new UnsupportedCommOperationException("Port " + portId.getName() + " refused " + baudrate + " baud, " + dataBits + " data bits (error " + device.getLastErrorCode() + ").");
   }

   public void setFlowControlMode(int flowcontrol) throws UnsupportedCommOperationException
   {
      if (!device.setFlowControl(flowcontrol))
         throw new UnsupportedCommOperationException("Port " + portId.getName() + " refused flow control mode " + flowcontrol + " (error " + device.getLastErrorCode() + ").");
   }

   public synchronized void notifyOnDataAvailable(boolean enable)
   {
      notifyOnDataAvailable = enable;
      listenToDevice();
   }

   public synchronized void addEventListener(SerialPortEventListener lsnr) throws TooManyListenersException
   {
      if (eventListener != null)
         throw new TooManyListenersException("Port " + portId.getName() + " already has an event listener.");

      eventListener = lsnr;
      listenToDevice();
   }

   public synchronized void removeEventListener()
   {
      eventListener = null;
      listenToDevice();
   }

   public synchronized void close()
   {
      eventListener = null;
      listenToDevice();
      device.closePort();
      portId.portClosed();
   }

 /**************************************************************************************************************************************************
   * listenToDevice() has jSerialComm report arriving bytes exactly while there is a listener and notifyOnDataAvailable is on (jSerialComm          *
   * repeats its event until the bytes are read, so it must not listen when nobody reads).                                                          *
   **************************************************************************************************************************************************/

   private void listenToDevice()
   {
      device.removeDataListener();

      if ((eventListener != null) && notifyOnDataAvailable && device.isOpen())
      {
         device.addDataListener
            (
            new SerialPortDataListener()
            {
               public int getListeningEvents()
               {
                  return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
               }

               public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent event)
               {
                  SerialPortEventListener listener = eventListener;

                  if (listener != null)
                     listener.serialEvent(new SerialPortEvent(SerialPort.this, SerialPortEvent.DATA_AVAILABLE));
               }
            }
            );
      }
   }
}
