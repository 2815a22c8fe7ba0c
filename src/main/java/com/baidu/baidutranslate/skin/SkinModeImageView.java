/*
 * An ImageView whose image follows the theme. At construction it records which theme attribute the
 * layout's src refers to. Each setTheme call resolves that attribute in the given theme and loads
 * the resource id found there.
 */
package com.baidu.baidutranslate.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.common.theme.view.ThemeableView;

public class SkinModeImageView extends ImageView implements ThemeableView {
    /**
     * setTheme treats -1 as nothing to apply.
     */
    private int themeSrcAttr = -1;

    public SkinModeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SkinModeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    private void readAttributes(AttributeSet attrs) {
        themeSrcAttr = SkinAttrs.resolveThemeAttr(attrs, android.R.attr.src);
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        if (themeSrcAttr != -1) {
            TypedArray ta = theme.obtainStyledAttributes(new int[]{themeSrcAttr});
            // A missing resource gives 0, and setImageResource(0) leaves the view with no image.
            int resid = ta.getResourceId(0, 0);
            setImageResource(resid);
            ta.recycle();
        }
    }
}
