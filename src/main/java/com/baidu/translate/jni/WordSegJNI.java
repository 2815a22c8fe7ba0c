/*
 * Loads two native libraries in order when the class initialises and declares instance native
 * methods to set up, query and release word segmentation.
 */
package com.baidu.translate.jni;

public class WordSegJNI {

    static {
        System.loadLibrary("wordseglite");

        System.loadLibrary("wordseg");
    }

    public native int init(String prefix, String dictPath, int size, String userDicPath);

    public native int init2(String prefix, String dictPath, int language);

    public native void release();

    public native String[] getWordSegResult(String query, int lang);
}
