/*
 * Keeps a pending action for each known permission request code, so an activity can ask for
 * runtime permissions and run that action once the system reports every permission as granted.
 * requestPermission stores the action in the slot picked by PermissionCodes.getRequestCode and
 * starts the request through PermissionRequester. onRequestPermissionsResult maps the returned
 * code back to its permission set. It then either runs the stored action or reports never-ask or
 * denial to the PermissionCallback set with invokeCallback. Rationale, denial and never-ask
 * reports are skipped while no listener is set, and onDestroy drops the listener.
 */
package com.baidu.baidutranslate.activity;

import com.baidu.baidutranslate.util.permission.request.PermissionCallback;
import com.baidu.baidutranslate.util.permission.request.PermissionRationale;
import com.baidu.baidutranslate.util.permission.request.PermissionRequester;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.rp.lib.base.BaseFragmentActivity;

/**
 * 处理检测动态权限
 * 用于需要检测动态权限的Activity
 */
public class BasePermissionActivity extends BaseFragmentActivity {

    /**
     * Pending actions, one per recognised request code; requestPermission clears all six before
     * filling one, so at most one is set at any time.
     */
    private PermissionRequester.GrantedAction callbackCode2;
    private PermissionRequester.GrantedAction callbackCode4;
    private PermissionRequester.GrantedAction callbackCode8;
    private PermissionRequester.GrantedAction callbackCode32;
    private PermissionRequester.GrantedAction callbackCode6;
    private PermissionRequester.GrantedAction callbackCode24;

    /** 申请权限回调，用于向申请方通知授权结果 */
    private PermissionCallback permissionCallback;

    /**
     * Replaces any earlier listener; the notify methods below do nothing while it is null.
     */
    public final void invokeCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    /**
     * Passes the rationale object and its permissions to the listener, if one is registered.
     */
    public void notifyPermissionRationale(PermissionRationale rationale, String[] permissions) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionRationale(rationale, permissions);
        }
    }

    public void notifyPermissionDenied(String[] permissions) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionDenied(permissions);
        }
    }

    public void notifyPermissionNeverAsk(String[] permissions) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionNeverAsk(permissions);
        }
    }

    /**
     * 检测功能需要的动态申请权限类型
     */
    public final void requestPermission(PermissionRequester.GrantedAction permissionCallback, String... permissions) {
        // Inside this method permissionCallback is the GrantedAction parameter, which shadows the
        // listener field; a null array or action returns before any slot is cleared.
        if (permissions == null || permissionCallback == null) {
            return;
        }

        // Clearing every slot first stops an action left from an earlier request with another code
        // from running on a later result.
        callbackCode2 = null;
        callbackCode4 = null;
        callbackCode8 = null;
        callbackCode32 = null;
        callbackCode6 = null;
        callbackCode24 = null;

        // Only six code values are handled; any other value returns at the default case before
        // PermissionRequester.request, so the action is neither stored nor requested.
        int code = PermissionCodes.getRequestCode(permissions);

        switch (code) {
            case 2:
                callbackCode2 = permissionCallback;
                break;
            case 4:
                callbackCode4 = permissionCallback;
                break;
            case 8:
                callbackCode8 = permissionCallback;
                break;
            case 32:
                callbackCode32 = permissionCallback;
                break;
            case 6:
                callbackCode6 = permissionCallback;
                break;
            case 24:
                callbackCode24 = permissionCallback;
                break;
            default:
                return;
        }
        // runPendingCallback picks the slot by the code reported to onRequestPermissionsResult, so
        // that code has to equal the one computed above for the action to run.
        PermissionRequester.request(this, permissions);
    }

    /**
     * Runs the action stored for the code, if any; the slot is not cleared here, so it stays set
     * until the next requestPermission.
     */
    public final void runPendingCallback(int requestCode) {
        switch (requestCode) {
            case 2:
                processCallback(callbackCode2);
                break;
            case 4:
                processCallback(callbackCode4);
                break;
            case 8:
                processCallback(callbackCode8);
                break;
            case 32:
                processCallback(callbackCode32);
                break;
            case 6:
                processCallback(callbackCode6);
                break;
            case 24:
                processCallback(callbackCode24);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener so later notify calls fall through their null checks.
        permissionCallback = null;
    }

    private static void processCallback(PermissionRequester.GrantedAction callback) {
        if (callback != null) callback.process();
    }

    /**
     * 使用系统接口请求权限请求时,回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions come from the code rather than from the system's permissions argument;
        // an unknown code gives null and goes to notifyPermissionDenied with a null array.
        String[] permissionToRequest = PermissionCodes.getPermissionsForCode(requestCode);
        if (permissionToRequest != null) {
            // Example: all granted means the action runs; one refused while a rationale may still
            // be shown falls through to notifyPermissionDenied; refused with shouldShowRationale
            // false gives notifyPermissionNeverAsk.
            if (PermissionChecker.isAllGranted(grantResults)) {
                runPendingCallback(requestCode);
                return;
            } else if (!PermissionChecker.shouldShowRationale(this, permissionToRequest)) {
                notifyPermissionNeverAsk(permissionToRequest);
                return;
            }
        }
        notifyPermissionDenied(permissionToRequest);
    }
}
