package velnotor;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Four three-digit fields with dot labels between them, laid out in one row and read or written as
 * a dotted address.
 */
public class IPAddressTextFieldCollection extends JPanel{
    private JPanel iPAddressTextFieldPanel = null;
    SmallIpAddressTextField textField1 = null;
    SmallIpAddressTextField textField2 = null;
    SmallIpAddressTextField textField3 = null;
    SmallIpAddressTextField textField4 = null;
    private JLabel dotLabel1 = null, dotLabel2 = null, dotLabel3 = null;

    private Font font = null;
    private String title = "";

    /**
     * This is the constructor for the class.
     * @param title this is the Title that will be used if a border is added to the component.
     * @param includeEtchedBorder if this is true then the textfields will all have an etched border
     * around them.  Other wise there will be no border.
     */
    public IPAddressTextFieldCollection(String title, boolean includeEtchedBorder){
        super();
        // Zero gaps keep the dot labels flush against the fields.
        super.setLayout(new FlowLayout( FlowLayout.LEFT, 0, 0));

        if(includeEtchedBorder){
            super.setBorder(new TitledBorder(new EtchedBorder(), title));
        }

        this.title = title;

        // The column count also becomes each field's character limit, so every field holds at most
        // three digits.
        textField1 = new SmallIpAddressTextField(3);
        textField2 = new SmallIpAddressTextField(3);

        textField3 = new SmallIpAddressTextField(3);
        textField4 = new SmallIpAddressTextField(3);


        // Each listener selects its field's text on focus, so typing replaces a full field instead
        // of being refused by the length limit.
        textField1.addFocusListener(new TextField1FocusListener(this));
        textField2.addFocusListener(new TextField2FocusListener(this));
        textField3.addFocusListener(new TextField3FocusListener(this));
        textField4.addFocusListener(new TextField4FocusListener(this));

        textField1.setMargin(new Insets(0,0,0,0));
        textField2.setMargin(new Insets(0,0,0,0));
        textField3.setMargin(new Insets(0,0,0,0));
        textField4.setMargin(new Insets(0,0,0,0));


        dotLabel1 = new JLabel(".");
        dotLabel2 = new JLabel(".");
        dotLabel3 = new JLabel(".");

        //this causes the labels with dots to occupy an inset box with the
        //same height as the other components.
        font = new Font("arial", Font.PLAIN, 22);
        dotLabel1.setFont(font);
        dotLabel2.setFont(font);
        dotLabel3.setFont(font);

        super.add(textField1);
        super.add(dotLabel1);
        super.add(textField2);
        super.add(dotLabel2);
        super.add(textField3);
        super.add(dotLabel3);
        super.add(textField4);
    }

    /**
     * This method validates this textfield collection to see if it consists of
     * a valid ipaddress.  This method also presents relevant error messages if the
     * textfilds are not valid.
     * @param parentJDialog the JDialog that will be the parent of the
     * error dialog.
     * @return if its a not a valid ip address, it returns false, otherwise, it
     * returns true.
     */
    public boolean validateTextField(JDialog parentJDialog){
        // Fields are checked in order and checking stops at the first failure, so only that field
        // requests focus and the dialog is shown once.
        boolean validationWasSuccessful = true;

        validationWasSuccessful = textField1.validTextField();
        if(validationWasSuccessful){
            validationWasSuccessful = textField2.validTextField();
        }
        if(validationWasSuccessful){
            validationWasSuccessful = textField3.validTextField();
        }
        if(validationWasSuccessful){
            validationWasSuccessful = textField4.validTextField();
        }

        if(validationWasSuccessful == false){
            //create a dialog that says the validation did not go through.

            String dialogTitle = "Validation Error";
            String messageToBeDisplayedRaw = "Invalid "+title
            +". Please make "
            +"sure it consists of four integers between 0 and 255.";
            MultiPurposeDialog.createMultiPurposeDialog(true, dialogTitle,
                MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40),
                true, new String[]{"Ok"}, true,
                MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentJDialog);
        }
        return validationWasSuccessful;
    }

    private void setText(String[] newValue){
        textField1.setText(newValue[0]);
        textField2.setText(newValue[1]);
        textField3.setText(newValue[2]);
        textField4.setText(newValue[3]);
    }

    /**
     * This method sets the text of the textFields in the collection.
     * @param newValue1 the new text for the first textfield.
     * @param newValue2 the new text for the second textfield.
     * @param newValue3 the new text for the third textfield.
     * @param newValue4 the new text for the fourth textfield.
     */
    public void setText(String newValue1, String newValue2, String newValue3,
        String newValue4){
        textField1.setText(newValue1);
        textField2.setText(newValue2);
        textField3.setText(newValue3);
        textField4.setText(newValue4);
    }

    /**
     * This method simply sets this textfield collection and its components
     * to new setEnabled( newValue ). The
     * textfields are white when enabled and grey when disabled.
     * @param newValue if its true then the components are made enabled,
     * otherwise they are made disabled.
     */
    public void makeEnabled(boolean newValue){
        if(newValue){
            textField1.setBackground(Color.white);
            textField2.setBackground(Color.white);
            textField3.setBackground(Color.white);
            textField4.setBackground(Color.white);
        }
        else{
            textField1.setBackground(SystemColor.control);
            textField2.setBackground(SystemColor.control);
            textField3.setBackground(SystemColor.control);
            textField4.setBackground(SystemColor.control);
        }
        textField1.setEnabled(newValue);
        textField2.setEnabled(newValue);
        textField3.setEnabled(newValue);
        textField4.setEnabled(newValue);

        dotLabel1.setEnabled(newValue);
        dotLabel2.setEnabled(newValue);
        dotLabel3.setEnabled(newValue);
    }

    /**
     * This method fills in each field using the string that is passed.
     * the string that is passed must be in the form "x.x.x.x".
     * if it does not comform to this exact format then the results are
     * undefined because an exception is not thrown.  This method should be used
     * only when it is certian that the string is in the correct format or when
     * it is ok that the results are undefined, i.e., when an error message is
     * output to the screen and for some reason setting the textfields to some
     * default value is not possible or convienient.
     * @param IPAddress the ip address that is to be used to fill in the fields
     */
    public void setIPAddress(String IPAddress){
        int length = IPAddress.length();
        int numberOfDots = 0;
        int locationOfFirstDot = 0;
        int locationOfSecondDot = 0;
        int locationOfThirdDot = 0;

        // Only the first three dots are recorded. The loop stops at the third, so anything after
        // it, including further dots, goes to the fourth field, where the digit-only document
        // refuses it and leaves that field empty.
        for(int i = 0; i < length; i++){
            if(IPAddress.charAt(i) == '.'){
                numberOfDots++;
                if(numberOfDots == 1){
                    locationOfFirstDot = i;
                }
                else if(numberOfDots == 2){
                    locationOfSecondDot = i;
                }
                else if(numberOfDots == 3){
                    locationOfThirdDot = i;
                    break;
                }
            }

        }
        //note at the end this looks messy but it is accurate because it depends
        //on the method actually able to sense when the string is of the
        //correct form and when it isn't either leading to undefined results
        //or an exception occuring
        textField1.setText(IPAddress.substring(0, locationOfFirstDot));
        textField2.setText(IPAddress.substring(locationOfFirstDot+1,
            locationOfSecondDot));
        textField3.setText(IPAddress.substring(locationOfSecondDot+1,
            locationOfThirdDot));
        textField4.setText(IPAddress.substring(locationOfThirdDot+1, length));
    }
    /**
     * This method returns a String that joins the text
     * from the textfields of the IPAddressTextFieldCollection with dots.
     *
     * @return the returned String.
     */
    public String getIPAddress(){
        // No checking is done here, so an empty field gives a result such as "10..0.1".
        return textField1.getText()+"."+textField2.getText()+"."
            +textField3.getText()+"."+textField4.getText();
    }

    public String getTextField1(){
        return textField1.getText();
    }

    public String getTextField2(){
        return textField2.getText();
    }

    public String getTextField3(){
        return textField3.getText();
    }

    public String getTextField4(){
        return textField4.getText();
    }


    public class SmallIpAddressTextField extends JTextField{
        private int maxCharacters = 3;

        public SmallIpAddressTextField(){
            super();
            super.setHorizontalAlignment(JTextField.RIGHT);
        }

        public SmallIpAddressTextField(int columnWidth){
            super(columnWidth);
            // The limit is read at every insert, so it applies even though the superclass
            // constructor built the document before this line ran.
            maxCharacters = columnWidth;
            super.setHorizontalAlignment(JTextField.RIGHT);
        }

        /**
         * JTextField calls this from its constructor, so every instance gets the digit-only
         * document.
         */
        protected Document createDefaultModel(){
            return new WholeNumberDocument();
        }

        protected class WholeNumberDocument extends PlainDocument{
            public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException{
                int strLength = str.length();
                str = str.toUpperCase();

                // The whole insertion is refused if it would go over the limit, so pasting "1234"
                // or typing a fourth digit only beeps. Replacing a selection still works because
                // the selected text is removed before insertString is called.
                if((super.getLength() + str.length() ) > maxCharacters){
                    beep();
                }
                else{

                    boolean containsInvalidCharacters = false;
                    int tempInt = 0;
                    char tempChar = ' ';

                    for(int i = 0; i < strLength; i++){
                        tempChar = str.charAt(i);
                        tempInt = (int)tempChar;
                        // 48 to 57 are the character codes of '0' to '9'. Any other character,
                        // including '-', rejects the entire string.
                        if(tempInt < 48 || tempInt > 57){
                            containsInvalidCharacters = true;
                            break;

                        }
                    }//end for

                    if(!containsInvalidCharacters){
                        // Inserting from last to first at the same offset keeps the original
                        // order: "12" at offset 0 becomes "2" and then "12".
                        for(int i = (strLength - 1); i >= 0; i--){
                            tempChar = str.charAt(i);
                            super.insertString(offs, "" + tempChar, a);
                        }
                    }
                    else{
                        beep();
                    }



                }


            }
        }

        public void beep(){
            Toolkit.getDefaultToolkit().beep();
        }
        /**
         * This method will check to see if the text of this textfield is valid.
         * For it to be valid it must have a numeric value between 0 and 255.  If
         * it is not valid then this method will requestFocus() for the texffield. If
         * it is valid then this method does nothing.
         * @return false if this textfield does not contain a valid numeric value.
         */
        public boolean validTextField(){
            // Empty text fails in parseInt and is caught below.
            String IPAddress = super.getText();
            int IPAddressInt = 0;
            boolean IPAddressIsValid = true;

            // More than three characters is refused before parsing is attempted.
            if(IPAddress.length() > 3){
                IPAddressIsValid = false;
            }

            //check to see if it has a numeric value between 0 and 255 and it contains no non-numeric values.
            if(IPAddressIsValid){
                try{

                    // Leading zeros fail the comparison below: "007" parses to 7, which prints as
                    // "7".
                    IPAddressInt = Integer.parseInt(IPAddress);
                    if(Integer.parseInt(IPAddress) > 255
                        || Integer.parseInt(IPAddress) < 0
                        //making sure the integer matches the string entirelly and isn't just the beginning part
                        //for example when inputs are use such as "34yy" or "ggrg45".
                        //(i.e. see if there are any invalid non-numeric characters
                        //combined with an otherwise valid numeric section such as 45
                        //and vise versa).
                        || (!(Integer.toString(IPAddressInt).equals(IPAddress)))){
                        IPAddressIsValid = false;
                    }
                }catch(NumberFormatException e){
                    IPAddressIsValid = false;
                }
            }

            if(IPAddressIsValid == false){
                // Focus moves to the failing field so the user can correct it directly.
                super.requestFocus();
            }

            return IPAddressIsValid;
        }
    }


}
