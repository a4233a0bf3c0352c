/*
 * Holds the single, lazily created audio capture state that AudioPositionListener reads and writes
 * while recording. That state is the AudioRecord, a buffer each read lands in, a buffer that
 * gathers chunks for pushing, the chunk size and the recording flag. getInstance uses
 * double-checked locking on the volatile instance field, so only one object is ever published.
 */
package net.dortevo.xctool;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;

public final class AudioCapture
{
    public PushTarget listener;
    public static volatile AudioCapture instance;
    public AudioRecord audioRecord;
    public AudioBuffer outputBuffer;
    public AudioBuffer inputBuffer;
    public HandlerThread handlerThread;
    public Handler handler;
    public int bufferSize;
    public int chunkSize;
    public boolean recording;

    public static AudioCapture getInstance()
    {
        if( instance == null )
        {
            synchronized(AudioCapture.class)
            {
                if( instance == null )
                {
                    AudioCapture capture = new AudioCapture();
                    capture.recording = false;
                    instance = capture;
                }
            }
        }
        return instance;
    }

    /**
     * Tries the rates from highest to lowest and returns the first one for which mono 16-bit PCM
     * reports a positive minimum buffer size, e.g. 48000 when it is supported. AudioRecord error
     * codes are negative, so if no rate works the result is 0.
     */
    public static int getSupportedSampleRate()
    {
        int[] standardRates = { 48000, 44100, 32000, 22050, 16000, 11025, 8000 };

        for( int rate : standardRates )
        {
            if( AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) > 0 )
            {
                return rate;
            }
        }
        return 0;
    }
}
