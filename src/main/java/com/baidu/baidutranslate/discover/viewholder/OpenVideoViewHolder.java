/*
 * Holder for a public video built on VideoPlayInfoHolder. Each refresh shows the author, auth
 * icon, topic title, query words and like count, taking the count from LikeCache and the liked
 * flag from VideoPraiseDaoExtend. resumePlayback re-reads the follow status and redoes the likes
 * only when LikeCache reports a change. onRelease may show the follow animation, and a result for
 * request code 100 can mark the video current and followed.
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
 * 公开视频
 */

public final class OpenVideoViewHolder extends VideoPlayInfoHolder {

    public OpenVideoViewHolder(View rootView, String tabSource) {
        super(rootView, tabSource);
    }

    @Override
    protected void refreshViews(boolean payloadData) {
        super.refreshViews(payloadData);
        if (videoData == null) {
            return;
        }
        userIconView.setVisibility(View.VISIBLE);
        followAnim.bindData(videoData);
        userNameView.setVisibility(View.VISIBLE);
        userNameView.setText(videoData.userName);
        int leftRes = VideoUtils.getAuthIcon(videoData.vtype);
        // The auth icon goes in the end slot, so it is drawn after the name in the reading
        // direction.
        userNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, leftRes, 0);
        topicDescView.setVisibility(View.VISIBLE);
        topicDescView.setText(VideoUtils.buildTopicTitle(itemView.getContext(), videoData));

        // A null or empty query array hides the words layout without giving it data.
        boolean hasQuerys = videoData.querys != null && videoData.querys.length > 0;
        if (hasQuerys) {
            wordsLayout.setData(videoData);
        }
        wordsLayout.setVisibility(hasQuerys ? View.VISIBLE : View.GONE);

        refreshLikes();
        shareView.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新点赞数
     */
    private void refreshLikes() {
        if (videoData == null) {
            return;
        }
        likeView.setVisibility(View.VISIBLE);
        LikeCache.getInstance();
        boolean like = VideoPraiseDaoExtend.isPraised(BaseApplication.getInstance(), videoData.vid);
        long likes = LikeCache.getInstance().getLikes(videoData.vid);
        // The cached count is written back so the model matches the number shown.
        videoData.likesCount = likes;
        likeView.setSelected(like);
        likeView.setText(VideoUtils.formatCount(likes));
        setLikeGestureEnabled(true);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        boolean follow = FollowCache.getInstance().isFollowedVideo(videoData);
        boolean videoOnline = videoData != null && videoData.status == 1;
        // The follow animation shows only with auto-play on, the video not yet followed and status
        // exactly 1.
        if (followAnim != null && autoPlay && !follow && videoOnline) {
            followAnim.show();
        }
    }

    @Override
    public void resumePlayback() {
        super.resumePlayback();
        followAnim.refreshFollowStatus();
        // The like refresh is skipped unless the cache reports a change.
        if (LikeCache.getInstance().isChanged()) {
            refreshLikes();
        }
    }

    @Override
    public void onPlaybackPaused() {
        super.onPlaybackPaused();
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // Cancels any pending hide of the follow animation, so it cannot act on a holder that is
        // no longer bound.
        followAnim.cancelScheduledHide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing "key_is_current" extra keeps the old value, so nothing changes. With isCurrent
        // 0 and an extra of 1, both isCurrent and isFollow become 1; if isCurrent is already 1,
        // nothing is touched.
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
}
