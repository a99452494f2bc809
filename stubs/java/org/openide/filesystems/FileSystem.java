/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.FileSystem): a tree of files the
 * IDE shows in its explorer, with the status that annotates their names and icons.
 */
package org.openide.filesystems;

import java.awt.Image;
import java.util.Set;
import java.util.Vector;

public abstract class FileSystem {
    private final Vector m_statusListeners = new Vector();

    /** Annotates the names and icons of files as the explorer draws them. */
    public interface Status {
        String annotateName(String name, Set files);

        Image annotateIcon(Image icon, int iconType, Set files);
    }

    /** The default status leaves names and icons as they are. */
    public Status getStatus() {
        return new Status() {
            public String annotateName(String name, Set files) {
                return name;
            }

            public Image annotateIcon(Image icon, int iconType, Set files) {
                return icon;
            }
        };
    }

    public abstract FileObject getRoot();

    /** The name the explorer shows for the file system. */
    public abstract String getDisplayName();

    /** Looks at the files again and tells the listeners of those that changed. */
    public abstract void refresh(boolean expected);

    public void addFileStatusListener(FileStatusListener listener) {
        if (!m_statusListeners.contains(listener)) {
            m_statusListeners.add(listener);
        }
    }

    protected void fireFileStatusChanged(FileStatusEvent event) {
        Object[] listeners = m_statusListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((FileStatusListener) listeners[i]).annotationChanged(event);
        }
    }
}
