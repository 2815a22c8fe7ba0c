/*
 * Opens pages by route path. The router resolves the path to an object, and only when that object
 * is a PageFragment is its class started inside IOCFragmentActivity, either plainly or for a
 * result. Routes that fail to resolve, or that point at anything else, are ignored with no error.
 */
package com.baidu.baidutranslate.common.base.ioc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 页面跳转工具类
 */
public final class PageNavigator {

    /**
     * 页面跳转
     *
     * @param context   context
     * @param routePath 路由跳转的名称
     * @param bundle    bundle
     */
    public static void navigate(Context context, String routePath, Bundle bundle) {

        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // navigation() builds the route target. Only the class of the returned instance is used,
        // so the host activity creates its own new fragment from that class.
        Object fragment = com.alibaba.android.arouter.launcher.ARouter.getInstance().build(routePath).navigation();
        if (fragment instanceof com.baidu.baidutranslate.common.base.ioc.PageFragment) {
            // A null bundle is replaced with an empty one here. The for-result variant passes its
            // bundle on unchanged, even when it is null.
            if (bundle == null) {
                bundle = new Bundle();
            }
            IOCFragmentActivity.startPage(context, ((PageFragment) fragment).getClass(), bundle);
        }
    }

    /**
     * 页面跳转，跳转结果返回
     *
     * @param activity    activity
     * @param routePath   路由跳转的名称
     * @param bundle      bundle
     * @param requestCode requestCode
     */
    public static void navigate(Activity activity, String routePath, Bundle bundle, int requestCode) {

        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        Object fragment = com.alibaba.android.arouter.launcher.ARouter.getInstance().build(routePath).navigation();
        if (fragment instanceof com.baidu.baidutranslate.common.base.ioc.PageFragment) {
            // requestCode is passed through, so the result arrives in the given activity's result
            // callback.
            IOCFragmentActivity.startPageForResult(activity, ((PageFragment) fragment).getClass(), bundle, requestCode);
        }
    }
}
