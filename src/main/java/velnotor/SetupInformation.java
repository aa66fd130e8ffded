package velnotor;

import java.util.Vector;

// This class keeps track of the current setup, gets information, has helper functions etc.
class SetupInformation {

	
	private static int NoOfBlocks = 0;
	/**
	 * Entries are indexed by address - 1, and address 1 is the first block added. Every getter
	 * casts entries to VelnoTor_Module, so each entry added must be one.
	 */
	public static Vector vector = null;

	// Searches the setup for a pattern generator connected to a network interface
	public static String findPatternGenerator() {
		
		int noOfBlocks = getNoOfBlocks();
		int addressVar;
		int addressCounter = 1;
		// The last address is never scanned as the starting block. A pair is still found from the
		// other end of the link.
		for (addressVar = 1; addressVar < noOfBlocks; addressVar++) {
			for (int portNo = 1; portNo <= 4; portNo++) {
				int neighborAddress = getNeighbor(addressVar, portNo);
				
				// -1 means no address
				if (neighborAddress != -1) {
					// addressCounter starts at 1 and counts the occupied ports seen so far. It is
					// not the neighbor's address.
					addressCounter++;
					
					if (getBlockID(addressVar).startsWith("COM500") 
							&& getBlockID(neighborAddress).equals("COM8001")) {	// Pattern Generator
						// A single space means the option is unset, and "A" is used instead. For
						// example, addressVar 2 and addressCounter 3 give "002003A".
						if (getOption(neighborAddress).equals(" "))	// if pattern generator option not set, set to A
							
							return MiscUsefulMethods.zeroPadNumber(addressVar, 3) + MiscUsefulMethods.zeroPadNumber(addressCounter, 3)+ "A";
						else
							return MiscUsefulMethods.zeroPadNumber(addressVar, 3) + MiscUsefulMethods.zeroPadNumber(addressCounter, 3)+ getOption(neighborAddress);
					} else if (getBlockID(addressVar).equals("COM8001") 
							&& getBlockID(neighborAddress).startsWith("COM500")) {	// Pattern Generator
						// Both branches keep the order COM500x side first, COM8001 side second.
						// Here addressCounter fills the first slot.
						if (getOption(addressVar).equals(" "))	// if pattern generator option not set, set to A
							return MiscUsefulMethods.zeroPadNumber(addressCounter, 3) + MiscUsefulMethods.zeroPadNumber(addressVar, 3)+ "A";
						else
							return MiscUsefulMethods.zeroPadNumber(addressCounter, 3) + MiscUsefulMethods.zeroPadNumber(addressVar, 3)+ getOption(addressVar);
					}
				}
			}
		}
		// no pattern generator found
		return "None";
	}
	
	// Searches the setup for a logic analyzer connected to a network interface
	public static String findLogicAnalyzer() {
		int noOfBlocks = getNoOfBlocks();
		int addressVar;
		int addressCounter = 1;
		for (addressVar = 1; addressVar < noOfBlocks; addressVar++) {
			for (int portNo = 1; portNo <= 4; portNo++) {
				int neighborAddress = getNeighbor(addressVar, portNo);
				// -1 means no address
				if (neighborAddress != -1) {
					addressCounter++;
					if (getBlockID(addressVar).startsWith("COM500") 
							&& getBlockID(neighborAddress).equals("COM8002")) {
						// As a side effect this sets LogicAnalyzer.NetworkInterfaceType. It is set
						// to "None" when nothing is found.
						LogicAnalyzer.NetworkInterfaceType = getBlockID(addressVar);
						return MiscUsefulMethods.zeroPadNumber(addressVar, 3) + MiscUsefulMethods.zeroPadNumber(addressCounter, 3);
					} else if (getBlockID(addressVar).equals("COM8002") && getBlockID(neighborAddress).startsWith("COM500")) {
						LogicAnalyzer.NetworkInterfaceType = getBlockID(neighborAddress);
						return MiscUsefulMethods.zeroPadNumber(addressCounter, 3) + MiscUsefulMethods.zeroPadNumber(addressVar, 3);
					}
				}
			}
		}
		// no logic analyzer found
		LogicAnalyzer.NetworkInterfaceType = "None";
		return "None";
	}
	
	/**
	 * This method returns the number of objects in the vector
	 * @return Number of objects in ths vector
	 */
	public static int getNoOfBlocksInCurrentSetup() {

		// Safe to call after clearSetup(). getNoOfBlocks() throws NullPointerException in that
		// state.
		if (vector == null) 
			return 0;
		else 
			return vector.size();
			
	}
	
	/**
	 * The next addBlock() call starts a fresh vector.
	 */
	public static void clearSetup() { vector = null; }

	/**
	 * Adds individual replies to GMI queries, compiled together
	 * into one object in vector
	 */
	public static void addBlock(String replyToGMIquery) {

		// If the vector is null, create a new vector object
		if (vector == null) 
			vector = new Vector(0, 1);
		
		// The reply layout is: characters 6-9 the block code, 10 the option, 11 the revision, 12 a
		// single port digit. Replies shorter than 13 characters throw
		// StringIndexOutOfBoundsException, and a non-digit port throws NumberFormatException.
		if (replyToGMIquery.substring(6, 10).matches("5003") == true) {
			COM_5003 com_5003 = new COM_5003();
			com_5003.option = replyToGMIquery.substring(10, 11);
			com_5003.revision = replyToGMIquery.substring(11, 12);
			com_5003.responseCameFromPort = Integer.parseInt(replyToGMIquery.substring(12, 13));
			vector.add(com_5003);
		} else if (replyToGMIquery.substring(6, 10).matches("3501") == true) {
			COM_3501 com_3501 = new COM_3501();
			com_3501.option = replyToGMIquery.substring(10, 11);
			com_3501.revision = replyToGMIquery.substring(11, 12);
			com_3501.responseCameFromPort = Integer.parseInt(replyToGMIquery.substring(12, 13));
			vector.add(com_3501);
		} else {
			VelnoTor_Module velnoTor_Module = new VelnoTor_Module();
			velnoTor_Module.blockID = "COM" + replyToGMIquery.substring(6, 10);
			velnoTor_Module.option = replyToGMIquery.substring(10, 11);
			velnoTor_Module.revision = replyToGMIquery.substring(11, 12);
			velnoTor_Module.responseCameFromPort = Integer.parseInt(replyToGMIquery.substring(12, 13));
			vector.add(velnoTor_Module);
		}
	}
	
	/**
	 * This method sets the neighbor information for the specified objects and its neighbor
	 */
	public static void setNeighbor(int address, int neighborAddress, int portNumber) {
		
		// This records the link on the parent's port and sets the child's parentBlockAddress. A
		// port outside 1 to 4 records no port but still sets the parent. Both addresses must
		// already be in the vector.
		VelnoTor_Module velnoTor = (VelnoTor_Module)vector.get(address - 1);
		if (portNumber == 1)
			velnoTor.portNumber1 = neighborAddress;
		else if (portNumber == 2)
			velnoTor.portNumber2 = neighborAddress;
		else if (portNumber == 3)
			velnoTor.portNumber3 = neighborAddress;
		else if (portNumber == 4)
			velnoTor.portNumber4 = neighborAddress;
		
		vector.set(address - 1, velnoTor);

		// Also, save the parent block's address
		velnoTor = (VelnoTor_Module)vector.get(neighborAddress - 1);
		velnoTor.parentBlockAddress = address;
		vector.set(neighborAddress - 1, velnoTor);
	}
	
	/**
	 * This method retrieves the neighbor's information
	 */
	public static int getNeighbor(int address, int portNumber) {

		// Returns -1 for a port number outside 1 to 4.
		int neighborAddress = -1;
		VelnoTor_Module velnoTor = (VelnoTor_Module)vector.get(address - 1);
		if (portNumber == 1)
			neighborAddress = velnoTor.portNumber1;
		else if (portNumber == 2)
			neighborAddress = velnoTor.portNumber2;
		else if (portNumber == 3)
			neighborAddress = velnoTor.portNumber3;
		else if (portNumber == 4)
			neighborAddress = velnoTor.portNumber4;
		return neighborAddress;
	}
	
	// This method returns the neighbor VelnoTor addresses of all boxes
	// The string array contains the address of its neighbor in that respective object address
	
	/**
	 * Retrieves the neighbor information for all the objects in the vector
	 * @return Block IDs of the neighbors, four entries per block
	 */
	public static String[] getNeighborInformation() {
		
		// There are four entries per block, at index (address - 1) * 4 + port - 1. For example, 3
		// blocks give 12 entries.
		String returnString[] = new String[getNoOfBlocks() * 4];
		int indexCounter = 0;
		
		for (int velnoTorCounter = 1; velnoTorCounter <= getNoOfBlocks(); velnoTorCounter++) {
			int neighborAddress = 0;
			for (int i = 1; i <= 4; i++) {
				// Retrieve the neighbor address
				neighborAddress = getNeighbor(velnoTorCounter, i);
				
				// If the address is other than the first address, just ignore the port information!
				if (velnoTorCounter != 1 && getResponseCameFromPort(velnoTorCounter) == i) {
					int parentBlockAddress = getParentBlockAddress(velnoTorCounter);
					returnString[indexCounter] = getBlockID(parentBlockAddress);
				} else if (velnoTorCounter == 1 && getResponseCameFromPort(velnoTorCounter) == i) {
					returnString[indexCounter] = "VelnoTor Control Center";
				} else if (neighborAddress == -1) {
					returnString[indexCounter] = "None";
				} else {
					returnString[indexCounter] = getBlockID(neighborAddress);
				}
				indexCounter++;
			}
		}
		return returnString;
	}
	
	/**
	 * Retrieves the parent block's address
	 * 
	 * @param address
	 */
	public static int getParentBlockAddress(int address) {
		return ((VelnoTor_Module)vector.get(address - 1)).parentBlockAddress;
	}
	
	/**
	 * Returns the blockID of a given address
	 * 
	 * @param address
	 */
	public static String getBlockID(int address) {
		return ((VelnoTor_Module)vector.get(address - 1)).blockID;
	}
	
	/**
	 * Returns the port number of the parent block from the current block
	 * 
	 * @param address
	 */
	public static int getResponseCameFromPort(int address) {
		return ((VelnoTor_Module)vector.get(address - 1)).responseCameFromPort;
	}
	
	/**
	 * Returns the revision of a given address
	 * 
	 * @param address
	 */
	public static String getRevison(int address) {
		return ((VelnoTor_Module)vector.get(address - 1)).revision;
	}
	
	/**
	 * Sets the revision of a given address to given value
	 * 
	 * @param address
	 * @param newValue
	 */
	public static void setRevison(int address, String newValue) {
		((VelnoTor_Module)vector.get(address - 1)).revision = newValue;
	}
	
	/**
	 * Returns the option value of a given address
	 * 
	 * @param address
	 */
	public static String getOption(int address) {
		return ((VelnoTor_Module)vector.get(address - 1)).option;
	}
	
	/**
	 * Sets the option value of a given address to a given value
	 * 
	 * @param address
	 * @param newValue
	 */
	public static void setOption(int address, String newValue) {
		((VelnoTor_Module)vector.get(address - 1)).option = newValue;
	}
	
	/**
	 * Retrieves the path of a given address from VelnoTor control center
	 * 
	 * @param address
	 */
	public static String getPath(int address) {
		
		VelnoTor_Module velnoTor_Module;
		velnoTor_Module = (VelnoTor_Module)vector.get(address - 1);
		String path = "";
		int parentAddress = velnoTor_Module.parentBlockAddress;
		int currentChild = address;
		boolean done = false;
		// Returns "" for address 1 or a single block setup.
		if (vector.size() > 1 && address > 1) { 
			// Special case of testing if just one VelnoTor is connected
			while (!done) {
				velnoTor_Module = (VelnoTor_Module)vector.get(parentAddress - 1);
				if (velnoTor_Module.portNumber1 == currentChild)
					path = MiscUsefulMethods.zeroPadNumber(parentAddress, 3) + "MFW1;" + path;
				else if (velnoTor_Module.portNumber2 == currentChild)
					path = MiscUsefulMethods.zeroPadNumber(parentAddress, 3) + "MFW2;" + path;
				else if (velnoTor_Module.portNumber3  == currentChild)
					path = MiscUsefulMethods.zeroPadNumber(parentAddress, 3) + "MFW3;" + path;
				else if (velnoTor_Module.portNumber4  == currentChild)
					path = MiscUsefulMethods.zeroPadNumber(parentAddress, 3) + "MFW4;" + path;
	
				currentChild = parentAddress;
				parentAddress = velnoTor_Module.parentBlockAddress;
				if (currentChild == 1) 
					done = true; 
			}
		}
		return path; 
	}

	/**
	 * Returns the no. of blocks (total components in the vector) 
	 * 
	 * @return no. of blocks
	 */
	public static int getNoOfBlocks() { return vector.size(); }

} // End of SetupInformation
