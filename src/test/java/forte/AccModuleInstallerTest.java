/*
 * Runs the module installer's install, restore, uninstall and exit steps against the IDE's loader
 * pool. It checks where the version-control actions are inserted into the first two loaders'
 * action lists, that a later restore adds nothing twice, and that uninstalling takes them out
 * again. Uninstalling and closing are also checked to write accurev.ini in the working directory.
 */
package forte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.util.Enumeration;

import org.junit.After;
import org.junit.Test;
import org.openide.TopManager;
import org.openide.loaders.DataLoader;
import org.openide.util.actions.SystemAction;

/** The installer as the IDE calls it: install, a later start, disable and exit. */
public class AccModuleInstallerTest {
    /**
     * Kept so that the streams can be put back after each test, whatever the installer changes.
     */
    private final PrintStream m_out = System.out;
    private final PrintStream m_err = System.err;

    @After
    public void restoreStreams() {
        System.setOut(m_out);
        System.setErr(m_err);
    }

    private static String names(DataLoader loader) {
        StringBuffer ret = new StringBuffer();
        SystemAction[] actions = loader.getActions();
        for (int i = 0; i < actions.length; i++) {
            // A null action stands for a separator and is written "|"; the mnemonic "&" is removed
            // from names.
            ret.append(actions[i] == null ? "|" : actions[i].getName().replace("&", "") + ",");
        }
        return ret.toString();
    }

    @Test
    public void installPutsTheActionsAfterEachLoadersFirstGroupOnceAndDisableTakesThemOut() {
        Enumeration loaders = TopManager.getDefault().getLoaderPool().allLoaders();
        DataLoader folders = (DataLoader) loaders.nextElement();
        DataLoader files = (DataLoader) loaders.nextElement();
        // The folder list starts with a separator, so its first group is History and Unmount,
        // ending at the second separator.
        folders.setActions(new SystemAction[] {null, new AccActionHist(), new AccActionUnmountFileSystem(), null,
            new AccActionHist()});
        files.setActions(new SystemAction[] {new AccActionHist()});
        AccModuleInstaller installer = new AccModuleInstaller();

        installer.installed();
        String accActions = "Keep,Promote,Anchor,Diff,Add To Depot,Revert to Backed,Revert to Recent,";
        // The actions land after that second separator, followed by a new separator before the
        // last History; the file list only has History, so a separator and the actions are added
        // after it.
        assertEquals("|History,Unmount AccuRev workspace,|" + accActions + "|History,", names(folders));
        assertEquals("History,|" + accActions, names(files));

        installer.restored();
        // Calling restored after installed must not add the actions a second time.
        assertEquals("History,|" + accActions, names(files));

        new File("accurev.ini").delete();
        installer.uninstalled();
        // Uninstalling removes the actions but keeps the separator that came with them, so folders
        // show two separators in a row and files end in "|".
        assertEquals("|History,Unmount AccuRev workspace,||History,", names(folders));
        assertEquals("History,|", names(files));
        // Deleted first so that only the uninstall can have written the file.
        assertTrue(new File("accurev.ini").isFile());
    }

    @Test
    public void exitClosesTheSessionWritingAccurevIni() {
        AccModuleInstaller installer = new AccModuleInstaller();
        new File("accurev.ini").delete();
        // closing must allow the exit before close writes accurev.ini.
        assertTrue(installer.closing());
        installer.close();
        assertTrue(new File("accurev.ini").isFile());
    }
}
