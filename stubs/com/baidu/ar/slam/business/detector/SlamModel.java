// Stand-in for the AR engine SDK's SLAM tracking model (DuMix AR SDK, not served): the frame's timestamp.
package com.baidu.ar.slam.business.detector;

public class SlamModel {

    private final long mTimeStamp;

    public SlamModel(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }
}
