package com.baidu.baidutranslate.util.permission.runtime;

import androidx.fragment.app.Fragment;

import com.baidu.baidutranslate.common.util.permission.PermissionCodes;

import java.lang.ref.WeakReference;

/**
 * A pending request handed to the listener with a rationale; retry() asks the system again with
 * the permissions of the request code. Holds the fragment weakly.
 */
public final class PermissionRequest {

    private final WeakReference<Fragment> hostRef;
    private final int requestCode;

    public PermissionRequest(Fragment host, int requestCode) {
        this.hostRef = new WeakReference<>(host);
        this.requestCode = requestCode;
    }

    public void retry() {
        Fragment host = hostRef.get();
        if (host != null) {
            host.requestPermissions(PermissionCodes.getPermissionsForCode(requestCode), requestCode);
        }
    }
}
