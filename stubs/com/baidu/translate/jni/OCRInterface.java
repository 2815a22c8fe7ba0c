// Stand-in for the maker's native offline OCR engine (OCRInterface, char boxes per line; native library not served): it recognises nothing.
package com.baidu.translate.jni;

/** Takes an ARGB image and answers its text lines with character boxes; this stand-in finds no text. */
public class OCRInterface {

    private int[] pixels;
    private int width;
    private int height;

    /** Hands over the image to recognise (ARGB pixels, width x height). */
    public void getSourceImage(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
    }

    /** Text lines of the last image (language 1 English, 0 Chinese); null when none is found. */
    public OCRTextInfo[] bdGetOcrResult(int language) {
        return null;
    }

    public void bdOcrRelease() {
        pixels = null;
        width = 0;
        height = 0;
    }
}
