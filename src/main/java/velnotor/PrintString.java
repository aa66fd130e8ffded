/*
 * Prints a block of text. The constructor splits the text into lines, shows the print dialog and,
 * if the user confirms, sends the job. The printer job then calls print() once per page until
 * print() reports that no such page exists. A PrinterException is reported in an error dialog
 * owned by the given frame.
 */
package velnotor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogOwner;
import javax.print.attribute.standard.JobName;

/**
 * Prints a text, one printed line per text line, through the platform's print service.
 * The print dialog lets the user choose the printer first.
 */
class PrintString implements Printable {
	private final String[] lines;
	private final Font font = new Font("Monospaced", Font.PLAIN, 10);

	PrintString(Frame owner, String text) {
		// Splits on CRLF, a lone CR or LF, so text from any platform gives one entry per line.
		// split drops trailing empty lines.
		lines = text.split("\r\n|\r|\n");
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		printerJob.setPrintable(this);
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		attributes.add(new DialogOwner(owner));
		attributes.add(new JobName("VelnoTor Register Values", null));
		// If the user cancels the dialog, nothing is printed.
		if (printerJob.printDialog(attributes)) {
			try {
				printerJob.print(attributes);
			} catch (PrinterException e) {
				// The message of the exception's cause is shown when there is a cause; otherwise
				// the exception's own message is shown.
				MultiPurposeDialog.createMultiPurposeDialog(true, "Print Error",
								MiscUsefulMethods.putInLineBreaks("The register values could not be printed. "
								+ (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()), 40), true,
								new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, owner);
			}
		}
	}

	// Draws the lines that fit on page "pageIndex" (from zero up)
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		graphics.setFont(font);
		graphics.setColor(Color.black);
		FontMetrics fontMetrics = graphics.getFontMetrics();
		int linesPerPage = Math.max(1, (int) (pageFormat.getImageableHeight() / fontMetrics.getHeight()));
		// Returning NO_SUCH_PAGE for the first index past the last line ends the job.
		if (pageIndex * linesPerPage >= lines.length) {
			return NO_SUCH_PAGE;
		}
		int x = (int) pageFormat.getImageableX();
		// Adding the ascent moves the first baseline down, so the top line sits inside the
		// imageable area instead of above it.
		int y = (int) pageFormat.getImageableY() + fontMetrics.getAscent();
		for (int i = pageIndex * linesPerPage; i < lines.length && i < (pageIndex + 1) * linesPerPage; i++) {
			graphics.drawString(lines[i], x, y);
			y += fontMetrics.getHeight();
		}
		return PAGE_EXISTS;
	}
}
