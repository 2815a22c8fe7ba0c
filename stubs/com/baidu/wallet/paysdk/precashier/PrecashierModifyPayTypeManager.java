// Stand-in for the pay SDK's pre-cashier state (PrecashierModifyPayTypeManager): the merchant of the pay-type change.
package com.baidu.wallet.paysdk.precashier;

public final class PrecashierModifyPayTypeManager {
    private static final PrecashierModifyPayTypeManager INSTANCE = new PrecashierModifyPayTypeManager();
    private String spNo;

    private PrecashierModifyPayTypeManager() {
    }

    public static PrecashierModifyPayTypeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setSpNo(String sp) {
        spNo = sp;
    }

    public synchronized String getSpNo() {
        return spNo;
    }
}
