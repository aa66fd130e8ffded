package javax.comm;

/*******************************************************************************************************************************************************
* Stand-in for Sun's javax.comm.PortInUseException (Java Communications API, not obtainable): thrown by CommPortIdentifier.open when the port is       *
* owned by someone else; currentOwner names that owner.                                                                                                *
*******************************************************************************************************************************************************/

public class PortInUseException extends Exception
{
   public String currentOwner;

   PortInUseException(String currentOwner)
   {
      super("Port currently owned by " + currentOwner);
      this.currentOwner = currentOwner;
   }
}
