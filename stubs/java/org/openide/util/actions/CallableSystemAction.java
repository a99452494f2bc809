/*
 * Stand-in for the host IDE's Open API (org.openide.util.actions.CallableSystemAction): an action
 * the IDE performs when the user picks it.
 */
package org.openide.util.actions;

public abstract class CallableSystemAction extends SystemAction {

    public abstract void performAction();
}
