/*
 * Stand-in for the host IDE's Open API (org.openide.loaders.LoaderPool): the IDE's two data
 * loaders, one for folders and one for all other files.
 */
package org.openide.loaders;

import java.util.Enumeration;
import java.util.Vector;

import org.openide.filesystems.FileObject;

public class LoaderPool {
    private final DataLoader m_folders = new DataLoader("Folders");
    private final DataLoader m_files = new DataLoader("Files");

    public Enumeration allLoaders() {
        Vector loaders = new Vector();
        loaders.add(m_folders);
        loaders.add(m_files);
        return loaders.elements();
    }

    /** The loader that recognizes the file. */
    public DataLoader findLoader(FileObject file) {
        return file.isFolder() ? m_folders : m_files;
    }
}
