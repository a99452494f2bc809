/*
 * Stand-in for the host IDE's Open API (org.openide.windows.InputOutput): an output tab, shown on
 * the console with each line marked with the tab's name.
 */
package org.openide.windows;

import java.io.PrintStream;

public class InputOutput {
    private final OutputWriter m_out;
    private final OutputWriter m_err;

    public InputOutput(String name, PrintStream console, PrintStream consoleErr) {
        m_out = new OutputWriter(name, console);
        m_err = new OutputWriter(name, consoleErr);
    }

    /** Brings the tab to the front; the console has nothing to bring. */
    public void select() {
    }

    public OutputWriter getOut() {
        return m_out;
    }

    public OutputWriter getErr() {
        return m_err;
    }
}
