/*
 * Serializable record of one module: its identity strings, register counts, firmware capability,
 * trace arrays and platform, plus its position given by ports and parent address.
 */
package velnotor;

import java.io.Serializable;

class VelnoTor_Module implements Serializable {

    public String blockID = "";
    public String revision = "";
    public String option = "";
    public String velnoTorDescriptiveName = "";
    public int numberOfRegisters = 0;
    public int numberOfStatusRegisters = 0;
    public int firstStatusRegisterNo = 0;
    public boolean canUpdateFirmware = false;
    public String minimumCharsThatMatters = "";
    public int noOfSectors = 0;

    public int[] comScopeTraceAddress = null;
    public int[] comScopeTraceLength = null;

    public VelnoTorPlatform velnoTorPlatform = new VelnoTorPlatform();

    /**
     * These fields default to -1, unlike the counts above, so an unassigned port or parent address
     * can be told apart from 0.
     */
    public int responseCameFromPort = -1;
    public int portNumber1 = -1;
    public int portNumber2 = -1;
    public int portNumber3 = -1;
    public int portNumber4 = -1;
    public int parentBlockAddress = -1;

    public String path = "";
    public boolean hasBasicSettings = false;

}
