/*
 * Stand-in for the host IDE's Open API (org.openide.loaders.DataLoader): a kind of file with the
 * actions its nodes offer; a null action is a separator.
 */
package org.openide.loaders;

import org.openide.util.actions.SystemAction;

public class DataLoader {
    private final String m_name;
    private SystemAction[] m_actions = new SystemAction[0];

    public DataLoader(String name) {
        m_name = name;
    }

    public synchronized SystemAction[] getActions() {
        return m_actions;
    }

    public synchronized void setActions(SystemAction[] actions) {
        m_actions = actions;
    }

    public String toString() {
        return m_name;
    }
}
