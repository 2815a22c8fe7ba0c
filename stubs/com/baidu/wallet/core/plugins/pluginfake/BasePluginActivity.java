// Stand-in for the wallet SDK's plugin context (BasePluginActivity): a plugin page is a Context wrapping its host
// screen, which is attached once through setPluginProxy.
package com.baidu.wallet.core.plugins.pluginfake;

import android.content.Context;
import android.content.ContextWrapper;

import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

public class BasePluginActivity extends ContextWrapper {
    public BaseWalletProxyActivity mAct;

    public BasePluginActivity(Context base) {
        super(base);
    }

    protected void setPluginProxy(BaseWalletProxyActivity proxy) {
        mAct = proxy;
        if (getBaseContext() == null) {
            attachBaseContext(proxy);
        }
    }
}
