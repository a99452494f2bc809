/*
 * Reverts the files behind the selected nodes to their most recent versions through
 * AccWorkspace.pop. It groups the selected non-.class files by their AccFileSystem and prints
 * files that belong to other file systems. For each group it converts the files to workspace
 * paths, looks up their elements and pops them. There is no comment prompt and no progress
 * display.
 */
package forte;

import core.AccElement;
import core.AccWorkspace;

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
 * Action that reverts the selected AccuRev elements to their recent versions.
 *
 */
public class AccActionRevertToRecent extends CallableSystemAction {

    public String getName () {
        return "&Revert to Recent";
    }

    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }

    public void performAction () {
        try {
            // One Vector of FileObjects per AccFileSystem, so each workspace gets a single lookup
            // and a single pop.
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
                        // .class files are left out without any message.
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
                                // Non-AccuRev files are listed on standard output and otherwise
                                // ignored.
                                wrongElems.add(file);
                            }
                        }
                    }
                }
            }
            if (wrongElems.size() > 0) {
                System.out.println(
                    "Some elements can not be kept because "
                    + "they are not under AccuRev control.");
                Enumeration en = wrongElems.elements();
                while (en.hasMoreElements()) {
                    System.out.println(
                        "\t" + en.nextElement());
                }
            }
            Enumeration elemKeys = elemsToKeep.keys();
            while (elemKeys.hasMoreElements()) {
                AccFileSystem fs = (AccFileSystem) elemKeys.nextElement();
                Vector vf = (Vector) elemsToKeep.get(fs);
                AccWorkspace ws = fs.getWorkspace();
                String[] strNamesToKeep = new String[vf.size()];
                for (int nStrIndex = 0; nStrIndex < vf.size(); nStrIndex++) {
                    FileObject fo = (FileObject) vf.get(nStrIndex);
                    // The path is the workspace root, a slash and the FileObject string, with
                    // every backslash turned into a slash by convertPath.
                    if (fo != null) {
                        strNamesToKeep[nStrIndex] =
                            fs.convertPath(ws.getRootDir() + "/" + fo.toString());
                    }
                }
                Hashtable elemTable = new Hashtable();
                Vector missing = new Vector();
                // Names that cannot be found land in missing and are not popped.
                ws.lookupElements(strNamesToKeep, elemTable, missing);
                AccElement[] elemArray = new AccElement[elemTable.size()];
                int elemIndex = 0;
                // Element order comes from the Hashtable, not from the selection.
                Enumeration elemVals = elemTable.elements();
                while (elemVals.hasMoreElements()) {
                    elemArray[elemIndex] = (AccElement)elemVals.nextElement();
                    elemIndex++;
                }
                ws.pop(elemArray);
            }
        } catch (Exception e) {
            // One exception aborts the remaining workspaces and is printed to standard output.
            e.printStackTrace(System.out);
        }
    }

    protected String iconResource () {
        return "images/erase.gif";
    }

}
