// Stand-in for OpenCV's Android Utils (bitmap <-> Mat), as the screen-translation page calls it.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

public final class Utils {

    private Utils() {
    }

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        mat.set(h, w, pixels);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = Math.min(mat.e(), bmp.getWidth());
        int h = Math.min(mat.d(), bmp.getHeight());
        if (w > 0 && h > 0) {
            bmp.setPixels(mat.pixels(), 0, mat.e(), 0, 0, w, h);
        }
    }
}
