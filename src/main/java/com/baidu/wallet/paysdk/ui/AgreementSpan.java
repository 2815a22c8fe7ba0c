/*
 * Opens the agreement URL given at construction in the in-app WebViewActivity, passing it under
 * the "jump_url" extra.
 */
package com.baidu.wallet.paysdk.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The agreement link of FingerprintSwitchActivity: opens the fingerprint payment agreement.
 */
final class AgreementSpan extends ClickableSpan {
    private final FingerprintSwitchActivity activity;
    private final String url;

    AgreementSpan(FingerprintSwitchActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // With a null or empty URL the tap is ignored and no activity is started.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("jump_url", url);
        activity.startActivity(intent);
    }
}
