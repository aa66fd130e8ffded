package javax.comm;

/*******************************************************************************************************************************************************
* Stand-in for Sun's javax.comm.UnsupportedCommOperationException (Java Communications API, not obtainable): the port driver refused a setting.        *
*******************************************************************************************************************************************************/

public class UnsupportedCommOperationException extends Exception
{
   public UnsupportedCommOperationException()
   {
      super();
   }

   public UnsupportedCommOperationException(String message)
   {
      super(message);
   }
}
