/*
 * Routes between the feed module and others through ARouter. It opens a card's detail via
 * IFeedDetailJumpProvider, reads the interest profile via IInterestProvider, and opens the profile
 * editor through UserProfileRouter. When a provider is missing, the open does nothing and the read
 * returns null.
 */
package com.baidu.baidutranslate.router.feed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.feed.IFeedDetailJumpProvider;
import com.baidu.baidutranslate.feed.IInterestProvider;

import org.json.JSONObject;

/**
 * 信息流模块与其它模块之间的跳转: 打开信息流卡片的详情页, 用户画像(兴趣)的读取与编辑页.
 */
public final class FeedRouter {

    private FeedRouter() {
    }

    /** 打开卡片详情: 精选文章或收藏的文章 */
    public static void open(Context context, Object data) {
        IFeedDetailJumpProvider provider = ARouter.getInstance().navigation(IFeedDetailJumpProvider.class);
        if (provider != null) {
            provider.jumpToFeedDetail(context, data);
        }
    }

    /** 用户画像, 没有时为 null */
    public static JSONObject getProfileInfo(Context context) {
        IInterestProvider provider = ARouter.getInstance().navigation(IInterestProvider.class);
        return provider == null ? null : provider.getInterestConfig(context);
    }

    public static JSONObject getLocalSettings(Context context) {
        // Gives the same result as getProfileInfo.
        return getProfileInfo(context);
    }

    /** 打开用户画像编辑页 */
    public static void openProfilePage(Activity activity) {
        // The activity is passed on as a plain Context.
        UserProfileRouter.open(activity);
    }
}
