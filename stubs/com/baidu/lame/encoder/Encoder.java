// Stand-in for the LAME mp3 encoder thread (native .so, not served): writes the samples it is given
// to the file as plain 16-bit PCM WAV instead of mp3.
package com.baidu.lame.encoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.LinkedBlockingQueue;

public class Encoder extends Thread {

    private static final short[] END = new short[0];
    private final LinkedBlockingQueue<short[]> queue = new LinkedBlockingQueue<short[]>();
    private final RandomAccessFile out;
    private final LameConfig config;
    private volatile boolean encoding = true;
    private long dataBytes;

    public Encoder(File file, LameConfig config) throws IOException {
        super("lame-standin");
        this.config = config == null ? LameConfig.getEncoderConfig() : config;
        out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        writeHeader();
    }

    public void encode(short[] samples, int length) {
        if (encoding && samples != null && length > 0) {
            short[] copy = new short[Math.min(length, samples.length)];
            System.arraycopy(samples, 0, copy, 0, copy.length);
            queue.offer(copy);
        }
    }

    public boolean isEncoding() {
        return encoding;
    }

    public void stopEncoding() {
        if (encoding) {
            encoding = false;
            queue.offer(END);
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                short[] samples = queue.take();
                if (samples == END) {
                    break;
                }
                byte[] bytes = new byte[samples.length * 2];
                for (int i = 0; i < samples.length; i++) {
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                out.write(bytes);
                dataBytes += bytes.length;
            }
            writeHeader();
        } catch (InterruptedException | IOException e) {
            Thread.currentThread().interrupt();
        } finally {
            encoding = false;
            try {
                out.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void writeHeader() throws IOException {
        int rate = config.sampleRate;
        int channels = config.channels;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataBytes));
        put(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, rate);
        putInt(h, 28, rate * channels * 2);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        put(h, 36, "data");
        putInt(h, 40, (int) dataBytes);
        long pos = out.length();
        out.seek(0);
        out.write(h);
        out.seek(Math.max(pos, 44));
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
