package velnotor;

/** Hardware platform parameters of a VelnoTor module
 * */
class VelnoTorPlatform {

    String velnoTorHardwareModule = "";
    /**
     * With no initializer, Java defaults this to false.
     */
    boolean fpgaBased;
    int noOfPersonalities = 0;
    long fpgaConfigFileSize = 0L;
    int sectorSize = 0;
    int fpgaConfigDelay = 0;

}
