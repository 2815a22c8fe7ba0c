/*
 * Coordinates one GIF and one audio clip per load, and calls back once both are in. load resets
 * two flags, finds the audio as a local file or downloads it, and hands the image URL to the
 * GifImageView; the view's LoadCallback methods set the other flag. notifyReady fires onReady only
 * when both flags are set, any failure goes to onError, and both report the key url + cacheKey.
 * The static lastRequestKey and waitingLoaders are shared by all instances, so loaders asking for
 * the same audio wait on one download. setCallback must come before load, because a failure can be
 * reported synchronously inside it.
 */
package com.baidu.baidutranslate.reading.dailyreading.player;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.view.GifImageView;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.FileCallback;
import com.baidu.rp.lib.net.HttpCalls;
import com.baidu.rp.lib.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 同时加载 GIF 图片与音频，二者都就绪后回调。
 */
public final class GifAudioLoader implements GifImageView.LoadCallback {

	/** 上次下载指定声音文件的 requestkey */
	static String lastRequestKey;
	/** 等待声音下载结果的加载器 */
	static final Set<GifAudioLoader> waitingLoaders = new HashSet<>();

	/** GIF 图片是否已加载成功。 */
	private boolean loadedFromNetwork = false;
	/** 音频是否已就绪（已有缓存或已下载完成）。 */
	boolean loadedFromCache = false;
	private GifImageView gifView;
	private String url;
	private Callback callback;
	/**
	 * Read by takeWaiting to decide which waiting loaders a finished download belongs to.
	 */
	String cacheKey;

	/**
	 * 加载结果回调接口。
	 */
	public interface Callback {
		void onReady(String key);
		void onError(String key);
	}

	/**
	 * @param gifView GifImageView
	 */
	public GifAudioLoader(GifImageView gifView) {
		this.gifView = gifView;
	}

	/**
	 * 加载资源。
	 * @param url 图片地址
	 * @param cacheKey 音频缓存 key
	 *
	 */
	public void load(String url, String cacheKey) {
		this.url = url;
		loadedFromNetwork = false;
		loadedFromCache = false;
		this.cacheKey = cacheKey;
		// Removing this loader from the shared wait set first means a download started for its
		// previous key can no longer mark it ready once it has moved to a new key.
		waitingLoaders.remove(this);
		// 获取声音，缓存
		if (TextUtils.isEmpty(this.cacheKey) || "null".equals(this.cacheKey)) {
			// 加载失败的情况
			notifyFailed();
		} else {
			// 根据缓存key构造请求，请求下载声音
			final String requestKey = HttpCalls.buildUrl(this.cacheKey, null);
			final File file = new File(TtsPlayer.getAudioFilePath(this.cacheKey, null));
			// The audio path is derived from the cache key, so an existing file counts as a cache
			// hit. If the parent is not a directory, the whole audio branch is skipped and neither
			// the flag nor a callback comes from it.
			if (file.getParentFile().isDirectory()) {
				if (file.exists())  {
					// 已经有缓存，立刻加载成功
					loadedFromCache = true;
					notifyReady();
				} else if (!requestKey.equals(lastRequestKey)) {
					// 检查是否联网。
					if (!NetworkUtil.isConnected(BaseApplication.getInstance())) {
						// Offline with no cached file: fail at once instead of queuing a download.
						notifyFailed();
					} else {
						// lastRequestKey is static, so while this key downloads, another load of
						// the same key starts no second download and waits for this one.
						lastRequestKey = requestKey;
						// This loader is the first waiter. Later loads of the same request key
						// only join the set in the else branch below, without downloading.
						waitingLoaders.add(this);
						HttpCalls client = new HttpCalls();
						FileCallback callback = new FileCallback(file) {
							@Override
							public void onFailure(Throwable throwable) {
								if (throwable != null) {
									throwable.printStackTrace();
								}
								// A partial file is removed so the next load does not take it for
								// a cached clip.
								if (file.exists()) {
									file.delete();
								}
								// 看请求key是否与cacheKey变量一致，若不一致，则不进行处理。
								for (GifAudioLoader loader : takeWaiting(requestKey)) {
									loader.notifyFailed();
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Clearing the shared key on finish lets a later load of the same
								// key start a new download instead of only joining the wait set.
								lastRequestKey = "";
							}

							@Override
							protected void onSuccess(final int statusCode, Object oriData, Map headers) {
								// A missing Content-Type passes. A present one must start with
								// audio/ or application/, so text/html, for example, deletes the
								// file and fails every matching waiter.
								String contentType = (String) headers.get("Content-Type");
								// 只接受音频或 application 类型的内容
								if (contentType != null && !contentType.toLowerCase(Locale.US).startsWith("audio/") && !contentType.toLowerCase(Locale.US).startsWith("application/")) {
									if (file.exists()) {
										file.delete();
									}
									// 加载失败的情况
									for (GifAudioLoader loader : takeWaiting(requestKey)) {
										loader.notifyFailed();
									}
									return;
								}
								// 看请求key是否与cacheKey变量一致，若不一致，则不进行处理。
								for (GifAudioLoader loader : takeWaiting(requestKey)) {
									// 加载成功
									loader.loadedFromCache = true;
									// Each waiter gets its audio flag set, but it reports ready
									// only if its GIF has also loaded.
									loader.notifyReady();
								}
							}
						};
						client.download(requestKey, null, callback);
					}
				} else {
					// 同一声音正在下载，等待它的结果。
					waitingLoaders.add(this);
				}
			}
		}
		// An empty image URL fails here whatever the audio step did; the URL is still passed to
		// the view below.
		if (TextUtils.isEmpty(this.url)) {
			notifyFailed();
		}
		// The view gets this loader as its callback before the URL, so the load result reaches
		// onLoadSucceeded or onLoadFailed.
		if (this.gifView != null) {
			// 设置下载回调。
			this.gifView.setLoadCallback(this);
			this.gifView.setUrl(this.url);
		}
	}

	/**
	 * 取出 cacheKey 与请求key一致的等待中的加载器。
	 */
	static List<GifAudioLoader> takeWaiting(String requestKey) {
		// Matches are collected first and removed afterwards, since removing from the HashSet
		// while looping over it would throw ConcurrentModificationException. Because matches leave
		// the set, a loader is returned at most once.
		List<GifAudioLoader> loaders = new ArrayList<>();
		for (GifAudioLoader loader : waitingLoaders) {
			if (requestKey.equals(loader.cacheKey)) {
				loaders.add(loader);
			}
		}
		waitingLoaders.removeAll(loaders);
		return loaders;
	}

	/**
	 * 通知加载失败。
	 */
	void notifyFailed() {
		if (this.callback != null) {
			// The key is a plain concatenation: url a.gif with cacheKey k1 reports a.gifk1.
			this.callback.onError(this.url + this.cacheKey);
		}
	}

	/**
	 * 判断并通知加载成功。
	 */
	void notifyReady() {
		// Both flags must be true. Resetting them right away means a repeated success from either
		// source cannot fire onReady twice for the same load.
		if (loadedFromCache && loadedFromNetwork) {
			loadedFromCache = false;
			loadedFromNetwork = false;
			if (callback != null) {
				callback.onReady(this.url + this.cacheKey);
			}
		}
	}
	
	/**
	 * 设置加载结果回调接口。
	 * @param callback 回调接口
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onLoadSucceeded(String url) {
		// The URL check drops results for an image requested by an earlier load on the same view.
		if (this.url.equals(url)) {
			loadedFromNetwork = true;
			notifyReady();
		}
	}

	@Override
	public void onLoadFailed(String url) {
		if (this.url.equals(url)) {
			notifyFailed();
		}
	}
}
