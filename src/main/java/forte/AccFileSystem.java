/*
 * Serves an AccuRev workspace's root directory as a local file system and acts as its own status
 * provider. It paints each file's AccuRev status icon from the workspace's cached elements. Files
 * with no cached element are queued, and a 500 ms timer batches them into one getElements request.
 * When the workspace reports elementsUpdated, the queue is looked up again and cleared, and the
 * file system refreshes and fires a status event so icons are repainted. Change listeners on the
 * root and on annotated folders send edited files to updateElement. Renames and moves of known,
 * non-external elements go through the workspace's move.
 */
package forte;

import core.AccElement;
import core.AccException;
import core.AccSession;
import core.AccWorkspace;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Timer;

import org.openide.filesystems.AbstractFileSystem;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStatusEvent;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.LocalFileSystem;
import org.openide.util.Utilities;

/**
 * Local file system rooted at an AccuRev workspace, annotating
 * files with their AccuRev status.
 *
 */
public class AccFileSystem extends LocalFileSystem implements
        FileSystem.Status {

    /**
     * The workspace whose root is this file system's root; every status lookup and move goes
     * through it.
     */
    private AccWorkspace m_workspace;

    /**
     * Full slash-form paths of folders that already carry elementChangeListener, so each folder
     * gets the listener only once; transient, so readObject rebuilds it empty.
     */
    private transient HashSet foldersWithListenersSet = new HashSet();

    /** Create a file system for a given workspace.
     * @param workspace the AccuRev workspace
     */
    public AccFileSystem(AccWorkspace workspace) {
        // transfer is set before setWorkspace so that copies and moves go through CopyMoveImpl.
        transfer = new CopyMoveImpl(workspace);
        try {
            // A bad workspace is only printed here, so construction still returns an object.
            setWorkspace(workspace);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }

    /**
     * Returning itself makes the IDE call annotateName and annotateIcon on this class.
     */
    public FileSystem.Status getStatus() {
        return this;
    }

    public String annotateName(String name, Set files) {
        // Names are shown unchanged; only icons carry AccuRev status.
        return name;
    }

    private BulkStatListener m_bulkStatListener = new BulkStatListener();

    /**
     * Swing timer with a 500 ms delay; each unknown file restarts it, so a burst of lookups
     * becomes one request 500 ms after the last one.
     */
    private Timer m_bulkStatTimer = new Timer(500, m_bulkStatListener);

    /**
     * Full paths of files with no cached element, waiting for the next bulk request; the same path
     * may be queued more than once.
     */
    private Vector m_elementsToRequest = new Vector();

    private class BulkStatListener
            implements ActionListener,
            AccWorkspace.AccWorkspaceListener, Serializable {
        BulkStatListener() {}

        /**
         * Runs on the Swing event thread when the timer fires.
         */
        public void actionPerformed(ActionEvent event) {
            try {
                // Stopping first makes the repeating timer fire only once per burst.
                m_bulkStatTimer.stop();
                String[] names = new String[m_elementsToRequest.size()];
                m_elementsToRequest.copyInto(names);
                // The passed table is not kept; the queue is cleared only when elementsUpdated
                // runs.
                m_workspace.getElements(names, new Hashtable());
            } catch (Exception ex) {
                ex.printStackTrace(System.err);
            }
        }

        /**
         * Called by the workspace as a registered listener; it looks each queued path up again,
         * empties the queue and refreshes, whatever update raised it.
         */
        public void elementsUpdated(AccWorkspace ws) {
            Enumeration enumeration = m_elementsToRequest.elements();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                m_workspace.lookupElement(key);
            }
            m_elementsToRequest.clear();
            updateFileSystem();
        }
    }

    private void updateFileSystem() {
        // refresh(true) rereads the disk state, then the event with both flags set tells the IDE
        // that icons and names may have changed, which leads back into annotateIcon.
        refresh(true);
        fireFileStatusChanged(new FileStatusEvent(this, true, true));
    }

    /**
     * The workspace root with slashes only, set by setWorkspace; every element key built here
     * starts with it.
     */
    private String m_accFormattedRootDir = null;

    public Image annotateIcon(
            Image image, int flags,
            Set files) {
        Image ret = image;
        try {
            if (m_workspace != null) {
                Hashtable elements = new Hashtable();
                Iterator it = files.iterator();
                while (it.hasNext()) {
                    FileObject obj = (FileObject) it.next();
                    // Files whose string is empty are skipped, since their key would be just the
                    // root and a slash.
                    if (obj.toString().length() > 0) {
                        String file =
                            m_accFormattedRootDir + "/"
                            + convertPath(obj.toString());
                        // A cached element gives an icon right away; a null result defers the file
                        // to the bulk request.
                        AccElement element = m_workspace.lookupElement(file);
                        if (element == null) {
                            // Unknown element: queue it for a delayed bulk request.
                            if (file.length() > 0) {
                                m_elementsToRequest.add(file);
                                m_bulkStatTimer.stop();
                                // For example, unknown files seen at 0, 200 and 400 ms restart the
                                // timer three times and lead to one getElements call at about 900
                                // ms.
                                m_bulkStatTimer.start();
                            }
                        } else {
                            Image newImage =
                                element.getStatus().getIcon();
                            if (newImage != null) {
                                // Each status icon is drawn over the image so far at offset 0,0,
                                // so with several files their icons are stacked.
                                ret =
                                    Utilities.mergeImages(ret, newImage,
                                        0, 0);
                            }
                        }
                        if (obj.isFolder()) {
                            if (!foldersWithListenersSet.contains(file)) {
                                // Folders get the change listener the first time they are
                                // annotated, so changes inside them reach updateElement.
                                obj.addFileChangeListener(elementChangeListener);
                                foldersWithListenersSet.add(file);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // On an error the image built so far is returned, so the paint still gets an icon.
            ex.printStackTrace(System.err);
        }
        return ret;
    }

    public String getDepot() {
        String ret = null;
        try {
            ret = m_workspace.getDepot();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return ret;
    }

    /**
     * Server, principal, bin and host come from the shared AccSession, not from this workspace;
     * each getter returns null if its call fails.
     */
    public String getServer() {
        String ret = null;
        try {
            ret = AccSession.getSession().getServer();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return ret;
    }

    public String getPrincipal() {
        String ret = null;
        try {
            ret = AccSession.getSession().getPrincipal();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return ret;
    }

    public String getBin() {
        String ret = null;
        try {
            ret =
                AccSession.getSession().getBin();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return ret;
    }

    public String getHost() {
        String ret = null;
        try {
            ret =
                AccSession.getSession().getHost();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
        return ret;
    }

    /** Workspace.
     *
     */
    public AccWorkspace getWorkspace() {
        return m_workspace;
    }

    /** convert path to unified form.
     *
     */
    String convertPath(String origPath) {
        // The replacement keeps the length, so the same index is valid in origPath and ret; for
        // example, a\b\c becomes a/b/c.
        StringBuffer ret = new StringBuffer(origPath);
        for (int i = 0; i < origPath.length(); i++) {
            if (ret.charAt(i) == '\\') {
                ret.setCharAt(i, '/');
            }
        }
        return String.valueOf(ret);
    }

    /** Associate workspace.
     *
     */
    public void setWorkspace(AccWorkspace workspace) throws AccException {
        // The steps run in order and are not undone on failure: m_workspace and the listener stay
        // set if the root directory cannot be set.
        try {
            m_workspace = workspace;
            // Registers the bulk listener so that elementsUpdated runs after workspace updates.
            m_workspace.addWorkspaceListener(m_bulkStatListener);
            setRootDirectory(new File(workspace.getRootDir()));
            m_accFormattedRootDir = convertPath(workspace.getRootDir());
            getRoot().addFileChangeListener(elementChangeListener);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            // Any failure, such as an unusable root directory, is reported as an AccException with
            // a fixed message.
            throw new AccException("Invalid workspace.");
        }
    }

    class CopyMoveImpl
        implements AbstractFileSystem.Transfer {

        private AccWorkspace workspace = null;

        public CopyMoveImpl(AccWorkspace workspace) {
            this.workspace = workspace;
        }

        public boolean copy(
                String srcPath, AbstractFileSystem.Transfer transfer,
                String destPath) throws IOException {
            // Returning false hands every copy to the default local copy.
            return false;
        }

        /** Move - related to AccuRev workspace.
         */
        public boolean move(
            String srcPath, AbstractFileSystem.Transfer transfer,
            String destPath) throws IOException {
            srcPath = convertPath(srcPath);
            // A leading slash is dropped so that joining with the root gives a single slash; for
            // example, root C:/ws and \src\A.java give C:/ws/src/A.java.
            srcPath = srcPath.startsWith("/") ? srcPath.substring(1) : srcPath;
            destPath = convertPath(destPath);
            destPath = destPath.startsWith("/") ? destPath.substring(1) : destPath;
            String fullSrcPath = m_accFormattedRootDir + "/" + srcPath;
            String fullDestPath = m_accFormattedRootDir + "/" + destPath;
            AccElement element = workspace.lookupElement(fullSrcPath);
            // Only elements the workspace knows, and whose status text lacks "external", are moved
            // through AccuRev; returning false leaves the move to the local file system.
            if ((element != null)
                    && (element.getStatus().getDesc().indexOf("external") == -1)) {
                workspace.move(fullSrcPath, fullDestPath);
                return true;
            }
            //else result in default move action.
            return false;
        }

    }

    /** Move - related to AccuRev workspace.
     */
    protected void rename(String oldPath, String newPath) throws IOException {
        oldPath = convertPath(oldPath);
        oldPath = oldPath.startsWith("/") ? oldPath.substring(1) : oldPath;
        newPath = convertPath(newPath);
        newPath = newPath.startsWith("/") ? newPath.substring(1) : newPath;
        String fullOldPath = m_accFormattedRootDir + "/" + oldPath;
        String fullNewPath = m_accFormattedRootDir + "/" + newPath;
        AccElement element = m_workspace.lookupElement(fullOldPath);
        if ((element != null)
                && (element.getStatus().getDesc().indexOf("external") == -1)) {
            m_workspace.move(fullOldPath, fullNewPath);
        } else {
            // The fallback receives the converted paths without a leading slash, not the original
            // arguments.
            super.rename(oldPath, newPath);
        }
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException, AccException {
        in.defaultReadObject();
        // After default deserialization, the transient folder set is re-created empty and the
        // change listener is added to the root again.
        foldersWithListenersSet = new HashSet();
        getRoot().addFileChangeListener(elementChangeListener);
    }

    /**
     * Serializable like the field that holds it, and reaches its file system through an explicit
     * reference rather than an enclosing instance.
     */
    private static class ElementChangeListener
        extends FileChangeAdapter
        implements Serializable {
        private final AccFileSystem fileSystem;
        private ElementChangeListener(AccFileSystem fileSystem) {
            this.fileSystem = fileSystem;
        }
        public void fileChanged(FileEvent ev) {
            // Builds the same key form as annotateIcon, root plus slash plus converted path, so
            // updateElement gets a matching key.
            final String filePath = fileSystem.m_accFormattedRootDir + '/' +
                                    fileSystem.convertPath(ev.getFile().toString());
            fileSystem.m_workspace.updateElement(filePath);
        }
    }

    /**
     * Instance initializers run before the constructor body, so this listener already exists when
     * setWorkspace registers it.
     */
    private ElementChangeListener elementChangeListener =
        new ElementChangeListener(this);
}
