/*
 * Selects all text in the fourth octet field of the given collection each time that field gains
 * focus, so typing overwrites the old value; focus loss is ignored.
 */
package velnotor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TextField4FocusListener implements FocusListener{
    private final IPAddressTextFieldCollection collection;

    TextField4FocusListener(IPAddressTextFieldCollection collection){
        this.collection = collection;
    }

    public void focusGained(FocusEvent e){
        collection.textField4.selectAll();
    }

    public void focusLost(FocusEvent e){

    }
}
