// Stand-in for the wallet SDK's host-app hooks (IWalletListener): sign-in, opening pages, share and location.
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Set;

public interface IWalletListener {
    void login(ILoginBackListener listener);

    boolean startPage(String url);

    boolean callShare(Activity activity, Map<String, String> stat, ILightappInvokerCallback callback);

    Set<String> getMethodList();

    void lightappInvoke(Context context, String method, ILightappInvokerCallback callback);

    boolean getCurrentLocation(ILocationCallback callback);
}
