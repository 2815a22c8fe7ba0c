/*
 * Shares to QQ through the Tencent SDK and acts as the SDK's listener for its own shares. Each
 * share type builds a Bundle of title, target URL, summary and image, and sendToQQ hands it to
 * shareToQQ with this object as listener. onComplete, onError and onCancel report 0, 1 or -1 to
 * the optional result listener, and onComplete also records a statistics event chosen by the
 * source given to share(). onActivityResult hands activity results to Tencent.onActivityResultData
 * with this object as listener.
 */
package com.baidu.baidutranslate.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

class QqShare extends ShareHandler implements IUiListener {
    /**
     * Package-private so QzoneShare can reuse the same SDK instance for shareToQzone.
     */
    Tencent tencent;

    public QqShare(Context context) {
        super(context);
        String qqAppId = "YOUR_QQ_APP_ID";
        tencent = Tencent.createInstance(qqAppId, context.getApplicationContext());
    }

    @Override
    void shareText(ShareContent content) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content.title);
        intent.setType("text/plain");
        try {
            // The explicit component targets a QQ activity directly. If it is missing or cannot be
            // started, the exception sends control to the SDK path below.
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logError("说明没有安装QQ，或者上述方式不再对外开放了");
            // 说明没有安装QQ，或者上述方式不再对外开放了
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", content.title);
            params.putString("targetUrl", content.linkUrl);
            String localPath;
            // With no imageUrl, the bundled share icon is written as a JPEG under the cache path,
            // named by the current time in milliseconds, so repeated shares create separate files.
            if (TextUtils.isEmpty(content.imageUrl)) {
                int resId = R.drawable.share_icon;
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                localPath = FileUtils.getCachePath() + System.currentTimeMillis();
                com.baidu.rp.lib.util.ImageUtil.saveAsJpeg(bitmap, localPath, false);
            } else {
                localPath = content.imageUrl;
            }
            params.putString("imageLocalUrl", localPath);
            sendToQQ(params);
        }
    }

    @Override
    void shareImage(ShareContent content) {
        Bundle params = new Bundle();
        // Uses req_type 5, unlike the 1 used by the text fallback and shareLink. The image goes
        // under imageLocalUrl when it is an existing local file and under imageUrl otherwise, e.g.
        // for an http URL.
        params.putInt("req_type", 5);
        params.putString("title", content.title);
        params.putString("summary", content.text);
        params.putString("targetUrl", content.linkUrl);
        if (isLocalFile(content.imageUrl)) {
            params.putString("imageLocalUrl", content.imageUrl);
        } else {
            params.putString("imageUrl", content.imageUrl);
        }
        sendToQQ(params);
    }

    @Override
    void shareLink(ShareContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("targetUrl", content.linkUrl);
        params.putString("summary", content.text);
        // Three cases. With no image, the share icon is written as a PNG into the cache path. An
        // existing local file is passed as a path. Anything else is passed as a remote URL.
        if (TextUtils.isEmpty(content.imageUrl)) {
            String localPath = FileUtils.getCachePath() + System.currentTimeMillis(); // 自定义分享图片缓存路径
            Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.share_icon);
            com.baidu.rp.lib.util.ImageUtil.saveAsPng(bitmap, localPath);
            params.putString("imageLocalUrl", localPath);
        } else if (isLocalFile(content.imageUrl)) {
            if (context != null) {
                File cacheDirFile = context.getCacheDir();
                // A null cache directory becomes an empty string, which the next check replaces
                // with the /data/data/<package>/cache/ path.
                String cacheDir = cacheDirFile == null ? "" : cacheDirFile.getAbsolutePath();
                if (TextUtils.isEmpty(cacheDir)) {
                    // 缓存目录为空时，重新构造一个目录
                    cacheDir = "/data/data/" + context.getPackageName() + "/cache/";
                }
                // Images inside the internal cache are copied to the external cache dir.
                // content.imageUrl is repointed, so the caller's ShareContent keeps the copy's
                // path.
                if (content.imageUrl.startsWith(cacheDir)) {
                    // 复制原图片到外部缓存目录
                    File source = new File(content.imageUrl);
                    File dest = new File(context.getExternalCacheDir(), source.getName());
                    com.baidu.baidutranslate.common.util.FileUtils.copyFile(source, dest);
                    content.imageUrl = dest.getAbsolutePath();
                }
            }
            params.putString("imageLocalUrl", content.imageUrl);
        } else {
            params.putString("imageUrl", content.imageUrl);
        }
        sendToQQ(params);
    }

    private void sendToQQ(final Bundle params) {
        // The cast requires the handler's Context to be an Activity; any other Context throws
        // ClassCastException here.
        tencent.shareToQQ((Activity) context, params, this);
    }

    @Override
    public void onComplete(Object o) {
        // QzoneShare inherits these callbacks, so the class name decides which label the success
        // event carries.
        if (getClass().getName().equals(QzoneShare.class.getName())) {
            Logger.logInfo("分享到QQ空间成功");
            reportShareSuccess("qq空间");
        } else {
            Logger.logInfo("分享到QQ好友成功");
            reportShareSuccess("qq好友");
        }
        ToastUtils.show(R.string.share_complete, 0);
        // The listener is optional; with none set, only the log and toast happen.
        if (resultListener != null) {
            resultListener.onShareResult(0, null);
        }
    }

    @Override
    public void onError(UiError uiError) {
        Logger.logInfo("分享到QQ好友失败：" + uiError.errorMessage);
        ToastUtils.show(R.string.share_failed, 0);
        if (resultListener != null) {
            resultListener.onShareResult(1, null);
        }
    }

    @Override
    public void onCancel() {
        Logger.logInfo("取消分享到QQ好友");
        if (resultListener != null) {
            resultListener.onShareResult(-1, null);
        }
    }

    private void reportShareSuccess(String sharefrom) {
        Logger.logInfo("sharefrom = [今日推荐]分享成功的次数 " + sharefrom + "次数");
        // Sources other than the five listed, including null, record no event. Calling equals on
        // the literal avoids a NullPointerException when source is null.
        if ("activity".equals(source)) {
            StatService.onEvent(context, "egg_share_finished", "[彩蛋]分享成功的次数 ".concat(String.valueOf(sharefrom)));
        } else if ("article".equals(source)) {
            StatService.onEvent(context, "card_article_share_finished", "[今日推荐]分享成功的次数 " + sharefrom + "次数");
        } else if ("conversation".equals(source)) {
            StatService.onEvent(context, "Conversationshare_finished", "[会话]分享成功的次数 ".concat(String.valueOf(sharefrom)));
        } else if ("object".equals(source)) {
            StatService.onEvent(context, "objectshare_finished", "[实物]分享成功的次数 ".concat(String.valueOf(sharefrom)));
        } else if ("trans".equals(source)) {
            StatService.onEvent(context, "transshare_finished", "[翻译]分享成功的次数 ".concat(String.valueOf(sharefrom)));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing this as listener lets the SDK route the result to onComplete, onError or
        // onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

}
