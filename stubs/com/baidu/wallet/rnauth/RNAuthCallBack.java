// Stand-in for the wallet SDK's real-name verification callback (RNAuthCallBack): status 0 verified.
package com.baidu.wallet.rnauth;

public interface RNAuthCallBack {
    void onRNAuthResult(int statusCode, String message);
}
