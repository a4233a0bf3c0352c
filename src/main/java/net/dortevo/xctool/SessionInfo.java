package net.dortevo.xctool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One remote peer session known to the center: identities, address, profile fields received
 * from the peer and its channels. The copy constructor copies every member.
 */
public class SessionInfo implements Serializable {
    /* peer session id */
    public XCXID id = new XCXID();
    public XCXID nodeId = new XCXID();
    /* user id of the peer (context id, then the node.userid.field value) */
    public XCXID contactId = new XCXID();
    public XCAddress address = new XCAddress();
    public boolean confirmed;
    public String postfix = "";
    public ArrayList<ChannelEntry> channels = new ArrayList<>();
    /* text fields by field id, e.g. "node.firstname.field" */
    public HashMap<String, RawStringValue> extras = new HashMap<>();
    /* avatar bytes */
    public XCBuffer image = new XCBuffer();
    public Birthday birthday = new Birthday("birthday.invalid.value");
    public Gender gender = new Gender("none.value");
    public StatusField status = new StatusField("none.value");
    public XCDirection binderDirection = new XCDirection();

    public SessionInfo() {
    }

    public SessionInfo(SessionInfo other) {
        this.id = new XCXID(other.id);
        this.nodeId = new XCXID(other.nodeId);
        this.contactId = new XCXID(other.contactId);
        this.address = new XCAddress(other.address);
        this.confirmed = other.confirmed;
        this.postfix = other.postfix;
        this.channels = new ArrayList<>(other.channels);
        this.extras = new HashMap<>(other.extras);
        this.image = other.image;
        this.birthday = other.birthday;
        this.gender = other.gender;
        this.status = other.status;
        this.binderDirection = new XCDirection(other.binderDirection);
    }
}
