/*
 * Keeps one serial connection in static fields and runs a request and reply exchange over it.
 * takeOwnershipOfPort finds the named serial port and opens it at 115200 baud, 8 data bits, no
 * parity. It also wraps the port's streams and registers a listener, whose DATA_AVAILABLE events
 * call readData on the driver's event thread. sendAndReceiveDataOnlyOnce arms the shared volatile
 * flags, deadline and index, then writes a line through sendData. It then polls until readData
 * reports a line end or the deadline passes; sendAndReceiveData retries this, and connect uses it
 * to probe the device. A port must be opened before sending, and closeConnection releases it and
 * clears portId so later sends are refused.
 */
package comport;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/*******************************************************************************************************************************************************
* Class ComPort is used to perform most operations in our software that require an interaction with the machine over a serial communications link.     *
*******************************************************************************************************************************************************/

public class ComPort
{
   /**
    * Identifier of the open port. A null value is what getConnectedComPortName reads as no
    * connection, so failed opens and closeConnection set it back to null.
    */
   private static CommPortIdentifier     portId = null;
   /**
    * The handle and the two streams below are created together in takeOwnershipOfPort and released
    * together in closeConnection.
    */
   private static SerialPort             serialPort = null;
   /**
    * Created with auto-flush enabled, so println pushes each message out to the port.
    */
   private static PrintWriter            printWriter = null;
   private static InputStream            inputStream = null;
   /**
    * Handshake between the caller thread and the listener thread. The caller sets
    * weAreExpectingData and clears the other two before sending. readData sets
    * startOfMessageDetected at the first '@' and endOfMessageDetected at the following CR or LF,
    * which ends the caller's wait. Volatile makes these writes visible across the two threads.
    */
   private static volatile boolean       weAreExpectingData = false, startOfMessageDetected = false, endOfMessageDetected = false;
   /**
    * Count of reply bytes stored in receivedMessageBuffer for the current request; it is reset to
    * 0 before each send and used as the length when the reply String is built.
    */
   private static volatile int           currentIndex = 0;
   /**
    * Holds the reply text between the '@' and the line end, without either marker; the 4096-byte
    * array is reused for every request.
    */
   private static volatile byte[]        receivedMessageBuffer = new byte[4096];
   private static char                   readChar;
   /**
    * Optional log view; when it is null nothing is echoed. It is set through setGlobalTextArea and
    * read from both the caller thread and the listener thread.
    */
   private static volatile ExtendedTextArea globalTextArea;
   /**
    * Platform line separator used to break the lines written to the log view.
    */
   private static final String           newLine = System.getProperty("line.separator");
   /**
    * Absolute deadline in milliseconds, set by sendAndReceiveDataOnlyOnce before each send; the
    * polling loop and readData both stop handling the reply once the clock passes it.
    */
   private static long                   expirationTime;

 /**************************************************************************************************************************************************
   * getAvailableComPorts() queries the com port hardware and returns a Vector containing javax.comm.CommPortIdentifier                           *
   * objects representing the serial com ports present in the computer.                                                                          *
   **************************************************************************************************************************************************/

   private static Vector getAvailableComPorts() throws NoComPortsAvailableException
   {
      Vector availableComPorts = new Vector(0, 1);
      Enumeration portList = CommPortIdentifier.getPortIdentifiers();

      while (portList.hasMoreElements())
      {
         CommPortIdentifier portIdent = (CommPortIdentifier) portList.nextElement();

         // Only serial ports are kept; ports of any other type that the driver reports are
         // skipped.
         if (portIdent.getPortType() == CommPortIdentifier.PORT_SERIAL)
         {
           availableComPorts.add(portIdent);
         }
      }

      // An empty result is reported as an exception, so callers of this method never receive an
      // empty Vector.
      if (availableComPorts.isEmpty())
         throw new NoComPortsAvailableException("No available com port were found on this computer.", "Com Port Detection Failed");
      else
         return availableComPorts;
   }




 /**************************************************************************************************************************************************
   * getPortNames() queries the com port hardware and returns a sorted array containing the names of the                                         *
   * serial com ports present in the computer.                                                                                                    *
   **************************************************************************************************************************************************/

   public static String[] getPortNames() throws NoComPortsAvailableException
   {
      Vector availableComPorts = getAvailableComPorts();
      String[] returnStringArray = new String[availableComPorts.size()];

      for (int i = 0; i < availableComPorts.size(); i++)
         returnStringArray[i] = ((CommPortIdentifier)(availableComPorts.get(i))).getName();

      // Sorted in natural String order, which compares character codes and is case-sensitive:
      // COM10 sorts before COM2 because '1' comes before '2'.
      returnStringArray = ComPort.sortStringArray(returnStringArray);

      return returnStringArray;
   }




 /**************************************************************************************************************************************************
   * getConnectedComPortName() returns a String containing the name of the "connected" com                            *
   * port (for example COM1 or COM4). If no com port is currently connected, a NoComPortConnectedException is thrown. *
   **************************************************************************************************************************************************/

   public static String getConnectedComPortName() throws NoComPortConnectedException, NoComPortsAvailableException
   {
      String returnValue = "";

      try
      {
         // A null portId means no port is held; the resulting NullPointerException is turned into
         // NoComPortConnectedException below.
         returnValue = portId.getName();
      }

      catch (NullPointerException e)
      {
         throw new NoComPortConnectedException("No com port is currently connected.", "Com Port Disconnected");
      }

      return returnValue;
   }




 /**************************************************************************************************************************************************
 * Method takeOwnershipOfPort takes ownership of the specified Com port in the Java Virtual Machine.
 **************************************************************************************************************************************************/

   public static void takeOwnershipOfPort(String comPort, int waitForOtherApplicationsToGiveUpOwnershipOfComPort, String nameOfApplication)
      throws ComPortUnsupportedCommOperationException, NoComPortsAvailableException, ComPortConnectIOException, ComPortInUseException,
             ComPortNotFoundException
   {
      int i;
      // Throws NoComPortsAvailableException straight to the caller when the computer has no serial
      // ports at all.
      Vector availableComPorts = getAvailableComPorts();

      // The search assigns portId on each pass, so on a match it is left pointing at the found
      // port. The name comparison ignores case, so "com3" finds COM3.
      for (i = 0; i < availableComPorts.size(); i++)
      {
         portId = (CommPortIdentifier) availableComPorts.get(i);

         if (portId.getName().equalsIgnoreCase(comPort))
            break;
      }

      // Reaching the end without a break means no name matched. portId then still holds the last
      // port tried, so it is cleared to keep getConnectedComPortName from reporting a port that
      // was never opened.
      if (i == availableComPorts.size())
      {
         portId = null;
         throw new ComPortNotFoundException("Unable to connect to the specified com port.", "Com Port Connect Failure");
      }

      try
      {
         // open waits up to the given number of milliseconds for another owner to release the
         // port, and throws PortInUseException if it does not; nameOfApplication is recorded as
         // the new owner.
         serialPort = (SerialPort)
            (portId.open(nameOfApplication, waitForOtherApplicationsToGiveUpOwnershipOfComPort));

         if (globalTextArea != null)
         {
            // When cursorIsOnFirstColumn returns false, a line break is added first so the notice
            // gets its own line; each <...> notice in this class follows the same pattern.
            if (globalTextArea.cursorIsOnFirstColumn())
               globalTextArea.append("<Ownership of Com Port " + portId.getName().toUpperCase() + " taken>" + newLine);
            else
               globalTextArea.append(newLine + "<Ownership of Com Port " + portId.getName().toUpperCase() + " taken>" + newLine);
         }
      }

      catch (PortInUseException e)
      {
         // The message is built before portId is cleared because it reads the port name;
         // currentOwner is the owner name reported by the driver.
         ComPortInUseException comPortInUseException = new ComPortInUseException
            ("Port " + portId.getName() + " is already in use by " + e.currentOwner + ". Please specify a " +
            "different port or quit the " + "application that has ownership of port " + portId.getName() + "." , "Port Already In Use Error", e.currentOwner);
         portId = null;
         throw comPortInUseException;
      }

      try
      {
         printWriter = new PrintWriter(new BufferedWriter (new java.io.OutputStreamWriter(serialPort.getOutputStream()))
            , true);
      }

      catch (IOException e)
      {
         // The port is already open at this point, so it is closed and portId cleared before the
         // exception leaves, and no half-built connection stays behind.
         closeConnection();
         throw new ComPortConnectIOException(e, "An IO Exception occurred while trying to assign the output stream to the com port connection.", "Com Port Output Stream Error");
      }

      try
      {
         inputStream = serialPort.getInputStream();
      }

      catch (IOException e)
      {
         closeConnection();
         throw new ComPortConnectIOException(e, "An IO Exception occurred while trying to assign the input stream to the com port connection.", "Com Port Input Stream Error");
      }

      try
      {
         // Fixed line settings: 115200 baud, 8 data bits, 1 stop bit, no parity and no flow
         // control; the device on the other end has to use the same settings.
         serialPort.setSerialPortParams
            (115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
         serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
         // Without this the driver raises no DATA_AVAILABLE events, readData never runs, and every
         // request ends in Timeout.
         serialPort.notifyOnDataAvailable(true);

         try
         {
            // The listener runs on the driver's event thread, so readData executes at the same
            // time as the caller waiting in sendAndReceiveDataOnlyOnce.
            serialPort.addEventListener
               (
               new SerialPortEventListener()
               {
                  public void serialEvent(SerialPortEvent ev)
                  {
                     switch (ev.getEventType())
                     {
                        case SerialPortEvent.DATA_AVAILABLE:
                           readData();
                     break;

                     default:
                       System.out.println("There is a bug in the code");
                     break;
                     }
               }
               }
               );
         }

         catch (Exception e)
         {
            System.out.println("Could not add the listener");
         }
      }

      catch (UnsupportedCommOperationException  e)
      {
         closeConnection();
         throw new ComPortUnsupportedCommOperationException
            (e, "The serial port on your computer does not support the parameters required for this software to run properly.", "Com Port Driver Problems");
      }
   }





 /**************************************************************************************************************************************************
 * Method connect takes ownership of the specified com port and queries it, using an empty sender string.                                          *
 **************************************************************************************************************************************************/

   public static boolean connect(String comPort, int waitForOtherApplicationsToGiveUpOwnershipOfComPort, long waitForResponseTime,
      String nameOfApplication, int noOfTries) throws IncorrectReplyDuringConnectAttemptException, ComPortIOException, ComPortUnsupportedCommOperationException,
                                                      ComPortConnectIOException, NoComPortsAvailableException, ComPortInUseException, ComPortNotFoundException
   {
      // Passes an empty sender, so the logged requests carry no prefix.
      return (connect(comPort,
         waitForOtherApplicationsToGiveUpOwnershipOfComPort,
         waitForResponseTime,
         "",
         nameOfApplication,
         noOfTries));
   }




 /**************************************************************************************************************************************************
 * Method connect takes ownership of the specified com port and sends the @000GMI and @001GMI queries over it. It returns true as soon as  *
 * a reply starting with 999MID is received; otherwise the connection is closed and false is returned.                                      *
 **************************************************************************************************************************************************/

   public static boolean connect(String comPort, int waitForOtherApplicationsToGiveUpOwnershipOfComPort, long waitForResponseTime, String sender,
      String nameOfApplication, int noOfTries) throws IncorrectReplyDuringConnectAttemptException, ComPortIOException, ComPortUnsupportedCommOperationException,
      ComPortConnectIOException, NoComPortsAvailableException, ComPortInUseException, ComPortNotFoundException
   {
      // Any failure to open the port propagates from here, and then nothing is sent.
      takeOwnershipOfPort(comPort, waitForOtherApplicationsToGiveUpOwnershipOfComPort, nameOfApplication);
      String queryResponse = "";

      try
      {
         // Each query already retries up to noOfTries times inside sendAndReceiveData. With
         // noOfTries 2, the three queries can mean up to 6 sends and roughly 6 ×
         // waitForResponseTime plus 300 ms before false is returned.
         queryResponse = sendAndReceiveData("@000GMI", comPort, waitForResponseTime, sender, noOfTries);
      }

      catch (NoComPortConnectedException | NotConnectedToSelectedComPortException e){} // never thrown here because we already connected on this line of code

      try
      {
         // Pauses 100 ms after each query before the reply is checked; an interruption is ignored.
         Thread.sleep(100);
      }

      catch (Exception e)
      {
      }

      // The reply excludes the leading '@', so a device line "@999MID12\r" yields "999MID12" and
      // passes. "Timeout" fails the prefix test, and the length check rejects anything shorter
      // than six characters before substring could throw.
      if ((queryResponse.length() >= 6) && (queryResponse.substring(0,6).equals("999MID")))
      {
         return true;
      }

      try
      {
         // The second probe uses @001GMI instead of @000GMI.
         queryResponse = sendAndReceiveData("@001GMI", comPort, waitForResponseTime, sender, noOfTries);
      }

      catch (NoComPortConnectedException | NotConnectedToSelectedComPortException e){} // never thrown here because we already connected on this line of code

      try
      {
         Thread.sleep(100);
      }

      catch (Exception e)
      {
      }

      if ((queryResponse.length() >= 6) && (queryResponse.substring(0,6).equals("999MID")))
      {
         return true;
      }

      try
      {
         // The third probe repeats the first query.
         queryResponse = sendAndReceiveData("@000GMI", comPort, waitForResponseTime, sender, noOfTries);
      }

      catch (NoComPortConnectedException | NotConnectedToSelectedComPortException e){} // never thrown here because we already connected on this line of code

      try
      {
         Thread.sleep(100);
      }

      catch (Exception e)
      {
      }

      if ((queryResponse.length() >= 6) && (queryResponse.substring(0,6).equals("999MID")))
      {
         return true;
      }

      // No probe succeeded, so the port is released and portId cleared; a false result leaves
      // getConnectedComPortName reporting no connection.
      closeConnection();
      return false;
   }




 /**************************************************************************************************************************************************
 * Method sendData sends the messageToBeSent to the specified serial COM port.                                                  *
 **************************************************************************************************************************************************/

   public static void sendData(String messageToBeSent, String comPort) throws NotConnectedToSelectedComPortException, NoComPortConnectedException, ComPortIOException,
                                                                              NoComPortsAvailableException
   {
      // An empty sender means the echoed line has no prefix.
      sendData(messageToBeSent, comPort, "");
   }




 /**************************************************************************************************************************************************
 * Method sendData sends the messageToBeSent to the specified serial COM port.                                                 *
 **************************************************************************************************************************************************/

   public static void sendData(String messageToBeSent, String comPort, String sender) throws NotConnectedToSelectedComPortException, NoComPortConnectedException,
                                                                                             ComPortIOException, NoComPortsAvailableException
   {
      // getConnectedComPortName throws NoComPortConnectedException when nothing is open. A
      // different open port, compared without case, raises NotConnectedToSelectedComPortException,
      // so a message is written only to the port the caller named.
      if (!(getConnectedComPortName().equalsIgnoreCase(comPort)))
         throw new NotConnectedToSelectedComPortException("Currently there is no connection established with port " + comPort + ".", "Connection Missing");

      try
      {
         // println ends the message with the platform line separator taken from line.separator.
         printWriter.println(messageToBeSent);

         if (globalTextArea != null)
         {
            // The log gets the sender followed by the message; for example, sender "> " and
            // "@000GMI" give the line "> @000GMI".
            if (globalTextArea.cursorIsOnFirstColumn())
               globalTextArea.append(sender + messageToBeSent + newLine);
            else
               globalTextArea.append(newLine + sender + messageToBeSent + newLine);
         }

         printWriter.flush();
      }

      catch (Exception e)
      {
         // Any failure while writing or logging is wrapped, so callers see one exception type for
         // write errors.
         throw new ComPortIOException(e, "An error occurred while trying to write over the com port.", "Com Port Write Error");
      }
   }




 /**************************************************************************************************************************************************
 * method sendAndReceiveData sends a message to our stage controller and returns the reply received from the stage controller.                     *
 **************************************************************************************************************************************************/

   public static String sendAndReceiveData(String messageToBeSent, String comPort, long waitForResponseTime, int noOfTries) throws ComPortIOException,
                          NotConnectedToSelectedComPortException, NoComPortConnectedException, NoComPortsAvailableException
   {
      // Same as the full form, with an empty sender.
      return (sendAndReceiveData(messageToBeSent, comPort, waitForResponseTime, "", noOfTries));
   }




 /**************************************************************************************************************************************************
 * method sendAndReceiveData sends a message to our stage controller and returns the reply received from the stage controller.                     *
 * The message is sent up to noOfTries times, retrying after a timeout or an error; an error on the last try is rethrown.                           *
 * If no reply arrives in time, "Timeout" is returned.                                                                                              *
 **************************************************************************************************************************************************/

   public static String sendAndReceiveData(String messageToBeSent, String comPort, long waitForResponseTime, String sender, int noOfTries)
     throws ComPortIOException, NotConnectedToSelectedComPortException, NoComPortConnectedException, NoComPortsAvailableException
   {
      // Stays empty if noOfTries is 0 or negative, because the loop then never runs and "" is
      // returned without sending anything.
      String responseMessage = "";
      int tryCounter = 0;

      while (tryCounter < noOfTries)
      {
         tryCounter++;

         try
         {
            responseMessage = sendAndReceiveDataOnlyOnce(messageToBeSent, comPort, waitForResponseTime, sender);

            // A timeout on any try but the last sends the message again; on the last try the
            // "Timeout" text is kept and returned.
            if ((tryCounter != noOfTries) && (responseMessage.equals("Timeout")))
               continue;
         }

         catch(NoComPortsAvailableException e)
         {
            // Each error is swallowed and retried while tries remain, and it is rethrown only from
            // the last try. For example, with noOfTries 3, errors on tries 1 and 2 followed by a
            // reply on try 3 return that reply.
            if (tryCounter == noOfTries)
               throw e;

            continue;
         }

         catch(NoComPortConnectedException e)
         {
            if (tryCounter == noOfTries)
               throw e;

            continue;
         }

         catch(NotConnectedToSelectedComPortException e)
         {
            if (tryCounter == noOfTries)
               throw e;

            continue;
         }

         catch(ComPortIOException e)
         {
            if (tryCounter == noOfTries)
               throw e;

            continue;
         }

         // Reached only with a real reply, or with Timeout on the last try, and it ends the
         // retries.
         break;
      }

      // Logs one <Timeout> notice for the whole call, not one per failed try.
      if (responseMessage.equals("Timeout"))
      {
         if (globalTextArea != null)
         {
            if (globalTextArea.cursorIsOnFirstColumn())
               globalTextArea.append("<Timeout>" + newLine);
            else
               globalTextArea.append(newLine + "<Timeout>" + newLine);
         }
      }

      return responseMessage;
   }




 /**************************************************************************************************************************************************
 * Method sendAndReceiveDataOnlyOnce() sends the messageToBeSent to the                                                          *
 * specified serial COM port and waits until readData() has collected the response coming from our machine                      *
 * into receivedMessageBuffer. The response is then returned to the caller as a String, or "Timeout" if none arrived in time.  *
 **************************************************************************************************************************************************/

   private static String sendAndReceiveDataOnlyOnce(String messageToBeSent, String comPort, long waitForResponseTime, String sender)
      throws ComPortIOException, NotConnectedToSelectedComPortException, NoComPortConnectedException, NoComPortsAvailableException
   {
      // The state is armed before sending, so a reply arriving right after the write is already
      // captured by readData; resetting currentIndex discards the previous reply.
      weAreExpectingData = true;
      startOfMessageDetected = false;
      endOfMessageDetected = false;
      currentIndex = 0;

      // The deadline is set before sending because readData stops copying once the clock passes
      // it.
      expirationTime = System.currentTimeMillis() + waitForResponseTime;

      sendData(messageToBeSent, comPort, sender);

      // Polls every 5 ms, so with waitForResponseTime 500 the loop gives up after about 100 sleeps
      // if no line end arrives. An interrupted sleep is ignored and polling continues.
      while (!(endOfMessageDetected) && (System.currentTimeMillis() < expirationTime))
      {
         try
         {
            Thread.sleep(5);
         }

         catch (Exception e)
         {
         }
      }

      // Cleared so that bytes arriving after the wait are only logged and not copied into the
      // buffer.
      weAreExpectingData = false;

      // Only the first currentIndex bytes form this reply, so older data further on in the buffer
      // is ignored. The bytes are decoded with the platform default charset.
      if (endOfMessageDetected)
         return (new String(receivedMessageBuffer, 0, currentIndex));
      else
         return "Timeout";
   }




 /**************************************************************************************************************************************************
 * Method closeConnection closes the connection to the COM port identified by  *
 * the portId static variable.                                                 *
 **************************************************************************************************************************************************/

   public static void closeConnection()
   {
      // Each step has its own try, so a failure such as serialPort being null when nothing was
      // opened does not stop the later steps. The method can therefore be called when no port is
      // open.
      try
      {
         // The listener is removed before the close, so no further events reach readData.
         serialPort.removeEventListener();
      }

      catch (Exception e)
      {
      }

      try
      {
         serialPort.close();

         if (globalTextArea != null)
         {
            if (globalTextArea.cursorIsOnFirstColumn())
               globalTextArea.append("<Ownership of Com Port relinquished>" + newLine);
            else
               globalTextArea.append(newLine + "<Ownership of Com Port relinquished>" + newLine);
         }
      }

      catch (Exception e)
      {
      }

      try
      {
         serialPort = null;
      }

      catch (Exception e)
      {
      }

      try
      {
         // Clearing portId is what makes getConnectedComPortName and sendData treat the port as
         // disconnected.
         portId = null;
      }

      catch (Exception e)
      {
      }

      try
      {
         inputStream.close();
      }

      catch (Exception e)
      {
      }

      try
      {
         printWriter.close();
      }

      catch (Exception e)
      {
      }
   }




 /**************************************************************************************************************************************************
 * Method readData() is called by the COM port listener method serialEvent() every time there is data in the                   *
 * InputStream waiting to be read. When a response is expected, the characters following the '@' start marker                   *
 * up to the first carriage return or line feed are copied into receivedMessageBuffer. The data read is also                    *
 * appended to the global text area, if one is set.                                                                             *
 **************************************************************************************************************************************************/

   private static void readData()
   {
      int delay = 10;
      // Local chunk buffer; one read call returns at most 4096 bytes, whatever is available at
      // that moment.
      byte[] buffer = new byte[4096];
      int bytes;

      try
      {
         // One read may hold only part of a reply, so a reply can span several events; the
         // detection flags and currentIndex persist between calls and join the pieces.
         bytes = inputStream.read(buffer);

         if (bytes > 0)
         {
            if (bytes > buffer.length | bytes > receivedMessageBuffer.length)
            {
               System.out.println("Input buffer overflow!");
            }

            // Bytes are parsed only while a request is waiting; unrequested data is only logged.
            if (weAreExpectingData)
            {
               // Scanning stops at the line end, at the end of the chunk, or once the deadline has
               // passed. Trace: the chunk "xx@999MID7\r\n" skips "xx" and sets the start flag at
               // '@'. It then stores the seven bytes of "999MID7", so currentIndex is 7, and stops
               // at '\r' with '\n' left unscanned.
               for (int i = 0; ((!endOfMessageDetected) && (i < bytes) && (System.currentTimeMillis() < expirationTime)); i++)
               {
                  if (!startOfMessageDetected)
                  {
                     if ((char) buffer[i] == '@')
                        startOfMessageDetected = true;
                  }

                  else
                  {
                     if (!endOfMessageDetected)
                     {
                        if (((char) buffer[i] == '\r') || ((char) buffer[i] == '\n'))
                        {
                           endOfMessageDetected = true;
                           // Clearing this here means any later chunk that arrives before the next
                           // request is only logged.
                           weAreExpectingData = false;
                        }

                        else
                        {
                           receivedMessageBuffer[currentIndex] = buffer[i];
                           currentIndex++;
                        }
                     }
                  }
               }
            }

            // The raw chunk is logged as text in the default charset, including '@', the line-end
            // bytes and any data outside a reply.
            if (globalTextArea != null)
               globalTextArea.append(new String(buffer,0,bytes));
         }

         // After every event, including one with no bytes, the listener thread pauses at least
         // delay ms (10). now starts at 0, so the loop sleeps at least once and sleeps again if
         // woken early.
         if (delay > 0)
         {
            long endTime = System.currentTimeMillis() + delay;
            long now=0;

            while (now < endTime)
            {
               try
               {
                  Thread.sleep(delay);
               }

               catch (InterruptedException e)
               {
               }

               now = System.currentTimeMillis();
            }
         }
      }

      catch (IOException iOException)
      {
         // Read errors are only printed, and this event then adds nothing to the reply being
         // awaited.
         iOException.printStackTrace();
      }
   }




 /**************************************************************************************************************************************************
 * Method setGlobalTextArea allows us to change which extendedTextArea is used as where incoming and outgoing messages gets displayed.   *
 **************************************************************************************************************************************************/

   public static void setGlobalTextArea(ExtendedTextArea globalTextAreaParam)
   {
      // Pass null to turn echoing off; the field is volatile, so the listener thread sees the
      // change.
      globalTextArea = globalTextAreaParam;
   }




 /**************************************************************************************************************************************************
 * Method sortStringArray sorts the array of strings supplied as a parameter and returns a sorted array of strings.                                             *
 **************************************************************************************************************************************************/

   private static String[] sortStringArray(String[] arrayToSort)
   {
      // Arrays.asList is backed by the given array, so the sort also reorders arrayToSort itself;
      // getPortNames passes a local array, so nothing outside sees this.
      List list = Arrays.asList(arrayToSort);
      Collections.<String>sort(list);
      int noOfElements = list.size();
      String[] returnArray = new String[noOfElements];

      // Copies the sorted elements into a new array of the same length.
      for (int i=0; i<noOfElements; i++)
         returnArray[i] = list.toArray()[i].toString();

      return returnArray;
   }




}
