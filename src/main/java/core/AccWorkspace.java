package core;

import core.exec.AccProcess;
import core.exec.AccProcessListener;
import core.wspaces.AccSimpleCommandProcess;
import core.wspaces.AccStatProcess;

import forte.AccFileSystem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.openide.TopManager;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;

/**
 * Encapsulates Accurev workspace.
 */
public class AccWorkspace implements AccProcessListener, Serializable {

	/** Workspace name */
	private String m_name;
	/** Backing stream name */
	private String m_backingStream;
	/** Local filesystem path */
	private String m_rootDir;
	/** Host where workspace exists */
	private String m_host;
	/** Workspace depot */
	private String m_depot;
	/** Target transaction */
	private String m_targTrans;
	/** Active transaction */
	private String m_actTrans;
	/** Workspace type */
	private String m_type;
	/** Accurev session associated with workspace */
	private transient AccSession m_session;
	/** Cached file elements */
	private transient Hashtable m_elementsCache;
	/** Elements status update process executed in background thread */
	private transient AccProcess m_statProcess;
	/** Elements status update thread */
	private transient Thread m_statThread;
	/** Subscribed workspace listeners */
	private Vector m_listeners = new Vector();

	/**
	 * Transient fields are not restored by default deserialization, so the session, status
	 * process, its thread and an empty cache are rebuilt here. m_listeners is not transient and
	 * comes back from the stream as written.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException, AccException {
		
		in.defaultReadObject();
		m_session = AccSession.getSession();

		// The listener must be registered again, because a deserialized workspace would otherwise
		// never receive status results.
		m_statProcess = m_session.getProcessManager().getElemStat(null);
		m_statThread = new Thread(m_statProcess);
		m_statProcess.addProcessListener(this);

		m_elementsCache = new Hashtable();
	}

	/**
	 * Initializes Accurev workspace with specified properties using defined session.
	 */
	public static AccWorkspace createWorkspace(
		String name,
		String backingStream,
		String rootDir,
		String host,
		String targTrans,
		String actTrans,
		String type,
		AccSession session) throws AccException {
			
		return new AccWorkspace(
			name,
			backingStream,
			rootDir,
			host,
			targTrans,
			actTrans,
			type,
			session);
	}

	/**
	 * Initializes Accurev workspace with specified properties using
	 * defined session.
	 */
	AccWorkspace(
		String name,
		String backingStream,
		String rootDir,
		String host,
		String targTrans,
		String actTrans,
		String type,
		AccSession session) throws AccException {
			
		m_name = name;
		m_backingStream = backingStream;
		m_rootDir = rootDir;
		m_host = host;
		m_targTrans = targTrans;
		m_actTrans = actTrans;
		m_type = type;
		m_session = session;

		m_elementsCache = new Hashtable();

		m_statProcess = session.getProcessManager().getElemStat(null);
		m_statThread = new Thread(m_statProcess);
		m_statProcess.addProcessListener(this);
	}

	/**
	 * Looks up file system element from workspace cache.
	 * @param name name of the file ('\\' delimiters are converted to '/')
	 * @return element or null if not found
	 */
	public AccElement lookupElement(String name) {
		// Keys stored in the cache use '/' as the separator, so backslashes are converted first.
		// For example "src\\a.java" becomes "src/a.java" before the lookup.
		StringBuffer elemName = new StringBuffer(name);
		AccElement ret = null;

		for (int i = 0; i < elemName.length(); i++) {
			if (elemName.charAt(i) == '\\')
				elemName.setCharAt(i, '/');
		}
		name = new String(elemName);
		ret = (AccElement) m_elementsCache.get(name);
		// An exact match is tried first, and only then a linear scan ignoring case. The scan costs
		// time proportional to the cache size on every miss, and the first key that matches in
		// enumeration order wins.
		if (ret == null) {
			// still nothing, do case-insensitive traversal through all elements
			for (
				Enumeration keys = m_elementsCache.keys();
				keys.hasMoreElements();
				) {

				String key = (String) keys.nextElement();

				if (key.equalsIgnoreCase(name)) {
					ret = (AccElement) m_elementsCache.get(key);
					break;
				}
			}

		}
		return ret;
	}

	/**
	 * Looks up collection of src elements from workspace cache.
	 * @param names src elements names for which to look up
	 * @param elements cache lookup results;
	 *  keys - src element names, values - AccElement instances
	 * @param missing - items in src that have not been found
	 * @return number of missing items
	 */
	public final int lookupElements(
		String[] names,
		Hashtable elements,
		Vector missing)
		throws AccException {

		// The return value counts only names not found. A name whose lookup throws is cached and
		// returned with the "fail" status and is not counted as missing.
		int ret = 0;

		for (int i = 0; i < names.length; i++) {
			try {
				AccElement curElem = lookupElement(names[i]);

				if (curElem == null) {
					missing.add(names[i]);
					ret++;
				} else
					elements.put(names[i], curElem);
			}
			catch(Exception ex) {
				ex.printStackTrace(System.err);
				// Caching the failed element means later lookups of the same name return it
				// without retrying, until something removes it from the cache.
				AccElement curElem = new AccElement(
				names[i],
				AccElementStatus.getStatus("fail"),
				this);
				m_elementsCache.put(names[i], curElem);
				elements.put(names[i], curElem);
			}
		}
		return ret;

	}

	/**
	 * Invalidates the cache and refresh the status for a certain element
	 *
	 * @param name		Name of the element to refresh
	 */
	public void updateElement(String name) {

		// Removing the entry makes the next getElements call report the name as missing, which
		// starts a fresh status query.
		m_elementsCache.remove(name);
		fireElementsUpdated();
	}

	/**
	 * Gets collection of specified names file system elements.
	 * @param names elements names for which to retrieve elements wrappers
	 * @param elements elements hashtable that will contain resolved elements
	 * @return number of elements that were not resolved (not in cache) or
	 * AccSession.Pending if update is in progress
	 */
	public final int getElements(String[] names, Hashtable elements) throws AccException {
		int ret = 0;
		Vector namesQuery = new Vector();

		// check elements in the cache
		ret = lookupElements(names, elements, namesQuery);
		// When anything is missing, the caller gets Pending whether a query was started now or one
		// is already running. Results arrive later through processCompleted and the listeners.
		if (ret > 0) {
			// need to update statuses from server
			String[] strings = new String[namesQuery.size()];
			namesQuery.copyInto(strings);

			if (m_statProcess != null && m_statThread != null) {
				// Only one status query runs at a time. Names missed while one is running are not
				// queued, so the caller must ask again after the next update.
				if (m_statProcess.isRunning() || m_statThread.isAlive()) {
					ret = AccSession.Pending;
				} else {
					((AccStatProcess) m_statProcess).setNames(strings);
					((AccStatProcess) m_statProcess).setWorkspace(this);
					// A finished Thread cannot be restarted, so a new one is wrapped around the
					// same process for every query.
					m_statThread = new Thread(m_statProcess);
					m_statThread.start();
					ret = AccSession.Pending;
				}
			}
		}

		return ret;
	}

	/**
	 * Obtains Accurev workspace local filesystem path to its root.
	 * @return local path to the workspace root.
	 */
	public final String getRootDir() {
		return m_rootDir;
	}

	/**
	 * Obtains Accurev workspace name.
	 * @return workspace name.
	 */
	public final String getName() {
		return m_name;
	}

	/**
	 * Obtains workspace backing stream name.
	 * @return backing stream name
	 */
	public final String getBackingStream() {
		return m_backingStream;
	}

	/**
	 * Obtains workspace host name.
	 * @return host name
	 */
	public final String getHost() {
		return m_host;
	}

	/**
	 * Obtains workspace depot name.
	 * @return depot name
	 */
	public final String getDepot() {
		return m_depot;
	}

	/**
	 * Obtains workspace target transaction.
	 * @return target transaction
	 */
	public final String getTargTrans() {
		return m_targTrans;
	}

	/**
	 * Obtains workspace active transaction.
	 * @return active transaction
	 */
	public final String getActTrans() {
		return m_actTrans;
	}

	/**
	 * Obtains AccWorkspace string representation.
	 * @return string representation of AccWorkspace data
	 */
	public final String toString() {
		StringBuffer ret = new StringBuffer();

		ret
			.append("<AccWorkspace> name=\"")
			.append(m_name)
			.append("\"\n\tbackingStream=\"")
			.append(m_backingStream)
			.append("\"\n\trootDir=\"")
			.append(m_rootDir)
			.append("\"\n\thost=\"")
			.append(m_host)
			.append("\"\n\ttargetTrans=\"")
			.append(m_targTrans)
			.append("\"\n\ttrans=\"")
			.append(m_actTrans)
			.append("\"\n\ttype=\"")
			.append(m_type)
			.append("\">\n");
		ret.append("<cache>\n");
		for (
			Enumeration keys = m_elementsCache.keys();
			keys.hasMoreElements();
			) {
			Object key = keys.nextElement();
			ret
				.append("<element key=\"")
				.append(key)
				.append("\">\n")
				.append(m_elementsCache.get(key))
				.append("</element>");
		}
		ret.append("</cache>\n");
		ret.append("</AccWorkspace>\n");
		return new String(ret);
	}

	/**
	 * Subscribe workspace listener.
	 * @param listener
	 */
	public void addWorkspaceListener(AccWorkspaceListener listener) {
		boolean exists = false;
		Enumeration enumeration = m_listeners.elements();

		while(enumeration.hasMoreElements()) {
			// Duplicates are detected by identity, not equals, so a listener registered twice
			// fires only once.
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
	public void removeWorkspaceListener(AccWorkspaceListener listener) {
		m_listeners.remove(listener);
	}

	/**
	 * After a successful command, drops the affected elements from the cache so their status is
	 * queried again. The listener always unregisters itself, even when the exit value is non-zero
	 * or an exception is thrown.
	 */
	private class CommandHandler implements AccProcessListener {

		protected AccElement[] m_affected;

		CommandHandler(AccElement[] affected) {

			m_affected = affected;
		}

		public void processStarted(AccProcess process) {}

		/**
		 * A null m_affected skips cache invalidation but still removes the listener.
		 */
		public void processCompleted(AccProcess process) {
			try {
				if (m_affected != null) {
					if (process.exitValue() == 0) {

						for (int i = 0; i < m_affected.length; i++) {
							m_elementsCache.remove(m_affected[i].getFullPath());
						}
						fireElementsUpdated();
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace(System.err);
			}
			process.removeProcessListener(this);
		}
		public boolean timeSyncNeeded(AccProcess process) {
		    return true;
		}

	}

	public interface AccWorkspaceListener {

		public void elementsUpdated(AccWorkspace source);

	}

	public void promote(AccElement[] elements, AccSimpleProgress progress, String comment) {

		try {
			File tmpFile = File.createTempFile("lst", "");
			PrintStream out =
				new PrintStream(
					new BufferedOutputStream(new FileOutputStream(tmpFile)));

			for (int i = 0; i < elements.length; i++) {
				out.println(elements[i].getFullPath());
			}
			out.flush();
			out.close();

			AccSimpleCommandProcess process =
				m_session.getProcessManager().promote(elements, this, progress, comment);

			// This override does not call removeProcessListener, so it stays registered on the
			// process.
			process.addProcessListener(new CommandHandler(elements) {

				public void processCompleted(AccProcess process) {
					if (m_affected != null) {
						if (process.exitValue() == 0) {

							String[] filePaths = new String[m_affected.length];
							for(int i = 0; i < m_affected.length; i ++) {
								// The path is made relative to this workspace's root so it can be
								// re-rooted in every other mounted workspace. For example
								// "/ws/a/b.c" with root "/ws" gives "/a/b.c". This assumes every
								// full path starts with the root directory.
								filePaths[i] =
									m_affected[i].getFullPath().substring(getRootDir().length());
							}

							// get all filesystems registered with the TopManager
							Repository repo = TopManager.getDefault().getRepository();
							Enumeration fileSystems = repo.getFileSystems();

							while(fileSystems.hasMoreElements()) {
								FileSystem fs = (FileSystem)fileSystems.nextElement();
								// The same files may be cached by several AccFileSystem instances,
								// and each one's cache is invalidated.
								if(fs instanceof AccFileSystem) {
									AccFileSystem afs = (AccFileSystem)fs;

									AccWorkspace ws = afs.getWorkspace();
									for(int i = 0; i < filePaths.length; i++) {
										ws.updateElement(ws.getRootDir() + filePaths[i]);
									}
								}
							}
						}
					}
				}
			});
			// run() executes the command on the calling thread, so this method blocks until the
			// command completes.
			process.run();
			tmpFile.delete();
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}

	public void update() {

		AccProcess process = new AccProcess(m_session.getEnv());
		process.addProcessListener(new AccProcessListener() {

			public void processStarted(AccProcess process) {}

			public void processCompleted(AccProcess process) {
				if (process.exitValue() == 0) {
					// The whole cache is replaced rather than pruned, because an update can change
					// any element.
					m_elementsCache = new Hashtable();
					fireElementsUpdated();
				}
			}
			
			public boolean timeSyncNeeded(AccProcess process) {
				return true;
			}
		});
		process.update(getRootDir());

	}

	public void pop(AccElement[] elements) {
		try {
			File tmpFile = File.createTempFile("lst", "");
			PrintStream out =
				new PrintStream(
					new BufferedOutputStream(new FileOutputStream(tmpFile)));

			for (int i = 0; i < elements.length; i++)
				out.println(elements[i].getFullPath());

			out.flush();
			out.close();

			AccProcess process = new AccProcess(m_session.getEnv());
			process.addProcessListener(new AccProcessListener() {

				public void processStarted(AccProcess process) {}

				public void processCompleted(AccProcess process) {
					if (process.exitValue() == 0) {
						m_elementsCache = new Hashtable();
						fireElementsUpdated();
					}
				}
				public boolean timeSyncNeeded(AccProcess process) {
					return true;
				}
			});
			process.pop(getRootDir(), tmpFile.getAbsolutePath(), false, true);
			tmpFile.delete();
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	public void move(String srcPath, String destPath) {

		try {
			AccProcess process = new AccProcess(m_session.getEnv());
			process.addProcessListener(
				new AccProcessListener() {

					public void processStarted(AccProcess process) {}

					public void processCompleted(AccProcess process) {

						if (process.exitValue() == 0) {

							m_elementsCache.remove(srcPath);

							// The destination and every ancestor directory up to, but not
							// including, the root are evicted, since their status may change. For
							// example "/ws/a/b" with root "/ws" removes "/ws/a/b" and then
							// "/ws/a". A path outside the root eventually makes lastIndexOf return
							// -1, and substring then throws.
							String elementPath = destPath;

							do {
								m_elementsCache.remove(elementPath);
								elementPath =
									elementPath.substring(0, elementPath.lastIndexOf("/"));
							} while(!elementPath.equals(getRootDir()));
							fireElementsUpdated();
						}
					}
					public boolean timeSyncNeeded(AccProcess process) {
						return true;
					}
				}
			);
			process.move(getRootDir(), srcPath, destPath);
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}
	}

	public void runInfo() {
		AccProcess process = new AccProcess(m_session.getEnv());
		process.runInfo();
	}

	public AccSession returnSession() {
		return m_session;

	}

	public void keep(AccElement[] elements, AccSimpleProgress progress, String comment) {

		try {
			File tmpFile = File.createTempFile("lst", "");
			PrintStream out =
				new PrintStream(
					new BufferedOutputStream(new FileOutputStream(tmpFile)));

			out.flush();
			out.close();

			AccSimpleCommandProcess process =
				m_session.getProcessManager().keep(elements, this, progress, comment);

			process.addProcessListener(new CommandHandler(elements));
			process.run();
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}

	}

	public void addToDepot(AccElement[] elements, AccSimpleProgress progress, String comment) {
		try {
			File tmpFile = File.createTempFile("lst", "");
			PrintStream out =
				new PrintStream(
					new BufferedOutputStream(new FileOutputStream(tmpFile)));

			for(int i = 0; i < elements.length; i++) {
				out.println(elements[i].getFullPath());
			}

			out.flush();
			out.close();

			AccSimpleCommandProcess process =
				m_session.getProcessManager().addToDepot(elements, this, progress, comment);

			process.addProcessListener(new CommandHandler(elements) {

				public void processCompleted(AccProcess process) {
					if (m_affected != null) {
						if (process.exitValue() == 0) {

							for (int i = 0; i < m_affected.length; i++) {
								String elementPath = m_affected[i].getFullPath();

								// Adding an element changes the status of its parent directories,
								// so each ancestor below the root is also evicted.
								do {
									m_elementsCache.remove(elementPath);
									elementPath =
										elementPath.substring(0, elementPath.lastIndexOf("/"));
								} while(!elementPath.equals(getRootDir()));
							}
							fireElementsUpdated();
						}
					}
				}
			});

			process.run();
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}

	}

	public void anchor(AccElement[] elements, AccSimpleProgress progress) {

		try {
			File tmpFile = File.createTempFile("lst", "");
			PrintStream out =
				new PrintStream(
					new BufferedOutputStream(new FileOutputStream(tmpFile)));

			for (int i = 0; i < elements.length; i++)
				out.println(elements[i].getFullPath());

			out.flush();
			out.close();

			AccProcess process = new AccProcess(m_session.getEnv());
			process.addProcessListener(new AccProcessListener() {

				public void processStarted(AccProcess process) {}

				public void processCompleted(AccProcess process) {
					if (process.exitValue() == 0) {
						m_elementsCache = new Hashtable();
						fireElementsUpdated();
					}
				}
				public boolean timeSyncNeeded(AccProcess process) {
					return true;
				}
			});
			process.anchor(getRootDir(), tmpFile.getAbsolutePath());
		} catch (Exception e) {
			System.out.println("Exception: " + e.toString());
		}

	}

	public void purge(AccElement[] elements, AccSimpleProgress progress) {
		try {
			File tmpFile = File.createTempFile("lst", "");
			PrintStream out =
				new PrintStream(
					new BufferedOutputStream(new FileOutputStream(tmpFile)));

			for (int i = 0; i < elements.length; i++)
				out.println(elements[i].getFullPath());

			out.flush();
			out.close();

			AccSimpleCommandProcess process =
				m_session.getProcessManager().purge(elements, this, progress);

			process.addProcessListener(new AccProcessListener() {

				public void processStarted(AccProcess process) {}

				public void processCompleted(AccProcess process) {
					if (process.exitValue() == 0) {
						m_elementsCache = new Hashtable();
						fireElementsUpdated();
					}
				}
				public boolean timeSyncNeeded(AccProcess process) {
					return true;
				}
			});

			process.run();
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}

	protected void fireElementsUpdated() {

		// Iterating backwards by index lets a listener remove itself during notification without
		// skipping the others.
		for (int i = m_listeners.size() - 1; i >= 0; i--) {
			AccWorkspaceListener listener = (AccWorkspaceListener)m_listeners.elementAt(i);
			if(listener != null)
				listener.elementsUpdated(this);
		}
	}

	public void processStarted(AccProcess process) {}

	public void processCompleted(AccProcess process) {

		try {
			// A non-zero exit leaves the cache unchanged and notifies no one, so callers that got
			// Pending receive no callback.
			if (process.exitValue() == 0) {
				Vector data = ((AccStatProcess)process).getData();

				if (data != null) {
					AccElement elem = null;
					for (Enumeration enumeration = data.elements();
						enumeration.hasMoreElements();
						) {
						elem = (AccElement) enumeration.nextElement();
						// Elements built by the status process are bound to this workspace before
						// they are cached under their full path, replacing any older entry.
						elem.setWorkspace(this);
						m_elementsCache.put(elem.getFullPath(), elem);
					}
				}
				fireElementsUpdated();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace(System.err);
		}

	}
	public boolean timeSyncNeeded(AccProcess process) {
		return true; 
	}
}
