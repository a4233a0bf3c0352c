/*
 * Keeps a direction as an int together with one of four label strings, recomputing the label
 * whenever the int is set. The string setter maps a label to 0, 2, 1 or 3 and then reuses the int
 * setter, and the XCObject methods expose the stored label.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////
/*!	@class XCDirection
 *	@brief Class declaration for all the direction values.
 *	@discussion Class to manage the direction value.*/

@Keep
@SuppressWarnings("unused")
public class XCDirection implements Serializable, XCObject {

	////////////////////////////////////////////////////////////////////////////
	///@name valid values
	/*@{*/
	public static final String NONE = "none.value";
	public static final String INCOMING = "direction.incoming.value";
	public static final String OUTGOING = "direction.outgoing.value";
	public static final String BIDIRECTIONAL = "direction.bidirectional.value";
	/*@}*/

	////////////////////////////////////////////////////////////////////////////
	///@name internal properties
	/*@{*/
	private int direction = 0;
	private String string = null;
	/*@}*/

	////////////////////////////////////////////////////////////////////////////
	///@name foundation
	/*@{*/
	public XCDirection() {
		super();
		setDirection(0);
	}

	public XCDirection setDirection(final int direction) {
		this.direction = direction;
		// The bidirectional test runs first, so values outside 0 to 3 still classify: 7 has both
		// low bits set and is labelled bidirectional, while 4 or 5 keep the NONE label even though
		// isNone() is false.
		string = NONE;
		if (isBidirectional())
			string = BIDIRECTIONAL;
		else if (isIncoming())
			string = INCOMING;
		else if (isOutgoing())
			string = OUTGOING;
		return this;
	}

	public XCDirection(final int direction) {
		super();
		setDirection(direction);
	}

	public XCDirection setDirection(final String string) {
		int direction = 0;
		// A null string throws NullPointerException at compareTo. An unrecognised label returns
		// early and leaves both fields unchanged, so XCDirection("x") keeps direction 0 and a null
		// label.
		if (string.compareTo(NONE) == 0)
			direction = 0;
		else if (string.compareTo(INCOMING) == 0)
			direction = 2;
		else if (string.compareTo(OUTGOING) == 0)
			direction = 1;
		else if (string.compareTo(BIDIRECTIONAL) == 0)
			direction = 3;
		else
			return this;
		setDirection(direction);
		return this;
	}

	public XCDirection(final String string) {
		super();
		setDirection(string);
	}

	public XCDirection(final XCDirection other) {
		super();
		// Fields are copied directly rather than through setDirection, so the label is taken
		// exactly as stored.
		this.direction = other.direction;
		this.string = other.string;
	}

	public int getDirection() { return direction; }
	public boolean isBidirectional() { return (direction & 3) == 3; }
	public boolean isIncoming() { return direction == 2; }
	public boolean isNone() { return direction == 0; }
	public boolean isOutgoing() { return direction == 1; }
	/*@}*/

	////////////////////////////////////////////////////////////////////////////
	///@name XCObject
	/*@{*/
	@Override
	public byte[] getBytes() {
		// Encodes the label with the platform default charset; with a null label this throws
		// NullPointerException.
		return string.getBytes();
	}

	@Override
	public String getHexString() { return string; }

	@Override
	public String getString() { return string; }
	/*@}*/

};
