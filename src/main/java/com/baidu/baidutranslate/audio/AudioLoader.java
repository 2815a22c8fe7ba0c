/*
 * Downloads an item's audio into a cache file named by hashing its URL, then tells a listener
 * whether it loaded or failed. A single HttpCalls instance is created on first use and shared by
 * all loaders. MediaAudioPlayer calls getLocalFile for the same path to skip the download when the
 * file already exists. cancel only mutes the callbacks.
 */
package com.baidu.baidutranslate.audio;

import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.rp.lib.codec.HashUtils;
import com.baidu.rp.lib.net.FileCallback;
import com.baidu.rp.lib.net.HttpCalls;

import java.io.File;

/**
 * 音频加载器
 * 使用FileCallback
 */
final class AudioLoader {

    interface AudioLoadListener {

        /**
         * 音频已加载完成（可以开始播放）
         */
        void onLoaded(AudioItem item);

        /**
         * 加载失败
         */
        void onFailed(AudioItem item);
    }

    private final AudioItem item;
    /**
     * Once set, both download callbacks return without calling the listener, so a replaced loader
     * can no longer drive the player.
     */
    private boolean cancelled = false;
    private static HttpCalls sDownloader;

    AudioLoader(AudioItem item) {
        this.item = item;
    }

    final AudioItem getItem() {
        return item;
    }

    final void load(final AudioLoadListener listener) {
        // Created lazily on the first load and then reused by every later loader.
        if (sDownloader == null) {
            sDownloader = new HttpCalls();
        }
        File localFile = getLocalFile(item);
        sDownloader.get(item.audioUrl, null, new FileCallback(localFile) {
            @Override
            protected final void onFailure(Throwable t) {
                if (cancelled) {
                    return;
                }
                if (listener != null) {
                    listener.onFailed(item);
                }
            }

            @Override
            protected final void onSuccess(Object o) {
                if (cancelled) {
                    return;
                }
                if (listener != null) {
                    listener.onLoaded(item);
                }
            }
        });
    }

    final void cancel() {
        cancelled = true;
    }

    /**
     * The name depends only on audioUrl, so the same URL always maps to the same cached file and a
     * repeated item reuses its earlier download.
     */
    static File getLocalFile(AudioItem item) {
        String trackName = HashUtils.hash(item.audioUrl);
        return new File(FileUtils.getCacheDirectory(), trackName);
    }
}
