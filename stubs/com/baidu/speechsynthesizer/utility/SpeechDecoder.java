// Stand-in for the speech synthesizer SDK's SpeechDecoder (the maker's TTS SDK, not served): the real one
// decodes compressed TTS audio; this one takes the chunk as 16-bit little-endian PCM and hands the samples on.
package com.baidu.speechsynthesizer.utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SpeechDecoder {

    /** Receives decoded PCM samples. */
    public interface OnDecodedDataListener {
        void onDecodedData(short[] pcmSamples, int start, int count);
    }

    private static OnDecodedDataListener listener;

    public static void setOnDecodedDataListener(OnDecodedDataListener l) {
        listener = l;
    }

    public static int decodeWithCallback(byte[] data, SpeechDecoder decoder) {
        if (data == null) {
            return -1;
        }
        short[] samples = new short[data.length / 2];
        ByteBuffer.wrap(data, 0, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        if (listener != null) {
            listener.onDecodedData(samples, 0, samples.length);
        }
        return 0;
    }
}
