// Stand-in for the QQ Connect SDK (com.tencent.tauth, not served): a share goes to the QQ app when it is installed
// (request code 10103 for QQ, 10104 for Qzone) and its result comes back through onActivityResultData; without the
// app the listener hears an error, as the SDK's own check does.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener, REQUEST_QQ_SHARE, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send(activity, params, listener, REQUEST_QZONE_SHARE, "shareToQzone");
    }

    private void send(Activity activity, Bundle params, IUiListener listener, int requestCode, String action) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
            return;
        }
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appid", appId);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ cannot take the share", e.getMessage()));
        }
    }

    static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands a share result to the listener: RESULT_OK is complete, anything else cancelled. Results of other
     * requests are not for the SDK, and false is returned.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete(data == null ? null : data.getExtras());
            } else {
                listener.onCancel();
            }
        }
        return true;
    }
}
