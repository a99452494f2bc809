/*
 * Keeps the files behind the IDE's selected nodes, one keep call per mounted workspace.
 * performAction groups the non-class files of each selected DataObject by AccFileSystem and lists
 * files on other file systems on standard output. It then asks AccCommentDialog for one comment
 * for all groups. For each group, the paths are made absolute under the workspace root and
 * resolved by lookupElements, and keep is called with the elements, a KeepProgressIndicator and
 * the comment. Each indicator is disposed as soon as its keep call returns. Progress text flows
 * through KeepLabelModifier, and Cancel clears the flag read by keepRunning.
 */
package forte;

import core.AccElement;
import core.AccSimpleProgress;
import core.AccWorkspace;
import core.util.AccCommentDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;

public class AccActionKeep extends CallableSystemAction {
    private Thread m_thread;

    public String getName() {
        return "&Keep";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public void performAction() {
        try {
            // Keys each AccFileSystem to a Vector of its selected FileObjects; looking up by file
            // system makes files from one mount share a Vector.
            Hashtable elemsToKeep = new Hashtable();
            // Collects files from non-AccFileSystem file systems, which are printed but never
            // kept.
            Vector wrongElems = new Vector();
            Node[] nodeArray = TopManager.getDefault().getWindowManager().getRegistry().getActivatedNodes();
            for(int i=0;i<nodeArray.length;i++){
                // Nodes without a DataObject cookie are skipped.
                DataObject dataObject = (DataObject)nodeArray[i].getCookie(DataObject.class);
                if(dataObject!=null){
                    Iterator files = dataObject.files().iterator();                    
                    while(files.hasNext()){
                        FileObject file = (FileObject)files.next();
                        // Class files are left out in any letter case; they appear neither in a
                        // group nor in the wrong-element list.
                        if(!file.getExt().equalsIgnoreCase("class")){
                            FileSystem fs = file.getFileSystem();
                            if(fs instanceof AccFileSystem){
                                Vector vals = (Vector)elemsToKeep.get(fs);
                                if(vals==null){
                                    vals = new Vector();
                                    elemsToKeep.put(fs,vals);
                                }
                                vals.add(file);
                            }
                            else{
                                wrongElems.add(file);
                            }
                        }
                    }
                }
            }
            if(wrongElems.size()>0){
                System.out.println("Some elements can not be kept because they are not under AccuRev control.");
                Enumeration enumeration = wrongElems.elements();
                while(enumeration.hasMoreElements()){
                    System.out.println("\t"+enumeration.nextElement());
                }
            }
            // Asked once before any group is processed, even if no file was grouped; a null
            // comment returns before any keep, while an empty string is passed on as is.
            String comment = AccCommentDialog.getComment(TopManager.getDefault().getWindowManager().getMainWindow(),"");
            if(comment==null){
                return;
            }
                       
            Enumeration elemKeys = elemsToKeep.keys();
            while(elemKeys.hasMoreElements()){
            AccFileSystem fs = (AccFileSystem)elemKeys.nextElement();
            Vector vf = (Vector)elemsToKeep.get(fs);
            AccWorkspace ws = fs.getWorkspace();
            // Slot i pairs with vf's element i. For a root /work/ws and a file whose string form
            // is lib/C.java, convertPath is given /work/ws/lib/C.java.
            String[] strNamesToKeep = new String[vf.size()];
            for(int nStrIndex = 0;nStrIndex<vf.size();nStrIndex++) {
                FileObject fo = (FileObject) vf.get(nStrIndex);
                if(fo != null){
                    strNamesToKeep[nStrIndex] = fs.convertPath(ws.getRootDir()+"/"+fo.toString());
                }
            }
            KeepProgressIndicator indicator = new KeepProgressIndicator(this);
            Hashtable elemTable = new Hashtable(); 
            Vector missing = new Vector();
            // Found elements go into elemTable and unfound names into missing; keep only receives
            // what is in elemTable.
            ws.lookupElements(strNamesToKeep,elemTable,missing);
            // The array length equals the number of resolved elements, and their order is whatever
            // the Hashtable enumeration yields.
            AccElement[] elemArray = new AccElement[elemTable.size()];
                int elemIndex = 0;
            Enumeration elemVals = elemTable.elements();
            while(elemVals.hasMoreElements()){
                    elemArray[elemIndex] = (AccElement)elemVals.nextElement(); 
                    elemIndex++;
            }
            ws.keep(elemArray, indicator, comment);
            // The dialog is released right after keep returns. If keep throws, this line is
            // skipped and control jumps to the catch below.
            indicator.dispose();
             }
        }
        catch(Exception ex){
            // An exception in any group ends the loop, so later groups are not kept, and the trace
            // goes to standard output.
            ex.printStackTrace(System.out);
        }
    }
    protected String iconResource() {
        return "images/save.gif";
    }

    /**
     * Modal dialog owned by the IDE main window that also implements AccSimpleProgress for keep;
     * m_runStatus starts true and only Cancel sets it false.
     */
    static class KeepProgressIndicator extends JDialog implements AccSimpleProgress, ActionListener {
        JLabel m_statusLabel;
        JButton m_cancel;
        boolean m_runStatus;
        private final AccActionKeep m_action;
        KeepProgressIndicator(AccActionKeep action){
            super(TopManager.getDefault().getWindowManager().getMainWindow(),true);
            m_action = action;
            m_runStatus = true;
            getContentPane().setLayout(new BorderLayout(10,10));
            // The blank text reserves some label width until the first processed object name is
            // shown.
            m_statusLabel = new JLabel("                                       ");
            m_cancel = new JButton("Cancel");
            m_cancel.addActionListener(this);
            JPanel btnPanel = new JPanel();
            btnPanel.setLayout(new BorderLayout());
            btnPanel.add(new JPanel(),BorderLayout.WEST);
            btnPanel.add(m_cancel,BorderLayout.CENTER);
            btnPanel.add(new JPanel(),BorderLayout.EAST);
            getContentPane().add(m_statusLabel, BorderLayout.NORTH);
            getContentPane().add(m_cancel, BorderLayout.SOUTH);
        }
        public void actionPerformed(ActionEvent evt){
            // Once Cancel fires, the flag stays false for the life of this indicator.
            m_runStatus = false;
        }
        public void fail(String desc){
            // Shows the description in a modal error dialog parented to this indicator.
            JOptionPane.showMessageDialog(this,desc,"Process error",JOptionPane.ERROR_MESSAGE);
        }
        public void objectProcessed(Object processed){
        // Rather than setting the label directly, queues a KeepLabelModifier with invokeLater so
        // that the text change runs on the Swing event thread; a null processed value would throw
        // at toString.
        KeepLabelModifier modifier = new KeepLabelModifier(this,processed.toString());
        SwingUtilities.invokeLater(modifier);
        }
        public void success() {
        }
        public boolean keepRunning() {
            // Reports false after the Cancel button has been pressed, true before.
            return m_runStatus;
        }
    }   
}
