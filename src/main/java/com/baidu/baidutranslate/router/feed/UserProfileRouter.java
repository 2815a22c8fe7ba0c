package com.baidu.baidutranslate.router.feed;

import android.content.Context;

import com.baidu.baidutranslate.common.base.ioc.PageNavigator;

/**
 * 打开用户画像编辑页.
 */
public final class UserProfileRouter {

    private UserProfileRouter() {
    }

    public static void open(Context context) {
        PageNavigator.navigate(context, "/welcome/interest/fragment", null);
    }
}
