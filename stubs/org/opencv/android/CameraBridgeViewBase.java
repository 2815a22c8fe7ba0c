// Stand-in for OpenCV's camera bridge, only the interfaces the whole-screen page uses: the camera frame (rgba() the
// colour frame, gray() the grey frame) and the camera view listener (onCameraViewStarted() when the camera view
// starts, here without the frame size, which the page doesn't take; onCameraFrame(frame) for each frame, returning
// the frame to show).
package org.opencv.android;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase {

    private CameraBridgeViewBase() {
    }

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }
}
