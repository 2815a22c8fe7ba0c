/*
 * Sets the main window so the keyboard never resizes or pans the layout and, from Lollipop on,
 * draws content behind a transparent status bar.
 */
package com.baidu.baidutranslate.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 主界面窗口设置: 内容延伸到透明状态栏之下 (由 FitWindows 布局让出状态栏高度), 输入法弹出时不改变布局.
 */
public final class ActivityConfigurator {

    private ActivityConfigurator() {
    }

    public static void configure(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // With ADJUST_NOTHING the keyboard covers content and the layout stays as it is.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            // OR-ing keeps any existing flags. LAYOUT_FULLSCREEN lets content extend under the
            // status bar, and LAYOUT_STABLE keeps the insets steady.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect when this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
