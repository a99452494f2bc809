/*
 * Stand-in for the host IDE's Open API (org.openide.nodes.Node): an explorer node over a data
 * object, which it hands out as its cookie.
 */
package org.openide.nodes;

import org.openide.loaders.DataObject;

public class Node {
    private final DataObject m_dataObject;

    public Node(DataObject dataObject) {
        m_dataObject = dataObject;
    }

    /** The node's data object when asked for that type, otherwise null. */
    public Object getCookie(Class type) {
        return type.isInstance(m_dataObject) ? m_dataObject : null;
    }
}
