/*
 * Colors the status bar when the activity is created, and starts the "/service/float_window"
 * module service through the router on every resume.
 */
package com.baidu.baidutranslate.common.base;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.provider.IModuleServiceService;
import com.baidu.baidutranslate.common.util.StatusBarUtil;

/**
 * 创建activity时，tint status bar
 *
 */
public class TintFragmentActivity extends BaseObserveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The color comes from the overridable getStatusBarColor, white by default, so subclasses
        // change it by overriding rather than calling StatusBarUtil again.
        StatusBarUtil.setStatusBarColor(this, getStatusBarColor());
    }

    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only the first, so the start call repeats every time the
        // activity returns to the front.
        ARouter.getInstance().navigation(IModuleServiceService.class).startModuleService(this, "/service/float_window");
    }
}
