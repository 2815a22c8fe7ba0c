/*
 * Offers a choice between taking a new photo and picking one from the album, and logs each choice
 * as a stat event. Tapping camera or album clears isCancelled, dismisses the dialog and then
 * starts the photo action. Cancel, or any other dismissal, leaves isCancelled true. onDismiss
 * passes that flag to an optional DismissCallback and logs an extra event when nothing was chosen.
 * Before the camera starts, the camera permission is checked; if it is missing, a dialog offering
 * to open the app settings is shown instead.
 */
package com.baidu.baidutranslate.settings.profile;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.SettingsUtil;
import com.baidu.baidutranslate.common.util.permission2.PermissionChecker;
import com.baidu.baidutranslate.widget.StandardTextBtnDialog;
import com.baidu.mobstat.StatService;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.PhotoUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择拍照或者本地相册的框
 */
@Instrumented
public class ProfileSelectPhotoModeDialog extends BaseDialog2 implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * If this is still null when the camera is opened, openCamera fills it with a time-stamped
     * name and keeps it, so later camera launches reuse that path until setTakePicturePath
     * replaces it.
     */
    private String takePicturePath; //拍照保存的路径
    /**
     * dialog 关闭后的回调
     */
    private DismissCallback dismissCallback;

    //如果用户选择了摄像头或者相册则为false；否则为true
    private boolean isCancelled = true;
    private Context context;

    public ProfileSelectPhotoModeDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.widget_profile_select_phone_mode_dialog);
        findViewById(R.id.profile_select_photo_mode_camera_btn).setOnClickListener(this);
        findViewById(R.id.profile_select_photo_mode_album_btn).setOnClickListener(this);
        findViewById(R.id.profile_select_photo_mode_cancel_btn).setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        switch (v.getId()) {
            case R.id.profile_select_photo_mode_camera_btn:
                StatService.onEvent(context, "me_profile", "[账户]点击我的头像更换头像的次数  拍照");
                // The flag is cleared before openCamera, because openCamera dismisses the dialog
                // and onDismiss must then report a real choice rather than a cancel.
                isCancelled = false;
                openCamera();
                break;
            case R.id.profile_select_photo_mode_album_btn:
                StatService.onEvent(context, "me_profile", "[账户]点击我的头像更换头像的次数  相册");
                isCancelled = false;
                openAlbum();
                break;
            case R.id.profile_select_photo_mode_cancel_btn:
                isCancelled = true;
                dismiss();
                break;
            default:
                break;
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void show() {
        // Resets the flag on every show, so a dialog that is shown again does not carry over the
        // previous choice.
        isCancelled = true;
        super.show();
    }

    /**
     * 设置拍照保存路径
     */
    public void setTakePicturePath(String takePicturePath) {
        this.takePicturePath = takePicturePath;
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The dialog is dismissed before the permission check, so it closes even when the camera
        // is not started; the callback still receives false in that case.
        dismiss();
        int check = PermissionChecker.checkPermission(context, Manifest.permission.CAMERA);
        // A check result of -1 or -2 stops the camera launch and shows the settings prompt
        // instead; any other result goes on to take the photo.
        if (-1 == check || -2 == check) {
            showPermissionDialog(context);
            return;
        }
        //拍照图片保存目录，不包括文件名
        if (null == takePicturePath) {
            // The name is the current time down to milliseconds with ".jpg" appended. It is added
            // directly to the photo directory string, so that directory string must already end
            // with a separator.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.CHINA);
            takePicturePath = PhotoUtil.getPhotoDir(getContext()) + dateFormat.format(new java.util.Date()) + ".jpg";
        }

        PhotoUtil.takePhoto(context, takePicturePath);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        dismiss();
        PhotoUtil.pickPhoto(context);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The "not changed" event is logged only when the dialog closes without a camera or album
        // choice, for example through cancel.
        if (isCancelled) {
            StatService.onEvent(context, "me_profile", "[账户]点击我的头像更换头像的次数  未更换");
        }
        if (null != dismissCallback) {
            dismissCallback.onResult(isCancelled);
        }
    }

    /**
     * dialog 关闭后的回调
     */
    public interface DismissCallback {
        /**
         * dismiss的回调方法
         * @param isCancelled 如果用户选择了摄像头或者相册则为false；否则为true
         */
        void onResult(boolean isCancelled);
    }

    private static void showPermissionDialog(final Context context) {
        // The positive button opens the app's system settings so the camera permission can be
        // granted there; the negative button does nothing.
        StandardTextBtnDialog dialog = new StandardTextBtnDialog(context, 1);
        dialog.setMessageText(R.string.camera_permission_hint);
        dialog.setPositiveText(R.string.go_settings);
        dialog.setNegativeText(R.string.cancel);
        dialog.setListener(new StandardTextBtnDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                SettingsUtil.openAppSettings(context);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }
}
