// Stand-in for the wallet SDK's login result callback (ILoginBackListener).
package com.baidu.wallet.api;

public interface ILoginBackListener {
    void onSuccess(int code, String token);

    void onFail(int code, String msg);
}
