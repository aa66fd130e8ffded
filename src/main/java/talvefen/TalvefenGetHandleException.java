/*
 * Checked exception, unlike its sibling classes, so any method that throws it must declare it. It
 * holds a dialog window message and title beside the plain exception message, both empty unless
 * passed in.
 */
package talvefen;

public class TalvefenGetHandleException  extends Exception
{
  private String dialogWindowMessage = "";
  private String dialogWindowTitle = "";

  public TalvefenGetHandleException()
  {
    super();
  }

  public TalvefenGetHandleException(Exception e)
  {
    super(e.getMessage());
  }

  public TalvefenGetHandleException(String dialogMessage, String dialogTitle)
  {
    super();
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  public TalvefenGetHandleException(Exception e, String dialogMessage, String dialogTitle)
  {
    super(e.getMessage());
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  /**
   * smallErrorMessage becomes getMessage(), while the other two feed the dialog getters.
   */
  public TalvefenGetHandleException(String smallErrorMessage, String dialogMessage, String dialogTitle)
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
