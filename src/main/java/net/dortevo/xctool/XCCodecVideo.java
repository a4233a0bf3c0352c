/*
 * Describes a video codec on top of the XCCodec base fields, holding an original and an evaluated
 * XCCodecVideoExtension plus a stride size. The resolution, option and profile getters read the
 * evaluated set first and fall back to the original only when the evaluated value is an invalid
 * resolution or zero, so the evaluated set overrides the original field by field.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////
/*!    @class XCCodecVideo
 *    @ingroup XCCodecs
 *    @brief XCCodecs for Video Coding.*/

@Keep
@SuppressWarnings("unused")
public class XCCodecVideo extends XCCodec implements Serializable {

	////////////////////////////////////////////////////////////////////////////
	///@name internal properties
	/*@{*/
	private XCCodecVideoExtension original = null;
	private XCCodecVideoExtension evaluate = null;
    private XCSize stride = null;
	/*@}*/

	////////////////////////////////////////////////////////////////////////////
	///@name Accessors & Mutators
	/*@{*/
	public XCCodecVideo() {
		super();
		original = new XCCodecVideoExtension();
		evaluate = new XCCodecVideoExtension();
        stride = new XCSize();
	}

	public XCCodecVideo(final int id, final int type, final int group, final int complexity, final int latency, final int streams, final String method, final String name, final long minimum, final long maximum, final XCCodecVideoExtension original, final XCCodecVideoExtension evaluate, final XCSize stride) {
		// Base fields go to XCCodec. Each extension and the stride are then built anew from the
		// arguments rather than stored by reference.
		super(id, type, group, complexity, latency, streams, method, name, minimum, maximum);
		this.original = new XCCodecVideoExtension(original);
		this.evaluate = new XCCodecVideoExtension(evaluate);
        this.stride = new XCSize(stride);
    }

	public XCCodecVideo(final XCCodec other, final XCCodecVideoExtension original, final XCCodecVideoExtension evaluate, final XCSize stride) {
		super(other);
		this.original = new XCCodecVideoExtension(original);
		this.evaluate = new XCCodecVideoExtension(evaluate);
        this.stride = new XCSize(stride);
	}

	public XCCodecVideo(final XCCodecVideo other) {
		super(other);
		this.original = new XCCodecVideoExtension(other.original);
		this.evaluate = new XCCodecVideoExtension(other.evaluate);
        this.stride = new XCSize(other.stride);
    }

	public XCVideoResolution getMaximumResolution() {
		// If the evaluated maximum is not valid, the original maximum is returned without checking
		// whether it is valid either.
		XCVideoResolution maximum = evaluate.getMaximum();
		if (!maximum.isValid())
			maximum = original.getMaximum();
		return maximum;
	}

	public XCVideoResolution getMinimumResolution() {
		XCVideoResolution minimum = evaluate.getMinimum();
		if (!minimum.isValid())
			minimum = original.getMinimum();
		return minimum;
	}

	public long getOptions() {
		long options = evaluate.getOptions();
		// Zero counts as unset: evaluated options 0 with original options 4 gives 4, while
		// evaluated options 2 gives 2 whatever the original holds.
		if(options == 0)
			options = original.getOptions();
		return options;
	}

	public long getProfiles() {
		long profiles = evaluate.getProfiles();
		if(profiles == 0)
			profiles = original.getProfiles();
		return profiles;
	}

    /**
     * Returns the held stride instance, not a new one, unlike the resolution getters, which
     * receive new objects from the extensions.
     */
    public XCSize getStride() {
        return stride;
    }
	/*@}*/

};
