// Stand-in for CameraView 1.x's CameraException (com.otaliastudios:cameraview 1.x, not served).
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {

    public CameraException(String message) {
        super(message);
    }
}
