/*
 * ARouter provider contract for navigating to, opening and closing the main page.
 */
package com.baidu.baidutranslate.common.provider;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 主页界面跳转
 */

public interface IMainPageService extends IProvider {

    /**
     * Builds the main-page Intent without starting it, so the caller decides how to launch it.
     */
    Intent getMainPageIntent(Context context);

    /**
     * 打开主页
     * @param context
     */
    void openMainPage(Context context);

    /**
     * 关闭主页
     *
     * @param context
     */
    void closeMainPage(Context context);
}
