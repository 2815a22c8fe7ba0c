/*
 * Stream helpers: closeQuietly closes any Closeable while ignoring null and close errors, and
 * readBytes uses it to read a whole file into memory.
 */
package com.baidu.translate.asr.log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作工具。
 */
public final class FileUtils {

    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                // Quietly.
            }
        }
    }

    /**
     * 从文件中读取内容。
     *
     * @param file 文件
     * @return 字节数组，读取失败时返回空数组
     */
    public static byte[] readBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            final int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            int n;
            // read returns -1 at end of file, and each pass copies only the n bytes actually read.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Ignore.
        } finally {
            closeQuietly(in);
        }
        // A missing or unreadable file yields an empty array, never null, so callers cannot tell
        // it from an empty file.
        return new byte[0];
    }

}
