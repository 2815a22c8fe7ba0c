// Stand-in for OpenCV's Mat as the screen-translation page calls it (obfuscated names of the bundled OpenCV Java bridge): an image held as ARGB pixels.
package org.opencv.core;

public class Mat {

    private static long nextHandle = 1;

    /** Handle passed to native consumers (the text-tracking stand-in). */
    public final long nativeObj;

    int rows;
    int cols;
    int[] pixels = new int[0];

    public Mat() {
        synchronized (Mat.class) {
            nativeObj = nextHandle++;
        }
    }

    /** Copies this image into dst. */
    public void a(Mat dst) {
        dst.rows = rows;
        dst.cols = cols;
        dst.pixels = pixels.clone();
    }

    /** Releases the pixels. */
    public void b() {
        rows = 0;
        cols = 0;
        pixels = new int[0];
    }

    /** A copy of this image. */
    public Mat c() {
        Mat copy = new Mat();
        a(copy);
        return copy;
    }

    /** Number of rows (height). */
    public int d() {
        return rows;
    }

    /** Number of columns (width). */
    public int e() {
        return cols;
    }

    /** Sets the pixels (used by Utils.bitmapToMat). */
    public void set(int rows, int cols, int[] pixels) {
        this.rows = rows;
        this.cols = cols;
        this.pixels = pixels;
    }

    /** The pixels (used by Utils.matToBitmap). */
    public int[] pixels() {
        return pixels;
    }
}
