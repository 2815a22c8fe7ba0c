/*
 * Shows a full-width sheet with camera, album and cancel buttons, and turns a camera or album
 * choice into a permission request followed by an event. The tap handler finds the hosting
 * activity and registers this dialog as the permission callback, either on the current page of an
 * IOCFragmentActivity or on a BasePermissionActivity. It then asks for CAMERA or
 * READ_EXTERNAL_STORAGE with a title and a rationale. When the grant action runs, an ApiResponse
 * tagged with the chosen mode is posted on the default EventBus. The dialog dismisses itself right
 * after asking, so the rationale, never-ask and denial callbacks can arrive after it has closed,
 * and they use its context for toasts and the settings dialog.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionHelper;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 相机相册 模式选择 Dialog
 */
public final class SelectPhotoModeDialog extends FullWidthDialog implements View.OnClickListener, PermissionCallback {

    /**
     * All three buttons route to onClick on this instance; if the layout lacks any of these ids,
     * findViewById returns null and the constructor throws a NullPointerException.
     */
    public SelectPhotoModeDialog(Context context) {
        super(context);
        setContentView(R.layout.widget_profile_select_phone_mode_dialog);
        findViewById(R.id.profile_select_photo_mode_camera_btn).setOnClickListener(this);
        findViewById(R.id.profile_select_photo_mode_album_btn).setOnClickListener(this);
        findViewById(R.id.profile_select_photo_mode_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both permission branches have the same shape: build the strings, build the event up
        // front so the grant action only has to post it, register this dialog for follow-up
        // results, request, then dismiss.
        switch (v.getId()) {
            case R.id.profile_select_photo_mode_camera_btn: {
                Activity activity = ActivityUtils.getActivity(getContext());
                String message = getContext().getString(R.string.permission_pre_hint_title_camera);
                String appName = getContext().getString(R.string.discover_human_translation);
                // The rationale string takes the feature name as its format argument, so the
                // camera hint names the human translation feature.
                String rationale = getContext().getString(R.string.permission_pre_hint_desc_camera, appName);
                final ApiResponse event = new ApiResponse("human_trans_upload_select_camera");
                // The IOCFragmentActivity check comes first, and a match there skips the
                // BasePermissionActivity branch. An activity of neither kind gets no request at
                // all, and the dialog still dismisses.
                if (activity instanceof IOCFragmentActivity) {
                    PageFragment page = ((IOCFragmentActivity) activity).getCurrentPage();
                    // With no current page, the request is skipped silently and only the dismiss
                    // below happens.
                    if (page != null) {
                        // This dialog is registered before the request is made, so it is already
                        // in place when any follow-up result for that request is reported.
                        page.setPermissionDelegate(this);
                        page.permissionRequest(new PermissionHelper.Action() {
                                           @Override
                                           public void process() {
                                               postCameraSelected(event);
                                           }
                                       }, message, rationale,
                                Manifest.permission.CAMERA);
                    }
                } else if (activity instanceof BasePermissionActivity) {
                    BasePermissionActivity baseActivity = (BasePermissionActivity) activity;
                    ((BasePermissionActivity) activity).setPermissionListener(this);
                    // Here the grant action is a lambda instead of an anonymous Action, and the
                    // permission goes as an array; the posted event is the same in both paths.
                    baseActivity.requestPermissionsWithRationale(() -> postCameraGranted(event), message, rationale,
                            new String[] {Manifest.permission.CAMERA});
                }
                // The code never cancels the pending request, so the grant action and the
                // callbacks below can still run against this instance after it is dismissed.
                dismiss();
            }
            break;
            case R.id.profile_select_photo_mode_album_btn: {
                Activity activity = ActivityUtils.getActivity(getContext());
                String rationale = getContext().getString(R.string.permission_pre_hint_desc_storage_read);
                String message = getContext().getString(R.string.permission_pre_hint_title_storage_read);
                // The album path mirrors the camera path, with READ_EXTERNAL_STORAGE and its own
                // event tag.
                final ApiResponse event = new ApiResponse("human_trans_upload_select_alubm");
                if (activity instanceof IOCFragmentActivity) {
                    PageFragment page = ((IOCFragmentActivity) activity).getCurrentPage();
                    if (page != null) {
                        page.setPermissionDelegate(this);
                        page.permissionRequest(new PermissionHelper.Action() {
                                           @Override
                                           public void process() {
                                               postAlbumSelected(event);
                                           }
                                       }, message, rationale,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else if (activity instanceof BasePermissionActivity) {
                    BasePermissionActivity baseActivity = (BasePermissionActivity) activity;
                    ((BasePermissionActivity) activity).setPermissionListener(this);
                    baseActivity.requestPermissionsWithRationale(() -> postAlbumGranted(event), message, rationale,
                            new String[] {Manifest.permission.READ_EXTERNAL_STORAGE});
                }
                dismiss();
            }
            break;
            case R.id.profile_select_photo_mode_cancel_btn: {
                dismiss();
            }
            break;
        }
    }

    /**
     * The four post helpers have identical bodies; the one that runs depends only on the host
     * activity type and the button tapped, and each posts the prebuilt event unchanged.
     */
    private static void postAlbumSelected(ApiResponse event) {
        EventBus.getDefault().post(event);
    }

    private static void postAlbumGranted(ApiResponse event) {
        EventBus.getDefault().post(event);
    }

    private static void postCameraSelected(ApiResponse event) {
        EventBus.getDefault().post(event);
    }

    private static void postCameraGranted(ApiResponse event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRationaleAccepted(PermissionRequest2 request, String[] permissions) {
        // Accepting the rationale hands control back to the request through retry, with no extra
        // check here.
        request.retry();
    }

    @Override
    public void onPermissionNeverAsk(String[] permissions) {
        // The branch is chosen by PermissionCodes.isSameRequest against a one-element CAMERA
        // array, then a one-element READ_EXTERNAL_STORAGE array; if neither matches, nothing is
        // shown.
        if (PermissionCodes.isSameRequest(permissions, new String[] {
                Manifest.permission.CAMERA})) {
            PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
                // Confirming adds no work here; only cancelling reacts, by showing the matching
                // never-ask toast.
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    ToastUtils.show(R.string.permission_never_ask_camera_message);
                }
            }, Manifest.permission.CAMERA);
        } else if (PermissionCodes.isSameRequest(permissions, new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE})) {
            PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    ToastUtils.show(R.string.permission_never_ask_storage_message);
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * On a plain denial only a toast is shown. No settings dialog is offered.
     */
    @Override
    public void onPermissionDenied(String[] permissions) {
        // Permissions are matched the same way as in onPermissionNeverAsk, and a set that matches
        // neither produces no toast.
        if (PermissionCodes.isSameRequest(permissions, new String[] {
                Manifest.permission.CAMERA})) {
            ToastUtils.show(R.string.permission_rationale_camera_message);
        } else if (PermissionCodes.isSameRequest(permissions, new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE})) {
            ToastUtils.show(R.string.permission_rationale_storage_message);
        }
    }

}
