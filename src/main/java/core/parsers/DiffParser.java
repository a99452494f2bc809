package core.parsers;

import core.diff.Paragraph;
import core.diff.TextFile;

import java.io.IOException;

import org.xml.sax.AttributeList;

/**
 * DiffParser builds the paragraphs of the two compared files from the XML diff output.
 *
 * @see     		AccHandlerBase
 */
public class DiffParser extends AccHandlerBase 
{
	private TextFile firstFile;
	private TextFile secondFile;
	private Paragraph newParagraph1, newParagraph2;
	private StringFactory firstStringFactory, secondStringFactory;
	private String state;

	/** 
     * Constructor for DiffParser class.
	 * @param firstFileName name of first file to compare
	 * @param secondFileName name of second file to compare
	 * 
	 * @exception IOException either file cannot be opened or read.
     */
	public DiffParser(String firstFileName, String secondFileName) throws IOException
	{
		firstStringFactory = new StringFactory(firstFileName);
		secondStringFactory = new StringFactory(secondFileName);
	}
	
	/**
	 * Fills the gap from the line after the last one already added up to and including
	 * newParagraphStartLineNum; if the file has already passed that line nothing is added. For
	 * example, last index 3 and a change starting at line 8 gives unchanged lines 4 to 7.
	 */
	private void addUnchangedParagraph(TextFile textFile, int newParagraphStartLineNum,
											StringFactory stringFactory)
	{
		int startLine, endLine;
		
		startLine = textFile.getLastStringIndex() + 1;
		endLine = newParagraphStartLineNum;

		if (startLine <= endLine)
		{
			textFile.createParagraph(Paragraph.NO_CHANGES_STATE);
			for (int i = startLine; i <= endLine; i++)
			{
				textFile.add(stringFactory.getLine(i));
			}
		}
	}
	
	private void addUnchangedParagraphBySize(TextFile textFile, int unchangedSize,
											StringFactory stringFactory)
	{
		int startLine, endLine;
		
		startLine = textFile.getLastStringIndex() + 1;
		// Size 3 after last index 5 gives lines 6 to 8; a size of zero or less adds no paragraph.
		endLine = startLine + unchangedSize - 1;
		
		if (unchangedSize > 0)
		{
			textFile.createParagraph(Paragraph.NO_CHANGES_STATE);
			for (int i = startLine; i <= endLine; i++)
			{
				textFile.add(stringFactory.getLine(i));
			}
		}
	}
		
	private void processDeleteFileTag(AttributeList attributes)
	{
		int startLine = Integer.parseInt(attributes.getValue("start"));
		int endLine = Integer.parseInt(attributes.getValue("end"));
		
		// Copies the unchanged lines before the deleted block into the first file.
		addUnchangedParagraph(firstFile, startLine - 1, firstStringFactory);
		
		Paragraph lastUnchangedParagraph = firstFile.getLastParagraph();
		if (lastUnchangedParagraph != null)
 			addUnchangedParagraphBySize(secondFile, lastUnchangedParagraph.getSize(), 
											secondStringFactory);
 		newParagraph1 = firstFile.createParagraph(Paragraph.CHANGED_STATE);
		
		for(int i = startLine; i <= endLine; i++)
		{
			firstFile.add(firstStringFactory.getLine(i));
		}
		
		// The second file gets an empty paragraph opposite the deleted lines; endElement later
		// pads it to the same size.
		newParagraph2 = secondFile.createParagraph(Paragraph.DELETED_STATE);
	}
	
	private void processAddFileTag(AttributeList attributes)
	{
		int startLine = Integer.parseInt(attributes.getValue("start"));
		int endLine = Integer.parseInt(attributes.getValue("end"));
		
		// Same as for deletion with the roles of the two files swapped.
		addUnchangedParagraph(secondFile, startLine - 1, secondStringFactory);
		
		Paragraph lastUnchangedParagraph = secondFile.getLastParagraph();
		if (lastUnchangedParagraph != null)
			addUnchangedParagraphBySize(firstFile, lastUnchangedParagraph.getSize(), 
											firstStringFactory);
		newParagraph2 = secondFile.createParagraph(Paragraph.CREATED_STATE);
		
		for (int i = startLine; i <= endLine; i++)
		{
			secondFile.add(secondStringFactory.getLine(i));
		}
		newParagraph1 = firstFile.createParagraph(Paragraph.CHANGED_STATE);
	}
	
	private Paragraph processChangeFileTag(AttributeList attributes, TextFile textFile,
											StringFactory stringFactory)
	{
		int startLine = Integer.parseInt(attributes.getValue("start"));
		int endLine = Integer.parseInt(attributes.getValue("end"));
		
		addUnchangedParagraph(textFile, startLine - 1, stringFactory);
		Paragraph newParagraph = textFile.createParagraph(Paragraph.CHANGED_STATE);
		for (int i = startLine; i <= endLine; i++)
			textFile.add(stringFactory.getLine(i));
			
		return newParagraph;
	}
	
	/** 
     * Called whenever the beginning of a tag is reached.
	 * @param name name of tag that was reached 
	 * @param attributes additional attributes associated with the tag
     * 
     */	
	public void startElement(String name, AttributeList attributes)
	{
		super.startElement(name, attributes);

		if (name.equals("modification"))
		{
			state = attributes.getValue("type");
		}
		else if (name.equals("file1"))
		{
			// Assumes a modification tag came first; a file1 or file2 tag before any modification
			// makes state null and throws.
			if (state.equals("change"))
				newParagraph1 = processChangeFileTag(attributes, firstFile, firstStringFactory);
			else if (state.equals("delete"))
				processDeleteFileTag(attributes);
		}
		else if (name.equals("file2"))
		{
			if (state.equals("change"))
				newParagraph2 = processChangeFileTag(attributes, secondFile, secondStringFactory);
			else if (state.equals("add"))
				processAddFileTag(attributes);
		}
	}
	
	/** 
     * Called whenever finishing the a tag.
	 * @param name name of tag just ended
	 *
     */
	public void endElement(String name)
	{
		int firstParagraphSize, secondParagraphSize, maxSize;		

		super.endElement(name);
		
		// Pads the last paragraphs of both files to the larger size so both sides show the same
		// number of rows. For example, sizes 2 and 5 give both files 5 rows.
		if (name.equals("modification") && newParagraph1 != null && newParagraph2 != null)
		{				
			firstParagraphSize = firstFile.getLastParagraph().getSize();
			secondParagraphSize = secondFile.getLastParagraph().getSize();
			maxSize = Math.max(firstParagraphSize, secondParagraphSize);
			firstFile.extendParagraph(maxSize);
			secondFile.extendParagraph(maxSize);
		}
	}
	
	/** 
     * Called whenever starting the SAX parser. 
	 *
     */
	public void startDocument()
	{
		super.startDocument();
		firstFile = new TextFile();
		secondFile = new TextFile();
	}

	/** 
     * Called whenever finishing the SAX parser. 
     *
     */
	public void endDocument()
	{
		super.endDocument();
		// Adds the unchanged tail after the last modification up to the final line of each file.
		addUnchangedParagraph(firstFile, firstStringFactory.getLineCount(), firstStringFactory);
		addUnchangedParagraph(secondFile, secondStringFactory.getLineCount(), secondStringFactory);
	}

	/** 
     * Retrieve the first file to be diff'ed.
	 * @return firstFile.  First textfile to be diff'ed.
	 *
     */
	public TextFile getFirstFile()
	{
		return firstFile;
	}

	/** 
     * Retrieve the second file to be diff'ed.
	 * @return secondFile.  Second textfile to be diff'ed.
	 *
     */
	public TextFile getSecondFile()
	{
		return secondFile;
	}
	
}
