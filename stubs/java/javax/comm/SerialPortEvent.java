package javax.comm;

import java.util.EventObject;

/*******************************************************************************************************************************************************
* Stand-in for Sun's javax.comm.SerialPortEvent (Java Communications API, not obtainable): an event of a SerialPort. Only DATA_AVAILABLE is raised:    *
* bytes arrived and can be read from the port's input stream.                                                                                          *
*******************************************************************************************************************************************************/

public class SerialPortEvent extends EventObject
{
   public static final int DATA_AVAILABLE = 1;

   private final int eventType;

   SerialPortEvent(SerialPort source, int eventType)
   {
      super(source);
      this.eventType = eventType;
   }

   public int getEventType()
   {
      return eventType;
   }
}
