/*
 * Drives one ARPEngine frame per onDrawFrame call: it configures frame buffers, then calls update
 * on the ARPEngine singleton. When a frame rate has been set, it first sleeps so that frames start
 * at least one interval apart, and it logs how long each frame took. mInterval is volatile so that
 * a rate set from another thread is seen by the draw thread.
 */
package com.baidu.ar.blend.blender;

import android.opengl.GLES20;
import android.util.Log;

import com.baidu.ar.arplay.core.ARPEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ArModelRenderer implements IArRenderer {
    private static final String TAG = "bdar:ArModelRenderer";
    /**
     * This holds the start time of the previous throttled frame, and it is only advanced when
     * throttling is on.
     */
    private long mStartTime = System.currentTimeMillis();
    /**
     * The interval is 0 until setFrameRate is given a valid rate, and 0 means no throttling.
     */
    private volatile int mInterval = 0;

    public ArModelRenderer() {
    }

    /**
     * 设置渲染的帧率
     *
     * @param frameRate fps
     */
    @Override
    public void setFrameRate(int frameRate) {
        // A rate outside 1..60 is ignored and the previous interval stays. Example: 30 fps gives
        // 1000/30 = 33 ms through integer division.
        if (frameRate > 0 && frameRate <= 60) { // 上限为60
            mInterval = 1000 / frameRate;
            Log.d("bdar", "bdar: mInterval = " + mInterval);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated");
        // The surface is cleared to white with zero alpha.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long startTime = System.currentTimeMillis();

        if (mInterval > 0) {
            long spendTimeInDraw = System.currentTimeMillis() - mStartTime;
            // Example: with a 33 ms interval and 20 ms passed since the last frame start, the
            // thread sleeps 13 ms.
            if (spendTimeInDraw < mInterval) {
                try {
                    Thread.sleep(mInterval - spendTimeInDraw);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // startTime is reset after the sleep, so the logged draw time leaves out the
            // throttling wait.
            startTime = mStartTime = System.currentTimeMillis();
        }

        int fbo = 0;
        int width = -1;
        int height = -1;

        // The array {0, -1, -1} is handed to configFrameBuffers in this order: fbo, width, height.
        int[] info = new int[]{fbo, width, height};

        ARPEngine.getInstance().configFrameBuffers(info);

        //arplay渲染
        ARPEngine.getInstance().update();

        long endTime = System.currentTimeMillis();
        long spendTimeInDraw = endTime - startTime;
        Log.d("bdar", "bdar:AREngine spend time is " + spendTimeInDraw);
    }

    /**
     * 如果有新增的反OpenGL _所_ 创建的资源，例如textureID、framebufferID等，需要在这里释放
     * 切记这里不能是opengl的调用，因为在release的时候opengl线程已经被销毁，需要切换到opengl线程中去，用opengl命令拿到相关id再释放；
     */
    @Override
    public void onContextDestroy() {

    }
}
