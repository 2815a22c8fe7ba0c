/*
 * Sets Glide's app-wide defaults: an LRU memory cache sized by MemorySizeCalculator, a disk cache
 * in the app's internal cache directory, and default request options that cache with
 * DiskCacheStrategy.ALL. Manifest parsing is turned off, so this module alone configures Glide.
 */
package com.baidu.baidutranslate.util.loader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * GLIDE 自定义的配置项
 */
public class TransAppGlideModule extends AppGlideModule {

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).a().build();

        // 图片加载配置
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).g();
        // The memory cache takes the size the calculator derives for this device.
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()))
                .setDiskCache(new InternalCacheDiskCacheFactory(context)).setDefaultRequestOptions(options).a();
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // No components are added beyond those the superclass registers.
        super.registerComponents(context, glide, registry);
    }

    @Override
    public final boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for older-style module entries.
        return false;
    }
}
