/*
 * Runs an AccuRev update on every mounted AccuRev workspace. performAction walks all file systems
 * in the IDE repository, picks the AccFileSystem ones and calls update on each workspace in turn,
 * on the thread that performs the action.
 */
package forte;

import core.AccWorkspace;

import java.util.Enumeration;

import org.openide.TopManager;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action that updates every mounted AccuRev workspace.
 *
 */
public class AccActionUpdate extends CallableSystemAction {

    public String getName() {
        return "&Update";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public void performAction() {
        Repository repo = TopManager.getDefault().getRepository();
        Enumeration fileSystems = repo.getFileSystems();
        while (fileSystems.hasMoreElements()) {
            FileSystem fs = (FileSystem) fileSystems.nextElement();
            // Other file systems are skipped without notice.
            if (fs instanceof AccFileSystem) {
                AccFileSystem afs = (AccFileSystem) fs;
                AccWorkspace ws = afs.getWorkspace();
                ws.update();
            }
        }
    }

    protected String iconResource() {
        return "images/update.gif";
    }

}
