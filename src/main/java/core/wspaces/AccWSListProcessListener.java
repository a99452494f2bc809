package core.wspaces;

import core.AccWorkspace;
import core.exec.AccProcessListener;

/**
 * <p>Description: Listener Interface to listen for process events for
 * AccWSListProcess objects</p>
 */

public interface AccWSListProcessListener extends AccProcessListener
{
    /**
     * Called with the workspaces found by a listing.
     */
    public void workspacesUpdated (AccWorkspace [] workspaces);
}
