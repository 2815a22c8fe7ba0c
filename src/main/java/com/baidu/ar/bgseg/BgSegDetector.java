/*
 * Background segmentation detector on top of the model detector base. Its listener turns native
 * segmentation callbacks into results: start and stop go to the ImgSegCallback stored in
 * BgSegParams, and each mask frame is wrapped in a BgSegResult and passed to the detector
 * callback.
 */
package com.baidu.ar.bgseg;

import android.util.Log;

import com.baidu.ar.armdl.MdlController;
import com.baidu.ar.mdldetector.MdlDetector;

import java.util.HashMap;

public class BgSegDetector extends MdlDetector {

    private static final String TAG = BgSegDetector.class.getSimpleName();

    public BgSegDetector() {
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected int getMdlType() {
        return 2;
    }

    @Override
    protected MdlController.ActionListener createActionListener() {
        // Gesture-style results arriving through onResult are only logged as an error, and mask
        // frames come in through onImgSegResult.
        return new MdlController.ImageSegActionListener() {
            @Override
            public void onResult(HashMap mdlResult, long confidence) {
                Log.e(TAG, "BgSegDetector不处理手势结果");
            }

            @Override
            public void startImgSeg(String param) {
                Log.d(TAG, "startImgSeg");
                // The shared params are cast to BgSegParams, so this detector has to be configured
                // with that type; if no callback is set, the notification is skipped.
                ImgSegCallback callback = ((BgSegParams)mMdlParams).getImgSegCallback();
                if (callback != null) {
                    callback.onStartImgSeg(param);
                }
            }

            @Override
            public void onImgSegResult(byte[] result, int maskWidth, int maskHeight, byte[] previewData,
                    int previewWidth, int previewHeight, int previewAngle, long timestamp) {
                // Mask and preview arrays are passed on as given, and timestamp becomes the
                // result's timestamp; with no detector callback, the frame is dropped.
                BgSegResult bgSegResult = new BgSegResult(getName(), new BgSegModel(result, maskWidth, maskHeight,
                        previewData, previewWidth, previewHeight, previewAngle), timestamp);
                if (mDetectorCallback != null) {
                    mDetectorCallback.onDetected(bgSegResult);
                }
            }

            @Override
            public void stopImgSeg() {
                Log.d(TAG, "stopImgSeg");
                ImgSegCallback callback = ((BgSegParams)mMdlParams).getImgSegCallback();
                if (callback != null) {
                    callback.onStopImgSeg();
                }
            }
        };
    }

    public interface ImgSegCallback {
        void onStartImgSeg(String params);

        void onStopImgSeg();
    }
}
