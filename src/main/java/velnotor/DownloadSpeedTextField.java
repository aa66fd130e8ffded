/*
 * A text field for a whole-number download speed that accepts up to eight digits. It validates the
 * speed against the range 5 to 40000000, with an optional error dialog. It also converts the speed
 * to and from a scaled hex form, in which 40000000 maps to 8388608 (hex 800000).
 */
package velnotor;

import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

// Text field for a download speed, accepting whole numbers between 5 and 40000000
class DownloadSpeedTextField extends JTextField {
  public JDialog parentDialog;

  public DownloadSpeedTextField(final JDialog parentDialogParam) {
    super();

    parentDialog = parentDialogParam;
  }

  /**
   * Scales the decimal speed by 8388608/40000000 and rounds, e.g. 100 gives 20.97, rounded to 21,
   * hex "15". The result goes to zeroPadNumber with width 6, and an empty field yields "0".
   */
  public String getTextfieldValueInHex() {
    String valueInHex = "0";

    if (super.getText().length() != 0) {
      valueInHex = Integer.toHexString(Math.round((float)Integer.parseInt(super.getText()) * 8388608f/40000000)).toUpperCase();
    }

    return MiscUsefulMethods.zeroPadNumber(valueInHex, 6);
  }

  /**
   * Inverse scaling with rounding, so a round trip can shift the value, e.g. 7 goes out as hex 1
   * and comes back as 4.77, rounded to 5; an empty string clears the field.
   */
  public void setTextSpecifiedInHex(final String hexValue) {
    if (hexValue.equals("")) {
      super.setText("");
    } else {
      super.setText("" + Math.round((float)Integer.parseInt(hexValue, 16) * 40000000/8388608));
    }
  }

  /**
   * Checks empty, below 5 and above 40000000 in that order, each only while still valid, so the
   * message is the first failure's. The document keeps the text to eight digits, so parseInt here
   * sees at most 99999999, within int range.
   */
  public boolean validateTextfield(final boolean dispayDialogIfThereAreErrors) {
    String messageToBeDisplayedRaw = "";
    String errorDialogTitle = "";
    boolean validValue = true;

    if (super.getText().length() == 0) {
      validValue = false;
      messageToBeDisplayedRaw = "Please type a value. Valid range is between 5 and 40000000.";
      errorDialogTitle = "Value Missing";
    }

    if (validValue && (Integer.parseInt(super.getText()) < 5)) {
      validValue = false;
      messageToBeDisplayedRaw = "The value typed is too small. Valid range is between 5 and 40000000.";
      errorDialogTitle = "Value Out of Range";
    }

    if (validValue && (Integer.parseInt(super.getText()) > 40000000)) {
      validValue = false;
      messageToBeDisplayedRaw = "The value typed is too big. Valid range is between 5 and 40000000.";
      errorDialogTitle = "Value Out of Range";
    }

    // Focus is requested both before and after the error dialog, which is owned by parentDialog.
    if (!validValue && dispayDialogIfThereAreErrors) {
      super.requestFocus();

      MultiPurposeDialog.createMultiPurposeDialog(true,
                                                  errorDialogTitle,
                                                  MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),
                                                  true,
                                                  new String[] {"Ok"},
                                                  true,
                                                  MultiPurposeDialog.ERROR_ICON,
                                                  false,
                                                  0, 0,
                                                  parentDialog);

      super.requestFocus();
    } // end if an error occurred

    return validValue;
  } // end validate

  public void beep() {
    Toolkit.getDefaultToolkit().beep();
  }

  protected Document createDefaultModel() {
    return new WholeNumberDocument(this);
  }

  protected static class WholeNumberDocument extends PlainDocument {
    private final DownloadSpeedTextField field;
    protected WholeNumberDocument(final DownloadSpeedTextField field) {
      super();
      this.field=field;
    }

    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {
      char tempChar;
      int tempInt;
      // Eight characters fit 40000000; larger eight-digit values are left for validateTextfield to
      // report.
      final int maxChar = 8;
      int strLength = str.length();
      boolean containsInvalidCharacters = false;

      str = str.toUpperCase();

      if ((super.getLength() + str.length()) <= maxChar) {
        containsInvalidCharacters = false;  // Initialize

        for (int i=0; i<strLength; i++) {
          tempChar = str.charAt(i);
          tempInt = (int)tempChar;

          // Only digits 0-9 are allowed; any other character rejects the whole insertion with a
          // beep.
          if (!((tempInt >= 48) && (tempInt <= 57))) {
            containsInvalidCharacters = true;

            break;
          }
        } // end for


        if (!containsInvalidCharacters) {
          // Reverse order at a fixed offset keeps the typed order.
          for (int i=(strLength-1); i>=0; i--) {
            tempChar = str.charAt(i);

            super.insertString(offs, tempChar + "", a); // Insert the legal chars, one by one
          }
        } else {
          field.beep();
        } // end if
      } else {
        field.beep();
      }
    } // end insertString
  }
}
