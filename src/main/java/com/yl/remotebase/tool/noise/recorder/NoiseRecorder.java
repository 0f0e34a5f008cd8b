package com.yl.remotebase.tool.noise.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

/**
 * 噪音分贝
 * Reads the microphone on its own thread and posts what=0 with the level in dB to the handler
 * about ten times a second. A silent buffer gives 10*log10(0), which is -Infinity.
 */
public class NoiseRecorder {
    private static final int SAMPLE_RATE_IN_HZ = 8000;
    /**
     * The minimum size for 8000 Hz mono 16-bit. It is also used as the number of shorts read each
     * time.
     */
    private static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

    private Handler handler;
    private AudioRecord mAudioRecord;
    private volatile boolean isGetVoiceRun;

    public NoiseRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * RECORD_AUDIO is granted before the noise screen opens.
     */
    @SuppressLint("MissingPermission")
    public void startRecord() {
        // A second start while a thread is still reading does nothing.
        if (isGetVoiceRun) {
            return;
        }
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        isGetVoiceRun = true;
        // Copied to a local so the thread keeps the recorder it started, even after stopRecord
        // clears the field.
        final AudioRecord record = mAudioRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record.startRecording();
                short[] buffer = new short[BUFFER_SIZE];
                while (isGetVoiceRun) {
                    int r = record.read(buffer, 0, BUFFER_SIZE);
                    // A negative count is an error code, not samples.
                    if (r > 0) {
                        long v = 0;
                        for (int i = 0; i < r; i++) {
                            // Each square fits in an int, at most 32768 squared = 2^30. The sum is
                            // kept in a long across the whole buffer.
                            v += buffer[i] * buffer[i];
                        }
                        // Mean square of the samples, in dB.
                        double volume = 10 * Math.log10(v / (double) r);
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = volume;
                        handler.sendMessage(message);
                    }
                    try {
                        // This pause sets the rate of about ten updates a second.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Stop and release run on this thread after the loop ends, so stopRecord returns
                // before the microphone is freed.
                record.stop();
                record.release();
            }
        }).start();
    }

    /**
     * Ends the reading thread, which then stops and releases the recorder.
     */
    public void stopRecord() {
        isGetVoiceRun = false;
        mAudioRecord = null;
    }
}
