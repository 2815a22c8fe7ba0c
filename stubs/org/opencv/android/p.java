// Stand-in for OpenCV's camera frame interface (obfuscated name p): a() the colour frame, b() the grey frame.
package org.opencv.android;

import org.opencv.core.Mat;

public interface p {
    Mat a();

    Mat b();
}
