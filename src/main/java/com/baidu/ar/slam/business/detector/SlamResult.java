/*
 * Wraps a SlamModel as a detection result, taking the detector name and the model's timestamp; the
 * constructor dereferences the model, so it must not be null.
 */
package com.baidu.ar.slam.business.detector;

import com.baidu.ar.core.detector.DetectResult;

public class SlamResult extends DetectResult {

    private SlamModel mSlamModel;

    public SlamResult(String name, SlamModel slamModel) {
        mSlamModel = slamModel;
        setDetectorName(name);
        setTimestamp(slamModel.getTimeStamp());
    }

    public SlamModel getSlamModel() {
        return mSlamModel;
    }

    public void setSlamModel(SlamModel slamModel) {
        mSlamModel = slamModel;
    }
}
