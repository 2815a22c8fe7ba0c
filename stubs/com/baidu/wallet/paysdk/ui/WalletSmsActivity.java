// Stand-in for the pay SDK's WalletSmsActivity page: paying by password or SMS can't be done here, so the page tells the user,
// reports the payment in progress as cancelled and closes.
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;

public class WalletSmsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalUtils.toast(this, ResUtils.getString(this, "wallet_pay_unavailable"));
        PayCallBackManager.callBackClientCancel();
        setResult(RESULT_CANCELED);
        finish();
    }
}
