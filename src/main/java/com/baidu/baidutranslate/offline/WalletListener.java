/*
 * Implements the wallet SDK's IWalletListener so the wallet can call back into the app. login runs
 * the app's LoginManager flow and returns the bduss session to the wallet. startPage opens a URL
 * in the wallet's WebViewActivity. The share, method-list, light-app and location hooks do
 * nothing.
 */
package com.baidu.baidutranslate.offline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.rp.lib.util.Logger;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.api.ILightappInvokerCallback;
import com.baidu.wallet.api.ILocationCallback;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.paysdk.ui.WebViewActivity;

import java.util.Map;
import java.util.Set;

/**
 * 钱包监听器
 */
public final class WalletListener implements IWalletListener {

    private Context context;

    public WalletListener(Context context) {
        this.context = context;
    }

    @Override
    public void login(final ILoginBackListener listener) {
        Logger.logInfo("login");
        // type is null here, so the log line prints "null".
        String type = null;
        Logger.logInfo("钱包调用APP登录功能 type: " + type);
        LoginManager.getInstance().login(context, new LoginCallback() {
            @Override
            public final void onSuccess() {
                if (listener != null) {
                    // Success is reported with code 0 and the "bduss" session value, read from
                    // SapiAccountManager once login completes.
                    listener.onSuccess(0,
                            SapiAccountManager.getInstance().getSession("bduss"));
                }
            }

            @Override
            public final void onFailure(final int errorCode, final String msg) {
                if (listener != null) {
                    // Login errors are passed on with LoginManager's code and message unchanged.
                    listener.onFail(errorCode, msg);
                }
            }
        });
    }

    @Override
    public boolean startPage(String url) {
        Logger.logInfo("钱包调用APP打开连接: " + url);
        Logger.logInfo(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        // The wallet page reads the target URL from the "jump_url" extra.
        intent.putExtra("jump_url", url);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Returns false even though the page was started.
        return false;
    }

    /**
     * Sharing, light-app calls and location are not handled here: the boolean hooks return false,
     * getMethodList returns null and lightappInvoke has an empty body.
     */
    @Override
    public boolean callShare(Activity activity, Map<String, String> map,
            ILightappInvokerCallback callback) {
        return false;
    }

    @Override
    public Set<String> getMethodList() {
        return null;
    }

    @Override
    public void lightappInvoke(Context context, String method, ILightappInvokerCallback callback) {

    }

    @Override
    public boolean getCurrentLocation(ILocationCallback callback) {
        return false;
    }
}
