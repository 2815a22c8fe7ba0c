/*
 * Base fragment that runs a permission request and, once Android reports every permission granted,
 * runs the action the caller supplied. permissionRequest may first show an explanation dialog.
 * doPermissionRequest then stores the action in the slot for its request code and starts the
 * request. onRequestPermissionsResult routes the result to onPermissionGranted or to the
 * delegate's never-ask or denied handlers. Only one pending action is kept, since each new request
 * clears all slots first.
 */
package com.baidu.baidutranslate.common.base;

import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionHelper;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.rp.lib.base.BaseFragment;

public class PermissionBase extends BaseFragment {
    private PermissionCallback mDelegate;
    private PermissionHelper.Action mCameraProcessor;
    private PermissionHelper.Action mMicrophoneProcessor;
    private PermissionHelper.Action mStorageProcessor;
    private PermissionHelper.Action mCameraMicrophoneProcessor;
    private PermissionHelper.Action mLocationProcessor;
    private PermissionHelper.Action mStoragePhoneProcessor;

    /**
     * 权限授权提示弹窗
     */
    public void showRationaleDialog(PermissionRequest2 r, String[] permissions) {
        if (mDelegate != null) {
            mDelegate.onRationaleAccepted(r, permissions);
        }
    }

    /**
     * 权限永久拒绝提示弹窗
     */
    public void showNeverAskDialog(String[] permissions) {
        if (mDelegate != null) {
            mDelegate.onPermissionNeverAsk(permissions);
        }
    }

    /**
     * 权限拒绝
     */
    public void onPermissionDenied(String[] permissions) {
        if (mDelegate != null) {
            mDelegate.onPermissionDenied(permissions);
        }
    }

    /**
     * The delegate receives rationale, never-ask and denial events; onDestroy sets it back to
     * null, so it must be set again before it can receive events after that.
     */
    public void setPermissionDelegate(PermissionCallback delegate) {
        mDelegate = delegate;
    }
    /**
     * @param action 权限获取成功后的操作
     * @param title  没有权限对话框的标题
     * @param reason 没有权限对话框的内容
     * @param permissions 要申请的权限
     */
    public final void permissionRequest(final PermissionHelper.Action action, String title, String reason,
                                  final String... permissions) {
        // Returns without doing anything when an argument is missing or the fragment has no
        // context or activity.
        if (permissions == null || action == null || getContext() == null || getActivity() == null) {
            return;
        }
        // The explanation dialog is skipped when there is no reason text or the permissions are
        // already held; cancelling the dialog drops both the request and the action.
        if (TextUtils.isEmpty(reason) || PermissionChecker.hasPermissions(getActivity(), permissions)) {
            doPermissionRequest(action, permissions);
        } else {
            PermissionDialogs.showCustomDialog(getContext(), title, reason, new PermissionDialogs.DialogCallback() {
                @Override
                public final void onConfirm() {
                    doPermissionRequest(action, permissions);
                }

                @Override
                public final void onCancel() {
                }
            });
        }
    }

    private void doPermissionRequest(final PermissionHelper.Action action, final String... permissions) {
        // Clearing first means an action from an earlier, unanswered request will not run when a
        // later request is granted.
        clear();
        getContext();
        int code = PermissionCodes.getRequestCode(permissions);
        // 按请求码保存授权成功后要执行的操作
        switch (code) {
            case 2:
                mCameraProcessor = action;
                break;
            case 4:
                mMicrophoneProcessor = action;
                break;
            case 8:
                mStorageProcessor = action;
                break;
            case 6:
                mCameraMicrophoneProcessor = action;
                break;
            case 24:
                mStoragePhoneProcessor = action;
                break;
            case 32:
                mLocationProcessor = action;
                break;

            // A permission set with no known code returns here, so neither the action is stored
            // nor the system request made.
            default:
                return;
        }
        PermissionHelper.requestPermissionsFor(this, permissions);
    }

    private void clear() {
        mCameraProcessor = null;
        mMicrophoneProcessor = null;
        mStorageProcessor = null;
        mCameraMicrophoneProcessor = null;
        mStoragePhoneProcessor = null;
        mLocationProcessor = null;
    }

    /**
     * 权限申请成功
     */
    public final void onPermissionGranted(int code) {
        // A result arriving after the fragment has lost its context is ignored, so the action
        // never runs.
        if (getContext() == null) {
            return;
        }
        // Codes without a slot fall through silently, and a slot left null by clear is skipped by
        // process.
        switch (code) {
            case 2:
                process(mCameraProcessor);
                break;
            case 4:
                process(mMicrophoneProcessor);
                break;
            case 8:
                process(mStorageProcessor);
                break;
            case 6:
                process(mCameraMicrophoneProcessor);
                break;
            case 24:
                process(mStoragePhoneProcessor);
                break;
            case 32:
                process(mLocationProcessor);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mDelegate = null;
    }

    private void process(PermissionHelper.Action action) {
        if (action != null) {
            action.process();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is mapped back to its permission list, and the checks below use that
        // list rather than the permissions array the system passed in.
        final String[] requestPermissions = PermissionCodes.getPermissionsForCode(requestCode);
        if (requestPermissions == null) {
            onPermissionDenied(requestPermissions);
            return;
        }
        //处理权限申请回执
        if (PermissionChecker.isAllGranted(grantResults)) {
            // The stored action runs only when every entry in grantResults is a grant.
            onPermissionGranted(requestCode);
        } else if (!PermissionChecker.shouldShowRationale(this, requestPermissions)) {
            // When some permission is refused and no rationale would be shown, the refusal is
            // treated as permanent and the never-ask handler runs; otherwise it is a plain denial.
            showNeverAskDialog(requestPermissions);
        } else {
            onPermissionDenied(requestPermissions);
        }
    }
}
