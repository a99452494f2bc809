/*
 * Lists workspaces by running the tool's show command and parsing its output into AccWorkspace
 * objects through an AccWSListParser bound to the session. setShowAll and setShowHidden add flags
 * and must be set before run. getData returns the parsed list.
 */
package core.wspaces;

import core.AccSession;
import core.exec.AccProcess;

import java.util.Vector;

/**
 * <p>Description: Process that lists workspaces.</p>
 *
 */

public class AccWSListProcess extends AccProcess
{
  private boolean    m_showAll = false;
  private boolean    m_showHidden = false;
  private AccSession m_session;
  
  AccWSListParser m_parser;
  
  /**
   * Constructor.
   * @param session   session whose environment is used
   */
  public AccWSListProcess (AccSession session)
  {
      super (session.getEnv());
      
      m_session = session;
  }
  
  public void setShowAll (boolean val)
  {
      m_showAll = val;
  }
  
  public void setShowHidden (boolean val)
  {
      m_showHidden = val;
  }
  
  public void run ()
  {
      int n = 0;
      // The array has 5 slots with -a and 4 without; e.g. both flags on gives [bin, show, -fix,
      // -a, wspaces], both off gives [bin, show, -fx, wspaces].
      m_cmdLine = new String [m_showAll?5:4];
      m_cmdLine [n++] = m_accurevBin;
      m_cmdLine [n++] = "show";
      m_cmdLine [n++] = "-f" + (m_showHidden?"i":"") + "x";
      if (m_showAll)
          m_cmdLine [n++] = "-a";
      m_cmdLine [n++] = "wspaces";
      
      try
      {
          m_parser = new AccWSListParser(m_session);
          exec (m_parser);
      }
      
      catch(Exception e)
      {
          e.printStackTrace(System.err);
      }
  }
  
  /**
   * Returns null before run, since the null parser's exception is caught.
   */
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
