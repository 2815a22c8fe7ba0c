/*
 * Decodes an image file and cuts it to the aspect ratio of the given ImageView's current size. The
 * decode is sampled against the screen width. If the view has no measured size or decoding fails,
 * the bitmap comes back uncropped, or null.
 */
package com.baidu.baidutranslate.pic.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.ViewUtils;

/**
 * 将bitmap按照imageview的大小进行裁剪
 */
public final class BitmapLoader {

    public static Bitmap loadCenterCroppedBitmap(ImageView imageView, String path) {
        if (imageView == null) {
            return null;
        }

        int hostWidth = ViewUtils.getViewWidth(imageView);
        int hostHeight = ViewUtils.getViewHeight(imageView);
        Bitmap targetBitmap = ImageUtil.decodeSampledFile(path, DensityUtil.getScreenWidth(), -1);
        // Aspect ratios are compared by cross-multiplying, with no division. For a 1000x500 bitmap
        // in a 400x400 view, 1000*400 > 500*400, so the width becomes 400*500/400 = 500. A 500x500
        // region starting at x=250 is kept. When the height is cut instead, the crop starts at
        // y=0, so the bottom is dropped.
        if (hostWidth > 0 && hostHeight > 0 && targetBitmap != null) {
            int w = targetBitmap.getWidth();
            int h = targetBitmap.getHeight();

            // 图片宽高比大于控件时裁剪宽度, 否则裁剪高度
            if (w * hostHeight > h * hostWidth) {
                // 裁剪的宽度
                w = hostWidth * h / hostHeight;
            } else {
                // 裁剪的高度
                h = w * hostHeight / hostWidth;
            }

            // 水平方向居中裁剪
            Bitmap newTargetBitmap = Bitmap.createBitmap(targetBitmap, (targetBitmap.getWidth() - w) / 2, 0, w, h);
            // createBitmap may hand back the source itself when the crop covers all of it, so the
            // source is recycled only when a new bitmap was made.
            if (newTargetBitmap != targetBitmap) {
                ImageUtil.recycleBitmap(targetBitmap);
            }
            targetBitmap = newTargetBitmap;
        }

        return targetBitmap;
    }
}
