/*
 * Handles named calls that arrive from a web page through JSBridge. closeWebView, confirmPay,
 * loadComplete and toggleCoupon are turned into ApiResponse events on the EventBus default bus and
 * return null to the page. getCuid and getSecretKey build a JSON reply that is returned to the
 * bridge instead. Names it does not recognise are ignored and also get null.
 */
package com.baidu.baidutranslate.humantrans.imbridge;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.common.util.CommonParam;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class HumanTransJsBridgeHandler implements JSBridge.JsBridgeInterceptor {

	/**
	 * Holds the payload of the most recent call. It is set before the name is checked, so the
	 * value confirmPay posts is the same object as that call's data.
	 */
	private JSONObject lastData;

	@Override
	public JSONObject interceptRequest(JSBridge bridge, String bridgeName, JSONObject data) {
		this.lastData = data;
		Logger.logInfo("bridgeName = " + bridgeName + "--" + data);
		if ("closeWebView".equals(bridgeName)) {
			EventBus.getDefault().post(new ApiResponse("human_trans_close_pay_webview", data));

		} else if ("confirmPay".equals(bridgeName)) { //触发支付
			EventBus.getDefault().post(new ApiResponse("human_trans_pay", lastData));

		} else if ("getCuid".equals(bridgeName)) { //获取用户cuid
			// Replies with {"cuid": ...}. If building the JSON throws, the reply is null, the same
			// as for an unrecognised name.
			return getCuidJson(bridge.getContext());

		} else if ("getSecretKey".equals(bridgeName)) { //获取用户secretKey
			// The key is derived from the page's timestamp field. A missing field is passed on as
			// optString's default and is not rejected.
			return getSecretKeyJson(data);
		} else if ("loadComplete".equals(bridgeName)) { //支付页面资源全部加载完成
			EventBus.getDefault().post(new ApiResponse("human_trans_webview_load_complete"));
		} else if ("toggleCoupon".equals(bridgeName)) { //切换优惠券挂件
			EventBus.getDefault().post(new ApiResponse("human_trans_webview_coupon_show", data));

		}
		return null;
	}

	@Override
	public void onActivityResult(JSBridge bridge, int requestCode, int resultCode, Intent data) {

	}

	private static JSONObject getCuidJson(Context context) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("cuid", CommonParam.getCUID(context));
			Logger.logInfo(String.valueOf(jsonObject));

		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	private static JSONObject getSecretKeyJson(JSONObject data) {
		// A call without a payload gets a null reply, and TranslateApi is not called.
		if(data == null){
			return null;
		}
		JSONObject jsonObject = null;
		try{
			final String timestamp = data.optString("timestamp");
			jsonObject = new JSONObject();
			jsonObject.put("secretKey", TranslateApi.getSecretKey(timestamp));
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	@Override
	public void release() {

	}
}
