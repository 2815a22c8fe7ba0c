/*
 * Dispatches H5 bridge calls by name to a DailyPicksCallback. getExtraData and isSupported return
 * JSON to the page, while refresh and statusChanged are one-way and return null. After release the
 * callback is gone and every request returns null; activity results are ignored.
 */
package com.baidu.baidutranslate.daily.bridge;

import android.content.Intent;

import com.baidu.baidutranslate.util.JSBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营页 H5 的每日必听桥接：把页面的请求交给宿主页面（{@link DailyPicksCallback}）处理
 */
public final class DailyPicksJsInterceptor implements JSBridge.JsBridgeInterceptor {

    public interface DailyPicksCallback {
        /** 页面要的附加数据，没有时为 null */
        JSONObject getExtraData();

        /** 页面要求刷新 */
        void onRefresh();

        /** 页面状态变化 */
        void onStatusChanged(int status);

        /** 宿主是否支持每日必听的操作 */
        boolean isSupported();
    }

    /**
     * Not final, so that release can clear it; the interceptor holds no other state.
     */
    private DailyPicksCallback callback;

    public DailyPicksJsInterceptor(DailyPicksCallback callback) {
        this.callback = callback;
    }

    @Override
    public JSONObject interceptRequest(JSBridge jsBridge, String bridgeName, JSONObject data) {
        if (callback == null) {
            return null;
        }
        if ("getExtraData".equals(bridgeName)) {
            return callback.getExtraData();
        }
        if ("isSupported".equals(bridgeName)) {
            // The answer shape is {"supported": true|false}. A JSONException on put is only
            // logged, so the page could receive an empty object.
            JSONObject json = new JSONObject();
            try {
                json.put("supported", callback.isSupported());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
        if ("refresh".equals(bridgeName)) {
            callback.onRefresh();
        } else if ("statusChanged".equals(bridgeName)) {
            // Missing data, or a missing or non-numeric status, both give 0; for example
            // {"status":"x"} passes 0.
            callback.onStatusChanged(data == null ? 0 : data.optInt("status"));
        }
        // Unknown bridge names fall through to here too and get null.
        return null;
    }

    @Override
    public void release() {
        callback = null;
    }

    @Override
    public void onActivityResult(JSBridge jsBridge, int requestCode, int resultCode, Intent data) {
    }
}
