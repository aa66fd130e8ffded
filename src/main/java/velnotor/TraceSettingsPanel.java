/*
 * Builds one row of settings controls for a scope trace: trace choice, signal, representation,
 * sampling clock, decimation, visibility, plot style, colour and an export button, each wrapped in
 * a LabelAndOneMoreComponentPanel. The format, visibility, style and colour listeners write
 * straight into UserPreferences under indexForFastComScopeUserPrefRetrieval and traceNumber, then
 * repaint the plot. Signal, sampling clock and decimation have no listeners and are read and
 * written only through the public getters and setters. Those setters accept "" to add and select
 * one blank entry. refreshPanel recolours every label with the chosen trace colour. DecNumberField
 * is a digit-only text field with a length cap.
 */
package velnotor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class TraceSettingsPanel extends JPanel{
  // ',' groups the digits in any locale: getDecimation() strips it again
  private static final DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###", new DecimalFormatSymbols(Locale.US));

  //user selectable items
  JComboBox traceSelectionComboBox;
  /**
   * No listener is attached, so a choice here is only seen when getSelectedSignal is called.
   */
  private JComboBox signalSelectComboBox;
  JComboBox signalFormatComboBox;
  private JComboBox samplingClockComboBox;
  private JComboBox decimationComboBox;
  JCheckBox visibleCheckBox;
  JComboBox plotOptionComboBox;
  ColorChooserComboBox colorChooserComboBox;
  private JButton exportDataButton;

  //label and components
  private LabelAndOneMoreComponentPanel labelAndOneMoreComponentPanel0;
  private LabelAndOneMoreComponentPanel labelAndOneMoreComponentPanel1;
  private LabelAndOneMoreComponentPanel labelAndOneMoreComponentPanel2;
  private LabelAndOneMoreComponentPanel labelAndOneMoreComponentPanel3;
  private LabelAndOneMoreComponentPanel labelAndOneMoreComponentPanel4;
  private LabelAndOneMoreComponentPanel labelAndOneMoreComponentPanel5;
  private LabelAndOneMoreComponentPanel labelAndOneMoreComponentPanel6;
  private LabelAndOneMoreComponentPanel labelAndOneMoreComponentPanel7;
  private LabelAndOneMoreComponentPanel labelAndOneMoreComponentPanel8;

  /**
   * Fixed at construction: every listener stores preferences under this number, whatever trace the
   * trace combo later shows.
   */
  int traceNumber;
  Plot plot;
  JDialog parentDialog;
  int indexForFastComScopeUserPrefRetrieval;
  ComScopeDialog comScopeDialog;

  public TraceSettingsPanel(final int traceNumberParam, Plot plotParam, JDialog parentDialogParam, int indexForFastComScopeUserPrefRetrievalParam, int noOfTraces, final ComScopeDialog comScopeDialogParam){
    traceNumber = traceNumberParam;
    indexForFastComScopeUserPrefRetrieval = indexForFastComScopeUserPrefRetrievalParam;
    plot = plotParam;
    parentDialog = parentDialogParam;
    comScopeDialog = comScopeDialogParam;

    GridBagLayout gridBagLayout = new GridBagLayout();
    super.setLayout(gridBagLayout);

    super.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));

    //Trace selection Combo Box
    traceSelectionComboBox = new JComboBox();
    traceSelectionComboBox.setToolTipText("Selects a trace to be current and displays its settings");
    labelAndOneMoreComponentPanel0 = new LabelAndOneMoreComponentPanel("Trace", traceSelectionComboBox);
    // Items are "1" up to noOfTraces as strings, so the stored default must match one of them to
    // be selected; with no traces the list is empty.
    for(int i = 1; i <= noOfTraces; i++) traceSelectionComboBox.addItem("" + i);
    // The listener is added only after this, so the initial selection is not passed on to
    // comScopeDialog.
    traceSelectionComboBox.setSelectedItem("" + UserPreferences.getComScopeTraceSelectedByDefault(indexForFastComScopeUserPrefRetrieval));
    traceSelectionComboBox.setLightWeightPopupEnabled(false);
    traceSelectionComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // the blank item of setSelectedTrace("") names no trace
        if(!traceSelectionComboBox.getSelectedItem().toString().equals("")) comScopeDialog.setSelectedTrace(Integer.parseInt(traceSelectionComboBox.getSelectedItem().toString()));
      }
    });
    super.add(labelAndOneMoreComponentPanel0);

    //Signal Select Combo Box
    signalSelectComboBox = new JComboBox();
    signalSelectComboBox.setLightWeightPopupEnabled(false);
    signalSelectComboBox.setToolTipText("Selects which signal the current trace will capture");
    signalSelectComboBox.addItem("Disabled");
    // "Disabled" plus "1" to "127" gives 128 entries; getSelectedSignal returns the chosen string
    // unchanged.
    for(int i = 1; i <= 127; i++) signalSelectComboBox.addItem("" + i);
    labelAndOneMoreComponentPanel1 = new LabelAndOneMoreComponentPanel("Signal", signalSelectComboBox);
    super.add(labelAndOneMoreComponentPanel1);

    //Signal Format Combo Box
    String[] choices = {
        "1-bit Unsigned", "1-bit Signed",
        "2-bit Unsigned", "2-bit Signed",
        "4-bit Unsigned", "4-bit Signed",
        "8-bit Unsigned", "8-bit Signed",
        "16-bit Unsigned", "16-bit Signed"
    };
    signalFormatComboBox = new JComboBox(choices);
    // Selected before the listener is registered, so loading the stored format does not write it
    // back or repaint.
    signalFormatComboBox.setSelectedItem(UserPreferences.getComScopePlotFormat(indexForFastComScopeUserPrefRetrieval, traceNumberParam));
    signalFormatComboBox.setLightWeightPopupEnabled(false);
    signalFormatComboBox.setToolTipText("Sets the format of the plot");
    signalFormatComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UserPreferences.setComScopePlotFormat(indexForFastComScopeUserPrefRetrieval, traceNumber, signalFormatComboBox.getSelectedItem().toString());
        plot.repaint();
      }
    });
    labelAndOneMoreComponentPanel2 = new LabelAndOneMoreComponentPanel("Representation", signalFormatComboBox);
    super.add(labelAndOneMoreComponentPanel2);

    //Sampling Clock Select Combo Box
    samplingClockComboBox = new JComboBox(new String[]{"Nominal (see specs)", "Processing Clock, fclk"});
    samplingClockComboBox.setLightWeightPopupEnabled(false);
    samplingClockComboBox.setToolTipText("Selects sampling clock for the current trace");
    labelAndOneMoreComponentPanel3 = new LabelAndOneMoreComponentPanel("Sampling Clock", samplingClockComboBox);
    super.add(labelAndOneMoreComponentPanel3);

    //Decimation Select Combo Box
    decimationComboBox = new JComboBox();
    decimationComboBox.setLightWeightPopupEnabled(false);
    decimationComboBox.setToolTipText("Sets decimation for the current trace");
    decimationComboBox.addItem("1:1 (Off)");
    for(int i = 0; i < 31; i++) {
      // A long shift yields 2, 4, … 2^31 for i from 0 to 30, for example i = 9 gives "1:1,024";
      // with an int shift, i = 30 would overflow to a negative value. With "1:1 (Off)" the list
      // has 32 entries.
      decimationComboBox.addItem("1:" + decimalFormat.format(2L << i));
    }
    labelAndOneMoreComponentPanel4 = new LabelAndOneMoreComponentPanel("Decimation", decimationComboBox);
    super.add(labelAndOneMoreComponentPanel4);

    //Visible Check Box
    visibleCheckBox = new JCheckBox();
    // JCheckBox.setSelected does not fire ActionListeners, so this load does not write back to the
    // preferences.
    visibleCheckBox.setSelected(UserPreferences.getComScopeIsVisible(indexForFastComScopeUserPrefRetrieval, traceNumberParam));
    visibleCheckBox.setToolTipText("Makes the current trace visible or invisible in the plot area");
    visibleCheckBox.setMargin(new Insets(0, 0, 0, 0));
    visibleCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UserPreferences.setComScopeIsVisible(indexForFastComScopeUserPrefRetrieval, traceNumber, visibleCheckBox.isSelected());
        plot.repaint();
      }
    });
    labelAndOneMoreComponentPanel5 = new LabelAndOneMoreComponentPanel("Visible", visibleCheckBox);
    super.add(labelAndOneMoreComponentPanel5);

    //Plot Style Options Combo Box
    plotOptionComboBox = new JComboBox(new String[]{"Small Dots", "Big Dots", "Lines", "Big Dots & Lines"});
    plotOptionComboBox.setLightWeightPopupEnabled(false);
    plotOptionComboBox.setToolTipText("Selects which plot style the current trace will use");
    plotOptionComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UserPreferences.setComScopePlotStyle(indexForFastComScopeUserPrefRetrieval, traceNumber, "" + plotOptionComboBox.getSelectedItem());
        plot.repaint();
      }
    });
    // Unlike the other combos, the listener is already registered here, so selecting the stored
    // style runs it, saving the same value back and repainting the plot.
    plotOptionComboBox.setSelectedItem(UserPreferences.getComScopePlotStyle(indexForFastComScopeUserPrefRetrieval, traceNumberParam));
    labelAndOneMoreComponentPanel6 = new LabelAndOneMoreComponentPanel("Plot style", plotOptionComboBox);
    super.add(labelAndOneMoreComponentPanel6);

    //Color Choose Option
    colorChooserComboBox = new ColorChooserComboBox();
    colorChooserComboBox.setLightWeightPopupEnabled(false);
    colorChooserComboBox.setToolTipText("Sets the color of the current trace");
    colorChooserComboBox.setEnabled(true);
    colorChooserComboBox.setPreferredSize(new Dimension(40, 20));
    // Index 0 is chosen first so that, if the stored colour is not in the list, a valid index
    // remains for refreshPanel; with index -1 the colour array lookup would fail.
    colorChooserComboBox.setSelectedIndex(0);
    colorChooserComboBox.setSelectedItem(UserPreferences.getComScopeColor(indexForFastComScopeUserPrefRetrieval, traceNumberParam));
    colorChooserComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The colour is taken from the chooser's array at the selected index, and refreshPanel
        // then applies it to every label.
        UserPreferences.setComScopeColor(indexForFastComScopeUserPrefRetrieval, traceNumber, colorChooserComboBox.getColorArray()[colorChooserComboBox.getSelectedIndex()]);
        refreshPanel();
      }
    });
    labelAndOneMoreComponentPanel7 = new LabelAndOneMoreComponentPanel("Color", colorChooserComboBox);
    super.add(labelAndOneMoreComponentPanel7);

    //Export data button
    exportDataButton = new JButton("...");
    exportDataButton.setToolTipText("Exports the current trace to a text file");
    exportDataButton.setMargin(new Insets(0, 10, 0, 10));
    exportDataButton.setFont(new Font("arial", Font.BOLD, 12));
    exportDataButton.setFocusPainted(false);
    exportDataButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The default directory is read once per click and reused on every pass of the loop below.
        String defaultDirectory = UserPreferences.getComScopeExportFileDefaultDir(indexForFastComScopeUserPrefRetrieval, traceNumber);
        //repeat the export as long as it reports -4
        while(plot.exportData(parentDialog, defaultDirectory, traceNumber) == - 4){
        }
      }
    });
    labelAndOneMoreComponentPanel8 = new LabelAndOneMoreComponentPanel("Export", exportDataButton);
    super.add(labelAndOneMoreComponentPanel8);

    // Gives the labels the initial colour; it needs the colour chooser and all nine label panels
    // built above.
    refreshPanel();
  }

  /**
   * Removing "" first keeps at most one blank entry in the list. A number is selected directly,
   * and that selection runs the trace combo's listener, which passes it on to
   * comScopeDialog.setSelectedTrace. The blank entry is skipped by that listener. refreshPanel at
   * the end recolours every label, label 0 included, with the colour chooser's current colour.
   */
  public void setSelectedTrace(String newValue){
    traceSelectionComboBox.removeItem("");
    if(newValue.equals("")) traceSelectionComboBox.addItem("");else
      labelAndOneMoreComponentPanel0.setForeground(UserPreferences.getComScopeColor(indexForFastComScopeUserPrefRetrieval, Integer.parseInt(newValue)));
    traceSelectionComboBox.setSelectedItem(newValue);
    refreshPanel();
  }

  /**
   * Same blank-entry rule as setSelectedTrace: "" adds and selects a single blank item, and a
   * value not in the list leaves the selection unchanged.
   */
  public void setSelectedSignal(String newValue){
    signalSelectComboBox.removeItem("");
    if(newValue.equals("")) signalSelectComboBox.addItem("");
    signalSelectComboBox.setSelectedItem(newValue);
  }

  /**
   * Returns "Disabled", a number from "1" to "127", or "" when the blank entry is selected.
   */
  public String getSelectedSignal(){
    return(signalSelectComboBox.getSelectedItem().toString());
  }

  /**
   * Same blank-entry handling as setSelectedSignal, applied to the sampling clock list.
   */
  public void setSamplingClock(String newValue){
    samplingClockComboBox.removeItem("");
    if(newValue.equals("")) samplingClockComboBox.addItem("");
    samplingClockComboBox.setSelectedItem(newValue);
  }

  public String getSamplingClock(){
    return(samplingClockComboBox.getSelectedItem().toString());
  }

  /**
   * Takes the displayed form, for example "1:1,024", not the plain number that getDecimation
   * returns.
   */
  public void setDecimation(String newValue){
    decimationComboBox.removeItem("");
    if(newValue.equals("")) decimationComboBox.addItem("");
    decimationComboBox.setSelectedItem(newValue);
  }

  public String getDecimation(){
    // Commas go first, then the "1:" prefix, so "1:1,024" becomes "1024". "1:1 (Off)" becomes "1
    // (Off)", and the blank entry gives "". Neither pattern has special meaning to the regular
    // expression engine.
    return(decimationComboBox.getSelectedItem().toString().replaceAll(",", "").replaceAll("1:", ""));
  }

  /**
   * The selected colour index must be valid here. The method repaints the plot and the dialog,
   * then hands focus back to the dialog.
   */
  public void refreshPanel(){
    Color currentColor = colorChooserComboBox.getColorArray()[colorChooserComboBox.getSelectedIndex()];
    labelAndOneMoreComponentPanel0.setForeground(currentColor);
    labelAndOneMoreComponentPanel1.setForeground(currentColor);
    labelAndOneMoreComponentPanel2.setForeground(currentColor);
    labelAndOneMoreComponentPanel3.setForeground(currentColor);
    labelAndOneMoreComponentPanel4.setForeground(currentColor);
    labelAndOneMoreComponentPanel5.setForeground(currentColor);
    labelAndOneMoreComponentPanel6.setForeground(currentColor);
    labelAndOneMoreComponentPanel7.setForeground(currentColor);
    labelAndOneMoreComponentPanel8.setForeground(currentColor);
    plot.repaint();
    parentDialog.repaint();
    parentDialog.requestFocus();
  }

  //Pure Decimal Number TextField-----------------------------------------------------------------
  static class DecNumberField extends JTextField {
    /**
     * Used to beep for each character the document rejects.
     */
    private Toolkit toolkit;
    /**
     * Lets the focus listener and the document reach this field.
     */
    DecNumberField thisCopy = this;

    /**
     * The JTextField constructor calls createDefaultModel before this body runs. The document only
     * stores the field reference, and it reads the limit and toolkit at insert time, after
     * construction. The preferred width is 8 pixels per column, so 5 columns give 40 by 22.
     */
    public DecNumberField(final TraceSettingsPanel traceSettingsPanel, int columns) {
      super.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e) {
          thisCopy.selectAll();
        }
      });
      super.setPreferredSize(new Dimension(8 * columns, 22));
      maximumNoOfCharInTextField = columns;
      toolkit = Toolkit.getDefaultToolkit();
    }

    protected Document createDefaultModel() {
      return new WholeNumberDocument(this);
    }

    /**
     * Filters every insertion, whether typed or pasted, before it reaches the text.
     */
    protected static class WholeNumberDocument extends PlainDocument {
      private final DecNumberField decNumberField;

      protected WholeNumberDocument(DecNumberField decNumberField) {
        this.decNumberField = decNumberField;
      }

      /**
       * Each character is kept only if it is a digit and the current text length plus the
       * characters kept so far is below the limit; every other character beeps. For example, with
       * a limit of 3, text "12" and input "a45": 'a' beeps, '4' is kept (2 + 0 < 3), and '5' beeps
       * (2 + 1 is not below 3), so only "4" is inserted.
       */
      public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        char[] source = str.toCharArray();
        char[] result = new char[source.length];
        int j = 0;
        for (int i = 0; i < result.length; i++) {
          if (Character.isDigit(source[i])&decNumberField.thisCopy.getText().length() + j < decNumberField.maximumNoOfCharInTextField)result[j++] = source[i];
          else decNumberField.toolkit.beep();
        }
        super.insertString(offs, new String(result, 0, j), a);
      }
    }
    /**
     * Set from the columns argument, so the character cap equals the column count.
     */
    private int maximumNoOfCharInTextField;
  }
}
