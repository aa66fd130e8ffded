/*
 * Shows a single shared dialog that is reused across calls, with a message, an icon, an optional
 * progress bar and a row of buttons. Each public overload passes its arguments to one private
 * builder. The builder rebuilds the dialog on first use or when the owner changes, refreshes its
 * contents, centers it, and then shows it either on the calling thread or through a SwingWorker.
 * Button clicks and window closing set static flags that callers read afterwards through the query
 * methods. setMessage, setProgress and hide act on whatever dialog the last create call built.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

class MultiPurposeDialog {

	/**
	 * Icon selectors matched in the builder; any other value falls through to the information
	 * icon.
	 */
	public static int INFORMATION_ICON = 0;
	public static int HOURGLASS_ICON = 1;
	public static int ERROR_ICON = 2;
	public static int QUESTION_ICON = 3;
	
	/**
	 * Kept between calls and reused unless the builder decides to rebuild it; its owner is
	 * compared against the requested owner on each call.
	 */
	private volatile static JDialog jDialog;
	private static Dimension dimension;
	private static JTextArea messageArea;
	/**
	 * These four flags are cleared at the start of every create call, so a caller must read them
	 * before showing the dialog again.
	 */
	private static boolean operationWasCanceled;
	private static boolean yesOptionChosen;
	private static boolean noOptionChosen;
	private static boolean okButtonPressed;
	private static JButton jButton;
	private static JPanel mainPanel;
	private static JPanel leftPanel;
	private static JPanel centerPanel;
	private static JPanel bottomPanel;
	private static JProgressBar jProgressBar;
	
	private static BoxLayout boxLayout;
	private static BorderLayout borderLayout1;
	private static BorderLayout borderLayout2;
	
	/**
	 * Loaded from a "pic" directory resolved against the process working directory.
	 */
	private final static Icon iconInformation = new ImageIcon("pic" + File.separator + "information.gif");
	private final static Icon iconHourGlass = new ImageIcon("pic" + File.separator + "hourGlass.gif");
	private final static Icon iconError = new ImageIcon("pic" + File.separator + "error.gif");
	private final static Icon iconQuestion = new ImageIcon("pic" + File.separator + "question.gif");
	/**
	 * Single shared labels; leftPanel is emptied before one is added, so only one icon shows at a
	 * time.
	 */
	private final static JLabel iconLabelInformation = new JLabel(iconInformation, SwingConstants.CENTER);
	private final static JLabel iconLabelHourGlass = new JLabel(iconHourGlass, SwingConstants.CENTER);
	private final static JLabel iconLabelError = new JLabel(iconError, SwingConstants.CENTER);
	private final static JLabel iconLabelQuestion = new JLabel(iconQuestion, SwingConstants.CENTER);
	private final static Font fontToUse = new Font("Dialog", Font.PLAIN, 12);
	
	public static void createMultiPurposeDialog(boolean blocking,
			String title,
			String message, 
			boolean modal, 
			String[] buttonText, 
			boolean resize, 
			int typeOfIcon, 
			boolean includeProgressBar, 
			int progressMin, 
			int progressMax,
			Window owner) {
		
		createMultiPurposeDialogPrivate(blocking,
				title,
				message, 
				modal, 
				buttonText, 
				resize, 
				typeOfIcon, 
				includeProgressBar, 
				progressMin, 
				progressMax,
				owner);
	}
	
	public static void createMultiPurposeDialog(boolean blocking,
			String title,
			String message, 
			boolean modal, 
			String[] buttonText, 
			boolean resize, 
			int typeOfIcon, 
			boolean includeProgressBar, 
			int progressMin, 
			int progressMax,
			JDialog owner) {
		
		createMultiPurposeDialogPrivate(blocking,
				title,
				message, 
				modal, 
				buttonText, 
				resize, 
				typeOfIcon, 
				includeProgressBar, 
				progressMin, 
				progressMax,
				owner);
	}
	
	public static void createMultiPurposeDialog(boolean blocking,
			String title,
			String message, 
			boolean modal, 
			String[] buttonText, 
			boolean resize, 
			int typeOfIcon, 
			boolean includeProgressBar, 
			int progressMin, 
			int progressMax,
			JFrame owner) {
		
		createMultiPurposeDialogPrivate(blocking,
				title,
				message, 
				modal, 
				buttonText, 
				resize, 
				typeOfIcon, 
				includeProgressBar, 
				progressMin, 
				progressMax,
				owner);
	}
	
	
	/**
	 * Passes a null owner, which gives a dialog with no parent and rebuilds it if the previous one
	 * had an owner.
	 */
	public static void createMultiPurposeDialog(boolean blocking,
							String title,
							String message, 
							boolean modal, 
							String[] buttonText, 
							boolean resize, 
							int typeOfIcon, 
							boolean includeProgressBar, 
							int progressMin, 
							int progressMax) {
		
		createMultiPurposeDialogPrivate(blocking,
				title,
				message, 
				modal, 
				buttonText, 
				resize, 
				typeOfIcon, 
				includeProgressBar, 
				progressMin, 
				progressMax,
				null);
		
		
	}
	/**
	 * The public overloads only pass null or a JDialog, JFrame or Window here, so one of the owner
	 * branches below always applies.
	 */
	private static void createMultiPurposeDialogPrivate(boolean blocking,
			String title,
			String message, 
			boolean modal, 
			String[] buttonText, 
			boolean resize, 
			int typeOfIcon, 
			boolean includeProgressBar, 
			int progressMin, 
			int progressMax,
			Object owner) {
		
		operationWasCanceled = false;
		yesOptionChosen = false;
		noOptionChosen = false;
		okButtonPressed = false;
		
		// Example: last built with frame A, now called with frame B, so it is disposed and
		// rebuilt; called with A again, it is reused; called with null after A, the branch below
		// rebuilds it.
		boolean weNeedToReinstantiateDialog = false;
		if(jDialog == null)
			weNeedToReinstantiateDialog = true;
		else if(owner != null) {
			// reinstantiate if the owner was changed.
			if((owner instanceof JDialog)&&(owner != jDialog.getOwner())) {
				jDialog.dispose();
				weNeedToReinstantiateDialog = true;
			}
			else if((owner instanceof JFrame)&&(owner != jDialog.getOwner())) {
				jDialog.dispose();
				weNeedToReinstantiateDialog = true;
			}
			else if((owner instanceof Window)&&(owner != jDialog.getOwner())) {
				jDialog.dispose();
				weNeedToReinstantiateDialog = true;
			}
		}
		// reinstantiate if the owner from the last instantiation wasn't null.
		else if(jDialog.getOwner() != null) {
			jDialog.dispose();
			weNeedToReinstantiateDialog = true;
		}
		
		
		if(weNeedToReinstantiateDialog) {
			if(owner != null) {
				if(owner instanceof JDialog)
					jDialog = new JDialog((JDialog)owner);
				else if(owner instanceof JFrame)
					jDialog = new JDialog((JFrame)owner);
				else if(owner instanceof Window)
					jDialog = new JDialog((Window)owner);
			}
			else
				jDialog = new JDialog();
			// closing the window only hides it
			jDialog.setDefaultCloseOperation(javax.swing.JDialog.HIDE_ON_CLOSE);
			// Screen size is captured only when rebuilding and is used later to center the dialog.
			dimension = Toolkit.getDefaultToolkit().getScreenSize();
			borderLayout1 = new BorderLayout();    
			borderLayout2 = new BorderLayout();
			messageArea = new JTextArea();

			mainPanel = new JPanel(borderLayout1);
			jDialog.getContentPane().add(mainPanel);
			leftPanel = new JPanel(borderLayout2);
			leftPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 0, 10));
			mainPanel.add(leftPanel, BorderLayout.WEST);
			centerPanel = new JPanel();
			centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// create a vertical boxLayout because it will layout the 
			// components in the order they were added
			boxLayout = new BoxLayout(centerPanel, javax.swing.BoxLayout.Y_AXIS);
			centerPanel.setLayout(boxLayout);
			centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 15));
			mainPanel.add(centerPanel, BorderLayout.CENTER);
			bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
			bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			mainPanel.add(bottomPanel, BorderLayout.SOUTH);
			// Selection colors match the control background, so selecting text in the read-only
			// message area shows no visible highlight.
			messageArea.setSelectedTextColor(Color.black);
			messageArea.setSelectionColor(SystemColor.control);
			messageArea.setEditable(false);
			messageArea.setFont(fontToUse);
			messageArea.setBackground(SystemColor.control);
			centerPanel.add(messageArea);

			// With HIDE_ON_CLOSE the dialog survives closing for reuse, and closing counts as a
			// cancel.
			jDialog.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(WindowEvent e) {            
					operationWasCanceled = true;
				}
			});
		}
		
		
		messageArea.setText(message);

		// add an optional progress bar
		if(includeProgressBar) {
			// A dialog that was just rebuilt has a fresh centerPanel, so the old bar cannot be
			// kept and a new one is added. Example: the old range was 0..100 and the new one is
			// 0..50, so it is replaced; the same range keeps the existing bar and its current
			// value.
			if((jProgressBar != null)&&(!weNeedToReinstantiateDialog)) {
				// if the currently specified minimum or maximum is different 
				// from what was used before, then we should reinstantiate the progress bar
				if((progressMin != jProgressBar.getMinimum())||(progressMax != jProgressBar.getMaximum())) {
					centerPanel.remove(jProgressBar);
					jProgressBar = new JProgressBar(progressMin, progressMax);
					centerPanel.add(jProgressBar);
				}
			} else {
				jProgressBar = new JProgressBar(progressMin, progressMax);
				centerPanel.add(jProgressBar);
			}
		}
		else {
			if(jProgressBar != null) {
				centerPanel.remove(jProgressBar);
				jProgressBar = null;
			}
		}
		// Buttons are recreated on every call, which drops the listeners from earlier calls.
		bottomPanel.removeAll();
		JButton theButtonToTheLeft = null;
		if(buttonText != null) { 
			for(int i = 0;i < buttonText.length;i++) {
				jButton = new JButton(buttonText[i]);
				jButton.setPreferredSize(new Dimension(73, 28));
				jButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Labels are compared case-insensitively; any other label sets no flag and
						// only hides the dialog.
						if(((JButton)(e.getSource())).getText().equalsIgnoreCase("Cancel"))
							operationWasCanceled = true;
						else if(((JButton)(e.getSource())).getText().equalsIgnoreCase("Ok"))
							okButtonPressed = true;
						else if(((JButton)(e.getSource())).getText().equalsIgnoreCase("Yes"))
							yesOptionChosen = true;
						else if(((JButton)(e.getSource())).getText().equalsIgnoreCase("No"))
							noOptionChosen = true;
						jDialog.hide();
					}});
				// The first button is remembered so it can receive focus before showing.
				if(i == 0)
					theButtonToTheLeft = jButton;
				bottomPanel.add(jButton);
			}
		}

		leftPanel.removeAll();
		if(typeOfIcon == HOURGLASS_ICON)
			leftPanel.add(iconLabelHourGlass, BorderLayout.NORTH);
		else if(typeOfIcon == ERROR_ICON)
			leftPanel.add(iconLabelError, BorderLayout.NORTH);
		else if(typeOfIcon == QUESTION_ICON)
			leftPanel.add(iconLabelQuestion, BorderLayout.NORTH);
		else leftPanel.add(iconLabelInformation, BorderLayout.NORTH);

		jDialog.setModal(modal);
		jDialog.setTitle(title); 
		// The dialog is packed on request or after a rebuild, with resizing enabled only while
		// packing; otherwise it keeps its previous size.
		if((resize)||(weNeedToReinstantiateDialog)) {
			jDialog.hide();
			setResizable(true);
			pack();
			setResizable(false);
		}

		// Example: a 1920x1080 screen and a 300x150 dialog give x = 810 and y = 465.
		int x = (int)((dimension.getWidth() - jDialog.getWidth()) / 2);
		int y = (int)((dimension.getHeight() - jDialog.getHeight()) / 2);
		jDialog.setLocation(x, y);
		if(theButtonToTheLeft != null)
			theButtonToTheLeft.requestFocus();

		jButton = null;

		// A dialog that is already visible is shown again directly. When the dialog is modal,
		// show() does not return until a button or close hides it.
		if((blocking)||(jDialog.isShowing()))
			jDialog.show();
		else {
			// show the dialog from a worker thread so that this call doesn't block
			final SwingWorker swingWorker = new SwingWorker() {
				public Object construct() {
					jDialog.show();
					return "";
				}
			};	
			swingWorker.start();
		}
	}
	/**
	 * Synchronized on the class, so concurrent callers serialize these resizable changes. Each
	 * change is followed by a 100 ms pause, and interruption is ignored.
	 */
	private static synchronized void setResizable(boolean newValue) {
		jDialog.setResizable(newValue);
		try {
			Thread.sleep(100);
		} catch(Exception e) {}
	}
	private static synchronized void pack() {
		jDialog.pack();
	}
	/**
	 * Read after the dialog is hidden to learn how the user dismissed it.
	 */
	public static boolean isCanceled() {
		return operationWasCanceled;
	}
	public static boolean okButtonWasPressed() {
		return okButtonPressed;
	}
	public static boolean yesOptionWasChosen() {
		return yesOptionChosen;
	}
	public static boolean noOptionWasChosen() {
		return noOptionChosen;
	}
	/**
	 * Replaces the text without repacking, so longer text is not resized for unless the next
	 * create call asks for a resize.
	 */
	public static void setMessage(String message) {
		messageArea.setText(message);
	}
	public static void hide() {
		jDialog.hide();
	}
	/**
	 * Requires that the last create call included a progress bar, because jProgressBar is null
	 * otherwise.
	 */
	public static void setProgress(int newValue) {
		jProgressBar.setValue(newValue);
	}
}
