/*
 * Gives other modules three ways to reach MainActivity: an intent they start themselves, a direct
 * start that reuses an existing instance, and a start that clears the task first.
 */
package com.baidu.baidutranslate.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.provider.IMainPageService;

/**
 * 主页面服务入口
 */

@Route(name = "main_page", path = "/main/mainpage")
public class MainPageServiceImpl implements IMainPageService {

    /**
     * 获取启动MainActivity的intent
     *
     * @param context context
     * @return mainPageIntent
     */
    @Override
    public final Intent getMainPageIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and finishes the
        // activities above it. The intent is delivered to that instance instead of creating a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * 直接启动MainActivity
     *
     * @param context context
     */
    @Override
    public final void openMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // No NEW_TASK flag is added, so the context is expected to be an Activity.
        context.startActivity(intent);
    }

    /**
     * 在清空后的新task中启动MainActivity
     *
     * @param context context
     */
    @Override
    public final void closeMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the target task and starts a fresh
        // MainActivity as its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void init(Context context) {

    }
}
