/*
 * Builds a row of five combo boxes for trigger settings (signal, representation, threshold, edge
 * and position) and converts between the threshold shown to the user and a raw unsigned value. The
 * threshold list depends on the selected representation, so populateThresholdComboBox rebuilds it
 * at construction, in setTriggerIsSigned and on each numeric setReg249content. Its selection comes
 * from reg249content, which stays -1 until a number arrives. getTriggerThresholdConvertedIntoUInt
 * reverses that display mapping, and validateTriggerThreshold rejects edge and threshold pairs
 * that name the extreme value of the list.
 */
package velnotor;

import java.awt.FlowLayout;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A FlowLayout panel whose state lives entirely in its combo boxes plus the cached reg249content.
 * The getters read the current selections directly, so they reflect whatever the user or the
 * setters last chose.
 */
class TriggerSettingsPanel extends JPanel {

    /**
     * Package-private rather than private. The focus and action listeners are constructed with
     * this panel, which gives them a route to the panel's boxes. Raw JComboBox types are used, so
     * items go in and come out as Object, and the getters call toString on them.
     */
    JComboBox triggerFormatComboBox, triggerPositionComboBox, triggerSelectionComboBox, triggerEdgeComboBox, triggerThresholdComboBox;
    Plot plot;
    /**
     * Passed to UserPreferences.getComScopeTriggerFormat to fetch the stored representation that
     * the format box starts with.
     */
    int indexForFastComScopeUserPrefRetrieval;
    private JDialog parentDialog;
    /**
     * -1 means no numeric value has been received yet. Every branch of populateThresholdComboBox
     * checks reg249content >= 0 before selecting, so the threshold selection is left to the combo
     * box model until setReg249content parses a number.
     */
    private short reg249content = -1;
    // For thresholds, we want to display the integers with thousands separator (',' in any locale, as it is stripped again when read back)
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###", new DecimalFormatSymbols(Locale.US));

    /**
     * Builds the five labelled boxes in display order: signal, representation, threshold, edge,
     * position. Each box is wrapped in a LabelAndOneMoreComponentPanel and added to this panel.
     * The threshold list is filled last because it depends on the representation box.
     */
    public TriggerSettingsPanel(Plot plotParam, int indexForFastComScopeUserPrefRetrievalParam,
            JDialog parentDialogParam) {

        // Centered flow with a 5 pixel horizontal gap and no vertical gap between the labelled
        // boxes.
        super(new FlowLayout(FlowLayout.CENTER, 5, 0));

        plot = plotParam;

        indexForFastComScopeUserPrefRetrieval = indexForFastComScopeUserPrefRetrievalParam;

        parentDialog = parentDialogParam;

        // Create the trigger selection combo box
        triggerSelectionComboBox = new JComboBox(new String[]{"Disabled"});
        // Adds 63 numbered entries after "Disabled", so an entry's index equals the number it
        // shows. Index 3 is "3", and index 0 is the disabled choice that getTriggerSignal checks
        // by index.
        for (int i = 1; i <= 63; i++) {
            triggerSelectionComboBox.addItem((String.valueOf(i)));
        }
        // Heavyweight popups are used for every box here, so the dropdown lists can draw over
        // heavyweight components instead of being hidden behind them.
        triggerSelectionComboBox.setLightWeightPopupEnabled(false);
        triggerSelectionComboBox.setToolTipText("Selects which of the trigger signal to"
                + " trigger on");
        triggerSelectionComboBox.addFocusListener(new TriggerSignalFocusListener(this));
        LabelAndOneMoreComponentPanel signalPanel = new LabelAndOneMoreComponentPanel("Signal",
                triggerSelectionComboBox);
        super.add(signalPanel);

        // Create the trigger format combo box
        triggerFormatComboBox = new JComboBox(new String[]{"1-bit Unsigned", "1-bit Signed", "2-bit Unsigned", "2-bit Signed", "4-bit Unsigned", "4-bit Signed", "8-bit Unsigned", "8-bit Signed", "16-bit Unsigned", "16-bit Signed"});
        // The format box is not editable, so if the stored preference matches none of the ten
        // strings the selection stays on the first item, "1-bit Unsigned".
        triggerFormatComboBox.setSelectedItem(UserPreferences.getComScopeTriggerFormat(indexForFastComScopeUserPrefRetrieval));
        triggerFormatComboBox.setLightWeightPopupEnabled(false);
        triggerFormatComboBox.setToolTipText("Sets the representation of the trigger");
        triggerFormatComboBox.addActionListener(new TriggerFormatActionListener(this));
        LabelAndOneMoreComponentPanel representationPanel = new LabelAndOneMoreComponentPanel("Representation",
                triggerFormatComboBox);
        super.add(representationPanel);

        // Create the trigger threshold combo box
        triggerThresholdComboBox = new JComboBox();
        triggerThresholdComboBox.setLightWeightPopupEnabled(false);
        triggerThresholdComboBox.setToolTipText("Selects a trigger threshold for the "
                + "selected trigger signal");
        triggerThresholdComboBox.addFocusListener(new TriggerThresholdFocusListener(this));
        LabelAndOneMoreComponentPanel thresholdPanel = new LabelAndOneMoreComponentPanel("Threshold",
                triggerThresholdComboBox);
        super.add(thresholdPanel);

        // Create the combo box for choosing the trigger slope
        triggerEdgeComboBox = new JComboBox(new String[]{"Falling", "Rising"});
        triggerEdgeComboBox.setLightWeightPopupEnabled(false);
        triggerEdgeComboBox.setToolTipText("Selects whether the trigger should occur on "
                + "a falling or rising edge of the selected trigger signal");
        triggerEdgeComboBox.addActionListener(new TriggerEdgeActionListener(this));
        triggerEdgeComboBox.addFocusListener(new TriggerEdgeFocusListener(this));
        LabelAndOneMoreComponentPanel edgePanel = new LabelAndOneMoreComponentPanel("Edge",
                triggerEdgeComboBox);
        super.add(edgePanel);

        // Setting the trigger position. Indicates where the trigger should be positioned within the buffer, as a %.
        // Note: this is hardcoded. 
        triggerPositionComboBox = new JComboBox(new String[]{"0%", "10%", "50%", "90%"});
        triggerPositionComboBox.setToolTipText("Sets trigger position for the current trace. Changes do not take effect until after the next capture.");
        triggerPositionComboBox.setLightWeightPopupEnabled(false);
        triggerPositionComboBox.addFocusListener(new TriggerPositionFocusListener(this));
        LabelAndOneMoreComponentPanel positionPanel = new LabelAndOneMoreComponentPanel("Position",
                triggerPositionComboBox);
        super.add(positionPanel);
        
        // Must come after the format box has been built and given a selection, because
        // populateThresholdComboBox reads that selection. Because reg249content is still -1 here,
        // no explicit threshold selection is made.
        populateThresholdComboBox();

    }

    /**
     * Takes the raw value as decimal text. A blank string shows a blank threshold and leaves the
     * cached reg249content and the list untouched. Any other string is parsed as a short and the
     * list is rebuilt around it. Text that is not a valid short makes Short.parseShort throw
     * NumberFormatException before the field changes, after the old placeholder has been removed.
     */
    public void setReg249content(String reg249contentExpressedAsADecNumber) {

        // Removes any earlier placeholder first, so repeated blank calls never stack several ""
        // entries in the list.
        triggerThresholdComboBox.removeItem("");
        if (reg249contentExpressedAsADecNumber.equalsIgnoreCase("")) {
            triggerThresholdComboBox.addItem("");
            triggerThresholdComboBox.setSelectedItem("");
        } else {
            this.reg249content = Short.parseShort(reg249contentExpressedAsADecNumber);
            populateThresholdComboBox();
        }

    }

    /**
     * Populates the trigger threshold combo box given the trigger format
     */
    final void populateThresholdComboBox() {
        // Clearing first keeps only the current representation's values in the list. When
        // reg249content is still -1, the model usually ends up selecting the first value added,
        // which is the lowest one.
        triggerThresholdComboBox.removeAllItems();
        // Each branch lists every value the representation can show, formatted with decimalFormat.
        // It then selects the value that matches reg249content, using the same formatting so the
        // strings compare equal to the items.
        if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("1-bit Unsigned")) {
            for (int i = 0; i <= 1; i++) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                // Masking with 0b001 keeps only the lowest bit, so a cached 6 selects "0" and a
                // cached 7 selects "1".
                triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(reg249content & 0b001))));
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("1-bit Signed")) {
            for (int i = -1; i <= 0; i++) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                // Two's complement in one bit: a masked 0 stays 0. A masked 1 takes the else
                // branch, and 1 - 2 selects "-1".
                if ((reg249content & 0b01) < 1) {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(reg249content & 0b01))));
                } else {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format((reg249content & 0b01) - 2))));
                }
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("2-bit Unsigned")) {
            for (int i = 0; i <= 3; i++) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(reg249content & 0b011))));
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("2-bit Signed")) {
            for (int i = -2; i <= 1; i++) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                // For example, a cached value of 6 masks to 2, which is not below 2, so 2 - 4
                // selects "-2". A masked 1 is shown unchanged as "1".
                if ((reg249content & 0b011) < 2) {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(reg249content & 0b011))));
                } else {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format((reg249content & 0b011) - 4))));
                }
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("4-bit Unsigned")) {
            for (int i = 0; i <= 15; i++) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(reg249content & 0b01111))));
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("4-bit Signed")) {
            for (int i = -8; i <= 7; i++) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                // Masked values 0 to 7 are shown as they are, and 8 to 15 lose 16. A cached 13
                // selects "-3".
                if ((reg249content & 0b01111) < 8) {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(reg249content & 0b01111))));
                } else {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format((reg249content & 0b01111) - 16))));
                }
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("8-bit Unsigned")) {
            for (int i = 0; i <= 255; i++) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                // No mask is applied here. A cached value in 0 to 255 lands directly on one of the
                // 256 listed items.
                triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(reg249content))));
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("8-bit Signed")) {
            for (int i = -128; i <= 127; i++) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                // Values from 128 up wrap to negatives. A cached 200 selects 200 - 256 = "-56",
                // and 127 stays "127".
                if (reg249content < 128) {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(reg249content))));
                } else {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(reg249content - 256))));
                }
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("10-bit (x4) Unsigned")) {
            // Steps of 4 give 256 items from 0 to 1020. The cached value is multiplied by 4 to
            // land on one of them, so a cached 10 selects "40".
            for (int i = 0; i <= 1023; i = i + 4) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                triggerThresholdComboBox.setSelectedItem((String.valueOf(4 * reg249content)));
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("10-bit (x4) Signed")) {
            for (int i = -512; i <= 511; i = i + 4) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                // The cached value is first read as a signed byte and then scaled by 4. A cached
                // 130 becomes 4 * (130 - 256) = -504, shown as "-504".
                if (reg249content < 128) {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(4 * reg249content))));
                } else {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(4 * (reg249content - 256)))));
                }
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("16-bit Unsigned")) {
            // Steps of 256 give 256 items from 0 to 65,280. A cached 5 selects 256 * 5 = "1,280".
            for (int i = 0; i <= 65535; i = i + 256) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(256 * reg249content))));
            }

        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("16-bit Signed")) {
            // Steps of 256 starting at -32768 give 256 items, and the last one is 32,512. A cached
            // 130 selects 256 * (130 - 256) = -32256, shown as "-32,256".
            for (int i = -32768; i <= 32767; i = i + 256) {
                triggerThresholdComboBox.addItem(decimalFormat.format(i));
            }
            if (reg249content >= 0) {
                if (reg249content < 128) {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(256 * reg249content))));
                } else {
                    triggerThresholdComboBox.setSelectedItem((String.valueOf(decimalFormat.format(256 * (reg249content - 256)))));
                }
            }
        }
    }

    /**
     * Set the selected trigger percentage 
     * 
     * @param newValue the new setting
     */
    public void setSelectedTriggerPercentage(String newValue) {
        // Same placeholder pattern as setReg249content. A blank value adds and selects a single
        // "". Any other value that is not one of the four percentages leaves the selection
        // unchanged, since the box is not editable.
        triggerPositionComboBox.removeItem("");
        if (newValue.equals("")) {
            triggerPositionComboBox.addItem("");
        }
        triggerPositionComboBox.setSelectedItem(newValue);
    }

    /**
     * Returns the selected trigger percentage (%)
     * 
     * @return the selected trigger %
     */
    public String getSelectedTriggerPercentage() {
        // Returns the text exactly as listed, for example "50%", or "" when the placeholder is
        // selected.
        return triggerPositionComboBox.getSelectedItem().toString();
    }

    /**
     * Set the trigger edge for the ComScope 
     * 
     * @param newValue the new setting
     */
    public void setTriggerEdge(String newValue) {
        // Removing the blank first keeps at most one placeholder. Only "Falling", "Rising" or ""
        // can become the selection.
        triggerEdgeComboBox.removeItem("");
        if (newValue.equals("")) {
            triggerEdgeComboBox.addItem("");
        }
        triggerEdgeComboBox.setSelectedItem(newValue);
    }

    /**
     * Returns the trigger edge
     * 
     * @return the trigger edge
     */
    public String getTriggerEdge() {
        // Returns the selected item's text, which validateTriggerThreshold compares
        // case-insensitively against "Rising" and "Falling".
        return triggerEdgeComboBox.getSelectedItem().toString();
    }

    /**
     * Set the trigger signal for the ComScope
     * 
     * @param newValue the new setting
     */
    public void setTriggerSignal(String newValue) {
        // A blank value is appended after the 63 numbers, so index 0 stays "Disabled". Values are
        // matched as strings, so "7" selects signal 7 but "07" changes nothing.
        triggerSelectionComboBox.removeItem("");
        if (newValue.equals("")) {
            triggerSelectionComboBox.addItem("");
        }
        triggerSelectionComboBox.setSelectedItem(newValue);
    }

    /**
     * Returns the selected trigger signal 
     * 
     * @return the selected trigger signal
     */
    public String getTriggerSignal() {
        // Checked by index rather than by text, so the disabled entry is reported as "Disabled"
        // through its position in the list.
        if (triggerSelectionComboBox.getSelectedIndex() == 0) {
            return "Disabled";
        }
        return triggerSelectionComboBox.getSelectedItem().toString();
    }

    /**
     * Sets whether the trigger value for the ComScope should be signed or unsigned
     * 
     * @param triggerIsSupposedToBeSigned true for a signed format, false for an unsigned one
     */
    public void setTriggerIsSigned(boolean triggerIsSupposedToBeSigned) {
        // Switches only the signedness and keeps the bit width by editing the selected name.
        // "8-bit Unsigned" becomes "8-bit Signed", and "8-bit Signed" becomes "8-bit Unsigned". If
        // the signedness already matches, neither branch runs and only the list rebuild happens.
        if (triggerIsSupposedToBeSigned & !getTriggerIsSigned()) {
            triggerFormatComboBox.setSelectedItem(triggerFormatComboBox.getSelectedItem().toString().replaceFirst("Unsigned", "Signed"));
        } else if (!triggerIsSupposedToBeSigned & getTriggerIsSigned()) {
            triggerFormatComboBox.setSelectedItem(triggerFormatComboBox.getSelectedItem().toString().replaceFirst("Signed", "Unsigned"));
        }
        // Rebuilt in every case, so the threshold list and the selection derived from
        // reg249content follow the now-selected representation.
        populateThresholdComboBox();
    }

    /**
     * Returns whether or not the trigger signal is signed or unsigned 
     * 
     * @return false if the selected format ends with "Unsigned", true otherwise
     */
    public boolean getTriggerIsSigned() {
        // Any format not ending in "Unsigned" counts as signed, so the result is decided by the
        // suffix alone.
        if (triggerFormatComboBox.getSelectedItem().toString().endsWith("Unsigned")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the trigger threshold converted into an (unsigned) integer
     * @return the trigger threshold converted into an (unsigned) integer
     */
    public int getTriggerThresholdConvertedIntoUInt() {
        // Reverses the display mapping for the selected representation. Commas inserted by
        // decimalFormat are stripped before parsing, and negative values are offset into unsigned
        // range. A numeric threshold must be selected, because the "" placeholder would make
        // Integer.parseInt throw NumberFormatException. A representation matched by no branch
        // returns 0.
        if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("1-bit Unsigned")) {
            return Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("1-bit Signed")) {
            int temp = Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
            if (temp < 0) {
                // One-bit two's complement: -1 + 2 = 1.
                return temp + (1 << (1));
            } else {
                return temp;
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("2-bit Unsigned")) {
            return Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("2-bit Signed")) {
            int temp = Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
            if (temp < 0) {
                // For example, "-2" becomes -2 + 4 = 2, which is the same raw value
                // populateThresholdComboBox shows as -2.
                return temp + (1 << (2));
            } else {
                return temp;
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("4-bit Unsigned")) {
            return Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("4-bit Signed")) {
            int temp = Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
            if (temp < 0) {
                // For example, "-3" becomes -3 + 16 = 13.
                return temp + (1 << (4));
            } else {
                return temp;
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("8-bit Unsigned")) {
            return Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("8-bit Signed")) {
            int temp = Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
            if (temp < 0) {
                // For example, "-56" becomes -56 + 256 = 200, matching the cached value that
                // produced "-56".
                return temp + (1 << (8));
            } else {
                return temp;
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("10-bit (x4) Unsigned")) {
            // Items are multiples of 4, so dividing by 4 is exact: "1,020" becomes 1020, and 1020
            // / 4 = 255.
            return Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "")) / 4;
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("10-bit (x4) Signed")) {
            int temp = Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
            if (temp < 0) {
                // The value is scaled to 8 bits before the offset. For example, "-504" / 4 = -126,
                // and -126 + 256 = 130.
                return (temp / 4) + (1 << (8));
            } else {
                return temp / 4;
            }
        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("16-bit Unsigned")) {
            // Items are multiples of 256, so "1,280" becomes 1280 / 256 = 5, giving an 8-bit
            // result.
            return Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "")) / 256;

        } else if (triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("16-bit Signed")) {
            int temp = Integer.parseInt(triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", ""));
            if (temp < 0) {
                // Division is exact because items are multiples of 256. For example, "-32,256" /
                // 256 = -126, and -126 + 256 = 130, matching the example for
                // populateThresholdComboBox.
                return (temp / 256) + (1 << (8));
            } else {
                return temp / 256;
            }
        } else {
            // Reached for any representation name that no branch above lists.
            return 0;
        }
    }

    /**
     * Checks for combinations of format, edge and threshold where the trigger
     * condition would never be met.
     * 
     * @return a warning message for the user, or "Ok" if the settings are usable
     */
   public String validateTriggerThreshold() {
       // Unsigned threshold is 0 and the edge selected is 'Rising'
       if (this.triggerFormatComboBox.getSelectedItem().toString().endsWith("Unsigned")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Rising")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("0")) {
           // Every unsigned list starts at 0, so this single rule covers all unsigned widths at
           // once. The rules are checked in order and the first match wins. Thresholds are
           // compared after commas are removed, so "-32,768" matches "-32768".
           return "You have elected to trigger on rising edge with a threshold of 0. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 1-bit unsigned, Falling 1
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("1-bit Unsigned")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("1")) {
           // Each rule pairs a representation with the highest value its list offers and Falling,
           // or the lowest value and Rising. Here 1 is the top of the 1-bit unsigned list.
           return "You have elected to trigger on falling edge with a threshold of 1. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 1-bit signed, Rising -1
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("1-bit Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Rising")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("-1")) {
           // -1 is the bottom of the 1-bit signed list.
           return "You have elected to trigger on rising edge with a threshold of -1. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 1-bit signed, Falling 0
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("1-bit Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("0")) {
           return "You have elected to trigger on falling edge with a threshold of 0. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 2-bit unsigned, Falling 3
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("2-bit Unsigned")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("3")) {
           // 3 is the top of the 0 to 3 list.
           return "You have elected to trigger on falling edge with a threshold of 3. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 2-bit signed, Rising -2
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("2-bit Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Rising")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("-2")) {
           return "You have elected to trigger on rising edge with a threshold of -2. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 2-bit signed, Falling 1
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("2-bit Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("1")) {
           return "You have elected to trigger on falling edge with a threshold of 1. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 4-bit unsigned, Falling 15
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("4-bit Unsigned")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("15")) {
           return "You have elected to trigger on falling edge with a threshold of 15. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 4-bit signed, Rising -8
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("4-bit Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Rising")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("-8")) {
           // -8 is the bottom of the -8 to 7 list.
           return "You have elected to trigger on rising edge with a threshold of -8. This "
                   + "trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 4-bit signed, Falling 7
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("4-bit Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("7")) {
           return "You have elected to trigger on falling edge with a threshold of 7. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
              
       // 8-bit unsigned, Falling 255
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("8-bit Unsigned")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("255")) {
           return "You have elected to trigger on falling edge with a threshold of 255. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }

       // 8-bit signed, Rising -128
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("8-bit Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Rising")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("-128")) {
           return "You have elected to trigger on rising edge with a threshold of -128. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }

       // 8-bit signed, Falling 127
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("8-bit Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("127")) {
           return "You have elected to trigger on falling edge with a threshold of 127. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }

       // 10-bit unsigned x4, Falling 1020
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("10-bit (x4) Unsigned")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("1020")) {
           // 1,020 is the top of the list, which rises in steps of 4, so it is matched as "1020"
           // after commas are removed.
           return "You have elected to trigger on falling edge with a threshold of 1,020. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 10-bit signed x4, Rising -512
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("10-bit (x4) Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Rising")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("-512")) {
           return "You have elected to trigger on rising edge with a threshold of -512. This "
                   + "trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       // 10-bit signed x4, Falling 508
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("10-bit (x4) Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Falling")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("508")) {
           // 508 is the top of the list, which rises in steps of 4 from -512.
           return "You have elected to trigger on falling edge with a threshold of 508. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       

       // 16-bit signed, Rising -32768
       else if (this.triggerFormatComboBox.getSelectedItem().toString().equalsIgnoreCase("16-bit Signed")
               & this.triggerEdgeComboBox.getSelectedItem().toString().equalsIgnoreCase("Rising")
               & this.triggerThresholdComboBox.getSelectedItem().toString().replaceAll(",", "").equalsIgnoreCase("-32768")) {
           // -32,768 is the first item of the 16-bit signed list.
           return "You have elected to trigger on rising edge with a threshold of -32,768. This"
                   + " trigger condition will never be met. If you would like to use the"
                   + " force trigger feature then set the trigger signal selection"
                   + " to 'Disabled' instead. Please correct.";
       }
       
       else {
           // Returned when no rule matches. The signal selection is not consulted, so "Disabled"
           // does not skip these checks.
           return "Ok";
       }
   }

}
