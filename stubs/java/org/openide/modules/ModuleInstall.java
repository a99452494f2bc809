/*
 * Stand-in for the host IDE's Open API (org.openide.modules.ModuleInstall): the module's installer,
 * called by the IDE as the module is installed, restored, disabled and as the IDE exits.
 */
package org.openide.modules;

public class ModuleInstall {

    public void installed() {
    }

    public void restored() {
    }

    public void uninstalled() {
    }

    public void updated(int release, String specVersion) {
    }

    /** Whether the IDE may exit now. */
    public boolean closing() {
        return true;
    }

    public void close() {
    }
}
