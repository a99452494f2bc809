/*
 * Hooks AccuRev source control into the IDE module lifecycle. installed() sends System.out and
 * System.err to an "AccuRev CM" output tab and adds seven AccuRev actions to every data loader
 * through combineActionSets. restored() sets up only the output redirection again. uninstalled()
 * removes those actions by name through restoreActionSet, then closes the AccuRev session, which
 * close() also does at shutdown. Each lifecycle method catches its exceptions and reports them
 * through the IDE instead of throwing them.
 */
package forte;

import core.AccSession;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import org.openide.TopManager;
import org.openide.loaders.DataLoader;
import org.openide.modules.ModuleInstall;
import org.openide.util.actions.SystemAction;
import org.openide.windows.InputOutput;
import org.openide.windows.OutputWriter;

public class AccModuleInstaller extends ModuleInstall {
    
    public void close() {
        try {
            // The superclass close runs first; if it throws, the AccuRev session is left open
            // because the session close shares the same try block.
            super.close();
            
            // close session with AccuRev server
            AccSession.getSession().close();
        } catch ( Exception ex ) {
            TopManager.getDefault().notifyException( ex );
        }
    }
    
    /**
     * Test whether it is ok to close the system.
     * The installed module has a chance to avoid closing by returning <code>false</code>.
     * @return <code>false</code> to prohibit system close, <code>true</code> otherwise
     */
    public boolean closing() {
        return super.closing();
    }
    
    /**
     * The loop stops at the first null that follows a non-null entry, so leading nulls are
     * skipped. For example, [A, B, null, C] gives index 2 and a 12-slot result [A, B, null,
     * N1..N7, null, C]. With no such null, index equals the old length and the new actions go
     * last, after a single null. An empty old array yields [null, N1..N7].
     */
    private static SystemAction[] combineActionSets(SystemAction[] oldActions, SystemAction[] newActions) {
        // insert AccuRev actions, preceded by a separator, after the first group of existing actions
        int index;
        boolean actionWasFound = false;
        for( index = 0; index < oldActions.length; index++ ) {
            if( oldActions[index] != null ) {
                actionWasFound = true;
            } else if( actionWasFound ) {
                break;
            }
        }
        SystemAction[] ret = new SystemAction[ oldActions.length + newActions.length + 1 ];
        System.arraycopy( oldActions, 0, ret, 0, index );
        ret[index] = null;
        System.arraycopy( newActions, 0, ret, index + 1, newActions.length );
        // This copies from index onward, so the null that ended the first group stays right after
        // the new actions.
        System.arraycopy( oldActions, index, ret, newActions.length + index + 1, oldActions.length - index );
        return ret;
    }
    
    /**
     * Matching uses getName(), not identity, so freshly created action instances can remove
     * earlier ones, and every entry with a matching name is dropped. Null entries are never
     * compared, and the order of the kept entries is unchanged.
     */
    private static SystemAction[] restoreActionSet(SystemAction[] actions, SystemAction[] toRemove) {
        // remove AccuRev actions (matched by name); separators are kept
        Vector res = new Vector();
        for( int i = 0; i < actions.length; i++ ) {
            boolean fInclude = true;
            for( int j = 0; j < toRemove.length; j++ ) {
                if( actions[i] != null && actions[i].getName().equals( toRemove[j].getName() ) ) {
                    fInclude = false;
                    break;
                }
            }
            if( fInclude ) {
                res.add( actions[i] );
            }
        }
        SystemAction[] ret = new SystemAction[ res.size() ];
        res.copyInto( ret );
        return ret;
    }
    
    // redirects printed text to the IDE output window
    private static class NBIOPrintStream extends PrintStream {
        
        private OutputWriter m_out;
        private final AccModuleInstaller installer;
        
        public NBIOPrintStream(AccModuleInstaller installer, OutputWriter out) {
            // Only this three-argument write is overridden. Anything that reaches the other write
            // methods still goes to the System.out captured at construction time.
            super( System.out );
            this.installer = installer;
            m_out = out;
        }
        
        public void write(byte[] b, int off, int len) {
            // Each chunk is decoded separately with the platform default charset and printed
            // straight to the IDE writer.
            m_out.print( new String( b, off, len ) );
        }
        
    }
    
    public void installed() {
        super.installed();
        
        try {
            // system IO API access
            TopManager manager = TopManager.getDefault();
            // Passing false asks for the existing tab with this name instead of a new one, so
            // install and restore share a single output pane.
            InputOutput out = manager.getIO( "AccuRev CM", false);
            out.select();
            
            // These calls replace the streams for the whole process, so any later console output
            // from any code lands in this tab.
            System.setOut( new NBIOPrintStream( this, out.getOut() ) );
            System.setErr( new NBIOPrintStream( this, out.getErr() ) );
            System.out.println( "Welcome to AccuRev CM integrated source control system." );
            
            // initialize actions
            SystemAction[] newActions = new SystemAction[] {
                new AccActionKeep(),
                new AccActionPromote(),
                new AccActionCheckout(),
                new AccActionDiff(),
                new AccActionAddToDepot(),
                new AccActionRevertToBacked(),
                new AccActionRevertToRecent()
            };
            // Every loader gets the same seven action instances. Each loader's current list is
            // read and then replaced, not appended to.
            Enumeration loaders = manager.getLoaderPool().allLoaders();
            while( loaders.hasMoreElements() ) {
                DataLoader loader = (DataLoader)loaders.nextElement();
                SystemAction[] oldActions = loader.getActions();
                loader.setActions( combineActionSets( oldActions, newActions ) );
            }
        } catch ( Exception ex ) {
            TopManager.getDefault().notifyException( ex );
        }
    }
    
    /**
     * Unlike installed(), this prints no welcome line and leaves loader action lists untouched.
     */
    public void restored() {
        try {
            super.restored();
            // system IO API access
            TopManager manager = TopManager.getDefault();
            InputOutput out = manager.getIO( "AccuRev CM", false);
            out.select();
            
            System.setOut( new NBIOPrintStream( this, out.getOut() ) );
            System.setErr( new NBIOPrintStream( this, out.getErr() ) );
            
        } catch ( Exception ex ) {
            TopManager.getDefault().notifyException( ex );
        }
    }
    
    public void uninstalled() {
        try {
            super.uninstalled();
            
            // system IO API access
            TopManager manager = TopManager.getDefault();
            
            // update actions
            SystemAction[] accActions = new SystemAction[] {
                new AccActionKeep(),
                new AccActionPromote(),
                new AccActionCheckout(),
                new AccActionDiff(),
                new AccActionAddToDepot(),
                new AccActionRevertToBacked(),
                new AccActionRevertToRecent()
            };
            // The AccuRev actions are matched by name against each loader's list, and the
            // separator added at install time stays.
            Enumeration loaders = manager.getLoaderPool().allLoaders();
            while( loaders.hasMoreElements() ) {
                DataLoader loader = (DataLoader)loaders.nextElement();
                SystemAction[] actions = loader.getActions();
                loader.setActions( restoreActionSet( actions, accActions ) );
            }
            
            // close session with AccuRev server
            AccSession.getSession().close();
        } catch ( Exception ex ) {
            TopManager.getDefault().notifyException( ex );
        }
    }
    
    /**
     * Only delegates to the superclass, so an update does not change actions or output
     * redirection.
     */
    public void updated(int release, String specVersion) {
        super.updated(release, specVersion);
    }
    
}
