/*
 * Shows the guide images in a pager and records the first launch. An intent extra decides whether
 * this is a first launch or a replay. Only a first launch writes the preference, and the adapter
 * gets the same flag together with the image names.
 */
package com.baidu.baidutranslate.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.adapter.WelcomePageAdapter;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * 引导页: 首次启动时由闪屏打开, 也可在"关于"中重播. 最后一页的按钮进入主界面.
 */
@Route(path = "/welcome/activity")
public class WelcomePageActivity extends Activity {

    /** assets/image 下的引导页图片 */
    private static final String[] IMAGES = {"welcome_1.png", "welcome_2.png", "welcome_3.png"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);
        // 从"关于"进入时是重播, 不是首次启动
        boolean firstLaunch = !getIntent().getBooleanExtra("KEY_FROM_ABOUT", false);
        // The preference is written as soon as the page opens, not when the last page's button is
        // pressed.
        if (firstLaunch) {
            AppPreferences.getInstance(this).markFirstStart80Done();
        }
        WelcomePageAdapter adapter = new WelcomePageAdapter();
        // The adapter is given the replay flag, so it can treat a replay differently from a first
        // launch.
        adapter.setData(IMAGES, firstLaunch);
        ViewPager pager = findViewById(R.id.welcome_view_pager);
        pager.setAdapter(adapter);
    }
}
