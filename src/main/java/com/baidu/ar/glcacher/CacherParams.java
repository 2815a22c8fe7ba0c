package com.baidu.ar.glcacher;

/**
 * 帧缓存控制参数
 */
public class CacherParams implements Cloneable {

    /**
     * This is the upper bound for the cache size. setCacheSize clamps larger requests, so 10
     * becomes 6, while zero and negative values pass through unchanged.
     */
    private static final int FRAME_CACHE_SIZE_MAX = 6;

    // 帧缓存大小
    private int mCacheSize;

    // 延迟输出的帧相对当前帧间隔[0, mCacheSize]
    private int mDrawOutDelay;

    // 是否竖直上下镜像(true)，默认为false
    private boolean mVerticalMirror = false;

    // 帧间过渡动画
    private boolean mChangeSmoothly = true;

    /**
     * @param cacheSize 缓存的帧数
     */
    public CacherParams(int cacheSize) {
        // The delay copies the clamped size, not the requested one. So new CacherParams(10) gives
        // a cache size of 6 and a delay of 6.
        setCacheSize(cacheSize);
        // 默认输出延迟帧数为缓存帧数
        mDrawOutDelay = mCacheSize;
    }

    /**
     * @param cacheSize   缓存的帧数
     * @param drawOutSize 输出延迟的帧数
     */
    public CacherParams(int cacheSize, int drawOutSize) {
        setCacheSize(cacheSize);
        // drawOutSize is stored unchecked. FrameCacher accepts it only when it is at most the
        // clamped cache size.
        mDrawOutDelay = drawOutSize;
    }

    public int getCacheSize() {
        return mCacheSize;
    }

    public void setCacheSize(int mCacheSize) {
        if (mCacheSize > FRAME_CACHE_SIZE_MAX) {
            this.mCacheSize = FRAME_CACHE_SIZE_MAX;
        } else {
            this.mCacheSize = mCacheSize;
        }
    }

    public boolean isVerticalMirror() {
        return mVerticalMirror;
    }

    public void setVerticalMirror(boolean mVerticalMirror) {
        this.mVerticalMirror = mVerticalMirror;
    }

    public int getDrawOutDelay() {
        return mDrawOutDelay;
    }

    public void setDrawOutDelay(int mDrawOutDelay) {
        this.mDrawOutDelay = mDrawOutDelay;
    }

    public boolean isChangeSmoothly() {
        return mChangeSmoothly;
    }

    public void setChangeSmooth(boolean mChangeSmoothly) {
        this.mChangeSmoothly = mChangeSmoothly;
    }

    @Override
    public CacherParams clone() {
        CacherParams cacherParams = null;
        try {
            // A field-by-field copy is enough, because every field is a primitive and the copy
            // shares no state with this object.
            cacherParams = (CacherParams) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cacherParams;
    }
}
