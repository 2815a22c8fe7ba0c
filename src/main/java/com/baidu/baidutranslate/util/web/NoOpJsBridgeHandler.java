/*
 * Interceptor that does nothing: interceptRequest returns null for every action, and
 * onActivityResult and release have empty bodies.
 */
package com.baidu.baidutranslate.util.web;

import android.content.Intent;

import com.baidu.baidutranslate.util.JSBridge;

import org.json.JSONObject;

/**
 * JsBridgeInterceptor的空实现
 *
 */
public final class NoOpJsBridgeHandler implements JSBridge.JsBridgeInterceptor {
    @Override
	public final JSONObject interceptRequest(JSBridge bridge, String action,
			JSONObject args) {
		return null;
	}

    @Override
	public final void onActivityResult(JSBridge bridge, int requestCode,
			int resultCode, Intent data) {

	}

    @Override
	public final void release() {

	}

}
