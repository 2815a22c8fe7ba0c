/*
 * Loads one frame of a local video as its cover through Glide, puts a rounded-corner copy into an
 * ImageView, and keeps the last loaded drawable for reuse as the next placeholder and for saving
 * as a JPEG. One shared instance holds a loading flag: showCover sets it, applying a loaded frame
 * clears it on the main thread, and a failed load clears it from the listener. reset drops the
 * cached frame and clears the flag.
 */
package com.baidu.baidutranslate.arface.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.baidu.baidutranslate.arface.data.model.VideoParcelableData;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 加载视频封面，并记录加载状态。
 *
 */
public final class VideoCoverLoader {

    private static VideoCoverLoader instance;

    /**
     * Stays false when showCover gets null data, because it returns before setting the flag.
     */
    private boolean loading;
    /**
     * Last applied frame before rounding; used as the next placeholder and as the source for
     * saveCoverAsJpg.
     */
    private Drawable cachedDrawable;

    private VideoCoverLoader() {}

    public static VideoCoverLoader getInstance() {
        if (instance == null) instance = new VideoCoverLoader();
        return instance;
    }

    public boolean isLoading() {
        return loading;
    }

    public void showCover(final ImageView appliedView, VideoParcelableData data) {
        if (data == null) return;
        loading = true;
        // 封面帧的时间点（微秒）
        long frameTimeMicros = (long) ((double) data.duration * data.coverPosition * 1000.0);
        File file = new File(data.videoPath);
        // Disk caching is off, so every call decodes the frame from the file again.
        RequestOptions options = RequestOptions.frameOf(frameTimeMicros)
                .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(cachedDrawable)
                .priority(Priority.IMMEDIATE);
        // submit() loads into a background target rather than the view, so the listener is what
        // puts the frame on screen, which is why applyDrawable may be reached off the main thread.
        Glide.with(appliedView.getContext()).load(file).apply(options).listener(new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                applyDrawable(appliedView, (Drawable) resource);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // On failure the view and cachedDrawable are left as they were.
                loading = false;
                return false;
            }
        }).submit();
    }

    private void applyDrawable(ImageView view, Drawable drawable) {
        // Re-posts itself so the field and view updates all happen on the main thread.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> applyDrawable(view, drawable));
            return;
        }
        // The unrounded drawable is cached, so a later save writes the frame without rounded
        // corners.
        cachedDrawable = drawable;
        loading = false;
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // 3 dp converted to pixels for the screen density; a non-positive result skips
            // rounding.
            int radius = DensityUtil.dpToPx(3);
            if (bitmap != null && radius > 0) {
                // 绘制圆角图片
                Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(rounded);
                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rectF = new RectF(rect);
                float roundPx = radius;
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(-12434878);
                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
                // SRC_IN keeps frame pixels only where the rounded rectangle was drawn, so the
                // corners stay transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);
                bitmap = rounded;
            }
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(drawable);
        }
    }

    public String saveCoverAsJpg() {
       // Only a BitmapDrawable can be saved; before any load or after reset this returns null.
       if (cachedDrawable instanceof  BitmapDrawable) {
           Bitmap bitmap = ((BitmapDrawable) cachedDrawable).getBitmap();
           // Named by the current time in milliseconds inside the image cache directory; the path
           // is returned right after the save call.
           File file = new File(VideoFileUtil.getImageCacheDir(BaseApplication.getInstance()),
                   System.currentTimeMillis() + ".jpg");
           ImageUtil.saveAsJpeg(bitmap, file.getAbsolutePath(), false);
           return file.getAbsolutePath();
       }
       return null;
    }

    /**
     * Afterwards the next showCover has no placeholder and saveCoverAsJpg returns null.
     */
    public void reset() {
        cachedDrawable = null;
        loading = false;
    }
}
