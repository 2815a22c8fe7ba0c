/*
 * Passes each request through unchanged and, for a successful response, inspects a peeked copy of
 * the body for error code 2305 while an account is logged in. In that case it zeroes the sync
 * timestamps, logs out both account managers and clears the locally stored user data. Any failure
 * in that inspection is printed and ignored, and the original response is always returned.
 */
package com.baidu.baidutranslate.util;

import android.text.TextUtils;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.base.datamodel.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 数据同步登陆拦截器
 */
public final class LoginSyncInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());
        try {
            if (response.isSuccessful()) {
                // peekBody with Long.MAX_VALUE buffers the whole body without consuming it, so the
                // caller can still read it.
                final String bodyString = response.peekBody(Long.MAX_VALUE).string();
                if (!TextUtils.isEmpty(bodyString)) {
                    final JSONObject jsonObject = new JSONObject(bodyString);
                    // The two fields are OR-ed, so either one alone works: error 0 with errno 2305
                    // gives 2305.
                    final int errorCode = jsonObject.optInt("error") | jsonObject.optInt("errno");
                    if (errorCode == 2305 && SapiAccountManager.getInstance().isLogin()) {
                        // 登录失效，需要重新登录。
                        Favorite2DaoExtend.setFavoriteSyncTimestamp(App.getAppContext(), 0);
                        PassageCollectDaoExtend.setSyncTimestamp(App.getAppContext(), 0, 0);
                        SapiAccountManager.getInstance().logout();
                        AccountManager.getInstance(App.getAppContext()).logout();
                        PassageCollectDaoExtend.resetAllUid(App.getAppContext());
                        MineAttentionDaoExtend.clearData(App.getAppContext());
                        IdListManager.getInstance();
                        IdListManager.clearIds(App.getAppContext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
