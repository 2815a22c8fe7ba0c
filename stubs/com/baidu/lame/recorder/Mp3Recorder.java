// Stand-in for the LAME mp3 recorder (native .so, not served): records 16 kHz mono PCM from the microphone
// into the file through the stand-in Encoder (WAV instead of mp3), timing the recording and its volume.
package com.baidu.lame.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.baidu.lame.encoder.Encoder;
import com.baidu.lame.encoder.LameConfig;

import java.io.File;
import java.io.IOException;

public class Mp3Recorder {

    private static final int RATE = 16000;
    private final File file;
    private Encoder encoder;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean working;
    private volatile int volume;
    private long startedAt;
    private long stoppedAt;

    public Mp3Recorder(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void start() throws IOException {
        if (working) {
            return;
        }
        encoder = new Encoder(file, LameConfig.getEncoderConfig());
        encoder.start();
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), RATE / 10 * 2);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        audioRecord.startRecording();
        working = true;
        startedAt = System.currentTimeMillis();
        stoppedAt = 0;
        thread = new Thread(this::loop, "mp3-recorder-standin");
        thread.start();
    }

    private void loop() {
        short[] buffer = new short[RATE / 10];
        while (working) {
            int n = audioRecord.read(buffer, 0, buffer.length);
            if (n <= 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            int peak = 0;
            for (int i = 0; i < n; i++) {
                peak = Math.max(peak, Math.abs((int) buffer[i]));
            }
            volume = peak * 100 / 32768;
            encoder.encode(buffer, n);
        }
    }

    public void stop() {
        if (!working) {
            return;
        }
        working = false;
        stoppedAt = System.currentTimeMillis();
        try {
            if (thread != null) {
                thread.join(500);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            audioRecord.stop();
        } catch (Exception ignored) {
            // never started
        }
        audioRecord.release();
        encoder.stopEncoding();
    }

    public boolean isEncoding() {
        return encoder != null && encoder.isEncoding();
    }

    public boolean isWorking() {
        return working;
    }

    /** Seconds recorded, counted up to now while recording. */
    public long getDuration() {
        if (startedAt == 0) {
            return 0;
        }
        long end = working ? System.currentTimeMillis() : stoppedAt;
        return (end - startedAt) / 1000;
    }

    /** Peak volume of the latest samples, 0..100. */
    public int getVolume() {
        return volume;
    }
}
