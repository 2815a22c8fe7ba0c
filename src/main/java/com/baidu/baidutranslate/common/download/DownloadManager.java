/*
 * Keeps one task and one listener per URL in two maps, so callers start, pause, resume and query
 * downloads by URL while each DownloadTask does the transfer on its own thread. startDownload
 * stores the listener and creates a task only when none exists for that URL. The task later looks
 * its listener up here and removes itself on completion. Both maps are WeakHashMaps keyed by URL
 * string, so an entry can be dropped once nothing else holds that key.
 */
package com.baidu.baidutranslate.common.download;

import android.content.Context;

import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.rp.lib.util.Logger;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 *
 * 下载管理器
 */
public class DownloadManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance;
    private Map<String, DownloadListener2> listeners = new WeakHashMap<String, DownloadListener2>();
    /**
     * A URL stays here from startDownload until its task completes, remove is called, or pauseAll
     * clears the map.
     */
    private Map<String, DownloadTask> downloaders = new WeakHashMap<String, DownloadTask>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 下载路径，默认存放在files下
     *
     * @param context  上下文
     * @param url      下载链接
     */
    public final void download(Context context, String url) {
        startDownload(context, url, null, null);
    }

    /**
     * 开始下载，处理了重复下载问题
     *
     * @param context    上下文
     * @param url        下载链接
     * @param file       文件路径，传null则自动生成
     * @param listener   下载监听
     */
    public final void startDownload(Context context, final String url, File file, final DownloadListener2 listener) {
        Logger.logInfo("url:" + url);
        // The listener is stored even when a task already runs for this URL, so a second caller
        // replaces the first caller's listener.
        if (listener != null) {
            listeners.put(url, listener);
        }
        DownloadTask downloader = downloaders.get(url);
        Logger.logInfo("downloader = " + downloader);
        if (downloader == null) {
            downloader = new DownloadTask();
            downloaders.put(url, downloader);
            String savePath = null;
            if (file != null) {
                savePath = file.getAbsolutePath();
            } else {
                savePath = FileUtils.getFilesPath(context.getApplicationContext()) + "/" + url.substring(url.lastIndexOf("/"));
            }
            // The task keeps this context for toasts and record lookups, so the application
            // context is passed rather than the caller's.
            downloader.start(context.getApplicationContext(), url, savePath);
        }
    }

    /**
     * 删除下载map的任务
     *
     * @param url  下载链接
     */
    public final void remove(String url) {
        DownloadTask downloader = downloaders.get(url);
        if (downloader != null) {
            downloaders.remove(url);
        }
    }

    public final void clearListeners() {
        listeners.clear();
    }

    /**
     * 获取url下载状态
     *
     * @param url  下载链接
     */
    public final int getState(String url) {
        DownloadTask downloader = downloaders.get(url);
        if (downloader != null) {
            return downloader.getState();
        }

        // No task in the map (never started, completed, or cleared by pauseAll) yields UNKNOW, 0.
        return DownloadTask.UNKNOW;
    }

    public final void pause(String url) {
        DownloadTask downloader = downloaders.get(url);
        Logger.logInfo("downloader = " + downloader);
        if (downloader != null) {
            downloader.pause();
        }
    }

    public final void pauseAll() {
        Set<String> keys = downloaders.keySet();
        for(String key : keys) {
            Logger.logInfo("stop url:" + key);
            DownloadTask downloader = downloaders.get(key);
            if (downloader != null) {
                downloader.pause();
            }
        }

        // After clearing, resume finds no task for these URLs. startDownload must be called again,
        // and the new task continues from the .tmp file through its stored record.
        downloaders.clear();
    }

    public final void resume(String url) {
        DownloadTask downloader = downloaders.get(url);
        Logger.logInfo("downloader:" + downloader);
        if (downloader != null) {
            downloader.resume();
        }
    }

    /**
     * True whenever a task is in the map, a paused one included. False after completion, since the
     * task removes itself.
     */
    public final boolean isDownloading(String url) {
        DownloadTask downloader = downloaders.get(url);
        if (downloader != null) {
            return true;
        }
        return false;
    }

    public final void setListener(String url, DownloadListener2 listener) {
        listeners.remove(url);
        listeners.put(url, listener);
    }

    public final DownloadListener2 getListener(String url) {
        return listeners.get(url);
    }

}
