/*
 * Combines a text field and a Hex/Dec selector into one panel for entering a whole number between
 * minDec and maxDec in either base. The inner document filters every insertion against the panel's
 * current mode and maxChar. The combo's listener rewrites the text in the new base and switches
 * maxChar when the mode changes. validateTextfield checks the value against the range and can show
 * an error dialog. hexLastSelected records the previous mode so the listener converts only on a
 * real switch.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class DecOrHexTextFieldPanel extends JPanel {
  /**
   * maxChar is the length limit for the current mode and is switched between maxCharDec and
   * maxCharHex; currentValueDec holds the last value parsed by validateTextfield.
   */
  public int minDec, maxDec, maxChar, maxCharDec, maxCharHex, currentValueDec;
  /**
   * Index 0 is Hex and index 1 is Dec; several methods find the mode by indexing this array with
   * the combo's selected index.
   */
  public String[] numberFormatString;
  public JComboBox numberFormatCombo;

  public PatternGeneratorTextField textField;

  public boolean hexLastSelected;
  public JDialog parentDialog;

  public DecOrHexTextFieldPanel(final int minDecParam, final int maxDecParam, final JDialog parentDialogParam, final boolean hexSelectedByDefault) {
    super();

    minDec = minDecParam;
    maxDec = maxDecParam;
    parentDialog = parentDialogParam;  // Used as the parent of the error message dialog

    // The limits come from the digit count of maxDec in each base, e.g. maxDec 255 gives
    // maxCharDec 3 ("255") and maxCharHex 2 ("ff").
    maxCharDec = Integer.toString(maxDec).length();
    maxCharHex = Integer.toHexString(maxDec).length();

    super.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    super.setLayout(new BorderLayout());

    // The field is given this panel so its document can read maxChar and the selected mode at
    // insert time.
    textField = new PatternGeneratorTextField(this);
    super.add(textField, "Center");

    numberFormatString = new String[2];
    numberFormatString[0] = "Hex";
    numberFormatString[1] = "Dec";
    numberFormatCombo = new JComboBox(numberFormatString);
    super.add(numberFormatCombo, "East");

    // maxChar and hexLastSelected must match the initial selection, because the document filters
    // against them from the first keystroke.
    if (hexSelectedByDefault) {
      numberFormatCombo.setSelectedItem("Hex");
      maxChar = maxCharHex;
      hexLastSelected = true;
    } else {
      numberFormatCombo.setSelectedItem("Dec");
      maxChar = maxCharDec;
      hexLastSelected = false;
    }

    // Add ActionListener to the numberFormatCombo
    numberFormatCombo.addActionListener(new java.awt.event.ActionListener(){
      // Runs on every combo action, including reselecting the same item; hexLastSelected keeps
      // text that is already in the chosen base from being converted again.
      public void actionPerformed(final java.awt.event.ActionEvent e) {
        if (numberFormatCombo.getSelectedItem().equals("Dec")) {
          if (textField.getText().length() > 0 && hexLastSelected) {
            // Example: "FF" typed in hex becomes "255" when Dec is chosen.
            textField.setText(Integer.toString(Integer.parseInt(textField.getText(), 16)));
          }

          maxChar = maxCharDec;  // after the conversion: a value above the maximum stays, for the check to report
          hexLastSelected = false;
        } else {  // Hex was selected
          if (textField.getText().length() > 0 && !hexLastSelected) {
            // Example: "255" becomes "FF", uppercased.
            textField.setText(Integer.toHexString(Integer.parseInt(textField.getText())).toUpperCase());
          }

          maxChar = maxCharHex;
          hexLastSelected = true;
        }
      }
    });
  }

  /**
   * Passes the flag to both children only; super.setEnabled is not called, so the panel's own
   * enabled state stays as it was.
   */
  public void setEnabled(final boolean newValue) {
    textField.setEnabled(newValue);
    numberFormatCombo.setEnabled(newValue);
  }

  public boolean hexIsSelected() {
    boolean returnValue;

    if (numberFormatCombo.getSelectedItem().equals("Hex")) {
      returnValue = true;
    } else {
      returnValue = false;
    }

    return returnValue;
  }

  /**
   * Writes the number in the selected base; a disabled field is enabled around the write and
   * disabled again, so the call leaves its enabled state unchanged.
   */
  public void setText(final int decimalNumber) {
    if (hexIsSelected()) {  // Display is set to HEX
      if (textField.isEnabled()) {
        textField.setText(Integer.toHexString(decimalNumber));
      } else {
        textField.setEnabled(true);
        textField.setText(Integer.toHexString(decimalNumber));
        textField.setEnabled(false);
      }
    } else {  // Display is set to DEC
      if (textField.isEnabled()) {
        textField.setText(Integer.toString(decimalNumber));
      } else {
        textField.setEnabled(true);
        textField.setText(Integer.toString(decimalNumber));
        textField.setEnabled(false);
      }
    }
  }

  public void beep() {
    Toolkit.getDefaultToolkit().beep();
  }

  /**
   * Parses the text in the selected base; an empty field gives 0, the same result as a typed 0.
   */
  public int getTextfieldValueInDec() {
    if (textField.getText().length() > 0) {
      if (hexIsSelected()) {  // Display is set to HEX
        return Integer.parseInt(textField.getText(), 16);
      } else {  // Display is set to DEC
        return Integer.parseInt(textField.getText());
      }
    } else {
      return 0;
    }
  }

  /**
   * Returns the value as hex, left-padded with zeros, e.g. hex "FF" or decimal "255" with 4 gives
   * "00FF". A hex form longer than requested gives "More characters needed", and an empty field
   * gives "Textfield Empty".
   */
  public String getTextfieldValueInHex(final int noOfCharsDesired) {
    String hexValue = "Textfield Empty";
    int hexValueLength;

    if (textField.getText().length() > 0) {
      if (hexIsSelected()) {  // Display is set to HEX
        hexValue = textField.getText().toUpperCase();
      } else {  // Display is set to DEC
        hexValue = Integer.toHexString(Integer.parseInt(textField.getText())).toUpperCase();
      }

      hexValueLength = hexValue.length();

      if (hexValueLength > noOfCharsDesired) {
        hexValue = "More characters needed";
      } else {
        // Adds noOfCharsDesired minus the current length zeros.
        for (int i=0; i + hexValueLength < noOfCharsDesired; i++) {
          hexValue = "0" + hexValue;
        }
      }
    } // endif textfield is not empty

    return hexValue;
  }


  /**
   * Runs the checks in order: empty, too many characters, above maxDec, below minDec. Each later
   * check runs only while validValue is still true, so the message and title come from the first
   * failure.
   */
  public boolean validateTextfield(final boolean dispayDialogIfThereAreErrors) {
    String messageToBeDisplayedRaw = "";
    String errorDialogTitle = "";
    boolean validValue = true;

    // Check if it's within range (convert first)
    if (textField.getText().length() > 0) {
      if (numberFormatString[numberFormatCombo.getSelectedIndex()].equals("Dec")) {
        currentValueDec = Integer.parseInt(textField.getText());
      } else {
        currentValueDec = Integer.parseInt(textField.getText(), 16);
      }
    } else {
      validValue = false;

      if (numberFormatCombo.getSelectedItem().equals("Dec")) {
        messageToBeDisplayedRaw = "Please type a value. Valid range is between " + minDec + " and " + maxDec + ".";
      } else {
        messageToBeDisplayedRaw = "Please type a value. Valid range is between " + Integer.toHexString(minDec).toUpperCase() + " and " + Integer.toHexString(maxDec).toUpperCase() + ".";
      }

      errorDialogTitle = "Value Missing";
    }  // endif

    // The length test comes before the numeric ones, e.g. with maxDec 255 in Dec mode "1000" fails
    // here on its four characters, while "300" passes it and fails the maxDec check below.
    if (validValue && (textField.getText().length() > maxChar)) {
      validValue = false;

      if (numberFormatString[numberFormatCombo.getSelectedIndex()].equals("Dec")) {
        messageToBeDisplayedRaw = "The value you typed is greater than the maximum allowed value. Valid range is between " + minDec + " and " + maxDec + ". Please correct.";
      } else {
        messageToBeDisplayedRaw = "The value you typed is greater than the maximum allowed value. Valid range is between x" + Integer.toHexString(minDec).toUpperCase() + " and x" + Integer.toHexString(maxDec).toUpperCase() + ". Please correct.";
      }

      errorDialogTitle = "Out of Range Value";
    } // end if

    if (validValue && (currentValueDec > maxDec)) {
      validValue = false;

      if (numberFormatString[numberFormatCombo.getSelectedIndex()].equals("Dec")) {
        messageToBeDisplayedRaw = "The value you typed is greater than the maximum allowed value. Valid range is between " + minDec + " and " + maxDec + ". Please correct.";
      } else {
        messageToBeDisplayedRaw = "The value you typed is greater than the maximum allowed value. Valid range is between " + Integer.toHexString(minDec).toUpperCase() + " and " + Integer.toHexString(maxDec).toUpperCase() + ". Please correct.";
      }

      errorDialogTitle = "Out of Range Value";
    } // end if

    if (validValue && (currentValueDec < minDec)) {
      validValue = false;

      if (numberFormatString[numberFormatCombo.getSelectedIndex()].equals("Dec")) {
        messageToBeDisplayedRaw = "The value you typed is smaller than the minimum allowed value. Valid range is between " + minDec + " and " + maxDec + ". Please correct.";
      } else {
        messageToBeDisplayedRaw = "The value you typed is smaller than the minimum allowed value. Valid range is between " + Integer.toHexString(minDec).toUpperCase() + " and " + Integer.toHexString(maxDec).toUpperCase() + ". Please correct.";
      }

      errorDialogTitle = "Out of Range Value";
    } // end if




    // The message goes through putInLineBreaks with 40 into an error dialog owned by parentDialog,
    // and focus then returns to the field.
    if (!validValue && dispayDialogIfThereAreErrors) {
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

      textField.requestFocus();
    } // end if an error occurred

    return validValue;
  } // end validateTextfield


static class PatternGeneratorTextField extends JTextField {
  private final DecOrHexTextFieldPanel panel;

  PatternGeneratorTextField(final DecOrHexTextFieldPanel panel){
        super();
        this.panel=panel;
  }


  /**
   * JTextField calls this from its own constructor, before panel is assigned, so the document
   * keeps the field and reaches panel only when text is inserted.
   */
  protected Document createDefaultModel() {
    return new WholeNumberDocument(this);
  }


  protected static class WholeNumberDocument extends PlainDocument {
    private final PatternGeneratorTextField textField;
    protected WholeNumberDocument(final PatternGeneratorTextField textField) {
      super();
      this.textField=textField;
    }

    // Accepts only digits (and A-F in hex mode), up to maxChar characters
    public void insertString(int offs, String str, AttributeSet a)
        throws BadLocationException {
      char tempChar;
      int tempInt;
      int strLength = str.length();
      boolean containsInvalidCharacters = false;

      // Uppercasing first lets lowercase a-f pass the hex test and be stored as A-F.
      str = str.toUpperCase();

      // An insertion that would exceed maxChar is rejected whole with a beep; nothing is inserted
      // in part.
      if ((super.getLength() + str.length()) <= textField.panel.maxChar) {
        containsInvalidCharacters = false;  // Initialize

        for (int i=0; i<strLength; i++) {
          tempChar = str.charAt(i);
          tempInt = (int)tempChar;

          // A character is invalid unless it is 0-9 or A-F in Hex mode, or 0-9 in Dec mode; the
          // mode is read from the combo on every call.
          if (!((((tempInt >= 48) && (tempInt <= 57)) || ((tempInt >= 65) && (tempInt <= 70))) && (textField.panel.numberFormatString[textField.panel.numberFormatCombo.getSelectedIndex()].equals("Hex")))
              &&
              !(((tempInt >= 48) && (tempInt <= 57)) && (textField.panel.numberFormatString[textField.panel.numberFormatCombo.getSelectedIndex()].equals("Dec")))
          ) {
            containsInvalidCharacters = true;

            break;
          }
        } // end for


        if (!containsInvalidCharacters) {
          // Inserting each character at the same offset in reverse order keeps the original order,
          // e.g. "1A" inserts "A" and then "1" before it, giving "1A".
          for (int i=(strLength-1); i>=0; i--) {
            tempChar = str.charAt(i);

            super.insertString(offs, tempChar + "", a); // Insert the legal chars, one by one
          }
        } else {
          textField.panel.beep();
        } // end if
      } else {
        textField.panel.beep();
      }
    } // end insertString
  }
}

} // End class DecOrHexTextFieldPanel
