package velnotor;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field for one register value in hex, capped at maxCharacters characters by its document.
 */
class RegisterTextField extends JTextField {

	/**
	 * The one argument constructor keeps this default of 2 and adds no tooltip listener.
	 */
	int maxCharacters = 2;	// by default
	int regNo;
	
	/**
	 * @param registerNumber
	 */
	public RegisterTextField(int registerNumber) {
		regNo = registerNumber;
	}
	
	/**
	 * Builds the tooltip from the current text. For "1F" it shows Hex 1F, Dec 31 and a binary part
	 * padded to width 8. Empty text removes the tooltip.
	 */
	final void updateToolTip () {
		
		String hexValue = super.getText();
		if (hexValue.equals("") != true) {

			String displayString = "";
			displayString="Hex: " + hexValue;
			// -1 marks a failed parse, so the Bin part is skipped while Hex is still shown.
			int decValue = -1;
			
			try {
				decValue = Integer.parseInt(hexValue, 16);
				displayString+="   Dec: " + decValue;
			} catch (Exception e) { System.out.println(e.getMessage()); }

			try {
				if (decValue != -1)
					displayString+="   Bin: " + MiscUsefulMethods.zeroPadNumber(Integer.toBinaryString(decValue), 8);
			} catch (Exception e) { System.out.println(e.getMessage()); }

			super.setToolTipText(displayString);
		}
		else
			super.setToolTipText(null);
	}
	
	/**
	 * @param registerNumber
	 * @param columnWidth
	 */
	public RegisterTextField(int registerNumber, int columnWidth) {
		
		// Width is 12 pixels per allowed character. For example, 2 characters give 24 by 22.
		super.setPreferredSize(new Dimension(12 * columnWidth, 22));
		maxCharacters = columnWidth;
		regNo = registerNumber;
		
		// This is used to display decimal value of hex value entered through ToolTip
		// while the user is typing
		super.getDocument().addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
				updateToolTip ();
			}

			public void removeUpdate(DocumentEvent e) {
				updateToolTip ();
			}

			public void insertUpdate(DocumentEvent e) {
				updateToolTip ();
			}
		});
	}
	
    /* (non-Javadoc)
     * @see javax.swing.text.JTextComponent#createDefaultModel()
     */
    protected Document createDefaultModel()
    {
        // JTextField calls this from its own constructor. The document therefore keeps the owner
        // reference and reads maxCharacters at insert time, after the field has been set.
        return new WholeNumberDocument(this);
    }

    /*
     * Produce a beep
     */
    public void beep() {
        Toolkit.getDefaultToolkit().beep();
    }
    
    /**
	 * This method validates the register text field. The validation involves
	 * checking if a valid content has been entered. Returns a true if textfield is valid;
	 * false otherwise.
	 * 
	 * @param parentDialog The parent Dialog
	 */
	public boolean validateRegistertextField (JDialog parentDialog) {
		
		boolean regContentIsValid = true;
		// Only the length is checked here, because the document already rejects non-hex
		// characters. At least 2 characters are required, whatever maxCharacters is.
		if (super.getText().length() < 2) { 
			regContentIsValid = false;
			String errorDialogTitle = "Register Content Validation Error";
			String messageToBeDisplayedRaw = "Invalid register content in register " + regNo + ". Please make sure the register content is two characters wide.";
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentDialog);
		}
		return regContentIsValid;
	}
	
    /**
     * Document that accepts only hex characters, up to the owner's maximum length
     */
    protected static class WholeNumberDocument extends PlainDocument
    {
    	private final RegisterTextField owner;

        /**
         * @param owner
         */
        protected WholeNumberDocument(RegisterTextField owner)
        {
        	this.owner = owner;
        }

        public void insertString(int offset, String text, AttributeSet attributes)
            throws BadLocationException
        {
            int strLength = text.length();
            
            text = text.toUpperCase();
            // The whole insertion is rejected with a beep if it would exceed the limit; it is
            // never partly accepted. With a limit of 2 and one character present, pasting "AB" is
            // refused.
            if (super.getLength() + text.length() <= owner.maxCharacters) 
            {	
	            boolean containsInvalidCharacters=false;
	            int i;
	            char tempChar = ' ';
	            
	            for(i = 0; i < strLength; i++)
	            {
	                tempChar = text.charAt(i);
	                int tempInt = tempChar;
	                // We should not accept non-hex characters
	                if ( (tempInt<48 || tempInt>57) && (tempInt<65 || tempInt>70)) {
	                    containsInvalidCharacters = true;
	                	break;
	                }
	            }
	            
	            // Digest the string
	            if (containsInvalidCharacters != true)
		            for(i = strLength - 1; i >= 0; i--) {
		            	tempChar = text.charAt(i);
		                super.insertString(offset, "" + tempChar, attributes);
		            }
	            else
	                owner.beep();
            } else
                owner.beep();
        }
    }
    
} // End of RegisterTextField
