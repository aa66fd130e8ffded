/*
 * Program entry point, which only hands control to MainFrame.createAndShowMainFrame.
 */
package velnotor;

public class MainClass {
	
	public static void main(String[] args) {

		MainFrame.createAndShowMainFrame();
		
	}
}
