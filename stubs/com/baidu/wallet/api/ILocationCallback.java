// Stand-in for the wallet SDK's location callback (ILocationCallback).
package com.baidu.wallet.api;

public interface ILocationCallback {
    void onReceiveLocation(double latitude, double longitude);
}
