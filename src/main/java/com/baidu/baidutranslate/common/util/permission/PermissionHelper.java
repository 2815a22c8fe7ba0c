/*
 * Routes a permission request three ways. If PermissionChecker reports every permission held, the
 * host gets the combined code at once. If it says a rationale should be shown, the host displays
 * one and gets a PermissionRequest2 for a later retry. Otherwise the system request is made with
 * the combined code as the request code. Overloads cover PermissionBase, fragment and activity
 * hosts, and ContextPermissionCallback supplies a default reaction to outcomes.
 */
package com.baidu.baidutranslate.common.util.permission;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.base.BasePermissionFragment;
import com.baidu.baidutranslate.common.base.PermissionBase;

public final class PermissionHelper {

    public static void requestPermissionsFor(PermissionBase host, String... permissions) {
        // The same combined code goes to onPermissionGranted and to requestPermissions, so the
        // host sees one code per permission set.
        int code = PermissionCodes.combineCodes(permissions);
        PermissionRequest2 request = new PermissionRequest2(host, code);
        if (PermissionChecker.hasPermissions(host.getActivity(), permissions)) {
            host.onPermissionGranted(code);
        }
        else if (PermissionChecker.shouldShowRationale(host, permissions)) {
            host.showRationaleDialog(request, permissions);
        }
        else {
            // Unlisted permissions contribute 0, so a request made only of unlisted names is sent
            // with request code 0.
            host.requestPermissions(permissions, code);
        }
    }

    /**
     * Same three-way flow as requestPermissionsFor, for a BasePermissionFragment host.
     */
    public static void requestPermissionsFor(BasePermissionFragment host, String... permissions) {
        int code = PermissionCodes.combineCodes(permissions);
        if (PermissionChecker.hasPermissions(host.getActivity(), permissions)) {
            host.onPermissionGranted(code);
        } else if (PermissionChecker.shouldShowRationale(host, permissions)) {
            // Overload resolution picks the BasePermissionFragment constructor; its retry re-asks
            // through Fragment.requestPermissions.
            host.showRationaleDialog(new PermissionRequest2(host, code), permissions);
        } else {
            host.requestPermissions(permissions, code);
        }
    }

    public static void requestPermissionsForActivity(BasePermissionActivity activity, final String... permissions) {
        int code = PermissionCodes.combineCodes(permissions);
        PermissionRequest2 request = new PermissionRequest2(activity, code);
        if (PermissionChecker.hasPermissions(activity, permissions)) {
            // The activity path reports an existing grant through invokePendingCallback instead of
            // onPermissionGranted.
            activity. invokePendingCallback(code);    

        }
        else if (PermissionChecker.shouldShowRationale(activity, permissions)) {
            activity.notifyPermissionRationale(request, permissions);
        }
        else {
            // ActivityCompat delivers the result to the activity's onRequestPermissionsResult with
            // this code.
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    /**
     * Retries when the rationale is accepted, and offers the settings dialog on denial and on
     * never-ask. Holds the context strongly, unlike PermissionRequest2.
     */
    public static final class ContextPermissionCallback implements PermissionCallback {
        private Context context;

        public ContextPermissionCallback(Context context) {
            this.context = context;
        }

        @Override public final void onRationaleAccepted(PermissionRequest2 request, String[] permissions) {
            // Retry re-asks for the permissions decoded from the request's code, not for the array
            // passed in here.
            request.retry();
        }

        @Override public final void onPermissionDenied(String[] permissions) {
            // Denial and never-ask show the same settings dialog with no callback; nothing is
            // shown when the code has no never-ask text.
            PermissionDialogs.showSettingsDialog(context, null, permissions);
        }

        @Override public final void onPermissionNeverAsk(String[] permissions) {
            PermissionDialogs.showSettingsDialog(context, null, permissions);
        }
    }

    public interface Action {
        void process();
    }
}
