/*
 * Exception that ComPort throws when writing to the port fails, and that sendAndReceiveData
 * rethrows from its last try. It carries a dialog message and title, empty unless set, next to a
 * message taken from any wrapped exception.
 */
package comport;

import java.io.IOException;

public class ComPortIOException extends IOException
{
   private String dialogWindowMessage = "";
   private String dialogWindowTitle = "";

   public ComPortIOException()
   {
   }

   public ComPortIOException(Exception e)
   {
      super(e.getMessage());
   }

   public ComPortIOException(String dialogMessage, String dialogTitle)
   {
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogTitle;
   }

   public ComPortIOException(Exception e, String dialogMessage, String dialogTitle)
   {
      super(e.getMessage());
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogTitle;
   }

   public String getDialogMessage()
   {
      return dialogWindowMessage;
   }

   public String getDialogTitle()
   {
      return dialogWindowTitle;
   }
}
