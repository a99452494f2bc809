package core.parsers;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * AccHandlerBase provides a default SAX parser implementation that collects the text of
 * <code>message</code> tags.
 * <p>
 * Class related methods are called from the org.xml.sax.HandlerBase super class.
 *
 * @see     		org.xml.sax.HandlerBase
 *
 */

public class AccHandlerBase extends HandlerBase
{

	//-----------------------------------------------------------------------------------------
	/**
	 * Construcotr for the base class of AccHandlerBase.
	 *
	 */
	public AccHandlerBase()
	{

	}

	/** 
     * Called whenever starting the SAX parser. 
     *
     */
	public void startDocument()
	{
		m_message = null;
		// Reset per document so a handler reused for a second parse does not keep the previous
		// message.
		m_fMessageTagProcessing = false;
	
	}

	/** 
     * Called whenever finishing the SAX parser. 
     *
     */
	public void endDocument()
	{

	}

	/** 
     * Called whenever a new element in the document has been found. startElement() is called.
	 * 
	 * @param name name of the beginning tag
	 * @param attrs attributes associated with tag
     * 
     */
	public void startElement( String name, AttributeList attrs )
	{
		if(name.equalsIgnoreCase("message"))
		{
			m_fMessageTagProcessing = true;
		}
	}

	/** 
     * Called whenever the ending of a XML tag is found in the stream.
     * 
	 *  @param name name of the ending tag
     */
	public void endElement( String name )
	{
		if(name.equalsIgnoreCase("message"))
		{
			m_fMessageTagProcessing = false;
		}
	}

	/** 
     * Called whenever characters are parsed.
     * 
	 *  @param ch an array of characters
	 *	@param start offset into array
	 *	@param length number of characters to read
     */
	public void characters( char ch[], int start, int length )
	{
		if( m_fMessageTagProcessing )
		{
			if( null == m_message)
			{
				// SAX may deliver one text node in several characters calls, so chunks are
				// concatenated rather than replaced.
				m_message = new String( ch, start, length );
			}
			else
				m_message = m_message.concat( new String( ch, start, length) );
		}
	}

	/** 
     * Called whenever ignorable whitespace is found.  Ignored.
     * 
	 * @param ch an array of characters
	 *	@param start offset into array
	 *	@param length number of characters to read
     * 
     */
	public void ignorableWhitespace( char ch[], int start, int length )
	{
			
	}

	/** 
     * Called whenever a processing instruction is found.  Ignored.
     * 
	 * @param target name of the entity type 
	 *	@param data additional information
     * 
     */
	public void processingInstruction( String target, String data )
	{

	}
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Prints out a warning message and the location of triggering event.
	 *
	 * @param ex SAXParseException object
	 */
	public void warning(SAXParseException ex )
	{
		System.err.println( 		"Warning at " 
						+ 		ex.getLineNumber() 
						+ 		" . " 
						+ 		ex.getColumnNumber() 
						+ 		"  -  "  
						+ 	    ex.getMessage() 
		);
	}
	
	/**
	 * Prints out a error message and the location of triggering event.
	 * @param ex SAXParseException object
	 */
	public void error(SAXParseException ex )
	{

		System.err.println( 		"Error at {" 
						+ 		ex.getLineNumber() 
						+ 		" . " 
						+ 		ex.getColumnNumber() 
						+ 		"  -  "  
						+ 	    ex.getMessage() 
		);
	}
	
	/**
	 * Prints out a fatal error message and the location of triggering event,
	 * then rethrows the exception.
	 *
	 * @param ex SAXParseException object
	 */
	public void fatalError(SAXParseException ex ) throws SAXException
	{
		System.err.println( 		"Fatal error at {" 
					+ 		ex.getLineNumber() 
					+ 		" . " 
					+ 		ex.getColumnNumber() 
					+ 		"  -  "  
					+ 	    ex.getMessage() 
		);
		// Rethrowing stops the parse; warnings and recoverable errors only print and parsing
		// continues.
		throw(ex);
	}
	
	
	//-----------------------------------------------------------------------------------------
	/**
	 * Returns the message that was parsed from the tags created by the executable processes.
	 *
	 * @return m_message contains the message passed from the parser
	 */
	public String getMessage()
	{
		return( m_message );
	}
	
	private String 	m_message;
	private boolean 	m_fMessageTagProcessing = false;
	
	
}
