package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.baidu.baidutranslate.R;

/**
 * Asks for what translating copied text over other apps needs: from API 23 the "display over
 * other apps" permission, granted on the system's overlay screen for this app.
 */
public final class ClipboardPermissionHelper {

    private ClipboardPermissionHelper() {
    }

    public static void request(final Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Settings.canDrawOverlays(activity)) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(R.string.function_pick_permission_hint)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_allow, (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(R.string.permission_deny, null).show();
    }
}
