/*
 * Runs one MDL prediction on a preview frame as a thread-pool task and reports the outcome through
 * the callback as a Bundle. The frame, its size, the callback and the orientation go to the
 * AlgoRunnable base. algo() passes the type and frame to ARMdlController's predict and copies the
 * response fields into the Bundle under fixed keys.
 */
package com.baidu.ar.armdl.thread;

import android.os.Bundle;

import com.baidu.ar.algo.threadpool.base.AlgoCallback;
import com.baidu.ar.algo.threadpool.base.AlgoRunnable;
import com.baidu.ar.mdl.ARMdlController;
import com.baidu.ar.mdl.MdlResponse;

/**
 * Description :Mdl 算法线程
 */
public class MdlRunnable extends AlgoRunnable {

    private static final String TAG = "MdlRunnable";

    private int mType;

    /**
     * Not passed to predict; it is only copied into the result Bundle under "timeStamp".
     */
    private long mTimeStamp;

    /**
     * 构造函数,初始化mdl 算法需要的参数
     * @param type (int):设置算法类型
     * @param pixelBytes (byte[]):图像数据
     * @param previewWidth (int):图像宽度
     * @param previewHeight (int):图像高度
     * @param callback (AlgoCallback):callback
     * @param orientationAngle (int):图像的角度
     * @param timeStamp (long) :该帧的时间戳
     */
    public MdlRunnable(int type, byte[] pixelBytes, int previewWidth,
                       int previewHeight, AlgoCallback callback,
                       int orientationAngle, long timeStamp) {
        super(pixelBytes, previewWidth, previewHeight, callback,
                orientationAngle);
        mType = type;
        mTimeStamp = timeStamp;
    }

    @Override
    public void algo() {
        Bundle msg = new Bundle();
        // The frame and timestamp are stored before prediction, so the Bundle carries them even
        // when predict returns null.
        msg.putByteArray("previewData", getPreviewData());
        msg.putLong("timeStamp", mTimeStamp);
        MdlResponse mdlResponse = ARMdlController.getInstance().predict(mType,
                getPreviewData(), mPreviewWidth,
                mPreviewHeight);
        // On a null response the Bundle holds only "previewData" and "timeStamp".
        if (mdlResponse != null) {
            msg.putByteArray("pixelBytes", mdlResponse.bDatas);
            msg.putInt("orientation", mdlResponse.angle);
            msg.putBoolean("isFrontCamera", mdlResponse.isFront);
            msg.putInt("width", mdlResponse.tensorWidth);
            msg.putInt("height", mdlResponse.tensorHeight);
            msg.putInt("previewWidth", mdlResponse.previewWidth);
            msg.putInt("previewHeight", mdlResponse.previewHeight);
            // Only the first float array in fDatas is passed on as "result"; when fDatas is null
            // or empty the key is absent.
            if (mdlResponse.fDatas != null && mdlResponse.fDatas.size() > 0) {
                msg.putFloatArray("result", mdlResponse.fDatas.get(0));
            }
        }
        // onResult fires after every run, whether or not prediction produced a response, unless no
        // callback was given.
        if (mCallback != null) {
            mCallback.onResult(msg);
        }
    }
}
