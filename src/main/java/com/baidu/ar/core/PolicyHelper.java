/*
 * Estimates how many frames to cache by timing detection against the input frame rate. Each
 * setDetectStart records a start time under the frame timestamp and logs an arrival; every 30
 * arrivals yield a frame rate. Each matching setDetectEnd adds the elapsed time. After 30 such
 * times, the average cost times the frame rate gives a cache size, which goes to the listener if
 * it changed. That evaluation runs once: the listener is then cleared, so both calls do nothing
 * until setupCacheSizeListener is called again. After release, the helper stays inert.
 */
package com.baidu.ar.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缓存策略辅助类
 */
class PolicyHelper {

    private static final String TAG = "PolicyHelper";

    public static final int DEFAULT_FRAME_CACHE_COUNT = 1;

    public static final int DEFAULT_FRAME_CACHE_DELAY = 1;

    private static final int DETECT_TIME_CACHE_SIZE = 30;

    //档位变更回调接口
    private CacheSizeListener mCacheSizeListener;
    //当前档位
    private int mCacheSize = 1;
    //当前是否要增加一档
    private boolean mOneMoreCache = false;
    //记录输入帧的时间，用于统计帧率
    private ArrayList<Long> mInputFrameTimes = new ArrayList<>();
    //记录检测时长的缓存
    private ArrayList<Long> mDetectTimeCaches = new ArrayList<>();
    //记录每个输入帧刚刚进入检测时的起始时间
    private HashMap<Long, Long> mDetectStartTimes = new HashMap<>();
    //输入帧帧率
    private int mFrameRate;

    /**
     * 设置档位变更监听器
     */
    public void setupCacheSizeListener(CacheSizeListener listener, boolean oneMoreCache) {
        mCacheSizeListener = listener;
        mOneMoreCache = oneMoreCache;
    }

    public void setDetectStart(long timestamp) {
        // Nothing is timed without a listener, so no statistics build up before setup or after the
        // single evaluation.
        if (mDetectStartTimes == null || mCacheSizeListener == null) {
            return;
        }

        mDetectStartTimes.put(timestamp, System.currentTimeMillis());
        onInputFrameUpdate();
    }

    public void setDetectEnd(long timestamp) {
        long costtime = 0;

        if (mCacheSizeListener != null) {
            if (mDetectStartTimes != null) {
                // remove pairs an end with its start; an unknown timestamp or a repeated end finds
                // nothing and leaves the cost at zero.
                Long starttime = mDetectStartTimes.remove(timestamp);
                if (starttime != null) {
                    costtime = System.currentTimeMillis() - starttime;
                }
            }

            // A zero cost is not counted, whether it comes from no matching start or from a
            // detection finishing within the same millisecond.
            if (costtime != 0) {
                addDetectTime(costtime);
            }
        }
    }

    /**
     * 记录输入帧状态
     */
    private void onInputFrameUpdate() {
        if (mInputFrameTimes == null) {
            return;
        }

        // The rate uses a window of 30 arrival times, which is 29 intervals. If those span 967 ms,
        // 29*1000/967 truncates to 29, plus 1 gives 30. The list is then cleared to start a new
        // window.
        mInputFrameTimes.add(System.currentTimeMillis());

        // 到达上限
        if (mInputFrameTimes.size() == DETECT_TIME_CACHE_SIZE) {
            // 统计帧率
            mFrameRate = (int) ((mInputFrameTimes.size() - 1) * 1000L /
                    (mInputFrameTimes.get(mInputFrameTimes.size() - 1) - mInputFrameTimes.get(0))) + 1;
            mInputFrameTimes.clear();
        }
    }

    /**
     * 添加每个输入帧的检测时长
     */
    private void addDetectTime(long time) {
        if (mDetectTimeCaches == null) {
            return;
        }

        mDetectTimeCaches.add(time);

        // 到达上限
        if (mDetectTimeCaches.size() == DETECT_TIME_CACHE_SIZE) {
            // 计算平均时长
            long totaltime = 0;
            // The cache size is the average cost times frames per millisecond, plus one. At a 50
            // ms average and 30 fps, 50*30/1000 = 1, plus 1 gives 2, or 3 when mOneMoreCache is
            // set.
            for (Long singletime : mDetectTimeCaches) {
                totaltime += singletime;
            }

            // 判断是否需要变更档位
            int cacheSize = (int) (totaltime / mDetectTimeCaches.size() * mFrameRate / 1000) + 1;

            if (mOneMoreCache) {
                cacheSize += 1;
            }

            // Compared with the last reported size, which starts at 1, so a computed 1 raises no
            // callback.
            if (mCacheSize != cacheSize) {
                Log.d(TAG, "addDetectTime onCacheSizeChange() cacheSize = " + cacheSize);

                mCacheSizeListener.onCacheSizeChange(cacheSize);
                mCacheSize = cacheSize;
            }

            mDetectStartTimes.clear();
            mDetectTimeCaches.clear();

            // 计算完成，取消监听器
            mCacheSizeListener = null;
        }
    }

    /**
     * Nulls the collections rather than only clearing them; that makes later start calls return
     * early.
     */
    public void release() {
        if (mInputFrameTimes != null) {
            mInputFrameTimes.clear();
            mInputFrameTimes = null;
        }
        if (mDetectTimeCaches != null) {
            mDetectTimeCaches.clear();
            mDetectTimeCaches = null;
        }
        if (mDetectStartTimes != null) {
            mDetectStartTimes.clear();
            mDetectStartTimes = null;
        }

        mCacheSizeListener = null;
    }

    /**
     * 缓存大小变更回调
     */
    public interface CacheSizeListener {

        void onCacheSizeChange(int cacheSize);

    }
}
