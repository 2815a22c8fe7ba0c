/*
 * Runs SlamClient on a dedicated HandlerThread: setup, track and release are posted as messages,
 * so client init, per-frame tracking and release happen in call order on that thread, and the
 * SlamCallback is invoked there. Model insertion, removal, reset and hit calculation instead call
 * the client directly on the caller's thread and do nothing until the setup message has created
 * the client. The controller is a process-wide singleton that release detaches, and its thread and
 * handler are cleared once the release message is handled.
 */
package com.baidu.ar.slam.business.detector;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * slam操作，主要使用在slamDetector类中
 * 作用为调用slamClient的操作，接受slamClient的数据，转交给slamDetector
 */
public class SlamController {

    private static final String TAG = "SlamController";

    /**
     * 单例
     */
    private static volatile SlamController sInstance;

    /**
     * 异步线程
     */
    private HandlerThread mSlamThread;

    /**
     * 异步处理handler
     */
    private Handler mSlamHandler;

    /**
     * slam客户端，可以操作与native交互
     */
    private SlamClient mSlamClient;

    /**
     * slam结果回调
     */
    private SlamCallback mSlamCallback;

    /**
     * 初始化消息
     */
    private static final int MSG_SLAM_SETUP = 1001;

    /**
     * 进行结果追踪
     */
    private static final int MSG_SLAM_TRACK = 1002;

    /**
     * 释放资源
     */
    private static final int MSG_SLAM_RELEASE = 1003;

    private SlamController() {

    }

    /**
     * Double-checked locking on the volatile field. release clears it as it posts the release, so
     * the next call builds a fresh controller.
     */
    public static SlamController getInstance() {
        if (sInstance == null) {
            synchronized (SlamController.class) {
                if (sInstance == null) {
                    sInstance = new SlamController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null params are logged and ignored, so no thread is started. Each call stores the callback
     * and starts a new HandlerThread, replacing the previous handler; client init runs later on
     * that thread.
     */
    public void setup(SlamParams slamParams, SlamCallback callback) {
        if (null == slamParams) {
            Log.e(TAG, "setup SlamParams is NULLLL!!!");
            return;
        }
        this.mSlamCallback = callback;
        startSlamThread();
        mSlamHandler.sendMessage(mSlamHandler.obtainMessage(MSG_SLAM_SETUP, slamParams));
    }




    public void track(SlamFrame slamFrame) {
        if (mSlamHandler != null) {
            // Any track message still waiting is dropped first, so at most one frame is queued and
            // a slow tracker moves on to the newest frame instead of falling behind.
            mSlamHandler.removeMessages(MSG_SLAM_TRACK);
            mSlamHandler.sendMessage(mSlamHandler.obtainMessage(MSG_SLAM_TRACK, slamFrame));
        } else {
            Log.e(TAG, "track mSlamHandler is NULLLL!!!");
        }
    }

    public void release() {
        if (mSlamHandler != null) {
            // Queued behind any pending setup or track, so those still run before the client is
            // released.
            mSlamHandler.sendMessage(mSlamHandler.obtainMessage(MSG_SLAM_RELEASE));
            releaseInstance();
        } else {
            Log.e(TAG, "track mSlamHandler is NULLLL!!!");
        }
    }

    private void startSlamThread() {
        mSlamThread = new HandlerThread(TAG);
        mSlamThread.start();
        mSlamHandler = new SlamHandler(mSlamThread.getLooper());
    }

    private void handleSetup(SlamParams slamParams) {
        // The client is created on the worker thread by the first setup and reused by later setups
        // on this controller.
        if (null == mSlamClient) {
            mSlamClient = new SlamClient();
        }
        boolean initResult = mSlamClient.init(slamParams);
        Log.d(TAG, "handleSetup result = " + initResult);
        if (mSlamCallback != null) {
            mSlamCallback.onSetup(initResult);
        }
    }

    private void handleTrack(SlamFrame slamFrame) {
        // A null model from the client (null frame, no init, or no IMU matrix) is not forwarded.
        SlamModel slamModel = null;
        if (null != mSlamClient) {
            // 调用C++
            slamModel = mSlamClient.track(slamFrame);
        }
        // 回调给slamDetector处理
        if (null != mSlamCallback && null != slamModel) {
            mSlamCallback.onTrack(slamModel);
        }
    }

    private void handleRelease() {
        // Without a client, onRelease still fires and reports false.
        boolean releaseResult = false;
        if (mSlamClient != null) {
            releaseResult = mSlamClient.release();
        }
        Log.d(TAG, "handleRelease result = " + releaseResult);
        if (mSlamCallback != null) {
            mSlamCallback.onRelease(releaseResult);
            // After onRelease the callback is dropped and the thread quits, so this controller
            // must not be used again.
            mSlamCallback = null;
        }
        // quit discards messages still queued, such as a track posted after the release.
        if (mSlamThread != null) {
            mSlamThread.quit();
            mSlamThread = null;
        }

        // From here on, track and release on this controller only log an error.
        mSlamHandler = null;
    }

    /**
     * 插入模型
     *
     * @param id                模型名字，唯一标识
     * @param initMode          slam模式，底层预留能力
     * @param key               模型id
     * @param pose              模型矩阵
     * @param cameraDistanceToO 距离摄像头的距离
     */
    public void insertModel(
            String id, int initMode, int key, float[] pose, float cameraDistanceToO) {
        if (mSlamClient != null) {
            mSlamClient.insertModel(id, initMode, key, pose, cameraDistanceToO);
        }
    }

    /**
     * 移除所有模型
     */
    public void removeAllModel() {
        if (mSlamClient != null) {
            mSlamClient.removeAllModel();
        }
    }

    /**
     * 重置
     */
    public void resetModel() {
        if (mSlamClient != null) {
            mSlamClient.reset();
        }
    }

    /**
     * 移除单个模型
     */
    public void removeModel(String id) {
        if (mSlamClient != null) {
            mSlamClient.removeModel(id);
        }
    }

    /**
     * 计算当前点击在模型上面的世界坐标系坐标
     *
     * @param fov     屏幕坐标
     * @param imuData imu数据
     * @return 返回距离及二维坐标
     */
    public float[] calModelPosition(float fov, float[] imuData) {
        if (null != mSlamClient) {
            return mSlamClient.calModelPosition(fov, imuData);
        }
        return new float[16];
    }


    /**
     * Casts msg.obj back to the type each message was posted with in setup and track.
     */
    private class SlamHandler extends Handler {

        public SlamHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SLAM_SETUP:
                    handleSetup((SlamParams) msg.obj);
                    break;
                case MSG_SLAM_TRACK:
                    handleTrack((SlamFrame) msg.obj);
                    break;
                case MSG_SLAM_RELEASE:
                    handleRelease();
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private static void releaseInstance() {
        sInstance = null;
    }
}
