/*
 * Exception that ComPort throws when the port's input or output stream cannot be obtained while
 * taking ownership. Besides its normal message, which is copied from a wrapped exception's
 * getMessage when one is given, it carries a dialog message and title that default to empty
 * strings.
 */
package comport;

import java.io.IOException;

public class ComPortConnectIOException extends IOException
{
   private String dialogWindowMessage = "";
   private String dialogWindowTitle = "";

   public ComPortConnectIOException()
   {
   }

   public ComPortConnectIOException(Exception e)
   {
      super(e.getMessage());
   }

   public ComPortConnectIOException(String dialogMessage, String dialogTitle)
   {
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogTitle;
   }

   public ComPortConnectIOException(Exception e, String dialogMessage, String dialogTitle)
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
