/*
 * Mounts a chosen workspace as an AccFileSystem in the IDE repository. performAction asks
 * AccMountFileSystemDialog for a workspace using the current session, and a null result ends the
 * action. Otherwise the mounted file systems are scanned. An AccFileSystem whose workspace root
 * directory equals the chosen one counts as already mounted and only causes a message. Only when
 * no match is found is a new AccFileSystem built around the workspace and added to the repository.
 */
package forte;

import core.AccMountFileSystemDialog;
import core.AccSession;
import core.AccWorkspace;

import java.awt.Frame;
import java.util.Enumeration;

import org.openide.TopManager;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.Repository;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class AccActionMountFileSystem extends CallableSystemAction {
    public String getName(){
        return "&Mount AccuRev workspace";
    }
    public HelpCtx getHelpCtx(){
	return HelpCtx.DEFAULT_HELP;
    }
    public void performAction() {
         try{
             Frame mainWnd = TopManager.getDefault().getWindowManager().getMainWindow();
             AccWorkspace ws = AccMountFileSystemDialog.getWorkspace(mainWnd, AccSession.getSession());
             if(ws!=null){
                 Repository repo = TopManager.getDefault().getRepository();
                 Enumeration fileSystems = repo.getFileSystems();
                 boolean wspaceWasFound = false;
                 while(fileSystems.hasMoreElements()){
                     FileSystem fs = (FileSystem)fileSystems.nextElement();
                     if(fs instanceof AccFileSystem){
                         AccFileSystem afs = (AccFileSystem)fs;
                         // Matching compares root directory strings exactly; workspace names play
                         // no part in it.
                         if(afs.getWorkspace().getRootDir().equals(ws.getRootDir())){
                             System.out.println("Workspace "+ws.getName()+" is already mounted.");
                             wspaceWasFound = true;
                             break;
                         } 
                     }
                 }
                 if(!wspaceWasFound){
                     AccFileSystem newfs = new AccFileSystem(ws);
                     repo.addFileSystem(newfs);
                 }
             }
         }
         catch(Exception ex){
             ex.printStackTrace(System.err);
         }
    }
    protected String iconResource() {
	return null;
    }
}
