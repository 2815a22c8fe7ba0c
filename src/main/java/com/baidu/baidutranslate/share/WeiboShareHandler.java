/*
 * Shares to Weibo in two ways. With the Weibo client installed, shareText, shareImage and
 * shareLink build a WeiboMultiMessage and hand it to a WbShareHandler, whose result comes back
 * through onActivityResult and the onWbShare callbacks as codes 0, -1 or 1. The authorization
 * callbacks store the token in the sina_* preferences shared with ShareManager. When share content
 * is set, they then post a status through WeiboStatusApi. The context must be an Activity, since
 * the constructor and sendMessage cast it.
 */
package com.baidu.baidutranslate.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

final class WeiboShareHandler extends ShareHandler implements WbAuthListener, WbShareCallback {

    /**
     * Created and registered on the first send, then reused; onActivityResult forwards share
     * results only once it exists.
     */
    private WbShareHandler weiboShareHandler;
    /**
     * Built on the first authorized post and reused afterwards, keeping the token it was created
     * with.
     */
    private WeiboStatusApi statusApi;

    private SsoHandler ssoHandler;

    // 共享了SharedPrefrence
    private TranslatePrefs preferences;

    WeiboShareHandler(Context context) {
        super(context);
        preferences = TranslatePrefs.getInstance(context);

        // The SDK is installed with the app key from ShareManager before any client check or
        // handler use, so that key must be set before this constructor runs.
        WbSdk.install(context,new AuthInfo(context, ShareManager.weiboAppKey,
                "https://oauth.example/social/oauth/2.0/receiver","follow_app_official_microblog"));
        ssoHandler = new SsoHandler((Activity) context);
    }

    @Override
    final void shareText(ShareContent content) {

        if (isWeiboInstalled()) {

            TextObject textObject = new TextObject();
            // Only the title is sent; when the client is not installed, isWeiboInstalled shows a
            // toast and no result callback is made.
            textObject.text = content.title;

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = textObject;
            sendMessage(weiboMessage);
        }

    }

    @Override
    final void shareImage(ShareContent content) {

        if (isWeiboInstalled()) {

            ImageObject object = new ImageObject();
            // The image URL is passed as the image path, and the thumbnail bytes come from
            // buildThumbnailBytes.
            object.imagePath = content.imageUrl;
            object.title = content.title;
            object.description = content.description;
            byte[] data = buildThumbnailBytes(content);
            object.thumbData = data;

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = object;
            sendMessage(weiboMessage);
        }

    }

    @Override
    final void shareLink(ShareContent content) {
        // 未安装微博客户端直接返回
        if (!isWeiboInstalled()) {
            return;
        }

        WebpageObject object = new WebpageObject();
        // A new GUID identifies each web page object; the title doubles as the default post text.
        object.identify = Utility.generateGUID();
        object.title = content.title;
        object.description = content.description;
        byte[] data = buildThumbnailBytes(content);
        object.thumbData = data;
        object.actionUrl = content.linkUrl;
        object.defaultText = content.title;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.mediaObject = object;
        sendMessage(weiboMessage);
    }

    private void sendMessage(WeiboMultiMessage weiboMessage) {
        // Registration happens once, together with creating the handler.
        if (weiboShareHandler == null) { // 1. 初始化微博的分享消息
            weiboShareHandler = new WbShareHandler((Activity) context);
            weiboShareHandler.registerApp(); // 2. 注册到微博
        }
        weiboShareHandler.shareMessage(weiboMessage, true); // 3. 发送请求消息到微博，唤起微博分享界面
    }

    /**
     * 判断是否安装微博客户端
     */
    private boolean isWeiboInstalled() {
        if (WbSdk.isWbInstall(context)) {
            return true;
        } else {
            ToastUtils.show(R.string.share_no_weibo_client);
            return false;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Order: base handling, then authorization results, then share results; doResultIntent
        // calls back onWbShareSuccess, onWbShareCancel or onWbShareFail on this object.
        super.onActivityResult(requestCode, resultCode, data);

        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode,resultCode, data);
        }

        if (weiboShareHandler != null){
            weiboShareHandler.doResultIntent(data,this);
        }
    }

    // SSOAuth回调 start
    @Override
    public final void cancel() {
        // 授权取消
        ToastUtils.showWithDuration(R.string.bind_cancel_hint, 0);
    }

    /**
     * Authorization cancel and failure only show a toast; resultListener is not called, so the
     * caller gets no share result.
     */
    @Override
    public final void onFailure(WbConnectErrorMessage errorMessage) {
        // 授权失败
        ToastUtils.showWithDuration(R.string.bind_failed_hint, 0);
    }
    // SSOAuth回调 end

    @Override
    public final void onWbShareSuccess() {
        // Reports 0 to the listener; only three sources also send a StatService finish event.
        Logger.logInfo("分享成功");
        ToastUtils.showWithDuration(R.string.share_complete, 0);
        if (resultListener != null) {
            resultListener.onShareResult(0, null);
        }
        Logger.logInfo("sharefrom = " + source);
        if ("activity".equals(source)) {
            StatService.onEvent(context, "egg_share_finished", "[彩蛋]分享成功的次数 新浪微博");
        } else if ("article".equals(source)) {
            Logger.logInfo("[今日推荐]分享成功的次数 新浪微博次数");
            StatService.onEvent(context, "card_article_share_finished", "[今日推荐]分享成功的次数 新浪微博次数");
        } else if ("object".equals(source)) {
            StatService.onEvent(context, "objectshare_finished", "[实物]分享成功的次数 新浪微博");
        }
    }

    @Override
    public final void onWbShareCancel() {
        Logger.logInfo("分享取消");
        ToastUtils.showWithDuration(R.string.share_canceled, 0);
        // -1 marks a cancelled share.
        if (resultListener != null) {
            resultListener.onShareResult(-1, null);
        }
    }

    @Override
    public final void onWbShareFail() {
        Logger.logInfo("分享失败");
        ToastUtils.showWithDuration(R.string.share_failed, 0);
        if (resultListener != null) {
            // 1 marks a failed share, the same code the status post path uses.
            resultListener.onShareResult(1, null);
        }
    }

    // SsoHandler相关接口回调 start
    @Override
    public final void onSuccess(Oauth2AccessToken token) {
        // A null token leaves the saved values as they were, and the post below then uses those.
        if (token != null) {
            preferences.putString("sina_uid", token.getUid());
            preferences.putString("sina_access_token", token.getToken());
            preferences.putString("sina_refresh_token", token.getRefreshToken());
            preferences.putLong("sina_expires_in", token.getExpiresTime());
        }
        // With no content, as on the ShareManager login path, authorization ends after saving the
        // token.
        if (content != null) {
            if (NetworkUtil.isNetworkAvailable(context)) {

                // The token is read back from preferences rather than taken from the argument.
                Oauth2AccessToken accessToken = new Oauth2AccessToken();
                accessToken.setUid(preferences.getString("sina_uid"));
                accessToken.setToken(preferences.getString("sina_access_token"));
                accessToken.setRefreshToken(preferences.getString("sina_refresh_token"));
                accessToken.setExpiresTime(preferences.getLong("sina_expires_in"));

                if (statusApi == null) {
                    statusApi = new WeiboStatusApi(context, ShareManager.weiboAppKey, accessToken);
                }

                // Parts are joined with single spaces and empty ones are skipped: title "Hi", no
                // description and link "u" give "Hi u".
                String text = content.title;
                if (!TextUtils.isEmpty(content.description)) {
                    text += (" " + content.description);
                }
                if (!TextUtils.isEmpty(content.linkUrl)) {
                    text += (" " + content.linkUrl);
                }

                // Picks the upload by image: none posts text, a local file posts a scaled bitmap,
                // anything else posts the URL.
                if (TextUtils.isEmpty(content.imageUrl)) { // 纯文本
                    statusApi.postText(text, "0.0", "0.0", new WeiboRequestListener());
                } else if (ShareHandler.isLocalFile(content.imageUrl)) { // 本地图片
                    Bitmap bitmap = ImageUtil.loadScaledBitmap(content.imageUrl);
                    statusApi.postBitmap(text, bitmap, "0.0",
                            "0.0", new WeiboRequestListener());
                } else { // 网络图片
                    statusApi.postImageUrl(text, content.imageUrl,
                            "0", "0.0", "0.0", new WeiboRequestListener());
                }

            } else {
                // When offline, only a toast is shown and no result callback is made.
                ToastUtils.showWithDuration(R.string.share_no_net, 0);
            }
        }
    }

    /**
     * Result of the status post, mapped to the same codes as the client share: 0 on completion and
     * 1 on an exception.
     */
    private final class WeiboRequestListener implements RequestListener {
        @Override
        public final void onComplete(String response) {
            Logger.logInfo("分享成功");
            ToastUtils.showWithDuration(R.string.share_complete, 0);

            if (resultListener != null) {
                resultListener.onShareResult(0, null);
            }
        }

        @Override
        public final void onWeiboException(WeiboException e) {
            if (e != null) {
                e.printStackTrace();
            }
            Logger.logInfo("分享失败：");
            ToastUtils.showWithDuration(R.string.share_failed, 0);

            if (resultListener != null) {
                resultListener.onShareResult(1, null);
            }
        }
    }
}
