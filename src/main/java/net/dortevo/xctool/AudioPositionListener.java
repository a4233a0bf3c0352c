/*
 * Drains the AudioRecord on each periodic notification. While AudioCapture.recording is set, it
 * reads chunks without blocking into the output buffer and appends them to the input buffer. Once
 * two chunks have gathered, or a chunk did not fit, it pushes the input buffer to the audio stream
 * through XCCenterAction. All buffers and flags are shared with the AudioCapture it is built with.
 * A push needs the listener to be an XCApplication whose stream has started, and BroadcastManager
 * to be at state 2 or more.
 */
package net.dortevo.xctool;

import android.media.AudioRecord;

import app.media.AppUtils;

import java.nio.ByteBuffer;

public final class AudioPositionListener
    implements AudioRecord.OnRecordPositionUpdateListener
{
    public final AudioCapture audioCapture;

    @Override
    public final void onMarkerReached(AudioRecord recorder)
    {
        AppUtils.logDebug("d", "onMarkerReached");
    }

    @Override
    public final void onPeriodicNotification(AudioRecord recorder)
    {
        int length;
        boolean skipped = false;

        // Each notification empties what is available now. The loop ends when a read returns 0 or
        // an error, or when recording is cleared.
        while( audioCapture.recording )
        {
            // Reads at most chunkSize bytes. AudioRecord leaves the buffer's position unchanged,
            // so the number of bytes read comes only from the return value.
            length = recorder.read((ByteBuffer)audioCapture.outputBuffer.buffer, audioCapture.chunkSize, AudioRecord.READ_NON_BLOCKING);
            if( length == AudioRecord.ERROR_BAD_VALUE )
            {
                AppUtils.logError("d", "audio record bad value error " + length);
                break;
            }
            if( length == AudioRecord.ERROR_DEAD_OBJECT )
            {
                AppUtils.logError("d", "audio record dead object error " + length);
                break;
            }
            if( length == AudioRecord.ERROR )
            {
                AppUtils.logError("d", "audio record error " + length);
                break;
            }
            if( length == AudioRecord.ERROR_INVALID_OPERATION )
            {
                AppUtils.logError("d", "audio record invalid operation error " + length);
                break;
            }
            // Zero means nothing more is buffered for now. This ends the loop for this
            // notification instead of polling.
            if( length == 0 )
            {
                AppUtils.logVerbose("d", "audio record no data");
                break;
            }

            AppUtils.logDebug("d", "read audio record data size " + length);

            // put copies all of the output buffer's remaining bytes, not just length, so the room
            // check uses its capacity to avoid a BufferOverflowException. For example, a capacity
            // of 4096 with only 3000 bytes of room left skips the chunk.
            if( ((ByteBuffer)audioCapture.inputBuffer.buffer).remaining() >= Math.max(length, ((ByteBuffer)audioCapture.outputBuffer.buffer).capacity()) )
            {
                // After the copy, the position is set back to the old position plus length. Any
                // bytes copied beyond what was really read are then overwritten by the next chunk.
                int inputSize = ((ByteBuffer)audioCapture.inputBuffer.buffer).position();

                ((ByteBuffer)audioCapture.inputBuffer.buffer).put((ByteBuffer)audioCapture.outputBuffer.buffer);
                ((ByteBuffer)audioCapture.inputBuffer.buffer).position(inputSize + length);
                AppUtils.logDebug("d", "copy audio record data size " + length + " current result size " + ((ByteBuffer)audioCapture.inputBuffer.buffer).position());
                skipped = false;
            }
            else
            {
                AppUtils.logDebug("d", "skip audio record data size " + length);
                skipped = true;
            }

            int current = ((ByteBuffer)audioCapture.inputBuffer.buffer).position();
            // a full input buffer is pushed as well
            boolean pushAudio = skipped;

            if( !skipped )
            {
                // For example, with chunkSize 1024, two full reads reach 2048 and trigger a push,
                // while a single read of 1024 waits for more.
                if( current >= audioCapture.chunkSize * 2 )
                {
                    pushAudio = true;
                }
            }

            // After a push attempt the input buffer is rewound whatever the outcome. The gathered
            // data is therefore dropped when there is no listener, the stream has not started or
            // the push failed. The output buffer is rewound on every pass, so each read and put
            // start at 0.
            if( pushAudio )
            {
                AppUtils.logDebug("d", "ready audio record size " + current);

                if( audioCapture.listener != null )
                {
                    AudioBuffer result = audioCapture.inputBuffer;
                    long resultSize = current;
                    // The listener must be an XCApplication, or this cast throws
                    // ClassCastException.
                    XCApplication app = (XCApplication)audioCapture.listener;
                    XCMediaPush pushInfo = new XCMediaPush();
                    XCAudioInfo audioInfo = new XCAudioInfo();

                    // Type 0 selects the audio stream id below; the timestamps and duration stay
                    // at -1.
                    pushInfo.pts = -1L;
                    pushInfo.dts = -1L;
                    pushInfo.duration = -1L;
                    pushInfo.rotation = 0;
                    pushInfo.type = 0;

                    if( !app.streamStarted )
                    {
                        AppUtils.logDebug("b", "audio stream not started");
                    }
                    else
                    {
                        BroadcastManager manager = BroadcastManager.getInstance();
                        ByteBuffer data = (ByteBuffer)result.buffer;
                        // BroadcastManager builds the audio stream id on first use and caches it,
                        // so whether state equals 3 affects the id only on that first call.
                        XCXID streamId = manager.getStreamID(pushInfo.type, manager.state == 3);
                        XCCenterAction xcenter = XCCenterAction.getInstance();
                        int ret = -1;

                        AppUtils.logVerbose("h", "source push " + streamId.getString());
                        // A state below 2 means the manager is idle or only configured. Nothing is
                        // sent in that case, and ret stays -1, so the failure log below fires too.
                        if( manager.state < 2 )
                        {
                            AppUtils.logError("h", "not active");
                        }
                        else
                        {
                            ret = xcenter.mediaAudioPushBuffer(streamId, data, resultSize, pushInfo, audioInfo);
                        }
                        if( ret != 0 )
                        {
                            AppUtils.logError("b", "failed on sourceAudioPush");
                        }
                    }
                }
                ((ByteBuffer)audioCapture.inputBuffer.buffer).rewind();
            }
            else
            {
                AppUtils.logDebug("d", "not enough current size " + current);
            }
            ((ByteBuffer)audioCapture.outputBuffer.buffer).rewind();
        }
    }

    public AudioPositionListener(AudioCapture capture)
    {
        super();
        this.audioCapture = capture;
    }
}
