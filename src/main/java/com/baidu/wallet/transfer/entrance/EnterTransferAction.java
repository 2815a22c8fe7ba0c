/*
 * Router action that opens the transfer home page through BaiduWalletServiceController.loginFirst.
 * invoke requires a "withAnim" entry, turns it into the animation flag and then reports success;
 * with no network a toast is shown instead of opening the page.
 */
package com.baidu.wallet.transfer.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;
import com.baidu.wallet.transfer.TransferHomePageActivity;

import java.util.HashMap;

public class EnterTransferAction implements RouterAction {

    public static final String BEAN_TAG = "enterTransferAction";

    @Override
    public void invoke(Context context, HashMap attribute, RouterCallback callback) {
        // Code 3 with "params-error" is returned when context or attribute is missing or lacks
        // "withAnim", provided a callback exists.
        if ((context == null || attribute == null || !attribute.containsKey("withAnim")) && null != callback) {
            HashMap map = new HashMap();
            map.put("errorMsg", "params-error");
            callback.onResult(3, map);
            return;
        }
        // new Boolean(String) is true only for "true" in any letter case; values such as "1" or
        // null give false.
        doSuperAccountTransfer(context, new Boolean((String) attribute.get("withAnim")));
        // Success is reported even when the no-network toast was shown instead of the page.
        if (null != callback) {
            HashMap map = new HashMap();
            map.put("desc", "success");
            callback.onResult(0, map);
        }
    }

    private void doSuperAccountTransfer(Context context, boolean needAnim) {
        // 无网络，显示网络问题提示
        if (!NetworkUtils.isNetworkAvailable(context)) {
            String noNetworkTips = ResUtils.getString(context, "ebpay_no_network");
            GlobalUtils.toast(context, noNetworkTips);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, TransferHomePageActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; an Activity
        // context is only logged.
        if (context instanceof Activity) {
            LogUtil.d(BEAN_TAG, "context is activity!");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        BaiduWalletServiceController.loginFirst(context, intent, needAnim);
    }
}
