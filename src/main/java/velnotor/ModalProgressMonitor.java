/*
 * Shows a dialog with an icon, a message line, a progress bar and a Cancel button, so a
 * long-running caller can report progress and poll for cancellation. The caller builds it with a
 * constructor, then calls setProgress and setMessage as it goes and checks isCanceled. The shared
 * flag cancelWasPressed is raised by Cancel, by closing the window or by setVisible(false), and is
 * cleared whenever the dialog is shown.
 */
package velnotor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

class ModalProgressMonitor extends JDialog {

	private JLabel messageLabel;
	private JProgressBar myProgressBar;
	private JPanel centerPanel;
	
	/**
	 * Inside the anonymous listeners below, this refers to the listener, so they use this alias to
	 * reach the dialog.
	 */
	JDialog localSuper = this;
	
	//This boolean is a flag which is set to true when cancel is pressed by the user
	//and read by some other method, which then can take action accordingly.
	boolean cancelWasPressed = false;

	//Constructors
	public ModalProgressMonitor(boolean blocking, JFrame parentWindow, String title, String message, boolean modal, int min,
			int max) {
		super(parentWindow, title, modal);
		
		// The owner and modal flag went to JDialog; this builds the contents and, unless blocking,
		// displays the dialog.
		createModalProgressMonitor(blocking, title, message, modal, min, max);
	}
	public ModalProgressMonitor(boolean blocking, JDialog parentWindow, String title, String message, boolean modal, int min,
			int max) {
		super(parentWindow, title, modal);
		
		createModalProgressMonitor(blocking, title, message, modal, min, max);
	}
	
	//If blocking is false, a swing worker thread is started which shows this progress monitor.
	//If blocking is true, no swing worker thread is started and the caller has to show it.
	public void createModalProgressMonitor(boolean blocking, String title, String message, boolean modal, int min,
			int max) {

		localSuper.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel mainPanel = new JPanel();
		localSuper.getContentPane().add(mainPanel);
		
		mainPanel.setLayout(new BorderLayout());

		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 0, 10));
		mainPanel.add(leftPanel, BorderLayout.WEST);

		// Two rows: the message on top, the progress bar underneath.
		centerPanel = new JPanel(new GridLayout(2, 1));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 15));
		mainPanel.add(centerPanel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 10));
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		// The path is relative to the working directory; a missing file gives an empty icon rather
		// than an exception.
		Icon iconInformation = new ImageIcon("pic/information.gif");

		JLabel iconLabel = new JLabel(iconInformation, SwingConstants.CENTER);
		leftPanel.add(iconLabel, BorderLayout.CENTER);

		messageLabel = new JLabel(message, SwingConstants.LEFT);

		centerPanel.add(messageLabel);

		// Values passed to setProgress outside min..max are clamped by the bar's model.
		myProgressBar = new JProgressBar(min, max);
		// GridLayout ignores the constraint, so the bar simply takes the second row.
		centerPanel.add(myProgressBar, BorderLayout.EAST);
		myProgressBar.setValue(0); 

		JButton cancelButton = new JButton("Cancel");
		cancelButton.setMaximumSize(new Dimension(50, 20));

		bottomPanel.add(cancelButton);

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel raises the flag polled through isCanceled and disposes the dialog, which
				// ends a pending modal show().
				cancelWasPressed = true;
				
				localSuper.dispose();
			}
		});

		// Closing through the window frame also counts as cancel; DISPOSE_ON_CLOSE then removes
		// the dialog.
		localSuper.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelWasPressed = true;
			}
		});

		// Packing first makes getWidth and getHeight give the laid-out size used for centring.
		localSuper.pack();
		localSuper.setResizable(false);
	  
	  	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	  	// For example, a 1920x1080 screen and a 400x120 dialog give x = 760 and y = 480.
	  	int x = (int) ((d.getWidth() - localSuper.getWidth()) / 2);
	  	int y = (int) ((d.getHeight() - localSuper.getHeight()) / 2);
	  	localSuper.setLocation(x, y);

	  	// A modal show() blocks its caller until the dialog closes, so it runs on a worker thread
	  	// here and the caller keeps working.
	  	if (blocking == false) {
	  		SwingWorker swingWorker = new SwingWorker() {
				public Object construct() {
					show();
					
					return "";
				}
			};
			
			swingWorker.start();
	  	}

	}

	public void show() {
		// Clears the flag so a dialog shown again starts uncancelled.
		cancelWasPressed = false;
		super.show();
	}

	public void setVisible(boolean newValue) {
		
		if (newValue == true) {
			cancelWasPressed = false;
			super.setVisible(true);
		}
		else {
			// Hiding counts as cancellation, so a loop polling isCanceled stops once the dialog is
			// hidden.
			cancelWasPressed = true;
			super.setVisible(false);			
		}
		
	}

	public boolean isCanceled() {
		return cancelWasPressed;
	}

	public void setProgress(int newValue) {
		myProgressBar.setValue(newValue);
	}

	public void setMessage(String message) {
		messageLabel.setText(message);

	}

}
