/*
 * Builds a status bar holding three lowered-bevel labels, two packed side by side at the left and
 * a third filling the remaining width, and lets any code rewrite their text through static
 * setters. The labels live in static fields, so there is one shared status bar, and each
 * createStatusPanel call replaces the labels the setters update. The setters use those fields, so
 * createStatusPanel has to run before any of them.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

class StatusPanel {
    private static JLabel label1 = null;
    private static JLabel label2 = null;
    private static JLabel label3 = null;

    public static JPanel createStatusPanel(Color colorToUse){
        JPanel bottomPanel = new JPanel();
        bottomPanel.setBackground(colorToUse);
        bottomPanel.setBackground(MainFrame.mainFrame.getBackground());
        bottomPanel.setLayout(new BorderLayout());

        JPanel bottomPanel2 = new JPanel();
        bottomPanel2.setBackground(colorToUse);
        // Left alignment with zero gaps packs label1 and label2 against each other, and the WEST
        // slot keeps them at their preferred widths.
        bottomPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        bottomPanel.add(bottomPanel2, BorderLayout.WEST);
        JPanel bottomPanel3 = new JPanel();
        bottomPanel3.setBackground(colorToUse);
        // label3 sits in the CENTER of a BorderLayout inside the outer CENTER, so it stretches
        // over whatever width the first two labels leave.
        bottomPanel3.setLayout(new BorderLayout());
        bottomPanel.add(bottomPanel3, BorderLayout.CENTER);

        // Seventeen spaces give each label a visible preferred width before any status text is
        // set.
        label1 = new JLabel("                 ");
        label1.setFont(new Font("Arial", Font.PLAIN, 11));
        label1.setForeground(Color.black);
        label1.setBorder(BorderFactory.createLoweredBevelBorder());
        label1.setBackground(colorToUse);
        bottomPanel2.add(label1);

        label2 = new JLabel("                 ");
        label2.setFont(new Font("Arial", Font.PLAIN, 11));
        label2.setForeground(Color.black);
        label2.setBorder(BorderFactory.createLoweredBevelBorder());
        label2.setBackground(colorToUse);
        bottomPanel2.add(label2);

        label3 = new JLabel("                 ");
        label3.setFont(new Font("Arial", Font.PLAIN, 11));
        label3.setForeground(Color.black);
        label3.setBorder(BorderFactory.createLoweredBevelBorder());
        label3.setBackground(colorToUse);
        bottomPanel3.add(label3, BorderLayout.CENTER);

        return(bottomPanel);
    }

    public static void setTextLabel1(String newValue){
        // Four spaces on each side keep the text clear of the bevel border, for example "Ready"
        // shows as "    Ready    ".
        label1.setText("    "+newValue+"    ");
    }
    public static void setTextLabel2(String newValue){
        label2.setText("    "+newValue+"    ");
    }
    public static void setTextLabel3(String newValue){
        label3.setText("    "+newValue+"    ");
    }
}
