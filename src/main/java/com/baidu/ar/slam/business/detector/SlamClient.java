/*
 * Wraps the native SLAM calls: init starts the native tracker sized from SlamParams, and track
 * turns each frame plus the current IMU matrix into a camera pose. It then runs native tracking
 * and packs the returned model poses into a SlamModel, and release stops the tracker. Model
 * insertion, removal, reset and hit calculation go straight to native, but none of them reach
 * native while mSlamInit is false. The latched angle and cameraDistanceToO are shared state: the
 * angle is read lazily when a pose is computed and cleared by reset, and the distance from
 * insertModel later scales poses in box mode.
 */
package com.baidu.ar.slam.business.detector;

import android.opengl.Matrix;

import com.baidu.ar.algo.util.AlgoFrameHelper;
import com.baidu.ar.slam.ARSlamJniClient;
import com.baidu.ar.slam.PreviewInfo;
import com.baidu.ar.slam.TrackModel;
import com.baidu.ar.slam.TrackParams;

import java.util.ArrayList;

/**
 * slam客户端，负责和 native层交互，以及初始化、数据检测等操作
 */
public class SlamClient {

    private static final String TAG = "SlamClient";


    /**
     * 帧耗时统计
     */
    private AlgoFrameHelper mAlgoFrameHelper;

    /**
     * ar from box 模式
     */
    private boolean isArFromBox = false;

    private SlamParams mSlamParams;

    /**
     * imu 回调，主要获取imu数据，在native 计算是需要传imu给native
     */
    private SlamImuCallback mImuCallback;

    /**
     * ar slam 是否初始化
     */
    boolean mSlamInit = false;

    PreviewInfo mInfo;

    /**
     * Latched from the IMU callback the first time a pose is computed while it is 0, and reset
     * sets it back to 0 so the next pose reads it again; a callback that reports exactly 0 is
     * queried on every pose.
     */
    float angle = 0; // 手机偏转的角度 imu搞过来的数据

    private float[] mSlamModelRMatrix =
            new float[]{
                    1, 0, 0, 0, 1, 0, 0, 0, 1
            };

    /**
     * Set by every insertModel call, even before init; it stays 0 until then, which makes box-mode
     * translations zero.
     */
    private float cameraDistanceToO; // 虚拟点相对于相机的距离
    /**
     * The instance initializer below replaces this array with diag(-1, -1, 1, 1), which negates x
     * and y and is its own inverse.
     */
    float[] rotateMatrix = new float[16]; //矫正矩阵
    /**
     * Written by track just before tracking and reused for the box-mode conversion of that same
     * frame.
     */
    float[] lastImuData; //最近一次的imu数据
    {
        //初始化旋转矩阵
        rotateMatrix = new float[]{
                -1, 0, 0, 0,
                0, -1, 0, 0,
                0, 0, 1, 0,
                0, 0, 0, 1
        };
    }


    /**
     * 初始化
     */
    public boolean init(SlamParams slamParams) {
        // Null params fail at once without touching native state.
        if (slamParams == null) {
            return false;
        }
        // A new frame-time helper is made per init; track feeds it the native time for a running
        // average, and release frees it.
        mAlgoFrameHelper = new AlgoFrameHelper();
        this.mSlamParams = slamParams;
        this.mImuCallback = mSlamParams.getImuCallback();
        this.isArFromBox = mSlamParams.isFromBox();

        // 设置帧数宽高
        mInfo = PreviewInfo.getInstance(mSlamParams.getFrameWidth(),
                mSlamParams.getFrameHeight(), false);

        // 调用jni层启动slam
        mSlamInit = ARSlamJniClient.slamStart(mInfo.width,
                mInfo.height,
                mInfo.getCamIntrinsicPara(),
                mInfo.getCamUndistortPara());
        // On failure slamStop is still called, and mSlamInit stays false, so track and the native
        // model calls refuse to run.
        if (!mSlamInit) {
            ARSlamJniClient.slamStop();
        }
        return mSlamInit;
    }




    /**
     * 根据imu数据计算相机位姿
     */
    private float[] calculateCameraPose(float[] imuData) {  //得到imu数据和与默认的偏转
        if (angle == 0 && this.mImuCallback != null) {
            angle = mImuCallback.getAngle(); //得到角度
        }
        float[] inM = new float[16];
        float[] outM = new float[16];
        Matrix.invertM(inM, 0, imuData, 0);  //得到imu矩阵的逆
        Matrix.multiplyMM(outM, 0, rotateMatrix, 0, inM, 0);//旋转矩阵乘以矩阵逆，
        // 即绕z轴旋转180度
        float[] data = new float[]{ //得到新的数据
                -outM[4], -outM[5], -outM[6], -outM[0],//转置并且取反
                -outM[1], -outM[2], -outM[8], -outM[9],
                -outM[10], 0f, 0f, 0f,
        };
        // The 12 floats are the negated upper 3x3 of outM with its first two columns swapped
        // (Matrix is column-major, so outM[4..6] is column 1, outM[0..2] column 0 and outM[8..10]
        // column 2), followed by three zeros for translation.
        return data;
    }


    /**
     * ar from box 模式下换算模型位姿
     */
    private void convertModelPose(float[] pose, float[] imuData) {
        // Repeats the camera-pose steps; inverting outM again yields imuData times rotateMatrix,
        // since rotateMatrix is its own inverse.
        float[] inM = new float[16];
        float[] outM = new float[16];
        Matrix.invertM(inM, 0, imuData, 0);
        Matrix.multiplyMM(outM, 0, rotateMatrix, 0, inM, 0);

        Matrix.invertM(inM, 0, outM, 0);//前两步和计算相机姿态的一样
        // Only the 3x3 rotation block of pose is overwritten in place; pose[3], [7], [11] and [15]
        // keep their native values.
        pose[0] = inM[0];
        pose[1] = inM[1];
        pose[2] = inM[2];
        pose[4] = inM[4];
        pose[5] = inM[5];
        pose[6] = inM[6];
        pose[8] = inM[8];
        pose[9] = inM[9];
        pose[10] = inM[10];

        // Example: translation x 0.5, cameraDistanceToO 2 and scale 1.5 give 0.5 * 2 * 1.5 = 1.5.
        float scl = mInfo.getScale();
        pose[12] = pose[12] * cameraDistanceToO * scl;
        pose[13] = pose[13] * cameraDistanceToO * scl;
        pose[14] = pose[14] * cameraDistanceToO * scl;   //乘摄像头的距离
        // The model is then turned about z by angle - 90 degrees, so an angle of 90 leaves it
        // unrotated.
        Matrix.rotateM(pose, 0, angle - 90, 0.0f, 0.0f, 1.0f);
    }

    /**
     * 启动slam识别
     *
     * @return 返回slam模型
     */
    public SlamModel track(SlamFrame frame) {
        // Returns null, so nothing is passed upstream, when the frame is null or init has not
        // succeeded.
        if (null == frame || !this.mSlamInit) {
            return null;
        }
        float[] imuData = null;
        if (mImuCallback != null) {// 计算相机位姿还是依赖 imu数据
            imuData = mImuCallback.getImuMatrix();
        }
        // Without an IMU callback or matrix there is no camera pose, so the frame is skipped with
        // null.
        if (null == imuData) {
            return null;
        }
        lastImuData = imuData;

        float[] pose = calculateCameraPose(imuData);

        // 设置图片帧，调用jni层启动slam
        long slamTrackTime = System.currentTimeMillis();
        TrackParams trackParams = ARSlamJniClient.slamTrack(frame.getData(), pose);
        // timeCost covers only the native tracking call, not pose fetching or conversion; it feeds
        // both setTimeCost and the running average.
        long timeCost = System.currentTimeMillis() - slamTrackTime;
        // 获取模型的位姿
        ArrayList<TrackModel> trackModels = ARSlamJniClient.fetchModelPose();
        // Each returned pose is rewritten in place from the same IMU matrix used for this frame's
        // camera pose.
        if (isArFromBox) {
            for (TrackModel trackModel : trackModels) {
                convertModelPose(trackModel.pose, lastImuData);
            }
        }

        SlamModel slamModel = new SlamModel(frame.getTimestamp());
        // Result and tracked are set true whatever trackParams reports.
        slamModel.setResult(true);
        slamModel.setTracked(true);
        slamModel.setTimeCost(timeCost);
        slamModel.setTrackModels(trackModels);
        slamModel.setTrackQuality(trackParams.trackQuality);
        slamModel.setExtendedStatusStr(trackParams.extendedStatusStr);
        slamModel.setProcessTime(trackParams.processTime);
        slamModel.setTimeStamp(frame.getTimestamp());
        int average =
                mAlgoFrameHelper != null
                        ? mAlgoFrameHelper.getAverageConsumingTime((int) timeCost) : -1;
        slamModel.setAverageTime(average);
        return slamModel;
    }

    /**
     * 释放slam
     */
    public boolean release() {
        // Native stop and helper release run only after a successful init; params are cleared
        // either way and the result is always true, so a second call just returns true.
        if (mSlamInit) {
            ARSlamJniClient.slamStop();
            mAlgoFrameHelper.release();
            mSlamInit = false;
        }
        mSlamParams = null;
        return true;
    }

    /**
     * 插入模型
     *
     * @param id                模型名字
     * @param initMode          slam模式，底层预留能力
     * @param key               模型id
     *                          --初始化location的pose矩阵
     * @param cameraDistanceToO 模型距离相机的距离
     */
    public int insertModel(
            String id, int initMode, int key, float[] pose, float cameraDistanceToO) {
        // The distance is stored before the init check; in box mode native receives 1.0 while the
        // stored distance is applied to translation in convertModelPose instead. Returns -1
        // without init.
        this.cameraDistanceToO = cameraDistanceToO;
        return mSlamInit ? ARSlamJniClient.insertModel(id, initMode, key, pose,
                isArFromBox ? 1.0f : cameraDistanceToO) : -1;
    }

    /**
     * 外部调用此方法，用于重置slam
     */
    public void reset() {
        // The angle is cleared even without init, so the next pose re-reads it from the IMU
        // callback.
        angle = 0;
        if (!mSlamInit) {
            return;
        }
        ARSlamJniClient.slamReset();
    }

    /**
     * 移除一个模型
     *
     * @param modelName 模型名字
     */
    public int removeModel(String modelName) {
        // Both removal calls return 0 without init instead of reaching native.
        if (!mSlamInit) {
            return 0;
        }
        return ARSlamJniClient.removeModel(modelName);
    }

    /**
     * 移除所有模型
     */
    public int removeAllModel() {
        if (!mSlamInit) {
            return 0;
        }
        return ARSlamJniClient.removeAllModel();
    }

    /**
     * 计算当前点击在模型上面的世界坐标系坐标
     *
     * @param fov     屏幕触控
     * @param imuData imu
     * @return 返回距离及二维坐标数据
     */
    public float[] calModelPosition(float fov, float[] imuData) {
        // Returns null before init; otherwise native fills result with two coordinates and the
        // caller gets [distance, result[0], result[1]].
        if (!mSlamInit) {
            return null;
        }
        float[] pose = calculateCameraPose(imuData);
        float[] result = new float[2];
        float distanceToO = ARSlamJniClient.calModelPosition(fov, pose, result);
        return new float[]{
                distanceToO, result[0], result[1]
        };
    }

    /**
     * 根据帧宽高得到相机的内参矩阵
     */
    public float[] getCameraParamsMatrix() throws Exception {
        // Reads mSlamParams, so it needs init to have run and release not yet. Example: a 1280 x
        // 720 frame gives centre (640, 360) and focal 1280 * 600 / 640 = 1200, laid out row by row
        // as a 3x3 matrix.
        float centerX = mSlamParams.getFrameWidth() / 2f;
        float centerY = mSlamParams.getFrameHeight() / 2f;
        float focal = mSlamParams.getFrameWidth() * 600f / 640f;
        float[] cameraMatrix = new float[]{focal, 0.0f, centerX, 0.0f, focal, centerY,
                0.0f, 0.0f, 1.0f};
        return cameraMatrix;
    }

    /**
     * 获取imu数据。
     */
    public interface SlamImuCallback {
        /**
         * 获取imu数据
         */
        float[] getImuMatrix();

        /**
         * 计算与默认的偏转角度
         */
        float getAngle();
    }


}
