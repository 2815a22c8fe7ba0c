/*
 * Accumulates per-video play time for one play-page session in a shared singleton. Callers start a
 * session with a source and feed progress through recordProgress. finishSession then reports the
 * totals under a name built from the source and empties the maps. Every method is synchronized on
 * the instance.
 */
package com.baidu.baidutranslate.discover.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.baidutranslate.discover.stats.VideoStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放时长统计：一次播放页会话中各视频实际播放的毫秒数，会话结束时上报。
 */
public final class VideoPlayDurationTracker {

    private static final VideoPlayDurationTracker INSTANCE = new VideoPlayDurationTracker();

    /**
     * playedTimes holds the totals; lastPositions and lastRecordTimes hold the baseline from each
     * video's previous call.
     */
    private final Map<String, Long> playedTimes = new HashMap<>();
    private final Map<String, Long> lastPositions = new HashMap<>();
    private final Map<String, Long> lastRecordTimes = new HashMap<>();
    private String source = "";

    private VideoPlayDurationTracker() {
    }

    public static VideoPlayDurationTracker getInstance() {
        return INSTANCE;
    }

    /**
     * 开始一次会话，之前未上报的记录丢弃
     */
    public synchronized void startSession(String source) {
        this.source = source == null ? "" : source;
        playedTimes.clear();
        lastPositions.clear();
        lastRecordTimes.clear();
    }

    /**
     * 记录播放进度。进度前进的部分（不超过实际经过的时间）计入播放时长；进度回退（循环播放、拖动）只更新位置。
     */
    public synchronized void recordProgress(String vid, long position, long duration) {
        if (TextUtils.isEmpty(vid) || position < 0) {
            return;
        }
        Long last = lastPositions.get(vid);
        // Baselines are replaced before the checks, so the next call always measures from this
        // one, even after a seek back.
        lastPositions.put(vid, position);
        long now = SystemClock.elapsedRealtime();
        Long lastTime = lastRecordTimes.get(vid);
        lastRecordTimes.put(vid, now);
        // The first call for a video only sets the baseline. For example, 5000 ms followed by 8000
        // ms two seconds later adds min(3000, 2000) = 2000, while a drop to 1000 adds nothing.
        if (last == null || lastTime == null || position <= last) {
            return;
        }
        Long played = playedTimes.get(vid);
        playedTimes.put(vid, (played == null ? 0 : played) + Math.min(position - last, now - lastTime));
    }

    public synchronized long getPlayedTime(String vid) {
        Long played = playedTimes.get(vid);
        return played == null ? 0 : played;
    }

    /**
     * 结束会话并上报各视频的播放时长
     */
    public synchronized void finishSession() {
        if (!playedTimes.isEmpty()) {
            // Reports a copy of the totals; source hot_videos, for example, gives
            // videoplaytime_hot_videos. Nothing is sent when no time has accumulated.
            VideoStatistics.reportStayTimes(new HashMap<>(playedTimes), "videoplaytime_" + source);
        }
        playedTimes.clear();
        lastPositions.clear();
        lastRecordTimes.clear();
    }
}
