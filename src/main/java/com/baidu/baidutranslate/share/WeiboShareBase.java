/*
 * Holds the Context, app key and OAuth2 token for Weibo requests, and sends them asynchronously
 * with the token added to the parameters.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

abstract class WeiboShareBase {
    private static final String TAG = "com.baidu.baidutranslate.share.a";

    protected Context context;
    protected String appKey;
    protected Oauth2AccessToken accessToken;

    public WeiboShareBase(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    protected final void requestWithToken(String url, WeiboParameters params, String method, RequestListener reqListener) {
        // Any missing argument, including a null token, only logs and returns, so reqListener is
        // never called in that case.
        if (accessToken == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(method) || reqListener == null) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }

        // 请求需要带上认证通过后的 Oauth2AccessToken 的 token 信息
        params.put("access_token", accessToken.getToken());

        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(context);
        weiboRunner.requestAsync(url, params, method, reqListener);
    }
}
