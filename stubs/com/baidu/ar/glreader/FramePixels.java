// Stand-in for the AR engine SDK's read frame (DuMix AR SDK, not served): pixels, format, size and time.
package com.baidu.ar.glreader;

import java.nio.ByteBuffer;

public class FramePixels {

    private final PixelType mPixelType;
    private final ByteBuffer mPixelsBuffer;
    private final int mWidth;
    private final int mHeight;
    private long mTimestamp;

    public FramePixels(PixelType pixelType, ByteBuffer pixelsBuffer, int width, int height) {
        mPixelType = pixelType;
        mPixelsBuffer = pixelsBuffer;
        mWidth = width;
        mHeight = height;
    }

    public ByteBuffer getPixelsBuffer() {
        return mPixelsBuffer;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
