// Stand-in for the AR engine SDK's file helper (DuMix AR SDK, not served): reads a text file.
package com.baidu.ar.blend.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /** The file's text (UTF-8), or null when there is no path or the file can't be read. */
    public static String readFileText(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
