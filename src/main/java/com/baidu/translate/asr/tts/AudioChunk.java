package com.baidu.translate.asr.tts;

/**
 * One audio slice cut out of a TTS packet, with the packet JSON's "sn" and "idx" values.
 */
final class AudioChunk {

    /**
     * TTS 二进制数据中，json 的序列号
     */
    String serialNumber;

    /**
     * TTS 二进制数据中，json 的 idx
     */
    int index;

    /**
     * 当前 audio chunk
     */
    byte[] data;

}
