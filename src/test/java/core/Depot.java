package core;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A fresh depot for the client stand-in, in the folder the build names by ACCUREV_DEPOT, with its
 * workspaces beside it; workspaces are fetched and used through the module's own classes.
 */
public class Depot {
    /**
     * Class initialisation throws NullPointerException when ACCUREV_DEPOT is unset.
     */
    public static final File DIR = new File(System.getenv("ACCUREV_DEPOT"));
    /**
     * Workspaces lie beside the depot folder, not inside it, and reset clears both.
     */
    public static final File WORKSPACES = new File(DIR.getParentFile(), "ws");

    /** Empties the depot; the stream "main" gets the files given as path, content pairs. */
    public static void reset(String... files) throws IOException {
        delete(DIR);
        delete(WORKSPACES);
        // files must have an even length, or files[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < files.length; i += 2) {
            write(new File(DIR, "streams/main/" + files[i]), files[i + 1]);
        }
    }

    /** A new workspace on stream main, listed by the server and brought up to date. */
    public static AccWorkspace workspace(String name) throws Exception {
        File root = new File(WORKSPACES, name);
        root.mkdirs();
        // The line is appended: name, storage, host, stream. Calling this twice with one name
        // lists that workspace twice.
        try (FileWriter out = new FileWriter(new File(DIR, "wspaces"), true)) {
            out.write(name + " " + root.getPath() + " host-" + name + " main\n");
        }
        AccWorkspace ret = null;
        // The last match wins. If the server lists no workspace of this name, ret stays null and
        // update throws NullPointerException.
        for (Object ws : workspaces()) {
            if (((AccWorkspace) ws).getName().equals(name)) {
                ret = (AccWorkspace) ws;
            }
        }
        ret.update();
        return ret;
    }

    /** The workspaces the server lists, through a new workspaces container. */
    public static Vector workspaces() throws Exception {
        AccWorkspacesContainer container = AccSession.getSession().getWorkspacesContainer();
        CountDownLatch done = new CountDownLatch(1);
        container.addWorkspacesContainerListener(() -> done.countDown());
        // The call with true is awaited through the listener, and the call with false then copies
        // the result into ret.
        container.getWorkspaces(true, new Vector());
        assertTrue(done.await(20, TimeUnit.SECONDS));
        Vector ret = new Vector();
        container.getWorkspaces(false, ret);
        return ret;
    }

    public static String path(AccWorkspace ws, String file) {
        // Paths are always joined with "/", whatever the platform's separator.
        return ws.getRootDir() + "/" + file;
    }

    /**
     * The element of a file, asked of the server when the workspace does not know it; asked again
     * when the workspace was still busy with an earlier query.
     */
    public static AccElement element(AccWorkspace ws, String file) throws Exception {
        // A nonzero return from getElements means a query was started. There are at most 100 tries
        // of up to 200 ms each, so about 20 s in all. If the element is still unknown, the method
        // returns null.
        for (int tries = 0; ws.lookupElement(path(ws, file)) == null && tries < 100; tries++) {
            CountDownLatch done = new CountDownLatch(1);
            AccWorkspace.AccWorkspaceListener listener = source -> done.countDown();
            ws.addWorkspaceListener(listener);
            if (ws.getElements(new String[] {path(ws, file)}, new Hashtable()) != 0) {
                done.await(200, TimeUnit.MILLISECONDS);
            }
            ws.removeWorkspaceListener(listener);
        }
        return ws.lookupElement(path(ws, file));
    }

    public static String status(AccWorkspace ws, String file) throws Exception {
        return element(ws, file).getStatus().getDesc();
    }

    public static AccElement[] elements(AccWorkspace ws, String... files) throws Exception {
        AccElement[] ret = new AccElement[files.length];
        for (int i = 0; i < files.length; i++) {
            ret[i] = element(ws, files[i]);
        }
        return ret;
    }

    public static String read(AccWorkspace ws, String file) throws IOException {
        return new String(Files.readAllBytes(new File(path(ws, file)).toPath()));
    }

    public static void write(AccWorkspace ws, String file, String content) throws IOException {
        write(new File(path(ws, file)), content);
    }

    public static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        // The text is written in the platform's default charset.
        Files.write(file.toPath(), content.getBytes());
    }

    /**
     * Children are deleted first so that a folder is empty when it is deleted. A missing file is
     * passed over without error.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
