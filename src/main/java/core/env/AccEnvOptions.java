/*
 * Holds process-wide flags that describe how the runtime's exec handles spaces and quotes in
 * command lines, and rewrites an argument array to suit them. The four flags are static, so every
 * instance from getEnvOptions reads and writes the same state. The setters are protected, so only
 * subclasses or classes in this package can change the flags. fix_args_array reads the flags when
 * it is called to choose the quote character and which arguments to wrap.
 */
package core.env;

import java.util.Vector;

public class AccEnvOptions
{
    /**
     * Static, so a value set through any instance is seen by all instances; each starts false,
     * which makes fix_args_array return its input unchanged.
     */
    private static boolean m_execSplitsSpaces           = false;
    private static boolean m_execSplitsArgv0Spaces      = false;
    private static boolean m_execPassesDoubleQuotes     = false;
    private static boolean m_execPassesSingleQuotes     = false;
    
    private AccEnvOptions()
    {
    }     
              
    /**
     * Creates a fresh instance on every call; any exception during construction is printed to
     * stderr and rethrown wrapped in core.AccException.
     */
    public static AccEnvOptions getEnvOptions() throws core.AccException
    {
        AccEnvOptions ret = null;   
        try
        {          
            ret = new AccEnvOptions();
        }
        catch(Exception ex)
        {       
            ex.printStackTrace(System.err);
            throw new core.AccException(ex.toString());          
        }
        return ret;
    }
    
    /* getters and setters */
    public boolean getExecSplitsSpaces()
    {
        return m_execSplitsSpaces;
    }
    protected void setExecSplitsSpaces(boolean val)
    {
        m_execSplitsSpaces = val;
    }  
      
    public boolean getExecSplitsArgv0Spaces()
    {
        return m_execSplitsArgv0Spaces;
    }
    protected void setExecSplitsArgv0Spaces(boolean val)
    {
        m_execSplitsArgv0Spaces = val;
    }   
       
    public boolean getExecPassesDoubleQuotes()
    {
        return m_execPassesDoubleQuotes;
    }
    protected void setExecPassesDoubleQuotes(boolean val)
    {
        m_execPassesDoubleQuotes = val;
    } 
       
    public boolean getExecPassesSingleQuotes()
    {
        return m_execPassesSingleQuotes;
    }
    protected void setExecPassesSingleQuotes(boolean val)
    {
        m_execPassesSingleQuotes = val;
    }    
   
    /*
     * quotes the cmd line args for runtimes that split them on spaces
     */
    public String[] fix_args_array(String[] cmdarray)
    {       
        // Double quotes are the default; when the runtime passes double quotes through literally,
        // single quotes are used instead.
        String qchar = "\"";
        if( getExecPassesDoubleQuotes() )
        {
            qchar = "'";
        }
        
        int i;
       
        // Splitting on all spaces is checked first, so it wins when both split flags are true;
        // e.g. with double quotes, my app and a b become "my app" and "a b".
        if( getExecSplitsSpaces() )
        {                        
            /* quote all the args */
            Vector newargs = new Vector();
            for(i=0; i<cmdarray.length; i++)
            {
                newargs.add(qchar + cmdarray[i] + qchar);
            }
            
            return (String[])newargs.toArray(new String[0]);           
        }
        else if( getExecSplitsArgv0Spaces() )
        {        
            /* just quote the executable */
            Vector newargs = new Vector();
            
            // Only element 0 is wrapped; an empty array throws ArrayIndexOutOfBoundsException
            // here.
            newargs.add(qchar + cmdarray[0] + qchar);
                
            for(i=1; i<cmdarray.length; i++)
            {
                newargs.add(cmdarray[i]); 
            }
            
            return (String[])newargs.toArray(new String[0]);           
        }
        else
        {
            // With neither split flag set, the same array object is returned, not a copy.
            return cmdarray;
        }           
    }
}
