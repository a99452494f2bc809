/*
 * Runs the tool's stat command on a list of files inside a workspace root and feeds the output to
 * an AccStatParser; getData returns the elements it built. isAccessible separately runs a start
 * command against a named workspace and reports whether it exits with status 0. Call setNames and
 * setWorkspace before run.
 */
package core.wspaces;

import core.AccWorkspace;
import core.env.AccEnvOptions;
import core.exec.AccProcess;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

public class AccStatProcess extends AccProcess
{
    private String [] m_files;
    private AccWorkspace m_workspace;
    
    AccStatParser m_parser;
    
    public AccStatProcess (AccEnvOptions env)
    {
        super (env);
    }

    /**
     * Returns true only when exec returns 0; a nonzero result or any exception gives false. The
     * two fresh StringBuffers are not read afterwards.
     */
    public boolean isAccessible (String wspaceName)
    {
        boolean retValue = false;
        String[] cmds = new String[]{
        m_accurevBin,
        "start",
        "-c",
        "pwd",
        "-r",
        wspaceName};

        try
        {
            if (exec (cmds,
                      new StringBuffer(),
                      new StringBuffer(),
                      true) == 0)
            {
                retValue = true;
            }
        }

        catch (Exception e)
        {
            e.printStackTrace(System.err);
        }

        return retValue;
    }

    public void setNames (String[] names)
    {
        m_files = names;
    }
    
    public void setWorkspace (AccWorkspace ws)
    {
        m_workspace = ws;
    }
    
    /**
     * Writes one name per line into a temp file and returns it, or null after printing the stack
     * trace on failure.
     */
    protected static File createListFile(String[] files)
    {
        File ret = null;
        
        try
        {
            File tmpFile = File.createTempFile("lst", "lst");
            
            PrintStream out = new PrintStream (
                    new BufferedOutputStream(
                    new FileOutputStream(tmpFile)));
            
            for (int i = 0; i < files.length; i++)
                out.println(files[i]);
            
            out.flush();
            out.close();
            ret = tmpFile;
        }
	
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
        }
	
        return ret;
    }
    
    public void run() 
    {
      if ((m_files != null) && (m_files.length > 0))
      {
          File file = createListFile (m_files);
          // The array is [bin, stat, -fx, -l, <list path>].
          m_cmdLine = new String[5];
          m_cmdLine [0] = m_accurevBin;
          m_cmdLine [1] = "stat";
          m_cmdLine [2] = "-fx";
          m_cmdLine [3] = "-l";
          m_cmdLine [4] = file.getAbsolutePath();
          
          try
          {
              // A new parser for each run means getData reflects only the latest run; before any
              // run it returns null through the caught exception.
              m_parser = new AccStatParser();
              // The workspace must be set before this runs. The list file is deleted also if exec
              // throws.
              exec (m_parser, new File(m_workspace.getRootDir()));
          }
          
          catch(Exception e)
          {
              e.printStackTrace(System.err);
          }
          // Placed after the catch, so the list file is deleted whether exec succeeds or throws.
          file.delete();
      }
    }

    public Vector getData()
    {
      Vector ret = null;
      
      try
      {
          ret = m_parser.getData();
      }
      
      catch (Exception ex)
      {
          ex.printStackTrace(System.err);
      }
      
      return ret;
    }
}
