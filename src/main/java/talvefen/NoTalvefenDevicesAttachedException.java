/*
 * Unchecked exception pairing the usual message with a dialog window message and title;
 * TALVEFEN.getDeviceNames throws it when no device handle could be opened.
 */
package talvefen;

public class NoTalvefenDevicesAttachedException  extends RuntimeException
{
  /**
   * Both dialog fields start empty, so constructors without dialog arguments leave the getters
   * returning empty strings.
   */
  private String dialogWindowMessage = "";
  private String dialogWindowTitle = "";
  public NoTalvefenDevicesAttachedException()
  {
    super();
  }
  public NoTalvefenDevicesAttachedException(Exception e)
  {
    // Copies only the message of e, not e itself as the cause.
    super(e.getMessage());
  }

  public NoTalvefenDevicesAttachedException(String dialogMessage, String dialogTitle)
  {
    super();
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  public NoTalvefenDevicesAttachedException(Exception e, String dialogMessage, String dialogTitle)
  {
    super(e.getMessage());
    dialogWindowMessage = dialogMessage;
    dialogWindowTitle = dialogTitle;
  }

  public NoTalvefenDevicesAttachedException(String smallErrorMessage, String dialogMessage, String dialogTitle)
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
