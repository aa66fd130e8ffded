/*
 * Unchecked exception that carries a short message plus a dialog message and title. PritaNo throws
 * it for native status -10, and sendData throws it when a write returns zero or less.
 */
package pritano;

public class PritanoNoHandleException extends RuntimeException
{
   private String dialogWindowMessage = "";
   private String dialogWindowTitle = "";

   public PritanoNoHandleException()
   {
      super();
   }
   
   public PritanoNoHandleException(Exception e)
   {
      super(e.getMessage());
   }
   
   public PritanoNoHandleException(String dialogMessage, String dialogtitle)
   {
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }

   public PritanoNoHandleException(Exception e, String dialogMessage, String dialogtitle)
   {
      super(e.getMessage());
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }
   
   /**
    * The first string becomes getMessage(). The other two are returned by getDialogMessage() and
    * getDialogTitle().
    */
   public PritanoNoHandleException(String smallErrorMessage, String dialogMessage, String dialogtitle)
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
