/*
 * Unchecked exception that carries a short message plus a dialog message and title. PritaNo's read
 * and write wrappers throw it for native status -100, but only once the bad-parameter and
 * no-handle checks have not matched.
 */
package pritano;

public class UnknownPritanoErrorException extends RuntimeException
{
   /**
    * Holds "" until a constructor sets it, so getDialogMessage() returns an empty string after the
    * no-argument and exception-only constructors.
    */
   private String dialogWindowMessage = "";
   private String dialogWindowTitle = "";

   public UnknownPritanoErrorException()
   {
      super();
   }
   
   public UnknownPritanoErrorException(Exception e)
   {
      super(e.getMessage());
   }
   
   public UnknownPritanoErrorException(String dialogMessage, String dialogtitle)
   {
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }

   public UnknownPritanoErrorException(Exception e, String dialogMessage, String dialogtitle)
   {
      super(e.getMessage());
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }
   
   public UnknownPritanoErrorException(String smallErrorMessage, String dialogMessage, String dialogtitle)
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
