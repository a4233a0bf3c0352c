/*
 * Pairs a fixed size with a mutable frame rate starting at 60.
 */
package net.dortevo.xctool;

public final class VideoSizeFps {

    public final XCSize size;
    public int frameRate;

    public VideoSizeFps(XCSize size) {
        this.size = size;
        this.frameRate = 60;
    }
}
