/*
 * Runs camera operations on a dedicated HandlerThread by posting each one as a task that calls the
 * CameraManager singleton. Most methods post and return at once, and the looper's queue keeps the
 * tasks in call order. setup and releaseCamera block the caller until their task has run, using
 * this object's monitor: the caller holds the lock from posting until wait, and the task's notify
 * needs the same lock. setParameter skips the queue and calls the manager directly on the caller's
 * thread.
 */
package com.baidu.baidutranslate.arface.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public final class CameraThread extends HandlerThread {

    private final Handler handler;

    public CameraThread() {
        super("CameraHandlerThread");
        // The thread must be started before getLooper, which waits until the looper exists, so the
        // handler is bound to this thread.
        start();
        handler = new Handler(getLooper());
    }

    public final void shutdown() {
        // Drops every queued task that has not yet run, before quitSafely ends the looper.
        handler.removeCallbacksAndMessages(null);
        quitSafely();
    }

    private void checkHandler() {
        if (handler == null) {
            throw new NullPointerException("Handler is not available!");
        }
    }

    // Blocks the caller until the posted task calls notify() on this thread object.
    private void awaitSignal() {
        try {
            // wait releases the monitor held by the synchronized caller, which lets the posted
            // task enter signal or signalRelease.
            wait();
        } catch (InterruptedException e) {
            Log.w("CameraHandlerThread", "wait was interrupted");
        }
    }


    public final synchronized void setup(final int type, final int width, final int height, final int rotation) {

        checkHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().setup(type, width, height, rotation);
                signal();
            }
        });

        // The caller has held the lock since before posting, so the task cannot notify before this
        // wait begins and the wake-up is not lost.
        awaitSignal();
    }

    private synchronized void signal() {
        notify();
    }


    public final void setPreviewSurface(final SurfaceTexture surfaceTexture) {
        checkHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().setPreviewSurface(surfaceTexture);
            }
        });
    }

    public final void setPreviewCallback(final Camera.PreviewCallback previewCallback) {
        checkHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().setPreviewCallback(previewCallback);
            }
        });
    }

    public final void startPreview() {
        checkHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                startPreviewOnThread();
            }
        });
    }

    public final void stopPreview() {
        checkHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                stopPreviewOnThread();
            }
        });
    }

    public final void resetup(final int type, final int width, final int height) {
        checkHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().resetup(type, width, height);
            }
        });

    }

    /**
     * Synchronized for the same blocking handshake as setup; returns only after the manager has
     * released the camera.
     */
    public final synchronized void releaseCamera() {
        checkHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                releaseOnThread();
                signalRelease();
            }
        });

        awaitSignal();
    }


    private synchronized void signalRelease() {
        notify();
    }

    public static boolean setParameter(String flashMode) {

        return CameraManager.getInstance().setFlashMode(flashMode);
    }


    public final void setOnError(final Camera.ErrorCallback errorCallback) {
        checkHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().setErrorCallback(errorCallback);
            }
        });
    }

    public final void addCallbackBuffer(final byte[] buffer) {
        checkHandler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                CameraManager.getInstance().addCallbackBuffer(buffer);
            }
        });
    }

    /**
     * Called only from a posted task, so the manager's startPreview runs on the handler thread.
     */
    private static void startPreviewOnThread() {
        CameraManager.getInstance().startPreview();
    }

    private static void stopPreviewOnThread() {
        CameraManager.getInstance().stopPreview();
    }

    private static void releaseOnThread() {
        CameraManager.getInstance().releaseCamera();
    }
}
