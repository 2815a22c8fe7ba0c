/*
 * One helper that hands an image address and a target view to the shared Universal Image Loader
 * instance, which loads and displays the image asynchronously.
 */
package com.baidu.baidutranslate.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * 把 uri ("assets://..."、"http://..."、"file://...") 处的图片显示到 imageView
     */
    public static void loadImage(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
