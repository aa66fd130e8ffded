/*
 * Builds a modal preferences dialog on the first call, with a single checkbox for automatic
 * firmware update checks, and reuses it on every later call. The dialog, checkbox and Ok button
 * live in static fields, so later calls skip construction. Each call reloads the checkbox from
 * UserPreferences and shows the dialog. Ok writes the checkbox state back to UserPreferences and
 * hides the dialog; Cancel only hides it.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class PreferencesDialog {

	/*
	 * Class variables
	 */
	private static JDialog jDialog;
	private static JCheckBox jCheckBox;
	private static JButton okButton;
	
	private static final Font fontToUse = new Font("Dialog", Font.PLAIN, 12);
	private static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

	public static void createAndShowDialog()
	{
		// Construction runs only while jDialog is null; closing merely hides the dialog, so the
		// same instance is shown again on later calls.
		if (jDialog == null) {
			jDialog = new JDialog(MainFrame.mainFrame, "Preferences", true);
			jDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			jDialog.getContentPane().setLayout(new BorderLayout());
			// Center Panel
			JPanel centerPanel = new JPanel();
			GridBagLayout gridbagCenterPanel = new GridBagLayout();
			centerPanel.setLayout(gridbagCenterPanel);
			centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 0, 15));
			jDialog.getContentPane().add(centerPanel, BorderLayout.CENTER);
			GridBagConstraints cCenterPanel = new GridBagConstraints();
			cCenterPanel.gridx = 0;
			cCenterPanel.gridy = 0;
			cCenterPanel.gridwidth = 1;
			cCenterPanel.gridheight = 1;
			cCenterPanel.insets = new Insets(1, 5, 1, 1);
			cCenterPanel.anchor = GridBagConstraints.WEST;
			cCenterPanel.fill = GridBagConstraints.HORIZONTAL;

			JTextArea messageArea = new JTextArea();
			messageArea.setSelectedTextColor(Color.black);
			// The selection color matches the background and selected text stays black, so
			// selecting text in this read-only label shows no visible highlight.
			messageArea.setSelectionColor(SystemColor.control);
			messageArea.setEditable(false);
			messageArea.setFont(fontToUse);
			messageArea.setBackground(SystemColor.control);
			messageArea.setText(MiscUsefulMethods.putInLineBreaks("Automatically check for firmware updates.", 27));
			cCenterPanel.gridx = 0;
			cCenterPanel.gridy = 0;
			// The label spans columns 0 to 4 and two rows; the checkbox at gridx 7 sits directly
			// to its right because empty grid columns take no width.
			cCenterPanel.gridwidth = 5;
			cCenterPanel.gridheight = 2;
			gridbagCenterPanel.setConstraints(messageArea, cCenterPanel);
			centerPanel.add(messageArea);
			
	        jCheckBox = new JCheckBox();
			cCenterPanel.gridx = 7;
			cCenterPanel.gridy = 0;
			cCenterPanel.gridwidth = 1;
			cCenterPanel.gridheight = 1;
			gridbagCenterPanel.setConstraints(jCheckBox, cCenterPanel);
			centerPanel.add(jCheckBox);
			
			// South Panel
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

			// Ok Button
			okButton = new JButton("Ok");
			okButton.setPreferredSize(new Dimension(73, 28));
			okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{	
					// Both branches pass on the boolean that isSelected returns, so the stored
					// preference always matches the checkbox.
					if (jCheckBox.isSelected() == true)
						UserPreferences.setLiveFirmwareUpdateIsEnabled(true);
					else
						UserPreferences.setLiveFirmwareUpdateIsEnabled(false);
					jDialog.hide();
				}
			});
			buttonPanel.add(okButton);
			
			// Cancel Button
			JButton cancelButton = new JButton("Cancel");
			cancelButton.setPreferredSize(new Dimension(73, 28));
			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{	
					// Cancel leaves the stored preference untouched; the reload before the next
					// show discards any unsaved change to the checkbox.
					jDialog.hide();
				}
			});
			buttonPanel.add(cancelButton);
			
			jDialog.pack();
			jDialog.setResizable(false);
			// Center the dialog on the screen
			int x = (int)((SCREEN_SIZE.getWidth() - jDialog.getWidth()) / 2);
			int y = (int)((SCREEN_SIZE.getHeight() - jDialog.getHeight()) / 2);
			jDialog.setLocation(x, y);
		}
		// This runs on every call, not only the first, so the checkbox always starts from the
		// stored value.
		jCheckBox.setSelected(UserPreferences.getLiveFirmwareUpdateIsEnabled());
		okButton.requestFocus();
		// Because the dialog is modal, show blocks until Ok, Cancel or the close button hides it.
		jDialog.show();
	}
	
} // End of PreferencesDialog
