/*
 * Opens "/welcome/interest/fragment" through PageNavigator, with the "activity_full_screen" and
 * "close_page" flags set to true.
 */
package com.baidu.baidutranslate.router.feed;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidutranslate.common.base.ioc.PageNavigator;

/**
 * 打开用户画像编辑页.
 */
public final class UserProfileRouter {

    private UserProfileRouter() {
    }

    public static void open(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("activity_full_screen", true);
        bundle.putBoolean("close_page", true);
        PageNavigator.navigate(context, "/welcome/interest/fragment", bundle);
    }
}
