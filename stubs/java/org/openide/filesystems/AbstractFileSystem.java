/*
 * Stand-in for the host IDE's Open API (org.openide.filesystems.AbstractFileSystem): a file system
 * whose copy and move can be handed to a Transfer.
 */
package org.openide.filesystems;

import java.io.IOException;

public abstract class AbstractFileSystem extends FileSystem {

    /** Copies and moves files; a false result leaves the work to the file system itself. */
    public interface Transfer {
        boolean copy(String srcPath, Transfer target, String destPath) throws IOException;

        boolean move(String srcPath, Transfer target, String destPath) throws IOException;
    }

    protected Transfer transfer;
}
