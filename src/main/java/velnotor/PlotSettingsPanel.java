/*
 * Builds a row of controls that set how one ComScope plot is scaled: an auto-scale check box, four
 * whole-number limit fields and a Rescale button. Each change made through the check box or the
 * Rescale button is written to UserPreferences under the index given to the constructor, and then
 * the plot is repainted. The controls start from the stored preferences. rescale() checks all four
 * limits before it stores any of them, so a rejected entry changes nothing.
 */
package velnotor;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The plot settings of the ComScope dialog: auto-scaling or the x and y limits of the plot.
 */
class PlotSettingsPanel extends JPanel {

    /**
     * Kept as fields so rescale() can read the limits and clear the check box, and so the getters
     * can hand the controls out.
     */
    private JCheckBox autoScaleCheckBox;
    private JTextField xMinTextField, xMaxTextField, yMinTextField, yMaxTextField;
    private JButton rescaleButton;
    private Plot plot;
    /**
     * Selects which ComScope's entries in UserPreferences every read and write in this panel uses.
     */
    private int indexForFastComScopeUserPrefRetrieval;
    /**
     * Owner of the error dialogs that rescale() shows.
     */
    private JDialog parentDialog;

    public PlotSettingsPanel(Plot plotParam, int indexForFastComScopeUserPrefRetrievalParam, JDialog parentDialogParam) {

        // FlowLayout centres the controls with 5 pixels between them and no vertical gap, in the
        // order they are added below.
        super(new FlowLayout(FlowLayout.CENTER, 5, 0));

        plot = plotParam;

        indexForFastComScopeUserPrefRetrieval = indexForFastComScopeUserPrefRetrievalParam;

        parentDialog = parentDialogParam;

        // Auto-scale check box
        autoScaleCheckBox = new JCheckBox();
        // The stored choice is only read here, and the listener is attached after it, so building
        // the panel writes no preference back.
        autoScaleCheckBox.setSelected(UserPreferences.getComScopeAutoScalePlot(indexForFastComScopeUserPrefRetrieval));
        autoScaleCheckBox.setToolTipText("Scales the plot to the captured data and the plot formats");
        autoScaleCheckBox.setMargin(new Insets(0, 0, 0, 0));
        autoScaleCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The preference is stored first so that the repaint which follows already sees
                // the new state.
                UserPreferences.setComScopeAutoScalePlot(indexForFastComScopeUserPrefRetrieval, autoScaleCheckBox.isSelected());
                plot.repaint();
            }
        });
        super.add(new LabelAndOneMoreComponentPanel("Auto-scale", autoScaleCheckBox));

        // Text fields for the limits of the plot
        xMinTextField = createLimitTextField("x min", "Smallest value on the horizontal axis (samples)",
                UserPreferences.getComScopeXMin(indexForFastComScopeUserPrefRetrieval));
        xMaxTextField = createLimitTextField("x max", "Largest value on the horizontal axis (samples)",
                UserPreferences.getComScopeXMax(indexForFastComScopeUserPrefRetrieval));
        yMinTextField = createLimitTextField("y min", "Smallest value on the vertical axis",
                UserPreferences.getComScopeYMin(indexForFastComScopeUserPrefRetrieval));
        yMaxTextField = createLimitTextField("y max", "Largest value on the vertical axis",
                UserPreferences.getComScopeYMax(indexForFastComScopeUserPrefRetrieval));

        // Rescale button
        rescaleButton = new JButton("Rescale");
        rescaleButton.setMargin(new Insets(1, 3, 1, 3));
        rescaleButton.setToolTipText("Turns auto-scaling off and scales the plot to the limits entered");
        rescaleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rescale();
            }
        });
        super.add(new LabelAndOneMoreComponentPanel(" ", rescaleButton));
    }

    /**
     * Creates a five-column field that shows the stored limit and, as a side effect, adds it with
     * its label to this panel. The order of the calls in the constructor is therefore the order on
     * screen: x min, x max, y min, y max, then the Rescale button.
     */
    private JTextField createLimitTextField(String label, String toolTipText, int value) {
        JTextField textField = new JTextField(String.valueOf(value), 5);
        textField.setToolTipText(toolTipText);
        super.add(new LabelAndOneMoreComponentPanel(label, textField));
        return textField;
    }

    /**
     * Stores the limits entered as the plot limits, turns auto-scaling off and repaints the plot
     */
    private void rescale() {
        int xMin, xMax, yMin, yMax;
        // All four fields are parsed before anything is stored, so one bad entry leaves every
        // stored limit unchanged. trim() lets " 12 " pass, while "", "1.5" or a number outside the
        // int range throws.
        try {
            xMin = Integer.parseInt(xMinTextField.getText().trim());
            xMax = Integer.parseInt(xMaxTextField.getText().trim());
            yMin = Integer.parseInt(yMinTextField.getText().trim());
            yMax = Integer.parseInt(yMaxTextField.getText().trim());
        } catch (NumberFormatException e) {
            MultiPurposeDialog.createMultiPurposeDialog(true, "Invalid Plot Limits", MiscUsefulMethods.putInLineBreaks(
                    "Please enter whole numbers for the limits of the plot.", 40),
                    true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentDialog);
            return;
        }
        // Equal limits are refused as well as reversed ones: x min 10 with x max 10 gives a
        // zero-width axis, and x min 10 with x max 5 is reversed.
        if ((xMin >= xMax) || (yMin >= yMax)) {
            MultiPurposeDialog.createMultiPurposeDialog(true, "Invalid Plot Limits", MiscUsefulMethods.putInLineBreaks(
                    "Each minimum must be smaller than the corresponding maximum.", 40),
                    true, new String[]{"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentDialog);
            return;
        }
        UserPreferences.setComScopeXMin(indexForFastComScopeUserPrefRetrieval, xMin);
        UserPreferences.setComScopeXMax(indexForFastComScopeUserPrefRetrieval, xMax);
        UserPreferences.setComScopeYMin(indexForFastComScopeUserPrefRetrieval, yMin);
        UserPreferences.setComScopeYMax(indexForFastComScopeUserPrefRetrieval, yMax);
        // Rescaling turns auto-scaling off in the stored preference. The check box is cleared on
        // the next line, by hand, because setSelected does not fire its action listener.
        UserPreferences.setComScopeAutoScalePlot(indexForFastComScopeUserPrefRetrieval, false);
        autoScaleCheckBox.setSelected(false);
        // The repaint comes only after all five preferences are stored.
        plot.repaint();
    }

    /**
     * The getters return the live components. This panel adds no listener to the text fields, so
     * text set through them is stored only when Rescale is pressed.
     */
    public JCheckBox getAutoScaleCheckBox() {
        return autoScaleCheckBox;
    }

    public JTextField getxMinTextField() {
        return xMinTextField;
    }

    public JTextField getxMaxTextField() {
        return xMaxTextField;
    }

    public JTextField getyMinTextField() {
        return yMinTextField;
    }

    public JTextField getyMaxTextField() {
        return yMaxTextField;
    }

    public JButton getRescaleButton() {
        return rescaleButton;
    }
}
