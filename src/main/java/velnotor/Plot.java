package velnotor;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/*
 * This class exists to enable FastComScope to plot a variable number of traces.
 * An instance of this Canvas is created for each plot that appears on the screen.
 * */

class Plot extends Canvas {
	/**
	 * The four axis limits are replaced on every paint, either by auto-scaling or by the values in
	 * UserPreferences, so the constructor values only hold until the first paint.
	 */
	private double xmin;
	private double ymin;
	private double xmax;
	private double ymax;
	public int noOfDecimalsOnHorizontalAxisTicks = 0;
	public int noOfDecimalsOnVerticalAxisTicks = 0;
	/**
	 * One hex string per trace, where index 0 holds trace 1. An empty string means the trace has
	 * no data. A null array means nothing has been captured or the plot was cleared.
	 */
	private String[] dataToPlotString;// contains the contents of dataToPlotString, for example "e6870ec2", which will be converted to
	// double array and plotted
	private double[] offsetDueToTrigger; // trigger event
	private int[] triggerPositionPercentage; //trigger event
	private int noOfTraces;
	/**
	 * Every call to setTriggerPositionPercentage overwrites this value, so the value from the last
	 * call is used for all traces when paint recomputes the offsets.
	 */
	private int noOfDecimalsPrecision; // if this value is set to 1, then the offset due to trigger event will be given in units like 265.1 or -1212.3
	private boolean showZeroAxises = true; // if this value is set to true, then the Y axis and X axis will be set in gray color
	/**
	 * This space is kept empty inside the frame on each side, both horizontally and vertically, so
	 * points at the axis limits do not touch the frame.
	 */
	private final int noOfPixelsInBeginningAndEnd = 10; // this value indicates how many pixels there is between the plotting area and the
	// yVertical -axis.
	private FileChooser fileChooser;
	/**
	 * Exported files use the platform line separator between values.
	 */
	private static final String newLine = System.getProperty("line.separator");
	int indexForFastComScopeUserPrefRetrieval;
	
	Canvas superCopy;

	// Pixels per unit and the position of the origin, as calculated during the last repaint of the plot.
	double horizontalUnitInPixels; // if this value is 5.5, then we know that 1 unit on the horizontal axis appears as 5.5 pixels on the
	// screen
	double verticalUnitInPixels;
	double xCenter, yCenter;

	// Details regarding the Plot settings component
	JCheckBox autoScaleCheckBox;
	JTextField xMinTextField;
	JTextField xMaxTextField;
	JTextField yMinTextField;
	JTextField yMaxTextField;
	JButton rescaleButton;

	/**
	 * Trace numbers passed to this class run from 1 to noOfTraces. The trigger arrays are indexed
	 * from 0, so trace n is stored at index n - 1.
	 */
	Plot(int noOfTraces, int indexForFastComScopeUserPrefRetrievalParam, double xminParam, double yminParam, double xmaxParam,
			double ymaxParam) {
		this.noOfTraces = noOfTraces;
		indexForFastComScopeUserPrefRetrieval = indexForFastComScopeUserPrefRetrievalParam;
		xmin = xminParam;
		ymin = yminParam;
		xmax = xmaxParam;
		ymax = ymaxParam;

		// Create the arrays that will hold the trigger information
		offsetDueToTrigger = new double[noOfTraces];
		triggerPositionPercentage = new int[noOfTraces];
		for (int i = 0; i < offsetDueToTrigger.length; i++) {
			offsetDueToTrigger[i] = 0;
			triggerPositionPercentage[i] = 0;
		}

		// Set the background color to white
		super.setBackground(Color.white);

		// Listen for mouse events on this Component
		superCopy = this;
		// The listener receives this plot, so the scale and origin fields that paint stores are
		// available to it after each repaint.
		super.addMouseListener(new PlotDragZoomListener(this));
	}

	/**
	 * This method allows calls to autoScaleCheckBox, xMinTextField, xMaxTextField etc from classes outside of Plot if a new Plot object is instantiated.
	 */
	public void setPlotSettingsComponent(JCheckBox autoScaleCheckBox, JTextField xMinTextField, JTextField xMaxTextField, JTextField yMinTextField,
			JTextField yMaxTextField, JButton rescaleButton) {
		this.autoScaleCheckBox = autoScaleCheckBox;
		this.xMinTextField = xMinTextField;
		this.xMaxTextField = xMaxTextField;
		this.yMinTextField = yMinTextField;
		this.yMaxTextField = yMaxTextField;
		this.rescaleButton = rescaleButton;
	}

	/*
	 * Stores the data which is to be plotted. The plot is not repainted by this method.
	 */
	public void setDataToPlotString(String[] dataToPlotString) {
		this.dataToPlotString = dataToPlotString;
	}

	/**
	 * A trace is drawn only if it has data and UserPreferences marks it visible.
	 */
	private boolean traceShouldBeOnThePlot(int traceNumber) {
		// Check if the dataToPlotString contains data. If it does not then traceShouldBeOnThePlot is false
		if (traceHasData(traceNumber) == false) {
			return (false);
		}

		// The trace must also be set to visible
		if (UserPreferences.getComScopeIsVisible(indexForFastComScopeUserPrefRetrieval, traceNumber) == false) {
			return (false);
		}

		// The trace has data and is visible
		return (true);
	}

	/**
	 * traceNumber is 1-based. A number past the end of the array counts as "no data" rather than
	 * throwing, which is why callers can test traces 1 to 4 whatever the number of captured
	 * strings.
	 */
	private boolean traceHasData(int traceNumber) {
		// Check if the dataToPlotString contains data for this trace
		if (dataToPlotString == null) {
			return (false);
		}
		if (traceNumber > dataToPlotString.length) {
			return (false);
		}
		// An empty string marks a trace that was not enabled during the capture. A null entry in
		// the array is not handled here.
		if (dataToPlotString[traceNumber - 1].equalsIgnoreCase("") == true) {
			return (false);
		}
		return (true);
	}

	/**
	 * Reapplies the stored percentages so each offset follows the current data length and plot
	 * format. paint calls this first because auto-scaling reads offsetDueToTrigger.
	 */
	private void setAllTriggerPositionPercentages() {
		for (int i = 0; i < triggerPositionPercentage.length; i++) {
			setTriggerPositionPercentage(i + 1, triggerPositionPercentage[i], noOfDecimalsPrecision);
		}
	}

	/*
	 * Stores the trigger position of a trace and calculates the resulting horizontal offset in samples. */
	public void setTriggerPositionPercentage(int traceNumber, int triggerPositionInPercentage, int noOfDecimalsPrecision) {
		// The percentage is stored before the offset is worked out, so a later
		// setAllTriggerPositionPercentages call can recompute the offset from it.
		triggerPositionPercentage[traceNumber - 1] = triggerPositionInPercentage;
		this.noOfDecimalsPrecision = noOfDecimalsPrecision;

		/*
		 * We know what percentage of the total number of possible data samples we want to move. However we still need to know how
		 * many actual samples that it corresponds to. To begin with, let's calculate the total number of possible data samples. */
		double triggerInSamples = 0;
		// Each branch converts the percentage into samples. Samples per hex character are 4 for
		// 1-bit, 2 for 2-bit, 1 for 4-bit, 1/2 for 8-bit and 10-bit (x4), and 1/4 for 16-bit. An
		// unknown format leaves the offset at 0.
		String plotFormat = UserPreferences.getComScopePlotFormat(indexForFastComScopeUserPrefRetrieval, traceNumber);
		if (plotFormat.equalsIgnoreCase("1-bit Unsigned") || plotFormat.equalsIgnoreCase("1-bit Signed")) {
			if (traceHasData(traceNumber) == true) {
				// The product 4 * length * percentage is an int, and only the division by 100.0 is
				// done in double. For 1024 characters at 50%: 4 * 1024 * 50 = 204800, and 204800 /
				// 100.0 = 2048.0.
				triggerInSamples = 4 * dataToPlotString[traceNumber - 1].length() * triggerPositionInPercentage / 100.0;
			} else {
				// Without data, the offset assumes 1024 hex characters. That gives 4096, 2048,
				// 1024, 512 and 256 samples for the five widths, which are the same defaults
				// figureOutGoodMaxXValue uses.
				triggerInSamples = 4 * 1024 * triggerPositionInPercentage / 100.0;
			}
		} else if (plotFormat.equalsIgnoreCase("2-bit Unsigned") || plotFormat.equalsIgnoreCase("2-bit Signed")) {
			if (traceHasData(traceNumber) == true) {
				triggerInSamples = 2 * dataToPlotString[traceNumber - 1].length() * triggerPositionInPercentage / 100.0;
			} else {
				triggerInSamples = 2 * 1024 * triggerPositionInPercentage / 100.0;
			}
		} else if (plotFormat.equalsIgnoreCase("4-bit Unsigned") || plotFormat.equalsIgnoreCase("4-bit Signed")) {
			if (traceHasData(traceNumber) == true) {
				triggerInSamples = dataToPlotString[traceNumber - 1].length() * triggerPositionInPercentage / 100.0;
			} else {
				triggerInSamples = 1024 * triggerPositionInPercentage / 100.0;
			}
		} else if (plotFormat.equalsIgnoreCase("8-bit Unsigned") || plotFormat.equalsIgnoreCase("8-bit Signed")
				|| plotFormat.equalsIgnoreCase("10-bit (x4) Unsigned") || plotFormat.equalsIgnoreCase("10-bit (x4) Signed")) {
			// 10-bit (x4) values use two hex characters per sample, the same way as 8-bit values.
			if (traceHasData(traceNumber) == true) {
				// length / 2 is integer division, so an odd length loses its last character before
				// the percentage is applied. For 301 characters at 25%: 150 * 25 / 100.0 = 37.5.
				triggerInSamples = dataToPlotString[traceNumber - 1].length() / 2 * triggerPositionInPercentage / 100.0;
			} else {
				triggerInSamples = 512 * triggerPositionInPercentage / 100.0;
			}
		} else if (plotFormat.equalsIgnoreCase("16-bit Unsigned") || plotFormat.equalsIgnoreCase("16-bit Signed")) {
			if (traceHasData(traceNumber) == true) {
				triggerInSamples = (dataToPlotString[traceNumber - 1].length() / 4) * triggerPositionInPercentage / 100.0;
			} else {
				triggerInSamples = 256 * triggerPositionInPercentage / 100.0;
			}
		}

		/*
		 * Round triggerInSamples to the requested number of decimals, with the '.' that parseDouble reads in any locale.
		 * */
		String pattern = "0";
		// A precision of 0 gives the pattern "0", and a precision of 2 gives "0.00". DecimalFormat
		// rounds half-even by default, so with precision 0 the value 37.5 becomes 38 and 36.5
		// becomes 36.
		if (noOfDecimalsPrecision > 0) {
			pattern += ".";
		}
		for (int i = 0; i < noOfDecimalsPrecision; i++) {
			pattern += "0";
		}
		// Locale.US fixes the decimal separator as '.'. A locale that writes ',' would make
		// Double.parseDouble below throw NumberFormatException.
		DecimalFormat decimalFormat = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));

		// Store the rounded value as the offset of this trace
		offsetDueToTrigger[traceNumber - 1] = Double.parseDouble(decimalFormat.format(triggerInSamples));

	}

	/**
	 * With the data set to null, the next paint draws only the frame, axes and ticks, and
	 * auto-scaling falls back to per-format defaults.
	 */
	public void clear() {
		dataToPlotString = null;
		repaint();
	}

	/**
	 * The order of steps matters here. First the offsets are updated, then the axis limits, then
	 * the pixel scale and origin, then the traces. After that the margins are cleared so points
	 * outside the limits are wiped, and only then are the frame and tick labels drawn on top.
	 */
	public void paint(Graphics graphics) {
		/*
		 * Perform all of the necessary calculations and then repaint the entire plot
		 * (i.e.including tick marks, axises etc).
		 */
		setAllTriggerPositionPercentages(); // This will update the offsetDueToTrigger array

		// If the user enabled auto-scaling, we will attempt to find nice values for xmin, xmax etc
		if (UserPreferences.getComScopeAutoScalePlot(indexForFastComScopeUserPrefRetrieval) == true) {
			// Auto-scaling writes xmin, xmax, ymin and ymax directly, and these are not written
			// back to UserPreferences.
			figureOutGoodAxisValues();
		} else {

			// In manual mode the limits come from UserPreferences on every paint, so values set
			// elsewhere on this object do not last.
			xmin = UserPreferences.getComScopeXMin(indexForFastComScopeUserPrefRetrieval);
			xmax = UserPreferences.getComScopeXMax(indexForFastComScopeUserPrefRetrieval);
			ymin = UserPreferences.getComScopeYMin(indexForFastComScopeUserPrefRetrieval);
			ymax = UserPreferences.getComScopeYMax(indexForFastComScopeUserPrefRetrieval);
		}

		Dimension canvasDimension = super.getSize();

		/* Create the decimal format which will be used when displaying the values on the vertical axis.
		 * It is also used to work out how much space the labels on the vertical axis need. */
		String pattern = "0";
		if (noOfDecimalsOnVerticalAxisTicks > 0) {
			pattern += ".";
		}
		for (int i = 0; i < noOfDecimalsOnVerticalAxisTicks; i++) {
			pattern += "0";
		}
		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		DecimalFormat verticalAxisDecimalFormat = decimalFormat; // decimalFormat is made over for the horizontal axis below

		// These values indicates how many pixels the horizontal and vertical axises will be from the plot boundary.
		int horizontalAxisToEdgeDistancePixels = 16;
		int verticalAxisToEdgeDistancePixels = 0;
		// The left and right margins allow 7 pixels per character of the wider of the ymax and
		// ymin labels, plus 1. With ymax = 255 and ymin = -128, "-128" has 4 characters, so the
		// margin is 1 + 28 = 29 pixels.
		if (decimalFormat.format(ymax).length() > decimalFormat.format(ymin).length()) {
			verticalAxisToEdgeDistancePixels = (1 + 7 * decimalFormat.format(ymax).length());
		} else {
			verticalAxisToEdgeDistancePixels = (1 + 7 * decimalFormat.format(ymin).length());
		}
		// Pixels per unit inside the frame and the inner margins. For a width of 600, a margin of
		// 22 and a range of 0 to 512: (600 - 2 * (22 + 10)) / 512 = 536 / 512 ≈ 1.047. An empty
		// range divides by zero in double and gives Infinity rather than an exception.
		horizontalUnitInPixels = (canvasDimension.getWidth() - 2 * (verticalAxisToEdgeDistancePixels + noOfPixelsInBeginningAndEnd))
				/ (xmax - xmin);
		verticalUnitInPixels = (canvasDimension.getHeight() - 2 * (horizontalAxisToEdgeDistancePixels + noOfPixelsInBeginningAndEnd))
				/ (ymax - ymin);

		/* Create the decimal format which will be used when displaying the values on the horizontal axis. */
		pattern = "0";
		if (noOfDecimalsOnHorizontalAxisTicks > 0) {
			pattern += ".";
		}
		for (int i = 0; i < noOfDecimalsOnHorizontalAxisTicks; i++) {
			pattern += "0";
		}
		decimalFormat = new DecimalFormat(pattern);

		// Pixel position of the origin
		xCenter = verticalAxisToEdgeDistancePixels + noOfPixelsInBeginningAndEnd - xmin * horizontalUnitInPixels;
		// This is the pixel position of the value 0. Screen y grows downward, so ymax maps to the
		// top edge of the plotting area, 16 + 10 pixels down. xCenter likewise puts xmin at the
		// left edge of the plotting area.
		yCenter = horizontalAxisToEdgeDistancePixels + noOfPixelsInBeginningAndEnd + ymax * verticalUnitInPixels;

		/*
		 * Draw the zero axes in gray */
		if (showZeroAxises == true) {
			// The zero axes are drawn before the traces so that traces paint over them.
			graphics.setColor(Color.gray);
			graphics.drawLine(verticalAxisToEdgeDistancePixels, Math.round((float) yCenter),
					canvasDimension.width - verticalAxisToEdgeDistancePixels, Math.round((float) yCenter));
			graphics.drawLine(Math.round((float) xCenter), horizontalAxisToEdgeDistancePixels, Math.round((float) xCenter),
					canvasDimension.height - horizontalAxisToEdgeDistancePixels);
		}

		// Holds the data of the trace currently being drawn, converted from hex into doubles.
		double[] dataToPlotInDouble = null;
		int xPreviousInt = 0; // This value will hold the x value for the previous plotted point
		int yPreviousInt = 0; // same as the one above but for the y value instead

		/*
		 * Draw every trace that has data and is set to visible, using its color, plot format and plot style.
		 */
		if (dataToPlotString != null) {
			// The loop runs over the captured strings, not over noOfTraces. Index 0 is trace 1 in
			// UserPreferences.
			for (int traceNumberToBeDrawn = 0; traceNumberToBeDrawn < dataToPlotString.length; traceNumberToBeDrawn++) {
				graphics.setColor(UserPreferences.getComScopeColor(indexForFastComScopeUserPrefRetrieval, traceNumberToBeDrawn +  1));
				if (traceShouldBeOnThePlot(traceNumberToBeDrawn + 1) == true) { // trace numbers start at 1
					/*
					 * Since this trace should be drawn, get the plot format and draw the trace accordingly */
					String plotFormat = UserPreferences.getComScopePlotFormat(indexForFastComScopeUserPrefRetrieval, traceNumberToBeDrawn + 1);

					// Convert the hex String into doubles
					dataToPlotInDouble = convertHexNumberToAppropriateFormat(dataToPlotString[traceNumberToBeDrawn], plotFormat);

					for (int i = 0; i < dataToPlotInDouble.length; i++) {
						// The trigger offset moves each trace left, so the sample at the trigger
						// position lands on x = 0. For example, with an offset of 37.5, sample 40
						// is drawn at x = 2.5.
						double xDouble = (xCenter + horizontalUnitInPixels * (i - offsetDueToTrigger[traceNumberToBeDrawn]));
						int xInt = (int) Math.round(xDouble);
						// Only values above 32767 are clamped. Negative coordinates are passed to
						// Graphics as they are.
						if (xInt > 32767) { // clamp to 32767
							xInt = 32767;
						}
						// The value is subtracted because screen y grows downward.
						double yDouble = (yCenter - verticalUnitInPixels * dataToPlotInDouble[i]); // Plot along negative y axis
						int yInt = (int) Math.round(yDouble);
						if (yInt > 32767) { // clamp to 32767
							yInt = 32767;
						}

						// Plot a very small dot
						if (UserPreferences.getComScopePlotStyle(indexForFastComScopeUserPrefRetrieval, traceNumberToBeDrawn + 1).equalsIgnoreCase("Small Dots")) {
							// Style names are compared without regard to case. "Small Dots", "Big
							// Dots", "Lines" and "Big Dots & Lines" are the four styles handled
							// here.
							graphics.drawOval(xInt, yInt, 1, 1);
						} else {
							// Plot a big dot
							if (UserPreferences.getComScopePlotStyle(indexForFastComScopeUserPrefRetrieval, traceNumberToBeDrawn + 1).equalsIgnoreCase("Big Dots")
									| UserPreferences.getComScopePlotStyle(indexForFastComScopeUserPrefRetrieval, traceNumberToBeDrawn + 1).equalsIgnoreCase("Big Dots & Lines")) {
								// This is a 4 by 4 pixel dot centred on the sample.
								graphics.fillOval(xInt - 2, yInt - 2, 4, 4);
							}
							// Connect this point with the previous one
							if (UserPreferences.getComScopePlotStyle(indexForFastComScopeUserPrefRetrieval, traceNumberToBeDrawn + 1).equalsIgnoreCase("Lines")
									| UserPreferences.getComScopePlotStyle(indexForFastComScopeUserPrefRetrieval, traceNumberToBeDrawn + 1).equalsIgnoreCase("Big Dots & Lines")) {
								// No line is drawn for the first sample, so a trace never connects
								// to the last point of the trace before it.
								if (i != 0) {
									graphics.drawLine(xPreviousInt, yPreviousInt, xInt, yInt);
								}
								// The previous point is updated only in the line styles, which are
								// the only ones that read it.
								xPreviousInt = xInt;
								yPreviousInt = yInt;
							}
						}
					}
				}
			}
		}

		// Clear the margins around the plot area
		graphics.setColor(Color.white);
		// Traces are not clipped to the frame, so anything drawn outside the limits is erased
		// here. The frame and labels must be drawn after this step or they would be wiped too.
		graphics.clearRect(0, 0, canvasDimension.width, horizontalAxisToEdgeDistancePixels); // Upper part
		graphics.clearRect(canvasDimension.width - verticalAxisToEdgeDistancePixels, horizontalAxisToEdgeDistancePixels, verticalAxisToEdgeDistancePixels,
				canvasDimension.height - 2 * horizontalAxisToEdgeDistancePixels); // Right part
		graphics.clearRect(0, canvasDimension.height - horizontalAxisToEdgeDistancePixels, canvasDimension.width, horizontalAxisToEdgeDistancePixels); // Lower
																																			// part
		graphics.clearRect(0, horizontalAxisToEdgeDistancePixels, verticalAxisToEdgeDistancePixels, canvasDimension.height - 2
				* horizontalAxisToEdgeDistancePixels); // Left part

		// Draw the frame around the plot area
		graphics.setColor(Color.black);
		graphics.draw3DRect(verticalAxisToEdgeDistancePixels, horizontalAxisToEdgeDistancePixels, canvasDimension.width - 2
				* verticalAxisToEdgeDistancePixels, canvasDimension.height - 2 * horizontalAxisToEdgeDistancePixels, true);

		/* The following section will determine which increment is best suited for tick marks of the horizontal and vertical
		 * axis, so that the numbers do not get too close together.
		 * The smallest increment from the list below that covers the whole range with the number of tick marks that fit is used. */
		int[] validMarkIncrementValues = { 1, 2, 4, 5, 8, 10, 15, 20, 25, 30, 40, 50, 60, 70, 80, 90, 100, 200, 250, 300, 400, 500, 1000, 2000, 4000, 5000,
				10000, 20000, 40000, 50000 };
		// An increment of 0 means no entry in validMarkIncrementValues fitted. The division by
		// zero that follows is then caught and one tick is drawn.
		int horizontalTickIncrement = 0; // Holds the suggested tick mark increment for the horizontal axis
		int noOfHorizontalTickMarks = 0;
		int verticalTickIncrement = 0; // Holds the suggested tick mark increment for the vertical axis
		int noOfVerticalTickMarks = 0;
		double xDiff = xmax - xmin; // Holds the difference between xmax and xmin
		double yDiff = ymax - ymin; // Holds the difference between ymax and ymin

		// Number of characters of the widest label on the horizontal axis
		int noOfCharactersPerNumberMax = 0;
		// The horizontal labels are sized from the wider of xmin and xmax. The "0" pattern gives
		// at least one character, so the divisor below is never zero.
		noOfCharactersPerNumberMax = decimalFormat.format(xmax).length();
		if (decimalFormat.format(xmin).length() > noOfCharactersPerNumberMax) {
			noOfCharactersPerNumberMax = decimalFormat.format(xmin).length();
		}

		// Calculate how many tick marks we can have
		int xMaxNumberOfTickMarks = 0;
		// Each horizontal label is allowed 8 pixels per character. For a width of 600, a margin of
		// 22 and 3-character labels: 536 / 24 = 22 ticks. The cast applies before the division, so
		// this is integer division.
		xMaxNumberOfTickMarks = (int) (canvasDimension.getWidth() - 2 * (verticalAxisToEdgeDistancePixels + noOfPixelsInBeginningAndEnd))
				/ (noOfCharactersPerNumberMax * 8);
		int yMaxNumberOfTickMarks = 0;
		// The vertical axis allows one tick per 10 pixels. For a height of 400: (400 - 2 * 26) /
		// 10 = 34 ticks.
		yMaxNumberOfTickMarks = (int) (canvasDimension.getHeight() - 2 * (horizontalAxisToEdgeDistancePixels + noOfPixelsInBeginningAndEnd)) / 10;

		// Pick the increments for the x and y axises
		for (int i = 0; i < validMarkIncrementValues.length; i++) {
			// The first increment whose ticks cover the range wins. For xDiff = 512 with 22 ticks,
			// 20 * 22 = 440 is too small and 25 * 22 = 550 is enough, so the increment is 25. For
			// yDiff = 255 with 34 ticks, the increment is 8 because 8 * 34 = 272.
			if ((validMarkIncrementValues[i] * xMaxNumberOfTickMarks) > xDiff) {
				horizontalTickIncrement = validMarkIncrementValues[i];
				break;
			}
		}
		for (int i = 0; i < validMarkIncrementValues.length; i++) {
			if ((validMarkIncrementValues[i] * yMaxNumberOfTickMarks) > yDiff) {
				verticalTickIncrement = validMarkIncrementValues[i];
				break;
			}
		}

		// Now calculate the number of horizontal and vertical tick marks we will need based on the data range and the tickIncrement found just above.
		// This might cause divide by zero errors.
		try {
			// The cast binds to xDiff, so the range is truncated before the division. 512 / 25 =
			// 20 gives 21 ticks, labelled 0 to 500.
			noOfHorizontalTickMarks = 1 + ((int) xDiff / horizontalTickIncrement);
		} catch (ArithmeticException e) {
			noOfHorizontalTickMarks = 1;
		}
		try {
			noOfVerticalTickMarks = 1 + ((int) yDiff / verticalTickIncrement);
		} catch (ArithmeticException e) {
			noOfVerticalTickMarks = 1;
		}

		/*
		 * Draw the tick marks on the Y vertical axises and write the appropriate values on the axis, so that the user knows the scale.
		 * Start displaying the numbers along the y-axis at ymax and work our way down to ymin. */
		graphics.setColor(Color.BLACK);
		// Ticks start at ymax at the top of the plotting area and step down. Labels go on both
		// sides, and the + 4 lowers the text baseline so it sits beside the tick.
		double tempIncrement = verticalTickIncrement * verticalUnitInPixels;
		double tickMarkPosition = noOfPixelsInBeginningAndEnd + horizontalAxisToEdgeDistancePixels;
		// The labels count down from ymax itself, so they are only round numbers when ymax is a
		// multiple of the increment.
		double counter = ymax;
		for (int i = 0; i < noOfVerticalTickMarks; i++) {
			// Draw a small line which represents the tick marks on the vertical axises. Place it on both the left and right side.
			graphics.drawLine(verticalAxisToEdgeDistancePixels, Math.round((float) tickMarkPosition), verticalAxisToEdgeDistancePixels + 3, Math
					.round((float) tickMarkPosition));
			graphics.drawLine(canvasDimension.width - verticalAxisToEdgeDistancePixels, Math.round((float) tickMarkPosition), canvasDimension.width
					- verticalAxisToEdgeDistancePixels - 3, Math.round((float) tickMarkPosition));

			// Place some numbers along the y-axis in order to show how big the units are
			String tempString = verticalAxisDecimalFormat.format(counter);
			// Draw a number on the left vertical axis
			graphics.drawString(tempString, 1, Math.round((float) tickMarkPosition + 4));
			// Draw a number on the right vertical axis
			graphics.drawString(tempString, canvasDimension.width - verticalAxisToEdgeDistancePixels + 2, Math.round((float) tickMarkPosition + 4));
			counter = counter - verticalTickIncrement;
			tickMarkPosition += tempIncrement;
		}

		/*
		 * Draw the tick marks on the X horizontal axises in the same way.
		 * Start by displaying the numbers along the x-axis at xmin and work our way up to xmax. */
		tempIncrement = horizontalTickIncrement * horizontalUnitInPixels;
		// Ticks start at xmin at the left of the plotting area. With a negative xmin from a
		// trigger offset, the labels stay offset by that amount, for example -37.5, -12.5, 12.5.
		tickMarkPosition = noOfPixelsInBeginningAndEnd + verticalAxisToEdgeDistancePixels;
		counter = xmin;
		for (int i = 0; i < noOfHorizontalTickMarks; i++) {
			// Draw a small line in the upper horizontal axis
			graphics.drawLine(Math.round((float) tickMarkPosition), 0 + horizontalAxisToEdgeDistancePixels, Math.round((float) tickMarkPosition), 3
					+ horizontalAxisToEdgeDistancePixels);
			// Draw a small line in the lower horizontal axis
			graphics.drawLine(Math.round((float) tickMarkPosition), canvasDimension.height - horizontalAxisToEdgeDistancePixels,
					Math.round((float) tickMarkPosition), canvasDimension.height - 3 - horizontalAxisToEdgeDistancePixels);

			// Labels are shifted left by 3 pixels per character to roughly centre them on the
			// tick. The top row uses baseline 12, which fits inside the 16-pixel strip.
			String tempString = decimalFormat.format(counter);
			// Draw the numbers along the upper horizontal axis
			graphics.drawString(tempString, (int) tickMarkPosition - 3 * tempString.length(), 12);
			// Draw the numbers along the lower horizontal axis
			graphics.drawString(tempString, (int) tickMarkPosition - 3 * tempString.length(), canvasDimension.height - 4);
			counter = counter + horizontalTickIncrement;
			tickMarkPosition += tempIncrement;
		}
	}

	/**
	 * Returns null for an unknown format, and callers index the result without checking. The hex
	 * string must hold only hex digits, and for 8-bit and 10-bit its length must be a multiple of
	 * 2, and for 16-bit a multiple of 4, or substring and parseInt throw.
	 */
	private double[] convertHexNumberToAppropriateFormat(String dataToConvert, String format) {
		/*
		 * Converts the given hex String to a double array in the given plot format. Returns null for an unknown format. */
		int dataToConvertLength = dataToConvert.length();
		double[] returnArray = null;
		
		// Initialize the array that will be returned
		if (format.equalsIgnoreCase("1-bit Unsigned")) {
			// Every 1-bit and 2-bit sample is taken from one hex character, so these sizes are
			// exact multiples of the string length.
			returnArray = new double[4 * dataToConvertLength];
		} else if (format.equalsIgnoreCase("1-bit Signed")) {
			returnArray = new double[4 * dataToConvertLength];
		} else if (format.equalsIgnoreCase("2-bit Unsigned")) {
			returnArray = new double[2 * dataToConvertLength];
		} else if (format.equalsIgnoreCase("2-bit Signed")) {
			returnArray = new double[2 * dataToConvertLength];
		} else if (format.equalsIgnoreCase("4-bit Unsigned")) {
			returnArray = new double[dataToConvertLength];
		} else if (format.equalsIgnoreCase("4-bit Signed")) {
			returnArray = new double[dataToConvertLength];
		} else if (format.equalsIgnoreCase("8-bit Unsigned")) {
			returnArray = new double[dataToConvertLength / 2];
		} else if (format.equalsIgnoreCase("8-bit Signed")) {
			returnArray = new double[dataToConvertLength / 2];
		} else if (format.equalsIgnoreCase("10-bit (x4) Unsigned")) {
			returnArray = new double[dataToConvertLength / 2];
		} else if (format.equalsIgnoreCase("10-bit (x4) Signed")) {
			returnArray = new double[dataToConvertLength / 2];
		} else if (format.equalsIgnoreCase("16-bit Unsigned")) {
			returnArray = new double[dataToConvertLength / 4];
		} else if (format.equalsIgnoreCase("16-bit Signed")) {
			returnArray = new double[dataToConvertLength / 4];
		}
		
		// Convert the hex number to double values
		if (format.equalsIgnoreCase("1-bit Unsigned")) {
			// Here i counts output samples in steps of 4, and i / 4 picks the hex character. "a5"
			// gives 1,0,1,0,0,1,0,1.
			for (int i = 0; i < dataToConvertLength << 2; i = i + 4) {
				double[] tempDoubleArray = convHexToDoubleArrayUnsigned1bit(dataToConvert.charAt(i / 4));
				returnArray[i + 0] = tempDoubleArray[0];
				returnArray[i + 1] = tempDoubleArray[1];
				returnArray[i + 2] = tempDoubleArray[2];
				returnArray[i + 3] = tempDoubleArray[3];
			}
		} else if (format.equalsIgnoreCase("1-bit Signed")) {
			for (int i = 0; i < dataToConvertLength << 2; i = i + 4) {
				double[] tempDoubleArray = convHexToDoubleArraySigned1bit(dataToConvert.charAt(i / 4));
				returnArray[i + 0] = tempDoubleArray[0];
				returnArray[i + 1] = tempDoubleArray[1];
				returnArray[i + 2] = tempDoubleArray[2];
				returnArray[i + 3] = tempDoubleArray[3];
			}
		} else if (format.equalsIgnoreCase("2-bit Unsigned")) {
			// Each character yields two samples, and the high pair of bits comes first.
			for (int i = 0; i < dataToConvertLength << 1; i = i + 2) {
				double[] tempDoubleArray = convHexToDoubleArrayUnsigned2bit(dataToConvert.charAt(i / 2));
				returnArray[i + 0] = tempDoubleArray[0];
				returnArray[i + 1] = tempDoubleArray[1];
			}
		} else if (format.equalsIgnoreCase("2-bit Signed")) {
			for (int i = 0; i < dataToConvertLength << 1; i = i + 2) {
				double[] tempDoubleArray = convHexToDoubleArraySigned2bit(dataToConvert.charAt(i / 2));
				returnArray[i + 0] = tempDoubleArray[0];
				returnArray[i + 1] = tempDoubleArray[1];
			}
		} else if (format.equalsIgnoreCase("4-bit Unsigned")) {
			for (int i = 0; i < dataToConvertLength; i++) {
				double[] tempDoubleArray = convHexToDoubleArrayUnsigned4bit(dataToConvert.charAt(i));
				returnArray[i] = tempDoubleArray[0];
			}
		} else if (format.equalsIgnoreCase("4-bit Signed")) {
			for (int i = 0; i < dataToConvertLength; i++) {
				double[] tempDoubleArray = convHexToDoubleArraySigned4bit(dataToConvert.charAt(i));
				returnArray[i] = tempDoubleArray[0];
			}
		} else if (format.equalsIgnoreCase("8-bit Unsigned")) {
			// Here i counts characters in steps of 2, and i / 2 is the output index. "ff00" gives
			// 255, 0 in unsigned form.
			for (int i = 0; i < dataToConvertLength; i = i + 2) {
				double[] tempDoubleArray = convHexToDoubleArrayUnsigned8bit(dataToConvert.substring(i, i + 2));
				returnArray[i / 2] = tempDoubleArray[0];
			}
		} else if (format.equalsIgnoreCase("8-bit Signed")) {
			for (int i = 0; i < dataToConvertLength; i = i + 2) {
				double[] tempDoubleArray = convHexToDoubleArraySigned8bit(dataToConvert.substring(i, i + 2));
				returnArray[i / 2] = tempDoubleArray[0];
			}
		} else if (format.equalsIgnoreCase("10-bit (x4) Unsigned")) {
			for (int i = 0; i < dataToConvertLength; i = i + 2) {
				double[] tempDoubleArray = convHexToDoubleArrayUnsigned10bitx4(dataToConvert.substring(i, i + 2));
				returnArray[i / 2] = tempDoubleArray[0];
			}
		} else if (format.equalsIgnoreCase("10-bit (x4) Signed")) {
			for (int i = 0; i < dataToConvertLength; i = i + 2) {
				double[] tempDoubleArray = convHexToDoubleArraySigned10bitx4(dataToConvert.substring(i, i + 2));
				returnArray[i / 2] = tempDoubleArray[0];
			}
		} else if (format.equalsIgnoreCase("16-bit Unsigned")) {
			// Each sample is four characters, with the first character most significant. "8000" is
			// 32768 unsigned or -32768 signed.
			for (int i = 0; i < dataToConvertLength; i = i + 4) {
				double[] tempDoubleArray = convHexToDoubleArrayUnsigned16bit(dataToConvert.substring(i, i + 4));
				returnArray[i / 4] = tempDoubleArray[0];
			}
		} else if (format.equalsIgnoreCase("16-bit Signed")) {
			for (int i = 0; i < dataToConvertLength; i = i + 4) {
				double[] tempDoubleArray = convHexToDoubleArraySigned16bit(dataToConvert.substring(i, i + 4));
				returnArray[i / 4] = tempDoubleArray[0];
			}

		}
		// Values are always whole numbers, so exportData can cast them to int without loss.
		return (returnArray);
	}

	/**
	 * Bits are returned most significant first, so 'B' (1011) gives 1, 0, 1, 1. Upper and lower
	 * case give the same result, and any other character returns null.
	 */
	private double[] convHexToDoubleArrayUnsigned1bit(char hexValue) {
		switch (hexValue) {
		case '0':
			return (new double[] { 0.0, 0.0, 0.0, 0.0 });
		case '1':
			return (new double[] { 0.0, 0.0, 0.0, 1.0 });
		case '2':
			return (new double[] { 0.0, 0.0, 1.0, 0.0 });
		case '3':
			return (new double[] { 0.0, 0.0, 1.0, 1.0 });
		case '4':
			return (new double[] { 0.0, 1.0, 0.0, 0.0 });
		case '5':
			return (new double[] { 0.0, 1.0, 0.0, 1.0 });
		case '6':
			return (new double[] { 0.0, 1.0, 1.0, 0.0 });
		case '7':
			return (new double[] { 0.0, 1.0, 1.0, 1.0 });
		case '8':
			return (new double[] { 1.0, 0.0, 0.0, 0.0 });
		case '9':
			return (new double[] { 1.0, 0.0, 0.0, 1.0 });
		case 'A':
			return (new double[] { 1.0, 0.0, 1.0, 0.0 });
		case 'B':
			return (new double[] { 1.0, 0.0, 1.0, 1.0 });
		case 'a':
			return (new double[] { 1.0, 0.0, 1.0, 0.0 });
		case 'b':
			return (new double[] { 1.0, 0.0, 1.0, 1.0 });
		case 'C':
			return (new double[] { 1.0, 1.0, 0.0, 0.0 });
		case 'c':
			return (new double[] { 1.0, 1.0, 0.0, 0.0 });
		case 'D':
			return (new double[] { 1.0, 1.0, 0.0, 1.0 });
		case 'd':
			return (new double[] { 1.0, 1.0, 0.0, 1.0 });
		case 'E':
			return (new double[] { 1.0, 1.0, 1.0, 0.0 });
		case 'e':
			return (new double[] { 1.0, 1.0, 1.0, 0.0 });
		case 'F':
			return (new double[] { 1.0, 1.0, 1.0, 1.0 });
		case 'f':
			return (new double[] { 1.0, 1.0, 1.0, 1.0 });
		default:
			System.out.println("There is a bug in method convHexToDoubleArrayUnsigned1bit");
			return (null);
		}
	}

	/**
	 * A single two's-complement bit has the values 0 and -1, so every set bit becomes -1. 'B'
	 * gives -1, 0, -1, -1.
	 */
	private double[] convHexToDoubleArraySigned1bit(char hexValue) {
		switch (hexValue) {
		case '0':
			return (new double[] { 0.0, 0.0, 0.0, 0.0 });
		case '1':
			return (new double[] { 0.0, 0.0, 0.0, -1.0 });
		case '2':
			return (new double[] { 0.0, 0.0, -1.0, 0.0 });
		case '3':
			return (new double[] { 0.0, 0.0, -1.0, -1.0 });
		case '4':
			return (new double[] { 0.0, -1.0, 0.0, 0.0 });
		case '5':
			return (new double[] { 0.0, -1.0, 0.0, -1.0 });
		case '6':
			return (new double[] { 0.0, -1.0, -1.0, 0.0 });
		case '7':
			return (new double[] { 0.0, -1.0, -1.0, -1.0 });
		case '8':
			return (new double[] { -1.0, 0.0, 0.0, 0.0 });
		case '9':
			return (new double[] { -1.0, 0.0, 0.0, -1.0 });
		case 'A':
			return (new double[] { -1.0, 0.0, -1.0, 0.0 });
		case 'B':
			return (new double[] { -1.0, 0.0, -1.0, -1.0 });
		case 'C':
			return (new double[] { -1.0, -1.0, 0.0, 0.0 });
		case 'c':
			return (new double[] { -1.0, -1.0, 0.0, 0.0 });
		case 'D':
			return (new double[] { -1.0, -1.0, 0.0, -1.0 });
		case 'd':
			return (new double[] { -1.0, -1.0, 0.0, -1.0 });
		case 'E':
			return (new double[] { -1.0, -1.0, -1.0, 0.0 });
		case 'a':
			return (new double[] { -1.0, 0.0, -1.0, 0.0 });
		case 'b':
			return (new double[] { -1.0, 0.0, -1.0, -1.0 });
		case 'e':
			return (new double[] { -1.0, -1.0, -1.0, 0.0 });
		case 'f':
			return (new double[] { -1.0, -1.0, -1.0, -1.0 });
		case 'F':
			return (new double[] { -1.0, -1.0, -1.0, -1.0 });
		default:
			System.out.println("There is a bug in method convHexToDoubleArrayUnsigned-1bit");
			return (null);
		}
	}

	/**
	 * The high two bits come first. '6' (01 10) gives 1, 2.
	 */
	private double[] convHexToDoubleArrayUnsigned2bit(char hexValue) {
		switch (hexValue) {
		case '0':
			return (new double[] { 0.0, 0.0 });
		case '1':
			return (new double[] { 0.0, 1.0 });
		case '2':
			return (new double[] { 0.0, 2.0 });
		case '3':
			return (new double[] { 0.0, 3.0 });
		case '4':
			return (new double[] { 1.0, 0.0 });
		case '5':
			return (new double[] { 1.0, 1.0 });
		case '6':
			return (new double[] { 1.0, 2.0 });
		case '7':
			return (new double[] { 1.0, 3.0 });
		case '8':
			return (new double[] { 2.0, 0.0 });
		case '9':
			return (new double[] { 2.0, 1.0 });
		case 'A':
			return (new double[] { 2.0, 2.0 });
		case 'B':
			return (new double[] { 2.0, 3.0 });
		case 'a':
			return (new double[] { 2.0, 2.0 });
		case 'b':
			return (new double[] { 2.0, 3.0 });
		case 'C':
			return (new double[] { 3.0, 0.0 });
		case 'c':
			return (new double[] { 3.0, 0.0 });
		case 'D':
			return (new double[] { 3.0, 1.0 });
		case 'd':
			return (new double[] { 3.0, 1.0 });
		case 'E':
			return (new double[] { 3.0, 2.0 });
		case 'e':
			return (new double[] { 3.0, 2.0 });
		case 'F':
			return (new double[] { 3.0, 3.0 });
		case 'f':
			return (new double[] { 3.0, 3.0 });
		default:
			System.out.println("There is a bug in method convHexToDoubleArrayUnsigned2bit");
			return (null);
		}
	}

	/**
	 * Each two-bit group is two's complement, so 0, 1, 2 and 3 map to 0, 1, -2 and -1. 'E' (11 10)
	 * gives -1, -2.
	 */
	private double[] convHexToDoubleArraySigned2bit(char hexValue) {
		switch (hexValue) {
		case '0':
			return (new double[] { 0.0, 0.0 });
		case '1':
			return (new double[] { 0.0, 1.0 });
		case '2':
			return (new double[] { 0.0, -2.0 });
		case '3':
			return (new double[] { 0.0, -1.0 });
		case '4':
			return (new double[] { 1.0, 0.0 });
		case '5':
			return (new double[] { 1.0, 1.0 });
		case '6':
			return (new double[] { 1.0, -2.0 });
		case '7':
			return (new double[] { 1.0, -1.0 });
		case '8':
			return (new double[] { -2.0, 0.0 });
		case '9':
			return (new double[] { -2.0, 1.0 });
		case 'A':
			return (new double[] { -2.0, -2.0 });
		case 'B':
			return (new double[] { -2.0, -1.0 });
		case 'C':
			return (new double[] { -1.0, 0.0 });
		case 'c':
			return (new double[] { -1.0, 0.0 });
		case 'D':
			return (new double[] { -1.0, 1.0 });
		case 'd':
			return (new double[] { -1.0, 1.0 });
		case 'E':
			return (new double[] { -1.0, -2.0 });
		case 'a':
			return (new double[] { -2.0, -2.0 });
		case 'b':
			return (new double[] { -2.0, -1.0 });
		case 'e':
			return (new double[] { -1.0, -2.0 });
		case 'f':
			return (new double[] { -1.0, -1.0 });
		case 'F':
			return (new double[] { -1.0, -1.0 });
		default:
			System.out.println("There is a bug in method convHexToDoubleArraySigned2bit");
			return (null);
		}
	}

	private double[] convHexToDoubleArrayUnsigned4bit(char hexValue) {
		switch (hexValue) {
		case '0':
			return (new double[] { 0.0 });
		case '1':
			return (new double[] { 1.0 });
		case '2':
			return (new double[] { 2.0 });
		case '3':
			return (new double[] { 3.0 });
		case '4':
			return (new double[] { 4.0 });
		case '5':
			return (new double[] { 5.0 });
		case '6':
			return (new double[] { 6.0 });
		case '7':
			return (new double[] { 7.0 });
		case '8':
			return (new double[] { 8.0 });
		case '9':
			return (new double[] { 9.0 });
		case 'A':
			return (new double[] { 10.0 });
		case 'B':
			return (new double[] { 11.0 });
		case 'C':
			return (new double[] { 12.0 });
		case 'D':
			return (new double[] { 13.0 });
		case 'E':
			return (new double[] { 14.0 });
		case 'F':
			return (new double[] { 15.0 });
		case 'a':
			return (new double[] { 10.0 });
		case 'b':
			return (new double[] { 11.0 });
		case 'c':
			return (new double[] { 12.0 });
		case 'd':
			return (new double[] { 13.0 });
		case 'e':
			return (new double[] { 14.0 });
		case 'f':
			return (new double[] { 15.0 });
		default:
			System.out.println("There is a bug in method convHexToDoubleArrayUnsigned4bit");
			return (null);
		}
	}

	/**
	 * Digits 8 to F map to value - 16, so 'A' (10) gives -6 and 'F' gives -1.
	 */
	private double[] convHexToDoubleArraySigned4bit(char hexValue) {
		switch (hexValue) {
		case '0':
			return (new double[] { 0 });
		case '1':
			return (new double[] { 1 });
		case '2':
			return (new double[] { 2 });
		case '3':
			return (new double[] { 3 });
		case '4':
			return (new double[] { 4 });
		case '5':
			return (new double[] { 5 });
		case '6':
			return (new double[] { 6 });
		case '7':
			return (new double[] { 7 });
		case '8':
			return (new double[] { -8 });
		case '9':
			return (new double[] { -7 });
		case 'A':
			return (new double[] { -6 });
		case 'B':
			return (new double[] { -5 });
		case 'C':
			return (new double[] { -4 });
		case 'D':
			return (new double[] { -3 });
		case 'E':
			return (new double[] { -2 });
		case 'F':
			return (new double[] { -1 });
		case 'a':
			return (new double[] { -6 });
		case 'b':
			return (new double[] { -5 });
		case 'c':
			return (new double[] { -4 });
		case 'd':
			return (new double[] { -3 });
		case 'e':
			return (new double[] { -2 });
		case 'f':
			return (new double[] { -1 });
		default:
			System.out.println("There is a bug in method convHexToDoubleArraySigned4bit");
			return (null);
		}
	}

	/**
	 * parseInt throws NumberFormatException on a non-hex character.
	 */
	private double[] convHexToDoubleArrayUnsigned8bit(String hexValueTwochars) {
		return (new double[] { (double) Integer.parseInt(hexValueTwochars, 16) });
	}

	/**
	 * Values of 128 and above are two's complement negatives. "ff" is 255 - 256 = -1, and "80" is
	 * -128.
	 */
	private double[] convHexToDoubleArraySigned8bit(String hexValueTwochars) {
		int tempInteger = Integer.parseInt(hexValueTwochars, 16);
		if (tempInteger < 128) {
			return (new double[] { (double) tempInteger });
		} else {
			return (new double[] { (double) (tempInteger - 256) });
		}
	}

	/**
	 * The 8-bit value is multiplied by 4, so "ff" gives 1020. The auto-scale range of 0 to 1023
	 * covers this.
	 */
	private double[] convHexToDoubleArrayUnsigned10bitx4(String hexValueTwochars) {
		return (new double[] { 4 * (double) Integer.parseInt(hexValueTwochars, 16) });
	}

	/**
	 * The signed 8-bit value is multiplied by 4. "80" gives -512 and "7f" gives 508, which fall
	 * inside the auto-scale range of -512 to 511.
	 */
	private double[] convHexToDoubleArraySigned10bitx4(String hexValueTwochars) {
		int tempInteger = Integer.parseInt(hexValueTwochars, 16);
		if (tempInteger < 128) {
			return (new double[] { 4 * (double) tempInteger });
		} else {
			return (new double[] { 4 * (double) (tempInteger - 256) });
		}
	}

	private double[] convHexToDoubleArrayUnsigned16bit(String hexValueFourChars) {
		return (new double[] { (double) Integer.parseInt(hexValueFourChars, 16) });
	}

	/**
	 * Values from 32768 up are negative. "ffff" is 65535 - 65536 = -1.
	 */
	private double[] convHexToDoubleArraySigned16bit(String hexValueFourChars) {
		int tempInteger = Integer.parseInt(hexValueFourChars, 16);
		if (tempInteger < 32768) {
			return (new double[] { (double) tempInteger });
		} else {
			return (new double[] { (double) (tempInteger - 65536) });
		}
	}

	/**
	 * The three steps are independent of each other, but the x steps read offsetDueToTrigger,
	 * which paint has refreshed just before this call.
	 */
	private void figureOutGoodAxisValues() {
		/*
		 * This method will figure out good values for xmin, xmax, ymin and ymax based on which traces the user have chosen to display
		 * the data for, their plot format etc. */
		// Determine Xmax
		figureOutGoodMaxXValue(false);

		// Determine Xmin
		figureOutGoodMinXValue(false);

		// Determine Ymin and Ymax
		figureOutGoodYValues(false);
	}

	/**
	 * With data, xmax is the largest (samples - offset) among the shown traces. Without data or
	 * without a shown trace, it is the largest per-format default over all traces.
	 */
	private void figureOutGoodMaxXValue(boolean PRINT_OUT_DEBUG_MESSAGES) {
		if (PRINT_OUT_DEBUG_MESSAGES == true) {
			System.out.println("figureOutGoodMaxXValue() was called and we will now determine a good xmax value.");
		}
		// Starting from the most negative double, the first shown trace always replaces it.
		xmax = -Double.MAX_VALUE; // the most negative value a double can hold.

		/* If both dataToPlotString and offsetDueToTrigger are not null and at least one trace is shown, the xmax value is
		 * calculated from the captured data.
		 * Otherwise we will simply use the standard value of xmax for the plot format */
		if ((dataToPlotString != null) && (offsetDueToTrigger != null)
				&& (traceShouldBeOnThePlot(1) | traceShouldBeOnThePlot(2) | traceShouldBeOnThePlot(3) | traceShouldBeOnThePlot(4))) {
			if (PRINT_OUT_DEBUG_MESSAGES == true) {
				System.out.println("Neither dataToPlotString or offsetDueToTrigger was null and therefore we will use the algorithm to determine xmax");
			}

			// Find the largest x value among the shown traces
			for (int i = 0; i < noOfTraces; i++) {
				// When debug output is on, the messages index dataToPlotString[i] for every trace,
				// so the array then needs at least noOfTraces entries.
				String plotFormat = UserPreferences.getComScopePlotFormat(indexForFastComScopeUserPrefRetrieval, i + 1);
				double factorToMultiplyLengthWith = 0;

				if (PRINT_OUT_DEBUG_MESSAGES == true) {
					if (UserPreferences.getComScopeIsVisible(indexForFastComScopeUserPrefRetrieval, i + 1) == true) {
						System.out.println("We have now entered the for loop and are processing trace number " + (i + 1) + ". The length is "
								+ dataToPlotString[i].length() + " and the trace is visible");
					} else {
						System.out.println("We have now entered the for loop and are processing trace number " + (i + 1) + ". The length is "
								+ dataToPlotString[i].length() + " and the trace is not visible");
					}
				}

				if (traceShouldBeOnThePlot(i + 1)) {
					if (PRINT_OUT_DEBUG_MESSAGES == true) {
						System.out.println("Trace " + (i + 1) + " should appear on "
								+ "the plot and the plot format for this trace is " + plotFormat);
					}
					// The checks read fixed-length prefixes, so a plot format shorter than 5 or 6
					// characters throws StringIndexOutOfBoundsException here.
					if (plotFormat.substring(0, 5).equalsIgnoreCase("1-bit")) {
						factorToMultiplyLengthWith = 4;
					} else if (plotFormat.substring(0, 5).equalsIgnoreCase("2-bit")) {
						factorToMultiplyLengthWith = 2;
					} else if (plotFormat.substring(0, 5).equalsIgnoreCase("4-bit")) {
						factorToMultiplyLengthWith = 1;
					} else if (plotFormat.substring(0, 5).equalsIgnoreCase("8-bit")) {
						factorToMultiplyLengthWith = 0.5;
					} else if (plotFormat.substring(0, 6).equalsIgnoreCase("10-bit")) {
						factorToMultiplyLengthWith = 0.5; // 10-bit (x4) uses two hex characters per sample
					} else if (plotFormat.substring(0, 6).equalsIgnoreCase("16-bit")) {
						factorToMultiplyLengthWith = 0.25;
					}

					if (PRINT_OUT_DEBUG_MESSAGES == true) {
						System.out.println("The length of dataToPlotString will be multiplied by " + factorToMultiplyLengthWith + " in order to "
								+ "get the number of data points.");
					}
					// Samples are worked out from the string length times samples per character,
					// minus the trigger offset. For 8-bit data of 1024 characters with an offset
					// of 128: 1024 * 0.5 - 128 = 384.
					double xMaxValueForThisTrace = -offsetDueToTrigger[i] + (dataToPlotString[i].length()) * factorToMultiplyLengthWith;
					if (PRINT_OUT_DEBUG_MESSAGES == true) {
						System.out.println("xmax: " + xmax + ". -offsetDueToTrigger[i]: " + (-offsetDueToTrigger[i]) + ". dataToPlotString[i].length(): "
								+ dataToPlotString[i].length() + ". factorToMultiplyLengthWith: " + factorToMultiplyLengthWith
								+ ". Result (i.e. xMaxValueForThisTrace): " + xMaxValueForThisTrace);
					}
					if (xMaxValueForThisTrace > xmax) {
						xmax = xMaxValueForThisTrace;
						if (PRINT_OUT_DEBUG_MESSAGES == true) {
							System.out
									.println("Since xmax for this particular trace is greater than any xmax previously encountered, a reassignment will take place. xmax before: "
											+ xmax + ". xmax after: " + xMaxValueForThisTrace);
						}
					}
				}
			}
		} else {
			// Set a default value to xmax based on the plot format
			for (int i = 0; i < noOfTraces; i++) {
				// Each default matches 1024 hex characters in that format, the same figure
				// setTriggerPositionPercentage assumes without data. With one 1-bit trace and one
				// 16-bit trace, xmax becomes 4096.
				String plotFormat = UserPreferences.getComScopePlotFormat(indexForFastComScopeUserPrefRetrieval, i + 1);
				if (PRINT_OUT_DEBUG_MESSAGES == true) {
					System.out.println("The plot format for trace " + (i + 1) + " is " + plotFormat);
				}
				if (plotFormat.substring(0, 5).equalsIgnoreCase("1-bit")) {
					if (xmax < 4096) {
						xmax = 4096;
					}
				} else if (plotFormat.substring(0, 5).equalsIgnoreCase("2-bit")) {
					if (xmax < 2048) {
						xmax = 2048;
					}
				} else if (plotFormat.substring(0, 5).equalsIgnoreCase("4-bit")) {
					if (xmax < 1024) {
						xmax = 1024;
					}
				} else if (plotFormat.substring(0, 5).equalsIgnoreCase("8-bit")) {
					if (xmax < 512) {
						xmax = 512;
					}
				} else if (plotFormat.substring(0, 6).equalsIgnoreCase("10-bit")) {
					if (xmax < 512) {
						xmax = 512;
					}
				} else if (plotFormat.substring(0, 6).equalsIgnoreCase("16-bit")) {
					if (xmax < 256) {
						xmax = 256;
					}
				}
			}
			if (PRINT_OUT_DEBUG_MESSAGES == true) {
				if (dataToPlotString == null) {
					System.out.println("dataToPlotString is null and we will therefore use the standard value for xmax of " + xmax);
				}
				if (offsetDueToTrigger == null) {
					System.out.println("offsetDueToTrigger is null and we will therefore use the standard value for xmax of " + xmax);
				}
				if (!(traceShouldBeOnThePlot(1) | traceShouldBeOnThePlot(2) | traceShouldBeOnThePlot(3) | traceShouldBeOnThePlot(4))) {
					System.out.println("No traces were supposed to be on the plot");
				}
			}
		}
	}

	private void figureOutGoodMinXValue(boolean PRINT_OUT_DEBUG_MESSAGES) {
		if (PRINT_OUT_DEBUG_MESSAGES == true)
			System.out.println("We will now determine a good xmin value. ");
		if ((offsetDueToTrigger != null) && (dataToPlotString != null)
				&& (traceShouldBeOnThePlot(1) | traceShouldBeOnThePlot(2) | traceShouldBeOnThePlot(3) | traceShouldBeOnThePlot(4))) {
			if (PRINT_OUT_DEBUG_MESSAGES == true)
				System.out
						.println("Neither dataToPlotString nor offsetDueToTrigger was null and at least one trace is visible and we will therefore use the algorithm to determine xmin");
			// The start value is the largest double, so the first shown trace always passes the
			// test below.
			xmin = Double.MAX_VALUE;
			for (int i = 0; i < noOfTraces; i++) {
				if (PRINT_OUT_DEBUG_MESSAGES == true) {
					if (UserPreferences.getComScopeIsVisible(indexForFastComScopeUserPrefRetrieval, i + 1) == true) {
						System.out.println("We have now entered the for loop and are processing trace number " + (i + 1) + ". The length is "
								+ dataToPlotString[i].length() + " and the trace is visible. " + "At this time xmin is " + xmin);
					} else {
						System.out.println("We have now entered the for loop and are processing trace number " + (i + 1) + ". The length is "
								+ dataToPlotString[i].length() + " and the trace is not visible. " + "At this time xmin is " + xmin);
					}
				}
				if (traceShouldBeOnThePlot(i + 1)) {
					if (PRINT_OUT_DEBUG_MESSAGES == true)
						System.out.println("Offset due to trigger is now " + offsetDueToTrigger[i] + " and xmin is " + xmin);
					// This keeps the largest offset, so xmin is the negative of the biggest
					// trigger shift. With offsets 37.5 and 100, xmin is -100.
					if (offsetDueToTrigger[i] > -xmin) {
						xmin = -offsetDueToTrigger[i];
						if (PRINT_OUT_DEBUG_MESSAGES == true)
							System.out.println("Since the current offset is greater than xmin, a reassignment will take place. xmin before: " + xmin
									+ ". xmin after: " + -offsetDueToTrigger[i]);
					}
				}
			}
			// This branch is reached only when none of the shown traces changed xmin, and it then
			// falls back to 0.
			if (xmin == Double.MAX_VALUE) {
				xmin = 0;
				if (PRINT_OUT_DEBUG_MESSAGES == true)
					System.out.println("All traces were either not visible or captured and therefore xmin will assume a default value of " + xmin);
			}
		} else {
			xmin = 0;
			if (PRINT_OUT_DEBUG_MESSAGES == true) {
				if (dataToPlotString == null) {
					System.out.println("dataToPlotString is null and we will therefore use the standard value for xmin of " + xmin);
				}
				if (offsetDueToTrigger == null) {
					System.out.println("offsetDueToTrigger is null and we will therefore use the standard value for xmin of " + xmin);
				}
				if (!(traceShouldBeOnThePlot(1) | traceShouldBeOnThePlot(2) | traceShouldBeOnThePlot(3) | traceShouldBeOnThePlot(4))) {
					System.out
							.println("No traces were supposed to be on the plot and we will therefore use the standard value for xmin of " + xmin);
				}
			}
		}
	}

	/**
	 * The result is the union of the full value ranges of the formats involved, not the range of
	 * the captured values. 4-bit Signed together with 8-bit Unsigned gives -8 to 255.
	 */
	private void figureOutGoodYValues(boolean PRINT_OUT_DEBUG_MESSAGES) {
		if (PRINT_OUT_DEBUG_MESSAGES == true) {
			System.out.println("figureOutGoodYValues was called");
		}

		// If no trace is shown, the y range is based on the plot formats of all traces.
		boolean checkAllTraces = (traceShouldBeOnThePlot(1) | traceShouldBeOnThePlot(2) | traceShouldBeOnThePlot(3) | traceShouldBeOnThePlot(4)) == false;

		// These start values act as markers for "not set". The checks after the loop compare
		// against the same values.
		ymin = Integer.MAX_VALUE;
		ymax = -Integer.MAX_VALUE;

		for (int i = 0; i < noOfTraces; i++) {
			// When no trace is shown, every trace's format is used, so the axes stay sized for the
			// configured formats.
			if (checkAllTraces || traceShouldBeOnThePlot(i + 1)) {
				String plotFormat = UserPreferences.getComScopePlotFormat(indexForFastComScopeUserPrefRetrieval, i + 1);
				if (plotFormat.equalsIgnoreCase("1-bit Unsigned")) {
					if (ymin > 0) {
						ymin = 0;
					}
					if (ymax < 1) {
						ymax = 1;
					}
				} else if (plotFormat.equalsIgnoreCase("1-bit Signed")) {
					if (ymin > -1) {
						ymin = -1;
					}
					if (ymax < 0) {
						ymax = 0;
					}
				} else if (plotFormat.equalsIgnoreCase("2-bit Unsigned")) {
					if (ymin > 0) {
						ymin = 0;
					}
					if (ymax < 3) {
						ymax = 3;
					}
				} else if (plotFormat.equalsIgnoreCase("2-bit Signed")) {
					if (ymin > -2) {
						ymin = -2;
					}
					if (ymax < 1) {
						ymax = 1;
					}
				} else if (plotFormat.equalsIgnoreCase("4-bit Unsigned")) {
					if (ymin > 0) {
						ymin = 0;
					}
					if (ymax < 15) {
						ymax = 15;
					}
				} else if (plotFormat.equalsIgnoreCase("4-bit Signed")) {
					if (ymin > -8) {
						ymin = -8;
					}
					if (ymax < 7) {
						ymax = 7;
					}
				} else if (plotFormat.equalsIgnoreCase("8-bit Unsigned")) {
					if (ymin > 0) {
						ymin = 0;
					}
					if (ymax < 255) {
						ymax = 255;
					}
				} else if (plotFormat.equalsIgnoreCase("8-bit Signed")) {
					if (ymin > -128) {
						ymin = -128;
					}
					if (ymax < 127) {
						ymax = 127;
					}
				} else if (plotFormat.equalsIgnoreCase("10-bit (x4) Unsigned")) {
					if (ymin > 0) {
						ymin = 0;
					}
					if (ymax < 1023) {
						ymax = 1023;
					}
				} else if (plotFormat.equalsIgnoreCase("10-bit (x4) Signed")) {
					if (ymin > -512) {
						ymin = -512;
					}
					if (ymax < 511) {
						ymax = 511;
					}
				} else if (plotFormat.equalsIgnoreCase("16-bit Unsigned")) {
					if (ymin > 0) {
						ymin = 0;
					}
					if (ymax < 65535) {
						ymax = 65535;
					}
				} else if (plotFormat.equalsIgnoreCase("16-bit Signed")) {
					if (ymin > -32768) {
						ymin = -32768;
					}
					if (ymax < 32767) {
						ymax = 32767;
					}
				}
			}
		}
		// Fall back to default values if no plot format set ymin or ymax
		if (ymin == Integer.MAX_VALUE) {
			// If no known format set the limits, the range falls back to 0 to 255.
			ymin = 0;
		}
		if (ymax == -Integer.MAX_VALUE) {
			ymax = 255;
		}

	}

	/**
	 * traceToSave is 1-based. Each stage runs only while status is positive, so the first failure
	 * skips everything after it. Only -1 and 1 show a dialog; -2 and -4 return without one.
	 */
	public int exportData(JDialog parentDialog, String defaultDirectory, int traceToSave) {
		/*
		 * Return values from this method:
		 * -1 - Error
		 * -2 - The user aborted the export by canceling the save dialog
		 * -4 - The user chose not to overwrite an existing file
		 * 1 - The user was able to export the data without anything going wrong */
		int status = 1;
		// The title and message are filled in by whichever stage fails and are shown once at the
		// end.
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";

		// Check if any data is available. If not, cancel the export and return a specific error code in order to be able to print the appropriate message
		if (dataToPlotString == null) {
			status = -1;
			errorDialogTitle = "Error Exporting Data";
			messageToBeDisplayedRaw = "Please capture some data and plot it before attempting to export any data.";
		} else if (dataToPlotString[traceToSave - 1].equalsIgnoreCase("")) {
			status = -1;
			errorDialogTitle = "Error Exporting Data";
			messageToBeDisplayedRaw = "The selected trace was not enabled during the latest capture. Please enable the trace and re-capture the data "
					+ "and then try to export the data again.";
		}

		// Create the FileChooser object
		if ((status > 0) && (fileChooser == null)) {
			// The chooser is created on the first export that passes the data checks and is reused
			// by later calls.
			fileChooser = new FileChooser(new String[] { "txt" }, new String[] { "Text Files" }, "Save");
		}

		/* Make the fileChooser display the contents of the specified default directory.
		 * Any error while doing so is ignored. */
		try {
			// Errors while resolving or applying the default directory are ignored, and the dialog
			// opens wherever the chooser already points.
			String defaultDir = (new File(defaultDirectory)).getCanonicalPath();
			fileChooser.setCurrentDirectory(new File(defaultDir));
		} catch (Exception e) {
		}

		// Prompt the user for a file name
		String fileNameIncludingFullPath = "";
		if (status > 0) {
			int fileChooserReturnValue = fileChooser.showSaveDialog(parentDialog);
			if (fileChooserReturnValue == JFileChooser.APPROVE_OPTION) {
				// The user approved a file
				fileNameIncludingFullPath = fileChooser.getSelectedFile().getAbsolutePath();
				try {
					// The stored default directory is the chosen path with the file name cut off,
					// so it keeps its trailing separator.
					UserPreferences.setComScopeExportFileDefaultDir(indexForFastComScopeUserPrefRetrieval, traceToSave,
							fileNameIncludingFullPath.substring(0, fileNameIncludingFullPath.length()
									- (new File(fileNameIncludingFullPath)).getName().length()));
				} catch (Exception e) {
				}

				// Check if the user-inputted name contains a dot and if we need to append the proper extension to its file name extension
				if (MiscUsefulMethods.findDotsInString(fileNameIncludingFullPath) == false
						&& (new File(fileNameIncludingFullPath)).isFile() == false) {
					// The extension is added only when the name has no dot and no file with that
					// exact name exists, so picking an existing file without an extension keeps
					// its name.
					fileNameIncludingFullPath = fileNameIncludingFullPath + "." + fileChooser.getCurrentExtension();
				}

				// Check if that file already exists and if so, prompt the user if the file should be overwritten
				if ((new File(fileNameIncludingFullPath)).isFile()) {
					// Declining the overwrite sets -4, which skips writing and shows no further
					// dialog.
					messageToBeDisplayedRaw = "The file " + fileNameIncludingFullPath + " already exists. Do you want to replace it?";
					errorDialogTitle = "Confirm File Replacement";
					MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
							MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true, new String[] { "Yes", "No" }, true,
							MultiPurposeDialog.QUESTION_ICON, false, 0, 0, parentDialog);
					if (MultiPurposeDialog.yesOptionWasChosen() == false) {
						// The user chose not to overwrite the existing file.
						status = -4;
					}
				}
			} else if (fileChooserReturnValue == JFileChooser.CANCEL_OPTION) {
				// The dialogResponse was Cancel
				status = -2;
			}
		}

		// Open the chosen file for writing
		FileWriter fileWriter = null;
		if (status > 0) {
			File file = new File(fileNameIncludingFullPath);
			try {
				// FileNotFoundException is a subclass of IOException, so it must be caught first
				// or the code does not compile. Both produce the same message.
				fileWriter = new FileWriter(file);
			} catch (FileNotFoundException e) {
				status = -1;
				errorDialogTitle = "File Access Error";
				messageToBeDisplayedRaw = "An error occurred while trying to open the specified file. Please make sure the chosen file has a valid name and "
						+ "is not currently owned by another application.";
			} catch (IOException e) {
				status = -1;
				errorDialogTitle = "File Access Error";
				messageToBeDisplayedRaw = "An error occurred while trying to open the specified file. Please make sure the chosen file has a valid name and "
						+ "is not currently owned by another application.";
			}
		}

		// Convert the String into a double array and write the data to file
		if (status > 0) {
			try {
				String plotFormat = UserPreferences.getComScopePlotFormat(indexForFastComScopeUserPrefRetrieval, traceToSave);
				double[] dataToSaveDouble = convertHexNumberToAppropriateFormat(dataToPlotString[traceToSave - 1], plotFormat);

				for (int i = 0; i < dataToSaveDouble.length; i++) {
					// One value per line, written as an integer.
					fileWriter.write(((int) dataToSaveDouble[i]) + newLine);
				}
			} catch (Exception e) {
				status = -1;
				errorDialogTitle = "Error Exporting Data";
				messageToBeDisplayedRaw = "An unexpected error occurred while trying to save the data.";
			} finally {
				// Close the file
				try {
					// The finally block closes the writer even when conversion or writing fails,
					// and any error while closing is ignored.
					fileWriter.close();
				} catch (Exception e) {
				}
			}
		}

		// Show the result to the user
		if (status == -1) {
			// The error dialog shows the title and message from whichever stage failed.
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true,
					new String[] { "Ok" }, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, parentDialog);
		} else if (status == 1) {
			messageToBeDisplayedRaw = "Export successfully completed.";
			errorDialogTitle = "Export Completed";
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle, MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true,
					new String[] { "Ok" }, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, parentDialog);
		}
		return (status);
	}
}
