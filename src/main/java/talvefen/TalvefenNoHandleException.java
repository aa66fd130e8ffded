/*
 * Unchecked exception that TALVEFEN throws on native status -10, and from sendData when a write
 * returns zero or less. It keeps a dialog message and title next to the exception message.
 */
package talvefen;

public class TalvefenNoHandleException  extends  RuntimeException
{
  private String dialogWindowMessage = "";
  private String dialogWindowTitle = "";

  public TalvefenNoHandleException()
  {
    super();
  }

  public TalvefenNoHandleException(Exception e)
  {
    // sendAndReceiveData rewraps through here, so the rethrown copy keeps the message but loses
    // the dialog text, the title and the original cause.
    super(e.getMessage());
  }

  public TalvefenNoHandleException(String dialogMessage, String dialogTitle)
  {
    super();
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  public TalvefenNoHandleException(Exception e, String dialogMessage, String dialogTitle)
  {
    super(e.getMessage());
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  public TalvefenNoHandleException(String smallErrorMessage, String dialogMessage, String dialogTitle)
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
