/*
 * Shows a black placeholder with a cover image sized to the video's aspect ratio, fitted and
 * centered inside the parent's measured size. A mode flag loads the cover only once until recycle
 * resets the view for reuse. Layout is computed by hand from the parent's measured size whenever
 * the aspect ratio changes.
 */
package com.baidu.baidutranslate.funnyvideo.widget.exo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.baidutranslate.funnyvideo.data.model.VideoData;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExoRatioCoverView extends FrameLayout {
    
    /**
     * INIT after construction, RECYCLER after recycle, NORMAL once a cover has loaded; only NORMAL
     * skips loading.
     */
    public static final int MODE_INIT = 0;
    public static final int MODE_RECYCLER = 1;
    public static final int MODE_NORMAL = 2;
    
    private int mode = MODE_INIT;
    private ImageView coverImage;
    private float aspectRatio;

    public ExoRatioCoverView(Context context) {
        this(context, null);
    }

    public ExoRatioCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoRatioCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExoRatioCoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        removeAllViews();
        mode = MODE_INIT;
        setBackgroundColor(Color.BLACK);
        coverImage = new ImageView(getContext());
        coverImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        addView(coverImage);
    }

    /**
     * Always makes the view and image visible first, even when no cover is loaded.
     */
    public void showCover(VideoData video) {
        setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        // 已经显示过封面，直接返回
        if (mode == MODE_NORMAL) {
            return;
        }
        // 加载封面图片
        if (video == null || TextUtils.isEmpty(video.coverUrl)) {
            return;
        }
        ImageLoader.getInstance().displayImage(video.coverUrl, coverImage, DisplayOptionsCache.getDefaultOptions());
        int h = video.height;
        int w = video.width;
        // Width over height, so a 720x1280 video gives 0.5625.
        float ratio = w * 1.0f / h;
        setAspectRatio(ratio);
        mode = MODE_NORMAL;
    }

    /**
     * Puts the black placeholder back and moves out of NORMAL mode so the next showCover loads
     * again.
     */
    public void recycle() {
        mode = MODE_RECYCLER;
        setBackgroundColor(Color.BLACK);
        coverImage.setImageDrawable(new ColorDrawable(Color.BLACK));
        setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
    }

    public void setAspectRatio(float aspectRatio) {
        // When updateLayout found the parent unmeasured it stored NaN, and NaN never equals
        // anything, so the next call always retries the layout.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            updateLayout();
        }
    }
    
    private void updateLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        int parentW = parent.getMeasuredWidth();
        int parentH = parent.getMeasuredHeight();
        if (parentW == 0 || parentH == 0) {
            aspectRatio = Float.NaN;
            return;
        }
        int finalH;
        int finalW;
        float parentAspectRatio = parentW * 1f / parentH;
        // Positive when the content is wider than the parent: for a 1080x1920 parent (0.5625) and
        // a 16:9 video (1.778), 1.778 / 0.5625 - 1 is about 2.16.
        float ratioDiff = aspectRatio / parentAspectRatio - 1f;
        // 容器的宽高比小于内容的宽高比：宽满屏，高适应
        if (ratioDiff > 0) {
            // Width fills the parent: the 16:9 example gives 1080 x 607.
            finalH = (int) (parentW / aspectRatio);
            finalW = parentW;
        } else {
            // 容器的宽高比大于内容的宽高比：高满屏，宽适应
            finalW = (int) (parentH * aspectRatio);
            finalH = parentH;
        }
        // 内容按照最终尺寸居中展示
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finalW, finalH);
        params.gravity = Gravity.CENTER;
        coverImage.setLayoutParams(params);
    }
}
