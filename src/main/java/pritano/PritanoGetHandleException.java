/*
 * Checked exception, unlike the other exceptions in this package, so any method that throws it
 * must declare it. It holds a short message plus a dialog message and title, both of which default
 * to empty.
 */
package pritano;

public class PritanoGetHandleException extends Exception
{
   private String dialogWindowMessage = "";
   private String dialogWindowTitle = "";

   public PritanoGetHandleException()
   {
      super();
   }
   
   /**
    * Copies only the message text of e, and e itself is not attached as the cause. A null e raises
    * NullPointerException.
    */
   public PritanoGetHandleException(Exception e)
   {
      super(e.getMessage());
   }
   
   public PritanoGetHandleException(String dialogMessage, String dialogtitle)
   {
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }

   public PritanoGetHandleException(Exception e, String dialogMessage, String dialogtitle)
   {
      super(e.getMessage());
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }
   
   public PritanoGetHandleException(String smallErrorMessage, String dialogMessage, String dialogtitle)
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
