/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.FileStatusEvent): the annotations
 * of a file system's files changed, their icons, their names or both.
 */
package org.openide.filesystems;

public class FileStatusEvent extends java.util.EventObject {

    public FileStatusEvent(FileSystem fs, boolean icon, boolean name) {
        // Both flags are dropped here; the Open API's event reports them through isIconChange and
        // isNameChange.
        super(fs);
    }
}
