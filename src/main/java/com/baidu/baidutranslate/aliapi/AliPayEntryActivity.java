/*
 * Finishes a pending Alipay authorization payment by handing the launching intent to LBSPayAli,
 * then closes at once, whether the activity is newly created or reused.
 */
package com.baidu.baidutranslate.aliapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.lbspay.channelpay.alipay.LBSPayAli;

public class AliPayEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LBSPayAli.getInstance().finishAuthPay(this.getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Covers the case where the running instance is reused and receives the new intent here
        // instead of in onCreate.
        LBSPayAli.getInstance().finishAuthPay(intent);
        finish();
    }
}
