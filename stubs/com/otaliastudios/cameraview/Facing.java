// Stand-in for CameraView 1.x's Facing (com.otaliastudios:cameraview 1.x, not served).
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
