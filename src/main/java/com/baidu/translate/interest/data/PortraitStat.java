/*
 * Sends the user's interest selections to the stat endpoint: reportPortrait serializes the given
 * JSON into a "param" field beside a "userPortrait" request type, then posts it.
 */
package com.baidu.translate.interest.data;

import android.content.Context;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.net.SimpleCallback;

import org.json.JSONObject;

public final class PortraitStat extends ApiRequestHelper {
    /**
     * 报告用户画像信息
     */
    public static void reportPortrait(Context context, JSONObject params) {
        RequestParams requestParams = buildBaseParams(context);
        requestParams.put("req", "userPortrait");
        requestParams.put("param", params.toString());
        // Signing runs only after both fields are added, so it sees the final parameter set.
        signSorted(requestParams);

        // No callback methods are overridden, so nothing here handles the response.
        SimpleCallback.send(transAppUrl + "fanyitj/pvstat", requestParams, new SimpleCallback() {});
    }
}
