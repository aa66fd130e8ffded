package velnotor;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Builds the block tree from SetupInformation and keeps treeNodeArray indexed by block address
 * minus one; every address-based lookup in this class relies on that mapping.
 */
public class SetupTree{

  public static VelnoTorModuleAndDialogs[] treeNodeArray;
  private static JTree tree;

  public static JScrollPane setupTree(){
    // Allocate array positions for tree nodes
    treeNodeArray = new VelnoTorModuleAndDialogs[SetupInformation.getNoOfBlocks()];
    // Create root node
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("VelnoTor Setup");
    // Create tree nodes from the detected ComBlocks and add them to root
    for(int i = 1; i <= SetupInformation.getNoOfBlocks(); i++){
      // Get nameAndOption
      String nameAndOption = SetupInformation.getBlockID(i) + SetupInformation.getOption(i);
      // Get parameters
      VelnoTorParameters velnoTorParameters = ImportantConstants.getVelnoTorParameters(nameAndOption);
      // Create a tree node for this VelnoTor
      treeNodeArray[i-1] = new VelnoTorModuleAndDialogs(i,velnoTorParameters.velnoTorIDandOption + " " + velnoTorParameters.velnoTorDescriptiveName,velnoTorParameters.velnoTorIDandOption,velnoTorParameters.numberOfRegisters,velnoTorParameters.numberOfStatusRegisters,velnoTorParameters.firstStatusRegisterNo,velnoTorParameters.canUpdateFirmware,velnoTorParameters.noOfSectors,velnoTorParameters.velnoTorPlatform.sectorSize,velnoTorParameters.comScopeTraceAddress,velnoTorParameters.comScopeTraceLength);
      // Add to the tree depending on if it is master or slave
      if(i == 1){
        root.add(treeNodeArray[i-1]);
      }
      else{
        // A block is attached under its parent's node, so the parent must have a lower address and
        // already be created by this loop; otherwise that array slot is still null.
        treeNodeArray[SetupInformation.getParentBlockAddress(i)-1].add(treeNodeArray[i-1]);
      }
    }
    // Create the tree
    DefaultTreeModel treeModel = new DefaultTreeModel(root);
    tree = new JTree(treeModel);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Use custom tree cell renderer to set tree icons
    tree.setCellRenderer(new CustomCellRenderer());
    // With the root hidden, row 0 is the node of address 1, which is the row selected below.
    tree.setRootVisible(false);
    tree.setRowHeight(40);
    // Expand all branches
    for(int i = 0; i <= SetupInformation.getNoOfBlocks(); i++){
      // Expanding a row shows its children as the following rows, so walking rows in order also
      // expands nested blocks. Rows past the end are ignored by expandRow.
      tree.expandRow(i);
    }
    // Select first row
    tree.setSelectionRow(0);
    // Make the tree scrollable
    JScrollPane jScrollPane = new JScrollPane();
    jScrollPane.getViewport().add(tree);
    // Add listener to tree
    tree.addTreeSelectionListener(new TreeSelectionListener(){
      // Each item group is enabled exactly when the selected block has at least one of the
      // matching count; with no selection all groups are disabled.
      public void valueChanged(TreeSelectionEvent e){
        // Test with status registers
        if(selectedVelnoTorHasStatusRegs()){
          MainFrame.statusRegisterItemsSetEnabled(true);
        }
        else{
          MainFrame.statusRegisterItemsSetEnabled(false);
        }
        // Test with read/write registers
        if(selectedVelnoTorHasSettingsRegs()){
          MainFrame.settingsItemsSetEnabled(true);
        }
        else{
          MainFrame.settingsItemsSetEnabled(false);
        }
        // Test with personalities
        if(selectedVelnoTorHasPersonalities()){
          MainFrame.personalitiesItemsSetEnabled(true);
        }
        else{
          MainFrame.personalitiesItemsSetEnabled(false);
        }
        // Test with com-scope
        if(selectedVelnoTorHasComScope()){
          MainFrame.comScopeItemsSetEnabled(true);
        }
        else{
          MainFrame.comScopeItemsSetEnabled(false);
        }
      }
    });
    return jScrollPane;
  }

  public static void createAndShowMonitoringDialog(){
    treeNodeArray[getAddressOfSelectedNode()-1].createAndShowMonitoringDialog();
  }

  public static void createAndShowSettingsDialog(){
	// SetupInformation.vector is read at the same address minus one as treeNodeArray, and its
	// entries must be VelnoTor_Module instances.
	VelnoTor_Module  selectedModule = (VelnoTor_Module)SetupInformation.vector.get(getAddressOfSelectedNode()-1);
	
    // Modules with basic settings use their own settings dialog
    if(selectedModule.hasBasicSettings==true)
    {
    	
        // A module with basic settings whose ID matches neither literal opens no dialog.
        if("COM5003".equals(selectedModule.blockID))
        {
        	COM_5003 com_5003 = (COM_5003)SetupInformation.vector.get(getAddressOfSelectedNode()-1);
        	com_5003.BasicSettingsDialog();
        }
        else if("COM3501".equals(selectedModule.blockID))
        {
        	COM_3501 com_3501 = (COM_3501)SetupInformation.vector.get(getAddressOfSelectedNode()-1);
        	com_3501.BasicSettingsDialog();
        }
        
    }
	else
	{
		treeNodeArray[getAddressOfSelectedNode()-1].createAndShowSettingsDialog();
	}
    
    
  }

  public static void createAndShowPersonalitiesDialog(){
    treeNodeArray[getAddressOfSelectedNode()-1].createAndShowPersonalitiesDialog();
  }

  public static void createAndShowComScopeDialog(){
    treeNodeArray[getAddressOfSelectedNode()-1].createAndShowComScopeDialog();
  }

  public static void closeAndDisposeMonitoringDialog(){
    // If there are actually any detected ComBlocks then close and dispose their dialogs
    if(treeNodeArray != null){
      for(int i = 0; i < treeNodeArray.length; i++){
        treeNodeArray[i].closeAndDisposeMonitoringDialog();
      }
    }
  }

  public static void closeAndDisposeSettingsDialog(){
    // If there are actually any detected ComBlocks then close and dispose their dialogs
    if(treeNodeArray != null){
      for(int i = 0; i < treeNodeArray.length; i++){
        treeNodeArray[i].closeAndDisposeSettingsDialog();
      }
    }
  }

  public static void closeAndDisposePersonalitiesDialog(){
    // If there are actually any detected ComBlocks then close and dispose their dialogs
    if(treeNodeArray != null){
      for(int i = 0; i < treeNodeArray.length; i++){
        treeNodeArray[i].closeAndDisposePersonalitiesDialog();
      }
    }
  }

  public static void closeAndDisposeComScopeDialog(){
    // If there are actually any detected ComBlocks then close and dispose their dialogs
    if(treeNodeArray != null){
      for(int i = 0; i < treeNodeArray.length; i++){
        treeNodeArray[i].closeAndDisposeComScopeDialog();
      }
    }
  }

  public static void clearTreeNodes(){
    // After this the close and query methods treat the chain as empty; the JTree field itself is
    // kept.
    treeNodeArray = null;
  }

  /**
   * Requires setupTree to have run and a node to be selected; with no selection the cast yields
   * null and getAddress throws.
   */
  public static int getAddressOfSelectedNode(){
    return ((VelnoTorModuleAndDialogs)tree.getLastSelectedPathComponent()).getAddress();
  }

  // Function to determine if the selected node has status regsiters
  public static boolean selectedVelnoTorHasStatusRegs(){
    // The array is null after clearTreeNodes, and nothing may be selected, so both are checked
    // before getAddressOfSelectedNode.
    if(treeNodeArray == null || tree.getLastSelectedPathComponent() == null){
      return false;
    }
    else{
      if(treeNodeArray[getAddressOfSelectedNode()-1].getNoOfStatusRegisters() > 0){
        return true;
      }
      else{
        return false;
      }
    }
  }

  // Function to determine if the selected node has read/write regsiters
  public static boolean selectedVelnoTorHasSettingsRegs(){
    if(treeNodeArray == null || tree.getLastSelectedPathComponent() == null){
      return false;
    }
    else{
      if(treeNodeArray[getAddressOfSelectedNode()-1].getNoOfRegisters() > 0){
        return true;
      }
      else{
        return false;
      }
    }
  }

  // Function to determine if the selected node has personalities
  public static boolean selectedVelnoTorHasPersonalities(){
    if(treeNodeArray == null || tree.getLastSelectedPathComponent() == null){
      return false;
    }
    else{
      if(treeNodeArray[getAddressOfSelectedNode()-1].getNoOfSectors() > 0){
        return true;
      }
      else{
        return false;
      }
    }
  }

  // Function to determine if the selected node has com scope
  public static boolean selectedVelnoTorHasComScope(){
    if(treeNodeArray == null || tree.getLastSelectedPathComponent() == null){
      return false;
    }
    else{
      if(treeNodeArray[getAddressOfSelectedNode()-1].getNoOfComScopeTraces() > 0){
        return true;
      }
      else{
        return false;
      }
    }
  }

  public static boolean velnoTorChainHasReadWriteRegs(){
    if(treeNodeArray == null){
      return false;
    }
    else{
      int i = 0;
      // Stops at the first block with at least one register; reaching the end means no block has
      // any.
      while((i < treeNodeArray.length) && (treeNodeArray[i].getNoOfRegisters() <= 0)){
        i++;
      }
      if(i == treeNodeArray.length){
        return false;
      }
      else{
        return true;
      }
    }
  }

  // Function to determine the total number of settings/read-write registers over all of the ComBlocks in the chain
  public static int getNoOfRegsInTotalInEntireChain(){
    int noOfRegsInTotalInEntireChain = 0;
    if(treeNodeArray == null){
      return 0;
    }
    else{
      for(int i = 0; i < treeNodeArray.length; i++){
        noOfRegsInTotalInEntireChain += treeNodeArray[i].getNoOfRegisters();
      }
      return noOfRegsInTotalInEntireChain;
    }
  }

  // Function to get the VelnoTor descriptive name
  public static String getVelnoTorDescriptiveName(int velnoTorAddress){
    // Addresses start at 1, so address 1 is slot 0.
    return treeNodeArray[velnoTorAddress-1].getVelnoTorDescriptiveName();
  }

  // Function to get the number of regs in a single VelnoTor specified by address
  public static int getNoOfRegsInVelnoTor(int velnoTorAddress){
    return treeNodeArray[velnoTorAddress-1].getNoOfRegisters();
  }

}
