// Stand-in for the result line of the maker's native offline OCR engine (OCRTextInfo; native library not served).
package com.baidu.translate.jni;

/** One recognised line: its text, one box per character and the spaces before each character. */
public class OCRTextInfo {
    public String ocrresult;
    public int charnum;
    public int[] x;
    public int[] y;
    public int[] width;
    public int[] height;
    public int[] nSpaceBefore;
}
