/*
 * Runs a camera screen that captures or imports a photo and hands it to a text-recognition page,
 * in either the smear mode (0) or the full-text mode (1). The launch intent picks the mode and may
 * supply an image or an H5 wake-up bundle. Two flags drive the camera across the lifecycle:
 * onPause marks cameraRestartPending unless suppressCameraStart is set, and onResume restarts the
 * camera only when a restart is pending. Paths that leave the screen deliberately (gallery pick,
 * permission dialogs, recognition) set those flags themselves, so that onActivityResult or
 * onRequestPermissionsResult restart the camera instead. Orientation tracking, the light sensor
 * and first-run hint popups run alongside and are stopped with the camera.
 */
package com.baidu.baidutranslate.pic;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionHelper;
import com.baidu.baidutranslate.pic.fragment.OcrBaseFragment;
import com.baidu.baidutranslate.pic.fragment.OcrFullRecognizeFragment;
import com.baidu.baidutranslate.pic.fragment.OcrSmearRecognizeFragment;
import com.baidu.baidutranslate.pic.util.LightSensorManager;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.pic.widget.OcrLangFirstReminderPopup;
import com.baidu.baidutranslate.pic.widget.OcrLangLayout;
import com.baidu.baidutranslate.pic.widget.ScrollTabView;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.widget.GridLinesView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.StreamUtils;
import com.baidu.rp.lib.widget.FocusView;
import com.baidu.rp.lib.widget.ToastUtils;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.otaliastudios.cameraview.InterceptedCameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拍照识别入口，支持长按拍照
 */
public class OcrCameraActivity extends BaseSwipeBackActivity implements ScrollTabView.OnItemSelectListener {

    /** 涂抹模式 */
    private static final int SMEAR = 0;
    /** 全文拍照模式 */
    private static final int FULL_TEXT = 1;
    /**
     * Request codes tie startActivityForResult and requestPermissions calls to the branches in
     * onActivityResult and onRequestPermissionsResult; the H5 code is also written into the
     * wake-up bundle by startFromH5.
     */
    private static final int REQUEST_CODE_PHOTO_ALBUM = 27321;
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 28271;
    private static final int REQUEST_CODE_H5_WAKEUP = 5000;

    /**
     * 关闭按钮
     */
    @BindView(R.id.ocr_close_btn)
    View mCloseBtn;
    /**
     * 帮助按钮
     */
    @BindView(R.id.ocr_help_btn)
    View mHelpBtn;
    /**
     * 相册按钮
     */
    @BindView(R.id.iv_ocr_album)
    View mAlbumBtn;
    /**
     * 拍照按钮
     */
    @BindView(R.id.iv_ocr_take_photo)
    View mTakePhotoBtn;
    /**
     * 闪光灯按钮
     */
    @BindView(R.id.iv_ocr_light)
    ImageView mFlashBtn;

    /**
     * 语言选择区域
     */
    @BindView(R.id.ocr_lang_selection_layout)
    View mSelectLangLayout;
    /**
     * 语言选择标题区域
     */
    private OcrLangLayout langLayout;
    /**
     * 取景框容器视图
     */
    @BindView(R.id.root_view)
    ViewGroup mRootView;
    /**
     * 取景框视图
     */
    @BindView(R.id.camera_view)
    InterceptedCameraView mCameraView;
    /**
     * 取景框聚焦图标
     */
    @BindView(R.id.ocr_focus_view)
    FocusView mFocusView;
    /**
     * 取景框提示
     */
    @BindView(R.id.ocr_camera_reminder_text)
    View mReminderText;
    /**
     * Gets its orientation from the rotation manager's listener so the grid turns with the device.
     */
    @BindView(R.id.ocr_grid_line_view)
    GridLinesView mGridLinesView;
    @BindView(R.id.scroll_tab)
    ScrollTabView mScrollTab;
    /**
     * 闪光灯按钮是否点过
     */
    private boolean flashUsed = false;
    /**
     * 是否正在拍照识别中
     */
    private boolean capturing = false;

    /**
     * 拍照识别模式：0 涂抹，1 全文拍照
     */
    private int recognizeMode;
    /**
     * 用于旋转View的管理类
     */
    private RotationManager viewRotationHelper;
    /**
     * Loaded lazily in handleLaunchIntent, which runs before anything else reads it; it supplies
     * the saved mode and stores it again in onDestroy.
     */
    private AppPreferences settings;

    /**
     * 取景框前后台转化恢复重启
     */
    private boolean cameraRestartPending;
    /**
     * 为true时onPause不标记恢复重启
     */
    private boolean suppressCameraStart;
    /**
     * One popup object is reused for each first-run hint, and its dismiss listener is replaced at
     * each step to chain the next hint.
     */
    private OcrLangFirstReminderPopup langReminderPopup;
    private LightSensorManager brightnessSensor;
    private Dialog permissionDialog;
    /**
     * h5唤醒的参数
     */
    private Bundle h5WakeupBundle;
    /**
     * Latched by onActivityResult from the H5 request's result extra, and returned to the H5
     * caller in finish.
     */
    private boolean h5WakeupCallback = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_camera);
        ButterKnife.bind(this);

        // Must run before the tab and language layout are set up, because it decides recognizeMode
        // and may start recognizing a passed-in image at once.
        handleLaunchIntent(getIntent());
        if (recognizeMode == SMEAR) {
            StatService.onEvent(App.getAppContext(), "ocr_tomo", "[涂抹]进入涂抹模式的次数");
            StatsReporter.reportEvent(App.getAppContext(), "ocr_tomo");
        }
        // Tab order must match the mode constants (smear first, full text second), since
        // onItemSelected stores the tab position directly as the mode.
        mScrollTab.setItems(R.string.ocr_item_smear_title, R.string.ocr_item_photo_title);
        mScrollTab.setItemSelectListener(this);
        mScrollTab.setCurrentIndex(recognizeMode);

        // Starts as INVISIBLE rather than GONE, so refreshLampReminder does not count the first
        // dark-light hint in its statistics; only a change from GONE is counted.
        mReminderText.setVisibility(View.INVISIBLE); // 初始不显示

        // These buttons rotate in place with the device, while the reminder text gets a layout
        // rotation instead.
        viewRotationHelper = new RotationManager(this);
        List<View> rotatableViews = new ArrayList<>();
        rotatableViews.add(mCloseBtn);
        rotatableViews.add(mHelpBtn);
        rotatableViews.add(mAlbumBtn);
        rotatableViews.add(mTakePhotoBtn);
        rotatableViews.add(mFlashBtn);
        viewRotationHelper.setRotatableViews(rotatableViews);
        viewRotationHelper.setLayoutRotatableViews(Collections.singletonList(mReminderText));
        viewRotationHelper.setOrientationListening(true);
        // Each rotation change is also passed to the grid lines view.
        viewRotationHelper.setRotationListener(this::updateGridOrientation);

        // An ARGB color int: black with an alpha of 0x59, giving a translucent band behind the
        // language selector.
        mSelectLangLayout.setBackgroundColor(0x59000000);
        langLayout = new OcrLangLayout(mRootView);

        // Pinch zooms and tap focuses; long tap is left to onCameraGesture, which uses it to take
        // a picture.
        mCameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        mCameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS);
        mCameraView.addCameraListener(cameraCallback);
        mCameraView.setGestureListener(this::onCameraGesture);

        // The sensor calls refreshLampReminder when the light changes; it is unregistered in
        // onDestroy.
        brightnessSensor = new LightSensorManager(this);
        brightnessSensor.register();
        brightnessSensor.setLightListener(this::refreshLampReminder);
        StatLogger.logEvent("home_camera_input", "[拍照]进入拍照的次数");
        StatsReporter.reportEvent(this, "home_camera_input");
    }

    /**
     * 根据光线强度刷新闪光灯提示
     */
    private void refreshLampReminder() {
        // Once the user has touched the flash button, flashUsed stays true and the hint is never
        // shown again for this screen.
        if (flashUsed || brightnessSensor == null) {
            return;
        }
        float currentValue = brightnessSensor.getLightValue();
        // A value of -1 is skipped as "no reading". Otherwise a value of 15 or less counts as
        // dark: for example 12 shows the hint, and 40 hides it with GONE.
        if (currentValue != -1 && currentValue <= 15.0F) {
            // 光线暗
            if (mReminderText.getVisibility() == View.GONE) {
                //提示显示一次算一次
                StatService.onEvent(this, "photo_lamp", "[拍照]闪光灯自动打开的次数");
            }
            mReminderText.setVisibility(View.VISIBLE);
        } else {
            mReminderText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewRotationHelper != null) {
            viewRotationHelper.setOrientationListening(false);
        }
        if (mCameraView != null) {
            mCameraView.destroy();
        }
        if (brightnessSensor != null) {
            brightnessSensor.unregister();
        }
        // Saves the mode in use so the next launch without an image or H5 bundle opens in the same
        // mode.
        if (settings != null) {
            settings.setOcrMode(recognizeMode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is handled again, so a new image path or H5 bundle replaces the current mode
        // and restart flags.
        handleLaunchIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the mode to the language header, since it may have changed in onNewIntent or
        // a tab switch.
        langLayout.setMode(recognizeMode);

        // Flags are cleared after use, so the next pause decides again whether a restart is
        // needed.
        if (cameraRestartPending) {
            startCameraIfPermitted();
        }
        suppressCameraStart = false;
        cameraRestartPending = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No restart is scheduled while a permission dialog is up or when the pause was caused on
        // purpose (gallery, recognition, permission request, new intent).
        if (!suppressCameraStart && (permissionDialog == null || !permissionDialog.isShowing())) {
            cameraRestartPending = true;
        }
        // The camera is stopped on every pause; only the restart decision above depends on the
        // flags.
        pauseCamera();
    }

    @Override
    public void finish() {
        // A result is set only when the screen was opened from H5, carrying whether the H5 flow
        // reported its wake-up.
        if (h5WakeupBundle != null) {
            Intent intent = new Intent();
            intent.putExtra("is_h5_wakeup_callback", h5WakeupCallback);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared at once, so the hint chain (language hint, then mode-switch hint,
        // then the language popup) appears only once while the flag is set.
        if (AppPreferences.getInstance(this).isOcrIn()) {
            AppPreferences.getInstance(this).clearOcrIn();
            if (langReminderPopup == null) {
                langReminderPopup = new OcrLangFirstReminderPopup(this);
            }
            langReminderPopup.show(mSelectLangLayout, R.string.ocr_lang_popup_title_hint);
            langReminderPopup.setOnDismissListener(this::showModeSwitchHint);
        }
    }

    private void handleLaunchIntent(Intent intent) {
        // Set before any pause that follows, so the pause around onNewIntent does not change
        // cameraRestartPending; this method sets that flag itself below.
        suppressCameraStart = true;
        if (settings == null) {
            settings = AppPreferences.getInstance(this);
        }
        // An H5 bundle forces full-text mode; otherwise the saved mode is used, and a negative
        // saved value (nothing stored) also falls back to full text.
        h5WakeupBundle = intent.getBundleExtra("h5_wakeup");
        if (h5WakeupBundle != null) {
            recognizeMode = FULL_TEXT;
        } else {
            recognizeMode = settings.getOcrMode();
            if (recognizeMode < 0) {
                recognizeMode = FULL_TEXT;
            }
        }
        String launchImage = intent.getStringExtra("image_path");
        // A path that exists as a regular file skips the camera start and is recognized in
        // full-text mode; a missing or non-file path falls through to a normal camera start in
        // onResume.
        if (!TextUtils.isEmpty(launchImage) && new File(launchImage).isFile()) {
            recognizeMode = FULL_TEXT;
            cameraRestartPending = false;
            // Runs off the main thread; recognizeImageFile then opens the recognition page for the
            // file.
            HandlerUtils.runAsync(() -> recognizeFromPath(launchImage));
        } else {
            cameraRestartPending = true;
        }
    }

    private void recognizeFromPath(String imagePath) {
        recognizeImageFile(imagePath, false);
    }

    private void updateGridOrientation(int previousRotation, int orientation) {
        if (mGridLinesView != null) {
            mGridLinesView.setOrientation(orientation);
        }
    }

    /**
     * 相机回调：拍照结果、对焦、方向变化
     */
    private CameraListener cameraCallback = new CameraListener() {

        // Holds the last reported device angle; -1 means no angle has been reported yet, and both
        // -1 and 0 leave the saved JPEG's orientation tag alone.
        private int orientation = -1;

        @Override
        public final void onFocusStart(PointF focusPoint) {
            super.onFocusStart(focusPoint);
            if (mFocusView != null) {
                mFocusView.setPointerPos(focusPoint.x, focusPoint.y);
                mFocusView.startFocus();
            }
        }

        @Override
        public final void onOrientationChanged(int angle) {
            super.onOrientationChanged(angle);
            orientation = angle;
        }

        @Override
        public final void onPictureTaken(byte[] data) {
            super.onPictureTaken(data);
            // Each capture goes to a new file named by the current time, e.g. the cache dir plus
            // "1700000000000.jpg", so captures don't overwrite each other.
            String path = OfflineResourceUtil.getCacheDirPath() + System.currentTimeMillis() + ".jpg";
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            OutputStream ops = null;
            try {
                ops = new FileOutputStream(file);
                ops.write(data);
                ops.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write deletes the file; recognizeImageFile then sees no file and
                // restarts the camera instead of opening recognition.
                file.delete();
            } finally {
                if (ops != null) {
                    StreamUtils.closeStream(ops);
                }
            }
            if (orientation != -1 && orientation != 0) {
                try {
                    ExifInterface ef = new ExifInterface(path);
                    // The capture angle is written as the EXIF Orientation attribute: 90 to "8",
                    // 180 to "3", 270 to "6"; other angles leave the tag unset, though
                    // saveAttributes still runs.
                    if (orientation == 90) {
                        ef.setAttribute("Orientation", "8");
                    } else if (orientation == 180) {
                        ef.setAttribute("Orientation", "3");
                    } else if (orientation == 270) {
                        ef.setAttribute("Orientation", "6");
                    }
                    ef.saveAttributes();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Releases the long-press lock set in onCameraGesture before recognition starts.
            capturing = false;
            recognizeImageFile(path, true);
        }
    };

    private void onCameraGesture(Gesture gesture) {
        // Gestures are ignored while a capture is pending or the camera is not running, so
        // repeated long presses do not queue several captures.
        if (capturing) {
            return;
        }

        if (!mCameraView.isStarted()) {
            return;
        }

        // Only a long tap takes a picture; pinch and tap are handled by the camera view's own
        // gesture mapping.
        if (gesture == Gesture.LONG_TAP) { // 长按开始拍照
            // 拍照识别中，界面逻辑锁死
            capturing = true;

            mReminderText.setVisibility(View.GONE);
            mCameraView.capturePicture(); // 拍照
            if (recognizeMode == FULL_TEXT) {
                StatService.onEvent(App.getAppContext(), "ocr_photo_take", "[拍照]全屏模式下发起拍照的次数 长按屏幕拍照");
                StatsReporter.reportEvent(App.getAppContext(), "ocr_photo_take");
            } else if (recognizeMode == SMEAR) {
                StatService.onEvent(App.getAppContext(), "ocr_tumo_take", "[涂抹]涂抹模式下发起拍照的次数  长按屏幕拍照");
                StatsReporter.reportEvent(App.getAppContext(), "ocr_tumo_take");
            }
        }
    }

    private void startCameraIfPermitted() {
        // Any open permission dialog is cancelled first, so a settings dialog from an earlier
        // denial does not stay on screen once the camera starts.
        if (permissionDialog != null) {
            permissionDialog.cancel();
        }
        // The permission is checked again on each start, so this is also the path that asks for it
        // when it is missing.
        if (PermissionChecker.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
            if (mCameraView != null) {
                mCameraView.start();
            }
            if (viewRotationHelper != null) {
                viewRotationHelper.setOrientationListening(true);
            }
        } else {
            requestCameraPermission();
        }
    }

    /**
     * 没有摄像头权限时，显示权限说明dialog
     */
    private void requestCameraPermission() {
        // Cleared and set so the pause caused by the system permission prompt schedules no
        // restart; onRequestPermissionsResult starts the camera when the result arrives.
        cameraRestartPending = false;
        suppressCameraStart = true;
        PermissionDialogs.showCustomDialog(this,
                getString(R.string.permission_pre_hint_title_camera),
                getString(R.string.permission_pre_hint_desc_camera,
                        getString(R.string.camera_translation)),
                new PermissionDialogs.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(OcrCameraActivity.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
                    }

                    @Override
                    public void onCancel() {
                        // Declining the explanation dialog closes the screen, because it has no
                        // use without the camera.
                        finish();
                    }
                });
    }

    private void pauseCamera() {
        // Stopping the camera and the torch is skipped when camera permission is missing, but
        // orientation listening is always turned off.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (mCameraView != null) {
                mCameraView.stop();
            }
            turnOffFlash();
        }
        if (viewRotationHelper != null) {
            viewRotationHelper.setOrientationListening(false);
        }
    }

    private void showModeSwitchHint() {
        if (langReminderPopup == null) {
            langReminderPopup = new OcrLangFirstReminderPopup(this);
        }
        langReminderPopup.show(mScrollTab, R.string.ocr_slide_change_mode_hint);
        // The mode-switch hint's dismissal opens the language popup, ending the first-run chain
        // begun in onWindowFocusChanged.
        langReminderPopup.setOnDismissListener(this::resetLangLayout);
    }

    private void resetLangLayout() {
        langLayout.showLangPopup();
    }

    @OnClick({R.id.ocr_close_btn})
    void onCloseBtnClick() {
        finish();
        StatService.onEvent(this, "ocr_exit", "[拍照]点击左上角叉退出的次数");
    }

    @OnClick(R.id.ocr_help_btn)
    void onHelpBtnClick() {
        OcrBaseFragment.openTrickPage(this);
    }

    @OnClick(R.id.iv_ocr_album)
    void onAlbumBtnClick() {
        // A permission callback is registered before the request; the gallery opens only after the
        // storage permission request succeeds.
        setPermissionListener(new PermissionHelper.ContextPermissionCallback(this));
        String desc = getString(R.string.permission_pre_hint_desc_storage_read);
        String title = getString(R.string.permission_pre_hint_title_storage_read);
        // WRITE_EXTERNAL_STORAGE is requested even though the explanation text is about reading
        // storage.
        requestPermissionsWithRationale(this::openGalleryPicker,
                title,
                desc,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @OnClick(R.id.iv_ocr_take_photo)
    void onTakePhotoClick() {
        // Unlike the long-press path, this button press does not set capturing.
        if (!mCameraView.isStarted()) {
            return;
        }
        mReminderText.setVisibility(View.GONE);
        mCameraView.capturePicture(); // 拍照
        if (recognizeMode == FULL_TEXT) {
            StatService.onEvent(App.getAppContext(), "ocr_photo_take", "[拍照]全屏模式下发起拍照的次数 点拍照按钮");
            StatsReporter.reportEvent(App.getAppContext(), "ocr_photo_take");
        } else if (recognizeMode == SMEAR) {
            StatService.onEvent(App.getAppContext(), "ocr_tumo_take", "[涂抹]涂抹模式下发起拍照的次数  点拍照按钮");
            StatsReporter.reportEvent(App.getAppContext(), "ocr_tumo_take");
        }
    }

    @OnClick(R.id.iv_ocr_light)
    void onFlashBtnClick() {
        if (!mCameraView.isStarted()) {
            return;
        }

        mReminderText.setVisibility(View.GONE);
        // From here on the light sensor no longer shows the dark-light hint.
        flashUsed = true;
        // The torch state is read from the camera, so the button toggles: on switches off, off
        // switches to TORCH.
        boolean isOpened = mCameraView != null && mCameraView.getFlash() == Flash.TORCH;
        if (isOpened) {
            turnOffFlash();
            return;
        }

        try {
            if (mCameraView != null) {
                mCameraView.setFlash(Flash.TORCH);
                mFlashBtn.setImageResource(R.drawable.ocr_light_on_selector);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGalleryPicker() {
        if (recognizeMode == FULL_TEXT) {
            StatService.onEvent(App.getAppContext(), "ocr_photo_xiangce", "[拍照]进入拍照模式后从本地相册选取照片的次数");
        } else if (recognizeMode == SMEAR) {
            StatService.onEvent(App.getAppContext(), "ocr_tumo_xiangce", "[涂抹]进入涂抹模式后从本地相册选取照片的次数");
        }
        mReminderText.setVisibility(View.GONE);
        // The camera is stopped before the picker opens; with no restart pending, onActivityResult
        // decides whether to restart it or to recognize the picked image.
        pauseCamera(); // 图库之前需要停止摄像头
        suppressCameraStart = true;
        cameraRestartPending = false;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
        overridePendingTransition(R.anim.in_from_right, R.anim.still);
    }

    /**
     * 调用对应的识别Activity/Fragment
     *
     * @param path 图片路径
     * @param isCamera 是否是拍照
     */
    private void recognizeImageFile(String path, boolean isCamera) {
        // An empty path or a path that is not a regular file makes the screen go back to the live
        // camera instead of opening recognition.
        if (TextUtils.isEmpty(path)) {
            startCameraIfPermitted();
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            startCameraIfPermitted();
            return;
        }

        // Recognition opens another page, so orientation listening stops and both flags are set:
        // the pause now leaves a restart pending for when the user comes back.
        viewRotationHelper.setOrientationListening(false);
        // 开始识别
        suppressCameraStart = true;
        cameraRestartPending = true;
        // 1 非拍照图片，0 拍照
        int openSource = 1;
        // openSource is 0 for a camera capture and 1 for any other image, such as one from the
        // gallery or the launch intent.
        if (isCamera) {
            openSource = 0;
        }
        // Full-text recognition gets the H5 bundle when there is one; smear recognition never gets
        // it. Both receive the current screen rotation.
        if (recognizeMode == FULL_TEXT) {
            if (h5WakeupBundle != null) {
                OcrFullRecognizeFragment.startFullRecognize(this, h5WakeupBundle, file, viewRotationHelper.getCurrentRotation(), openSource);
            } else {
                OcrFullRecognizeFragment.startFullRecognize(this, null, file, viewRotationHelper.getCurrentRotation(), openSource);
            }
        } else if (recognizeMode == SMEAR) {
            OcrSmearRecognizeFragment.openFromHome(this, file, viewRotationHelper.getCurrentRotation(), openSource);
        }
    }

    private void turnOffFlash() {
        if (mCameraView != null) {
            mCameraView.setFlash(Flash.OFF);
            mFlashBtn.setImageResource(R.drawable.ocr_light_off_selector);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick with data is recognized; a cancelled pick falls to the
        // last branch and restarts the camera.
        if (requestCode == REQUEST_CODE_PHOTO_ALBUM && data != null && resultCode == RESULT_OK) {
            // 相册
            Uri uri = data.getData();
            String imagePath = ImageUtil.getRealPathFromUri(this, uri);
            // An unresolvable Uri shows an error toast and goes back to the live camera.
            if (TextUtils.isEmpty(imagePath)) {
                ToastUtils.show(R.string.get_photo_error, 0);
                startCameraIfPermitted();
            } else {
                recognizeImageFile(imagePath, false);
                if (recognizeMode == FULL_TEXT) {
                    StatService.onEvent(this, "ocr_photo_take", "[拍照]全屏模式下发起拍照的次数 相册选图");
                    StatsReporter.reportEvent(App.getAppContext(), "ocr_photo_take");
                } else if (recognizeMode == SMEAR) {
                    StatService.onEvent(this, "ocr_tumo_take", "[涂抹]涂抹模式下发起拍照的次数  相册选图");
                    StatsReporter.reportEvent(App.getAppContext(), "ocr_tumo_take");
                }
            }
        } else if (requestCode == REQUEST_CODE_H5_WAKEUP) {
            // The flag is latched: once the H5 page reports a wake-up, later results cannot set it
            // back to false.
            startCameraIfPermitted();
            if (!h5WakeupCallback && data != null) {
                h5WakeupCallback = data.getBooleanExtra("h5_activite_has_send_ewake_up",
                        false);
            }
        } else {
            startCameraIfPermitted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, leaves allGranted
            // true; startCameraIfPermitted then checks the permission again and asks again if it
            // is still missing.
            boolean allGranted = true;
            for (int result : grantResults) {
                allGranted = allGranted && (result == PackageManager.PERMISSION_GRANTED);
            }
            if (allGranted) {
                startCameraIfPermitted();
            } else { // denied
                // No rationale after a denial is treated as a permanent refusal and leads to the
                // settings dialog; a plain denial closes the screen with a toast.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    if (permissionDialog != null) {
                        permissionDialog.cancel();
                    }
                    // Set like requestCameraPermission so that pausing for the settings dialog
                    // schedules no restart.
                    cameraRestartPending = false;
                    suppressCameraStart = true;
                    // Both buttons close the screen, and the dialog is kept in permissionDialog so
                    // that onPause sees it as showing.
                    permissionDialog = PermissionDialogs.showSettingsDialog(this, new PermissionDialogs.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    }, Manifest.permission.CAMERA);
                } else {
                    finish();
                    ToastUtils.show(R.string.permission_rationale_camera_message);
                }
            }
        }
    }

    @Override
    public final void onItemSelected(int position) {
        // The tab position becomes the mode directly: 0 is smear and 1 is full text.
        recognizeMode = position;
        langLayout.setMode(recognizeMode);
        if (recognizeMode == FULL_TEXT) {
            StatService.onEvent(this, "ocr_photo", "[拍照]进入拍照模式的次数");
            StatsReporter.reportEvent(this, "ocr_photo");
        } else if (recognizeMode == SMEAR) {
            StatService.onEvent(this, "ocr_tomo", "[涂抹]进入涂抹模式的次数");
            StatsReporter.reportEvent(this, "ocr_tomo");
        }
    }


    public static void start(Context context) {
        start(context, null);
    }

    /**
     * The path is only attached; handleLaunchIntent later checks that it is a regular file before
     * using it.
     */
    public static void start(Context context, String imagePath) {
        Intent intent = new Intent(context, OcrCameraActivity.class);
        if (imagePath != null) {
            intent.putExtra("image_path", imagePath);
        }
        context.startActivity(intent);
    }

    public static void startFromH5(Context context, Bundle bundle) {
        Intent intent = new Intent(context, OcrCameraActivity.class);
        // The H5 request code is written into the bundle, and the bundle's presence later forces
        // full-text mode.
        if (bundle != null) {
            bundle.putInt("request_code", REQUEST_CODE_H5_WAKEUP);
            intent.putExtra("h5_wakeup", bundle);
        }
        // Nothing is started when the context is not an Activity, because a result is needed.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_H5_WAKEUP);
        }
    }

}
