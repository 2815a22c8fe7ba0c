/*
 * Sends every share type to the WeChat timeline scene: text, image and link each build the request
 * with the inherited buildRequest, set the scene to WXSceneTimeline and send it through
 * sendRequest from WeChatShare.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

class WechatShare extends WeChatShare {

	public WechatShare(Context context) {
		super(context);
	}

	@Override
	final void shareText(ShareContent content) {
		SendMessageToWX.Req request = buildRequest(content);
		request.scene = SendMessageToWX.Req.WXSceneTimeline;
		sendRequest(request);
	}

	@Override
	final void shareImage(ShareContent content) {
		SendMessageToWX.Req request = buildRequest(content);
		request.scene = SendMessageToWX.Req.WXSceneTimeline;
		sendRequest(request);
	}

	@Override
	final void shareLink(ShareContent content) {
		SendMessageToWX.Req request = buildRequest(content);
		request.scene = SendMessageToWX.Req.WXSceneTimeline;
		sendRequest(request);
	}
}
