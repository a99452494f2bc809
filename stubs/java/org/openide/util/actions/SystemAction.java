/*
 * Stand-in for the host IDE's Open API (org.openide.util.actions.SystemAction): an action the IDE
 * shows in its menus.
 */
package org.openide.util.actions;

import org.openide.util.HelpCtx;

public abstract class SystemAction {

    /** The menu label; an ampersand marks the mnemonic. */
    public abstract String getName();

    public abstract HelpCtx getHelpCtx();

    protected String iconResource() {
        return null;
    }
}
