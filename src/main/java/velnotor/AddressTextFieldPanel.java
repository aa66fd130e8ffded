/*
 * Adds focus-loss normalisation to a decimal-or-hex entry panel: when the text field loses focus,
 * its non-empty text is parsed in the format chosen in the combo, capped at the maximum given to
 * the constructor, rounded down to a multiple of 32, and written back in the same format.
 */
package velnotor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JDialog;

class AddressTextFieldPanel extends DecOrHexTextFieldPanel {

    /**
     * Holds the last value normalised on focus loss; it keeps its old value while the field is
     * empty.
     */
    long decValue = 0;
    int maxDecForAddressTextFieldPanelClass;

    public AddressTextFieldPanel(int minDecParam,
                                 int maxDecParam,
                                 JDialog parentDialogParam,
                                 boolean hexSelectedByDefaultParam) {
        super(minDecParam, maxDecParam, parentDialogParam, hexSelectedByDefaultParam);
        maxDecForAddressTextFieldPanelClass = maxDecParam;
        textField.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                if (textField.getText().length() > 0) {
                    if (numberFormatString[numberFormatCombo.getSelectedIndex()].equals("Dec")) {
                        decValue = Long.parseLong(textField.getText());
                    } else {
                        decValue = Long.parseLong(textField.getText(), 16);
                    }
                    // clamp to the maximum and round down to a multiple of 32
                    if (decValue > maxDecForAddressTextFieldPanelClass) {
                        decValue = maxDecForAddressTextFieldPanelClass;
                    }
                    // Integer division truncates toward zero, so with a maximum of 1000 an input
                    // of 1000 becomes 31 * 32 = 992, and hex "3f" (63) becomes 32, shown as "20".
                    decValue = decValue / 32;
                    decValue = 32 * decValue;
                    if (numberFormatString[numberFormatCombo.getSelectedIndex()].equals("Dec")) {
                        textField.setText(String.valueOf(decValue));
                    } else {
                        textField.setText(Long.toHexString(decValue));
                    }
                }
            }
        });
    }
}
