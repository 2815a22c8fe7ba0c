/*
 * Configuration for the recognition detector: model file paths, a cache size and frame dimensions.
 * The superclass constructor tags it with the RECG detector type.
 */
package com.baidu.ar.recg.detector;

import com.baidu.ar.core.builders.DetectorBuilder;
import com.baidu.ar.core.builders.DetectorParams;

public class RecgParams extends DetectorParams {
    /**
     * Applies when setCacheSize is never called; the setter accepts any int without range checks.
     */
    private static final int DEFAULT_CACHE_SIZE = 5;

    private String[] mModelPaths;
    private int mCacheSize = DEFAULT_CACHE_SIZE;
    /**
     * Frame width and height stay 0 until set.
     */
    private int mFrameWidth;
    private int mFrameHeight;

    public RecgParams() {
        super(DetectorBuilder.Type.RECG);
    }

    public String[] getModelPaths() {
        return mModelPaths;
    }

    public void setModelPaths(String[] modelPaths) {
        mModelPaths = modelPaths;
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
}
