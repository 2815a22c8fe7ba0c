/*
 * Extends the detector build parameters with a frame width, a frame height and a cache size. Width
 * and height start at zero until set.
 */
package com.baidu.ar.cloud.detector;

import com.baidu.ar.core.builders.DetectorBuilder;
import com.baidu.ar.core.builders.DetectorParams;

public class CloudParams extends DetectorParams {

    /**
     * Cache size used when setCacheSize is never called.
     */
    private static final int DEFAULT_CACHE_SIZE = 5;

    private int mFrameWidth;

    private int mFrameHeight;

    private int mCacheSize = DEFAULT_CACHE_SIZE;

    public CloudParams(DetectorBuilder.Type type) {
        super(type);
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        mFrameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        mFrameHeight = frameHeight;
    }

    public int getCacheSize() {
        return mCacheSize;
    }

    public void setCacheSize(int cacheSize) {
        mCacheSize = cacheSize;
    }

    /**
     * Both type accessors only delegate to the superclass and add no behaviour of their own.
     */
    @Override
    public DetectorBuilder.Type getType() {
        return super.getType();
    }

    @Override
    public void setType(DetectorBuilder.Type type) {
        super.setType(type);
    }

}
