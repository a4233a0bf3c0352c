package net.dortevo.xctool;

import java.nio.ByteBuffer;

/**
 * PCM buffer of the audio capture. The buffer is direct, as AudioRecord.read(ByteBuffer, ...) and
 * the native push need.
 */
public final class AudioBuffer
{
    public ByteBuffer buffer;

    public AudioBuffer(int size)
    {
        super();
        this.buffer = ByteBuffer.allocateDirect(size);
    }
}
