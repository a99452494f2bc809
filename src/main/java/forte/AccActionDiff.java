/*
 * Starts a diff for one selected file. The file must be the first file without a class extension
 * in the first activated node's DataObject, and it must lie on an AccFileSystem. Its absolute
 * location is built from the workspace root, and an AccDiffProcess created from the workspace
 * session's environment looks up its element id. StreamFile_Vs_File is then called with the
 * workspace name, that id and the location. Folders and files without an id only produce a message
 * on standard output.
 */
package forte;

import core.AccSession;
import core.exec.AccDiffProcess;

import java.util.Iterator;

import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class AccActionDiff extends CallableSystemAction {
	public String getName(){		
		return "&Diff";
	}
	public HelpCtx getHelpCtx(){
		return HelpCtx.DEFAULT_HELP;
	}
	public void performAction() {
		try {
            Node[] nodeArray = TopManager.getDefault().getWindowManager().getRegistry().getActivatedNodes();
            // Only nodeArray[0] is examined; further selected nodes are ignored, and an empty
            // selection does nothing.
            if(nodeArray.length>0){
                DataObject dataObject = (DataObject)nodeArray[0].getCookie(DataObject.class);
                if(dataObject!=null){
                    FileObject file = null;
                    Iterator files = dataObject.files().iterator();                    
                    while(files.hasNext()){
                        FileObject fileTemp = (FileObject)files.next();
                        if(!fileTemp.getExt().equalsIgnoreCase("class")){
                            file = fileTemp; // first file which is not a class
                            break;
                        }
                    }
                    if(file!=null){
                        FileSystem fs = file.getFileSystem();
                        // A file on any other file system falls through without a message.
                        if(fs instanceof AccFileSystem){
                        	AccFileSystem afs = (AccFileSystem)fs;                        	
                            // For a root /work/ws and a file whose string form is src/A.java,
                            // location becomes /work/ws/src/A.java, with no convertPath step here.
                            String location =  afs.getWorkspace().getRootDir()+"/"+file.toString();
                            String wspacename = afs.getWorkspace().getName();
                            AccSession as=afs.getWorkspace().returnSession();
                            AccDiffProcess adf=new AccDiffProcess(as.getEnv());
                            String rootDir = afs.getWorkspace().getRootDir();
                            String fileEid=adf.getFileEid(location, rootDir); 
                            // A null id from getFileEid means no element was matched to the
                            // location, so no diff is started.
                            if(fileEid!=null){
                            	// Folders are refused even when an element id was found for them.
                            	if(!file.isFolder()){
                            		adf.StreamFile_Vs_File(wspacename, fileEid, location);
                                }else{
                                	System.out.println("Diff can't be called for this element");
                                }
                            }else{
                            	System.out.println("Diff can't be called for this element");
                            }
                        }
                    }
                }
            }
		}catch (Exception ex) {
			// Exceptions are printed to standard error here, whereas the keep, add and anchor
			// actions print to standard output.
			ex.printStackTrace(System.err);
		}
		
	}
	protected String iconResource() {
		return "images/diff.gif";
	}
}
