package lan;

import estadisticas.icmp.PingICMP;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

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
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Utility class that uses the PingICMP class.  
 */
public class Ping 
{
	/**
	 * All state is static, so only one ping test can run at a time. A second concurrent call would
	 * overwrite the first call's ping object, timer task and timeout.
	 */
	private static PingICMP pingObject;
    private static volatile boolean startNextPing;
    private static TimerTask timerTask;
    /**
     * Daemon timer thread, so a pending timeout never keeps the JVM from exiting.
     */
    private static Timer timer = new Timer(true);
	private static int timeOutValueLocal;

	/**
	 * Ping the IPAddress 4 times and show the result in a JDialog.
	 * @param IPAddress ip address to ping
	 * @param timeOutValue Amount of time, expressed in milliseconds,
	 *                     to wait for ping return.
	 */
	public static void tryFourPingsAndShowAJDialog(String IPAddress, int timeOutValue)
	{
		tryFourPingsAndShowAJDialog(IPAddress, timeOutValue, null, "");
	} // tryFourPingsAndShowAJDialog

	/**
	 * Ping the IPAddress 4 times and show the result in a JDialog.
	 * @param IPAddress ip address to ping
	 * @param timeOutValue Amount of time, expressed in milliseconds,
	 *                     to wait for ping return.
	 * @param owner Owner dialog of the JDialog window
	 */
	public static void tryFourPingsAndShowAJDialog(String IPAddress, int timeOutValue, JDialog owner)
	{
		tryFourPingsAndShowAJDialog(IPAddress, timeOutValue, owner, "");
	} // tryFourPingsAndShowAJDialog

	/**
	 * Ping the IPAddress 4 times and show the result in a JDialog.
	 * @param IPAddress ip address to ping
	 * @param timeOutValue Amount of time, expressed in milliseconds,
	 *                     to wait for ping return.
	 * @param owner Owner frame of the JDialog window
	 */
	public static void tryFourPingsAndShowAJDialog(String IPAddress, 
		                                           int timeOutValue, 
	                                               JFrame owner)
	{
		tryFourPingsAndShowAJDialog(IPAddress, timeOutValue, owner, "");
	} // tryFourPingsAndShowAJDialog

	// The dummy parameter only distinguishes this signature from the public overloads.
	private static void tryFourPingsAndShowAJDialog(String IPAddress, 
												    int timeOutValue, 
												    Object owner, 
												    String dummy)
	{
		// Kept in a field because startTimer reads it for every ping. The value is in
		// milliseconds.
		timeOutValueLocal = timeOutValue;
		int numberSuccessful = 0;
		// Filled by pong. Element 3 is shown as the response time in milliseconds.
		String[] dataRcv = new String[4];
		pingObject = new PingICMP();
		pingObject.begin();

        // A non-blocking progress dialog with a Cancel button, so this thread keeps pinging while
        // it is shown. Pressing Cancel or closing the window sets the canceled flag polled below.
        MultiPurposeDialog.createMultiPurposeDialog(false, 
    		                                        "Ping Test "+IPAddress, 
			                                        "Ping test in progress...                 \n\n\n\n", 
			                                        true, 
			                                        "Cancel", 
			                                        true,
			                                        MultiPurposeDialog.HOURGLASS_ICON,
			                                        false, 0, 0, owner);

		String dialogMessage = "Ping test in progress...";
		// Exactly four pings, numbered 1 to 4. A cancel is noticed only between pings or while
		// waiting for a timeout.
		for (int i=1;i<=4;i++)
		{
			if (MultiPurposeDialog.isCanceled())
				break;

			pingObject.ping(IPAddress, i, i);
			// The flag must be cleared before the timer starts. A timeout firing first would
			// otherwise be overwritten, and the wait loop would only end on cancel.
			startNextPing = false;
			startTimer();

		    boolean pingSuccessful = pingObject.pong(dataRcv);
			if (pingSuccessful)
			{
				numberSuccessful++;
				// Cancelled so the pending timeout cannot later end the ping object while the next
				// ping is running.
				timerTask.cancel();
				startNextPing = true;
			}  // pingSuccessful

			// After a failed ping this polls every 200 ms until the timeout task sets the flag or
			// the user cancels.
			while (!startNextPing && !MultiPurposeDialog.isCanceled())
			{
				try { Thread.sleep(200); }
				catch (Exception e) {}
			} // !startNextPing

			// After a cancel the progress dialog is being dismissed, so its text is left alone.
			if (!MultiPurposeDialog.isCanceled())			
			{
				if (pingSuccessful)
					dialogMessage += "\nPing #"+i+" response time: "+dataRcv[3]+" ms.";
				else
					dialogMessage += "\nPing #"+i+" timed out.";
				MultiPurposeDialog.setMessage(dialogMessage);
			}  // !MultiPurposeDialog.isCanceled()

		} // for

		pingObject.end();
		MultiPurposeDialog.hide();
		// Drops the progress header so the final dialog lists only per-ping results. For example,
		// "Ping test in progress...\nPing #1 timed out." becomes "Ping #1 timed out.".
		dialogMessage = dialogMessage.replaceAll("Ping test in progress...\n","");

		if (MultiPurposeDialog.isCanceled())
			dialogMessage += "\nPing test canceled by user.";
		else
			dialogMessage += "\nPing test completed.";

		// Blocking result dialog with an Ok button. Creating it resets the canceled flag to false.
		MultiPurposeDialog.createMultiPurposeDialog(true, 
			                                        "Ping Test "+IPAddress, 
			                                        dialogMessage, 
			                                        true, 
			                                        "Ok", 
			                                        false,
			                                        MultiPurposeDialog.INFORMATION_ICON,
			                                        false, 0, 0, owner);
	} // tryFourPingsAndShowAJDialog


    /**
     *  Start the timer to alert any necessary threads of user defined timeout period.
     */
    private static void startTimer()
    {        
        // A fresh task is needed per ping, because a TimerTask that was already scheduled cannot
        // be scheduled again.
        timerTask = new TimerTask()
        {
            // Runs on the timer thread once the timeout elapses. It ends the ping object and
            // releases the wait loop.
            public void run()
            {
                pingObject.end();
                startNextPing = true;
            } // run
        }; // new TimerTask
        
        // A negative timeout makes Timer.schedule throw IllegalArgumentException.
        timer.schedule(timerTask, timeOutValueLocal);
    } // startTimer


    /**
     * One shared dialog, held in static fields and reused across calls. It is rebuilt only when
     * none exists yet or the owner differs.
     */
    private static class MultiPurposeDialog
    {
        private static int INFORMATION_ICON = 0;
	    private static int HOURGLASS_ICON = 1;
	    private static int ERROR_ICON = 2;
	    private static JDialog jDialog;
	    private static Dimension dimension;
		private static JTextArea messageArea;
		private static boolean operationWasCanceled;
		private static JButton jButton;
		private static JPanel mainPanel, leftPanel, centerPanel, bottomPanel;
		private static JProgressBar jProgressBar;
	    private static BoxLayout boxLayout;
		private static BorderLayout borderLayout1, borderLayout2;
	    private JFrame jFrameOwner = null;
		private JDialog jDialogOwner = null;
		private static final Icon iconInformation = new ImageIcon("pic"+File.separator+"information.gif");
		private static final Icon iconHourGlass = new ImageIcon("pic"+File.separator+"hourGlass.gif");
		private static final Icon iconError = new ImageIcon("pic"+File.separator+"error.gif");		
		private static final JLabel iconLabelInformation = new JLabel(iconInformation, SwingConstants.CENTER);		
		private static final JLabel iconLabelHourGlass = new JLabel(iconHourGlass, SwingConstants.CENTER);		
		private static final JLabel iconLabelError = new JLabel(iconError, SwingConstants.CENTER);		
		private static final Font fontToUse = new Font("Dialog", Font.PLAIN, 12);

	
		// Accepts a text string to display in a Message Box.
		private static void createMultiPurposeDialog(final boolean blocking, 
												     String title, 
		                                      		 String message, 
		                                      		 boolean modal, 
		                                      		 String buttonText, 
		                                      		 boolean resize, 
		                                      		 int typeOfIcon, 
		                                      		 boolean includeProgressBar,
													 int progressMin,
													 int progressMax,
		                                      		 Object owner)
		{
			// Cleared on every call so a cancel from an earlier dialog is not reported again.
			operationWasCanceled = false;

			// A JDialog's owner is fixed at construction, so any change of owner, including to
			// none, needs a new dialog.
			boolean weNeedToReinstantiateDialog = false;
			if (jDialog == null)
				weNeedToReinstantiateDialog = true;
			else if (owner != null)
			{
				if ((owner instanceof JDialog) &&
					(owner != jDialog.getOwner()) )
				{
					//*** New owner of type JDialog -> Hide and re-create the dialog
					jDialog.hide();
					weNeedToReinstantiateDialog = true;
				}

				else if ((owner instanceof JFrame) &&
					     (owner != jDialog.getOwner()) )
				{
					//*** New owner of type JFrame -> Hide and re-create the dialog
					jDialog.hide();
					weNeedToReinstantiateDialog = true;
				}  // instanceof JFrame & not previous owner
			} // Not null
			else
			{
				if (jDialog.getOwner() != null)
				{
					//*** No owner now -> Hide and re-create the dialog
					//*** because the instantiated window is child of some frame
					//*** but we don't want it to have an owner
					jDialog.hide();
					weNeedToReinstantiateDialog = true;
				} // getOwner != null
			} // null owner
			
			if (weNeedToReinstantiateDialog)
			{
				if (owner != null)
				{
					// Only JDialog and JFrame owners are handled; the public overloads pass
					// nothing else.
					if (owner instanceof JDialog)
						jDialog = new JDialog((JDialog)owner);

					else if (owner instanceof JFrame)
						jDialog = new JDialog((JFrame)owner);
				} // Not null
				else
					jDialog = new JDialog();

				// Closing only hides the window, so the same instance can be shown again.
				jDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

				// Sets the look and feel for the whole application, not just this dialog. Where it
				// cannot load, the current look stays and a message is printed.
				try 
				{
					// Use the Windows look and feel
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
					SwingUtilities.updateComponentTreeUI(jDialog);
				}
				catch (Exception e) 
				{
					System.err.println("Could not load LookAndFeel");
				} // catch

				// Screen size is read once per new dialog and used below to center it.
				dimension = Toolkit.getDefaultToolkit().getScreenSize();

				borderLayout1 = new BorderLayout();
				borderLayout2 = new BorderLayout();
				mainPanel = new JPanel(borderLayout1);
				jDialog.getContentPane().add(mainPanel);

				leftPanel = new JPanel(borderLayout2);
				leftPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 0, 10));
				mainPanel.add(leftPanel, BorderLayout.WEST);

				centerPanel = new JPanel();
				centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				boxLayout = new BoxLayout(centerPanel, BoxLayout.Y_AXIS);
           		centerPanel.setLayout(boxLayout);
				centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 15));
				mainPanel.add(centerPanel, BorderLayout.CENTER);

				bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 10));
				bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				mainPanel.add(bottomPanel, BorderLayout.SOUTH);

				messageArea = new JTextArea();
				messageArea.setEditable(false);
				messageArea.setFont(fontToUse);
				centerPanel.add(messageArea);

				jButton = new JButton();
				jButton.setMaximumSize(new Dimension(50, 20));
				bottomPanel.add(jButton);

				jButton.requestFocus();
				jButton.addActionListener(new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
						// The button text decides the outcome. "Cancel" in any letter case marks
						// the operation canceled; any other text clears the flag.
						if (jButton.getText().equalsIgnoreCase("Cancel"))
							operationWasCanceled = true;
						else
							operationWasCanceled = false;
                        jDialog.hide();
					} // actionPerformed
				});

				// Closing from the title bar counts the same as pressing the button; HIDE_ON_CLOSE
				// then hides the window.
				jDialog.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						if (jButton.getText().equalsIgnoreCase("Cancel"))
							operationWasCanceled = true;
						else
							operationWasCanceled = false;
					} // windowClosing
				}); // addWindowListener
			} // weNeedToReinstantiateDialog

			messageArea.setBackground(SystemColor.control);
			messageArea.setText(message);

			// The bar is replaced only when its range changes, so its value survives repeated
			// calls with the same range.
			if (includeProgressBar)
			{
				if (jProgressBar == null)
				{
					jProgressBar = new JProgressBar(progressMin, progressMax);
					centerPanel.add(jProgressBar);
				} // null
				else
					if ( (progressMin != jProgressBar.getMinimum()) ||
					     (progressMax != jProgressBar.getMaximum()) )
					{
						centerPanel.remove(jProgressBar);
						jProgressBar = new JProgressBar(progressMin, progressMax);
						centerPanel.add(jProgressBar);
					} // min or max changed
			} // includeProgressBar
			else
				if (jProgressBar != null)
					centerPanel.remove(jProgressBar);
				
			jButton.setText(buttonText);

			// The icon is replaced on every call. Any unknown typeOfIcon falls back to the
			// information icon.
			leftPanel.removeAll();			
			if (typeOfIcon == HOURGLASS_ICON)
				leftPanel.add(iconLabelHourGlass, BorderLayout.NORTH);
			else if (typeOfIcon == ERROR_ICON)
				leftPanel.add(iconLabelError, BorderLayout.NORTH);
			else 
				leftPanel.add(iconLabelInformation, BorderLayout.NORTH);

			jDialog.setModal(modal);
			jDialog.setTitle(title);

			// Packs only on request or for a new dialog. The dialog is resizable only during pack,
			// so the user cannot resize it afterwards.
			if ((resize) || (weNeedToReinstantiateDialog))
			{
				jDialog.hide();
				jDialog.setResizable(true);
				jDialog.pack();
				jDialog.setResizable(false);
			} // resize

			// Centers on screen. For example, a 1920x1080 screen and a 400x200 dialog give (760,
			// 440).
			int x = (int) ((dimension.getWidth() - jDialog.getWidth()) / 2);
			int y = (int) ((dimension.getHeight() - jDialog.getHeight()) / 2);
			jDialog.setLocation(x, y);

			jButton.requestFocus();

			// show() on a modal dialog blocks until it is hidden. A non-blocking call therefore
			// hands show() to the SwingWorker instead of calling it here.
			if ((!blocking) && (!jDialog.isShowing()))
			{
			    final SwingWorker swingWorker = new SwingWorker()
			    {
                    public Object construct()
                    {
						jDialog.show();
                        return "";
                    } // construct
                }; // SwingWorker
                swingWorker.start();						
			} // !blocking && !jDialog.isShowing()
			else
				jDialog.show();
		} // createMultiPurposeDialog

		private static boolean isCanceled()
		{
			return operationWasCanceled;
		} // isCanceled

		private static void setMessage(String message)
		{
			messageArea.setText(message);
		} // setMessage

		private static void hide()
		{
			jDialog.hide();
		} // hide

		private static void setProgress(int progress)
		{
			jProgressBar.setValue(progress);
		} // setProgress
	
    } // Class MultiPurposeDialog

} // Class Ping
