/*
 * Caches video details by id and connects them to list view holders. loadData and bindHolder both
 * look in dataCache first and fall back to fetchData, which requests the info through
 * TranslateApi, caches a parsed result on success and hands null to the callback on any failure.
 * holderCache records every holder bound by id, and updatePlayState walks it to report a play
 * state for each video holder. Both maps live in one process-wide instance until clearCache
 * empties them.
 */
package com.baidu.baidutranslate.funnyvideo.util;

import androidx.lifecycle.LifecycleObserver;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.funnyvideo.adapter.holder.EmptyVideoHolder;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.VerticalVideoViewHolder;
import com.baidu.baidutranslate.funnyvideo.data.model.VideoInfo;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：视频数据加载类
 */
public class VideoDataLoader implements LifecycleObserver {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static VideoDataLoader instance;

    private Context context;
    // 视频数据缓存
    private Map<String, VideoInfo> dataCache;
    // 视频 holder 缓存
    private Map<String, RecyclerView.ViewHolder> holderCache;

    /**
     * Only the first call's context is used, reduced to the application context so the singleton
     * does not keep an activity alive; later contexts are ignored.
     */
    public static VideoDataLoader getInstance(Context context) {
        if (VideoDataLoader.instance == null) {
            synchronized (VideoDataLoader.class) {
                if (VideoDataLoader.instance == null) {
                    VideoDataLoader.instance = new VideoDataLoader(context.getApplicationContext());
                }
            }
        }
        return VideoDataLoader.instance;
    }

    private VideoDataLoader(Context context) {
        this.context = context;
        this.dataCache = new HashMap<>();
        this.holderCache = new HashMap<>();
    }

    /**
     * Returns null for an id never bound or after clearCache.
     */
    public final RecyclerView.ViewHolder getHolder(String id) {
        return holderCache.get(id);
    }

    /**
     * Checks key presence only, so callers still null-check the stored value.
     */
    public final boolean hasCachedData(String id) {
        return null != dataCache && dataCache.containsKey(id);
    }

    /**
     * 异步加载数据资源
     *
     * @param id       视频数据资源id
     * @param callback 加载任务完成的回调
     */
    public final void loadData(String id, final ResultCallback callback) {
        // On a cache hit the callback runs synchronously before loadData returns; on a miss it
        // runs later, from the network callback.
        if (hasCachedData(id)) {
            // 如果缓存中有数据，直接返回结果
            VideoInfo video = dataCache.get(id);
            if (video != null) {
                notifyResult(callback, video);
                return;
            } else {
                // 缓存为空，则移除
                dataCache.remove(id);
            }
        }
        // 如果缓存中没有数据，则进行加载
        fetchData(id, callback);
    }

    /**
     * 给 holder 绑定元素
     *
     * @param id     元素资源 id
     * @param holder 要绑定的holder
     */
    public final void bindHolder(final String id, final VerticalVideoViewHolder holder) {
        // The holder is recorded before any data check, so updatePlayState reaches it even while
        // its fetch is pending; binding the same id again replaces the earlier holder.
        holderCache.put(id, holder);
        if (hasCachedData(id)) {
            // 如果本地有缓存数据，则直接返回结果
            VideoInfo video = dataCache.get(id);
            if (video != null) {
                bindVideo(holder, video);
                return;
            } else {
                // 缓存为空，则移除
                dataCache.remove(id);
            }
        }
        // 如果缓存中没有数据，则进行加载
        fetchData(id, new ResultCallback() {
            @Override
            public void onResult(VideoInfo video) {
                // On a failed fetch video is null and is still passed to the holder's
                // bindVideoInfo.
                bindHolderVideo(holder, video);
            }
        });
    }

    private void bindHolderVideo(VerticalVideoViewHolder holder, VideoInfo video) {
        bindVideo(holder, video);
    }

    public final void bindEmptyHolder(final String id, final EmptyVideoHolder emptyHolder) {
        // Stored under the same id map, so it replaces any video holder for that id;
        // updatePlayState then skips it because it is not a VerticalVideoViewHolder.
        holderCache.put(id, emptyHolder);
    }

    private static void bindVideo(VerticalVideoViewHolder holder, VideoInfo video) {
        if (holder != null) {
            holder.bindVideoInfo(video);
        }
    }

    /**
     * Requests are not deduplicated: two calls for one id before a reply send two requests, and
     * the later reply overwrites the cached entry.
     */
    private void fetchData(final String id, final ResultCallback callback) {
        TranslateApi.fetchVideoInfo(context, id, new JsonCallback<Object>() {
            @Override
            protected final void onSuccess(Object object) {
                // The response is assumed to be a JSONObject; any other type throws
                // ClassCastException here.
                JSONObject obj = (JSONObject) object;
                super.onSuccess(obj);
                // A missing errno defaults to -1 and counts as an error: {"data":{...}} without
                // errno yields onResult(null), while {"errno":0,"data":{...}} goes on to parsing.
                int error = obj.optInt("errno", -1);
                // 获取返回码，返回码为 0 表示成功，其他为出错
                if (error != 0) {
                    // 如果出错，直接返回结果
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }

                // 反序列化视频数据
                VideoInfo root = VideoInfo.parse(obj.optJSONObject("data"));
                // 如果序列化没有返回正确数据，同样抛出出错回调
                if (root == null) {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    return;
                }
                // 向缓存中存入数据，并抛出回调
                dataCache.put(id, root);
                notifyResult(callback, root);
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    private static void notifyResult(ResultCallback callback, VideoInfo video) {
        if (callback != null) {
            callback.onResult(video);
        }
    }

    public interface ResultCallback {
        void onResult(VideoInfo video);
    }

    /**
     * 清理资源
     */
    public final void clearCache() {
        // Requests already in flight can put entries back into dataCache after this returns.
        dataCache.clear();
        holderCache.clear();
    }

    /**
     * 将状态分发给视频 holder，并标记是否为当前视频
     */
    public final void updatePlayState(int state, String currentId) {
        for (String holderId : holderCache.keySet()) {
            RecyclerView.ViewHolder holder = holderCache.get(holderId);
            if (holder == null || !(holder instanceof VerticalVideoViewHolder)) {
                continue;
            }
            boolean isCurrentVideo = (holderId.equals(currentId));
            // The holder itself is not passed, so calls differ only in the flag: with three video
            // holders and currentId matching one, logNetState runs once with true and twice with
            // false.
            VerticalVideoViewHolder.logNetState(state, isCurrentVideo);
        }
    }
}
