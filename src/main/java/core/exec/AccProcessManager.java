package core.exec;

import core.AccElement;
import core.AccException;
import core.AccSession;
import core.AccSimpleProgress;
import core.AccWorkspace;
import core.sync_time.AccSyncTimeProcess;
import core.wspaces.AccSimpleCommandProcess;
import core.wspaces.AccStatProcess;
import core.wspaces.AccWSListProcess;

import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Creates the processes for the supported commands and keeps track of the processes
 * that are currently running.  Uses the AccSession to access the needed parameters.
 */
public class AccProcessManager implements AccProcessListener
{
    private Vector m_activeProcesses;
    private AccSession m_session;

    /**
     * Creates a manager for the given session.
     */
    public AccProcessManager( AccSession session )
    {
        // Holds every process that has reported a start through processStarted and has not yet
        // reported completion; the manager only adds and removes entries, it never runs them
        // itself.
        m_activeProcesses = new Vector();
        m_session = session;
    }

    /**
     * Retrieve a process to run the <code>synctime</code> command.
     *
     * @return  AccProcess
     */
    public AccProcess syncTime()
    {
        // Registers this manager as listener so the sync process is tracked in the active list
        // while it runs and is removed again on completion.
        AccProcess ret = new AccSyncTimeProcess(m_session.getEnv());
        ret.addProcessListener( this );
        return ret;
    }

    /**
     * Retrieve a process to run <code>ws_list</code> command.
     *
     * @return AccProcess
     */
    public AccProcess getWSList(boolean showAll, boolean showHidden, AccSession session) throws AccException
    {
        AccWSListProcess ret = null;
        try {
			// Uses the session passed in, not m_session, so the list can be taken for a session
			// other than the one this manager was built with.
			ret = new AccWSListProcess(session);
			ret.setShowAll(showAll);
			ret.setShowHidden(showHidden);
			ret.addProcessListener( this );
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            // Only the message survives in the AccException; the original stack trace is printed
            // here because it is otherwise lost.
            throw new AccException(ex.getMessage());
        }
		return(ret);
    }

	/**
	 * Create a new instance of AccStatProcess, and set the names (full path of the elements).
	 * @param names array of full paths. e.g. Del:/Development/core/prototypes.
	 */
	public AccProcess getElemStat( String[] names ) throws AccException{
		AccStatProcess ret = null;
		try {
			// Unlike the other factories, this process is not given this manager as listener, so
			// it never appears in the active process list.
			ret = new AccStatProcess( m_session.getEnv() );
			ret.setNames( names );
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			throw new AccException(ex.getMessage());
		}
		return(ret);
	}

    /**
     * Retrieve the process that represents the <code>Keep</code> command.
     *
     * @return AccSimpleCommandProcess
     */
    public AccSimpleCommandProcess keep( 
		AccElement[] elements, AccWorkspace ws, AccSimpleProgress progress, String comment ) 
    throws AccException {

        AccSimpleCommandProcess ret = null;
        try {
            ret = new AccSimpleCommandProcess(m_session.getEnv());
            // The progress argument is accepted but not passed to the process.
            ret.setWorkspace( ws ); 
			ret.setComment( comment ); 
			// One name per element, in the same order; an empty elements array yields an empty
			// names array, and a null array throws and is rewrapped as AccException.
			String[] names = new String[elements.length];
			for( int i=0; i<names.length; i++ )
				names[i] = elements[i].getFullPath();
			ret.setNames( names );
			ret.setCommand( "keep" ); 
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            throw new AccException(ex.getMessage());
        }
        return(ret);
    }

    /**
     * Retrieve the process that represents the <code>Anchor</code> command.
     *
     * @return AccSimpleCommandProcess
     */
    public AccSimpleCommandProcess anchor( 
		AccElement[] elements, AccWorkspace ws, AccSimpleProgress progress ) 
    throws AccException{
        AccSimpleCommandProcess ret = null;
        try {
            ret = new AccSimpleCommandProcess(m_session.getEnv());
            ret.setWorkspace(ws);
			String[] names = new String[elements.length];
			for( int i=0; i<names.length; i++ )
				names[i] = elements[i].getFullPath();
			ret.setNames( names );
            ret.setCommand( "anchor" ); 
        } catch (Exception ex) {
            ex.printStackTrace( System.err );
            throw new AccException(ex.getMessage());
        }
        return( ret);
    }

    /**
     * Retrieve the process that represents the <code>Purge</code> command.
     *
     * @return AccSimpleCommandProcess
     */
    public AccSimpleCommandProcess purge( 
		AccElement[] elements, AccWorkspace ws, AccSimpleProgress progress ) 
	throws AccException{

        AccSimpleCommandProcess ret = null;
        try {
            ret = new AccSimpleCommandProcess(m_session.getEnv());
            ret.setWorkspace(ws);
			String[] names = new String[elements.length];
			for( int i=0; i<names.length; i++ )
				names[i] = elements[i].getFullPath();
			ret.setNames( names );
            ret.setCommand( "purge" ); 
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            throw new AccException(ex.getMessage());
        }
        return(ret);
    }

    /**
     * Retrieve the process that represents the <code>Add to depot</code> command.
     *
     * @return AccSimpleCommandProcess
     */
    public AccSimpleCommandProcess addToDepot(
		AccElement[] elements, AccWorkspace ws, AccSimpleProgress progress, String comment) 
	throws AccException{

        AccSimpleCommandProcess ret = null;
        try {
            ret = new AccSimpleCommandProcess(m_session.getEnv());
            ret.setWorkspace( ws ); 
			ret.setComment( comment ); 
			String[] names = new String[elements.length];
			for( int i=0; i<names.length; i++ )
				names[i] = elements[i].getFullPath();
			ret.setNames( names );
			ret.setCommand( "add" ); 
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            throw new AccException(ex.getMessage());
        }
        return(ret);
    }

    /**
     * Retrieve the process that represents the <code>Promote</code> command.
     *
     * @return AccSimpleCommandProcess
     */
    public AccSimpleCommandProcess promote( 
		AccElement[] elements, AccWorkspace ws, AccSimpleProgress progress, String comment) 
	throws AccException{

        AccSimpleCommandProcess ret = null;
        try {
            ret = new AccSimpleCommandProcess(m_session.getEnv());
            ret.setWorkspace( ws ); 
			ret.setComment( comment ); 
			String[] names = new String[elements.length];
			for( int i=0; i<names.length; i++ )
				names[i] = elements[i].getFullPath();
			ret.setNames( names );
			ret.setCommand( "promote" ); 
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            throw new AccException(ex.getMessage());
        }
        return(ret);
    }


    /**
     * Callback that receives information whenever a <code>AccProcess</code> instance is started.
     * The process is added to the list of active processes.

     * @param process to manage
     */
    public void processStarted( AccProcess process )
    {
        m_activeProcesses.add( process );
    }

    /**
     * Runs the time synchronization and returns true if it succeeded.
     */
    public boolean timeSyncNeeded( AccProcess process )
    {
        boolean ret = false;
        try {
            StringBuffer inputBuffer = new StringBuffer();
            StringBuffer errorBuffer = new StringBuffer();
            // Builds and executes a fresh sync process synchronously; a zero exit code is the only
            // result treated as success.
            if( syncTime().exec(inputBuffer, errorBuffer) == 0 )
                ret = true;
            else
                JOptionPane.showMessageDialog(null, "Syncronization failed.", "Error", JOptionPane.ERROR_MESSAGE);
        } catch( Exception ex ) {
            ex.printStackTrace(System.err);
        }
        return( ret );
    }

    /**
     * Callback that receives information whenever a <code>AccProcess</code> instance is completed.
     * The process is removed from the list of active processes and no longer listened to.
     */
    public void processCompleted( AccProcess process )
    {
        // Removing the listener after the list entry means a process object reused later must
        // register again to be tracked.
        m_activeProcesses.remove( process );
        process.removeProcessListener( this );
    }
}
