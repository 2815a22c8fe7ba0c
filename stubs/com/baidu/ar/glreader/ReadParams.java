// Stand-in for the AR engine SDK's pixel read parameters (DuMix AR SDK, not served): the format and the size
// frames are read at (1280x720, the engine's preview size).
package com.baidu.ar.glreader;

import com.baidu.ar.gldraw2d.models.FrameSize;

public class ReadParams {

    private final PixelType mPixelType;
    private final FrameSize mTargetFrameSize = new FrameSize(1280, 720);

    public ReadParams(PixelType pixelType) {
        mPixelType = pixelType;
    }

    public PixelType getPixelType() {
        return mPixelType;
    }

    public FrameSize getTargetFrameSize() {
        return mTargetFrameSize;
    }
}
