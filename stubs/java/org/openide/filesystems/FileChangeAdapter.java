/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.FileChangeAdapter): a file change
 * listener that does nothing until overridden.
 */
package org.openide.filesystems;

public class FileChangeAdapter implements FileChangeListener {
    public void fileChanged(FileEvent event) {
    }
}
