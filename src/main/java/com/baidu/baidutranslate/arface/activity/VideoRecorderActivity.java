/*
 * Runs a full-screen camera screen that records a capped-length clip and then opens a preview
 * dialog for saving or publishing; it can also preview a video picked from the album. A
 * three-value recordState (reset, recording, preview) is shared by the click handler, back key,
 * lifecycle callbacks and a main-thread handler, and each of them branches on it. A record tap
 * starts a one-second tick that adds 1000 ms to recordTime, plus a one-shot message that stops
 * recording at VideoFileUtil.maxDuration. stopRecording then either throws away clips under 3000
 * ms or attaches the preview controller and shows the dialog. Closing that dialog, or pressing
 * back in preview, resets the state and restarts the camera, and onResume only starts the camera
 * once the permissions are granted.
 */
package com.baidu.baidutranslate.arface.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.ui.view.RecordControlView;
import com.baidu.baidutranslate.arface.ui.view.RecordResultDialog;
import com.baidu.baidutranslate.arface.ui.view.VideoRecordWidget;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.data.model.MediaData;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.permission.PermissionChecker;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.view.CenteredMessageDialog;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.common.view.exo.ExoController;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.widget.ToastUtil;
import com.otaliastudios.cameraview.Flash;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频录制Activity
 */
public class VideoRecorderActivity extends BaseObserveActivity implements DialogInterface.OnDismissListener,
        View.OnClickListener, VideoRecordWidget.RecordListener, RecordResultDialog.PublishListener {


    /**
     * onActivityResult reads the picked media list only for this request code.
     */
    private static final int REQUEST_CODE_SELECT_VIDEO = 61802;
    /**
     * Topic ID参数Key
     */
    private static final String EXTRA_TOPIC_ID = "topic_id";

    /**
     * 状态：初始
     */
    private static final int STATE_RESET = 1;

    /**
     * 状态：正在录制
     */
    private static final int STATE_RECORDING = 2;

    /**
     * 状态: 预览
     */
    private static final int STATE_PREVIEW = 3;

    /**
     * Self-repeating one-second tick that advances recordTime and refreshes the shown time.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * One-shot message, posted once per recording, that ends it at the maximum duration.
     */
    private static final int MSG_RECORD_COMPLETE = 2;

    /**
     * Recorder callback. The finished file plays right away only while the activity is not
     * stopped, so a recording cut short by onStop is loaded without autoplay. recordTime is handed
     * to the dialog as the clip length in milliseconds.
     */
    @Override
    public final void onRecordFinished(File file) {
        if (recordWidget != null && file != null) {
            recordWidget.playVideo(file.getPath(), !isStopped);
        }
        if (previewDialog != null) {
            previewDialog.setVideo(file, recordTime);
        }
    }

    /**
     * A successful publish closes the preview and ends the screen with RESULT_OK for the caller.
     */
    @Override
    public final void onPublished() {
        if (previewDialog != null) {
            previewDialog.dismiss();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final void onPublishCancelled() {

    }
    // 权限提示对话框
    private Dialog permissionDialog;
    
    /**
     * Moves to STATE_RECORDING in startRecording, to STATE_PREVIEW in showPreview, and back to
     * STATE_RESET in resetRecordingState.
     */
    private int recordState = STATE_RESET;
    /**
     * When this is empty, onCreate returns before building the widgets and dialog, which is why
     * almost every method checks them for null.
     */
    private String topicId;

    /**
     * 是否在Activity回到前台后继续播放预览视频
     */
    private boolean resumeRecording;

    /**
     * Activity是否已经onStop了
     */
    private boolean isStopped;
    /**
     * 视频相关控件
     */
    private VideoRecordWidget recordWidget;
    private RecordControlView controlWidget;
    private RecordResultDialog previewDialog;
    /**
     * Made once by the preview dialog and attached to the record widget only when there is a clip
     * to play, either a kept recording or an album pick.
     */
    ExoController previewController;

    private View recordFrame;
    private View closeButton;
    private View changeCameraButton;
    private View bottomControl;

    private ImageView flashImage;

    /**
     * Elapsed recording time in milliseconds, counted only in whole seconds by the tick. A clip
     * stopped at 2.9 s therefore holds 2000.
     */
    private int recordTime;
    /**
     * Holds the first item returned from the album; cleared when a recording starts or the state
     * resets.
     */
    private MediaData selectedMedia;
    /**
     * Bound to the main looper, so ticks and UI updates run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PROGRESS) {
                // The tick reposts itself before doing its work, so it keeps running until
                // removeTimerMessages clears it.
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000L);
                recordTime += 1000;
                // Only refreshes the recording UI and state with the new time; the recorder itself
                // keeps running untouched.
                startRecording();
            } else if (msg.what == MSG_RECORD_COMPLETE) {
                // Cancels the pending tick, then stops, so recordTime is not advanced past the
                // cap.
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                stopRecording();
                // 统计自动结束
                StatService.onEvent(BaseApplication.getContext(), "xij_uploadend",
                        "[\u620f\u7cbe]\u5f55\u5236\u523030s\uff0c\u81ea\u52a8\u7ed3\u675f\u7684\u6b21\u6570");
            }
        }
    };
    /**
     * PermissionCodes maps this code to the requested permission set, and the same code filters
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 6;
    final String[] permissions = PermissionCodes.getPermissionsForCode(permissionRequestCode);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // IMMERSIVE_STICKY needs API 19, so older devices keep the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 隐藏StatusBar和NavigationBar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setContentView(R.layout.activity_funny_video_recorder);
        // 取得各个控件
        recordFrame = findViewById(R.id.frame_record);
        closeButton = findViewById(R.id.iv_record_close);
        changeCameraButton = findViewById(R.id.iv_record_change_camera);
        bottomControl = findViewById(R.id.frame_funny_bottom_control);
        flashImage = (ImageView) findViewById(R.id.iv_funny_flash);
        // The close and switch buttons are wired before the topicId check, so close still works
        // when the rest of the screen is not built.
        changeCameraButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // 取得其他参数
        Intent intent = getIntent();
        if (intent != null) {
            topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
        }
        // With no topic the screen shows its layout but nothing can record, because the widgets
        // stay null.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }

        recordWidget = new VideoRecordWidget(recordFrame);
        // Lets the record widget follow the activity lifecycle on its own.
        getLifecycle().addObserver(recordWidget);
        controlWidget = new RecordControlView(bottomControl);
        controlWidget.setClickListener(this);
        previewDialog = new RecordResultDialog(this, topicId);
        // The same controller serves both recorded clips and album picks.
        previewController = previewDialog.createVideoController();
        // Every way the preview dialog is closed leads to onDismiss, which resets and restarts the
        // camera.
        previewDialog.setOnDismissListener(this);
        previewDialog.setPublishClickListener(this);
        previewDialog.setPublishListener(this);

        recordWidget.setRecordListener(this);

        // Sets the starting UI: top buttons visible, controller hidden, time 0.
        resetRecordingState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
        // Skips this check while a permission dialog is on screen. Otherwise every resume,
        // including the one after the system prompt closes, checks again.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            // 添加权限监测
            if (PermissionChecker.hasPermissions(this, permissions)) {
                startPreview();
            } else if (PermissionChecker.shouldShowRationale(this, permissions)) {
                // Shows an explanation first; confirming triggers the system request, and
                // cancelling closes the screen.
                permissionDialog = PermissionDialogs.showRationaleDialog(this, new PermissionDialogs.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        ActivityCompat.requestPermissions(VideoRecorderActivity.this, permissions, permissionRequestCode);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            } else {
                // Asks directly; the answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
            }
        }
        // Playback resumes only in preview and only if it was playing when onPause captured it.
        if (recordState == STATE_PREVIEW && recordWidget != null && resumeRecording) {
            recordWidget.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recordWidget != null) {
            // Read before pausing, since pauseVideo would make isPlaying false.
            resumeRecording = recordWidget.isPlaying();
            recordWidget.pauseVideo();
        }
    }


    /**
     * 解决在录制过程中，Activity退出到后台，不会停止录制
     */
    @Override
    protected void onStop() {
        // Set before stopping, so onRecordFinished does not autoplay the clip while the screen is
        // hidden.
        isStopped = true;
        // The normal 3000 ms rule applies here too: a short clip resets and shows the too-short
        // dialog.
        if (recordState == STATE_RECORDING) {
            stopRecording();
        }
        super.onStop();
    }

    /**
     * Does nothing when the widgets were never built.
     */
    private void startPreview() {
        if (recordWidget != null) {
            recordWidget.startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != permissionRequestCode) {
            return;
        }
        // Only a full grant starts the camera; a partial grant falls through to the denial
        // handling.
        if (PermissionChecker.isAllGranted(grantResults)) {
            // 权限通过
            startPreview();
            return;
        }

        // Denied with no rationale allowed ("don't ask again"): offer the settings dialog, and
        // either button closes the screen.
        if (!PermissionChecker.shouldShowRationale(this, this.permissions)) {
            permissionDialog = PermissionDialogs.showSettingsDialog(this, new PermissionDialogs.DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            return;
        }

        // Denied but still askable: only a toast here, and the next onResume shows the rationale
        // dialog again.
        ToastUtil.show(R.string.permission_never_ask_camera_microphone_message);
    }


    /**
     * Used by back in preview and by closing the dialog; clears the state and then restarts the
     * camera.
     */
    private void resetRecording() {
        resetRecordingState();
        startPreview();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_funny_album) {
            // 从相册选择
            PicVideoSelectActivity.start(this);
        } else if (id == R.id.iv_funny_record) {
            // A record tap counts only from the reset state; taps while recording or previewing
            // are ignored.
            if (recordState == STATE_RESET) {
                StatService.onEvent(BaseApplication.getContext(), "xij_record",
                        "[\u620f\u7cbe]\u70b9\u51fb\u5f55\u50cf\u6309\u94ae\u5f00\u59cb\u5f55\u5236\u7684\u6b21\u6570");
                // Switches the UI and state to recording before the recorder starts.
                startRecording();
                // A new recording replaces any earlier album pick.
                selectedMedia = null;
                if (recordWidget != null) {
                    recordWidget.startRecording();
                }
                // The first tick lands after one second, so recordTime reads 1000 at that point.
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000L);
                handler.sendEmptyMessageDelayed(MSG_RECORD_COMPLETE, VideoFileUtil.maxDuration);
            }
        } else if (id == R.id.linear_recording) {
            // A manual stop; stopRecording checks the state and returns at once unless a recording
            // is running.
            stopRecording();
        } else if (id == R.id.iv_funny_flash){
            // The torch toggles only on the back camera, switching between TORCH and off and
            // swapping the icon to match.
            if (recordWidget != null && recordWidget.isBackFacing()) {
                if (recordWidget.getFlashMode() == Flash.TORCH) {
                    turnOffFlash();
                } else {
                    if (recordWidget != null) {
                        recordWidget.setFlashTorch();
                    }
                    if (flashImage != null) {
                        flashImage.setImageResource(R.drawable.funny_record_light_on_selector);
                    }
                }
            }
        } else if (id == R.id.tv_save_video) {
            // 保存视频
            StatService.onEvent(BaseApplication.getContext(), "xij_save",
                    "[\u620f\u7cbe]\u70b9\u51fb\u4fdd\u5b58\u5230\u672c\u5730\u6309\u94ae\u7684\u6b21\u6570");
            // Saving needs an existing recorded file. The toast follows the export result, while
            // the gallery insert runs either way with recordTime as the duration.
            File file = recordWidget != null ? recordWidget.getRecordedFile() : null;
            if (FileUtils.exists(file)) {
                boolean done = VideoFileUtil.exportToMovies(file);
                ImageUtil.insertVideo(this, file.getPath(), "video/mp4",
                        recordTime);
                if (done) {
                    ToastUtil.show(R.string.funny_saved);
                }
            }
        }  else if (id == R.id.tv_publish) {
            // Only logs the source for analytics: a recorded file counts as camera, anything else
            // as album.
            boolean fromRecord = recordWidget != null && recordWidget.getRecordedFile() != null;
            if (fromRecord) {
                StatService.onEvent(BaseApplication.getContext(), "xij_upload_suc",
                        "[\u620f\u7cbe]\u9884\u89c8\u9875\u4e0a\u4f20\u89c6\u9891\u7684\u6765\u6e90   \u5f55\u50cf");
            } else {
                StatService.onEvent(BaseApplication.getContext(), "xij_upload_suc",
                        "[\u620f\u7cbe]\u9884\u89c8\u9875\u4e0a\u4f20\u89c6\u9891\u7684\u6765\u6e90   \u76f8\u518c");
            }
        } else if (id == R.id.iv_record_change_camera ) {
            if (recordWidget != null) {
                recordWidget.switchCamera();
            }
        } else if (id == R.id.iv_record_close) {
            // Closing always reports RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void turnOffFlash() {
        if (recordWidget != null) {
            recordWidget.setFlashOff();
        }
        if (flashImage != null) {
            flashImage.setImageResource(R.drawable.funny_record_light_off_selector);
        }
    }




    /**
     * The state guard makes repeat calls from the cap timer, a tap and onStop return at once.
     */
    private void stopRecording() {
        if (recordState != STATE_RECORDING) {
            return;
        }
        // Example: stopping after two ticks gives 2000, which is below 3000 and so cancelled;
        // after three ticks 3000 is kept.
        boolean canceled = recordTime < 3000L;
        if (recordWidget != null) {
            // The canceled flag tells the widget to throw away the clip instead of finishing it.
            recordWidget.stopRecording(canceled);
            if (!canceled) {
                recordWidget.attachController(previewController);
            }
        }
        if (canceled) {
            // 时长太短
            recordState = STATE_RESET;
            resetRecordingState();
            showTooShortDialog();
        } else {
            showPreview(true);
        }
        // Both timers are cleared on either outcome.
        removeTimerMessages();
    }

    /**
     * Confirming this dialog resets the recording state once more.
     */
    private void showTooShortDialog() {
        CenteredMessageDialog dialog = new CenteredMessageDialog(this, 1);
        dialog.setMessage(R.string.funny_record_time_too_short);
        dialog.setPositiveText(R.string.funny_i_konw);
        dialog.setListener(new TextButtonDialog.TextButtonListener() {
            @Override
            public void onPositive() {
                resetRecordingState();
            }
            @Override
            public void onNegative() {}
        });
        dialog.show();
    }


    private void removeTimerMessages() {
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.removeMessages(MSG_RECORD_COMPLETE);
    }

    /**
     * Returns the screen to the idle camera view: timers cleared, any running recording cancelled,
     * torch off, top buttons shown, preview hidden, and time and state set back to zero and reset.
     */
    private void resetRecordingState() {
        removeTimerMessages();
        if (controlWidget != null) {
            controlWidget.reset();
        }
        if (recordWidget != null) {
            // Still recording, so cancel the recording before the widget resets.
            if (recordState == STATE_RECORDING) {
                // 取消录制
                recordWidget.stopRecording(true);
            }
            recordWidget.reset();
            selectedMedia = null;
            // 关闭闪光灯
            if (recordWidget.getFlashMode() == Flash.TORCH) {
                // Clears the torch and its icon together, so the next flash tap starts from off.
                turnOffFlash();
            }
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
        if (changeCameraButton != null) {
            changeCameraButton.setVisibility(View.VISIBLE);
        }
        if (changeCameraButton != null) {
            changeCameraButton.setVisibility(View.VISIBLE);
        }
        if (previewController != null) {
            previewController.setVisibility(View.GONE);
        }
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
        // Time and state are reset last, after the earlier steps have read recordState.
        recordTime = 0;
        recordState = STATE_RESET;
    }

    /**
     * Changes only the UI and state; the first record tap and every tick call it, and it never
     * touches the camera.
     */
    private void startRecording() {
        recordState = STATE_RECORDING;
        // 更新UI
        if (controlWidget != null) {
            controlWidget.updateRecordTime(recordTime);
        }
        // 隐藏关闭按钮和相机切换按钮
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (changeCameraButton != null) {
            changeCameraButton.setVisibility(View.GONE);
        }
        if (previewController != null) {
            previewController.setVisibility(View.GONE);
        }
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
    }

    /**
     * isRecorded is true for a camera clip and false for an album pick; it sets publish type 1 or
     * 0 and how the dialog shows the result.
     */
    private void showPreview(boolean isRecorded) {
        recordState = STATE_PREVIEW;
        if (controlWidget != null) {
            controlWidget.showPreviewState();
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (changeCameraButton != null) {
            changeCameraButton.setVisibility(View.GONE);
        }
        if (previewController != null) {
            previewController.setVisibility(View.GONE);
        }
        // Tells the dialog the clip's source: 1 for camera, 0 for album.
        previewDialog.setPublishType(isRecorded ? 1 : 0);
        if (previewDialog != null) {
            previewDialog.showResult(isRecorded);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result needs both the album request code and a data intent; anything else is
        // ignored.
        if (requestCode == REQUEST_CODE_SELECT_VIDEO && data != null) {
            ArrayList<MediaData> medias = data.getParcelableArrayListExtra("key_result_medias");
            if (medias != null && !medias.isEmpty()) {
                // Only the first picked item is used.
                selectedMedia = medias.get(0);
                if (selectedMedia != null && !TextUtils.isEmpty(selectedMedia.path)) {
                    if (recordWidget != null) {
                        // Cancels any recording in progress, then plays the picked file with the
                        // media's own duration.
                        recordWidget.stopRecording(true);
                        recordWidget.attachController(previewController);
                        recordWidget.playVideo(selectedMedia.path, true);
                        if (previewDialog != null) {
                            previewDialog.setVideo(new File(selectedMedia.path), (int) selectedMedia.duration);
                        }
                    }
                    // An album pick goes to preview and clears any timers left running.
                    showPreview(false);
                    removeTimerMessages();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In preview, back returns to the camera. While recording, back is ignored. Otherwise it
        // acts as a normal back press.
        if (recordState == STATE_PREVIEW) {
            resetRecording();
        } else if (recordState != STATE_RECORDING) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        resetRecording();
    }

}
