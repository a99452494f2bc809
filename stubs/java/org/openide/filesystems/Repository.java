/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.Repository): the file systems
 * mounted in the IDE's explorer.
 */
package org.openide.filesystems;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Repository {
    private final Vector m_fileSystems = new Vector();
    private final Vector m_listeners = new Vector();

    public Enumeration getFileSystems() {
        return new Vector(m_fileSystems).elements();
    }

    public void addFileSystem(FileSystem fs) {
        m_fileSystems.add(fs);
        Object[] listeners = m_listeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((ChangeListener) listeners[i]).stateChanged(new ChangeEvent(this));
        }
    }

    public void addChangeListener(ChangeListener listener) {
        m_listeners.add(listener);
    }
}
