// Stand-in for the AR engine SDK's algorithm task (DuMix AR SDK, not served): one camera frame worked on by
// algo() on the pool's thread.
package com.baidu.ar.algo.threadpool.base;

public abstract class AlgoRunnable implements Runnable {

    private final byte[] mPreviewData;
    protected int mPreviewWidth;
    protected int mPreviewHeight;
    protected AlgoCallback mCallback;
    protected int mOrientationAngle;

    public AlgoRunnable(byte[] previewData, int previewWidth, int previewHeight, AlgoCallback callback,
            int orientationAngle) {
        mPreviewData = previewData;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mCallback = callback;
        mOrientationAngle = orientationAngle;
    }

    public byte[] getPreviewData() {
        return mPreviewData;
    }

    public abstract void algo();

    @Override
    public void run() {
        algo();
    }
}
