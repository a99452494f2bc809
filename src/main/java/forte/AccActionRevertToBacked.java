/*
 * Reverts the files behind the selected nodes to their backed versions by calling
 * AccWorkspace.purge for each AccuRev workspace. performAction groups the non-.class files by
 * their AccFileSystem and reports files on other file systems. For each group it then builds
 * workspace paths, looks up the elements and purges them while a KeepProgressIndicator receives
 * progress. The indicator is a modal dialog owned by the IDE main window. Its Cancel button clears
 * a flag that purge can poll through keepRunning, and processed objects are shown in its label.
 */
package forte;

import core.AccElement;
import core.AccSimpleProgress;
import core.AccWorkspace;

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

/**
 * Action that reverts the selected AccuRev elements to their backed versions.
 *
 */
public class AccActionRevertToBacked extends CallableSystemAction {

    public String getName () {
        return "&Revert to Backed";
    }

    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }

    public void performAction () {
        try {
            // Maps each AccFileSystem to a Vector of its selected FileObjects.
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
                        // .class files are dropped without being reported.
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
                                // Files outside AccuRev are only reported; the rest are still
                                // reverted.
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
                    if (fo != null) {
                        // The path is the workspace root, a slash and the FileObject string, with
                        // backslashes made into slashes.
                        strNamesToKeep[nStrIndex] =
                            fs.convertPath(ws.getRootDir() + "/" + fo.toString());
                    }
                }
                // A new indicator is made for each workspace, so a Cancel in one does not carry
                // over to the next.
                KeepProgressIndicator indicator =
                    new KeepProgressIndicator(this);
                Hashtable elemTable = new Hashtable();
                Vector missing = new Vector();
                // Names that are not found go into missing, which is not read, so they are not
                // purged.
                ws.lookupElements(strNamesToKeep, elemTable, missing);
                AccElement[] elemArray = new AccElement[elemTable.size()];
                int elemIndex = 0;
                Enumeration elemVals = elemTable.elements();
                while (elemVals.hasMoreElements()) {
                   elemArray[elemIndex] = (AccElement)elemVals.nextElement();
                   elemIndex++;
                }
                // purge gets the indicator as its AccSimpleProgress callback for progress, failure
                // and cancel checks.
                ws.purge(elemArray, indicator);
                // The dialog is disposed only after purge returns; an exception skips this step
                // and goes to the catch below.
                indicator.dispose();
            }
        } catch (Exception e) {
            // Printing the exception also ends the loop, leaving later workspaces untouched.
            e.printStackTrace(System.out);
        }
    }

    protected String iconResource () {
        return "images/erase.gif";
    }

    /**
     * Progress callback and cancel source for purge; it shows text and an error dialog but keeps
     * no result.
     */
    static class KeepProgressIndicator
    extends JDialog
    implements AccSimpleProgress, ActionListener {

            JLabel m_statusLabel;

            JButton m_cancel;

            /**
             * Stays true until Cancel is pressed and is never set back to true.
             */
            boolean m_runStatus;

            KeepProgressIndicator(final AccActionRevertToBacked owner) {
                // The true argument makes the dialog modal over the IDE main window.
                super(TopManager.getDefault().getWindowManager()
                   .getMainWindow(), true);
                m_runStatus = true;
                getContentPane().setLayout(new BorderLayout(10, 10));
                // The label starts as a run of spaces, so it is blank yet takes up width in the
                // layout.
                m_statusLabel = new JLabel("                                       ");

                m_cancel = new JButton("Cancel");
                m_cancel.addActionListener(this);
                JPanel btnPanel = new JPanel();
                btnPanel.setLayout(new BorderLayout());
                btnPanel.add(new JPanel(), BorderLayout.WEST);
                btnPanel.add(m_cancel, BorderLayout.CENTER);
                btnPanel.add(new JPanel(), BorderLayout.EAST);

                getContentPane().add(m_statusLabel, BorderLayout.NORTH);
                getContentPane().add(m_cancel, BorderLayout.SOUTH);
            }

            public void actionPerformed(ActionEvent evt) {
                // Only marks the run as cancelled; stopping is left to whatever polls keepRunning.
                m_runStatus = false;
            }

            public void fail(String desc) {
                // Shows the failure text in a modal error box over this dialog.
                JOptionPane.showMessageDialog(this, desc,
                                              "Process error",
                                              JOptionPane.ERROR_MESSAGE);
            }

            public void objectProcessed(final Object processed) {
                final String text = processed.toString();
                // The label update is posted with invokeLater so it runs on the Swing event
                // thread, whatever thread reports progress.
                SwingUtilities.invokeLater(
                    new Runnable() {
                            public void run() {
                                m_statusLabel.setText(text);
                            }
                        });
            }

            /**
             * Success needs no action here; performAction disposes the dialog after purge returns.
             */
            public void success() {}

            public boolean keepRunning() {
                return m_runStatus;
            }
    }
}
