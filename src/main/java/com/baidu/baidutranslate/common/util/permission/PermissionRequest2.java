/*
 * Keeps the combined request code and a weak reference to the fragment or activity that asked, so
 * a rationale dialog can later repeat the request without keeping the host alive. Each constructor
 * sets exactly one of the two references. retry asks again through whichever reference is set,
 * decoding the code with PermissionCodes, and does nothing once the host has been collected.
 */
package com.baidu.baidutranslate.common.util.permission;

import androidx.core.app.ActivityCompat;

import androidx.fragment.app.Fragment;

import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.base.BasePermissionFragment;
import com.baidu.baidutranslate.common.base.PermissionBase;

import java.lang.ref.WeakReference;

/**
 * 权限请求包装类
 */
public final class PermissionRequest2 {

    /**
     * Set by both fragment-type constructors; the PermissionBase host must therefore be a Fragment
     * to be stored here.
     */
    private final WeakReference<Fragment> hostRef;
    private final WeakReference<BasePermissionActivity> activityRef;
    /**
     * The permissions are not stored; retry rebuilds them from this code alone.
     */
    private int requestCode;

    public PermissionRequest2(PermissionBase host, int requestCode) {
        this.requestCode = requestCode;
        hostRef = new WeakReference<>(host);
        activityRef = null;
    }

    public PermissionRequest2(BasePermissionFragment host, int requestCode) {
        this.requestCode = requestCode;
        hostRef = new WeakReference<>(host);
        activityRef = null;
    }

    public PermissionRequest2(BasePermissionActivity activity, int requestCode) {
        this.requestCode = requestCode;
        hostRef = null;
        activityRef = new WeakReference<>(activity);
    }

    public final void retry() {
        if (hostRef != null) {
            if (null != hostRef) {
                Fragment host = hostRef.get();
                if (null != host) {
                    // The decoded list can differ from the original: a read-storage request (8)
                    // comes back as write storage, and an unlisted code such as 34 decodes to
                    // null.
                    host.requestPermissions(PermissionCodes.getPermissionsForCode(requestCode), requestCode);
                }
            }
        }
        else if (activityRef != null) {
            if (null != activityRef) {
                BasePermissionActivity activity = activityRef.get();
                if (null != activity) {
                    // The result is delivered to the activity's onRequestPermissionsResult with
                    // the same code as the first request.
                    ActivityCompat.requestPermissions(activity,PermissionCodes.getPermissionsForCode(requestCode), requestCode);                }
            }
        }
    }
}
