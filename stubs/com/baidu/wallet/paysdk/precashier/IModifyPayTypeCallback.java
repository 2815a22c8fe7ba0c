// Stand-in for the pay SDK's pay-type change callback (IModifyPayTypeCallback).
package com.baidu.wallet.paysdk.precashier;

public interface IModifyPayTypeCallback {
    void onPayTypeSetted();

    void onPayTypeModified(PrecashierModifyPayTypeDefaultData data);
}
