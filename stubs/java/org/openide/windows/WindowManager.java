/*
 * Stand-in for the host IDE's Open API (org.openide.windows.WindowManager): the IDE's main window
 * and the registry of the nodes the user has selected.
 */
package org.openide.windows;

import java.awt.Frame;

import javax.swing.JFrame;

import org.openide.nodes.Node;

public class WindowManager {
    private final Registry m_registry = new Registry();
    private JFrame m_mainWindow;

    public synchronized Frame getMainWindow() {
        if (m_mainWindow == null) {
            m_mainWindow = new JFrame("IDE");
        }
        return m_mainWindow;
    }

    public Registry getRegistry() {
        return m_registry;
    }

    /** The nodes activated by the user's selection in the explorer. */
    public static class Registry {
        private Node[] m_activated = new Node[0];

        public synchronized Node[] getActivatedNodes() {
            return m_activated;
        }

        public synchronized void setActivatedNodes(Node[] nodes) {
            m_activated = nodes;
        }
    }
}
