/*
 * Video codec description adding resolution bounds, a size, and untyped lists that CommandWorker
 * reads as CodecProfile and CodecLevel entries.
 */
package net.dortevo.xctool;

import java.util.ArrayList;

public final class VideoCodecInfo extends CodecInfo {

    public XCVideoResolution minResolution;
    public XCVideoResolution maxResolution;
    public XCSize size;

    public ArrayList profiles;
    public ArrayList levels;
}
