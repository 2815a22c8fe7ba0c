// Stand-in for OpenCV's loader callback interface (obfuscated name g): a(status) is told the load status, 0 = success.
package org.opencv.android;

public interface g {
    void a(int status);
}
