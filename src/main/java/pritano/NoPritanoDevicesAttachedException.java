/*
 * Unchecked exception that carries an ordinary message plus a separate dialog message and title
 * for showing the error to a user. PritaNo's device scan throws it when none of device numbers 0
 * to 9 can be opened.
 */
package pritano;

public class NoPritanoDevicesAttachedException extends RuntimeException
{
   /**
    * Both dialog fields start empty, so the getters return "" after any constructor that does not
    * set them.
    */
   private String dialogWindowMessage = "";
   private String dialogWindowTitle = "";

   public NoPritanoDevicesAttachedException()
   {
      super();
   }
   
   public NoPritanoDevicesAttachedException(Exception e)
   {
      super(e.getMessage());
   }
   
   public NoPritanoDevicesAttachedException(String dialogMessage, String dialogtitle)
   {
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }

   public NoPritanoDevicesAttachedException(Exception e, String dialogMessage, String dialogtitle)
   {
      super(e.getMessage());
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }
   
   public NoPritanoDevicesAttachedException(String smallErrorMessage, String dialogMessage, String dialogtitle)
   {
      super(smallErrorMessage);
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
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
