/*
 * Keeps one pending callback per permission request code, asks for permissions through
 * PermissionHelper, and routes the system result either to the stored callback or to a listener.
 * requestPermissions must run before the result arrives, because onRequestPermissionsResult looks
 * up the callback by the same code that PermissionCodes derives from the permission list. The
 * listener set by runCallback is shared by the three notification methods and cleared in
 * onDestroy.
 */
package com.baidu.baidutranslate.fragment;

import com.baidu.baidutranslate.util.permission.runtime.PermissionListener;
import com.baidu.baidutranslate.util.permission.runtime.PermissionHelper;
import com.baidu.baidutranslate.util.permission.runtime.PermissionRequest;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.rp.lib.base.BaseFragment;

public class BasePermissionFragment extends BaseFragment {

    private PermissionHelper.Callback callback2;
    private PermissionHelper.Callback callback4;
    private PermissionHelper.Callback callback8;
    private PermissionHelper.Callback callback24;
    private PermissionHelper.Callback callback6;
    private PermissionHelper.Callback callback32;
    private PermissionListener mListener;

    /**
     * Only stores the listener; nothing runs here, and the three notification methods forward to
     * it while it is non-null.
     */
    public final void runCallback(PermissionListener listener) {
        this.mListener = listener;
    }

    public void onPermissionRationale(final PermissionRequest request, final String[] permissions) {
        if (mListener != null)
            mListener.onPermissionRationale(request, permissions);

    }

    public void onPermissionDenied(final String[] permissions) {
        if (mListener != null)
            mListener.onPermissionDenied(permissions);

    }

    public void onPermissionRefused(final String[] permissions) {
        if (mListener != null)
            mListener.onPermissionRefused(permissions);

    }

    /**
     * Returns without requesting anything when the callback is null or the fragment has no context
     * or activity.
     */
    public final void requestPermissions(PermissionHelper.Callback callback, String... permissions) {
        if (callback == null || getContext() == null || getActivity() == null) return;
        // the callback for code 32 is kept until it is replaced
        callback2 = callback4 = callback8 = callback6 = callback24 = null;
        // A code outside the six cases requests nothing, yet the five callbacks were already
        // cleared; for code 6 only callback6 is set, so a later result for code 2 finds null and
        // runs nothing.
        switch (PermissionCodes.getRequestCode(permissions)) {
            case 2:
                callback2 = callback;
                PermissionHelper.request(this, permissions);
                break;
            case 4:
                callback4 = callback;
                PermissionHelper.request(this, permissions);
                break;
            case 6:
                callback6 = callback;
                PermissionHelper.request(this, permissions);
                break;
            case 8:
                callback8 = callback;
                PermissionHelper.request(this, permissions);
                break;
            case 24:
                callback24 = callback;
                PermissionHelper.request(this, permissions);
                break;
            case 32:
                callback32 = callback;
                PermissionHelper.request(this, permissions);
                break;
        }

    }

    /**
     * Callbacks are not cleared after running, so a repeated result for the same code runs the
     * same callback again; unknown codes do nothing.
     */
    public final void invokeCallback(int code) {
        if (getContext() == null) return;
        switch (code) {
            case 2:
                invoke(callback2);
                break;
            case 4:
                invoke(callback4);
                break;
            case 6:
                invoke(callback6);
                break;
            case 8:
                invoke(callback8);
                break;
            case 24:
                invoke(callback24);
                break;
            case 32:
                invoke(callback32);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener so results arriving after destruction reach no outside handler.
        mListener = null;
    }

    private static void invoke(PermissionHelper.Callback callback) {
        if (callback != null) callback.process();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null lookup skips both checks below and reaches onPermissionRefused with null.
        String[] deniedPermissions = PermissionCodes.getPermissionsForCode(requestCode);
        if (deniedPermissions != null) {
            if (PermissionChecker.isAllGranted(grantResults)) {
                invokeCallback(requestCode);
                return;
            } else if (!PermissionChecker.shouldShowRationale(this, deniedPermissions)) {
                onPermissionDenied(deniedPermissions);
                return;
            }
        }
        onPermissionRefused(deniedPermissions);
    }
}
