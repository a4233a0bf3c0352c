/*
 * Holds one network interface entry: id, address, mask, broadcast address, flags, name and
 * description, serializable as a whole. Both copying constructors build new XCAddress objects, so
 * a copy does not share its addresses with the source, while the name and description String
 * references are shared.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class XCNetwork implements Serializable
{
	private static final String TAG = XCNetwork.class.getSimpleName();

	private long id;
/** network address */
	private XCAddress address;
/** network mask */
	private XCAddress mask;
/** broadcast address */
	private XCAddress broadcast;
/** network flags */
	private int flags;
/** network name */
	private String name;
/** network description */
	private String desc;

	public XCNetwork()
	{
		id = 0;
		flags = 0;
		address = new XCAddress();
		mask = new XCAddress();
		broadcast = new XCAddress();
		name = "";
		desc = "";
	}

	public XCNetwork(long ID, XCAddress IFACE, XCAddress MASK, XCAddress BROADCAST,
		int FLAGS, String NAME, String DESC
	) {
		id = ID;
		flags = FLAGS;

		address = new XCAddress(IFACE);
		mask = new XCAddress(MASK);
		broadcast = new XCAddress(BROADCAST);

		name = NAME;
		desc = DESC;
	}

	public XCNetwork(XCNetwork that)
	{
		id = that.id;
		flags = that.flags;

		address = new XCAddress(that.address);
		mask = new XCAddress(that.mask);
		broadcast = new XCAddress(that.broadcast);

		name = that.name;
		desc = that.desc;
	}

	/**
	 * The id is the only field with a getter in this class.
	 */
	public long getID() { return id; }
}
