/*
 * Sizes a SurfaceView to the largest box with a given width-to-height ratio that fits inside its
 * parent's measured bounds. The parent must already have been measured; the ratio is recorded and
 * the layout params are rewritten only when the ratio changes.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

@Deprecated
public class AspectRatioSurfaceView extends SurfaceView {

    private float aspectRatio;

    public AspectRatioSurfaceView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * 根据设置的宽高比重新设置控件尺寸
     * @param aspectRatio 宽高比
     */
    public void setAspectRatio(float aspectRatio) {
        // The field starts at 0, so a first call with 0 returns here without resizing.
        if (this.aspectRatio == aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // 获取父容器的宽、高
        int width = parent.getMeasuredWidth();
        int height = parent.getMeasuredHeight();
        if (width == 0 || height == 0) {
            // NaN is unequal to every float, including itself, so the next call passes the
            // early-return check and retries once the parent has a size.
            this.aspectRatio = Float.NaN;
            return;
        }

        float parentRatio = (float) width / height;
        // 宽高比大于父容器的宽高比时以父容器的宽为准, 否则以父容器的高为准
        if (aspectRatio / parentRatio - 1 > 0) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        // 不存在参数时,new出一个, 否则更新属性宽高属性
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }
}
