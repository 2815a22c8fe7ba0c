/*
 * Holds the frame width and height that LogoDetector sends with each frame, and a cache size that
 * defaults to 5; the type is read from and written to DetectorParams unchanged.
 */
package com.baidu.ar.logo.detector;

import com.baidu.ar.core.builders.DetectorBuilder;
import com.baidu.ar.core.builders.DetectorParams;

public class LogoParams extends DetectorParams {

    private static final int DEFAULT_CACHE_SIZE = 5;

    /**
     * Width and height are zero until set, and LogoDetector forwards them unchecked.
     */
    private int mFrameWidth;

    private int mFrameHeight;

    private int mCacheSize = DEFAULT_CACHE_SIZE;

    public LogoParams(DetectorBuilder.Type type) {
        super(type);
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.mFrameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.mFrameHeight = frameHeight;
    }

    public int getCacheSize() {
        return mCacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.mCacheSize = cacheSize;
    }

    @Override
    public DetectorBuilder.Type getType() {
        return super.getType();
    }

    @Override
    public void setType(DetectorBuilder.Type type) {
        super.setType(type);
    }
}
