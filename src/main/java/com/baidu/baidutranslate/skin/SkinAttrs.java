/*
 * Helpers shared by the skin views. One reads which theme attribute a layout's background refers
 * to. The other resolves such an attribute in a given theme and sets the drawable it finds as the
 * view's background.
 */
package com.baidu.baidutranslate.skin;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidutranslate.common.theme.util.ThemeAttrResolver;
import com.baidu.baidutranslate.common.theme.view.ThemeableView;

public final class SkinAttrs extends ThemeAttrResolver {
    public static int readBackgroundAttr(AttributeSet attrs) {
        return resolveThemeAttr(attrs, android.R.attr.background);
    }

    public static void applyBackground(ThemeableView v, Resources.Theme theme, int attr) {
        TypedArray ta = theme.obtainStyledAttributes(new int[]{attr});
        // A theme with no value for the attribute gives a null drawable, which removes the
        // background.
        Drawable drawable = ta.getDrawable(0);
        ((View) v).setBackground(drawable);
        ta.recycle();
    }
}
