package core.parsers;

import core.diff.TextString;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * A string factory.  Its responsibility is to create and store <code>TextString</code> objects.
 * Each object store corresponds to a line of String data.
 *
 *
 */
class StringFactory
{

	/** 
     * Constructor for the string factory.
	 * @param fileName name of the file to build lines from.
	 * @exception IOException file does not exist or cannot be found.
     */
	public StringFactory(String fileName) throws IOException
	{
		String s;
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		// Line numbers start at 1 to match the index expected by getLine.
		int lineNumber = 1;
		try
		{
			while((s = in.readLine()) != null)
			{
				fileLines.addElement(new TextString(lineNumber, s));
				lineNumber++;
			}
		}
		finally
		{
			in.close();
		}
	}
	
	/** 
     * Retrive a particular line.
	 * @param index line number of desired string (the index begins at 1).
	 * @return retLine the desired line number or null if it does not exist.
     */
	public TextString getLine(int index)
	{
		TextString retLine = null;

		// An index of zero, a negative one or one past the end returns null instead of throwing.
		if (index > 0 && index <= fileLines.size())
			retLine = (TextString) fileLines.elementAt(index-1);

		return retLine;
	}

	/** 
     * Retrieve the total number of lines parsed from the document.
	 * @return lineSize total number of lines stored.
     */
	public int getLineCount()
	{
		return fileLines.size();
	}
	
	private Vector fileLines = new Vector();
}
