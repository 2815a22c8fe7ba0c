/*
 * Turns player callbacks into statistics for one video, using the video and page source given by
 * setVideoInfo. The page source picks the xij or trans_video event family, and a source in neither
 * list logs no named events. A state-3 change starts or ends a timed play event, and a position of
 * at most 20 ms with play-when-ready logs a first play and an enter record. A discontinuity with
 * value 0 restarts the timed event, logs an end-play and an end record, then a first play again.
 * Progress goes to VideoPlayDurationTracker.
 */
package com.baidu.baidutranslate.discover.widget;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerView;
import com.baidu.baidutranslate.common.view.exo.ExoProgressListener;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.stats.VideoEnterTracker;
import com.baidu.baidutranslate.discover.utils.VideoPlayDurationTracker;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;

public final class VideoPlayStatsListener implements ExoProgressListener {

    private ExoPlayerView playerView;
    private VideoCommonData videoData;
    /**
     * Compared against fixed strings in isVideoPage and isLessonPage; it stays null until
     * setVideoInfo is called, and null matches neither list.
     */
    private String pageSource;

    public VideoPlayStatsListener(ExoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void setVideoInfo(VideoCommonData videoData, String pageSource) {
        this.videoData = videoData;
        this.pageSource = pageSource;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == 3) {
            if (playWhenReady) {
                reportPlayStart();
            } else {
                reportPlayPause();
            }

            // With no player, -1 fails the check below. A position of 15 ms with playWhenReady set
            // counts as a first frame; 21 ms does not.
            long positionMs = getPlayer() == null ? -1 : getPlayer().getCurrentPosition();
            //计算是否首帧
            if (positionMs >= 0 && positionMs <= 20 && playWhenReady) {
                reportFirstPlay();
            }
        }
    }

    @Override
    public void onProgress(long position, long duration) {
        // An empty vid is used while no video is set, so progress is still recorded.
        VideoPlayDurationTracker.getInstance().recordProgress(videoData == null ? "" : videoData.vid, position, duration);
    }

    private ExoPlayer getPlayer() {
        return playerView == null ?
                null : playerView.getExoPlayer();
    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * 上报播放开始
     */
    private void reportPlayStart() {
        if (isVideoPage()) {
            String sourceName = VideoExtraConfig.getSourceLabel(pageSource);
            // reportPlayPause ends the event with the same id and label, so the start and end here
            // pair up only while pageSource stays the same.
            StatService.onEventStart(BaseApplication.getInstance(), "xij_playtime", "[戏精]视频播放 " + sourceName);
        } else if (isLessonPage()) {
            String sourceName = VideoExtraConfig.getSourceLabel(pageSource);
            StatService.onEventStart(BaseApplication.getInstance(), "trans_video_playtime", "[讲解]讲解视频播放次数 " + sourceName);
        }
    }

    /**
     * 上报播放暂停
     */
    private void reportPlayPause() {
        if (isVideoPage()) {
            String sourceName = VideoExtraConfig.getSourceLabel(pageSource);
            StatService.onEventEnd(BaseApplication.getInstance(), "xij_playtime", "[戏精]视频播放 " + sourceName);
        } else if (isLessonPage()) {
            String sourceName = VideoExtraConfig.getSourceLabel(pageSource);
            StatService.onEventEnd(BaseApplication.getInstance(), "trans_video_playtime", "[讲解]讲解视频播放次数 " + sourceName);
        }
    }

    /**
     * 上报首帧播放
     */
    private void reportFirstPlay() {
        if (isVideoPage()) {
            StatLogger.logEvent("xij_firstplay", "[戏精]首帧播放次数 " + VideoExtraConfig.getSourceLabel(pageSource));
        } else if (isLessonPage()) {
            StatLogger.logEvent("trans_video_firstplay", "[讲解]讲解视频首帧播放次数 " + VideoExtraConfig.getSourceLabel(pageSource));
        }

        // This is recorded for every page source, even when neither event family matched.
        VideoEnterTracker.getInstance().recordStart(videoData, pageSource);
    }

    /**
     * 是否为戏精视频页面
     */
    private boolean isVideoPage() {
        return "hot_videos".equals(pageSource)
                || "topic_detail".equals(pageSource)
                || "feed_topic_video".equals(pageSource)
                || "video_user_center".equals(pageSource)
                || "my_video".equals(pageSource);
    }

    /**
     * 是否为讲解视频页面
     */
    private boolean isLessonPage() {
        return "trans_result".equals(pageSource)
                || "feed_intro_video".equals(pageSource)
                || "recommend_words".equals(pageSource);
    }

    @Override
    public void onPositionDiscontinuity(int repeatMode) {
        if (repeatMode == 0) {
            // Closes the timed event for the finished pass and opens a new one for the next.
            reportPlayPause();
            reportPlayStart();

            if (isVideoPage()) {
                StatLogger.logEvent("xij_endplay", "[戏精]尾帧播放次数 " + VideoExtraConfig.getSourceLabel(pageSource));
            } else if (isLessonPage()) {
                StatLogger.logEvent("trans_video_endplay", "[讲解]讲解视频尾帧播放次数 " + VideoExtraConfig.getSourceLabel(pageSource));
            }

            // The end record for the finished pass is written before reportFirstPlay writes the
            // start record for the next one.
            VideoEnterTracker.getInstance().recordEnd(videoData, pageSource);
            reportFirstPlay();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

    @Override
    public void onPlayerError(ExoPlaybackException error) {}

    @Override
    public void onRepeatModeChanged(int shuffleModeEnabled) {}

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {}

    @Override
    public void onLoadingChanged(boolean isLoading) {}

}
