/*
 * Shows a possibly animated image from a URL. Universal Image Loader fetches the URL, and the file
 * it cached on disk is then opened as a GifDrawable so every frame plays. If that file is not a
 * GIF (GifIOException), the same URI is loaded again with displayOptions and shown as a still
 * bitmap. Success and failure are reported through the optional ImageLoadCallback, and a
 * GifDrawable replaced by a newer one is recycled.
 */
package com.baidu.baidutranslate.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifIOException;

/**
 * gif动图封装
 * 
 */
@SuppressLint("AppCompatCustomView")
public class GifImageView extends ImageView {

    /**
     * The drawable currently shown, kept so it can be recycled when a later load replaces it.
     */
    GifDrawable gifDrawable;

    ImageLoadCallback loadCallback;

    ImageLoader imageLoader;
    
    /**
     * Disk-cache file of the most recent completed load.
     */
    File cacheFile;

    /** 显示图片的配置 */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true).showImageOnFail(new ColorDrawable(Color.BLACK))
        .showImageOnLoading(new ColorDrawable(Color.BLACK))
        .showImageForEmptyUri(new ColorDrawable(Color.BLACK))
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 设置gif动图url
     * 
     * @param url gif动图url
     */
    public void setUrl(final String url) {
        // A null or empty URL does nothing, and no callback fires.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        imageLoader.loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                notifyLoadFailure(imageUri);
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                // Decodes the cached file rather than loadedImage, because the bitmap holds a
                // single frame.
                cacheFile = imageLoader.getDiskCache().get(imageUri);
                try {
                    GifDrawable oldDrawable = gifDrawable;
                    gifDrawable = new GifDrawable(cacheFile);
                    setImageDrawable(gifDrawable);
                    // The old drawable is recycled only after the new one is set, so the view
                    // never shows a recycled drawable.
                    if (oldDrawable != null && oldDrawable != gifDrawable) {
                        oldDrawable.recycle();
                    }
                    if (loadCallback != null) {
                        // Reports the URL as passed to setUrl; the still-image path reports the
                        // loader's imageUri instead.
                        loadCallback.onLoadComplete(url);
                    }
                } catch (Exception e) {
                    // Only a GifIOException triggers the still-image retry; any other exception is
                    // reported as a failure.
                    if (e instanceof GifIOException) {
                        // 不是gif时按普通图片加载
                        imageLoader.loadImage(imageUri, displayOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                notifyLoadFailure(imageUri);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                setImageBitmap(loadedImage);
                                if (loadCallback != null) {
                                    loadCallback.onLoadComplete(imageUri);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    } else {
                        notifyLoadFailure(imageUri);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    /** 设置加载回调 */
    public void setLoadCallback(ImageLoadCallback callback) {
        loadCallback = callback;
    }

    /** 回调接口 */
    public interface ImageLoadCallback {
        void onLoadComplete(String url);

        void onLoadFailed(String url);
    }

    /**
     * Shared by all failure paths; does nothing when no callback is set.
     */
    final void notifyLoadFailure(String url) {
        if (loadCallback != null) {
            loadCallback.onLoadFailed(url);
        }
    }
}
