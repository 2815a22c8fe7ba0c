/*
 * Public entry point that forwards an activity's start and stop events to the shared duration
 * recorder; every start must be paired with a stop for the same activity.
 */
package com.baidu.baidutranslate.util.duration;

import android.app.Activity;

/**
 * 页面使用时长跟踪器
 *
 */
public final class DurationTracker {
    /**
     * 处理页面开始使用
     * 
     * @param activity Activity对象
     */
    public static void onPageStart(Activity activity) {
        DurationRecorder.getInstance().onPageStart(activity);
    }

    /**
     * 处理页面停止使用
     * 
     * @param activity Activity对象
     */
    public static void onPageStop(Activity activity) {
        DurationRecorder.getInstance().onPageStop(activity);
    }
}
