/*
 * Holds the outcome of one recognition pass: whether it succeeded, the matched file name, a
 * tracked flag, the elapsed time and the frame timestamp. Only the timestamp is set at
 * construction. The other fields keep Java defaults (false, null, 0) until their setters run.
 */
package com.baidu.ar.recg.detector;

public class RecgModel {
    private boolean mResult;

    private String mFileName;

    private boolean mTracked;

    private long mTimeCost;

    private long mTimeStamp;

    public RecgModel(long timeStamp) {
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
