package com.baidu.baidutranslate.util.permission.request;

import androidx.core.app.ActivityCompat;

import com.baidu.baidutranslate.activity.BasePermissionActivity;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;

/**
 * Asks for runtime permissions for an activity.BasePermissionActivity. The combined permission
 * code is also the request code: granted at once runs the pending action, a needed rationale goes
 * to the activity's callback, otherwise the system is asked.
 */
public final class PermissionRequester {

    public interface GrantedAction {
        void process();
    }

    public static void request(BasePermissionActivity activity, String... permissions) {
        int code = PermissionCodes.getRequestCode(permissions);
        if (PermissionChecker.hasPermissions(activity, permissions)) {
            activity.runPendingCallback(code);
        } else if (PermissionChecker.shouldShowRationale(activity, permissions)) {
            activity.notifyPermissionRationale(new PermissionRationale(activity, code), permissions);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }
}
