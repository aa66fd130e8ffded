/*
 * Stateless static helpers for text, numbers, files and error reporting. The string routines do
 * case-insensitive replacement, ASCII case-insensitive pattern search in a char array, zero
 * padding, comma splitting and word wrapping at spaces. The handleException overloads turn an
 * exception into a title and message through getDialogTexts, wrap the message with putInLineBreaks
 * at 40 characters and show it in a modal MultiPurposeDialog with a single Ok button. The file
 * routines read a file into a char array and write a string matrix as tab-separated lines sized by
 * getStringArrayColumns. splitUpIntoColumns parses tab and line-break separated characters back
 * into a matrix with a fixed column count.
 */
package velnotor;

import pritano.PritanoBadParameterException;
import pritano.PritanoGetHandleException;
import pritano.PritanoNoHandleException;
import pritano.NoPritanoDevicesAttachedException;
import pritano.UnknownPritanoErrorException;

import comport.ComPortConnectIOException;
import comport.ComPortIOException;
import comport.ComPortInUseException;
import comport.ComPortNotFoundException;
import comport.ComPortUnsupportedCommOperationException;
import comport.IncorrectReplyDuringConnectAttemptException;
import comport.NoComPortConnectedException;
import comport.NoComPortsAvailableException;
import comport.NotConnectedToSelectedComPortException;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

import lan.TCPIPConnectException;
import lan.TCPIPException;
import lan.TCPIPIOException;
import lan.TCPIPIllegalArgumentException;
import lan.TCPIPNoRouteToHostException;
import lan.TCPIPNotConnectedException;
import lan.TCPIPSecurityException;
import lan.TCPIPSocketTimeoutException;
import lan.TCPIPUnknownHostException;

import talvefen.NoTalvefenDevicesAttachedException;
import talvefen.TalvefenBadParameterException;
import talvefen.TalvefenGetHandleException;
import talvefen.TalvefenNoHandleException;
import talvefen.UnknownTalvefenErrorException;

import usb.NoUsbDevicesAttachedException;
import usb.UnknownUsbErrorException;
import usb.UsbBadParameterException;
import usb.UsbGetHandleException;
import usb.UsbNoHandleException;

//===========================================================================
//== Class name        : MiscUsefulMethods
//== File name         : MiscUsefulMethods.java
//== Purpose           : Misc Useful Methods
//== Uses              : Other: MultiPurposeDialog
//===========================================================================

    class MiscUsefulMethods
    {
		/**
		 * Prints the replaceIgnoreCase result for a fixed sample. "AbCXABC" becomes "YCXABC" after
		 * the match at 0 and then "YCXYC" after the match at 3, so it prints Result: YCXYC.
		 */
		public static void testReplaceIgnoreCase  ()
		{
		
			
			String stringToBeModified = "AbCXABC";
			String stringToReplace    = "Ab";				
			String replacementString  = "Y";
			
			System.out.println ("Result: " + replaceIgnoreCase (stringToBeModified, stringToReplace, replacementString));
		}

	
		/**
		 * Scans from left to right and compares each window of the pattern's length with
		 * equalsIgnoreCase, rebuilding the string around every match. All case variants of the
		 * pattern are replaced, while the text between matches keeps its case. Null arguments fail
		 * on the length calls.
		 */
		public static String replaceIgnoreCase (String stringToBeModified, String stringToReplace, String replacementString)
		{
			String tempString = "";
			String returnString = "";
			int stringToReplaceLength   = stringToReplace.length ();
			int replacementStringLength = replacementString.length ();
			
			// The bound is recomputed on every pass because each replacement changes the string's
			// length; once fewer characters than the pattern remain, the loop stops.
			for (int i = 0; i <= stringToBeModified.length () - stringToReplaceLength; )
			{			
				tempString = "";
				if (stringToBeModified.substring (i, i + stringToReplaceLength).equalsIgnoreCase (stringToReplace) == true)
				{
					// Text before the match is kept; at position 0 there is none.
					if (i > 0)
						tempString = stringToBeModified.substring (0, i);
					
					tempString += replacementString;
					tempString += stringToBeModified.substring (i + stringToReplaceLength, stringToBeModified.length ());
				
					// The rebuilt string, shorter or longer, becomes the new scan target.
					stringToBeModified = tempString;
					
					// Skipping past the inserted text keeps it from being scanned again, so a
					// replacement that contains the pattern is not expanded forever. For example,
					// "a" replaced by "aa" in "aaa" gives six a's. With an empty replacement the
					// index stays put, and the text that slid into place is checked next.
					i += replacementStringLength;
				}
				else
					i++;
			}
			
			return stringToBeModified;
		}

		
		/**
		 * Shows a search that reports overlapping starts: in ABCABCGHIJ the pattern ABC starts at
		 * 0 and at 3, so two lines are printed.
		 */
		public static void testSearchACharArray  ()
		{
			char [] charArrayToSearch = {'A', 'B', 'C', 'A', 'B', 'C', 'G', 'H', 'I', 'J'};
			
			String stringToFind = "ABC";
			
			int [] patternPositions = searchACharArray (charArrayToSearch, stringToFind, true);
			
			for (int i = 0; i < patternPositions.length; i++)
			{
				System.out.println ("There was a match at position " + patternPositions [i]);
			}
		}

	
		// The zero is the first element
		public static int[] searchACharArray (char[] charArrayToSearch, String stringToFind, boolean ignoreCase)
		{
			// Collects every start index where the pattern fits, testing each start on its own so
			// that overlapping matches are all reported; "AA" in {'A','A','A'} gives 0 and 1.
			// Positions are kept as Strings in the Vector and parsed back to ints at the end. A
			// result of {-1} means no match, which also happens when the pattern is longer than
			// the array. An empty pattern matches at every index from 0 up to and including the
			// array length.
			Vector matchingPositionsVector = new Vector (0, 1);
			int[] returnIntArray = null;
			
			int charArrayLength = charArrayToSearch.length;
			int stringToFindLength = stringToFind.length ();
			
			// The pattern is turned into chars so that both sides can be indexed the same way.
			char[] stringToFindAsCharArray = stringToFind.toCharArray ();
			
			// This is the number of start positions that leave room for the whole pattern: 10
			// characters and a 3-character pattern give 8 starts, 0 to 7. Zero or less means the
			// outer loop never runs.
			int noOfWhileLoopIterations = charArrayLength - stringToFindLength + 1;
			
			int i = 0;
			int j = 0;
			
			int currentCharInArray = 0;
			int currentCharInString = 0;			
			boolean stringFound = false;
			boolean aMatchIsImpossible = false;
			
			//== Try every possible start position of the String of interest
				for (i = 0; i < noOfWhileLoopIterations; i++)
				{			
					//== Scan for the rest of the String of interest
					j = 0;
					// Reset for each start position; the first mismatching character ends the
					// inner scan early.
					aMatchIsImpossible = false;
					while ((j < stringToFindLength) && (aMatchIsImpossible == false))
					{			
						if (ignoreCase == true)
						{
							// Characters are compared as their UTF-16 code values so that the
							// ASCII letter ranges can be tested numerically.
							currentCharInArray = (int) charArrayToSearch [i + j];
							currentCharInString = (int) stringToFindAsCharArray [j];
							
							// 65 to 90 are 'A' to 'Z'. An upper-case array character matches the
							// same letter or its lower-case form, which is 32 higher.
							if ((currentCharInArray > 64) && (currentCharInArray < 91)) // Upper case
							{
								if (!((currentCharInString == currentCharInArray) || (currentCharInString == currentCharInArray + 32)))
								{
									aMatchIsImpossible = true;
								}
							}
							else
							{
								// 97 to 122 are 'a' to 'z'. Here the pattern character may be the
								// same letter or its upper-case form 32 lower, so 'a' in the array
								// matches 'A' (65 + 32 = 97).
								if ((currentCharInArray > 96) && (currentCharInArray < 123)) // Lower case
								{								
									if (!((currentCharInArray == currentCharInString) || (currentCharInArray == currentCharInString + 32)))
									{
										aMatchIsImpossible = true;
									}
								}
								else  // All other characters
								{
									// Digits, punctuation and letters outside ASCII, such as
									// accented ones, must match exactly even when case is ignored.
									if (!(currentCharInString == currentCharInArray))
									{
										aMatchIsImpossible = true;
									}
								}							
							}
							
							// j advances even after a mismatch, and the while test on
							// aMatchIsImpossible then ends the scan.
							j++;
						}
						else
						{
							if (!(charArrayToSearch [i + j] == stringToFindAsCharArray [j]))
							{
								aMatchIsImpossible = true;
							}
							j++;
						}
					}
					
					// The inner loop finishes with the flag still false only when every pattern
					// character matched at offset i.
					if (aMatchIsImpossible ==  false)
						matchingPositionsVector.add (Integer.toString (i));
				}
				
				// Callers must test for the -1 sentinel, because no match never produces an empty
				// array.
				if (matchingPositionsVector.isEmpty () == true)
				{
					returnIntArray = new int [] { -1 }; // Means nothing was found
				}
				else
				{
					returnIntArray = new int [matchingPositionsVector.size ()];
				
					for (int i2 = 0; i2 < matchingPositionsVector.size (); i2++)
					{
						returnIntArray [i2] = Integer.parseInt ((String) matchingPositionsVector.get (i2));
					}
				}
				
				return returnIntArray;
		}
		

		/**
		 * Prepends zeros until the text reaches totalNoOfDigits characters, so "42" with 5 gives
		 * "00042". The loop bound uses the unchanged input length, so exactly totalNoOfDigits
		 * minus that length zeros are added. Input that is already that long or longer is returned
		 * untouched, never truncated.
		 */
		public static String zeroPadNumber (String StringToBePadded, int totalNoOfDigits)
		{
			String returnString = StringToBePadded;
			
			for (int i = 0; i < totalNoOfDigits - StringToBePadded.length (); i++)
			{
				returnString = "0" + returnString;
			}
			
			return returnString;
		}


		/**
		 * Pads the decimal text of the int, so 7 with 3 digits gives "007".
		 */
		public static String zeroPadNumber (int intToBePadded, int totalNoOfDigits)
		{
			return (zeroPadNumber (Integer.toString (intToBePadded), totalNoOfDigits));
		}


		/**
		 * Works like the int overload for long values, so 123456789012 with 14 digits gives
		 * "00123456789012".
		 */
		public static String zeroPadNumber (long longToBePadded, int totalNoOfDigits)
		{
			return (zeroPadNumber (Long.toString (longToBePadded), totalNoOfDigits));
		}


		/**
		 * Counts elements by reading indexes until the array access throws
		 * ArrayIndexOutOfBoundsException, so the result equals the array length. Null elements are
		 * counted too, and a null array gives 0.
		 */
		public static int getNoOfElementsInStringArray (String[] StringArray)
		{
			int elementCounter = 0;
			String dummy = null;

			if (StringArray != null)
			{
				try
				{
					while (true)
					{
						dummy = StringArray [elementCounter];

						elementCounter++;
					}
				}
				catch (ArrayIndexOutOfBoundsException e)
				{}
			}

			return elementCounter;
		}


		/**
		 * Splits on every comma and trims each piece, so "a, b,,c" gives {"a","b","","c"} and a
		 * trailing comma yields a final empty string. An empty input returns null rather than an
		 * empty array, and a null input fails on length().
		 */
		public static String[] commaSepToArray (String commaDelimitedString)
		{
			int commaDelimitedStringLength = commaDelimitedString.length ();
			int noOfValues = 0;
			String[] returnValue = null;

			//== Count the number of values have been sent
			if (commaDelimitedStringLength > 0)
			{
				// n commas always mean n + 1 values, which fixes the array size before splitting.
				noOfValues = 1;

				for (int i = 0; i < commaDelimitedStringLength; i++)
				{
					if (commaDelimitedString.substring (i, i + 1).equals (","))
					{
						noOfValues++;
					}
				}
			}

			if (noOfValues > 0)
			{
				returnValue = new String [noOfValues];
				String tempString = "";
				int rowCounter = 0;

				for (int i = 0; i < commaDelimitedStringLength; i++)
				{
					if (commaDelimitedString.substring (i, i + 1).equals (","))
					{
						// A comma closes the current value.
						returnValue [rowCounter] = tempString.trim ();

						rowCounter++;
						tempString = "";
					}
					else
					{
						// Non-comma characters, spaces included, build up the current value; trim
						// removes the outer spaces when the value is stored.
						tempString += commaDelimitedString.substring (i, i + 1);
					}
				}

				// The text after the last comma has no closing comma, so it is stored here in the
				// final slot.
				returnValue [noOfValues - 1] = tempString.trim ();
			}

			return returnValue;
		}
		
		
		/**
		 * Wraps text by turning a space into a line feed so each row stays within the width. The
		 * width is first raised to the longest word so that no word is ever split. Only ' ' counts
		 * as a break; tabs and existing line feeds are treated as word characters. With width 10,
		 * "Cannot open port COM12" becomes "Cannot\nopen port\nCOM12": the search from index 10
		 * back finds the space at 6, then in "open port COM12" the space at 9.
		 */
		public static String putInLineBreaks (String messageToBeDisplayedRaw, int maxCharactersPerRow)
		// This method puts line feeds at the first space before a number of maxCharactersPerRow characters have been passed
		{	
			String messageToBeDisplayed = "";
			
			//== Find out the maximum word size
				int maxWordSize = 0;
				// Counts non-space characters since the last space; the count is compared with
				// maxWordSize when a space ends the word.
				int spaceCounter = 0;
				
				for (int i = 0; i < messageToBeDisplayedRaw.length (); i++)
				{
					if (messageToBeDisplayedRaw.charAt (i) == ' ')
					{
						if (spaceCounter > maxWordSize)
						{
							maxWordSize = spaceCounter;
						}
						
						spaceCounter = 0;
					}
					else
					{
						// Look at the last character in the string
						if (i + 1 == messageToBeDisplayedRaw.length ())
						{
							// The final character is not yet in spaceCounter, hence the + 1. For
							// "ab cde" the last word scores 2 + 1 = 3, which beats the 2 of "ab".
							if (spaceCounter + 1 > maxWordSize)
							{
								maxWordSize = spaceCounter + 1;
							}							
						}
						else
						{						
							spaceCounter++;
						}
					}
				}
				
				// Now it is seen whether maxCharactersPerRow is enough to accommodate the longest string
				maxCharactersPerRow = Math.max (maxCharactersPerRow, maxWordSize);
			
			//== Now split up everything
				while (messageToBeDisplayedRaw.length () > maxCharactersPerRow)
				{
					//== Find the rightmost space at or before maxCharactersPerRow
					boolean lastSpaceFound = false;
					// Starting at index maxCharactersPerRow, one past a full row, lets a space
					// that directly follows a full-width row break there. The width is at least
					// the longest word, and the remaining text is longer than the width. So the
					// first width + 1 characters must contain a space, each pass shortens the
					// text, and the outer loop ends.
					int spaceSearch = maxCharactersPerRow;				
					
					// spaceSearch >= 0 stops the backward search at the start of the text; a space
					// found only at index 0 yields an empty row.
					while (lastSpaceFound == false && spaceSearch >= 0)
					{
						if (messageToBeDisplayedRaw.substring (spaceSearch, spaceSearch + 1).equals (" "))
						{
							// The part before the space becomes a finished row, and the space
							// itself is dropped.
							messageToBeDisplayed += messageToBeDisplayedRaw.substring (0, spaceSearch) + "\n";
							
							// The text after the space is what remains to be wrapped. Its words
							// keep their lengths, so the guarantee above still holds.
							messageToBeDisplayedRaw = messageToBeDisplayedRaw.substring (spaceSearch + 1, messageToBeDisplayedRaw.length ());
							lastSpaceFound = true;
						}
						
						spaceSearch--;
					}
					
				}
				
				// Whatever remains fits on one row and is appended as the last row; an empty input
				// returns "".
				if (messageToBeDisplayedRaw.equals ("") == false)
				{
					messageToBeDisplayed += messageToBeDisplayedRaw;
				}
				
				return messageToBeDisplayed;
		}
		
		/**
		 * Reports an exception in a modal error dialog owned by the given window. JFrame and
		 * JDialog are also Windows, so Java picks the JFrame or JDialog overload when the
		 * argument's static type is one of those, and picks this one for any other Window.
		 */
		public static void handleException (Object e, Window window)
		{
			String dialogTitle   = "";
			String dialogMessage = "";
			
			// getDialogTexts also prints the stack trace, so every reported exception goes to
			// standard error before the dialog appears.
			String[] returnValue = getDialogTexts (e);			
			dialogTitle          = returnValue [0];
			dialogMessage        = returnValue [1];
						
			//== Show the error in a custom created dialog
				MultiPurposeDialog.createMultiPurposeDialog ( true,           // = Modal Dialog?
															  dialogTitle,    // = dialog caption
															  putInLineBreaks (dialogMessage, 40), // = Box message
															  true,           // = Wrap message?
															  new String []   // = Button names
															  { "Ok"
															  },
															  true,           // = Show top 2 warning icons?
															  MultiPurposeDialog.ERROR_ICON, // = Instance Of Icon class for graphics message box
															  false,          // = Show special checkbox?
															  0,              // = Index of buttons with default focus
															  0,              // = Index of buttons to be Escape key enabled  
															  window);        // = Dialog's parent window
		}


		/**
		 * Gives the same report with a JFrame as owner; only the parent argument passed to
		 * MultiPurposeDialog differs from the other overloads.
		 */
		public static void handleException (Object e, JFrame jFrame)
		{
			String dialogTitle   = "";
			String dialogMessage = "";
			
			String[] returnValue = getDialogTexts (e);			
			dialogTitle          = returnValue [0];
			dialogMessage        = returnValue [1];
						
			//== Show the error in a custom created dialog
				MultiPurposeDialog.createMultiPurposeDialog ( true,           // = Modal Dialog?
															  dialogTitle,    // = dialog caption
															  putInLineBreaks (dialogMessage, 40), // = Box message
															  true,           // = Wrap message?
															  new String []   // = Button names
															  { "Ok"
															  },
															  true,           // = Show top 2 warning icons?
															  MultiPurposeDialog.ERROR_ICON, // = Instance Of Icon class for graphics message box
															  false,          // = Show special checkbox?
															  0,              // = Index of buttons with default focus
															  0,              // = Index of buttons to be Escape key enabled  
															  jFrame);        // = Dialog's parent frame
		}
				
				
		/**
		 * Gives the same report with a JDialog as owner.
		 */
		public static void handleException (Object e, JDialog jDialog)
		{
			String dialogTitle   = "";
			String dialogMessage = "";
			
			String[] returnValue = getDialogTexts (e);			
			dialogTitle          = returnValue [0];
			dialogMessage        = returnValue [1];
						
			//== Show the error in a custom created dialog
				MultiPurposeDialog.createMultiPurposeDialog ( true,           // = Modal Dialog?
															  dialogTitle,    // = dialog caption
															  putInLineBreaks (dialogMessage, 40), // = Box message
															  true,           // = Wrap message?
															  new String []   // = Button names
															  { "Ok"
															  },
															  true,           // = Show top 2 warning icons?
															  MultiPurposeDialog.ERROR_ICON, // = Instance Of Icon class for graphics message box
															  false,          // = Show special checkbox?
															  0,              // = Index of buttons with default focus
															  0,              // = Index of buttons to be Escape key enabled  
															  jDialog);       // = Dialog's parent dialog
		}
		
		
		/**
		 * Gives the same report without an owner, using the MultiPurposeDialog overload that takes
		 * no parent.
		 */
		public static void handleException (Object e)
		{
			String dialogTitle   = "";
			String dialogMessage = "";
			
			String[] returnValue = getDialogTexts (e);			
			dialogTitle          = returnValue [0];
			dialogMessage        = returnValue [1];
						
			//== Show the error in a custom created dialog
				MultiPurposeDialog.createMultiPurposeDialog ( true,           // = Modal Dialog?
															  dialogTitle,    // = dialog caption
															  putInLineBreaks (dialogMessage, 40), // = Box message
															  true,           // = Wrap message?
															  new String []   // = Button names
															  { "Ok"
															  },
															  true,           // = Show top 2 warning icons?
															  MultiPurposeDialog.ERROR_ICON, // = Instance Of Icon class for graphics message box
															  false,          // = Show special checkbox?
															  0,              // = Index of buttons with default focus
															  0);             // = Index of buttons to be Escape key enabled  
		}

		
		/**
		 * Prints the stack trace, then maps the exception to a {title, message} pair. Matching
		 * compares getClass().toString(), which Java renders as "class " plus the fully qualified
		 * name, so only the exact runtime class is recognised. A subclass of a listed type, or a
		 * listed type moved to another package, falls to the Unknown Error branch. Anything that
		 * is not an Exception makes the first cast throw ClassCastException, and null throws
		 * NullPointerException.
		 */
		private static String[] getDialogTexts (Object e)
		{
			((Exception) e).printStackTrace ();
			String[] returnValue = new String [2];
			String dialogTitle   = "";
			String dialogMessage = "";
			
			// Checks run in a fixed chain: comport types first, then lan, velnotor, usb, pritano
			// and talvefen types. At most one branch can match because the class names differ.
			// Each matched type supplies its own getDialogTitle and getDialogMessage.
			if (e.getClass ().toString ().equals ("class comport.ComPortNotFoundException"))
			{
				dialogTitle   = ((ComPortNotFoundException)  e).getDialogTitle   ();
				dialogMessage = ((ComPortNotFoundException)  e).getDialogMessage ();
			}
			else
			{
				if (e.getClass ().toString ().equals ("class comport.NoComPortsAvailableException"))
				{
					dialogTitle   = ((NoComPortsAvailableException)  e).getDialogTitle   ();
					dialogMessage = ((NoComPortsAvailableException)  e).getDialogMessage ();
				}
				else
				{
					if (e.getClass ().toString ().equals ("class comport.ComPortInUseException"))
					{
						dialogTitle   = ((ComPortInUseException)  e).getDialogTitle   ();
						dialogMessage = ((ComPortInUseException)  e).getDialogMessage ();
					}
					else
					{
						if (e.getClass ().toString ().equals ("class comport.ComPortConnectIOException"))
						{
							dialogTitle   = ((ComPortConnectIOException)  e).getDialogTitle   ();
							dialogMessage = ((ComPortConnectIOException)  e).getDialogMessage ();
						}
						else
						{
							if (e.getClass ().toString ().equals ("class comport.ComPortUnsupportedCommOperationException"))
							{
								dialogTitle   = ((ComPortUnsupportedCommOperationException)  e).getDialogTitle   ();
								dialogMessage = ((ComPortUnsupportedCommOperationException)  e).getDialogMessage ();
							}
							else
							{
								if (e.getClass ().toString ().equals ("class comport.IncorrectReplyDuringConnectAttemptException"))
								{
									dialogTitle   = ((IncorrectReplyDuringConnectAttemptException)  e).getDialogTitle   ();
									dialogMessage = ((IncorrectReplyDuringConnectAttemptException)  e).getDialogMessage ();
								}
								else
								{
									if (e.getClass ().toString ().equals ("class comport.ComPortIOException"))
									{
										dialogTitle   = ((ComPortIOException)  e).getDialogTitle   ();
										dialogMessage = ((ComPortIOException)  e).getDialogMessage ();
									}
									else
									{
										if (e.getClass ().toString ().equals ("class comport.NoComPortConnectedException"))
										{
											dialogTitle   = ((NoComPortConnectedException)  e).getDialogTitle   ();
											dialogMessage = ((NoComPortConnectedException)  e).getDialogMessage ();
										}
										else
										{
											if (e.getClass ().toString ().equals ("class comport.NotConnectedToSelectedComPortException"))
											{
												dialogTitle   = ((NotConnectedToSelectedComPortException)  e).getDialogTitle   ();
												dialogMessage = ((NotConnectedToSelectedComPortException)  e).getDialogMessage ();
											}
											else
											{
												if (e.getClass ().toString ().equals ("class lan.TCPIPNotConnectedException"))
												{
													dialogTitle   = ((TCPIPNotConnectedException)  e).getDialogTitle   ();
													dialogMessage = ((TCPIPNotConnectedException)  e).getDialogMessage ();
												}
												else
												{
													if (e.getClass ().toString ().equals ("class lan.TCPIPException"))
													{
														dialogTitle   = ((TCPIPException)  e).getDialogTitle   ();
														dialogMessage = ((TCPIPException)  e).getDialogMessage ();
													}
													else
													{
														if (e.getClass ().toString ().equals ("class lan.TCPIPIOException"))
														{
															dialogTitle   = ((TCPIPIOException)  e).getDialogTitle   ();
															dialogMessage = ((TCPIPIOException)  e).getDialogMessage ();
														}
														else
														{
															if (e.getClass ().toString ().equals ("class lan.TCPIPConnectException"))
															{
																dialogTitle   = ((TCPIPConnectException)  e).getDialogTitle   ();
																dialogMessage = ((TCPIPConnectException)  e).getDialogMessage ();
															}
															else
															{
																if (e.getClass ().toString ().equals ("class lan.TCPIPIllegalArgumentException"))
																{
																	dialogTitle   = ((TCPIPIllegalArgumentException)  e).getDialogTitle   ();
																	dialogMessage = ((TCPIPIllegalArgumentException)  e).getDialogMessage ();
																}
																else
																{
																	if (e.getClass ().toString ().equals ("class lan.TCPIPNoRouteToHostException"))
																	{
																		dialogTitle   = ((TCPIPNoRouteToHostException)  e).getDialogTitle   ();
																		dialogMessage = ((TCPIPNoRouteToHostException)  e).getDialogMessage ();
																	}
																	else
																	{
																		if (e.getClass ().toString ().equals ("class lan.TCPIPSecurityException"))
																		{
																			dialogTitle   = ((TCPIPSecurityException)  e).getDialogTitle   ();
																			dialogMessage = ((TCPIPSecurityException)  e).getDialogMessage ();
																		}
																		else
																		{
																			if (e.getClass ().toString ().equals ("class lan.TCPIPSocketTimeoutException"))
																			{
																				dialogTitle   = ((TCPIPSocketTimeoutException)  e).getDialogTitle   ();
																				dialogMessage = ((TCPIPSocketTimeoutException)  e).getDialogMessage ();
																			}
																			else
																			{
																				if (e.getClass ().toString ().equals ("class lan.TCPIPUnknownHostException"))
																				{
																					dialogTitle   = ((TCPIPUnknownHostException)  e).getDialogTitle   ();
																					dialogMessage = ((TCPIPUnknownHostException)  e).getDialogMessage ();
																				}
																				else
																				{
																					if (e.getClass ().toString ().equals ("class velnotor.SerialPortConnectException"))
																					{
																						dialogTitle   = ((SerialPortConnectException)  e).getDialogTitle   ();
																						dialogMessage = ((SerialPortConnectException)  e).getDialogMessage ();
																					}
																					else
																					{
																						if (e.getClass ().toString ().equals ("class usb.UsbGetHandleException"))
																						{
																							dialogTitle   = ((UsbGetHandleException)  e).getDialogTitle   ();
																							dialogMessage = ((UsbGetHandleException)  e).getDialogMessage ();
																						}
																						else
																						{
																							if (e.getClass ().toString ().equals ("class usb.UsbNoHandleException"))
																							{
																								dialogTitle   = ((UsbNoHandleException)  e).getDialogTitle   ();
																								dialogMessage = ((UsbNoHandleException)  e).getDialogMessage ();
																							}
																							else
																							{
																								if (e.getClass ().toString ().equals ("class usb.UsbBadParameterException"))
																								{
																									dialogTitle   = ((UsbBadParameterException)  e).getDialogTitle   ();
																									dialogMessage = ((UsbBadParameterException)  e).getDialogMessage ();
																								}
																								else
																								{
																									if (e.getClass ().toString ().equals ("class usb.UnknownUsbErrorException"))
																									{
																										dialogTitle   = ((UnknownUsbErrorException)  e).getDialogTitle   ();
																										dialogMessage = ((UnknownUsbErrorException)  e).getDialogMessage ();
																									}
																									else
																									{
																										if (e.getClass ().toString ().equals ("class usb.NoUsbDevicesAttachedException"))
																										{
																											dialogTitle   = ((NoUsbDevicesAttachedException)  e).getDialogTitle   ();
																											dialogMessage = ((NoUsbDevicesAttachedException)  e).getDialogMessage ();
																										}
																										else
																										{
																											if (e.getClass ().toString ().equals ("class pritano.PritanoGetHandleException"))
																											{
																												dialogTitle   = ((PritanoGetHandleException)  e).getDialogTitle   ();
																												dialogMessage = ((PritanoGetHandleException)  e).getDialogMessage ();
																											}
																											else
																											{
																												if (e.getClass ().toString ().equals ("class pritano.PritanoNoHandleException"))
																												{
																													dialogTitle   = ((PritanoNoHandleException)  e).getDialogTitle   ();
																													dialogMessage = ((PritanoNoHandleException)  e).getDialogMessage ();
																												}
																												else
																												{
																													if (e.getClass ().toString ().equals ("class pritano.PritanoBadParameterException"))
																													{
																														dialogTitle   = ((PritanoBadParameterException)  e).getDialogTitle   ();
																														dialogMessage = ((PritanoBadParameterException)  e).getDialogMessage ();
																													}
																													else
																													{
																														if (e.getClass ().toString ().equals ("class pritano.UnknownPritanoErrorException"))
																														{
																															dialogTitle   = ((UnknownPritanoErrorException)  e).getDialogTitle   ();
																															dialogMessage = ((UnknownPritanoErrorException)  e).getDialogMessage ();
																														}
																														else
																														{
																															if (e.getClass ().toString ().equals ("class pritano.NoPritanoDevicesAttachedException"))
																															{
																																dialogTitle   = ((NoPritanoDevicesAttachedException)  e).getDialogTitle   ();
																																dialogMessage = ((NoPritanoDevicesAttachedException)  e).getDialogMessage ();
																															}
																															else
																															{
																																if (e.getClass ().toString ().equals ("class talvefen.TalvefenGetHandleException"))
																																{
																																	dialogTitle   = ((TalvefenGetHandleException)  e).getDialogTitle   ();
																																	dialogMessage = ((TalvefenGetHandleException)  e).getDialogMessage ();
																																}
																																else
																																{
																																	if (e.getClass ().toString ().equals ("class talvefen.TalvefenNoHandleException"))
																																	{
																																		dialogTitle   = ((TalvefenNoHandleException)  e).getDialogTitle   ();
																																		dialogMessage = ((TalvefenNoHandleException)  e).getDialogMessage ();
																																	}
																																	else
																																	{
																																		if (e.getClass ().toString ().equals ("class talvefen.TalvefenBadParameterException"))
																																		{
																																			dialogTitle   = ((TalvefenBadParameterException)  e).getDialogTitle   ();
																																			dialogMessage = ((TalvefenBadParameterException)  e).getDialogMessage ();
																																		}
																																		else
																																		{
																																			if (e.getClass ().toString ().equals ("class talvefen.UnknownTalvefenErrorException"))
																																			{
																																				dialogTitle   = ((UnknownTalvefenErrorException)  e).getDialogTitle   ();
																																				dialogMessage = ((UnknownTalvefenErrorException)  e).getDialogMessage ();
																																			}
																																			else
																																			{
																																				if (e.getClass ().toString ().equals ("class talvefen.NoTalvefenDevicesAttachedException"))
																																				{
																																					dialogTitle   = ((NoTalvefenDevicesAttachedException)  e).getDialogTitle   ();
																																					dialogMessage = ((NoTalvefenDevicesAttachedException)  e).getDialogMessage ();
																																				}
																																				else
																																				{																																					
																																					// Fallback for every unlisted class. If getMessage
																																					// returns null, string concatenation shows the word
																																					// null after the prefix.
																																					dialogTitle   = "Unknown Error";
																																					dialogMessage = "An unknown error has occurred. Error code: " + ((Exception) e).getMessage ();
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}		
				}
			}
			
			// Index 0 holds the title and index 1 the message, the order in which the
			// handleException overloads read them.
			returnValue [0] = dialogTitle;
			returnValue [1] = dialogMessage;
			
			return returnValue;
		}
		
		
		/**
		 * Parses the hex text as an int and returns its binary digits left-padded with zeros to at
		 * least 8, so "A" is 10, binary "1010", returned as "00001010". Longer results, such as
		 * "1FF" giving "111111111", are left as they are. Text that is not hex, or that exceeds
		 * the int range like "80000000", throws NumberFormatException; "-1" yields 32 ones.
		 */
		public static String convHexStringToBinString (String hexString)
		{
			int decimalValue  = Integer.parseInt (hexString, 16);
			String binaryString   = Integer.toBinaryString (decimalValue);
			
			// Integer.toBinaryString never returns an empty string (0 gives "0"), so lengths 1 to
			// 7 cover every short case.
			switch (binaryString.length ())
			{
				case 1:
						binaryString = "0000000" + binaryString;
						break;
				case 2:
						binaryString = "000000" + binaryString;
						break;
				case 3:
						binaryString = "00000" + binaryString;
						break;
				case 4:
						binaryString = "0000" + binaryString;
						break;
				case 5:
						binaryString = "000" + binaryString;
						break;
				case 6:
						binaryString = "00" + binaryString;
						break;
				case 7:
						binaryString = "0" + binaryString;
						break;			
			}
			return binaryString;
		}
		
		
		/**
		 * Parses binary text and returns upper-case hex padded to at least two digits, so "1010"
		 * is 10, "A", returned as "0A". "100000000" is 256 and stays "100". Non-binary text, or a
		 * value beyond the int range, throws NumberFormatException.
		 */
		public static String convBinStringToHexString (String binString)
		{
			int decimalValue      = Integer.parseInt (binString, 2);
			String hexString      = Integer.toHexString (decimalValue).toUpperCase ();
			
			switch (hexString.length ())
			{
				case 1:
						hexString = "0" + hexString;
						break;
				default:
						break;
			}
			return hexString;
		}
	
	
		/**
		 * Stops at the first '.', so the index reaches the length only when there is no dot. The
		 * result is then false, including for an empty string.
		 */
		public static boolean findDotsInString (String stringToBeExamined)
		{
			int stringLength = stringToBeExamined.length ();
			int i = 0;
			
			while (i < stringLength && stringToBeExamined.charAt (i) != '.')
				i++;
				
			if (stringLength == i)
				return false;
			else
				return true;
		}
		
		
		/**
		 * Returns the length of the first row only, found by indexing until
		 * ArrayIndexOutOfBoundsException. A null matrix or one with no rows gives 0. Later rows
		 * are assumed to be at least as wide, which saveTabDelimited relies on.
		 */
		public static int getStringArrayColumns (String[][] stringArray)
		{
			int elementCounter = 0;
			String dummy = "";
			
			if (stringArray != null)
			{
				try
				{
					while (true)
					{
						dummy = stringArray [0][elementCounter];
						
						elementCounter++;
					}
				}
				catch (ArrayIndexOutOfBoundsException e)
				{}				
			}
			
			return elementCounter;
		}


		/**
		 * Reads the whole file through FileReader, which decodes with the platform default
		 * charset. The FileReader is opened before the try block, so a missing file throws
		 * FileNotFoundException with nothing to close. The result is trimmed to the characters
		 * actually read, so a file holding multi-byte characters can yield an array shorter than
		 * its byte count.
		 */
		public static char[] loadFileIntoCharArray (String fileNameInclPath)
		// This method loads a file into a character array
		throws IOException, SecurityException, NullPointerException, FileNotFoundException
		{			
			File file        = new File (fileNameInclPath);
			FileReader fr    = new FileReader (file);
			int size         = (int) file.length ();
			int charsRead    = 0;
			
			// loading file into the char buffer (size is in bytes: a character may take more than one)
			char[] data = new char [size];
			int read         = 0;
			try
			{
				// read may return fewer characters than asked for, so the offset and the remaining
				// count advance until the buffer is full or read returns -1 at end of file.
				while (charsRead < size && (read = fr.read (data, charsRead, size - charsRead)) != -1)
				{
					charsRead += read;
				}
			}
			finally
			{
				// finished with the file, closing it
				try
				{
					// A failure on close is ignored, so it cannot replace an exception already
					// thrown by the read loop.
					fr.close ();
				}
				catch (Exception e)
				{}
			}
			
			// Returns only the characters read; an empty file gives an empty array.
			return Arrays.copyOf (data, charsRead);
		}
		
		
		/**
		 * Writes each row as its cells joined by tabs and ended by CR LF, using the first row's
		 * width for every row, so {{"a","b"},{"c","d"}} becomes "a\tb\r\nc\td\r\n". An existing
		 * file is overwritten. A null cell is written as the text null, and a row shorter than the
		 * first throws ArrayIndexOutOfBoundsException.
		 */
		public static void saveTabDelimited (String fileNameInclPath, String[][] dataToStore)
		// This method saves a string array as a tab delimited file on disc
		throws IOException
		{
			FileWriter fw = null;
			
			try
			{
				fw = new FileWriter (new File (fileNameInclPath));
				
				int noOfRows = dataToStore.length;
				// With an empty first row the column count is 0, so nothing is written, although
				// the file is still created or emptied.
				int noOfColumns = MiscUsefulMethods.getStringArrayColumns (dataToStore);
				
				for (int i = 0; i < noOfRows; i++)
					for (int j = 0; j < noOfColumns; j++)
					{
						// The last column gets the line ending instead of a tab, so no row ends in
						// a tab.
						if (j + 1 == noOfColumns)
							fw.write (dataToStore [i][j] + "\r\n");
						else
							fw.write (dataToStore [i][j] + "\t");
					}
				
				// Flushes the writer before the finally block closes it.
				fw.flush ();
			}
			catch (IOException e)
			{
				// Closes the writer on a write failure before rethrowing. The finally block then
				// closes it again, and that second close is swallowed by the catch. So is a close
				// on a null writer when the file could not be opened.
				try
				{
					// finished with the file, closing it
					fw.close ();
				}
				catch (Exception e2)
				{}
				
				// The original IOException reaches the caller.
				throw e;
			}
			finally
			{
				try
				{
					// finished with the file, closing it
					fw.close ();
				}
				catch (Exception e)
				{}
			}
		}


		/**
		 * Blank lines do not create rows, fields are trimmed, and missing fields become empty
		 * strings. Row 0 is always returned, even when its first column is empty. For
		 * "a\tb\r\nc\td\r\n" with 2 columns the result is {{"a","b"},{"c","d"}}.
		 */
		public static String[][] splitUpIntoColumns (char[] data, int noOfColumns)
		// This member splits up the data into a String array. It assumes that the
		// data is of the type rows and colums, separated by tabulators (\t) for the
		// colums and enters (\n) for the rows. It returns a String matrix of size
		// [f][g], where f is the number of rows up to the first row with an empty
		// first column and g is the number of columns
		{
			// Find the maximum number of rows in the file
			int noOfRowsMax = 0;

			// Each '\n' ends a line, so CR LF and LF files are counted by their line feeds.
			for (int i = 0; i < data.length; i++)
			{
				if (data[i] == '\n')
					noOfRowsMax++;
			}
			// Files that use only carriage returns as line ends are counted by their '\r'
			// characters instead.
			if (noOfRowsMax == 0)
			{
					for (int i = 0; i < data.length; i++)
						{
							if (data[i] == '\r')
								noOfRowsMax++;
						}				
			}
			// Adds one row for a final line without a terminator. Blank lines are counted here
			// even though the scan below skips them.
			noOfRowsMax++;
		
			// Create the temporary string matrix to put all of the data in
			String[][] StringMatrix = new String[noOfRowsMax][noOfColumns];
			
			char readChar            = ' ';
			int dataLength           = data.length;
			String tempString        = "";
			int columnCounter        = 0;
			int rowCounter           = 0;
			// Each branch below sets this to say whether the field in tempString is complete and
			// must be written at rowCounter, columnCounter.
			boolean storeTempString  = false;

			//== Start scanning
			for (int indexCounter = 0; indexCounter < dataLength; indexCounter++)
			{				
				readChar = data [indexCounter];
				
				// '\r' and '\n' are both line ends. In CR LF text the second character arrives
				// with an empty tempString and columnCounter already reset to 0, so it changes
				// nothing.
				if (readChar == '\n' || readChar == '\r')
				// The length could be zero at the beginning if there happens to be a tabulator,
				// space or line feed followed by a new line feed
				{
					if (tempString.length () > 0)
					// Store the Tempstring and increment the columncounter
					{
						// A field ended by a line break is stored, and the store step below then
						// moves to the next row.
						storeTempString = true;
					}
					else
					// Just increment the rowcounter
					{
						// An empty field at a line end that follows at least one stored column
						// still ends the row, and the cells not reached stay null. At column 0 it
						// is a blank line or the second half of CR LF, and it is skipped.
						storeTempString = false;
						
						if (columnCounter != 0)
						// Only increment the rowcounter after the first character
						{
							columnCounter = 0;
							rowCounter++;										
						}
					}
				}
				else if (readChar == '\t')
				// This means a new colum. Increment the columncounter & reset the tempstring
				{
					// A tab always stores the field, even an empty one, so "a\t\tb" with 3 columns
					// puts "" in the middle column.
					storeTempString = true;	
				}
				else if (readChar == '\n' && readChar == '\r' || indexCounter != dataLength - 1)
				// Continue appending to the Tempstring and increment the index
				{	
					// This branch is taken for every ordinary character except the one at the
					// final index, which goes to the next branch.
					tempString += readChar;
					storeTempString = false;								
				}
				else
				// Append the Tempstring and Store the TempString for the last time. This case only happens if the last entry does not end with a \n or \r
				{
					// A final character that is not a tab or line break completes a field that no
					// terminator will close, so it is stored at once.
					tempString += readChar;
					storeTempString = true;
				}
				
				//== If desired, store the temp string
				if (storeTempString == true)
				{
					// Writes the finished field and starts a new one.
					StringMatrix [rowCounter][columnCounter] = tempString;
					tempString = "";
										
					// Filling the last column ends the row even without a line break, so on a line
					// with more than noOfColumns fields, "a\tb\tc" with 2 columns, the extra field
					// "c" continues on the next matrix row.
					if (columnCounter == noOfColumns - 1)
					// Store the last entry on one row
					{						
						columnCounter = 0;
						rowCounter++;
					}
					else
					{
						// A line break before the last column closes the row early; cells not
						// reached stay null and become "" in the trim pass.
						if (readChar == '\n' || readChar == '\r')
						// Reset the columncounter and increment the rowcounter
						{							
							columnCounter = 0;
							rowCounter++;
						}
						else
						// Increment the columncounter
						{
							columnCounter++;									
						}
					}							
				}				
			}

			// Trim the whitespaces of the string matrix
			for (int i = 0; i < noOfRowsMax; i++)
				for (int j = 0; j < noOfColumns; j++)
					if (StringMatrix[i][j] == null)
						StringMatrix[i][j] = "";
					else
						StringMatrix[i][j] = StringMatrix[i][j].trim ();

			// Get the rows up to the first row with an empty first column
			int startRowIndex = 0;
			// endRowIndex ends up as the index of the last row kept.
			int endRowIndex   = 0;
			
			// Create the applicable part of the string array
			try
				{
					// The scan starts after row 0, so the first row is always kept. It stops
					// before the first later row whose trimmed first column is empty, and rows
					// after that are dropped even if they hold data. Running past the matrix ends
					// the loop through the caught ArrayIndexOutOfBoundsException.
					while (StringMatrix[endRowIndex + 1][0].equals ("") == false)
						endRowIndex++;
				}
				catch (ArrayIndexOutOfBoundsException e)
				{} // end of catch

			// startRowIndex is always 0 here, so this is endRowIndex + 1. With first columns "a",
			// "c" and "", the loop stops at endRowIndex 1 and 2 rows are copied.
			int noOfRowsActually = endRowIndex - startRowIndex + 1;
			String returnMatrix[][] = new String[noOfRowsActually][noOfColumns];

			for (int i = 0; i < noOfRowsActually; i++)
				for (int j = 0; j < noOfColumns; j++)
					returnMatrix[i][j] = StringMatrix[i + startRowIndex][j];

			return returnMatrix;
		}
		
	}
