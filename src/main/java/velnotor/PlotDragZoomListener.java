package velnotor;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Zooms the plot to the range dragged with the mouse: the points where the button
 * is pressed and released become the new x and y limits, and auto-scaling is turned off.
 */
class PlotDragZoomListener extends MouseAdapter {
    private final Plot owner;
    /**
     * Null until the first press on the plot.
     */
    private Point pressedPoint;

    PlotDragZoomListener(Plot owner) {
        this.owner = owner;
    }

    public void mousePressed(MouseEvent e) {
        pressedPoint = e.getPoint();
    }

    public void mouseReleased(MouseEvent e) {
        Point releasedPoint = e.getPoint();
        // A click without dragging, or a drag along a line, gives no range to zoom to
        if ((pressedPoint == null) || (pressedPoint.x == releasedPoint.x) || (pressedPoint.y == releasedPoint.y)) {
            return;
        }

        // Convert the pixel positions into plot units with the scale of the last repaint
        double x1 = (pressedPoint.x - owner.xCenter) / owner.horizontalUnitInPixels;
        double x2 = (releasedPoint.x - owner.xCenter) / owner.horizontalUnitInPixels;
        // Pixel y grows downward, so plot y is measured up from yCenter.
        double y1 = (owner.yCenter - pressedPoint.y) / owner.verticalUnitInPixels;
        double y2 = (owner.yCenter - releasedPoint.y) / owner.verticalUnitInPixels;
        // Floor and ceil widen the range to whole numbers, so the dragged area stays inside. For
        // example, 100.5 to 300.5 gives 100 and 301.
        int xMin = (int) Math.floor(Math.min(x1, x2));
        int xMax = (int) Math.ceil(Math.max(x1, x2));
        int yMin = (int) Math.floor(Math.min(y1, y2));
        int yMax = (int) Math.ceil(Math.max(y1, y2));

        // Auto-scaling is turned off so the stored limits are the ones used.
        UserPreferences.setComScopeAutoScalePlot(owner.indexForFastComScopeUserPrefRetrieval, false);
        UserPreferences.setComScopeXMin(owner.indexForFastComScopeUserPrefRetrieval, xMin);
        UserPreferences.setComScopeXMax(owner.indexForFastComScopeUserPrefRetrieval, xMax);
        UserPreferences.setComScopeYMin(owner.indexForFastComScopeUserPrefRetrieval, yMin);
        UserPreferences.setComScopeYMax(owner.indexForFastComScopeUserPrefRetrieval, yMax);

        // Updates the panel's controls to match the preferences just written.
        owner.autoScaleCheckBox.setSelected(false);
        owner.xMinTextField.setText(String.valueOf(xMin));
        owner.xMaxTextField.setText(String.valueOf(xMax));
        owner.yMinTextField.setText(String.valueOf(yMin));
        owner.yMaxTextField.setText(String.valueOf(yMax));

        // Repaints with the limits stored above.
        owner.superCopy.repaint();
    }
}
