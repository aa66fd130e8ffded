/*
 * Moves register settings between the connected module chain and a tab-delimited text file. Both
 * directions follow the same path. A lazily created FileChooser picks the file and its folder is
 * remembered in UserPreferences. The connection is opened and one register command is exchanged
 * per row. The connection is closed in a finally block, and showResult reports the outcome. The
 * status value is 1 for success, -1 for an error described by a title and message, and 0 for an
 * exception that handleException has already reported.
 */
package velnotor;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * File > Export saves every read/write register of every detected module to a tab delimited
 * file (one row per register: module address, module name, register number, hex value).
 * File > Import reads such a file and writes the registers back to the modules whose
 * name matches the one stored for their address.
 */
class ImportAndExportSettingsToFile {
	/**
	 * Each row has these columns: address, module name, register number and a two-digit hex value.
	 * The import parser splits on the same count.
	 */
	private static final int NO_OF_COLUMNS = 4;
	/**
	 * Both choosers are created on first use and then reused, so they keep their filter and folder
	 * state between calls.
	 */
	private static FileChooser exportFileChooser;
	private static FileChooser importFileChooser;

	public static void exportSettingsToFile() {
		int status = 1; // Init
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";
		String fileNameIncludingFullPath = "";

		if (exportFileChooser == null) {
			exportFileChooser = new FileChooser(new String[] {"txt"}, new String[] {"Register Settings Files"}, "Save");
		}
		exportFileChooser.setCurrentDirectory(new File(UserPreferences.getExportFileChooserDefaultDir()));
		if (exportFileChooser.showSaveDialog(MainFrame.mainFrame) != JFileChooser.APPROVE_OPTION) {
			return; // The user canceled the export
		}
		fileNameIncludingFullPath = exportFileChooser.getSelectedFile().getAbsolutePath();
		UserPreferences.setExportFileChooserDefaultDir(exportFileChooser.getSelectedFile().getParent());
		// Append the extension if the user typed a name without one
		if (!MiscUsefulMethods.findDotsInString(exportFileChooser.getSelectedFile().getName())) {
			// A typed name regs becomes regs.txt. If the user switched to the accept-all filter,
			// getCurrentExtension is empty and only the dot is added.
			fileNameIncludingFullPath = fileNameIncludingFullPath + "." + exportFileChooser.getCurrentExtension();
		}
		if (new File(fileNameIncludingFullPath).isFile()) {
			MultiPurposeDialog.createMultiPurposeDialog(true, "Confirm File Replacement",
							MiscUsefulMethods.putInLineBreaks("The file " + fileNameIncludingFullPath + " already exists. Do you want to replace it?", 40), true,
							new String[] {"Yes", "No"}, true, MultiPurposeDialog.QUESTION_ICON, false, 0, 0, MainFrame.mainFrame);
			// Only an explicit Yes continues; any other answer ends the export before the modules
			// are contacted.
			if (!MultiPurposeDialog.yesOptionWasChosen()) {
				return;
			}
		}

		// Read all registers of all modules
		String[][] dataToStore = new String[SetupTree.getNoOfRegsInTotalInEntireChain()][NO_OF_COLUMNS];
		// row advances only on a successful read, so after a full pass it equals the total
		// register count the array was sized with.
		int row = 0;
		try {
			ComPortAndLAN.connect();
			// Addresses run from 1 to getNoOfBlocks and registers from 0 to the module's count
			// minus one. Both loops stop as soon as status leaves 1.
			for (int address = 1; status > 0 && address <= SetupInformation.getNoOfBlocks(); address++) {
				for (int i = 0; status > 0 && i < SetupTree.getNoOfRegsInVelnoTor(address); i++) {
					// For address 5 and register 3 the query is @005GRG03.
					String commandString = new StringBuffer("@").append(MiscUsefulMethods.zeroPadNumber(address, 3)).append(
							"GRG").append(MiscUsefulMethods.zeroPadNumber(i, 2)).toString();
					String reponseFromBlock = ComPortAndLAN.sendAndReceive(commandString, ComPortAndLAN.REGISTER_QUERY);
					if (reponseFromBlock.equalsIgnoreCase("Timeout")) {
						status = -1;
						errorDialogTitle = "Query Timeout";
						messageToBeDisplayedRaw = "A register query resulted in a timeout.";
					} else {
						dataToStore[row][0] = String.valueOf(address);
						dataToStore[row][1] = SetupTree.getVelnoTorDescriptiveName(address);
						dataToStore[row][2] = String.valueOf(i);
						// Characters 6 and 7 of the reply carry the register value as two hex
						// digits.
						dataToStore[row][3] = reponseFromBlock.substring(6, 8);
						row++;
					}
				}
			}
		} catch (Exception e) {
			// A status of 0 suppresses showResult's dialogs, because handleException has already
			// shown the problem.
			status = 0;
			MiscUsefulMethods.handleException(e, MainFrame.mainFrame);
		} finally {
			// This runs on success, timeout and exception alike, and always before the file is
			// written.
			ComPortAndLAN.closeConnections();
		}

		if (status > 0) {
			try {
				// Only a complete read reaches here, so no row of the array is left null.
				MiscUsefulMethods.saveTabDelimited(fileNameIncludingFullPath, dataToStore);
			} catch (Exception e) {
				status = -1;
				errorDialogTitle = "File Access Error";
				messageToBeDisplayedRaw = "An error occurred while trying to write the file " + fileNameIncludingFullPath + ".";
			}
		}
		showResult(status, errorDialogTitle, messageToBeDisplayedRaw, "Export successfully completed.");
	}

	public static void importSettingsFromFile() {
		int status = 1; // Init
		String messageToBeDisplayedRaw = "";
		String errorDialogTitle = "";
		String[][] settings = null;

		if (importFileChooser == null) {
			importFileChooser = new FileChooser(new String[] {"txt"}, new String[] {"Register Settings Files"}, "Import");
		}
		importFileChooser.setCurrentDirectory(new File(UserPreferences.getImportFileChooserDefaultDir()));
		if (importFileChooser.showOpenDialog(MainFrame.mainFrame) != JFileChooser.APPROVE_OPTION) {
			return; // The user canceled the import
		}
		String fileNameIncludingFullPath = importFileChooser.getSelectedFile().getAbsolutePath();
		UserPreferences.setImportFileChooserDefaultDir(importFileChooser.getSelectedFile().getParent());

		try {
			// Any failure to read or split the file marks it as not being an export file.
			settings = MiscUsefulMethods.splitUpIntoColumns(MiscUsefulMethods.loadFileIntoCharArray(fileNameIncludingFullPath), NO_OF_COLUMNS);
		} catch (Exception e) {
			status = -1;
		}
		// Every row must hold a module address, a module name, a register number and a hex value
		for (int row = 0; status > 0 && row < settings.length; row++) {
			// Address and register number must be one to three decimal digits and the value
			// exactly two hex digits; for example the row 5, name, 3, a0 passes. A single bad row
			// rejects the whole file before anything is sent.
			if (!settings[row][0].matches("[0-9]{1,3}") || settings[row][1].equals("")
					|| !settings[row][2].matches("[0-9]{1,3}") || !settings[row][3].matches("[0-9A-Fa-f]{2}")) {
				status = -1;
			}
		}
		if (status == -1) {
			errorDialogTitle = "Import Error";
			messageToBeDisplayedRaw = "The file " + fileNameIncludingFullPath + " is not a file of exported register settings.";
		}

		// Write the registers of the modules whose name matches the one in the file
		int noOfRegsWritten = 0;
		if (status > 0) {
			try {
				ComPortAndLAN.connect();
				for (int row = 0; row < settings.length; row++) {
					int address = Integer.parseInt(settings[row][0]);
					int regNo = Integer.parseInt(settings[row][2]);
					// A row is skipped without notice if its address is outside the chain, if the
					// module there has a different name, or if its register number is at or beyond
					// that module's count.
					if (address >= 1 && address <= SetupInformation.getNoOfBlocks()
							&& settings[row][1].equals(SetupTree.getVelnoTorDescriptiveName(address))
							&& regNo < SetupTree.getNoOfRegsInVelnoTor(address)) {
						// Address 5, register 3 and value a0 give @005SRG03A0, because the value
						// is upper-cased first.
						ComPortAndLAN.sendData(new StringBuffer("@").append(MiscUsefulMethods.zeroPadNumber(address, 3)).append(
								"SRG").append(MiscUsefulMethods.zeroPadNumber(regNo, 2)).append(settings[row][3].toUpperCase()).toString());
						noOfRegsWritten++;
					}
				}
			} catch (Exception e) {
				status = 0;
				MiscUsefulMethods.handleException(e, MainFrame.mainFrame);
			} finally {
				ComPortAndLAN.closeConnections();
			}
		}
		// The count covers only rows that were sent, so skipped rows show up as a smaller number.
		showResult(status, errorDialogTitle, messageToBeDisplayedRaw, "Import completed. " + noOfRegsWritten + " registers written.");
	}

	/**
	 * A status of -1 shows the error dialog, a positive status shows the success message, and 0
	 * shows nothing.
	 */
	private static void showResult(int status, String errorDialogTitle, String messageToBeDisplayedRaw, String successMessage) {
		if (status == -1) {
			MultiPurposeDialog.createMultiPurposeDialog(true, errorDialogTitle,
							MiscUsefulMethods.putInLineBreaks(messageToBeDisplayedRaw, 40), true,
							new String[] {"Ok"}, true, MultiPurposeDialog.ERROR_ICON, false, 0, 0, MainFrame.mainFrame);
		} else if (status > 0) {
			MultiPurposeDialog.createMultiPurposeDialog(true, "Operation Completed",
							MiscUsefulMethods.putInLineBreaks(successMessage, 40), true,
							new String[] {"Ok"}, true, MultiPurposeDialog.INFORMATION_ICON, false, 0, 0, MainFrame.mainFrame);
		}
	}
}
