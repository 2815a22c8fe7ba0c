package com.baidu.baidutranslate.activity;

import android.os.Bundle;

import com.baidu.rp.lib.base.BaseFragmentActivity;

import me.imid.swipebacklayout.lib.a.d;

/**
 * 需要监听页面生命周期的基础activity
 */
public class BaseObserveActivity extends BaseFragmentActivity {
    /**
     * Calls d.a with this activity right after onCreate and d.b right after onDestroy, so each
     * created instance is passed to both; subclasses overriding either method must call super to
     * keep that pairing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d.a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        d.b(this);
    }
}
