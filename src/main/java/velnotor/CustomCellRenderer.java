/*
 * Renders each setup tree node with the default renderer's text, selection and focus drawing, then
 * swaps in one fixed module image as the icon.
 */
package velnotor;

import java.awt.Component;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each module of the setup tree with the module icon
 */
class CustomCellRenderer extends DefaultTreeCellRenderer {
    private final ImageIcon moduleIcon = new ImageIcon("pic/comblockicon.gif");

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // This is set after the super call, which would otherwise have picked the leaf, open or
        // closed icon.
        setIcon(moduleIcon);
        return this;
    }
}
