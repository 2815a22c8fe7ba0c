/*
 * Runs an action once a group of runtime permissions has been granted, and routes refusals to an
 * optional delegate. permissionRequest maps the permissions to a group code, stores the action in
 * the slot for that code and asks the system, using the code as the request code.
 * onRequestPermissionsResult maps the code back to its permissions and then runs the stored action
 * when all are granted, reports never-ask when no rationale should be shown, or otherwise reports
 * a plain denial. Only the most recent request keeps an action, because every request first clears
 * all slots.
 */
package com.baidu.baidutranslate.common.base;

import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.util.permission.PermissionHelper;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.rp.lib.base.BaseFragment;

/**
 * Fragment权限申请处理封装
 * 界面通过{@link #permissionRequest}申请权限
 * 当权限被拒绝且不能再提示时，界面会收到{@link #showNeverAskDialog}回调
 * 其他拒绝情况下界面会收到{@link #onPermissionDenied}回调
 */

public class BasePermissionFragment extends BaseFragment {

    /**
     * Receives rationale, never-ask and denial callbacks; while null these go nowhere, and it is
     * set back to null in onDestroy.
     */
    private PermissionCallback mDelegate;

    /**
     * One pending action per group code; at most one slot is non-null at a time, since each
     * request clears all of them before filling one.
     */
    private PermissionHelper.Action mCameraProcessor;
    private PermissionHelper.Action mMicrophoneProcessor;
    private PermissionHelper.Action mStorageProcessor;
    private PermissionHelper.Action mCameraMicrophoneProcessor;
    private PermissionHelper.Action mStoragePhoneProcessor;
    private PermissionHelper.Action mLocationProcessor;

    public void setPermissionDelegate(PermissionCallback delegate) {
        this.mDelegate = delegate;
    }

    public void showRationaleDialog(PermissionRequest2 request, String[] permissions) {
        if (this.mDelegate != null) {
            // The rationale hook forwards straight to the delegate's acceptance callback with the
            // request and permissions unchanged.
            this.mDelegate.onRationaleAccepted(request, permissions);
        }
    }

    public void showNeverAskDialog(String[] permissions) {
        if (this.mDelegate != null) {
            this.mDelegate.onPermissionNeverAsk(permissions);
        }
    }

    public void onPermissionDenied(String[] permissions) {
        if (this.mDelegate != null) {
            this.mDelegate.onPermissionDenied(permissions);
        }
    }

    public final void permissionRequest(PermissionHelper.Action processor, String... permissions) {
        // A null argument or a detached fragment makes the call a no-op, leaving earlier slots
        // untouched because clear has not run yet.
        if ((permissions == null) || (processor == null) || (getContext() == null) || (getActivity() == null)) { return; }
        // Clearing before the switch means a code that reaches default both drops the old action
        // and sends no request.
        clear();
        getContext();
        // 权限组编码同时用作请求码
        switch (PermissionCodes.getRequestCode(permissions)) {
            case 2:
                mCameraProcessor = processor;
                PermissionHelper.requestPermissionsFor(this, permissions);
                break;
            case 4:
                mMicrophoneProcessor = processor;
                PermissionHelper.requestPermissionsFor(this, permissions);
                break;
            case 8:
                mStorageProcessor = processor;
                PermissionHelper.requestPermissionsFor(this, permissions);
                break;
            case 6:
                mCameraMicrophoneProcessor = processor;
                PermissionHelper.requestPermissionsFor(this, permissions);
                break;
            case 24:
                mStoragePhoneProcessor = processor;
                PermissionHelper.requestPermissionsFor(this, permissions);
                break;
            case 32:
                mLocationProcessor = processor;
                PermissionHelper.requestPermissionsFor(this, permissions);
                break;
            default:
                break;
        }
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
     * permissionCode must be one of the group codes used in permissionRequest; any other code runs
     * nothing. A slot emptied by a later request is null, which process skips.
     */
    public final void onPermissionGranted(int permissionCode) {
        if (getContext() == null) { return; }
        switch (permissionCode) {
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
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the delegate stops permission callbacks from reaching it after the fragment is
        // destroyed.
        this.mDelegate = null;
    }

    private void process(PermissionHelper.Action processor){
        if (processor != null) {
            processor.process();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] requestPermissions = PermissionCodes.getPermissionsForCode(requestCode);
        if (requestPermissions != null) {
            // All entries must be grants: a request with code 6 whose results are one granted and
            // one denied falls through to the rationale check instead of running the action.
            if (PermissionChecker.isAllGranted(grantResults)) {
                onPermissionGranted(requestCode);
                return;
            } else if (!PermissionChecker.shouldShowRationale(this, requestPermissions)) {
                showNeverAskDialog(requestPermissions);
                return;
            }
        }
        // Reached for a denial where a rationale may still be shown, or for a code PermissionCodes
        // does not map, in which case requestPermissions is null and null is passed on.
        onPermissionDenied(requestPermissions);
    }
}
