/*
 * Formats durations for the funny-video pages.
 */
package com.baidu.baidutranslate.funnyvideo.util;

import java.util.Locale;

/**
 * 趣味视频工具
 */
public final class FunnyVideoUtils {

    private FunnyVideoUtils() {
    }

    /**
     * 毫秒数格式化为 "分:秒"，如 65000 为 "01:05"；负数按 0 计
     */
    public static String formatTime(long millis) {
        // Sub-second remainders are dropped, so 65999 ms also gives "01:05"; minutes are not
        // capped, so 3600000 gives "60:00".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
