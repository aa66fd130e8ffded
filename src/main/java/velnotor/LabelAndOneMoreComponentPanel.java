package velnotor;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

//This panel puts a label on top, and below it one component which can for example be a 
//comboBox.
class LabelAndOneMoreComponentPanel extends JPanel {
	private JLabel jLabel;
	private JComponent jComponent;
	
	public LabelAndOneMoreComponentPanel(String textOnTheLabel, JComponent jComponentParam) {
		super();
		
		jComponent = jComponentParam;
		
		super.setLayout(new BorderLayout());

		super.setBorder(BorderFactory.createEmptyBorder());
		
		jLabel = new JLabel(textOnTheLabel, SwingConstants.LEADING);
		super.add(jLabel, BorderLayout.NORTH);

		// WEST keeps the component at its preferred width instead of stretching it across the
		// panel.
		super.add(jComponent, BorderLayout.WEST);

		//Set tool tip for label also
		jLabel.setToolTipText(jComponent.getToolTipText());
		
	}
	public void setForeground(Color newColor) {
		// JPanel's constructor installs colours and can call this before jLabel exists, hence the
		// null check.
		if (jLabel != null) {
			jLabel.setForeground(newColor);
			jComponent.setForeground(newColor);
		}
	}

}
