/*
 * Holds a module type's settings as plain fields, which default to empty, zero or null until
 * assigned.
 */
package velnotor;

class VelnoTorParameters {

    String velnoTorIDandOption = "";
    String minimumCharsThatMatters = "";
    String velnoTorDescriptiveName = "";
    int numberOfRegisters = 0;
    int numberOfStatusRegisters = 0;
    int firstStatusRegisterNo = 0;
    boolean canUpdateFirmware = false;
    int noOfSectors = 0;
    int sectorSize = 0;

    int[] comScopeTraceAddress = null;
    int[] comScopeTraceLength = null;

    /**
     * Each instance gets its own platform object for the hardware values.
     */
    VelnoTorPlatform velnoTorPlatform = new VelnoTorPlatform();

}
