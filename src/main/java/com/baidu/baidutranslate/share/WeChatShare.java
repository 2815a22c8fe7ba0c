/*
 * Shares text, images or web links to WeChat chats through the WeChat open SDK. Each share method
 * builds a request with buildRequest, sets the chat scene and passes the request to sendRequest.
 * sendRequest sends only when the WeChat app is installed and otherwise shows a toast. The SDK
 * handle is created and registered with ShareManager.wxAppId once, in the constructor, and every
 * later call uses it.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.widget.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

class WeChatShare extends ShareHandler {
    private IWXAPI api;

    WeChatShare(Context context) {
        super(context);
        // The true flag asks the SDK to check the app signature. Registering the app id right
        // after this lets later sendReq calls reach WeChat.
        api = WXAPIFactory.createWXAPI(context, ShareManager.wxAppId, true);
        api.registerApp(ShareManager.wxAppId);
    }

    @Override
    void shareText(ShareContent content) {
        // The media type comes from content.type, not from which share method was called, so the
        // three methods produce the same request for the same content.
        SendMessageToWX.Req req = buildRequest(content);
        // WXSceneSession sends to a chat rather than to the moments feed.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        sendRequest(req);
    }

    @Override
    void shareImage(ShareContent content) {
        SendMessageToWX.Req req = buildRequest(content);
        req.scene = SendMessageToWX.Req.WXSceneSession;
        sendRequest(req);
    }

    @Override
    void shareLink(ShareContent content) {
        SendMessageToWX.Req req = buildRequest(content);
        req.scene = SendMessageToWX.Req.WXSceneSession;
        sendRequest(req);
    }

    final void sendRequest(SendMessageToWX.Req req) {
        // 判断是否安装了微信客户端
        if (api.isWXAppInstalled()) {
            api.sendReq(req);
        } else {
            // The 0 is the toast duration argument passed to ToastUtils.
            ToastUtils.show(R.string.share_weixin_not_instal, 0);
        }
    }

    final SendMessageToWX.Req buildRequest(ShareContent content) {
        WXMediaMessage msg = new WXMediaMessage();

        // Type 0 is text, 1 is an image and 2 is a web page. Any other value leaves the message
        // without a media object, and it is still wrapped and returned.
        switch (content.type) {
            case 0:
                WXTextObject textObj = new WXTextObject();
                textObj.text = content.text;
                msg.description = content.text;
                msg.mediaObject = textObj;
                break;
            case 1:
                WXImageObject wxImageObject = new WXImageObject();
                // imageUrl goes into imagePath, which the SDK reads as a local file path.
                wxImageObject.imagePath = content.imageUrl;
                msg.thumbData = buildThumbnailBytes(content);
                msg.mediaObject = wxImageObject;
                break;
            case 2:
                //使用WXWebpageObject对象指定一个webpageUrl。
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = content.linkUrl;
                msg.title = content.text;
                // A null or empty description falls back to the text. For example, description ""
                // with text "hi" gives the description "hi".
                msg.description = TextUtils.isEmpty(content.description) ? content.text : content.description;
                msg.thumbData = buildThumbnailBytes(content);
                msg.mediaObject = webpageObject;
                break;
            default:
                break;
        }

        // 构造一个Req
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // An exact class-name match, so only a WechatShare (moments) instance gets the moments tag.
        // For example, source "x" at millis 123 gives "x_wechatmoments_123" here and
        // "x_wechat_123" otherwise.
        if (getClass().getName().equals(WechatShare.class.getName())) {
            req.transaction = source + "_wechatmoments_" + System.currentTimeMillis();
        } else {
            req.transaction = source + "_wechat_" + System.currentTimeMillis();
        }

        return req;
    }
}
