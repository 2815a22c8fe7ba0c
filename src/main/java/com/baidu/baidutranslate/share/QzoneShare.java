/*
 * Shares to Qzone using the Tencent SDK instance and the callbacks inherited from QqShare. Image
 * and link shares pass their image as a one-entry list under imageUrl, and text shares do nothing.
 */
package com.baidu.baidutranslate.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.rp.lib.base.BaseApplication;

import java.util.ArrayList;

class QzoneShare extends QqShare {

    public QzoneShare(Context context) {
        super(context);
    }

    @Override
    final void shareText(ShareContent content) {

    }

    @Override
    final void shareImage(ShareContent content) {
        Bundle params = new Bundle();
        // Unlike QqShare.shareImage, this builds a req_type 1 bundle and also adds the app name.
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("summary", content.text);
        params.putString("targetUrl", content.linkUrl);
        params.putString("appName", context.getString(R.string.app_name));

        ArrayList<String> list = new ArrayList<>();
        // imageUrl is added as is, so a share without an image puts a null or empty entry in the
        // list.
        list.add(content.imageUrl);

        params.putStringArrayList("imageUrl", list);

        sendToQzone(params);
    }

    @Override
    final void shareLink(ShareContent content) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.title);
        params.putString("summary", content.text);
        params.putString("targetUrl", content.linkUrl);

        ArrayList<String> list = new ArrayList<>();
        // Without an image, the bundled share icon is saved as a PNG under the cache path, named
        // by the current time, and that path becomes the list's only entry.
        if (TextUtils.isEmpty(content.imageUrl)) {
            String localPath = FileUtils.getCachePath() + System.currentTimeMillis(); // 自定义分享图片缓存路径
            Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.share_icon);
            com.baidu.rp.lib.util.ImageUtil.saveAsPng(bitmap, localPath);
            list.add(localPath);
        } else {
            list.add(content.imageUrl);
        }
        params.putStringArrayList("imageUrl", list);

        sendToQzone(params);
    }

    private void sendToQzone(final Bundle params) {
        // Requires an Activity Context, like sendToQQ. Success, error and cancel arrive at
        // QqShare's callbacks, which label success as Qzone by class name.
        tencent.shareToQzone((Activity) context, params, this);
    }
}
