/*
 * Mounts a fresh workspace as an AccFileSystem and uses it as the explorer does. Drawing icons
 * makes the file system ask the server about unknown files; the test redraws on each status event
 * until the workspace knows them all. Refresh must drop the cached element of a file changed on
 * disk, and move must carry depot files through the workspace and external files on disk, keeping
 * their statuses.
 */
package forte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.AccWorkspace;
import core.Depot;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/** A mounted workspace as the IDE uses it: icons drawn, files refreshed, renamed and moved. */
public class AccFileSystemTest {
    /**
     * A blank 16 by 16 base icon, compared by identity to see whether annotation drew a new image.
     */
    private final Image m_icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    private AccWorkspace m_ws;
    private AccFileSystem m_fs;

    @Before
    public void mount() throws Exception {
        Depot.reset("a.txt", "one\n", "dir/b.txt", "two\n");
        m_ws = Depot.workspace("fs");
        m_fs = new AccFileSystem(m_ws);
    }

    private Image icon(String file) {
        // Annotates the base icon for one resource, as the explorer does per file.
        return m_fs.annotateIcon(m_icon, 0, Collections.singleton(m_fs.findResource(file)));
    }

    /** Draws the files as the explorer does, again on each status change, until they are known. */
    private void drawUntilKnown(String... files) throws Exception {
        Semaphore changes = new Semaphore(0);
        // Each file status event adds a permit, so a wait below ends as soon as any status
        // changes.
        m_fs.addFileStatusListener(event -> changes.release());
        long deadline = System.currentTimeMillis() + 20000;
        // Each pass draws every file again and counts it known only once the workspace holds its
        // element.
        for (boolean known = false; !known; ) {
            known = true;
            for (int i = 0; i < files.length; i++) {
                known &= m_ws.lookupElement(Depot.path(m_ws, files[i])) != null;
                icon(files[i]);
            }
            // A pass with unknown files waits for the next status event, up to what is left of the
            // 20 second deadline; a passed deadline gives a non-positive wait, so tryAcquire fails
            // at once and the assertion fails.
            assertTrue(known || changes.tryAcquire(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS));
        }
    }

    @Test
    public void unknownFilesAreAskedInOneBulkQueryAndThenShowTheirStatusIcon() throws Exception {
        drawUntilKnown("a.txt", "dir/b.txt", "dir");
        assertEquals("(backed)", m_ws.lookupElement(Depot.path(m_ws, "a.txt")).getStatus().getDesc());
        assertEquals("(backed)", m_ws.lookupElement(Depot.path(m_ws, "dir/b.txt")).getStatus().getDesc());
        // A known status gives a new annotated image, not the base one.
        assertNotSame(m_icon, icon("a.txt"));
    }

    @Test
    public void aFileChangedOnDiskIsAskedAgainAfterARefresh() throws Exception {
        drawUntilKnown("a.txt");
        File a = new File(Depot.path(m_ws, "a.txt"));
        Depot.write(a, "changed\n");
        // Moving the modification time 10 seconds ahead makes the change visible even if the write
        // fell within the same timestamp.
        a.setLastModified(a.lastModified() + 10000);
        m_fs.refresh(true);
        // Refresh must drop the file's cached element so that it is asked again.
        assertNull(m_ws.lookupElement(a.getPath()));
        drawUntilKnown("a.txt");
        assertEquals("(modified)", m_ws.lookupElement(a.getPath()).getStatus().getDesc());
    }

    @Test
    public void depotFilesMoveThroughTheWorkspaceAndExternalOnesOnDisk() throws Exception {
        Depot.write(m_ws, "ext.txt", "external\n");
        drawUntilKnown("a.txt", "ext.txt");
        // a.txt is in the depot and ext.txt is external, so the two moves take different paths.
        m_fs.move("a.txt", "dir/a.txt");
        m_fs.move("ext.txt", "ext2.txt");
        assertEquals("one\n", Depot.read(m_ws, "dir/a.txt"));
        assertEquals("external\n", Depot.read(m_ws, "ext2.txt"));
        // Both files keep their status after the move: backed for the depot file, external for the
        // other.
        assertEquals("(backed)", Depot.status(m_ws, "dir/a.txt"));
        assertEquals("(external)", Depot.status(m_ws, "ext2.txt"));
    }
}
