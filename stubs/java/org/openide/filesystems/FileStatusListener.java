/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.FileStatusListener): hears that a
 * file system's annotations changed, so the explorer draws its files again.
 */
package org.openide.filesystems;

public interface FileStatusListener {
    void annotationChanged(FileStatusEvent event);
}
