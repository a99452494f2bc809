package core;

import core.exec.AccProcess;
import core.exec.AccProcessListener;
import core.wspaces.AccWSListProcess;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Container of Accurev workspaces cache.
 */
public final class AccWorkspacesContainer implements AccProcessListener {

	/**
	 * Null means nothing has been fetched yet, or the container was reset, and getWorkspaces then
	 * queries the server. An empty table means a fetch was started or returned nothing.
	 */
	private Hashtable m_workspaces = null;
	private AccWSListProcess m_process;
	private AccSession m_session;
	private Vector m_listeners = new Vector();
	private Thread m_processThread;

	/**
	 * Create container for accurev workspaces.
	 * @param session accurev sesssion to associate container with
	 */
	AccWorkspacesContainer(AccSession session) {
		m_session = session;
		try {
			// If getWSList fails, m_process stays null and getWorkspaces later reports the
			// resulting exception as an AccException.
			m_process =
				(AccWSListProcess) session.getProcessManager().getWSList(true, false, session);
			m_process.addProcessListener(this);
			m_processThread = new Thread(m_process);
		} catch (AccException e) {
			e.printStackTrace(System.err);
		}
	}

	/**
	 * Add Accurev workspace wrapper to cache.
	 * @param ws workspace wrapper
	 */
	public void addWorkspace(AccWorkspace ws) {
		if(m_workspaces == null)
			m_workspaces = new Hashtable();
		m_workspaces.put(ws.getName(), ws);
	}
	
	/**
	 * Clears list of currently retrieved workspaces.  Normal user will need
	 * to call <code>getWorkspaces</code> with <code>forceRefresh == true</code> 
	 * to retrieve workspaces again.
	 */
	protected void clearWorkspaces() {
		if(m_workspaces != null)
			m_workspaces.clear();
	}
	
	/**
	 * Reset container.
	 */
	public void reset() {
		// Unlike clearWorkspaces, this sets the table to null, so the next getWorkspaces refreshes
		// even when forceRefresh is false.
		m_workspaces = null;
	}
	
	/**
	 * Gets Accurev session associated with workspaces container.
	 * @return session associated with workspaces
	 */
	public AccSession getSession() {return m_session;}

	/**
	 * Retrieve all Accurev workspaces.
	 * @param forceRefresh retrieves workspaces from server even if
	 * local cache is not empty
	 * @param ws a collection of workspaces (vector of <code>AccWorkspace</code>)
	 * @return 0, or AccSession.Pending if retrieve is in progress
	 */
	public int getWorkspaces(boolean forceRefresh, Vector ws)
		throws AccException {

		int ret = 0;

		try {
			// A refresh returns 0 immediately with ws left unfilled. The results are delivered
			// only through workspacesUpdated.
			if (forceRefresh || m_workspaces == null) {

				if (m_process.isRunning()) {
					ret = AccSession.Pending;
				} else {
					// Clearing first means a later non-forced call sees an empty, non-null table,
					// and so returns no workspaces rather than starting a second fetch.
					clearWorkspaces();
					// a finished thread cannot be started again
					m_processThread = new Thread(m_process);
					m_processThread.start();
				}
			} else {
				for (Enumeration enumeration = m_workspaces.elements();
					enumeration.hasMoreElements();
					)
					ws.add(enumeration.nextElement());
			}
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			throw new AccException(ex.toString());
		}
		return ret;
	}

	/**
	 * Subscribe workspace listener.
	 * @param listener
	 */
	public void addWorkspacesContainerListener(AccWorkspacesContainerListener listener) {
		boolean exists = false;
		Enumeration enumeration = m_listeners.elements();
		
		while(enumeration.hasMoreElements()) {
			if(listener == enumeration.nextElement()) {
				exists = true;
				break;
			}
		}
		if(!exists) {
			m_listeners.add(listener);
		}
	}

	/**
	 * Unsubscribe workspace listener.
	 * @param listener
	 */
	public void removeWorkspacesContainerListener(AccWorkspacesContainerListener listener) {
		m_listeners.remove(listener);
	}
	
	/**
	 * Notify subscribed listeners about workspaces update.
	 */
	protected void fireWorkspacesUpdated() {
		for (int i = m_listeners.size() -1; i >= 0; i--) {
			AccWorkspacesContainerListener listener = (AccWorkspacesContainerListener)m_listeners.elementAt(i);
			if(listener != null)
				listener.workspacesUpdated();
		}
	}

	// AccProcessListener interface
	public void processStarted(AccProcess process) {
	}

	public void processCompleted(AccProcess process) {
	
		try {
			// Listeners are notified even on failure, but the previous entries are kept only when
			// the exit value is non-zero.
			if(process.exitValue() == 0) {
				Vector data = ((AccWSListProcess)process).getData();
	
				// Workspaces are keyed by name, so a duplicate name in the returned data keeps the
				// last one.
				clearWorkspaces();
				if (data != null) {
					for (
					Enumeration enumeration = data.elements();
					enumeration.hasMoreElements();
					) {
						addWorkspace((AccWorkspace) enumeration.nextElement());
					}
				}
			}
			fireWorkspacesUpdated();
		}
		catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}

	public boolean timeSyncNeeded(AccProcess process) {
	    return true;
	}

	public interface AccWorkspacesContainerListener {
	
		public void workspacesUpdated();
	
	}

}
