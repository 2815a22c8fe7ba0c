/*
 * Walks an activity's whole view tree, starting from the window decor view, and hands the theme to
 * every view implementing ThemeableView. Views that do not implement it are skipped, but their
 * children are still visited.
 */
package com.baidu.baidutranslate.common.theme.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.baidutranslate.common.theme.view.ThemeableView;

/**
 * 主题应用者（遍历View树应用皮肤）
 */
public final class ThemeApplier {

    public static void applyTheme(Activity activity, Resources.Theme theme) {
        applyThemeToView(activity.getWindow().getDecorView(), theme);
    }

    /**
     * Visits views depth-first in pre-order, so a themeable parent gets the theme before its
     * children do; both branches recurse so nested themeable views are reached below any kind of
     * container.
     */
    private static void applyThemeToView(View view, Resources.Theme theme) {
        if (view instanceof ThemeableView) {
            ((ThemeableView) view).setTheme(theme);
            if (view instanceof ViewGroup) {
                for (int i = 0, s = ((ViewGroup) view).getChildCount(); i < s; i++) {
                    applyThemeToView(((ViewGroup) view).getChildAt(i), theme);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0, s = ((ViewGroup) view).getChildCount(); i < s; i++) {
                applyThemeToView(((ViewGroup) view).getChildAt(i), theme);
            }
        }
    }

}
