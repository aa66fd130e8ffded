package velnotor;

/**
 * One FPGA personality of a VelnoTor module
 */
class Personality {
    /**
     * Fields have package access and start as Java's null, false and zero.
     */
    String MID;
    String desiredOption;
    boolean authorized;
    boolean bootProtection;
    long startAddress;
}
