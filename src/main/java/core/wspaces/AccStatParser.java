/*
 * Turns each Element tag of a stat result into an AccElement that carries its location and status,
 * and collects them in a Vector. Because startDocument clears that Vector, one instance reports
 * only the latest document parsed. getId returns the Id attribute of the last Element seen.
 */
package core.wspaces;

import core.AccElement;
import core.AccElementStatus;
import core.parsers.AccHandlerBase;

import java.io.File;
import java.util.Vector;

import org.xml.sax.AttributeList;

public class AccStatParser extends AccHandlerBase
{
    private String m_Id;
    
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
        if (attrs == null)
            return;

        if (name.equalsIgnoreCase("Element"))
        {
            String elemLocation = "";
            String elemState = "";
            String elemId = "";

            // Attribute names are matched case-insensitively; any that are absent stay as empty
            // strings.
            for (int i = 0; i < attrs.getLength(); i++)
            {
                if (attrs.getName(i).equalsIgnoreCase("Location"))
                {
                    elemLocation = attrs.getValue(i);
                }
                else if (attrs.getName(i).equalsIgnoreCase("Status"))
                {
                    elemState = attrs.getValue(i);
                }
                else if (attrs.getName(i).equalsIgnoreCase("Id"))
                {
                    elemId = attrs.getValue(i);
                }
            }
            // Overwritten by each Element, so after parsing it holds the last element's Id.
            m_Id = elemId;
            // A "./" style prefix (with the platform separator) loses two characters, e.g.
            // "./src/A.java" becomes "src/A.java"; any other location loses its first three
            // characters.
            if (elemLocation.startsWith ("."+File.separator))
                elemLocation = elemLocation.substring(2);
            else
                elemLocation = elemLocation.substring(3);
            AccElement newElem = new AccElement(elemLocation,
                                                  AccElementStatus.getStatus(elemState),
                                                  null);
            data.add(newElem);
        }
    }
    
    public String getId()
    {
        return m_Id;
    }

   /**
    * Accessor method to get the collected data
    */
    public Vector getData()
    {
        return data;
    }
    
    private Vector data = new Vector();
}
