/*
 * Unchecked exception that TALVEFEN's read and write wrappers throw when the native status is
 * exactly -100. Any other negative status outside the mapped ranges raises nothing and is returned
 * as is.
 */
package talvefen;

public class UnknownTalvefenErrorException  extends RuntimeException
{
  /**
   * Empty-string defaults mean getDialogMessage and getDialogTitle return "" after the no-argument
   * and Exception-only constructors.
   */
  private String dialogWindowMessage = "";
  private String dialogWindowTitle = "";

  public UnknownTalvefenErrorException()
  {
    super();
  }

  public UnknownTalvefenErrorException(Exception e)
  {
    super(e.getMessage());
  }

  public UnknownTalvefenErrorException(String dialogMessage, String dialogTitle)
  {
    super();
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  public UnknownTalvefenErrorException(Exception e, String dialogMessage, String dialogTitle)
  {
    super(e.getMessage());
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  public UnknownTalvefenErrorException(String smallErrorMessage, String dialogMessage, String dialogTitle)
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
