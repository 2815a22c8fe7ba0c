// Stand-in for the LBS cashier's WeChat Pay channel (ChannelWXPay): no WeChat payment is ever started here, so a
// returning pay result has no order to finish and nothing is marked paid.
package com.baidu.android.lbspay.channelpay.wxpay;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class ChannelWXPay {
    private static final ChannelWXPay INSTANCE = new ChannelWXPay();

    private ChannelWXPay() {
    }

    public static ChannelWXPay getInstance() {
        return INSTANCE;
    }

    public void handlerPayResult(Context context, BaseResp resp) {
        Log.d("ChannelWXPay", "no WeChat payment in progress, result " + (resp == null ? "none" : resp.errCode));
    }
}
