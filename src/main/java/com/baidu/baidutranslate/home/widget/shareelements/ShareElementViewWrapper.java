/*
 * Wraps one view so ObjectAnimator can drive width, height, text size and drawable level through
 * setters it finds by property name; @Keep keeps those setters under their names when the code is
 * shrunk. Width and height go through ViewUtils. Text size, drawable size and drawable percent are
 * cached in fields that start at 0, and their getters return those cached values rather than
 * reading the view.
 */
package com.baidu.baidutranslate.home.widget.shareelements;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.rp.lib.util.ViewUtils;

/**
 * Description : View元素包裹类，实现view元素相应属性setter/getter
 */
public class ShareElementViewWrapper {
    private View mTargetView;
    private int mImageDrawableSize;
    private float mImageDrawablePercent;
    private float mTextSize;

    public ShareElementViewWrapper(View target) {
        mTargetView = target;
    }

    @androidx.annotation.Keep
    public void setWidth(int width) {
        if (mTargetView != null) {
            ViewUtils.setWidth(mTargetView, width);
        }
    }

    @androidx.annotation.Keep
    public int getWidth() {
        if (mTargetView != null) {
            return ViewUtils.getWidth(mTargetView);
        }
        return 0;
    }

    @androidx.annotation.Keep
    public void setHeight(int height) {
        if (mTargetView != null) {
            ViewUtils.setHeight(mTargetView, height);
        }
    }

    @androidx.annotation.Keep
    public int getHeight() {
        if (mTargetView != null) {
            return ViewUtils.getHeight(mTargetView);
        }
        return 0;
    }

    @androidx.annotation.Keep
    public void setDrawableSize(int size) {
        // An unchanged size is skipped. A BitmapDrawable's bitmap is rescaled to a size-by-size
        // square without filtering and set as the new image, while other drawables only update the
        // cached size.
        if (mTargetView instanceof ImageView && mImageDrawableSize != size) {
            mImageDrawableSize = size;
            Drawable drawable = ((ImageView) mTargetView).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap old = ((BitmapDrawable) drawable).getBitmap();
                Bitmap dest = Bitmap.createScaledBitmap(old, size, size, false);
                ((ImageView) mTargetView).setImageBitmap(dest);
            }
        }
    }

    @androidx.annotation.Keep
    public int getDrawableSize() {
        return mImageDrawableSize;
    }

    @androidx.annotation.Keep
    public void setDrawablePercent(float percent) {
        if (mTargetView instanceof ImageView && mImageDrawablePercent != percent) {
            Drawable drawable = ((ImageView) mTargetView).getDrawable();
            mImageDrawablePercent = percent;
            // The percent maps onto the drawable level: 0.5 gives level 5000 and 2.0 gives 20000.
            drawable.setLevel((int) (10000 * percent));
        }
    }

    @androidx.annotation.Keep
    public float getDrawablePercent() {
        return mImageDrawablePercent;
    }

    @androidx.annotation.Keep
    public void setTextSize(float textSize) {
        // An unchanged size is skipped so the TextView is not set again on frames where the
        // animated value repeats; the size is in pixels.
        if (mTargetView instanceof TextView && mTextSize != textSize) {
            mTextSize = textSize;
            TextView textView = (TextView) mTargetView;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    @androidx.annotation.Keep
    public float getTextSize() {
        return mTextSize;
    }

    public View getView() {
        return mTargetView;
    }

}
