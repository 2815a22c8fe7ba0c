// Stand-in for OpenCV's Core as the screen-translation page calls it (obfuscated name a(src, dst) of the bundled OpenCV Java bridge): a plain copy of src into dst.
package org.opencv.core;

public final class Core {

    private Core() {
    }

    public static void a(Mat src, Mat dst) {
        if (src != dst) {
            src.a(dst);
        }
    }

}
