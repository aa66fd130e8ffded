/*
 * Unchecked exception that carries a short message plus a dialog message and title. PritaNo's read
 * and write wrappers throw it when the native status is -4 to -1 or -16 to -12, passing the three
 * slots of their error message array.
 */
package pritano;

public class PritanoBadParameterException extends RuntimeException
{
   private String dialogWindowMessage = "";
   private String dialogWindowTitle = "";

   public PritanoBadParameterException()
   {
      super();
   }
   
   public PritanoBadParameterException(Exception e)
   {
      super(e.getMessage());
   }
   
   /**
    * Leaves the superclass message null and sets only the two dialog fields.
    */
   public PritanoBadParameterException(String dialogMessage, String dialogtitle)
   {
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }

   public PritanoBadParameterException(Exception e, String dialogMessage, String dialogtitle)
   {
      super(e.getMessage());
      dialogWindowMessage = dialogMessage;
      dialogWindowTitle = dialogtitle;
   }
   
   public PritanoBadParameterException(String smallErrorMessage, String dialogMessage, String dialogtitle)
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
