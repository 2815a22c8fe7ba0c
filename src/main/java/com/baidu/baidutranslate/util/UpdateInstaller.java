/*
 * Opens a new version's download address with an ACTION_VIEW intent, leaving the download to
 * whatever app handles the link.
 */
package com.baidu.baidutranslate.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 普通升级: 在浏览器或下载应用中打开新版本的下载地址.
 */
public final class UpdateInstaller {

    private final Activity activity;

    public UpdateInstaller(Activity activity) {
        this.activity = activity;
    }

    public void install(com.baidu.b.b.UpdateBundle bundle) {
        // A missing bundle or an empty address does nothing.
        if (bundle == null || TextUtils.isEmpty(bundle.downloadUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bundle.downloadUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
