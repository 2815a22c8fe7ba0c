/*
 * Stores the quick-query entry configuration, fetched by TranslateApi.queryActivity during
 * startup, into AppPreferences. The "querys" string from the response's "data" object is saved,
 * and the whole object is also saved as text. When "data" is absent, both values are cleared to
 * empty strings.
 */
package com.baidu.baidutranslate.startup;

import android.content.Context;

import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.net.SimpleCallback;

import org.json.JSONObject;

/**
 * 获取快捷查询入口配置列表
 */
final class QueryPrefsCallback extends SimpleCallback {
    final MainPresenter presenter;

    QueryPrefsCallback(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected final void onSuccess(int statusCode, Object res) {
        // The cast happens outside the try, so a non-String result throws ClassCastException.
        // Malformed JSON instead lands in the catch and leaves the stored values unchanged.
        String response = (String) res;
        super.onSuccess(statusCode, response);
        Context context = presenter.currentContext();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("data");
            if (null != data) {
                // optString yields an empty string when "querys" is missing; for example,
                // {"data":{}} stores "" and "{}".
                String querys = data.optString("querys");
                AppPreferences.getInstance(context).setOperationQuerys(querys);
                AppPreferences.getInstance(context).setTransResultOperationDatas(
                        String.valueOf(data));
            } else {
                AppPreferences.getInstance(context).setOperationQuerys("");
                AppPreferences.getInstance(context).setTransResultOperationDatas("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected final void onFailure(Throwable t, String errMsg) {
        super.onFailure(t, errMsg);
    }
}
