package com.baidu.baidutranslate.util.permission.runtime;

import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.fragment.BasePermissionFragment;

/**
 * Asks for runtime permissions for a fragment.BasePermissionFragment. The combined permission code
 * is also the request code: granted at once runs the stored callback, a needed rationale goes to
 * the fragment's listener, otherwise the system is asked.
 */
public final class PermissionHelper {

    public interface Callback {
        void process();
    }

    public static void request(BasePermissionFragment fragment, String... permissions) {
        int code = PermissionCodes.getRequestCode(permissions);
        if (PermissionChecker.hasPermissions(fragment.getActivity(), permissions)) {
            fragment.invokeCallback(code);
        } else if (PermissionChecker.shouldShowRationale(fragment, permissions)) {
            fragment.onPermissionRationale(new PermissionRequest(fragment, code), permissions);
        } else {
            fragment.requestPermissions(permissions, code);
        }
    }
}
