/*
 * Menu action whose performAction only shows a fixed message box with no parent window; it reads
 * no selection and calls no workspace.
 */
package forte;

import javax.swing.JOptionPane;

import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class AccActionHist extends CallableSystemAction {
	public String getName(){		
		return "&History";
	}
	public HelpCtx getHelpCtx(){
		return HelpCtx.DEFAULT_HELP;
	}
	public void performAction() {
		JOptionPane.showMessageDialog(null, "Like hist :)");
		
	}
	protected String iconResource() {
		return "images/history.gif";
	}
}
