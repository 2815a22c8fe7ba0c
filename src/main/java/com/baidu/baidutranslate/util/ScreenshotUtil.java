package com.baidu.baidutranslate.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.rp.lib.util.ImageUtil;

import java.io.File;

/**
 * Pictures of a laid-out view, written as JPEG files to the pictures directory.
 */
public final class ScreenshotUtil {

    private ScreenshotUtil() {
    }

    /** The view drawn at its laid-out size; null when there is no view or it has no size yet. */
    public static Bitmap capture(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The path of the written file; null when there is no picture or it could not be written. */
    public static String save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(ImageUtil.getPicturesDirectory());
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (!ImageUtil.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, false, 100)) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
