/*
 * A plain View whose background follows the theme. At construction it records the theme attribute
 * its layout background refers to. Each setTheme call applies that attribute through
 * SkinAttrs.applyBackground.
 */
package com.baidu.baidutranslate.skin;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidutranslate.common.theme.view.ThemeableView;

public class SkinModeView extends View implements ThemeableView {
    /**
     * Stays -1 when the view is built with null attrs, and setTheme then does nothing.
     */
    private int themeBackgroundAttr = -1;

    public SkinModeView(Context context, AttributeSet attrs) {
        // Delegating with defStyleAttr 0 keeps attribute reading in one constructor.
        this(context, attrs, 0);
    }

    public SkinModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            themeBackgroundAttr = SkinAttrs.readBackgroundAttr(attrs);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        if (themeBackgroundAttr != -1) {
            SkinAttrs.applyBackground(this, theme, themeBackgroundAttr);
        }
    }
}
