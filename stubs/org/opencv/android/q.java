// Stand-in for OpenCV's camera view listener (obfuscated name q): c() when the camera view starts, a(frame) for each frame, returning the frame to show.
package org.opencv.android;

import org.opencv.core.Mat;

public interface q {
    void c();

    Mat a(p inputFrame);
}
