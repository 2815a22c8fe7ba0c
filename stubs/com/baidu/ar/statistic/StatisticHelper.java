// Stand-in for the AR engine SDK's statistics reporter (DuMix AR SDK, not served): keeps the model frame
// counters in memory and reports nothing.
package com.baidu.ar.statistic;

public class StatisticHelper {

    private static StatisticHelper sInstance;

    private int mMdlFrameCount;
    private int mMdlMaxFrameCount;

    public static synchronized StatisticHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticHelper();
        }
        return sInstance;
    }

    public int getMdlFrameCount() {
        return mMdlFrameCount;
    }

    public int getMdlMaxFrameCount() {
        return mMdlMaxFrameCount;
    }

    public void setMdlMaxFrameCount(int count) {
        mMdlMaxFrameCount = count;
    }

    /** Would report the average frame time under this event name; nothing is sent. */
    public void statisticMdlFrameRate(String event) {
    }

    public void resetAllMdlValue() {
        mMdlFrameCount = 0;
    }
}
