package com.baidu.baidutranslate.util.permission.runtime;

/**
 * Receives what fragment.BasePermissionFragment reports besides a grant: a rationale to show, a
 * denial that can no longer be asked again, and a plain refusal.
 */
public interface PermissionListener {

    void onPermissionRationale(PermissionRequest request, String[] permissions);

    void onPermissionDenied(String[] permissions);

    void onPermissionRefused(String[] permissions);
}
