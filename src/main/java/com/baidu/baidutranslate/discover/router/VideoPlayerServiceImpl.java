/*
 * Opens the short-video play page for other modules as an ARouter service. Each public entry picks
 * a start position and a source label. The shared play method trims the list so it begins at that
 * position, builds the play config and starts the activity.
 */
package com.baidu.baidutranslate.discover.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.provider.IVideoPlayerService;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放服务：其他模块通过它打开短视频播放页，列表从所点的视频开始播放
 */
@Route(path = "/discover/video_player")
public class VideoPlayerServiceImpl implements IVideoPlayerService {

    @Override
    public void init(Context context) {
    }

    /**
     * 悦词页推荐的视频
     */
    @Override
    public void playVideoList(Context context, List<VideoCommonData> list) {
        // Always plays from the first item, under the source recommend_words.
        play(context, list, 0, "recommend_words");
    }

    /**
     * 发现页视频流
     */
    @Override
    public void playVideoListAt(Context context, List<VideoCommonData> list, int position) {
        play(context, list, position, "hot_videos");
    }

    /**
     * 附带话题时来自话题详情页
     */
    @Override
    public void playVideoListWithExtra(Context context, List<VideoCommonData> list, Object extra, int pos) {
        // Only a Topic extra counts as topic_detail; any other object, including null, falls back
        // to hot_videos.
        play(context, list, pos, extra instanceof Topic ? "topic_detail" : "hot_videos");
    }

    private static void play(Context context, List<VideoCommonData> list, int position, String source) {
        // A null or empty list opens nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        // An out-of-range position plays from the start. With 5 videos, position 3 yields items 3
        // and 4, while position 7 or -1 yields all 5.
        int from = position < 0 || position >= list.size() ? 0 : position;
        // subList is a view of the caller's list, so copying it detaches the play list from later
        // changes to that list.
        List<VideoCommonData> videos = new ArrayList<>(list.subList(from, list.size()));
        VideoPlayActivity.startVideoPlay(context, VideoPlayConfig.create(
                VideoDataConfig.createWithVideos(18, videos, ""), new VideoExtraConfig(source)));
    }
}
