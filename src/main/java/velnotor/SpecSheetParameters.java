package velnotor;

/**
 * Per-module values used to locate and match a spec sheet.
 */
class SpecSheetParameters{
  // Name of the spec sheet file
  public String specSheetFileName;
  // No. of characters to compare
  public int noOfCharsToCompare;
}
