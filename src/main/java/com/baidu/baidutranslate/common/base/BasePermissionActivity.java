/*
 * Runs runtime permission requests for an activity and runs a stored action once the request for
 * its code is fully granted. requestPermissionsWithRationale may show a dialog first.
 * dispatchRequest clears every pending action and stores the new one under the code
 * PermissionCodes gives for those permissions. onRequestPermissionsResult maps the result code
 * back to its permissions and either runs the action or reports to the outside listener. Only one
 * action waits at a time, since each dispatch clears the rest.
 */
package com.baidu.baidutranslate.common.base;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionHelper;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.rp.lib.base.BaseFragmentActivity;

public class BasePermissionActivity extends BaseFragmentActivity {
    /**
     * 外部权限监听
     */
    private PermissionCallback permissionListener;

    /**
     * 设置外部权限适配回调
     *
     * @param listener
     */
    public final void setPermissionListener(PermissionCallback listener) {
        // There is one listener slot: setting replaces the previous listener, and onDestroy clears
        // it.
        permissionListener = listener;
    }

    /**
     * Forwarded as onRationaleAccepted; nothing in this class calls it.
     */
    public void notifyPermissionRationale(PermissionRequest2 request, String[] permissions) {
        if (permissionListener != null) {
            permissionListener.onRationaleAccepted(request, permissions);
        }
    }

    /**
     * Forwards to the listener's onPermissionDenied. onRequestPermissionsResult calls it when a
     * request was not fully granted and the permissions are still not held.
     */
    public void notifyPermissionGranted(String[] permissions) {
        if (permissionListener != null) {
            permissionListener.onPermissionDenied(permissions);
        }
    }

    /**
     * Forwards to onPermissionNeverAsk. It is reached when not every result was granted but the
     * permissions are held now, or with null when the request code is unknown.
     */
    public void notifyPermissionDenied(String[] permissions) {
        if (permissionListener != null) {
            permissionListener.onPermissionNeverAsk(permissions);
        }
    }

    /**
     * 申请权限，必要时先显示说明对话框
     * @param message 为空则不提示，直接申请权限
     */
    public final void requestPermissionsWithRationale(final PermissionHelper.Action action, String title, String message, final String... permissions) {
        // A null action means no dialog and no request.
        if (action == null) {
            return;
        }
        // The dialog is skipped when there is no message or every permission is already held; even
        // then the action is stored and requested through dispatchRequest rather than run
        // directly.
        if (TextUtils.isEmpty(message) || PermissionChecker.hasPermissions(this, permissions)) {
            dispatchRequest(action, permissions);
            return;
        }
        //显示用户理解对话框
        PermissionDialogs.showCustomDialog(this, title, message, new PermissionDialogs.DialogCallback() {
            @Override
            public void onConfirm() {
                dispatchRequest(action, permissions);
            }

            @Override
            public void onCancel() {
                //忽略
            }
        });
    }

    private void dispatchRequest(PermissionHelper.Action action, String... permissions) {
        // Clearing first means a request under a different code discards an action still waiting
        // from an earlier one.
        onPublished();// 清空上一次申请的回调
        // A code with no case below leaves every slot cleared and requests nothing.
        int requestCode = PermissionCodes.getRequestCode(permissions);
        switch (requestCode) {
            case 4:
                pendingPermission4 = action;
                PermissionHelper.requestPermissionsForActivity(this, permissions);
                break;
            case 8:
                pendingPermission8 = action;
                PermissionHelper.requestPermissionsForActivity(this, permissions);
                break;
            case 24:
                pendingPermission24 = action;
                PermissionHelper.requestPermissionsForActivity(this, permissions);
                break;
            case 2:
                pendingPermission2 = action;
                PermissionHelper.requestPermissionsForActivity(this, permissions);
                break;
            case 32:
                pendingPermission32 = action;
                PermissionHelper.requestPermissionsForActivity(this, permissions);
                break;
            case 6:
                pendingPermission6 = action;
                PermissionHelper.requestPermissionsForActivity(this, permissions);
                break;
            default:
                break;
        }
    }

    private void onPublished() {
        pendingPermission2 = null;
        pendingPermission4 = null;
        pendingPermission8 = null;
        pendingPermission32 = null;
        pendingPermission6 = null;
        pendingPermission24 = null;
    }

    /**
     * One slot per request code, filled by dispatchRequest and read by invokePendingCallback.
     */
    private PermissionHelper.Action pendingPermission6;
    private PermissionHelper.Action pendingPermission32;
    private PermissionHelper.Action pendingPermission8;
    private PermissionHelper.Action pendingPermission2;
    private PermissionHelper.Action pendingPermission4;
    private PermissionHelper.Action pendingPermission24;


    /**
     * 执行请求码对应的待处理回调
     *
     * @see PermissionHelper.Action
     */
    public final void invokePendingCallback(int requestCode) {
        // An unknown code or an empty slot does nothing. A slot is not cleared after it runs, so a
        // repeat call with the same code runs the action again until the next dispatch clears it.
        switch (requestCode) {
            case 2:
                runCallback(pendingPermission2);
                break;
            case 4:
                runCallback(pendingPermission4);
                break;
            case 6:
                runCallback(pendingPermission6);
                break;
            case 8:
                runCallback(pendingPermission8);
                break;
            case 24:
                runCallback(pendingPermission24);
                break;
            case 32:
                runCallback(pendingPermission32);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        permissionListener = null;
    }

    private static void runCallback(PermissionHelper.Action pendingCallback) {
        if (pendingCallback != null) {
            pendingCallback.process();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes PermissionCodes does not know give null and go to the never-ask path with null
        // permissions.
        String[] requestPermissions = PermissionCodes.getPermissionsForCode(requestCode);
        if (requestPermissions != null) {
            // When all are granted the stored action runs; otherwise a fresh permission check
            // chooses between the two listener calls.
            if (PermissionChecker.isAllGranted(grantResults)) {
                invokePendingCallback(requestCode);
            } else {
                if (!PermissionChecker.hasPermissions(this, requestPermissions)) {
                    notifyPermissionGranted(requestPermissions);
                    return;
                }
                notifyPermissionDenied(requestPermissions);
            }
        } else {
            notifyPermissionDenied(requestPermissions);
        }
    }
}
