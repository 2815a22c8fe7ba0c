/*
 * A black FrameLayout that holds a single black ImageView cover. The cover is sized to a given
 * aspect ratio and centred within the parent's measured area. setAspectRatio does the sizing, and
 * getCover hands the image view to callers; mode is only stored and returned here.
 */
package com.baidu.baidutranslate.common.view.exo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**  播放比例cover view
 */

public class ExoRatioCoverView extends FrameLayout{

    private ImageView cover;
    private float aspectRatio;
    private int mode = 0;

    public ExoRatioCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoRatioCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeAllViews();
        mode = 0;

        setBackgroundColor(Color.BLACK);
        cover = new ImageView(getContext());
        cover.setImageDrawable(new ColorDrawable(Color.BLACK));
        addView(cover);
    }

    public void setAspectRatio(float aspectRatio) {
        // Passing the same ratio again does nothing, so the cover is re-laid out only when the
        // value changes.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;

            // Without a parent the new ratio is still stored, so a later call with the same value
            // will not resize the cover.
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                int vsw = parent.getMeasuredWidth();
                int vsh = parent.getMeasuredHeight();
                if (vsw == 0 || vsh == 0) {
                    // NaN never equals any float, so the next call always passes the change check
                    // and retries once the parent has a size.
                    this.aspectRatio = Float.NaN;
                    return;
                }

                float parentSize = vsw / (float) vsh;

                // A ratio wider than the parent keeps the full width and shrinks the height;
                // otherwise the full height is kept. Example: a 1080x1920 parent (0.5625) with
                // ratio 16/9 gives a 1080x607 cover.
                if(aspectRatio / parentSize - 1 > 0){
                    vsh = (int)(vsw / aspectRatio);
                }else {
                    vsw = (int)(vsh * aspectRatio);
                }

                LayoutParams params = new LayoutParams(vsw, vsh);
                params.gravity = Gravity.CENTER;
                cover.setLayoutParams(params);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public ImageView getCover() {
        return cover;
    }
}
