package com.baidu.baidutranslate.util.permission.request;

/**
 * Receives what activity.BasePermissionActivity reports besides a grant: a rationale to show, a
 * refusal that may be asked again, and a denial that can no longer be asked again.
 */
public interface PermissionCallback {

    void onPermissionRationale(PermissionRationale rationale, String[] permissions);

    void onPermissionDenied(String[] permissions);

    void onPermissionNeverAsk(String[] permissions);
}
