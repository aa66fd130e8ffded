package talvefen;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Static methods wrap the native library and turn its listed negative status codes into
 * exceptions. Instances add line-based messaging with a response timeout.
 */
public class TALVEFEN
{
  /////////////////////////////////////////////////////////////////////////////
  // CLASS VARIABLES
  /////////////////////////////////////////////////////////////////////////////

  // Native Static Functions
  // =======================
  // load native library
  static
  {
    // Runs once when the class loads. If the library cannot be found, the class fails to
    // initialise with UnsatisfiedLinkError and nothing here can be called.
    System.loadLibrary("pcmciacpp");
  }

  /**
   * Each native call gets a fresh three-slot String array for error text. The wrappers below pass
   * slots 0, 1 and 2 on as the exception message, dialog message and dialog title.
   */
  private static native int openHandle(int deviceNumber, String[] errorMessageStringArray);

  private static native void closeHandle();

  private static native int readMemory16bitFixAddr(int address, int noOfBytesToRead, byte[] bufferForReadValues,
      String[] errorMessageStringArray);

  private static native int readIo8bitFixAddr(int address, int noOfBytesToRead, byte[] bufferForReadValues,
      String[] errorMessageStringArray);

  private static native int writeMem16bitFixAddr(int address, int noOfBytesToWrite, byte[] bufferWithValuesToWrite,
      String[] errorMessageStringArray);

  private static native int writeIo8bitFixAddr(int address, int noOfBytesToWrite, byte[] bufferWithValuesToWrite,
      String[] errorMessageStringArray);

  // Non-Static Variables
  // ====================
  volatile boolean timeIsUp = false;
  /**
   * Kept in a field so the read loop can cancel the pending timeout once a full reply has arrived.
   */
  private TimerTask timeoutTimerTask = null;
  /**
   * One daemon timer thread is shared by every instance. Being a daemon, it does not keep the JVM
   * alive.
   */
  private static Timer timeoutTimer = new Timer(true);

  // Functions
  // =========
  public static String[] getDeviceNames() throws NoTalvefenDevicesAttachedException
  {
    /** Scans for devices connected to the computer and retrieves their names.
     * Method : scans for handles using the getHandle() function
     * @return String[] - TALVEFEN device names array
     */

    // variable to store the error message
    // 0 -> dialogWindowMessage
    // 1 -> dialogWindowTitle
    // 2 -> errorRoot
    String[] errorMessageStringArray = new String[3];

    // local string array to store the device names
    String[] deviceNames = new String[10];

    // counter to count and store the current index
    int j = 0;

    // initialize the counter
    // counter kept below 1 for one device detection only
    for (int i = 0; i < 1; i++)
    {
      // get the handle for the current device connected to the computer
      if (getHandle(i))
      {
        // store the name of the device
        deviceNames[j] = "velnotor_talvefen";

        // increment the counter
        j++;

        // dispose the handle
        disposeHandle();
      }
    }

    // get the deviceNames into returnStringArray
    String[] returnStringArray = new String[j];
    // Trims the 10-slot buffer to the j devices found. With the loop bound of 1, j is only ever 0
    // or 1.
    System.arraycopy(deviceNames, 0, returnStringArray, 0, j);

    // No device is reported by throwing, never by returning an empty array.
    if (returnStringArray.length == 0)
    {
      throw new NoTalvefenDevicesAttachedException(errorMessageStringArray[0], errorMessageStringArray[1],
          errorMessageStringArray[2]);
    }

    // The handle opened during the scan has already been closed again, so a handle has to be
    // opened with getHandle before any read or write.
    return returnStringArray;
  }

  // get the handle for the current device
  public static boolean getHandle(int device_number)
  {
    /** opens the device given by the device_number arguement
     * @param  device_number - device number
     */
    // variable to store the error message
    // 0 -> dialogWindowMessage
    // 1 -> dialogWindowTitle
    // 2 -> errorRoot
    String[] errorMessageStringArray = new String[3];
    int status;
    boolean value = false;
    // open a handle for the device specified by the device number
    status = openHandle(device_number, errorMessageStringArray);
    // Only a positive status counts as opened; zero and every negative code both give false.
    if (status > 0)
    {
      value = true;
    }
    return value;
  }

  // Dispose Handle
  public static void disposeHandle()
  {
    /** closes the current device
     */
    // release the last opened handle
    closeHandle();
  }

  /**
   * This status mapping is shared by all four read/write wrappers. -1 to -4 and -12 to -16 throw
   * TalvefenBadParameterException, -10 throws TalvefenNoHandleException, and -100 throws
   * UnknownTalvefenErrorException. Any other value, including 0 and unlisted negatives such as -5
   * or -11, is returned as it is.
   */
  public static int readMemoryFixAddr16bit(int address, int noOfBytesToRead,
      byte[] bufferForReadValues) throws UnknownTalvefenErrorException, TalvefenBadParameterException, TalvefenNoHandleException
  {
    /** read from the 16bit FIXED MEMORY ADDRESS and stores the values in the bufferForReadValues

     * @param  address - address location to be read
     * @param noOfBytesToRead - no of bytes to be read and stored in BufferForReadValues
     * @param bufferForReadValues - buffer to store
     * @return int value - length of bytes read
     * @throws UnknownTalvefenErrorException - thrown when the error status is not known
     * @throws TalvefenBadParameterException - bad parameter has been passed to the function
     * @throws TalvefenNoHandleException - problem in getting the Handle
     */

    // variable to store the error message
    // 0 -> dialogWindowMessage
    // 1 -> dialogWindowTitle
    // 2 -> errorRoot
    String[] errorMessageStringArray = new String[3];
    // read the values from the VelnoTor
    int status = readMemory16bitFixAddr(address, noOfBytesToRead, bufferForReadValues, errorMessageStringArray);

    // check whether the read was successfull
    if (((-4 <= status) & (status < 0)) | ((-16 <= status) & (status < -11)))
      throw new TalvefenBadParameterException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                            (errorMessageStringArray[2]));

    // Slot 0 of the error array becomes the exception message, slot 1 the dialog message and slot
    // 2 the dialog title.
    if (status == -10)
      throw new TalvefenNoHandleException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                        (errorMessageStringArray[2]));

    if (status == -100)
      throw new UnknownTalvefenErrorException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                            (errorMessageStringArray[2]));

    // return the status, this matches the length of bytes read
    return status;
  }

  /**
   * Uses the same status mapping as readMemoryFixAddr16bit, so unlisted negative codes come back
   * as the return value.
   */
  public static int readIoFixAddr8bit(int address, int noOfBytesToRead,
      byte[] bufferForReadValues) throws UnknownTalvefenErrorException,
      TalvefenBadParameterException, TalvefenNoHandleException
  {
    /** read from the IO Fixed Address and stores the values in the bufferForReadValues
     * @param  address - address location to be read
     * @param noOfBytesToRead - no of bytes to be read and stored in BufferForReadValues
     * @param bufferForReadValues - buffer to store
     * @return int value - length of bytes read
     * @throws UnknownTalvefenErrorException - thrown when the error status is not known
     * @throws TalvefenBadParameterException - bad parameter has been passed to the function
     * @throws TalvefenNoHandleException - problem in getting the Handle
     */

    // variable to store the error message
    // 0 -> dialogWindowMessage
    // 1 -> dialogWindowTitle
    // 2 -> errorRoot
    String[] errorMessageStringArray = new String[3];

    // read the values from the VelnoTor
    int status = readIo8bitFixAddr(address, noOfBytesToRead, bufferForReadValues,
                                   errorMessageStringArray);

    // check whether the read was successfull
    if (((-4 <= status) & (status < 0)) | ((-16 <= status) & (status < -11)))
      throw new TalvefenBadParameterException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                            (errorMessageStringArray[2]));

    if (status == -10)
      throw new TalvefenNoHandleException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                        (errorMessageStringArray[2]));

    if (status == -100)
      throw new UnknownTalvefenErrorException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                            (errorMessageStringArray[2]));

    // return the status, this matches the length of bytes read
    return status;
  }

  /**
   * Uses the same status mapping as readMemoryFixAddr16bit; the return value is the count of bytes
   * taken.
   */
  public static int writeMemFixAddr16bit(int address, int noOfBytesToWrite,
      byte[] bufferWithValuesToWrite) throws UnknownTalvefenErrorException,
      TalvefenBadParameterException, TalvefenNoHandleException
  {
    /** writes to the Fixed memory address the values obtained from the
     * bufferWithValuesToWrite
     * @param  address - address location to be written
     * @param bufferWithValuesToWrite - bufferWithValuesToWrite values in the Buffer
     * @param noOfBytesToWrite - no of bytes to be written from bufferWithValuesToWrite
     * @return int value - length of bytes written
     * @throws UnknownTalvefenErrorException - thrown when the error status is not known
     * @throws TalvefenBadParameterException - bad parameter has been passed to the function
     * @throws TalvefenNoHandleException - problem in getting the Handle
     */

    // variable to store the error message
    // 0 -> dialogWindowMessage
    // 1 -> dialogWindowTitle
    // 2 -> errorRoot
    String[] errorMessageStringArray = new String[3];

    // write the values to the VelnoTor
    int status = writeMem16bitFixAddr(address, noOfBytesToWrite, bufferWithValuesToWrite,
                                      errorMessageStringArray);

    // check whether the write was successfull
    if (((-4 <= status) & (status < 0)) | ((-16 <= status) & (status < -11)))
      throw new TalvefenBadParameterException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                            (errorMessageStringArray[2]));

    if (status == -10)
      throw new TalvefenNoHandleException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                        (errorMessageStringArray[2]));

    if (status == -100)
      throw new UnknownTalvefenErrorException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                            (errorMessageStringArray[2]));

    // return the status, this matches the length of bytes written
    return status;
  }

  /**
   * sendData calls this repeatedly at address 0 and moves the unsent bytes to the front of the
   * buffer each time. For example, "HELLO" plus CR LF is 7 bytes; if 4 are taken, bytes 4 to 6
   * move to 0 to 2 and the next call asks for 3.
   */
  public static int writeIoFixAddr8bit(int address, int noOfBytesToWrite,
      byte[] bufferWithValuesToWrite) throws UnknownTalvefenErrorException,
      TalvefenBadParameterException, TalvefenNoHandleException
  {
    /** writes to the IO Fixed address the values obtained from the
     * bufferWithValuesToWrite
     * @param  address - address location to be written
     * @param  bufferWithValuesToWrite - bufferWithValuesToWrite values in the Buffer
     * @param  noOfBytesToWrite - no of bytes to be written from bufferWithValuesToWrite
     * @return int value - length of bytes written
     * @throws UnknownTalvefenErrorException - thrown when the error status is not known
     * @throws TalvefenBadParameterException - bad parameter has been passed to the function
     * @throws TalvefenNoHandleException - problem in getting the Handle
     **/

    // variable to store the error message
    // 0 -> dialogWindowMessage
    // 1 -> dialogWindowTitle
    // 2 -> errorRoot
    String[] errorMessageStringArray = new String[3];

    // write the values to the VelnoTor
    int status = writeIo8bitFixAddr(address, noOfBytesToWrite, bufferWithValuesToWrite,
                                    errorMessageStringArray);

    // check whether the write was successfull
    if (((-4 <= status) & (status < 0)) | ((-16 <= status) & (status < -11)))
      throw new TalvefenBadParameterException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                            (errorMessageStringArray[2]));

    if (status == -10)
      throw new TalvefenNoHandleException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                        (errorMessageStringArray[2]));

    if (status == -100)
      throw new UnknownTalvefenErrorException( (errorMessageStringArray[0]), (errorMessageStringArray[1]),
                                            (errorMessageStringArray[2]));

    // return the status, this matches the length of bytes written
    return status;
  }

  // sendData
  public void sendData(String messageToBeSent) throws TalvefenNoHandleException
  {
    /** send data from the PC to the TALVEFEN card
     * @param messageToBeSent - message to be transmitted from the PC to the TALVEFEN
     * @throws TalvefenNoHandleException - problem in getting the Handle, or no bytes written
     */

    // variable to store the error message
    // 0 -> dialogWindowMessage
    // 1 -> dialogWindowTitle
    // 2 -> errorRoot
    String[] errorMessageStringArray = new String[3];

    // initialize some variable needed
    int status = 0, address = 0, len = 0;

    // data to be sent to the TALVEFEN , so convert into a byte array
    byte[] valuesToBeWritten = messageToBeSent.getBytes();

    // size of valuesToBeWritten is increased to add the extra chars needed
    // 2 extra chars to add the 13 and 10 chars
    byte[] finalValuesToBeWritten = new byte[ (valuesToBeWritten.length + 2)];

    // add 13 and 10 chars to mark the end of the message
    byte[] crlf =
        {
        13, 10};

    // copy the valuesToBeWritten into the finalValuesToBeWritten
    System.arraycopy(valuesToBeWritten, 0,
                     finalValuesToBeWritten, 0, valuesToBeWritten.length);
    // add the two chars marking the end message
    System.arraycopy(crlf, 0,
                     finalValuesToBeWritten, valuesToBeWritten.length,
                     crlf.length);

    // write data
    // len - length of data to be writen
    len = finalValuesToBeWritten.length;

    // write as many times as needed to finish the complete data
    while (len > 0)
    {
      // write a few bytes of data
      status = writeIoFixAddr8bit(address, len, finalValuesToBeWritten);

      // stop when the write failed or took no bytes
      if (status <= 0)
      {
        // A zero or negative status ends the loop even if some bytes were already sent. The check
        // below then turns it into an exception.
        break;
      }

      // remove the few characters that were sent from the actual data
      System.arraycopy(finalValuesToBeWritten, status, finalValuesToBeWritten,
                       0, len - status);

      // subtract the length of bytes written from actual length of data to be written
      len = len - status;
    }
    // check whether the write was successfull
    if (status <= 0)
    {
      // This is reached only when the last write returned zero or less, since a fully sent message
      // leaves status positive. The message is never empty here: even an empty string goes out as
      // CR LF, 2 bytes.
      throw new TalvefenNoHandleException(errorMessageStringArray[0], errorMessageStringArray[1],
                                        errorMessageStringArray[2]);
    }
  }

  // sendAndReceiveData
  public String sendAndReceiveData(String messageToBeSent, int timeOutValue) throws TalvefenNoHandleException
  {
    /** send data from the PC to the TALVEFEN card and read the response
     * @param messageToBeSent - message to be transmitted from the PC to the TALVEFEN
     * @param timeOutValue - time-out value for timer
     * @return String value - response message from the TALVEFEN
     * @throws TalvefenNoHandleException - problem in getting the Handle
     */

    // local variables needed
    int status = 0, address = 0;
    // Only index 0 is used, since every read asks for one byte.
    byte[] valuesRead = new byte[100];
    // Bytes before the first '@' are discarded, and the '@' itself is not part of the reply.
    boolean atFound = false, endOfMessageDetected = false;
    String responseMessage = "";

    // The message is sent before the timer starts, so the time spent writing does not count
    // against timeOutValue.
    sendData(messageToBeSent);

    // Reset before scheduling. A true left over from an earlier timeout would end the loop at
    // once, and resetting after scheduling could wipe out a short timeout that had already fired.
    // The field is volatile so this loop sees the timer thread's write.
    timeIsUp = false;
    // timeOutValue is in milliseconds, as Timer.schedule takes it. A negative value makes schedule
    // throw IllegalArgumentException.
    startTimer(timeOutValue);
    // now read the response data

    // keep reading till the message end sign 13 or 10 (\r or \n) is found
    while (!endOfMessageDetected && !timeIsUp)
    {
      // A status other than 1 is ignored, and the loop polls again until the reply ends or the
      // time is up.
      try
      {
        // read data one byte at time
        status = readIoFixAddr8bit(address, 1, valuesRead);
      }
      catch (TalvefenNoHandleException e)
      {
        // The rethrown exception keeps only the message of e; its dialog message and title are
        // back to empty strings.
        throw new TalvefenNoHandleException(e);
      }

      // check if the status = 1 , which is a proper reading
      if (status == 1)
      {
        // check if "@" was previously found
        if (atFound)
        {
          // check if the char is 13 or 10 , if so the message has ended
          if (valuesRead[0] == 13 || valuesRead[0] == 10)
          {
            // keep track of the message end sign
            endOfMessageDetected = true;

            // stop the timer
            timeoutTimerTask.cancel();
          }
          else
          {
            // add the char to the final response message
            responseMessage += ( (char) valuesRead[0]);
          }
        }

        // if "@" is not already found, check if the char is a @
        // if so, start storing all the char
        else
        {
          // if @ was found, mark it
          if (valuesRead[0] == '@')
          {
            // Any later '@' bytes are kept as ordinary reply characters.
            atFound = true;
          }
        }
      }
    }
    if (!endOfMessageDetected && timeIsUp)
    {
      // A reply that completes in the same moment the timer fires is still returned, because
      // endOfMessageDetected is checked first. Otherwise the literal text "Timeout" is returned
      // instead of an exception.
      responseMessage = "Timeout";
    }
    // Each byte was cast straight to char, so only ASCII bytes come back as the same character. A
    // byte above 127 sign-extends into the range U+FF80 to U+FFFF.
    return responseMessage;
  }

  // startTimer
  // sets timeIsUp once the given time has passed
  private void startTimer(long waitForResponseTime)
  {
    // A new task is made on every call, because a TimerTask cannot be scheduled twice.
    this.timeoutTimerTask = new TimerTask()
    {
      @Override
      public void run()
      {
        // Runs on the shared timer thread, not on the caller's thread.
        timeIsUp = true;
      }
    };
    timeoutTimer.schedule(timeoutTimerTask,waitForResponseTime);
  }
}
