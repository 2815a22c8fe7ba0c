/*
 * Wraps one AREngine built around a given IArRenderer and forwards lifecycle, render-mode,
 * render-request, event and surface calls to it, each guarded against a missing engine. It also
 * runs a second thread, created on first use, that shares the engine's EGL context; runnables for
 * it are posted through a Handler on that thread's looper. onDestroy releases things in a fixed
 * order: it queues the renderer's onContextDestroy on the engine, pauses, quits and joins the
 * loader thread, then clears the surface and exits the engine's GL thread.
 */
package com.baidu.ar.blend.blender;

import android.os.Handler;

import com.baidu.ar.arplay.core.IArEngineHolder;
import com.baidu.ar.blend.opengl.ArGLShareContextThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLContext;

public class ArEngineHolder implements IArEngineHolder {

    private IArRenderer mGlRenderer = null;

    private AREngine mArEngine;

    private Handler mGLResLoadHandler;

    private ArGLShareContextThread mGLResLoadThread;

    public ArEngineHolder(IArRenderer glRenderer) {
        AREngine arEngine = new AREngine();
        mGlRenderer = glRenderer;
        arEngine.setRenderer(mGlRenderer);
        mArEngine = arEngine;
        // Every holder starts the engine in render mode 1; callers can change it later through
        // setRenderMode.
        mArEngine.setRenderMode(1);
    }

    /**
     * 创建ArEngineHolder,并holder的glcontext共享传入的glcontext
     * @param glRenderer         model渲染回调实例
     * @param sharedEGLContext   共享的glcontext
     */
    public ArEngineHolder(final IArRenderer glRenderer, EGLContext sharedEGLContext) {
        // The engine, renderer and render mode are set up first, so the shared context is applied
        // to a fully built engine.
        this(glRenderer);
        mArEngine.setSharedEGLContext(sharedEGLContext);
    }
    
    @Override
    public void onResume() {
        if (mArEngine != null) {
            mArEngine.onResume();
        }
    }
    
    @Override
    public void onPause() {
        if (mArEngine != null) {
            mArEngine.onPause();
        }
    }
    
    @Override
    public void onDestroy() {
        // The destroy callback is queued before releaseGLThread calls exitGLThread, so it sits in
        // the engine's queue ahead of the exit request.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlRenderer.onContextDestroy();
            }
        });
        onPause();
        releaseResLoadThread();
        releaseGLThread();
    }
    
    private void releaseGLThread() {
        if (mArEngine != null) {
            mArEngine.setSurface(null, 0, 0);
            mArEngine.exitGLThread();
        }
    }
    
    @Override
    public void setRenderMode(int renderMode) {
        if (mArEngine != null) {
            mArEngine.setRenderMode(renderMode);
        }
    }
    
    @Override
    public int getRenderMode() {
        if (mArEngine != null) {
            return mArEngine.getRenderMode();
        }
        // -1 is the sentinel returned when there is no engine; getCurrentGLThreadID uses the same
        // value.
        return -1;
    }
    
    @Override
    public void requestRender() {
        if (mArEngine != null) {
            mArEngine.requestRender();
        }
    }

    @Override
    public void requestRenderAndWait() {
        if (mArEngine != null) {
            mArEngine.requestRenderAndWait();
        }
    }

    @Override
    public void queueEvent(Runnable r) {
        if (mArEngine != null) {
            mArEngine.queueEvent(r);
        }
    }
    
    @Override
    public void setSurface(final Object surface, final int width, final int height) {
        if (mArEngine != null) {
            mArEngine.setSurface(surface, width, height);
        }
    }
    
    public void setSharedEGLContext(final EGLContext sharedEGLContext) {
        if (mArEngine != null) {
            mArEngine.setSharedEGLContext(sharedEGLContext);
        }
    }

    @Override
    public long getCurrentGLThreadID() {
        if (mArEngine != null) {
            return mArEngine.getCurrentGLThreadID();
        }
        return -1;
    }

    public AREngine getAREngine() {
        return mArEngine;
    }

    /**
     * 在opengl子线程中加载资源，主要用于加载opengl资源
     *
     * @param r
     */
    @Override
    public void queueResLoadEvent(Runnable r) {
        // The loader thread is created here on demand. If the engine has no EGL context yet and no
        // thread was made earlier, the handler stays null and r is neither run nor kept.
        initResLoadThread();
        if (mGLResLoadHandler != null) {
            mGLResLoadHandler.post(r);
        }
    }

    /**
     * This is synchronized so that two first calls racing each other still create only one thread.
     * A thread is only made once the engine has an EGL context to share.
     */
    private synchronized void initResLoadThread() {
        if (mGLResLoadThread == null && mArEngine != null
                && mArEngine.getEGLContext() != null) {
            mGLResLoadThread = new ArGLShareContextThread("GLResLoadThread");
            mGLResLoadThread.setSharedContext(mArEngine.getEGLContext(), null);
            mGLResLoadThread.start();
            mGLResLoadHandler = new Handler(mGLResLoadThread.getLooper());
        }
    }

    @Override
    public void clearResLoadEventAndWait() {
        // Pending posts are dropped first, then a marker task is posted. Because the Handler runs
        // posts in order, the marker only runs after any task already executing has finished.
        if (mGLResLoadHandler != null) {
            mGLResLoadHandler.removeCallbacksAndMessages(null);

            final BlockingQueue<Integer> isClear = new LinkedBlockingQueue<Integer>(10);
            mGLResLoadHandler.post(new Runnable() {
                @Override
                public void run() {
                    isClear.add(1);
                }
            });

            // The queue is polled every 50 ms until the marker arrives or the thread dies. An
            // interrupt is swallowed and the wait continues; the thread field is non-null here
            // because the handler is only created together with it.
            while (mGLResLoadThread.isAlive()) {
                try {
                    if (isClear.poll(50, TimeUnit.MILLISECONDS) != null) {
                        return;
                    }
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    private void releaseResLoadThread() {
        if (mGLResLoadThread != null) {
            // quit followed by join blocks the caller until the loader thread has ended. The
            // Handler field is left as it is.
            mGLResLoadThread.quit();
            try {
                mGLResLoadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
