package com.baidu.baidutranslate.util.permission.request;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.baidu.baidutranslate.common.util.permission.PermissionCodes;

import java.lang.ref.WeakReference;

/**
 * A pending request handed to the callback with a rationale; retry() asks the system again with
 * the permissions of the request code. Holds the activity weakly.
 */
public final class PermissionRationale {

    private final WeakReference<Activity> activityRef;
    private final int requestCode;

    public PermissionRationale(Activity activity, int requestCode) {
        this.activityRef = new WeakReference<>(activity);
        this.requestCode = requestCode;
    }

    public void retry() {
        Activity activity = activityRef.get();
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, PermissionCodes.getPermissionsForCode(requestCode), requestCode);
        }
    }
}
