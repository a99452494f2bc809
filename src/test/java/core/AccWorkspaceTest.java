/*
 * Drives the workspace commands keep, promote, anchor, add, purge, pop and update against a depot
 * rebuilt before each test, then checks file contents and the status text reported for each file.
 * Workspaces come from Depot, which lists them with the server and updates them, and elements are
 * fetched through Depot before a command is given them. Two tests mount a workspace as a file
 * system so that a promote reaches the mounted file systems. Another checks the sorting and
 * selection of the workspace list view, and the last sends 700 files through one bulk query and
 * one pop.
 */
package core;

import static core.Depot.elements;
import static core.Depot.read;
import static core.Depot.status;
import static core.Depot.workspace;
import static core.Depot.write;
import static org.junit.Assert.assertEquals;

import forte.AccFileSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;
import org.openide.TopManager;

/** The workspace commands, run through the client stand-in as the actions run them. */
public class AccWorkspaceTest {

    @Before
    public void freshDepot() throws Exception {
        // Each test starts from stream main holding a.txt and dir/b.txt, with no workspaces and an
        // empty log.
        Depot.reset("a.txt", "one\n", "dir/b.txt", "two\n");
    }

    /** Promote tells the mounted file systems, which is how its files are asked again. */
    private static AccWorkspace mounted(String name) throws Exception {
        AccWorkspace ws = workspace(name);
        // Registering an AccFileSystem for the workspace with the IDE's repository is what makes
        // it one of the mounted file systems a promote tells.
        TopManager.getDefault().getRepository().addFileSystem(new AccFileSystem(ws));
        return ws;
    }

    @Test
    public void theMountDialogListsTheWorkspacesSortedByName() throws Exception {
        // Created out of name order, so a correct first row can only come from sorting.
        workspace("zeta");
        workspace("alpha");
        workspace("mid");
        AccWSListView view = new AccWSListView(AccSession.getSession().getWorkspacesContainer());
        JTable table = view.getTable().getTableObject();
        // The view fills and sorts its table away from the test thread, so this polls until three
        // rows exist, no sort is running and the third row has a value.
        while (table.getRowCount() < 3 || view.getTable().sortInProgress() || table.getValueAt(2, 0) == null) {
            Thread.sleep(5);
        }
        assertEquals("alpha mid zeta",
            table.getValueAt(0, 0) + " " + table.getValueAt(1, 0) + " " + table.getValueAt(2, 0));
        // The second column is the storage folder, which Depot.workspace builds as WORKSPACES plus
        // the name.
        assertEquals(Depot.WORKSPACES + "/alpha", table.getValueAt(0, 1));
        // Host and stream are the "host-" name and "main" that Depot writes into the wspaces line.
        assertEquals("host-alpha main", table.getValueAt(0, 2) + " " + table.getValueAt(0, 3));
        // Selecting on-screen row 2 must give zeta, so the view maps the sorted row back to its
        // workspace.
        table.setRowSelectionInterval(2, 2);
        assertEquals("zeta", view.getSelectedWorkspace().getName());
    }

    @Test
    public void statusesFollowTheFiles() throws Exception {
        AccWorkspace ws = workspace("ws");
        // dir/b.txt differs from its stream version, and new.txt is not in the stream at all.
        write(ws, "dir/b.txt", "changed\n");
        write(ws, "new.txt", "new\n");
        assertEquals("(backed)", status(ws, "a.txt"));
        assertEquals("(modified)", status(ws, "dir/b.txt"));
        assertEquals("(external)", status(ws, "new.txt"));
        // A folder gets no content comparison, so dir stays backed although a file inside it
        // changed.
        assertEquals("(backed)", status(ws, "dir"));
    }

    @Test
    public void keepMakesAKeptMember() throws Exception {
        AccWorkspace ws = workspace("ws");
        write(ws, "a.txt", "kept\n");
        ws.keep(elements(ws, "a.txt"), null, "a comment");
        assertEquals("(kept)(member)", status(ws, "a.txt"));
    }

    @Test
    public void aKeepRunWithNoWorkspaceSetRunsWhereTheIdeRuns() throws Exception {
        AccWorkspace ws = workspace("ws");
        write(ws, "a.txt", "kept\n");
        // The log line holds transaction number, command, workspace and comment; ws appears
        // although the call names no workspace.
        AccSession.getSession().getProcessManager().keep(elements(ws, "a.txt"), null, null, "kept").run();
        assertEquals("1\tkeep\tws\tkept\n", new String(Files.readAllBytes(new File(Depot.DIR, "log").toPath())));
    }

    @Test
    public void keepOfAnExternalFileChangesNothing() throws Exception {
        AccWorkspace ws = workspace("ws");
        write(ws, "new.txt", "new\n");
        // Keep refuses a file outside the depot, so the status must not change.
        ws.keep(elements(ws, "new.txt"), null, "");
        assertEquals("(external)", status(ws, "new.txt"));
    }

    @Test
    public void promoteMakesKeptFilesBackedAndOthersTakeThem() throws Exception {
        // Only ws is mounted; other's status is read afresh through Depot.
        AccWorkspace ws = mounted("ws");
        AccWorkspace other = workspace("other");
        write(ws, "a.txt", "promoted\n");
        // Keep comes first because promote only takes members of the default group.
        ws.keep(elements(ws, "a.txt"), null, "");
        ws.promote(elements(ws, "a.txt"), null, "a comment");
        assertEquals("(backed)", status(ws, "a.txt"));
        // The stream now holds the promoted text while other's based version is still "one", so
        // other sees it as stale.
        assertEquals("(stale)", status(other, "a.txt"));
    }

    @Test
    public void anchorMakesAMember() throws Exception {
        AccWorkspace ws = workspace("ws");
        ws.anchor(elements(ws, "a.txt"), null);
        assertEquals("(member)", status(ws, "a.txt"));
    }

    @Test
    public void addToDepotMakesAnExternalFileAKeptMember() throws Exception {
        AccWorkspace ws = workspace("ws");
        write(ws, "dir/new.txt", "new\n");
        ws.addToDepot(elements(ws, "dir/new.txt"), null, "a comment");
        assertEquals("(kept)(member)", status(ws, "dir/new.txt"));
    }

    @Test
    public void revertToBackedDropsKeptVersionAndLocalChanges() throws Exception {
        AccWorkspace ws = workspace("ws");
        write(ws, "a.txt", "kept\n");
        ws.keep(elements(ws, "a.txt"), null, "");
        write(ws, "a.txt", "kept and changed\n");
        // Purge drops both the kept version and the local edit, giving back the stream text "one".
        ws.purge(elements(ws, "a.txt"), null);
        assertEquals("one\n", read(ws, "a.txt"));
        assertEquals("(backed)", status(ws, "a.txt"));
    }

    @Test
    public void revertToRecentRewritesTheFileWithTheKeptVersion() throws Exception {
        AccWorkspace ws = workspace("ws");
        write(ws, "a.txt", "kept\n");
        ws.keep(elements(ws, "a.txt"), null, "");
        write(ws, "a.txt", "kept and changed\n");
        // Pop writes the kept text "kept" back over the local edit and leaves the file a kept
        // member.
        ws.pop(elements(ws, "a.txt"));
        assertEquals("kept\n", read(ws, "a.txt"));
        assertEquals("(kept)(member)", status(ws, "a.txt"));
    }

    @Test
    public void updateBringsNewerVersionsIntoUnmodifiedFilesOnly() throws Exception {
        AccWorkspace ws = workspace("ws");
        AccWorkspace other = mounted("other");
        write(other, "a.txt", "newer a\n");
        write(other, "dir/b.txt", "newer b\n");
        other.keep(elements(other, "a.txt", "dir/b.txt"), null, "");
        other.promote(elements(other, "a.txt", "dir/b.txt"), null, "");
        write(ws, "dir/b.txt", "mine\n");
        // a.txt matches its based version, so it takes "newer a"; dir/b.txt was edited locally, so
        // it keeps "mine" and is reported as overlap, since local and stream both differ from the
        // based version.
        ws.update();
        assertEquals("newer a\n", read(ws, "a.txt"));
        assertEquals("(backed)", status(ws, "a.txt"));
        assertEquals("mine\n", read(ws, "dir/b.txt"));
        assertEquals("(overlap)", status(ws, "dir/b.txt"));
    }

    /**
     * The timeout turns a hang while reading a long client answer into a failure.
     */
    @Test(timeout = 60000)
    public void updateAndRevertOfManyFilesReadAllTheClientSays() throws Exception {
        // 1400 entries make 700 path and content pairs; the long names make the client's output
        // large.
        String[] files = new String[1400];
        String[] paths = new String[files.length / 2];
        for (int i = 0; i < files.length; i += 2) {
            files[i] = "a-file-with-a-name-long-enough-that-many-of-them-fill-the-pipe-of-the-update-" + i + ".txt";
            files[i + 1] = "text\n";
            // Absolute paths under the workspace root, as getElements and lookupElement take them.
            paths[i / 2] = Depot.WORKSPACES + "/ws/" + files[i];
        }
        Depot.reset(files);
        AccWorkspace ws = workspace("ws");
        // The last file arriving shows the update populated all 700.
        assertEquals("text\n", read(ws, files[files.length - 2]));

        CountDownLatch known = new CountDownLatch(1);
        // One change notice ends the wait; await gives up after 20 seconds.
        ws.addWorkspaceListener(source -> known.countDown());
        // All 700 paths go to the server in one query; the Hashtable argument is an empty one made
        // here.
        ws.getElements(paths, new Hashtable());
        known.await(20, TimeUnit.SECONDS);
        AccElement[] elements = new AccElement[paths.length];
        for (int i = 0; i < paths.length; i++) {
            elements[i] = ws.lookupElement(paths[i]);
        }
        // Only the first file is changed, so pop must overwrite it among 700 elements and read the
        // whole answer.
        write(ws, files[0], "changed\n");
        ws.pop(elements);
        assertEquals("text\n", read(ws, files[0]));
    }
}
