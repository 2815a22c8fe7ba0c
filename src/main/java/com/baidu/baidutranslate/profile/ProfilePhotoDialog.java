/*
 * Bottom dialog for changing the profile picture: the camera or album button logs a statistics
 * event, clears photoChanged, asks for the needed permission and then dismisses. The permission
 * request goes through the current PageFragment of an IOCFragmentActivity or through a
 * BasePermissionActivity, with this dialog registered as the permission callback, and the granted
 * action later runs takePhoto or openAlbum. Every dismissal passes photoChanged to the
 * OnChangeListener. The three permission callbacks retry after an accepted rationale, offer the
 * settings dialog when the user chose never-ask, or show a toast on a plain denial.
 */
package com.baidu.baidutranslate.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 基本信息中的更换头像入口的弹窗。
 */
public final class ProfilePhotoDialog extends BaseBottomDialog implements DialogInterface.OnDismissListener, View.OnClickListener, PermissionCallback {
    /**
     * Stays null until setImagePath is called or takePhoto builds a timestamped path; once set,
     * every later capture on this instance writes to the same path.
     */
    private String imagePath;
    /**
     * Starts true, so a dismissal before either picture button is tapped reports true and logs the
     * unchanged event.
     */
    private boolean photoChanged = true;
    /**
     * Optional; when it is null, onDismiss only logs the statistics event.
     */
    private OnChangeListener listener;


    public interface OnChangeListener {

        /**
         * Receives photoChanged: false after a camera or album tap, true after cancel or any
         * dismissal before those buttons are used.
         */
        void onChanged(boolean changed);
    }

    public ProfilePhotoDialog(Context context) {
        super(context);
        setContentView(R.layout.widget_profile_select_phone_mode_dialog);

        // All three buttons share onClick, and this dialog is its own dismiss listener, so button
        // handling and the final report stay in one place.
        findViewById(R.id.profile_select_photo_mode_camera_btn).setOnClickListener(this);
        findViewById(R.id.profile_select_photo_mode_album_btn).setOnClickListener(this);
        findViewById(R.id.profile_select_photo_mode_cancel_btn).setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_select_photo_mode_camera_btn:
                StatService.onEvent(context, "me_profile",
                        "[账户]点击我的头像更换头像的次数  拍照");
                // Must be cleared before dismiss() below so that onDismiss passes false on and
                // skips the "未更换" statistics event.
                photoChanged = false;
                // If the resolved activity is neither IOCFragmentActivity nor
                // BasePermissionActivity, no permission is requested and the camera is not
                // started; the dialog only dismisses.
                Activity activity = ActivityUtils.getActivity(getContext());
                String photoDesc = getContext().getString(R.string.permission_pre_hint_desc_camera, "");
                String photoTitle = getContext().getString(R.string.permission_pre_hint_title_camera);
                if (activity instanceof IOCFragmentActivity) {
                    PageFragment page = ((IOCFragmentActivity) activity).getCurrentPage();
                    // With no current page, the camera starts at once without going through a
                    // permission request.
                    if (page == null) {
                        takePhoto();
                    } else {
                        // The delegate is set before the request so that the rationale, denial and
                        // never-ask callbacks come back to this dialog.
                        page.setPermissionDelegate(this);
                        page.permissionRequest(() -> takePhoto(), photoTitle, photoDesc, Manifest.permission.CAMERA);
                    }
                } else if (activity instanceof BasePermissionActivity) {
                    ((BasePermissionActivity) activity).setPermissionListener(this);
                    ((BasePermissionActivity) activity).requestPermissionsWithRationale(() -> takePhoto(), photoTitle, photoDesc, new String[]{Manifest.permission.CAMERA});
                }
                // Dismissed immediately; takePhoto runs later from the callback and still uses
                // this instance's context and imagePath.
                dismiss();
                break;
            case R.id.profile_select_photo_mode_album_btn:
                StatService.onEvent(context, "me_profile",
                        "[账户]点击我的头像更换头像的次数  相册");
                photoChanged = false;
                Activity activity2 = ActivityUtils.getActivity(getContext());
                String storageDesc = getContext().getString(R.string.permission_pre_hint_desc_storage_read);
                String storageTitle = getContext().getString(R.string.permission_pre_hint_title_storage_read);
                if (activity2 instanceof IOCFragmentActivity) {
                    PageFragment page = ((IOCFragmentActivity) activity2).getCurrentPage();
                    if (page != null) {
                        page.setPermissionDelegate(this);
                        page.permissionRequest(() -> openAlbum(), storageTitle, storageDesc, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else if (activity2 instanceof BasePermissionActivity) {
                    ((BasePermissionActivity) activity2).setPermissionListener(this);
                    ((BasePermissionActivity) activity2).requestPermissionsWithRationale(() -> openAlbum(), storageTitle, storageDesc, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                }
                dismiss();
                break;
            case R.id.profile_select_photo_mode_cancel_btn:
                // Set explicitly so a false left by an earlier camera or album tap on this same
                // instance does not carry over to this dismissal.
                photoChanged = true;
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Must be called before the camera button to take effect, because takePhoto only builds its
     * own path when this field is null.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        if (imagePath == null) {
            // The pattern gives a millisecond-resolution name of the form yyyy-MM-dd_HH-mm-ss-SSS.
            // The fixed locale keeps the digits independent of the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.CHINA);
            // Stored back into the field, so a second capture by this instance overwrites the same
            // file instead of creating a new one.
            imagePath = ImageUtil.getImageDir(getContext()) + sdf.format(new Date()) + ".jpg";
        }
        // Only starts the capture with the target path; the captured result is not read in this
        // class.
        ImageUtil.startCameraCapture(context, imagePath);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Only launches the picker; the chosen image is not handled in this class.
        ImageUtil.pickImageFromGallery(context);
    }

    /**
     * 设置监听回调
     */
    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (photoChanged) {
            StatService.onEvent(context, "me_profile",
                    "[账户]点击我的头像更换头像的次数  未更换");
        }
        // Runs on every dismissal, including the one right after a camera or album tap, so the
        // listener gets false before the permission outcome is known.
        if (listener != null) {
            listener.onChanged(photoChanged);
        }
    }

    @Override
    public void onRationaleAccepted(PermissionRequest2 request, String[] permissions) {
        // Each flag is true only when the request was exactly the one permission; a rationale
        // accepted for either camera or storage re-runs the request through retry, and any other
        // permission set is ignored.
        boolean isCameraPermission = PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA});
        boolean isStoragePermission = PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        if (isCameraPermission) {
            request.retry();
        } else if (isStoragePermission) {
            request.retry();
        }
    }

    @Override
    public void onPermissionNeverAsk(String[] permissions) {
        boolean isCameraPermission = PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA});
        boolean isStoragePermission = PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        // Never-ask offers the settings dialog; only cancelling it shows a toast, and
        // confirming does nothing here.
        if (isCameraPermission) {
            PermissionDialogs.showSettingsDialog(getContext(), new PermissionDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    ToastUtils.show(R.string.permission_never_ask_camera_message);
                }
            }, Manifest.permission.CAMERA);
        } else if (isStoragePermission) {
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

    @Override
    public void onPermissionDenied(String[] permissions) {
        // A permission set that matches neither single-permission request shows no toast.
        boolean isCameraPermission = PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA});
        boolean isStoragePermission = PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        // A plain denial only shows a toast, with no settings dialog.
        if (isCameraPermission) {
            ToastUtils.show(R.string.permission_rationale_camera_message);
        } else if (isStoragePermission) {
            ToastUtils.show(R.string.permission_rationale_storage_message);
        }
    }
}
