/*
 * Holds the outcome of one cloud detection attempt, tied to the timestamp given at construction: a
 * result flag, a file name, a tracked flag and a time cost, all mutable through plain getters and
 * setters.
 */
package com.baidu.ar.cloud.detector;

public class CloudModel {

    private boolean mResult;

    private String mFileName;

    private boolean mTracked;

    private long mTimeCost;

    private long mTimeStamp;

    /**
     * Only the timestamp is set here; both flags start false, the cost at zero and the file name
     * null until their setters run.
     */
    public CloudModel(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    public boolean isResult() {
        return mResult;
    }

    public void setResult(boolean result) {
        mResult = result;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public boolean isTracked() {
        return mTracked;
    }

    public void setTracked(boolean tracked) {
        mTracked = tracked;
    }

    public long getTimeCost() {
        return mTimeCost;
    }

    public void setTimeCost(long timeCost) {
        mTimeCost = timeCost;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }
}
