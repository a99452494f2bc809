/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.LocalFileSystem): a file system
 * over a folder on disk. Paths are relative to that folder, with '/' and no leading slash.
 */
package org.openide.filesystems;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class LocalFileSystem extends AbstractFileSystem {
    private File m_root;
    private final Hashtable m_objects = new Hashtable();
    /** Modification time of each file at the last look. */
    private final Hashtable m_times = new Hashtable();

    public void setRootDirectory(File root) throws IOException {
        if (!root.isDirectory()) {
            throw new IOException(root + " is not a folder");
        }
        m_root = root;
        m_objects.clear();
        m_times.clear();
        changedFiles(getRoot(), new Vector());
    }

    public FileObject getRoot() {
        return findResource("");
    }

    public String getDisplayName() {
        return String.valueOf(m_root);
    }

    /** The file object of a path; the same one on every call. */
    public synchronized FileObject findResource(String path) {
        FileObject ret = (FileObject) m_objects.get(path);
        if (ret == null) {
            ret = new FileObject(this, path);
            m_objects.put(path, ret);
        }
        return ret;
    }

    File toFile(String path) {
        return path.length() == 0 ? m_root : new File(m_root, path);
    }

    public void refresh(boolean expected) {
        Vector changed = new Vector();
        changedFiles(getRoot(), changed);
        for (int i = 0; i < changed.size(); i++) {
            ((FileObject) changed.elementAt(i)).fireFileChanged();
        }
    }

    /** Collects the files below the folder whose modification time changed since the last look. */
    private synchronized void changedFiles(FileObject folder, Vector changed) {
        FileObject[] children = folder.getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i].isFolder()) {
                changedFiles(children[i], changed);
            } else {
                Long time = Long.valueOf(toFile(children[i].toString()).lastModified());
                Long old = (Long) m_times.put(children[i].toString(), time);
                // A new file, with no earlier time, gives no event in this stub, nor does a
                // deleted one; the IDE's LocalFileSystem reports both.
                if (old != null && !old.equals(time)) {
                    changed.add(children[i]);
                }
            }
        }
    }

    /** Renames a file on disk. */
    protected void rename(String oldPath, String newPath) throws IOException {
        renameOnDisk(oldPath, newPath);
    }

    /**
     * Renames or moves a file as the IDE does: within its folder through rename, elsewhere
     * through the transfer and, when that leaves it, on disk.
     */
    public void move(String oldPath, String newPath) throws IOException {
        if (parent(oldPath).equals(parent(newPath))) {
            rename(oldPath, newPath);
        } else if (transfer == null || !transfer.move(oldPath, transfer, newPath)) {
            renameOnDisk(oldPath, newPath);
        }
    }

    private void renameOnDisk(String oldPath, String newPath) throws IOException {
        File dest = toFile(newPath);
        dest.getParentFile().mkdirs();
        if (!toFile(oldPath).renameTo(dest)) {
            throw new IOException("Cannot move " + oldPath + " to " + newPath);
        }
    }

    private static String parent(String path) {
        return path.substring(0, Math.max(path.lastIndexOf('/'), 0));
    }
}
