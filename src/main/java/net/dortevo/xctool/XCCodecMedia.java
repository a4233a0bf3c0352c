/*
 * Pairs one audio codec with one video codec. The constructors build new XCCodecAudio and
 * XCCodecVideo objects from their arguments, while the getters hand back the held objects
 * themselves.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////
/*!	@class XCCodecMedia
 *	@ingroup XCCodecs
 *	@brief Media Codec definition.*/

@Keep
public class XCCodecMedia implements Serializable {

	////////////////////////////////////////////////////////////////////////////
	///@name internal properties
	/*@{*/
	private XCCodecAudio audio = null;
	private XCCodecVideo video = null;
	/*@}*/

	////////////////////////////////////////////////////////////////////////////
	///@name Accessors & Mutators
	/*@{*/
	public XCCodecMedia() {
		super();
		// The no-argument form fills both slots with default codecs, so neither getter returns
		// null.
		audio = new XCCodecAudio();
		video = new XCCodecVideo();
	}

	public XCCodecMedia(XCCodecAudio audio, XCCodecVideo video) {
		super();
		this.audio = new XCCodecAudio(audio);
		this.video = new XCCodecVideo(video);
	}

	public XCCodecMedia(XCCodecMedia other) {
		super();
		this.audio = new XCCodecAudio(other.audio);
		this.video = new XCCodecVideo(other.video);
	}

	/**
	 * Unlike the constructors, no new object is made here, so callers share the instance this
	 * object holds.
	 */
	public XCCodecAudio getAudioCodec() { return audio; }
	public XCCodecVideo getVideoCodec() { return video; }
	/*@}*/
};
