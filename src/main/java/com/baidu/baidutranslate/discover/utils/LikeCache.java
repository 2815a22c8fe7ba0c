/*
 * Maps video ids to like counts in memory, so list pages and the play page show one shared number.
 * It also holds a changed flag that callers set and clear themselves.
 */
package com.baidu.baidutranslate.discover.utils;

import com.baidu.baidutranslate.common.data.VideoCommonData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频点赞数缓存：各列表与播放页共用同一份点赞数，changed 标记提醒返回的页面刷新。
 */
public final class LikeCache {

    private static final LikeCache INSTANCE = new LikeCache();

    private final Map<String, Long> likes = new HashMap<>();
    private boolean changed;

    private LikeCache() {
    }

    public static LikeCache getInstance() {
        return INSTANCE;
    }

    /**
     * 以服务端返回的点赞数更新缓存
     */
    public synchronized void cacheVideoLikes(List<? extends VideoCommonData> videos) {
        if (videos == null) {
            return;
        }
        for (VideoCommonData video : videos) {
            if (video != null && video.vid != null) {
                // Overwrites any local count with the server's value and does not raise changed.
                likes.put(video.vid, video.likesCount);
            }
        }
    }

    /**
     * 未缓存的视频点赞数为 0
     */
    public synchronized long getLikes(String vid) {
        Long count = vid == null ? null : likes.get(vid);
        // A null vid and an uncached id both give 0.
        return count == null ? 0 : count;
    }

    public synchronized void putLikes(String vid, long count) {
        if (vid != null) {
            // Negative counts are stored as 0, so putLikes(vid, -1) stores 0.
            likes.put(vid, Math.max(0, count));
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public synchronized void clear() {
        likes.clear();
        // Also resets the changed flag.
        changed = false;
    }
}
