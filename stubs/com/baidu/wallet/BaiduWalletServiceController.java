// Stand-in for the wallet SDK's service router (BaiduWalletServiceController): opens a wallet page after signing in;
// wallet services outside this app's screens (records, scanning) are not available.
package com.baidu.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.ILoginBackListener;

public final class BaiduWalletServiceController {
    private static final BaiduWalletServiceController INSTANCE = new BaiduWalletServiceController();

    private BaiduWalletServiceController() {
    }

    public static BaiduWalletServiceController getInstance() {
        return INSTANCE;
    }

    /** Starts intent at once when the wallet is signed in, else after a successful sign-in. */
    public static void loginFirst(final Context context, final Intent intent, final boolean withAnim) {
        if (BaiduWallet.getInstance().isLogin()) {
            start(context, intent, withAnim);
            return;
        }
        BaiduWallet.getInstance().login(new ILoginBackListener() {
            @Override
            public void onSuccess(int code, String token) {
                start(context, intent, withAnim);
            }

            @Override
            public void onFail(int code, String msg) {
                GlobalUtils.toast(context, ResUtils.getString(context, "wallet_base_please_login"));
            }
        });
    }

    private static void start(Context context, Intent intent, boolean withAnim) {
        context.startActivity(intent);
        if (!withAnim && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public void gotoWalletService(Context context, String serviceId, String params) {
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_service_unavailable"));
    }

    public void doScanCode(Context context) {
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_service_unavailable"));
    }
}
