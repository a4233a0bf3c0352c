/*
 * Holds a node's identifiers, direction and display name. The constructor stores new XCXID and
 * XCDirection objects built from its arguments rather than the arguments themselves; the display
 * name is kept as passed.
 */
package net.dortevo.xctool;

import java.io.Serializable;

public final class NodeIdentity implements Serializable {

    public final XCXID nodeId;
    public final XCXID sessionId;
    public final XCXID systemId;
    public final XCDirection direction;
    public final String displayName;

    public NodeIdentity(final XCXID sessionId, final XCXID nodeId, final XCXID uniqueNodeId, final XCXID systemId, final XCDirection direction, final String displayName) {
        this.sessionId = new XCXID(sessionId);
        this.nodeId = new XCXID(nodeId);
        new XCXID(uniqueNodeId);
        this.systemId = new XCXID(systemId);
        this.direction = new XCDirection(direction);
        this.displayName = displayName;
    }
}
