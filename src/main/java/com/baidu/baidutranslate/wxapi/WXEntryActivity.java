/*
 * Receives callbacks from the WeChat SDK for login and sharing. onCreate and onNewIntent hand the
 * launching intent to IWXAPI.handleIntent, which calls onReq or onResp on this activity. A
 * successful auth response goes to PassportSDK, and a failed one shows a toast and sets a
 * cancelled result. Share responses record a statistics event chosen by the transaction prefix and
 * then show a toast for the outcome. Every path through onReq and onResp ends with finish().
 */
package com.baidu.baidutranslate.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.PassportSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseObserveActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        wxApi = WXAPIFactory.createWXAPI(this, ShareManager.wxAppId, false);
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        Logger.logInfo("onResp type:" + type + " errCode:" + resp.errCode);
        /* 微信登录 */
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == 0) {
                SendAuth.Resp r = (SendAuth.Resp) resp;
                String state = r.state;
                String code = r.code;
                // errCode is always 0 on this branch; the state and code returned by WeChat are
                // passed through as received.
                PassportSDK.getInstance().handleWXLoginResp(this, state, code, resp.errCode);
            } else {
                ToastUtils.showMessage(getString(R.string.login_failed));
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
            return;
        }
        //分享到微信
        if (type != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            finish();
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // 分享成功，打印相关信息
            try {
                // The transaction is expected to be "<kind>_<value>", e.g. "trans_3" records
                // trans_share_finished with 3. An unknown kind records nothing, and a missing
                // second part throws into the catch below.
                String mark = resp.transaction;
                if (!TextUtils.isEmpty(mark)) {
                    String[] markes = mark.split("_");
                    if ("activity".equals(markes[0])) {
                        StatService.onEvent(this, "egg_share_finished", "[彩蛋]分享成功的次数 " + markes[1]);
                    } else if ("article".equals(markes[0])) {
                        Logger.logInfo("[今日推荐]分享成功的次数 " + markes[1]);
                        StatService.onEvent(this, "card_article_share_finished", "[今日推荐]分享成功的次数 " + markes[1] + "次数");
                    } else if ("conversation".equals(markes[0])) {
                        StatService.onEvent(this, "Conversationshare_finished", "[会话]分享成功的次数 " + markes[1]);
                    } else if ("object".equals(markes[0])) {
                        StatService.onEvent(this, "objectshare_finished", "[实物]分享成功的次数 " + markes[1]);
                    } else if ("trans".equals(markes[0])) {
                        StatService.onEvent(this, "trans_share_finished", "[翻译结果]分享成功的次数 " + markes[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The success toast shows even when recording the statistic failed.
            ToastUtils.showToast(R.string.share_complete, Toast.LENGTH_SHORT);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.showToast(R.string.share_canceled, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(R.string.share_failed, Toast.LENGTH_SHORT);
        }

        finish();
    }

}
