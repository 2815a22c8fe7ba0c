/*
 * Lazily creates one process-wide instance, whose constructor calls the native open(5), and
 * exposes a native decode. The "speex" library loads when the class initialises.
 */
package com.cynefen.translate;

public class SpeexUtil {
    private static volatile SpeexUtil instance = null;

    SpeexUtil() {
        open(5);
    }

    public static SpeexUtil getInstance() {
        if (instance == null) {
            synchronized (SpeexUtil.class) {
                if (instance == null) {
                    instance = new SpeexUtil();
                }
            }
        }
        return instance;
    }

    public native int decode(byte[] output, short[] input, int size);

    public native int open(int arg);

    static {
        try {
            // A load failure is printed and swallowed. Any later native call then throws
            // UnsatisfiedLinkError.
            System.loadLibrary("speex");
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }
}
