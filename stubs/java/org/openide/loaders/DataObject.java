/*
 * Stand-in for the host IDE's Open API (org.openide.loaders.DataObject): the data behind an
 * explorer node, one file recognized by a loader.
 */
package org.openide.loaders;

import java.util.Collections;
import java.util.Set;

import org.openide.filesystems.FileObject;

public class DataObject {
    private final FileObject m_primary;
    private final DataLoader m_loader;

    public DataObject(FileObject primary, DataLoader loader) {
        m_primary = primary;
        m_loader = loader;
    }

    public Set files() {
        return Collections.singleton(m_primary);
    }

    public DataLoader getLoader() {
        return m_loader;
    }
}
