/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.FileEvent): names the file that
 * changed.
 */
package org.openide.filesystems;

public class FileEvent extends java.util.EventObject {

    public FileEvent(FileObject file) {
        super(file);
    }

    public FileObject getFile() {
        return (FileObject) getSource();
    }
}
