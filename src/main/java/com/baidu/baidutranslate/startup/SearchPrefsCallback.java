/*
 * OCR counterpart of QueryPrefsCallback: it parses the response of TranslateApi.queryOcrActivity
 * and writes the "querys" string and the whole "data" object, as text, into the OCR preference
 * keys. Both values are emptied when "data" is missing. Parse errors are printed and leave the
 * previous values in place.
 */
package com.baidu.baidutranslate.startup;

import android.content.Context;

import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.net.SimpleCallback;

import org.json.JSONObject;

final class SearchPrefsCallback extends SimpleCallback {
    final MainPresenter presenter;

    SearchPrefsCallback(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected final void onSuccess(Object result) {
        // A non-String result throws ClassCastException here, outside the try.
        String response = (String) result;
        super.onSuccess(response);

        // Null if the view is gone by the time the response arrives.
        Context context = presenter.currentContext();
        try {
            JSONObject jsonO = new JSONObject(response);
            JSONObject data = jsonO.optJSONObject("data");
            if (null != data) {
                String querys = data.optString("querys");
                AppPreferences.getInstance(context).setOcrOperationQuerys(querys);
                AppPreferences.getInstance(context).setOcrResultOperationDatas(String.valueOf(data));
            } else {
                AppPreferences.getInstance(context).setOcrOperationQuerys("");
                AppPreferences.getInstance(context).setOcrResultOperationDatas("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected final void onFailure(Throwable t) {
        super.onFailure(t);
    }
}
