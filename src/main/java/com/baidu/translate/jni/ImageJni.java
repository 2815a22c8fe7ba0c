/*
 * Loads the bdimage_jni native library once, when the class initialises, and declares one static
 * native call that fills an int array from a byte array.
 */
package com.baidu.translate.jni;

public class ImageJni {
    static {
        System.loadLibrary("bdimage_jni");
    }
    
    public static native int decodeYUV420SP(byte[] yuv, int width, int height, int[] rgb, int script);
}
