/*
 * Menu action named for unmounting a workspace; performing it only shows a message dialog with no
 * parent window and changes no file system state.
 */
package forte;

import javax.swing.JOptionPane;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action for unmounting an AccuRev workspace.
 *
 */
public class AccActionUnmountFileSystem extends CallableSystemAction {

    public String getName () {
        return "&Unmount AccuRev workspace";
    }

    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }

    public void performAction () {
       JOptionPane.showMessageDialog(null, "Like unmount");
    }

    protected String iconResource () {
        return null;
    }

}
