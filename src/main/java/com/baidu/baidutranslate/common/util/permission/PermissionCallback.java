/*
 * Receives a permission flow's outcomes: rationale accepted (with the request to retry), denial,
 * or never-ask.
 */
package com.baidu.baidutranslate.common.util.permission;

public interface PermissionCallback {

    void onRationaleAccepted(PermissionRequest2 request, String[] permissions);

    void onPermissionDenied(String[] permissions);

    void onPermissionNeverAsk(String[] permissions);
}
