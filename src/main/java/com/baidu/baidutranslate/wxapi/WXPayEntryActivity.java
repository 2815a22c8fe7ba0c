/*
 * Receives WeChat Pay callbacks: onCreate and onNewIntent pass the intent to IWXAPI.handleIntent,
 * which calls back into onResp. Pay responses are forwarded to ChannelWXPay, and then the activity
 * finishes. Requests and other response types are ignored and leave the activity open.
 */
package com.baidu.baidutranslate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.lbspay.channelpay.wxpay.ChannelWXPay;
import com.baidu.baidutranslate.share.ShareManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, ShareManager.wxAppId, false);
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded and close the activity.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            ChannelWXPay.getInstance().handlerPayResult(this, resp);
            finish();
        }
    }
}
