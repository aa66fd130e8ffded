package javax.comm;

import java.util.EventListener;

/*******************************************************************************************************************************************************
* Stand-in for Sun's javax.comm.SerialPortEventListener (Java Communications API, not obtainable): receives the events of a SerialPort.                *
*******************************************************************************************************************************************************/

public interface SerialPortEventListener extends EventListener
{
   void serialEvent(SerialPortEvent ev);
}
