/*
 * Holder for a video under review or rejected, built on VideoPlayInfoHolder, which treats status 1
 * as online. Online videos show the user icon, share, likes and query words, while any other
 * status hides them and turns off the like gesture. Name, auth icon and topic title show in every
 * case. Like data comes from LikeCache and VideoPraiseDaoExtend and is refreshed on resume only
 * when the cache reports a change, and release, unbind and request-code-100 results are handled as
 * for public videos.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.content.Intent;
import android.view.View;

import com.baidu.baidutranslate.common.data.VideoPraiseDaoExtend;
import com.baidu.baidutranslate.discover.utils.FollowCache;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.utils.VideoUtils;
import com.baidu.rp.lib.base.BaseApplication;

/**
 * 审核中/未通过
 */

public final class StatusVideoViewHolder extends VideoPlayInfoHolder {

    public StatusVideoViewHolder(View rootView, String tabSource) {
        super(rootView, tabSource);
    }

    @Override
    protected void refreshViews(boolean payloadData) {
        super.refreshViews(payloadData);

        if (videoData == null) {
            return;
        }
        // Only status 1 counts as online; any other value, such as 0 or 2, hides the icon and
        // share views.
        boolean videoOnline = videoData.status == 1;
        userIconView.setVisibility(videoOnline ? View.VISIBLE : View.GONE);
        followAnim.bindData(videoData);
        shareView.setVisibility(videoOnline ? View.VISIBLE : View.GONE);
        userNameView.setVisibility(View.VISIBLE);
        userNameView.setText(videoData.userName);
        int leftRes = VideoUtils.getAuthIcon(videoData.vtype);
        userNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, leftRes, 0);
        topicDescView.setVisibility(View.VISIBLE);
        topicDescView.setText(VideoUtils.buildTopicTitle(itemView.getContext(), videoData));

        refreshLikes();

        // The words need both an online status and at least one query.
        boolean hasQuerys = videoOnline && videoData.querys != null && videoData.querys.length > 0;
        if (hasQuerys) {
            wordsLayout.setData(videoData);
        }
        wordsLayout.setVisibility(hasQuerys ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新点赞数
     */
    private void refreshLikes() {
        if (videoData == null) {
            return;
        }
        boolean videoOnline = videoData.status == 1;
        // When offline, the cache and praise store are not read at all.
        if (!videoOnline) {
            setLikeGestureEnabled(false);
            likeView.setVisibility(View.GONE);
        } else {
            likeView.setVisibility(View.VISIBLE);
            setLikeGestureEnabled(true);
            long likes = LikeCache.getInstance().getLikes(videoData.vid);
            // The cached count is written back so the model matches the number shown.
            videoData.likesCount = likes;
            LikeCache.getInstance();
            boolean like = VideoPraiseDaoExtend.isPraised(BaseApplication.getInstance(), videoData.vid);
            likeView.setSelected(like);
            likeView.setText(VideoUtils.formatCount(likes));
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();

        boolean follow = FollowCache.getInstance().isFollowedVideo(videoData);
        boolean videoOnline = videoData != null && videoData.status == 1;
        // The animation shows only with auto-play on, the video not followed and status 1.
        if (followAnim != null && autoPlay && !follow && videoOnline) {
            followAnim.show();
        }
    }

    @Override
    public void resumePlayback() {
        super.resumePlayback();
        followAnim.refreshFollowStatus();
        if (LikeCache.getInstance().isChanged()) {
            refreshLikes();
        }
    }

    @Override
    public void onPlaybackPaused() {
        super.onPlaybackPaused();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing extra keeps the old value. A change from 0 to 1 also sets isFollow to 1.
        if (requestCode == 100 && data != null) {
            if (videoData == null) {
                return;
            }
            int isCurrent = videoData.isCurrent;
            isCurrent = data.getIntExtra("key_is_current", isCurrent);
            if (isCurrent == 1 && videoData.isCurrent == 0) {
                videoData.isCurrent = isCurrent;
                videoData.isFollow = 1;
            }
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Cancels a pending hide of the follow animation when the holder is unbound.
        followAnim.cancelScheduledHide();
    }
}
