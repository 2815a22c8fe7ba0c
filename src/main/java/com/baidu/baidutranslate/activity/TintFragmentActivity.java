/*
 * Base activity that, once created, colors the status bar with the id from getTintResId() and
 * stops FloatWindowService each time it resumes.
 */
package com.baidu.baidutranslate.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.service.FloatWindowService;
import com.baidu.baidutranslate.common.util.StatusBarUtil;

/**
 * 修改状态栏颜色Activity基类
 *
 */
public class TintFragmentActivity extends BaseObserveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tint is applied after super.onCreate. The value comes from getTintResId(), which
        // subclasses override.
        StatusBarUtil.setStatusBarColor(this, getTintResId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first included, so the floating window service is stopped
        // whenever any subclass comes to the foreground.
        stopService(new Intent(this, FloatWindowService.class));
    }

    /**
     * 状态栏颜色Id，默认是-1
     *
     * @return 颜色Id
     */
    protected int getTintResId() {
        return -1;
    }
}
