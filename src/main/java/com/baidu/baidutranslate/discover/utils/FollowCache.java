/*
 * Keeps an in-memory set of followed user uuids shared by all pages, plus a changed flag. Updates
 * come from addFollow, removeFollow, or cacheFollowed with a profile. Pages read isFollowedUser or
 * isFollowedVideo and clear the flag with resetChanged after refreshing.
 */
package com.baidu.baidutranslate.discover.utils;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.data.model.UserProfile;

import java.util.HashSet;
import java.util.Set;

/**
 * 已关注用户缓存：记录已关注的用户 uuid，关注状态变化时置 changed，供各页面刷新关注按钮。
 */
public final class FollowCache {

    private static final FollowCache INSTANCE = new FollowCache();

    private final Set<String> followed = new HashSet<>();
    private boolean changed;

    private FollowCache() {
    }

    public static FollowCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addFollow(String uuid) {
        // changed is raised only when the set really grows. Re-adding a followed uuid, or passing
        // a null or empty one, leaves the flag as it is.
        if (!TextUtils.isEmpty(uuid) && followed.add(uuid)) {
            changed = true;
        }
    }

    public synchronized void removeFollow(String uuid) {
        // Likewise, only an actual removal raises changed.
        if (uuid != null && followed.remove(uuid)) {
            changed = true;
        }
    }

    public synchronized boolean isFollowedUser(String uuid) {
        return uuid != null && followed.contains(uuid);
    }

    /**
     * 视频作者是否已关注
     */
    public boolean isFollowedVideo(VideoCommonData video) {
        return video != null && isFollowedUser(video.uuid);
    }

    /**
     * 以用户资料中的关注状态（1 为已关注）更新缓存
     */
    public void cacheFollowed(UserProfile user) {
        if (user == null) {
            return;
        }
        // Any followState other than 1 counts as not followed and removes the uuid.
        if (user.followState == 1) {
            addFollow(user.uuid);
        } else {
            removeFollow(user.uuid);
        }
    }

    public boolean isChanged() {
        return changed;
    }

    public void resetChanged() {
        changed = false;
    }

    public synchronized void clearAll() {
        followed.clear();
        changed = false;
    }
}
