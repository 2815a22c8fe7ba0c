/*
 * Builds fixed Universal Image Loader display presets on first request and keeps each one in a
 * static map under a string key. Each preset is wrapped in a SoftReference, so the garbage
 * collector may drop it under memory pressure. Every public getter follows the same steps:
 * initCache creates the map if needed, isCached reports whether a live preset exists and evicts a
 * cleared one, a missing preset is built, stored and returned, and a present one is dereferenced.
 * The presets differ only in caching, scaling, placeholders and displayer.
 */
package com.baidu.baidutranslate.util;

import com.baidu.baidutranslate.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class DisplayOptionsCache {
	
	/**
	 * Maps each key to the soft reference of a built preset, and stays null until the first
	 * initCache call. A cleared reference stays in the map until isCached removes it.
	 */
	private static Map<String, SoftReference<DisplayImageOptions>> optionsCache;
	
	public static DisplayImageOptions getDefaultOptions() {
		initCache();
		if (!isCached("DefaultDisplayOptions")) {
			// Default preset: keeps the old image while loading, waits 300 ms before loading,
			// caches in memory and on disk, honours EXIF orientation and scales to exactly fill
			// the target.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
	         .resetViewBeforeLoading(false)
	         .delayBeforeLoading(300)
	         .cacheInMemory(true)
	         .cacheOnDisk(true)
	         .considerExifParams(true)
	         .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	         .build();
			
			optionsCache.put("DefaultDisplayOptions", new SoftReference<DisplayImageOptions>(options));
			return options;
		}
		
		DisplayImageOptions cached = optionsCache.get("DefaultDisplayOptions").get();
		// The referent can be cleared between isCached and get. The recursive call then sees the
		// cleared entry, removes it and rebuilds, so null is never returned.
		return cached != null ? cached : getDefaultOptions();
	}
	
	public static DisplayImageOptions getAssetsImageOptions() {
		initCache();
		if (!isCached("AssetsImageDisplayOptions")) {
			// Memory cache only, no disk cache, with plain EXACTLY scaling and no load delay.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
	         .cacheInMemory(true)
	         .cacheOnDisk(false)
	         .considerExifParams(true)
	         .imageScaleType(ImageScaleType.EXACTLY)
	         .build();
			
			optionsCache.put("AssetsImageDisplayOptions", new SoftReference<DisplayImageOptions>(options));
			return options;
		}
		
		DisplayImageOptions cached = optionsCache.get("AssetsImageDisplayOptions").get();
		return cached != null ? cached : getAssetsImageOptions();
	}
	
	public static DisplayImageOptions getAvatarOptions() {
		initCache();
		if (!isCached("AvatarDisplayOptions")) {
			// Avatar preset: caches nowhere, shows the default portrait drawable while loading, on
			// failure and for an empty URI, and draws the bitmap through CircleBitmapDisplayer.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
	         .resetViewBeforeLoading(false)
	         .cacheInMemory(false)
	         .cacheOnDisk(false)
	         .considerExifParams(true)
	         .showImageOnFail(R.drawable.mine_default_portrait)
	         .showImageOnLoading(R.drawable.mine_default_portrait)
	         .showImageForEmptyUri(R.drawable.mine_default_portrait)
	         .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	         .displayer(new CircleBitmapDisplayer())
	         .build();
			
			optionsCache.put("AvatarDisplayOptions", new SoftReference<DisplayImageOptions>(options));
			return options;
		}
		
		DisplayImageOptions cached = optionsCache.get("AvatarDisplayOptions").get();
		return cached != null ? cached : getAvatarOptions();
	}
	
	public static DisplayImageOptions getResetOptions() {
		initCache();
		if (!isCached("ResetDisplayOptions")) {
			// Clears the view before each load, fades the image in over 300 ms, ignores EXIF data
			// and decodes with power-of-two subsampling.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
	         .resetViewBeforeLoading(true)
	         .displayer(new FadeInBitmapDisplayer(300))
	         .cacheInMemory(true)
	         .cacheOnDisk(true)
	         .considerExifParams(false)
	         .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	         .build();
			
			optionsCache.put("ResetDisplayOptions", new SoftReference<DisplayImageOptions>(options));
			return options;
		}
		
		DisplayImageOptions cached = optionsCache.get("ResetDisplayOptions").get();
		return cached != null ? cached : getResetOptions();
	}
	
	public static DisplayImageOptions getDefaultIconOptions() {
		initCache();
		if (!isCached("DisplayOptionsWithDefaultIcon")) {
			// Same caching as the default preset, but uses the network_unavailable drawable as the
			// loading, failure and empty-URI placeholder, with power-of-two subsampling.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
	         .resetViewBeforeLoading(false)
	         .cacheInMemory(true)
	         .cacheOnDisk(true)
	         .considerExifParams(true)
	         .showImageOnFail(R.drawable.network_unavailable)
	         .showImageOnLoading(R.drawable.network_unavailable)
	         .showImageForEmptyUri(R.drawable.network_unavailable)
	         .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	         .build();
			optionsCache.put("DisplayOptionsWithDefaultIcon", new SoftReference<DisplayImageOptions>(options));
			return options;
		}
		
		DisplayImageOptions cached = optionsCache.get("DisplayOptionsWithDefaultIcon").get();
		return cached != null ? cached : getDefaultIconOptions();
	}



	/**
	 * 每日精选背景图.
	 */
	public static DisplayImageOptions getDailyPicksOptions() {
		initCache();
		if (!isCached("DailyPicksDataOptions")) {
			// Same settings as the default-icon preset except for its placeholder drawable. Each
			// preset has its own key string, and a shared key would make one getter return another
			// getter's options.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.showImageOnFail(R.drawable.funny_default_attention_column)
					.showImageOnLoading(R.drawable.funny_default_attention_column)
					.showImageForEmptyUri(R.drawable.funny_default_attention_column)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
			optionsCache.put("DailyPicksDataOptions", new SoftReference<DisplayImageOptions>(options));
			return options;
		}

		DisplayImageOptions cached = optionsCache.get("DailyPicksDataOptions").get();
		return cached != null ? cached : getDailyPicksOptions();
	}
	
	/**
	 * Checks presence first, so a missing key returns false without touching a reference. A null
	 * or cleared reference is evicted here, which is what lets the getters rebuild it.
	 */
	private static boolean isCached(String key) {
		initCache();
		if (!optionsCache.containsKey(key)) {
			return false;
		}
		
		SoftReference<DisplayImageOptions> options = optionsCache.get(key);
		if (options == null || options.get() == null) {
			optionsCache.remove(key);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Lazy creation of the shared map; each getter calls this before touching it.
	 */
	private static void initCache() {
		if (optionsCache == null) {
			optionsCache = new HashMap<String, SoftReference<DisplayImageOptions>>();
		}
	}

}
