/*
 * Opens a PageFragment subclass inside the routed "/common/activity/ioc" activity. It passes the
 * fragment's class name and four animation resource ids in the route's bundle and starts with a
 * slide-in transition.
 */
package com.baidu.baidutranslate.ioc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;

public final class IocLauncher {
    private static final int inAnim = R.anim.in_from_right;
    private static final int inUnderAnim = R.anim.still;

    public static void launch(Context context, Class<? extends PageFragment> clz) {
        // getName gives the binary name, so nested classes appear in their $ form.
        String canonicalName = clz.getName();
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", canonicalName);
        // The bundle is new, so every check sees 0 and every default is written; all four keys
        // always hold these animations.
        if (bundle.getInt("activity_in_anim") == 0) {
            bundle.putInt("activity_in_anim", R.anim.in_from_right);
        }
        if (bundle.getInt("activity_in_under_anim") == 0) {
            bundle.putInt("activity_in_under_anim", R.anim.out_to_left);
        }
        if (bundle.getInt("activity_out_anim") == 0) {
            bundle.putInt("activity_out_anim", R.anim.out_to_right);
        }
        if (bundle.getInt("activity_out_under_anim") == 0) {
            bundle.putInt("activity_out_under_anim", R.anim.in_from_left);
        }
        Postcard postcard = ARouter.getInstance().build("/common/activity/ioc").with(bundle);
        // Read back from the bundle, these are in_from_right and out_to_left; the class constants
        // would apply only if a key were absent.
        int inAnim = bundle.getInt("activity_in_anim", IocLauncher.inAnim);
        int inUnderAnim = bundle.getInt("activity_in_under_anim", IocLauncher.inUnderAnim);

        // Resource ids are non-zero, so the transition is always applied here.
        if (inAnim != 0) {
            postcard.withTransition(inAnim, inUnderAnim);
        }
        postcard.navigation(context);
    }
}
