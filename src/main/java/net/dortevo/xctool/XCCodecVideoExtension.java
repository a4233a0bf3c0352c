/*
 * Holds a video codec's profile and option values with minimum and maximum XCVideoResolution
 * bounds; XCCodecVideo keeps two of these and prefers the evaluated one field by field. Every
 * constructor builds new resolution objects, and the resolution getters return a new one on each
 * call.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////
/*!	@class XCCodecVideoExtension
 *	@ingroup XCVideoProperties
 *	@ingroup XCCodecExtensions
 *	@brief XCCodecExtensions for XCCodecVideo.*/

@Keep
@SuppressWarnings("unused")
public class XCCodecVideoExtension implements Serializable {

	////////////////////////////////////////////////////////////////////////////
	///@name internal properties
		/*@{*/
	private long profiles = 0;
	private long options = 0;
	private XCVideoResolution minimum = null;
	private XCVideoResolution maximum = null;
	/*@}*/

	////////////////////////////////////////////////////////////////////////////
	///@name Accessors & Mutators
	/*@{*/
	public XCCodecVideoExtension() {
		super();
		profiles = 0;
		options = 0;
		// Zero profiles and options here are what XCCodecVideo treats as unset, making it fall
		// back to the other extension.
		minimum = new XCVideoResolution();
		maximum = new XCVideoResolution();
	}

	public XCCodecVideoExtension(final long profiles, final long options, final XCVideoResolution minimum, final XCVideoResolution maximum) {
		super();
		this.profiles = profiles;
		this.options = options;
		this.minimum = new XCVideoResolution(minimum);
		this.maximum = new XCVideoResolution(maximum);
	}

	public XCCodecVideoExtension(final XCCodecVideoExtension other) {
		super();
		// A null argument throws NullPointerException here, at the first field read.
		this.profiles = other.profiles;
		this.options = other.options;
		this.minimum = new XCVideoResolution(other.minimum);
		this.maximum = new XCVideoResolution(other.maximum);
	}

	/**
	 * Each call yields a distinct object, never the stored field itself.
	 */
	public XCVideoResolution getMaximum() { return new XCVideoResolution(maximum); }
	public XCVideoResolution getMinimum() { return new XCVideoResolution(minimum); }
	public long getOptions() { return options; }
	public long getProfiles() { return profiles; }
	/*@}*/
};
