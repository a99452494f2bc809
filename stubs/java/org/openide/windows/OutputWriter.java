/*
 * Stand-in for the host IDE's Open API (org.openide.windows.OutputWriter): writes an output tab's
 * text to a console stream, each line starting with "[tab name] ".
 */
package org.openide.windows;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;

public class OutputWriter extends PrintWriter {

    public OutputWriter(final String tab, final PrintStream console) {
        super(new Writer() {
            private boolean m_lineStart = true;

            public synchronized void write(char[] chars, int off, int len) {
                StringBuffer text = new StringBuffer();
                for (int i = off; i < off + len; i++) {
                    if (m_lineStart) {
                        text.append('[').append(tab).append("] ");
                    }
                    text.append(chars[i]);
                    m_lineStart = chars[i] == '\n';
                }
                console.print(text);
                console.flush();
            }

            public void flush() {
                console.flush();
            }

            public void close() {
            }
        }, true);
    }
}
