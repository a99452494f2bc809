/*
 * Stand-in for the host IDE's Open API (org.openide.util.HelpCtx): the default help context.
 */
package org.openide.util;

public final class HelpCtx {
    public static final HelpCtx DEFAULT_HELP = new HelpCtx();

    private HelpCtx() {
    }
}
