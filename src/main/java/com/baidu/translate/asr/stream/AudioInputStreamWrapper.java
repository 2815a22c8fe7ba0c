/*
 * Holds one process-wide audio input stream in a static field. setStream closes the previous
 * stream before storing the new one, and release closes it and leaves null, which
 * createInputStream then returns.
 */
package com.baidu.translate.asr.stream;

import androidx.annotation.Keep;

import com.baidu.translate.asr.log.FileUtils;

import java.io.InputStream;

/**
 * 音频输入流。
 */
public class AudioInputStreamWrapper {

    private static InputStream stream;

    /**
     * 设置音频输入流。
     *
     * @param stream 音频输入流
     */
    public static void setStream(InputStream stream) {
        release();
        AudioInputStreamWrapper.stream = stream;
    }

    /**
     * @return 音频输入流
     */
    @Keep
    public static InputStream createInputStream() {
        return stream;
    }

    /**
     * 释放资源。
     */
    public static void release() {
        FileUtils.closeQuietly(stream);
        stream = null;
    }

}
