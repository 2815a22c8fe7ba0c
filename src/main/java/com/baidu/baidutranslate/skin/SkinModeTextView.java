/*
 * A TextView that can reapply its top drawable, text and text color from a theme. For each of
 * those three layout attributes, the constructor records the theme attribute it refers to.
 * setTheme resolves each recorded attribute in the given theme and applies it, skipping any that
 * is still -1. The three updates do not depend on each other, so a view may theme only its color.
 */
package com.baidu.baidutranslate.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidutranslate.common.theme.view.ThemeableView;

public class SkinModeTextView extends TextView implements ThemeableView {
    /**
     * -1 in any of these three fields makes setTheme skip that part.
     */
    private int themeDrawableTopAttr = -1;
    private int themeTextAttr = -1;
    private int themeTextColorAttr = -1;

    public SkinModeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SkinModeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    private void readAttributes(AttributeSet attrs) {
        themeDrawableTopAttr = SkinAttrs.resolveThemeAttr(attrs, android.R.attr.drawableTop);
        themeTextAttr = SkinAttrs.resolveThemeAttr(attrs, android.R.attr.text);
        themeTextColorAttr = SkinAttrs.resolveThemeAttr(attrs, android.R.attr.textColor);
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        if (themeDrawableTopAttr != -1) {
            TypedArray ta = theme.obtainStyledAttributes(new int[]{themeDrawableTopAttr});
            Drawable drawable = ta.getDrawable(0);
            // This replaces all four compound drawables, so any start, end or bottom drawable is
            // removed. The relative variant places start and end by layout direction.
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            ta.recycle();
        }

        if (themeTextAttr != -1) {
            TypedArray ta = theme.obtainStyledAttributes(new int[]{themeTextAttr});
            // getString returns null when the attribute has no value, and setText(null) shows
            // empty text.
            String text = ta.getString(0);
            ((SkinModeTextView) this.getView()).setText(text);
            ta.recycle();
        }

        if (themeTextColorAttr != -1) {
            TypedArray ta = theme.obtainStyledAttributes(new int[]{themeTextColorAttr});
            // Black is used when the theme gives no color for the attribute.
            int color = ta.getColor(0, Color.BLACK);
            ((SkinModeTextView) this.getView()).setTextColor(color);
            ta.recycle();
        }
    }
}
