/*
 * Builds one AccWorkspace from the attributes of each Element tag through
 * AccWorkspace.createWorkspace, passing the session given at construction. It collects them in a
 * Vector that startDocument clears, so getData holds only the latest document's workspaces.
 */
package core.wspaces;

import core.AccSession;
import core.AccWorkspace;
import core.parsers.AccHandlerBase;

import java.util.Vector;

import org.xml.sax.AttributeList;

public class AccWSListParser extends AccHandlerBase 
{
    AccSession m_session;
    
    AccWSListParser (AccSession session)
    {
        m_session = session;
    }
    
   /**
    * Clear the collected data at the start of a document
    */   
    public void startDocument()
    {
        super.startDocument();
        data.clear();
    }
    

    public void startElement(String name, AttributeList attrs)
    {
        super.startElement(name, attrs);
        // An exception while handling one element is printed and that element is skipped; parsing
        // of later elements continues.
        try
        {
            // The tag name is compared case-sensitively, so "element" in another case adds
            // nothing.
            if (attrs != null && name.equals("Element"))
            {
                // With SAX AttributeList, an attribute that is not present yields null, and that
                // null is passed on unchanged to createWorkspace.
                String sName = attrs.getValue("Name");
                String sStorage = attrs.getValue("Storage");
                String sHost = attrs.getValue("Host");
                String sStream = attrs.getValue("Stream");
                String sTargetTrans = attrs.getValue("Target_trans");
                String sTrans = attrs.getValue("Trans");
                String sType = attrs.getValue("Type");
                AccWorkspace workspace = 
                        AccWorkspace.createWorkspace(sName,
                                                                              sStream,
                                                                              sStorage,
                                                                              sHost,
                                                                              sTargetTrans,
                                                                              sTrans,
                                                                              sType,
                                                                              m_session);
                data.add(workspace);
            }
        }
        
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
        }
    }

   /**
    * Accessor method to get the collected workspace data
    */
    public Vector getData()
    {
        return data;
    }
    
    private Vector data = new Vector();
}
