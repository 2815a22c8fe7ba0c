package com.baidu.baidutranslate.funnyvideo.util;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.utils.LikeCache;

import java.util.List;

/**
 * State the funny-video lists and the play page share: praise counts (kept in the same
 * discover LikeCache the newer pages use), whether a praise changed since the lists were
 * drawn, and whether the play page is over the list.
 */
public final class FunnyVideoState {

    private static final FunnyVideoState INSTANCE = new FunnyVideoState();

    private boolean active;

    private FunnyVideoState() {
    }

    public static FunnyVideoState getInstance() {
        return INSTANCE;
    }

    /** Takes the praise counts of a loaded page of videos. */
    public void addVideos(List<VideoCommonData> videos) {
        LikeCache.getInstance().cacheVideoLikes(videos);
    }

    public int getPraiseCount(String vid) {
        return (int) LikeCache.getInstance().getLikes(vid);
    }

    public void setPraiseCount(String vid, int count) {
        LikeCache.getInstance().putLikes(vid, count);
    }

    public void setPraiseChanged(boolean changed) {
        LikeCache.getInstance().setChanged(changed);
    }

    /** A praise changed since the lists were drawn: they should be drawn again. */
    public boolean isRefreshNeeded() {
        return LikeCache.getInstance().isChanged();
    }

    /** The play page was opened over the list (and the list was not hidden since). */
    public boolean isShowingPlay() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
