/*
 * Process-wide holder of one ShakeListener, built from the Context given on the first getInstance
 * call; later calls reuse it and ignore their Context. start, stop and setShakeEnable forward to
 * the listener and do nothing once destroy has cleared it.
 */
package com.baidu.ar.manager;

import android.content.Context;

public class ShakeManager {
    private static ShakeManager mInstance;

    private ShakeListener mShakeListener;

    private ShakeManager(Context context) {
        mShakeListener = new ShakeListener(context);
    }

    public synchronized static ShakeManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShakeManager(context);
        }
        return mInstance;
    }

    public void start(ShakeListener.OnShakeListener listener) {
        if (mShakeListener != null) {
            mShakeListener.setOnShakeListener(listener);
            mShakeListener.start();
        }
    }

    public void stop() {
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
    }

    public void setShakeEnable(boolean isEnable) {
        if (mShakeListener != null) {
            mShakeListener.setShakeEnable(isEnable);
        }
    }

    /**
     * Also clears the singleton, so the next getInstance builds a new manager and listener.
     */
    public void destroy() {
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }

        if (mInstance != null) {
            mInstance = null;
        }
    }

}
