/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.FileObject): a file or folder of a
 * local file system, named by its path relative to the root ("" for the root).
 */
package org.openide.filesystems;

import java.util.Arrays;
import java.util.Vector;

public class FileObject {
    private final LocalFileSystem m_fs;
    private final String m_path;
    private final Vector m_listeners = new Vector();

    FileObject(LocalFileSystem fs, String path) {
        m_fs = fs;
        m_path = path;
    }

    public String toString() {
        return m_path;
    }

    public String getNameExt() {
        return m_path.substring(m_path.lastIndexOf('/') + 1);
    }

    public String getExt() {
        String name = getNameExt();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public boolean isFolder() {
        return m_fs.toFile(m_path).isDirectory();
    }

    public FileSystem getFileSystem() {
        return m_fs;
    }

    public FileObject getParent() {
        if (m_path.length() == 0) {
            return null;
        }
        return m_fs.findResource(m_path.substring(0, Math.max(m_path.lastIndexOf('/'), 0)));
    }

    /** The files and folders in this folder, by name. */
    public FileObject[] getChildren() {
        String[] names = m_fs.toFile(m_path).list();
        if (names == null) {
            return new FileObject[0];
        }
        Arrays.sort(names);
        FileObject[] ret = new FileObject[names.length];
        for (int i = 0; i < names.length; i++) {
            ret[i] = m_fs.findResource(m_path.length() == 0 ? names[i] : m_path + "/" + names[i]);
        }
        return ret;
    }

    /** A listener on a file hears that file, one on a folder hears the files in it. */
    public void addFileChangeListener(FileChangeListener listener) {
        m_listeners.add(listener);
    }

    void fireFileChanged() {
        FileEvent event = new FileEvent(this);
        Vector listeners = new Vector(m_listeners);
        FileObject parent = getParent();
        if (parent != null) {
            listeners.addAll(parent.m_listeners);
        }
        for (int i = 0; i < listeners.size(); i++) {
            ((FileChangeListener) listeners.elementAt(i)).fileChanged(event);
        }
    }
}
