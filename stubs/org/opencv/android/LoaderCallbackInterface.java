// Stand-in for OpenCV's loader callback interface: onManagerConnected(status) is told the load status, 0 = success.
package org.opencv.android;

public interface LoaderCallbackInterface {
    void onManagerConnected(int status);
}
