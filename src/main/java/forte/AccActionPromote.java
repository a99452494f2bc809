/*
 * Promotes the files behind the IDE's selected nodes in AccuRev, one workspace at a time.
 * performAction groups the selected non-.class files by their AccFileSystem and prints files from
 * other file systems on standard output. It then asks once for a comment. For each group it turns
 * the files into workspace paths, looks them up as AccElement objects and passes them to
 * AccWorkspace.promote with that comment.
 */
package forte;

import core.AccElement;
import core.AccWorkspace;
import core.util.AccCommentDialog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action that promotes the selected AccuRev elements.
 *
 */
public class AccActionPromote extends CallableSystemAction {

    private Thread m_thread;

    public String getName () {
        return "&Promote";
    }

    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }

    public void performAction () {
        try {
            // Keys are AccFileSystem instances and values are Vectors of their FileObjects, so
            // each workspace gets one lookup and one promote call.
            Hashtable elemsToKeep = new Hashtable();
            Vector wrongElems = new Vector();

            // Populate hashtable with selected elements.
            Node[] nodeArray
                = TopManager.getDefault().getWindowManager()
                .getRegistry().getActivatedNodes();
            for (int i = 0; i < nodeArray.length; i++) {
                DataObject dataObject =
                    (DataObject) nodeArray[i].getCookie(DataObject.class);
                if (dataObject != null) {
                    Iterator files = dataObject.files().iterator();
                    while (files.hasNext()) {
                        FileObject file = (FileObject) files.next();
                        // Compiled .class files are skipped without a message: they are neither
                        // grouped nor reported.
                        if (!file.getExt().equalsIgnoreCase("class")) {
                            FileSystem fs = file.getFileSystem();
                            if (fs instanceof AccFileSystem) {
                                Vector vals = (Vector) elemsToKeep.get(fs);
                                if (vals == null) {
                                    vals = new Vector();
                                    elemsToKeep.put(fs, vals);
                                }
                                vals.add(file);
                            } else {
                                // Files on any other file system are only listed below; they do
                                // not stop the promotion of the rest.
                                wrongElems.add(file);
                            }
                        }
                    }
                }
            }
            if (wrongElems.size() > 0) {
                System.out.println(
                    "Some elements can not be promoted because "
                    + "they are not under AccuRev control.");
                Enumeration en = wrongElems.elements();
                while (en.hasMoreElements()) {
                    System.out.println(
                        "\t" + en.nextElement());
                }
            }

            // The comment dialog is shown even when nothing was grouped, and its one result is
            // used for every workspace.
            final String comment = AccCommentDialog.getComment(
                TopManager.getDefault().getWindowManager()
                .getMainWindow(), "");
            // A null result means the dialog was cancelled, so nothing is promoted.
            if (comment == null) {
                return;
            }
            Enumeration elemKeys = elemsToKeep.keys();
            while (elemKeys.hasMoreElements()) {
                AccFileSystem fs = (AccFileSystem) elemKeys.nextElement();
                Vector vf = (Vector) elemsToKeep.get(fs);
                AccWorkspace ws = fs.getWorkspace();
                String[] strNamesToKeep = new String[vf.size()];
                for (int nStrIndex = 0; nStrIndex < vf.size(); nStrIndex++) {
                    FileObject fo = (FileObject) vf.get(nStrIndex);
                    if (fo != null) {
                        // The path is the workspace root, a slash and the FileObject string, with
                        // backslashes turned into slashes; for example, a root of C:\ws and a
                        // string of src\A.java give C:/ws/src/A.java.
                        strNamesToKeep[nStrIndex] =
                            fs.convertPath(ws.getRootDir() + "/" + fo.toString());
                    }
                }
                Hashtable elemTable = new Hashtable();
                Vector missing = new Vector();
                // lookupElements fills elemTable with the elements it finds and missing with the
                // rest; only elemTable is read, so names that cannot be found are left out of the
                // promotion.
                ws.lookupElements(strNamesToKeep, elemTable, missing);
                AccElement[] elemArray = new AccElement[elemTable.size()];
                int elemIndex = 0;
                // The array follows the Hashtable's enumeration order, not the selection order.
                Enumeration elemVals = elemTable.elements();
                while (elemVals.hasMoreElements()) {
                    elemArray[elemIndex] = (AccElement)elemVals.nextElement();
                    elemIndex++;
                }
                ws.promote(elemArray, null, comment);
            }
        } catch (Exception e) {
            // Any exception ends the whole action and is printed, so workspaces not yet reached
            // are not promoted.
            e.printStackTrace(System.out);
        }
    }

    protected String iconResource () {
        return "images/promote.gif";
    }

}
