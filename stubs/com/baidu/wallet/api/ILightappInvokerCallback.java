// Stand-in for the wallet SDK's light-app call result callback (ILightappInvokerCallback).
package com.baidu.wallet.api;

public interface ILightappInvokerCallback {
    void onResult(int code, String result);
}
