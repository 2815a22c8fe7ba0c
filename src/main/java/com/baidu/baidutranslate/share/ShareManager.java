/*
 * Fronts the share feature: it creates one ShareDialog on the first share, reuses it afterwards
 * and pushes the current callback, click listener and platform list into it before each share.
 * Activity results must be forwarded so the dialog's last handler sees them. Managers made by
 * create() also handle the Weibo account binding: login authorizes through the Weibo SDK and
 * WeiboShareHandler saves the token, while logout and isLoggedIn blank and read the same sina_*
 * preferences.
 */
package com.baidu.baidutranslate.share;

import android.content.Context;
import android.content.Intent;

import com.baidu.baidutranslate.common.R;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.List;

/**
 * 分享管理类，引导分享操作的执行和结果回调的处理
 * <br /> <b>Caution:</b> 需要在Activity中调用{@link #forwardActivityResult(int, int, Intent)}方法
 */
public final class ShareManager {
    // 新浪微博分享需要使用到APP_KEY
    public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    private Context context;

    private ShareResultListener callback;
    /**
     * Created by share() and kept for the manager's lifetime, so the setters and
     * forwardActivityResult reach the same dialog.
     */
    private ShareDialog dialog;
    private SharePlatClickListener sharePlatClickListener;

    public ShareManager(Context context) {
        this.context = context;
    }

    /**
     * 设置分享回调结果处理接口
     */
    public final void setCallback(ShareResultListener callback) {
        // Stored even when no dialog exists yet; share() pushes it into the dialog before every
        // share anyway.
        this.callback = callback;
        if (dialog != null) {
            dialog.setCallback(this.callback);
        }
    }

    /**
     * 设置分享平台的点击事件监听
     */
    public final void setSharePlatClickListener(SharePlatClickListener listener) {
        this.sharePlatClickListener = listener;
        if (dialog != null) {
            dialog.setSharePlatClickListener(this.sharePlatClickListener);
        }
    }

    /**
     * 进行分享，使用默认分享List
     */
    public final void share(ShareContent content, String from) {
        share(content, null, from);
    }

    /**
     * 进行分享，使用指定的分享List，为空时使用默认分享List
     */
    public final void share(ShareContent content, List<SharePlatform> platforms, String from) {
        // A null content stops here with a failure toast; no dialog is created or shown and no
        // callback runs.
        if (content == null) {
            ToastUtils.show(R.string.share_failed);
            return;
        }

        if (dialog == null) {
            dialog = new ShareDialog(context);
        }
        // Set on every call, so passing null after a custom list returns to the default platforms.
        dialog.setPlatforms(platforms);
        dialog.setCallback(callback);
        dialog.setSharePlatClickListener(sharePlatClickListener);
        dialog.share(content, from);
    }

    public static List<com.baidu.baidutranslate.share.SharePlatform> getDefaultPlatforms() {
        return ShareDialog.getDefaultPlatforms();
    }

    /**
     * 转发结果给对应的handler处理
     */
    public final void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (dialog != null) {
            dialog.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    public final void cancelShare() {
        if (dialog != null) {
            // cancel() dismisses the dialog, which also removes any loading view through
            // onDismiss.
            dialog.cancel();
        }
    }

    /**
     * Return true to consume the tap; the dialog then closes without sharing.
     */
    public interface SharePlatClickListener {
        boolean onSharePlatClick(SharePlatform platform);
    }

    // 账号绑定（分享设置页）：只有新浪微博有授权，授权结果由 WeiboShareHandler 存入 sina_* 配置
    private SharePlatform bindPlatform;
    /**
     * Kept from login() so onActivityResult can hand the authorization result back to it.
     */
    private com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;

    /**
     * A manager bound to one platform, for the account bind state of the share settings page.
     * context must be an Activity.
     */
    public static ShareManager create(Context context, SharePlatform platform) {
        ShareManager manager = new ShareManager(context);
        // bindPlatform stays null for managers built with the constructor, which makes login and
        // logout do nothing and isLoggedIn return false.
        manager.bindPlatform = platform;
        return manager;
    }

    /**
     * Authorizes the Weibo account; without share content the handler only saves the token.
     * The callback runs after success, failure or cancel alike.
     */
    public final void login(final ShareLoginCallback loginCallback) {
        // Only WEIBO can be bound; for other platforms the callback is never called.
        if (bindPlatform != SharePlatform.WEIBO) {
            return;
        }
        // A fresh handler per login; the same Activity also backs the SsoHandler created below.
        final WeiboShareHandler handler = new WeiboShareHandler(context);
        ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler((android.app.Activity) context);
        ssoHandler.authorize(new com.sina.weibo.sdk.auth.WbAuthListener() {
            @Override
            public void onSuccess(com.sina.weibo.sdk.auth.Oauth2AccessToken token) {
                handler.onSuccess(token);
                notifyLogin(loginCallback);
            }

            @Override
            public void cancel() {
                handler.cancel();
                notifyLogin(loginCallback);
            }

            @Override
            public void onFailure(com.sina.weibo.sdk.auth.WbConnectErrorMessage errorMessage) {
                handler.onFailure(errorMessage);
                notifyLogin(loginCallback);
            }
        });
    }

    private void notifyLogin(ShareLoginCallback loginCallback) {
        if (loginCallback != null) {
            // Reports only the platform, as its ordinal (WEIBO is 4), with null; the outcome is
            // read back with isLoggedIn.
            loginCallback.onLoginResult(bindPlatform.ordinal(), null);
        }
    }

    /**
     * Unbinds: forgets the saved Weibo token.
     */
    public final void logout() {
        if (bindPlatform != SharePlatform.WEIBO) {
            return;
        }
        com.baidu.baidutranslate.common.util.TranslatePrefs prefs =
                com.baidu.baidutranslate.common.util.TranslatePrefs.getInstance(context);
        // These are the keys WeiboShareHandler.onSuccess writes; the expiry of 0 makes isLoggedIn
        // return false afterwards.
        prefs.putString("sina_uid", "");
        prefs.putString("sina_access_token", "");
        prefs.putString("sina_refresh_token", "");
        prefs.putLong("sina_expires_in", 0L);
    }

    /**
     * True while a saved Weibo token has not expired.
     */
    public final boolean isLoggedIn() {
        if (bindPlatform != SharePlatform.WEIBO) {
            return false;
        }
        com.baidu.baidutranslate.common.util.TranslatePrefs prefs =
                com.baidu.baidutranslate.common.util.TranslatePrefs.getInstance(context);
        com.sina.weibo.sdk.auth.Oauth2AccessToken token = new com.sina.weibo.sdk.auth.Oauth2AccessToken();
        token.setToken(prefs.getString("sina_access_token"));
        Long expires = prefs.getLong("sina_expires_in");
        // A missing expiry becomes 0, which counts as expired.
        token.setExpiresTime(expires == null ? 0L : expires);
        return token.isSessionValid();
    }

    /**
     * Passes an activity result to the authorization and to the share dialog.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The authorization handler, when login has run, sees the result first; the dialog's share
        // handler then gets it as well.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        forwardActivityResult(requestCode, resultCode, data);
    }
}
