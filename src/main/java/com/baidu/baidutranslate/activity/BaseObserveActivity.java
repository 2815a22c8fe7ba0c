package com.baidu.baidutranslate.activity;

import android.os.Bundle;

import com.baidu.rp.lib.base.BaseFragmentActivity;

import me.imid.swipebacklayout.lib.app.ActivityStack;

/**
 * 需要监听页面生命周期的基础activity
 */
public class BaseObserveActivity extends BaseFragmentActivity {
    /**
     * Calls ActivityStack.add with this activity right after onCreate and ActivityStack.remove right after onDestroy, so each
     * created instance is passed to both; subclasses overriding either method must call super to
     * keep that pairing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }
}
