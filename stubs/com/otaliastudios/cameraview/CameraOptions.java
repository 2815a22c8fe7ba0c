// Stand-in for CameraView 1.x's CameraOptions (com.otaliastudios:cameraview 1.x, not served): what the
// opened camera supports.
package com.otaliastudios.cameraview;

public class CameraOptions {

    CameraOptions() {
    }
}
