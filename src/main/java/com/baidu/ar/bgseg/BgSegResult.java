/*
 * Detection result that wraps one BgSegModel and is tagged with the detector name and a timestamp.
 */
package com.baidu.ar.bgseg;

import com.baidu.ar.core.detector.DetectResult;

public class BgSegResult extends DetectResult {
    private BgSegModel mModel;

    public BgSegResult(String detector, BgSegModel mdlResult, long confidence) {
        mModel = mdlResult;
        setDetectorName(detector);
        // The third argument is stored as the timestamp; BgSegDetector passes the frame timestamp
        // here.
        setTimestamp(confidence);
    }

    public BgSegModel getBgSegModel() {
        return mModel;
    }

    public void setModel(BgSegModel model) {
        mModel = model;
    }
}
