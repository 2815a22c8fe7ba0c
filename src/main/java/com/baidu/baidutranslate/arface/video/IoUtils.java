/*
 * Static helper only: closeQuietly prints the stack trace of a failed close instead of throwing
 * it, which suits finally blocks.
 */
package com.baidu.baidutranslate.arface.video;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流操作工具
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * 关闭流, 忽略空对象及关闭时的异常
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
