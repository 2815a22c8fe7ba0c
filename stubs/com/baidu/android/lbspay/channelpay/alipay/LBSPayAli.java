// Stand-in for the LBS cashier's Alipay channel (LBSPayAli): no Alipay payment is ever started here, so a returning
// auth intent has nothing to finish.
package com.baidu.android.lbspay.channelpay.alipay;

import android.content.Intent;
import android.util.Log;

public final class LBSPayAli {
    private static final LBSPayAli INSTANCE = new LBSPayAli();

    private LBSPayAli() {
    }

    public static LBSPayAli getInstance() {
        return INSTANCE;
    }

    public void finishAuthPay(Intent intent) {
        Log.d("LBSPayAli", "no Alipay payment in progress");
    }
}
