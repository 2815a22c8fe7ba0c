// Stand-in for the AR engine SDK's detection result base (DuMix AR SDK, not served): detector name and timestamp.
package com.baidu.ar.core.detector;

public class DetectResult {

    private String mDetectorName;

    private long mTimestamp;

    public void setDetectorName(String detectorName) {
        mDetectorName = detectorName;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
