package net.dortevo.xctool;

import java.io.Serializable;

/**
 * Peer address record sent by the native session callbacks in the "USER" extra: sourceId is the
 * peer session, targetId its node, relayId its context (user) id.
 */
public final class PeerAddressInfo implements Serializable {
    public final XCXID sourceId;
    public final XCXID targetId;
    public final XCXID relayId;
    public final XCAddress address;

    public PeerAddressInfo(XCXID peer, XCXID node, XCXID context, XCAddress address) {
        this.sourceId = new XCXID(peer);
        this.targetId = new XCXID(node);
        this.relayId = new XCXID(context);
        this.address = new XCAddress(address);
    }
}
