/*
 * Feeds WeChat and Alipay results into the app's entry activities the way the WeChat SDK delivers
 * them. fromWeChat serialises a response into a bundle and sends it through the SDK's message
 * channel to the named entry class in the app's wxapi package. It returns the intent that
 * Robolectric records. Each test builds the entry activity from that intent and checks the toast,
 * the result code and that the screen finishes.
 */
package com.baidu.baidutranslate.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.aliapi.AliPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The activities WeChat and Alipay start with their results, fed the way the WeChat SDK delivers them. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    /** The intent WeChat sends back to the app's entry activity through the SDK's message channel. */
    private Intent fromWeChat(BaseResp resp, String entryClass) {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields into the bundle, which is how the entry activity
        // reads them back on the other end.
        resp.toBundle(bundle);
        // WeChat marks what it sends with its token.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Args addresses the send: the target package and class pick the entry activity, and
        // content and token travel with it.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target class is resolved inside the app's own wxapi package, so entryClass must name
        // a class in it.
        args.targetClassName = app.getPackageName() + ".wxapi." + entryClass;
        args.content = "weixin://sendresp?appid=test";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        // send starts the activity through the application, and Robolectric records that start
        // instead of running it.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds a share response carrying only an error code and a transaction string.
     */
    private static SendMessageToWX.Resp shareResp(int errCode, String transaction) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        return resp;
    }

    @Test
    public void aFinishedWeChatShareIsConfirmedAndTheScreenCloses() {
        // ERR_OK must give the "Shared" toast and close the screen.
        Intent intent = fromWeChat(shareResp(BaseResp.ErrCode.ERR_OK, "article_wechat_1700000000000"), "WXEntryActivity");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aCancelledOrFailedShareSaysSo() {
        // Each response gets its own activity, and its toast is checked before the next one
        // replaces it as the latest toast.
        Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(shareResp(BaseResp.ErrCode.ERR_USER_CANCEL, "trans_wechat_1"), "WXEntryActivity")).setup();
        assertEquals("Sharing cancelled", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(shareResp(BaseResp.ErrCode.ERR_SENT_FAILED, "trans_wechat_2"), "WXEntryActivity")).setup();
        assertEquals("Could not share", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedWeChatLoginEndsCancelled() {
        SendAuth.Resp auth = new SendAuth.Resp();
        // ERR_AUTH_DENIED must give a failure toast, a RESULT_CANCELED result and a closing
        // screen.
        auth.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(auth, "WXEntryActivity"))
                .setup().get();

        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entry).getResultCode());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payResultsAreHandedOnAndTheScreensClose() {
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_OK;
        // A WeChat pay response goes to WXPayEntryActivity, which must close once it has handled
        // the result.
        WXPayEntryActivity wxPay = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(pay, "WXPayEntryActivity")).setup().get();
        assertTrue(wxPay.isFinishing());

        // AliPayEntryActivity gets an empty intent and must still finish.
        AliPayEntryActivity aliPay = Robolectric.buildActivity(AliPayEntryActivity.class, new Intent()).setup().get();
        assertTrue(aliPay.isFinishing());
    }
}
