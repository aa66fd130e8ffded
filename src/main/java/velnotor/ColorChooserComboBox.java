/*
 * A Swing combo box whose items are Integer indices into a palette array of Color values, so each
 * list entry is drawn as a solid swatch of its palette color rather than as text. Three paths keep
 * the box's own background and foreground painted in the selected color: the action listener each
 * constructor installs, the overridden setSelectedIndex, and the Color overload of
 * setSelectedItem. The second constructor's listener and setSelectedIndex also store that color in
 * colorToModify. setColorArray swaps the palette, rebuilds the model and tries to reselect the
 * previously chosen color. The nested renderer reads the palette through its combo reference on
 * every call, so it draws from whichever array is current.
 */
package velnotor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

class ColorChooserComboBox extends JComboBox
{
    /**
     * Default palette for the first two constructors; the third replaces it before any item is
     * added. Each constructor and setColorArray add Integer(i) for i counting up from 0, so item i
     * names colorArray[i] and this array's order fixes the list order.
     */
    Color[] colorArray = {  new Color(0x000033), new Color(0x003300), new Color(0x330000), new Color(0x000066),
                            new Color(0x003333), new Color(0x006600), new Color(0x330033), new Color(0x333300),
                            new Color(0x660000), new Color(0x000099), new Color(0x003366), new Color(0x006633),
                            new Color(0x009900), new Color(0x330066), new Color(0x333333), new Color(0x336600),
                            new Color(0x660033), new Color(0x663300), new Color(0x990000), new Color(0x0000CC),
                            new Color(0x003399), new Color(0x006666), new Color(0x009933), new Color(0x00CC00),
                            new Color(0x330099), new Color(0x333366), new Color(0x336633), new Color(0x339900),
                            new Color(0x660066), new Color(0x663333), new Color(0x666600), new Color(0x990033),
                            new Color(0x993300), new Color(0xCC0000), new Color(0x0000FF), new Color(0x0033CC),
                            new Color(0x006699), new Color(0x009966), new Color(0x00CC33), new Color(0x00FF00),
                            new Color(0x3300CC), new Color(0x333399), new Color(0x336666), new Color(0x339933),
                            new Color(0x33CC00), new Color(0x660099), new Color(0x663366), new Color(0x666633),
                            new Color(0x669900), new Color(0x990066), new Color(0x993333), new Color(0x996600),
                            new Color(0xCC0033), new Color(0xCC3300), new Color(0xFF0000), new Color(0x0033FF),
                            new Color(0x0066CC), new Color(0x009999), new Color(0x00CC66), new Color(0x00FF33),
                            new Color(0x3300FF), new Color(0x3333CC), new Color(0x336699), new Color(0x339966),
                            new Color(0x33CC33), new Color(0x33FF00), new Color(0x6600CC), new Color(0x663399),
                            new Color(0x666666), new Color(0x669933), new Color(0x66CC00), new Color(0x990099),
                            new Color(0x993366), new Color(0x996633), new Color(0x999900), new Color(0xCC0066),
                            new Color(0xCC3333), new Color(0xCC6600), new Color(0xFF0033), new Color(0xFF3300),
                            new Color(0x0066FF), new Color(0x0099CC), new Color(0x00CC99), new Color(0x00FF66),
                            new Color(0x3333FF), new Color(0x3366CC), new Color(0x339999), new Color(0x33CC66),
                            new Color(0x33FF33), new Color(0x6600FF), new Color(0x6633CC), new Color(0x666699),
                            new Color(0x669966), new Color(0x66CC33), new Color(0x66FF00), new Color(0x9900CC),
                            new Color(0x993399), new Color(0x996666), new Color(0x999933), new Color(0x99CC00),
                            new Color(0xCC0099), new Color(0xCC3366), new Color(0xCC6633), new Color(0xCC9900),
                            new Color(0xFF0066), new Color(0xFF3333), new Color(0xFF6600), new Color(0x0099FF),
                            new Color(0x00CCCC), new Color(0x00FF99), new Color(0x3366FF), new Color(0x3399CC),
                            new Color(0x33CC99), new Color(0x33FF66), new Color(0x6633FF), new Color(0x6666CC),
                            new Color(0x669999), new Color(0x66CC66), new Color(0x66FF33), new Color(0x9900FF),
                            new Color(0x9933CC), new Color(0x996699), new Color(0x999966), new Color(0x99CC33),
                            new Color(0x99FF00), new Color(0xCC00CC), new Color(0xCC3399), new Color(0xCC6666),
                            new Color(0xCC9933), new Color(0xCCCC00), new Color(0xFF0099), new Color(0xFF3366),
                            new Color(0xFF6633), new Color(0xFF9900), new Color(0x00CCFF), new Color(0x00FFCC),
                            new Color(0x3399FF), new Color(0x33CCCC), new Color(0x33FF99), new Color(0x6666FF),
                            new Color(0x6699CC), new Color(0x66CC99), new Color(0x66FF66), new Color(0x9933FF),
                            new Color(0x9966CC), new Color(0x999999), new Color(0x99CC66), new Color(0x99FF33),
                            new Color(0xCC00FF), new Color(0xCC33CC), new Color(0xCC6699), new Color(0xCC9966),
                            new Color(0xCCCC33), new Color(0xCCFF00), new Color(0xFF00CC), new Color(0xFF3399),
                            new Color(0xFF6666), new Color(0xFF9933), new Color(0xFFCC00), new Color(0x00FFFF),
                            new Color(0x33CCFF), new Color(0x33FFCC), new Color(0x6699FF), new Color(0x66CCCC),
                            new Color(0x66FF99), new Color(0x9966FF), new Color(0x9999CC), new Color(0x99CC99),
                            new Color(0x99FF66), new Color(0xCC33FF), new Color(0xCC66CC), new Color(0xCC9999),
                            new Color(0xCCCC66), new Color(0xCCFF33), new Color(0xFF00FF), new Color(0xFF33CC),
                            new Color(0xFF6699), new Color(0xFF9966), new Color(0xFFCC33), new Color(0xFFFF00),
                            new Color(0x33FFFF), new Color(0x66CCFF), new Color(0x66FFCC), new Color(0x9999FF),
                            new Color(0x99CCCC), new Color(0x99FF99), new Color(0xCC66FF), new Color(0xCC99CC),
                            new Color(0xCCCC99), new Color(0xCCFF66), new Color(0xFF33FF), new Color(0xFF66CC),
                            new Color(0xFF9999), new Color(0xFFCC66), new Color(0xFFFF33), new Color(0x66FFFF),
                            new Color(0x99CCFF), new Color(0x99FFCC), new Color(0xCC99FF), new Color(0xCCCCCC),
                            new Color(0xCCFF99), new Color(0xFF66FF), new Color(0xFF99CC), new Color(0xFFCC99),
                            new Color(0xFFFF66), new Color(0x99FFFF), new Color(0xCCCCFF), new Color(0xCCFFCC),
                            new Color(0xFF99FF), new Color(0xFFCCCC), new Color(0xFFFF99)};
    /**
     * Self-reference that the anonymous action listeners use to read the current selected index;
     * it is assigned before any listener is registered.
     */
    JComboBox jComboBox;
    /**
     * Last selected palette color, set by the second constructor's listener and by
     * setSelectedIndex; the other constructors leave it null until setSelectedIndex runs.
     */
    Color colorToModify;

    public ColorChooserComboBox()
    {
        // Adding the first item lets DefaultComboBoxModel select it, so index 0 starts selected;
        // the listener is registered only afterwards, so that first selection does not paint the
        // box.
        for(int i = 0; i < colorArray.length; i++)
        {
            super.addItem(new Integer(i));
        }
        jComboBox = this;
        this.addActionListener(new ActionListener()
                               {
                                   public void actionPerformed (ActionEvent e)
                                   {
                                       // The index is read from the model at event time, so it
                                       // matches whichever palette colorArray holds when the event
                                       // fires.
                                       jComboBox.setBackground(colorArray[jComboBox.getSelectedIndex()]);
                                       jComboBox.setForeground(colorArray[jComboBox.getSelectedIndex()]);
                                   }
                               }
                              );
        this.setRenderer(new ComboBoxRenderer(this));
    }

    public ColorChooserComboBox(Color colorToChange)
    {
        // Kept as passed when the color is absent from the palette, since setSelectedItem then
        // finds no match and changes nothing.
        this.colorToModify = colorToChange;
        for(int i = 0; i < colorArray.length; i++)
        {
            super.addItem(new Integer(i));
        }
        jComboBox = this;
        this.addActionListener(new ActionListener()
                               {
                                   public void actionPerformed (ActionEvent e)
                                   {
                                       jComboBox.setBackground(colorArray[jComboBox.getSelectedIndex()]);
                                       jComboBox.setForeground(colorArray[jComboBox.getSelectedIndex()]);
                                       colorToModify = colorArray[jComboBox.getSelectedIndex()];
                                   }
                               }
                              );
        this.setRenderer(new ComboBoxRenderer(this));
        // The static type Color picks the overload declared below rather than the inherited
        // JComboBox.setSelectedItem(Object).
        setSelectedItem(colorToChange);
    }

    public ColorChooserComboBox(Color[] colorArrayParam)
    {
        // The caller's array becomes the palette itself, replacing the default; an empty array
        // leaves the box with no items and no selection.
        colorArray = colorArrayParam;
        for(int i = 0; i < colorArray.length; i++)
        {
            super.addItem(new Integer(i));
        }
        jComboBox = this;
        this.addActionListener(new ActionListener()
                               {
                                   public void actionPerformed (ActionEvent e)
                                   {
                                       jComboBox.setBackground(colorArray[jComboBox.getSelectedIndex()]);
                                       jComboBox.setForeground(colorArray[jComboBox.getSelectedIndex()]);
                                   }
                               }
                              );
        this.setRenderer(new ComboBoxRenderer(this));
    }

    public void setColorArray(Color[] colorArray)
    {
        if(this != null)
        {
            // Remember the color selected in the current palette so it can be reselected in the new one
            Color originalSelectedColor = this.colorArray[((Integer)super.getSelectedItem()).intValue()];
            // Assigned before the model is rebuilt, because adding the first item to the new model
            // selects it and fires the action listener, which then indexes colorArray.
            this.colorArray = colorArray;
            // A new empty model rather than removeAllItems(), which would report an empty selection to the action listeners
            super.setModel(new DefaultComboBoxModel());
            for(int i = 0; i < colorArray.length; i++)
            {
                super.addItem(new Integer(i));
            }
            // If the old color is absent from the new palette, nothing matches and index 0,
            // selected when the first item was added, stays chosen. For example, a color at old
            // index 2 that sits at new index 5 selects index 5.
            setSelectedItem(originalSelectedColor);
        }
    }

    /**
     * Index must lie in 0 to colorArray.length - 1 because it indexes the palette directly; -1
     * would deselect in super and then throw on the array lookup.
     */
    public void setSelectedIndex(int index)
    {
        if(this != null)
        {
            // Selecting through super fires the action listener, but only the second constructor's
            // listener sets colorToModify, so this method paints the box and sets the field itself
            // for every instance.
            super.setSelectedIndex(index);
            super.setBackground(colorArray[index]);
            super.setForeground(colorArray[index]);
            colorToModify = colorArray[index];
        }
    }

    /**
     * Linear search for the first item whose palette color equals the argument; Color.equals
     * compares the packed ARGB value. A null or absent color leaves the selection unchanged. This
     * overloads rather than overrides the inherited setSelectedItem(Object), so a call with an
     * Object-typed argument reaches the inherited version.
     */
    public void setSelectedItem(Color color)
    {
        if(this != null)
        {
            for(int i = 0; i < super.getItemCount(); i++)
            {
                // The item value is the palette index, so the model position i passed to
                // setSelectedIndex is also the palette position.
                if(colorArray[((Integer)super.getItemAt(i)).intValue()].equals(color))
                {
                    setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * A single panel serves every cell: each call recolors and returns the same instance, which
     * the list paints before asking for the next cell.
     */
    static class ComboBoxRenderer extends JPanel implements ListCellRenderer
    {
        private final ColorChooserComboBox combo;

        ComboBoxRenderer(ColorChooserComboBox combo)
        {
            this.combo = combo;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // Fixed 40 by 20 swatch size, which the list uses for each cell's size.
            super.setPreferredSize(new Dimension(40,20));
            // The palette index comes from the Integer stored in the model, not from the row
            // argument; that argument is -1 when the closed box paints its current selection.
            int selectedIndex = ((Integer) value).intValue();
            // Reading through combo on each call lets cells follow an array installed later by
            // setColorArray.
            setBackground(combo.colorArray[selectedIndex]);
            setForeground(combo.colorArray[selectedIndex]);
            return this;
        }
    }

    /**
     * Returns the field itself, so writing into the returned array changes what the renderer and
     * listeners read.
     */
    public Color[] getColorArray()
    {
        return colorArray;
    }
}
