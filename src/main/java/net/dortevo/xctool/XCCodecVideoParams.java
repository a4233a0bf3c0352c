package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class XCCodecVideoParams implements Serializable {
    private XCCodecVideo[] videoCodecs;

    public XCCodecVideoParams() {
        videoCodecs = new XCCodecVideo[0];
    }

    /**
     * Each add copies into a new array one longer, so n adds copy O(n²) elements. The field stays
     * an array.
     */
    public void add(XCCodecVideo codec) {
        List<XCCodecVideo> codecs = new ArrayList<>(Arrays.asList(videoCodecs));

        codecs.add(codec);
        videoCodecs = new XCCodecVideo[codecs.size()];
        codecs.toArray(videoCodecs);
    }

    public long size() { return videoCodecs.length; }
}
