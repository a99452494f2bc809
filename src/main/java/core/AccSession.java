/*
 * Holds the one shared accurev session. getSession creates it and runs open, which loads
 * accurev.ini into the system properties and reads host, server and principal from the output of
 * accurev info. open then finds the accurev executable and builds the env options, process manager
 * and workspaces container, in that order. close writes the system properties back to accurev.ini,
 * and finalize does so too if the session is still open. The session also serves as the process
 * manager's listener and answers time-sync requests through syncronizeTime.
 */
package core;

import core.env.AccEnvOptions;
import core.exec.AccProcess;
import core.exec.AccProcessListener;
import core.exec.AccProcessManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

public class AccSession implements AccProcessListener
{
	//==============================================================================================
	// Constants
	//==============================================================================================
    public static final int Pending = -10000;
	//==============================================================================================
	// Private members
	//==============================================================================================
	private String                  m_host,
	                                m_principal,
									m_server,
									m_bin;
	/**
	 * Registered AccSessionListener objects. A listener added twice is stored twice, and each
	 * remove takes out only its first occurrence.
	 */
	private Vector                  m_listeners = new Vector();


	/**
	 * m_opened becomes true only at the end of open and false in close; finalize checks it so that
	 * properties are not saved a second time.
	 */
	private boolean                 m_opened = false,
									m_synchronized = false;
	private AccEnvOptions           m_envOptions;
	private AccProcessManager       m_processManager;
	private AccWorkspacesContainer   m_workspacesContainer;
	/**
	 * Instance handed out by getSession, created lazily on the first call.
	 */
	private static AccSession 		m_currentSession;
    
	//==============================================================================================
	// Factory
	//==============================================================================================
    public static AccSession getSession() throws AccException
    {
        if(m_currentSession == null)
        {
            m_currentSession = new AccSession();
            // The first call therefore runs accurev info and may throw AccException from open.
            m_currentSession.open();
        }
        return m_currentSession;
    }
    //==============================================================================================
	// Private constructors
	//==============================================================================================

    private AccSession()
    {
        super();
    }

    //==============================================================================================
	// Accessors
	//==============================================================================================
    public String getServer()
	{
		return m_server;
	}
	public String getHost()
	{
		return m_host;
    }
	public String getBin()
	{
		return m_bin;
	}
	public String getPrincipal()
	{
		return m_principal;
	}
	public AccEnvOptions getEnv()
	{
		return m_envOptions;
	}
    private void loadSystemProperties()
    {
        try
        {
            // Reads accurev.ini from the current working directory; a missing or unreadable file
            // is ignored, leaving the existing properties as they are.
            FileInputStream in = new FileInputStream("accurev.ini");
            System.getProperties().load(in);
            in.close();
        }
        catch(Exception ex)
        {
        }
    }
    private void saveSystemProperties()
    {
        try
        {
            // Overwrites accurev.ini (false means no append) with every system property, not only
            // the ones loaded from it.
            FileOutputStream out = new FileOutputStream("accurev.ini", false);
            System.getProperties().save(out, "Accurev properties");
            out.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
        }
    }
	//==============================================================================================
	// Session operations
	//==============================================================================================
    public void open() throws AccException
    {
        // Loading first lets an AccurevBin entry from accurev.ini reach the getProperty calls
        // below, where it takes precedence over the derived path.
        loadSystemProperties();
        // info() has no key "AccurevBin", so the binary is found below; m_principal is set only if
        // it was still null.
        Properties props = info();

        // info() stores an empty string for any line it did not find, so these fields become empty
        // rather than staying null when accurev prints no such line.
        if(props.getProperty("host") != null)
        {
            m_host = props.getProperty("host");
        }
        if(props.getProperty("server") != null)
        {
            m_server = props.getProperty("server");
        }
        if(m_principal == null)
        {
            m_principal = props.getProperty("principal");
        }
        if(props.getProperty("AccurevBin") != null)
        {
            m_bin = props.getProperty("AccurevBin");
        } else {
        	try {
	            String osName = System.getProperty("os.name");
	            // On Windows the executable defaults to accurev.exe unless AccurevBin is set; on
	            // other systems accurev info is run again to read its directory.
	            if (!osName.startsWith("Windows")){
	            	// Derive the executable path from the ACCUREV_BIN line of "accurev info"
	            	Process process = Runtime.getRuntime().exec("accurev info");
	            	InputStream input = process.getInputStream();
	            	DataInputStream lines = new DataInputStream(input);
	            	String bin = null, str1 = null;
	            	str1 = lines.readLine();
	            	// Stops at the first line carrying the label; if no line has it, m_bin keeps
	            	// its earlier value.
	            	while (str1 != null) {
		            	int ind = str1.indexOf("ACCUREV_BIN:");
		            	if(ind > -1)
		            	{
		            		// Skips what comes before the label, the label and the one character
		            		// after it, which is assumed to be a single space.
		            		StringBuffer origPath = new StringBuffer(str1.substring(ind + "ACCUREV_BIN:".length() + 1));
		            		if (osName.startsWith("Windows"))
		            		{
		            			for (int i = 0; i < origPath.length(); i++)
		            			{
		            				if (origPath.charAt(i) == '/')
		            				{
		            					origPath.setCharAt(i, '\\');
		            				}
		            			}
		            			bin = origPath + "\\accurev.exe";
		            		} else {
		            			// For example, ACCUREV_BIN: /opt/accurev/bin yields
		            			// /opt/accurev/bin/accurev.
		            			bin = origPath + "/accurev";
		            		}
		            		m_bin = System.getProperties().getProperty("AccurevBin", bin);	
		            		break;
		            	}
		            	str1 = lines.readLine();
		            }
		            // Output left after the line is dropped with the stream; the process is then
		            // waited for.
		            lines.close();
		            process.waitFor();
	            } else {
	            	m_bin= System.getProperties().getProperty("AccurevBin", "accurev.exe");
	            }
        	} catch (Exception e) {
        		// A failure here is printed and open carries on, leaving m_bin unchanged.
        		e.printStackTrace();
        	}
            
        }

        // The three helpers run in this order, and m_opened is set only after all of them succeed,
        // so an AccException from any of them leaves the session not open.
        m_envOptions = createEnvOptions();

        m_processManager = createProcessManager();
        
        m_workspacesContainer = createWorkspacesContainer();

        m_opened = true;
    }
    protected AccEnvOptions createEnvOptions() throws AccException
    {
        return AccEnvOptions.getEnvOptions();
    }
	protected AccProcessManager createProcessManager() throws AccException
    {
	    // Passes this session, which implements AccProcessListener.
	    return new AccProcessManager(this);
    }
    protected AccWorkspacesContainer createWorkspacesContainer() throws AccException
    {
	    return new AccWorkspacesContainer(this);
    }
	public void close() throws AccException
    {
        saveSystemProperties();
        m_opened = false;
    }

	/**
	 * Saves the properties when the collector finalizes a session whose close was never called.
	 */
	public void finalize() throws Throwable
    {
        if(m_opened)
        {
            close();
        }
        super.finalize();
    }
	/**
	 * Returns the keys host, principal, server and bin, read from the lines "Host:", "Principal:",
	 * "Server name:" and "ACCUREV_BIN:" of "accurev info"; a key whose line is missing stays empty.
	 */
	public Properties info() throws AccException
    {
        Properties infoProps = new Properties();
        String host = "";
        String principal = "";
        String server = "";
        String bin = "";
        try
        {
            // The command string is split on spaces and run as the accurev program with the
            // argument info. If the program cannot be started, the IOException becomes an
            // AccException below.
            Process process = Runtime.getRuntime().exec("accurev info");
            BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Each line is checked against the four prefixes in turn, and if a prefix appears on
            // several lines the last one wins. For example, the line "Host:  build01" stores
            // build01.
            for (String line = lines.readLine(); line != null; line = lines.readLine())
            {
                if (line.startsWith("Host:"))
                    host = line.substring("Host:".length()).trim();
                else if (line.startsWith("Principal:"))
                    principal = line.substring("Principal:".length()).trim();
                else if (line.startsWith("Server name:"))
                    server = line.substring("Server name:".length()).trim();
                else if (line.startsWith("ACCUREV_BIN:"))
                    bin = line.substring("ACCUREV_BIN:".length()).trim();
            }
            // Waits for exit only after all output has been read, so the process cannot stall on a
            // full output pipe.
            process.waitFor();
        }
        catch (Exception ex)
        {
            throw new AccException("accurev info failed: " + ex);
        }
        infoProps.put("host", host);
        infoProps.put("principal", principal);
        infoProps.put("server", server);
        infoProps.put("bin", bin);

        return infoProps;
    }

    public Properties info(String path) throws AccException
    {
        Properties infoProps = new Properties();
        String host = "";
        String principal = "";
        String server = "";
        String bin = "";
        //Stub
        infoProps.put("host", host);
        infoProps.put("principal", principal);
        infoProps.put("server", server);
        infoProps.put("bin", bin);

        return infoProps;

    }
    public void syncronizeTime() throws AccException
    {

    }
	/**
	 * Builds a new container on each call and replaces the stored one, so the container made in
	 * open is dropped on the first call.
	 */
	public AccWorkspacesContainer getWorkspacesContainer() throws AccException
    {
        m_workspacesContainer = createWorkspacesContainer();
        return m_workspacesContainer;
    }
    public   AccWorkspace getWorkspace(String path) throws AccException
    {
	    //Stub
	    return null;
    }
    public void addSessionListener(AccSessionListener listener)
    {
	    m_listeners.add(listener);
    }
	public void removeSessionListener(AccSessionListener listener)
    {
	    m_listeners.remove(listener);
    }
    //==============================================================================================
	// AccProcessListener interface implementation
	//==============================================================================================
    public void processStarted(AccProcess process)
    {

    }

    public void processCompleted(AccProcess process)
    {

    }
    /**
     * Returns true unless syncronizeTime throws AccException, in which case the trace is printed
     * and false is returned.
     */
    public boolean timeSyncNeeded(AccProcess process)
    {
        boolean ret = true;
        try
        {
            syncronizeTime();
        }
        catch (AccException ex)
        {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }
	/**
	 * Null until open reaches createProcessManager.
	 */
	public AccProcessManager getProcessManager()
	{
		return m_processManager;
	}

}
