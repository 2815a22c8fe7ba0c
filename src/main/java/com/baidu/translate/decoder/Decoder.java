/*
 * Loads the native Decoder library when the class loads and exposes three native calls that share
 * a long handle.
 */
package com.baidu.translate.decoder;

public class Decoder {

    static {
        System.loadLibrary("Decoder");
    }


    // 本地方法
    public native static long init(String first, String second, String third);
    public native static String doJob(long handle, String input);
    public native static void destroy(long handle);


}
