// Stand-in for the AR engine SDK's 2D drawing frame size (DuMix AR SDK, not served).
package com.baidu.ar.gldraw2d.models;

public class FrameSize {

    private final int mWidth;
    private final int mHeight;

    public FrameSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
