/*
 * Builds the shared Universal Image Loader options for skin cover images: 15px rounded corners,
 * memory and disk caching, power-of-two downsampling, and clearing the view before each load.
 */
package com.baidu.baidutranslate.skincenter.f;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 皮肤中心封面图公用配置参数
 */
public final class SkinImageOptions {

    public static DisplayImageOptions buildImageOptions() {
        final RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(15);
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).displayer(displayer)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

    }
}
