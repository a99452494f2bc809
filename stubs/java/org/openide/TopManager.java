/*
 * Stand-in for the host IDE's Open API (org.openide.TopManager): the one IDE instance with its
 * output tabs, loader pool, repository of mounted file systems and window manager.
 */
package org.openide;

import java.io.PrintStream;
import java.util.Hashtable;

import org.openide.filesystems.Repository;
import org.openide.loaders.LoaderPool;
import org.openide.windows.InputOutput;
import org.openide.windows.WindowManager;

public class TopManager {
    private static TopManager s_default;

    /** The process's own streams, taken before a module redirects System.out and System.err. */
    private final PrintStream m_console = System.out;
    private final PrintStream m_consoleErr = System.err;
    private final Hashtable m_tabs = new Hashtable();
    private final LoaderPool m_loaderPool = new LoaderPool();
    private final Repository m_repository = new Repository();
    private final WindowManager m_windowManager = new WindowManager();

    public static synchronized TopManager getDefault() {
        if (s_default == null) {
            s_default = new TopManager();
        }
        return s_default;
    }

    public void notifyException(Throwable ex) {
        ex.printStackTrace(m_consoleErr);
    }

    /** The output tab of that name; a new one when asked for or when there is none yet. */
    public synchronized InputOutput getIO(String name, boolean newIO) {
        InputOutput io = (InputOutput) m_tabs.get(name);
        if (io == null || newIO) {
            io = new InputOutput(name, m_console, m_consoleErr);
            m_tabs.put(name, io);
        }
        return io;
    }

    public LoaderPool getLoaderPool() {
        return m_loaderPool;
    }

    public Repository getRepository() {
        return m_repository;
    }

    public WindowManager getWindowManager() {
        return m_windowManager;
    }
}
