/*
 * Wraps a cloud image-recognition detector in the BaseAr lifecycle. The constructor builds a
 * CloudDetector from 1280x720 parameters and stores it in the inherited mDetector. Each lifecycle
 * or release call runs the base-class step first and then forwards to the detector. Detector
 * callbacks become MsgCenter messages, each sent under its own fixed code.
 */
package com.baidu.ar.cloud;

import android.content.Context;

import com.baidu.ar.base.BaseAr;
import com.baidu.ar.base.MsgCenter;
import com.baidu.ar.cloud.detector.CloudDetector;
import com.baidu.ar.cloud.detector.CloudParams;
import com.baidu.ar.core.FrameInfo;
import com.baidu.ar.core.FrameInfoListener;
import com.baidu.ar.core.builders.DetectorBuilder;
import com.baidu.ar.util.Debug;

public class CloudAr extends BaseAr implements CloudDetector.OnCloudMessageCallback, FrameInfoListener {

    public CloudAr(Context context) {
        super(context);
        Debug.resetBaseTime();
        // 创建识别器
        CloudParams params = createRecgParams();
        // DetectorBuilder returns a general detector type, so this cast throws ClassCastException
        // if the CLOUD build yields anything else. Every later method casts mDetector the same
        // way.
        mDetector = (CloudDetector) DetectorBuilder.build(params, DetectorBuilder.Type.CLOUD);
    }

    private CloudParams createRecgParams() {
        CloudParams params = new CloudParams(DetectorBuilder.Type.CLOUD);
        params.setFrameWidth(1280);
        params.setFrameHeight(720);
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mDetector) {
            ((CloudDetector) mDetector).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mDetector) {
            ((CloudDetector) mDetector).onPause();
        }
    }

    public void setProcessFlag(int processFlag) {
        if (null != mDetector) {
            ((CloudDetector) mDetector).setProcessFlag(processFlag);
        }
    }

    @Override
    public void releaseForSwitchCase() {
        super.releaseForSwitchCase();
        // Both releaseForSwitchCase and release end the detector through onDetectorRelease. The
        // null check covers a build that returned null.
        if (null != mDetector) {
            ((CloudDetector) mDetector).onDetectorRelease();
        }
    }

    @Override
    public void release() {
        super.release();
        if (null != mDetector) {
            ((CloudDetector) mDetector).onDetectorRelease();
        }
    }

    @Override
    public void onCloudRecgStart() {
        // The three callbacks differ only in message code and payload. Start sends fixed text,
        // result passes the recognition object through unchanged, and error passes the error
        // string.
        MsgCenter.send(1807, " recg inited!");
    }

    @Override
    public void onCloudRecgResult(Object recgContent) {
        MsgCenter.send(2106, recgContent);
    }

    @Override
    public void onCloudRecgError(String error) {
        MsgCenter.send(1403, error);
    }

    @Override
    public void onFrameInfoAvailable(FrameInfo frameInfo) {

    }
}
