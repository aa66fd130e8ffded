/*
 * Selects all text in the second octet field of the given collection each time that field gains
 * focus, so typing overwrites the old value; focus loss is ignored.
 */
package velnotor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TextField2FocusListener implements FocusListener{
    private final IPAddressTextFieldCollection collection;

    TextField2FocusListener(IPAddressTextFieldCollection collection){
        this.collection = collection;
    }

    public void focusGained(FocusEvent e){
        collection.textField2.selectAll();
    }

    public void focusLost(FocusEvent e){

    }
}
