package net.dortevo.xctool;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class XCCodecAudioParams implements Serializable {
    private XCCodecAudio[] audioCodecs;

    public XCCodecAudioParams() {
        audioCodecs = new XCCodecAudio[0];
    }

    /**
     * Each add copies into a new array one longer, so n adds copy O(n²) elements. The field stays
     * an array.
     */
    public void add(XCCodecAudio codec) {
        List<XCCodecAudio> codecs =  new ArrayList<>(Arrays.asList(audioCodecs));

        codecs.add(codec);
        audioCodecs = new XCCodecAudio[codecs.size()];
        codecs.toArray(audioCodecs);
    }

    public long size() {
        return audioCodecs.length;
    }
}
