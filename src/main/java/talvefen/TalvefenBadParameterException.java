/*
 * Unchecked exception that TALVEFEN's read and write wrappers throw when the native status is -4
 * to -1 or -16 to -12. They pass it the three strings the native call put in its error array.
 */
package talvefen;

public class TalvefenBadParameterException extends RuntimeException
{
  private String dialogWindowMessage = "";
  private String dialogWindowTitle = "";

  public TalvefenBadParameterException()
  {
    super();
  }

  public TalvefenBadParameterException(Exception e)
  {
    // Only e's message is kept; e is not set as the cause, and the dialog fields stay empty.
    super(e.getMessage());
  }

  public TalvefenBadParameterException(String dialogMessage, String dialogTitle)
  {
    super();
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  public TalvefenBadParameterException(Exception e, String dialogMessage, String dialogTitle)
  {
    super(e.getMessage());
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  public TalvefenBadParameterException(String smallErrorMessage, String dialogMessage, String dialogTitle)
  {
    super(smallErrorMessage);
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
