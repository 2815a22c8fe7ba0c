// Stand-in for the LAME mp3 encoder library (native .so, not served): nothing native to open or close.
package com.baidu.lame;

public final class Lame {

    private Lame() {
    }

    public static void close() {
        // the stand-in encoder holds no native state
    }
}
