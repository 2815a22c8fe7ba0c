/*
 * Supplies the first batch of videos for the play page from a VideoPlayConfig. If the config
 * already holds videos, loadVideos reports them at once on the calling thread. Otherwise it asks
 * the server through getVideoListV2 with first set. It then reports either the parsed list or a
 * failure through VideoListCallback.
 */
package com.baidu.baidutranslate.discover.utils;

import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 播放页首屏数据：配置里带了视频列表时直接使用，否则按配置的视频 id（url 字段）从服务端拉取，
 * 列表从该视频开始。
 */
public final class VideoListLoader {

    private final VideoPlayConfig config;

    public VideoListLoader(VideoPlayConfig config) {
        this.config = config;
    }

    public void loadVideos(final VideoListCallback callback) {
        List<? extends VideoCommonData> videos = config.getVideos();
        if (videos != null && !videos.isEmpty()) {
            // Copied into a new list, so the callback receives a List<VideoCommonData> separate
            // from the config's list.
            callback.onSuccess(new ArrayList<VideoCommonData>(videos));
            return;
        }
        DiscoverApi.getVideoListV2(BaseApplication.getInstance(), config.getTitle(), config.getType(),
                config.getUrl(), true, config.getCount(), new JsonCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        // Any non-zero errno skips parsing. An error, an empty data array and a
                        // transport failure all end in the same argument-less onFailure.
                        List<VideoCommonData> datas = response.optInt("errno") == 0
                                ? new VideoParser().parse(response.optJSONArray("data")) : null;
                        if (datas == null || datas.isEmpty()) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(datas);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        callback.onFailure();
                    }
                });
    }

    public interface VideoListCallback {
        void onSuccess(List<VideoCommonData> datas);

        void onFailure();
    }
}
