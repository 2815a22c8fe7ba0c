/*
 * Implements the wallet SDK's callback interface so the SDK can use the app's own login and web
 * page display. A login request goes through LoginManager, and on success the current "bduss"
 * session value is returned to the SDK's listener. startPage opens the given URL in the wallet's
 * WebViewActivity. The remaining callbacks do nothing and return false or null.
 */
package com.baidu.baidutranslate.pay;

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
 * 钱包功能回调实现类
 */
public class WalletListenerImpl implements IWalletListener {
    private Context context;

    public WalletListenerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void login(ILoginBackListener listener) {
        Logger.debug("login");
        // The one-argument form passes a null type, which is only logged.
        login(listener, null);
    }

    public void login(final ILoginBackListener listener, String type) {
        Logger.debug("钱包调用APP登录功能 type: " + type);
        LoginManager.getInstance().login(context, new LoginCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    // Success is reported with code 0 and the session value read at callback time.
                    listener.onSuccess(0, SapiAccountManager.getInstance().getSession("bduss"));
                }
            }

            @Override
            public void onFailure(int result, String msg) {
                if (listener != null) {
                    // The login failure code and message are passed through unchanged.
                    listener.onFail(result, msg);
                }
            }
        });
    }

    @Override
    public boolean startPage(String url) {
        Logger.debug("钱包调用APP打开连接: " + url);
        Logger.debug(url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("jump_url", url);
        // The stored context may not be an Activity, and Android requires this flag to start an
        // activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Returns false even though the page has been launched.
        return false;
    }

    @Override
    public void lightappInvoke(Context context, String methodCode, ILightappInvokerCallback callback) {

    }

    @Override
    public boolean callShare(Activity activity, Map<String, String> statMap, ILightappInvokerCallback callback) {
        return false;
    }

    @Override
    public Set<String> getMethodList() {
        return null;
    }

    @Override
    public boolean getCurrentLocation(ILocationCallback callback) {
        return false;
    }
}
