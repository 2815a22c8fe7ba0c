/*
 * Plugs SLAM into the frame-detector pipeline: it asks for NV21 pixels, takes SlamParams through
 * setInitParam, and on setup hands them with a callback adapter to the shared SlamController. Each
 * frame's bytes and timestamp become a SlamFrame queued for tracking. The controller's setup,
 * track and release events come back as ResultModel or SlamResult objects tagged with this
 * detector's name. Model calls are forwarded to the controller and skipped silently when none is
 * held.
 */
package com.baidu.ar.slam.business.detector;

import android.util.Log;

import com.baidu.ar.core.abilities.ISlam;
import com.baidu.ar.core.detector.FrameDetector;
import com.baidu.ar.core.detector.ResultModel;
import com.baidu.ar.glreader.FramePixels;
import com.baidu.ar.glreader.PixelType;
import com.baidu.ar.glreader.ReadParams;
import com.baidu.ar.preview.Size;

public class SlamDetector extends FrameDetector implements ISlam {

    private static final String TAG = "SlamDetector";

    private SlamParams mSlamParams;

    private SlamController mSlamController;

    private Size mPreviewSize;

    // slam uses the YUV data, so the PixelType is NV21
    public SlamDetector() {
        mPreviewSize = new Size(1280, 720);
        mReadParams = new ReadParams(PixelType.NV21);
    }

    /**
     * 初始化slamController,并设置回调
     */
    @Override
    public void setupFrameDetector() {
        // setInitParam must have supplied SlamParams first; otherwise setup only logs, no
        // controller is obtained, and later frames and model calls do nothing.
        if (null == mSlamParams) {
            Log.e(TAG, "setupFrameDetector mSlamParams is NULLLL");
            return;
        }
        if (null == mSlamController) {
            mSlamController = SlamController.getInstance();
        }
        // A new adapter is built per setup; it reports to whatever mDetectorCallback holds when
        // each event arrives, on the controller's worker thread.
        SlamCallback slamCallback = createSlamCallback();
        mSlamController.setup(mSlamParams, slamCallback);
    }

    private SlamCallback createSlamCallback() {
        return new SlamCallback() {

            @Override
            public void onSetup(boolean isSuccess) {
                if (null != mDetectorCallback) {
                    mDetectorCallback.onSetup(new ResultModel(getName(), isSuccess));
                }
            }

            @Override
            public void onTrack(SlamModel slamModel) {// 回调传给这里
                // Null models are not reported, so only frames that produced a tracking result
                // reach onDetected.
                if (null != mDetectorCallback && null != slamModel) {
                    SlamResult slamResult = new SlamResult(getName(), slamModel);
                    mDetectorCallback.onDetected(slamResult);
                }
            }

            @Override
            public void onRelease(boolean isSuccess) {
                if (null != mDetectorCallback) {
                    mDetectorCallback.onRelease(new ResultModel(getName(), isSuccess));
                }
            }
        };
    }

    /**
     * 将帧数据交给slamController追踪
     *
     * @param params params
     */
    @Override
    protected void detectFrame(FramePixels params) {
        if (null != mSlamController) {
            // Frames are not tracked here; the controller keeps only the newest pending one.
            mSlamController.track(new SlamFrame(params.getPixelsBuffer().array(),
                    params.getTimestamp()));
        }
    }

    @Override
    protected void releaseFrameDetector() {
        if (null != mSlamController) {
            // The controller is dropped right after posting release, and the params are cleared,
            // so a new setup needs setInitParam again.
            mSlamController.release();
            mSlamController = null;
        }
        mSlamParams = null;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void setInitParam(Object initParam) {
        // Null or other types are ignored and keep any earlier params.
        if (null != initParam) {
            if (initParam instanceof SlamParams) {
                mSlamParams = (SlamParams) initParam;
            }
        }
    }

    /**
     * 插入模型
     *
     * @param modelName         模型名字
     * @param initMode          slam模式，底层预留能力
     * @param key               模型id
     *                          --初始化location的pose矩阵
     * @param cameraDistanceToO 模型距离相机的距离
     */
    @Override
    public void insertModel(String modelName, int initMode,
                            int key, float[] pose, float cameraDistanceToO) {
        if (mSlamController != null) {
            mSlamController.insertModel(modelName, initMode, key, pose, cameraDistanceToO);
        }
    }

    @Override
    public void removeAllModel() {
        if (mSlamController != null) {
            mSlamController.removeAllModel();
        }
    }

    @Override
    public void resetModel() { // 重置模型
        if (mSlamController != null) {
            mSlamController.resetModel();
        }
    }

    @Override
    public void removeModel(String modelName) {
        if (mSlamController != null) {
            mSlamController.removeModel(modelName);
        }
    }

    @Override
    public float[] calModelPosition(float fov, float[] imuData) {
        if (mSlamController != null) {
            return mSlamController.calModelPosition(fov, imuData);
        }
        return new float[16];
    }


}
