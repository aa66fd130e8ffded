/*
 * Checks the IP field of the communication setup dialog on a worker thread. If the address is
 * valid, it saves it and makes TCP/IP the only default link, then runs Ping's four-ping test
 * against that address with its own dialog.
 */
package velnotor;

import lan.Ping;

class PingTestWorker extends SwingWorker 
{
	public Object construct() 
	{
		if(CommunicationSetupDialog.IPaddressField.validateTextField(CommunicationSetupDialog.jDialog))
		{
	    	UserPreferences.setIPAddress(CommunicationSetupDialog.IPaddressField.getIPAddress());
	    	UserPreferences.setComPortIsSelectedByDefault(false);
	    	UserPreferences.setTCPIPIsSelectedByDefault(true);
	    	UserPreferences.setUSBIsSelectedByDefault(false);
	    	UserPreferences.setPritaNoIsSelectedByDefault(false);
	    	UserPreferences.setTALVEFENIsSelectedByDefault(false);
			
			Ping.tryFourPingsAndShowAJDialog(CommunicationSetupDialog.IPaddressField.getIPAddress(), 800, CommunicationSetupDialog.jDialog);
		}
		return "";
	}
}
