package pritano;

/**
 * <p>A PritaNo device is opened for serving the VELNOTOR adapter.</p>
 * 
 * <p>To use PritaNo objects of this kind, the following steps are required.
 * <ol><li>Call getHandle() for the device you want to use. (Pass number 0, 1, 2, etc. to
 * select the desired device.) The result tells whether the device could be opened.</li>
 * <li>Call readMemoryFixAddr32bit() or readIoFixAddr8bit()
 * or writeMemFixAddr32bit() or writeIoFixAddr8bit()
 * for communication with the VELNOTOR device.</li>
 * <li>Call disposeHandle() to close the device and its handle.</li></ol>
 *
 * <p>To check for newly attached VELNOTOR adapters, recall step 1.</p>
 */
public class PritaNo
{
   /**
    * Set by the timer thread and polled by sendAndReceiveData on the caller's thread. volatile
    * makes the timer's write visible to the loop. The flag belongs to the instance, so one
    * exchange per instance may run at a time.
    */
   volatile boolean timeIsUp = false;
   private java.util.TimerTask timeoutTimerTask = null;
   /**
    * One daemon timer is shared by all instances. Pending timeouts never keep the JVM alive, and
    * all timeout tasks run on its single background thread.
    */
   private static java.util.Timer timeoutTimer = new java.util.Timer(true);

   /**
    * Load the native library
    */
   static
   {
      // This runs before any native method can be called. A missing library makes class
      // initialization fail.
      System.loadLibrary("cardbuscpp");
   }

   // JNI methods
   private native static int openHandle (int deviceNumber, String[] errorMessageStringArray);
   private native static void closeHandle ();

   private native static int readMemory32bitFixAddr (int address, int noOfBytesToRead,
      byte[] bufferForReadValues, String[] errorMessageStringArray);
   private native static int readIo8bitFixAddr (int address, int noOfBytesToRead,
      byte[] bufferForReadValues, String[] errorMessageStringArray);

   private native static int writeMem32bitFixAddr (int address, int noOfBytesToWrite,
      byte[] bufferWithValuesToWrite, String[] errorMessageStringArray);
   private native static int writeIo8bitFixAddr (int address, int noOfBytesToWrite,
      byte[] bufferWithValuesToWrite, String[] errorMessageStringArray);

   /**
    * Looks for plugged-in PritaNo adapters. Checks up to 10 PritaNo devices.
    *
    * @return         an array of String containing the usable device names. Certainly, this
    *                 array can be empty.
    */
   public static String[] getDeviceNames () throws NoPritanoDevicesAttachedException
   {
      // Only device numbers 0 to 9 are probed, so ten slots always suffice.
      String[] names = new String[10];
      String[] errorMessageStringArray = new String[3];

      int j = 0;

      for (int i = 0; i < 10; i++)
      {
         // An open that succeeds counts the device as present. The handle is disposed at once, so
         // the next probe starts with none open; closeHandle takes no device number.
         if (getHandle(i))
         {
            // Names keep the probed number, not the position. If only devices 0 and 3 open, the
            // result is {"velnotor_pritano_0", "velnotor_pritano_3"}.
            names[j] = "velnotor_pritano_".concat(String.valueOf(i));
            j++;
            disposeHandle();
         }
      }

      String[] result = new String[j];
      System.arraycopy(names, 0, result, 0, j);

      // An empty array is never returned; finding no device throws instead.
      if (result.length == 0)
      {
         throw new NoPritanoDevicesAttachedException(errorMessageStringArray[0],
                                                     errorMessageStringArray[1],
                                                     errorMessageStringArray[2]);
      }
      return result;
   }
    
   /**
    * Get a handle for a PritaNo device, so it can be addressed and communicated to.
    *
    * @param          device_number The number of the device whose handle 
    * 			  should be opened.
    * @return         true if the handle to the device could be opened
    */
   public static boolean getHandle (int device_number)
   {
      String[] errorMessageStringArray = new String[3];

      boolean value = false;
      // Only a positive result counts as opened. Zero or a negative result gives false, and the
      // error texts are dropped.
      if (openHandle(device_number, errorMessageStringArray) > 0)
      { 
         value = true;
      }
      
      return value;
   }

   /**
    * Release handle for a PritaNo device, so other applications can communicate
    * to it. If not given back, the device blocks other applications from using it!
    */
   public static void disposeHandle ()
   {
      closeHandle();
   }
   
   // the following functions make JNI calls to the PritaNo DLL
   // these do no reading or writing themselves

   /**
    * Read some 32 bit values in from the memory of a PritaNo device, without incrementing addresses.
    *
    * @param   address The memory address of the device, from which reading should begin. 
    * @param   noOfBytesToRead The number of bytes to be read from the device. 
    * @param   bufferForReadValues The data array, where the read values are placed in.
    * @return  Number of bytes read, or negative value in case of an error.
    * @throws  UnknownPritanoErrorException in case of a PritaNo error. 
    * @throws  PritanoBadParameterException in case of illegal parameter values, like
    *		 a zero number of bytes to read ({@literal <= }0), or a nil buffer address, or
    *		 a null buffer length.
    * @throws  PritanoNoHandleException in case there is no handle for the device.
    */
   public static int readMemoryFixAddr32bit (int address, int noOfBytesToRead, byte[] bufferForReadValues) 
   	throws UnknownPritanoErrorException, PritanoBadParameterException, PritanoNoHandleException
   {
      String[] errorMessageStringArray = new String[3];
      int status = readMemory32bitFixAddr(address, noOfBytesToRead, bufferForReadValues, errorMessageStringArray);
      // & binds tighter than |, so this covers -1 to -4 and -12 to -16. Zero and any other
      // negative except -10 and -100 (for example -5 to -9, -11 or -17) are returned to the caller
      // unchanged.
      if ((-4 <= status) & (status < 0) | (-16 <= status) & (status < -11)) throw 
        new PritanoBadParameterException(errorMessageStringArray[0],
                                         errorMessageStringArray[1], 
                                         errorMessageStringArray[2]);
      if (status == -10) throw 
        new PritanoNoHandleException(errorMessageStringArray[0],
                                     errorMessageStringArray[1], 
                                     errorMessageStringArray[2]);
      if (status == -100) throw 
        new UnknownPritanoErrorException(errorMessageStringArray[0],
                                         errorMessageStringArray[1], 
                                         errorMessageStringArray[2]);
      return status;
   }

   /**
    * Read some 8 bit values in from the I/O space of a PritaNo device.
    *
    * @param address The memory address of the device, from which reading should begin. 
    * @param noOfBytesToRead The number of bytes to be read from the device. 
    * @param bufferForReadValues The data array, where the read values are placed in.
    * @return Number of bytes read, or negative value in case of an error.
    * @throws UnknownPritanoErrorException in case of a PritaNo error. 
    * @throws PritanoBadParameterException in case of illegal parameter values, like
    *		 a zero number of bytes to read ({@literal <= }0), or a nil buffer address, or
    *		 a null buffer length.
    * @throws PritanoNoHandleException in case there is no handle for the device.
    */
   public static int readIoFixAddr8bit (int address, int noOfBytesToRead, byte[] bufferForReadValues)
   	throws UnknownPritanoErrorException, PritanoBadParameterException, PritanoNoHandleException
   {
      String[] errorMessageStringArray = new String[3];
      int status = readIo8bitFixAddr(address, noOfBytesToRead, bufferForReadValues, errorMessageStringArray);
      // Same status decoding as readMemoryFixAddr32bit.
      if ((-4 <= status) & (status < 0) | (-16 <= status) & (status < -11)) throw 
        new PritanoBadParameterException(errorMessageStringArray[0],
                                         errorMessageStringArray[1], 
                                         errorMessageStringArray[2]);
      if (status == -10) throw 
        new PritanoNoHandleException(errorMessageStringArray[0],
                                     errorMessageStringArray[1], 
                                     errorMessageStringArray[2]);
      if (status == -100) throw 
        new UnknownPritanoErrorException(errorMessageStringArray[0],
                                         errorMessageStringArray[1], 
                                         errorMessageStringArray[2]);
      return status;
   }

   /**
    * Write some 32 bit values to the memory of a PritaNo device, without incrementing addresses
    *
    * @param address The memory address of the device, to which writing should begin. 
    * @param noOfBytesToWrite The number of bytes to be written to the device. 
    * @param bufferWithValuesToWrite The data buffer with the values that should be written.
    * @return Number of bytes written, or negative value in case of an error.
    * @throws UnknownPritanoErrorException in case of a PritaNo error.
    * @throws PritanoBadParameterException in case of illegal parameter values, like
    *		 a zero number of bytes to read ({@literal <= }0), or a nil buffer address, or
    *		 a null buffer length.
    * @throws PritanoNoHandleException in case there is no handle for the device.
    */
   public static int writeMemFixAddr32bit (int address, int noOfBytesToWrite, byte[] bufferWithValuesToWrite) 
   	throws UnknownPritanoErrorException, PritanoBadParameterException, PritanoNoHandleException
   {
      String[] errorMessageStringArray = new String[3];
      int status = writeMem32bitFixAddr(address, noOfBytesToWrite, bufferWithValuesToWrite, errorMessageStringArray);
      // Same status decoding as readMemoryFixAddr32bit.
      if ((-4 <= status) & (status < 0) | (-16 <= status) & (status < -11)) throw 
        new PritanoBadParameterException(errorMessageStringArray[0],
                                         errorMessageStringArray[1], 
                                         errorMessageStringArray[2]);
      if (status == -10) throw 
        new PritanoNoHandleException(errorMessageStringArray[0],
                                     errorMessageStringArray[1], 
                                     errorMessageStringArray[2]);
      if (status == -100) throw 
        new UnknownPritanoErrorException(errorMessageStringArray[0],
                                         errorMessageStringArray[1], 
                                         errorMessageStringArray[2]);
      return status;
   }

   /**
    * Write some 8 bit values to the I/O space of a PritaNo device
    *
    * @param address The memory address of the device, to which writing should begin. 
    * @param noOfBytesToWrite The number of bytes to be written to the device. 
    * @param bufferWithValuesToWrite The data buffer with the values that should be written.
    * @return Number of bytes written, or negative value in case of an error.
    * @throws UnknownPritanoErrorException in case of a PritaNo error.
    * @throws PritanoBadParameterException in case of illegal parameter values, like
    *		 a zero number of bytes to read ({@literal <= }0), or a nil buffer address, or
    *		 a null buffer length.
    * @throws PritanoNoHandleException in case there is no handle for the device.
    */
   public static int writeIoFixAddr8bit (int address, int noOfBytesToWrite, byte[] bufferWithValuesToWrite) 
   	throws UnknownPritanoErrorException, PritanoBadParameterException, PritanoNoHandleException
   {
      String[] errorMessageStringArray = new String[3];
      int status = writeIo8bitFixAddr(address, noOfBytesToWrite, bufferWithValuesToWrite, errorMessageStringArray);
      // Same status decoding as readMemoryFixAddr32bit.
      if ((-4 <= status) & (status < 0) | (-16 <= status) & (status < -11)) throw 
        new PritanoBadParameterException(errorMessageStringArray[0],
                                         errorMessageStringArray[1], 
                                         errorMessageStringArray[2]);
      if (status == -10) throw 
        new PritanoNoHandleException(errorMessageStringArray[0],
                                     errorMessageStringArray[1], 
                                     errorMessageStringArray[2]);
      if (status == -100) throw 
        new UnknownPritanoErrorException(errorMessageStringArray[0],
                                         errorMessageStringArray[1], 
                                         errorMessageStringArray[2]);
      return status;
   }

   // high-level data transfer functions
      /**
       * Write an ascii string message to the VELNOTOR device.
       *
       * @param messageToBeSent is the ascii message to be sent
       * @throws PritanoNoHandleException in case there is no handle for the device, or it takes no bytes.
       */
   public void sendData (String messageToBeSent) throws PritanoNoHandleException
   {
      int status = 0;
      int address = 0;
      int len = 0;
      String[] errorMessageStringArray = new String[3];
      // getBytes uses the platform default charset, so only ASCII text maps one byte per
      // character.
      byte[] messageBytes = messageToBeSent.getBytes();
      // Two extra bytes hold the CR LF terminator appended below.
      byte[] outputBytes = new byte[messageBytes.length + 2];
      byte[] crlf = {0x0d, 0x0a};

      System.arraycopy(messageBytes, 0, outputBytes, 0, messageBytes.length);
      System.arraycopy(crlf, 0, outputBytes, messageBytes.length, crlf.length);
      len = outputBytes.length;
      
      // send the message bytes to the card(s) as long as there are unsent bytes
      do
      {
         // Every chunk goes to address 0. Only the first len bytes of the buffer are still unsent;
         // bytes past len are ignored.
         status = writeIoFixAddr8bit(address, len, outputBytes);
         // A zero count is treated as failure too, which keeps the loop from spinning when nothing
         // is accepted.
         if (status <= 0)
            break;
         // move the unsent bytes to the front of the buffer
         System.arraycopy(outputBytes, status, outputBytes, 0, len - status);
         len -= status;
      }
      while (len > 0);
      
      // Any non-positive count ends here, including error codes such as -5 that writeIoFixAddr8bit
      // returns instead of throwing. Bad-parameter and unknown errors already left as their own
      // exceptions.
      if (status <= 0)
      {
         throw new PritanoNoHandleException(errorMessageStringArray[0],
                                            errorMessageStringArray[1], 
                                            errorMessageStringArray[2]);
      }
   }

   /**
    * Write an ascii string message to the VELNOTOR device and wait for a response from the device.
    *
    * @param messageToBeSent is the ascii message to be sent to the device
    * @param timeOutValue is the time in milliseconds for waiting for a response from the device
    * @return an ascii message from the device or a message "Timeout" if no message from the device in time.
    * @throws PritanoNoHandleException in case there is no handle for the device.
    */
   public String sendAndReceiveData (String messageToBeSent, int timeOutValue) throws PritanoNoHandleException
   {
      int status = 0;
      int address = 0;
      String responseMessage = "";
      byte[] valuesRead = new byte[100];
      boolean atFound = false;
      boolean endOfMessageDetected = false;
      
      sendData(messageToBeSent);
      
      // The flag is cleared before the timer is scheduled. In the other order a short timeout
      // could fire first and have its flag wiped, leaving the loop with no time limit.
      timeIsUp = false;
      // Timer.schedule rejects a negative delay with IllegalArgumentException. A zero delay times
      // out almost at once.
      startTimer(timeOutValue);
      
      // get a character and append it to the message
      // until the end of message marker (cr/lf) is detected or time is up
      while (!endOfMessageDetected && !timeIsUp)
      {
         // Only a missing handle is swallowed and retried until timeout. Other exceptions leave
         // the method, and a flag their pending task sets later is cleared by the next call.
         try 	// readIoFixAddr8bit throws an exception when not found any card
         {
            // One byte per read from address 0. A status of zero just polls again at once until
            // timeout.
            status = readIoFixAddr8bit(address, 1, valuesRead);

            //If the @ sign has been read
            if (atFound && (status > 0))
            {
               if ((valuesRead[0] == '\r') || (valuesRead[0] == '\n'))
               {
                  //if we have reached the end of a message cancel the timeout timer
                  endOfMessageDetected = true;
                  // Cancelling stops a late task from setting the flag.
                  timeoutTimerTask.cancel();
               }
               else
               {
                  //If cr/lf has not been reached, append the character to the string message
                  responseMessage = responseMessage.concat(String.valueOf((char) valuesRead[0]));
               }
            }
            else if (status > 0)
            {
               //If the first character is @ set out first character flag
               if (valuesRead[0] == '@')
               {
                  // Every byte before the first '@' is discarded. A later '@' is kept as text.
                  atFound = true;
               }
            }
         }
         catch (PritanoNoHandleException e)
         {
         }
      }

      // A message completed just as the timer fires is still returned. On timeout, a partial
      // message is replaced by "Timeout".
      if (!endOfMessageDetected && timeIsUp)
      {
         responseMessage = "Timeout";
      }

      return responseMessage;
   }

   private void startTimer (long waitForResponseTime)
   {
      // The task only raises the flag. The loop sees it only between reads.
      timeoutTimerTask = new java.util.TimerTask()
      {
         public void run ()
         {
            timeIsUp = true;
         }
      };
      // A new task is created per call; all of them run on the shared timer thread.
      timeoutTimer.schedule(timeoutTimerTask, waitForResponseTime);
   }
}
