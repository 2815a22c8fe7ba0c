/*
 * Base activity that, on creation, calls StatusBarUtil.updateStatusBarTextMode and registers an
 * ActivityLifeObserver on its own lifecycle, so subclasses get both by calling super.onCreate.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.funnyvideo.widget.ActivityLifeObserver;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the status bar and observer setup so the activity is initialised first.
        super.onCreate(savedInstanceState);
        StatusBarUtil.updateStatusBarTextMode(this);

        // 生命周期观察者
        getLifecycle().addObserver(new ActivityLifeObserver(this));
    }
}
