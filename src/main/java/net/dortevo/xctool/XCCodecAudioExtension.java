/*
 * Holds an audio codec's profile and option values with a minimum and a maximum XCAudioDimension,
 * and keeps both dimensions to itself: every constructor builds new XCAudioDimension objects, and
 * both dimension getters return a new one on each call.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////
/*!	@class XCCodecAudioExtension
 *	@ingroup XCAudioProperties
 *	@ingroup XCCodecExtensions
 *	@brief XCCodecExtensions for XCCodecAudio.*/

@Keep
@SuppressWarnings("unused")
public class XCCodecAudioExtension implements Serializable {

	////////////////////////////////////////////////////////////////////////////
	///@name internal properties
	/*@{*/
	private long profiles = 0;
	private long options = 0;
	private XCAudioDimension minimum = null;
	private XCAudioDimension maximum = null;
	/*@}*/

	////////////////////////////////////////////////////////////////////////////
	///@name Accessors & Mutators
	/*@{*/
	public XCCodecAudioExtension() {
		super();
		profiles = 0;
		options = 0;
		// Defaults are zero values plus two default-constructed dimensions, so neither dimension
		// field is null after this constructor.
		minimum = new XCAudioDimension();
		maximum = new XCAudioDimension();
	}

	public XCCodecAudioExtension(final long profiles, final long options, final XCAudioDimension minimum, final XCAudioDimension maximum) {
		super();
		this.profiles = profiles;
		this.options = options;
		this.minimum = new XCAudioDimension(minimum);
		this.maximum = new XCAudioDimension(maximum);
	}

	public XCCodecAudioExtension(final XCCodecAudioExtension other) {
		super();
		// A null argument throws NullPointerException here, at the first field read.
		this.profiles = other.profiles;
		this.options = other.options;
		this.minimum = new XCAudioDimension(other.minimum);
		this.maximum = new XCAudioDimension(other.maximum);
	}

	/**
	 * Each call yields a distinct object, never the stored field itself.
	 */
	public XCAudioDimension getMaximum() { return new XCAudioDimension(maximum); }
	public XCAudioDimension getMinimum() { return new XCAudioDimension(minimum); }
	public long getOptions() { return options; }
	public long getProfiles() { return profiles; }
		/*@}*/
};
