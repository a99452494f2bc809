/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.FileChangeListener): hears that a
 * file's content changed.
 */
package org.openide.filesystems;

public interface FileChangeListener {
    /**
     * Only fileChanged here; the Open API's listener also hears files created, deleted and
     * renamed.
     */
    void fileChanged(FileEvent event);
}
