// Stand-in for CameraView 1.x's GestureAction (com.otaliastudios:cameraview 1.x, not served).
package com.otaliastudios.cameraview;

public enum GestureAction {
    NONE, FOCUS, CAPTURE, ZOOM
}
