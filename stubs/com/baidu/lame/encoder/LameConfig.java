// Stand-in for the LAME encoder's configuration (native .so, not served): 16 kHz mono 16-bit input.
package com.baidu.lame.encoder;

public final class LameConfig {

    public final int sampleRate;
    public final int channels;

    private static LameConfig encoderConfig;

    private LameConfig(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public static void init() {
        if (encoderConfig == null) {
            encoderConfig = new LameConfig(16000, 1);
        }
    }

    public static LameConfig getEncoderConfig() {
        init();
        return encoderConfig;
    }
}
