// Stand-in for the AR engine SDK's detector state result (DuMix AR SDK, not served): which detector, and whether
// its setup or release went well.
package com.baidu.ar.core.detector;

public class ResultModel {

    private final String mDetectorName;
    private final boolean mSuccess;

    public ResultModel(String detectorName, boolean success) {
        mDetectorName = detectorName;
        mSuccess = success;
    }

    @Override
    public String toString() {
        return mDetectorName + ":" + mSuccess;
    }
}
