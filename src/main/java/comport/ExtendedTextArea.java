/*
 * AWT text area that shows NUL characters as '?' and records whether the last text written ended a
 * line, so callers can ask whether the next output starts at column one.
 */
package comport;

import java.awt.TextArea;

public class ExtendedTextArea extends TextArea
{
    private static final String newLine = System.getProperty("line.separator");

    private static final char nullCharacter = '\0';

    private boolean cursorIsOnFirstColumn = true;

    public void setText(String textToWrite)
    {
        super.setText(textToWrite.replace(nullCharacter, '?'));
        // Empty text, or text ending in '\n' or '\r', counts as column one; "abc\r" gives true,
        // "abc" false.
        if (textToWrite.equals(""))
        {
            cursorIsOnFirstColumn = true;
        }
        else if (textToWrite.charAt(textToWrite.length() - 1) == '\n')
        {
            cursorIsOnFirstColumn = true;
        }
        else if (textToWrite.charAt(textToWrite.length() - 1) == '\r')
        {
            cursorIsOnFirstColumn = true;
        }
        else
        {
            cursorIsOnFirstColumn = false;
        }
    }
    public void append(String textToAppend)
    {
        // Empty text leaves the flag as it was.
        if (textToAppend.equals(""))
        {
            return;
        }
        // Unlike setText, only a trailing '\n' counts here; text ending in '\r' sets the flag
        // false.
        if (textToAppend.charAt(textToAppend.length() - 1) == '\n')
        {
            super.append(textToAppend.replace(nullCharacter, '?'));
            cursorIsOnFirstColumn = true;
        }
        else
        {
            super.append(textToAppend.replace(nullCharacter, '?'));
            cursorIsOnFirstColumn = false;
        }
    }
    public boolean cursorIsOnFirstColumn()
    {
        return cursorIsOnFirstColumn;
    }
}
