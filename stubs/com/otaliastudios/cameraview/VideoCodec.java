// Stand-in for CameraView 1.x's VideoCodec (com.otaliastudios:cameraview 1.x, not served).
package com.otaliastudios.cameraview;

public enum VideoCodec {
    DEVICE_DEFAULT, H_263, H_264
}
