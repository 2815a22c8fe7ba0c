/*
 * Drives a short-video capture screen for the topic passed in the launching Intent. The user
 * either records from the camera or picks a clip from the album, then reviews it in a result
 * dialog that can save it locally or upload it. One recordState field moves between previewing,
 * recording and result, and enterRecordingState, enterResultState and resetToPreview each set that
 * state together with button visibility, the bottom control and the dialog. While recording, a
 * main-looper Handler ticks once a second to grow recordElapsedMs and forces a stop at 30 seconds.
 * Lifecycle callbacks pause playback, end an ongoing recording in onStop, and re-check camera
 * permission in onResume through VideoPermissionHelper.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import permission.request.PermissionCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.MediaData;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.funnyvideo.util.FunnyVideoUtils;
import com.baidu.baidutranslate.common.util.SettingsUtil;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.funnyvideo.widget.RecordPlayContentWidget;
import com.baidu.baidutranslate.funnyvideo.widget.RecordResultDialog;
import com.baidu.baidutranslate.funnyvideo.widget.StandardTextBtnDialog;
import com.baidu.baidutranslate.arface.ui.view.RecordControlView;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerController;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.mobstat.StatService;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.MediaStoreUtil;
import com.baidu.rp.lib.widget.ToastUtil;
import com.otaliastudios.cameraview.Flash;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the listeners for its own bottom controls, the result dialog's dismissal and upload
 * outcome, the widget's finished-video callback and the too-short dialog's buttons, so all of them
 * route back into the state helpers below.
 */
@Instrumented
public class VideoRecorderActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener,
        RecordPlayContentWidget.VideoTakenListener, RecordResultDialog.UploadCallback, StandardTextBtnDialog.DialogListener {
    /**
     * Intent extra holding the Parcelable Topic; showForResult writes it and readTopicFromIntent
     * reads it.
     */
    public static final String KEY_TOPIC = "key_topic";
    /**
     * onActivityResult acts only on this code, and only when result data is present.
     */
    public static final int REQUEST_CODE_ALBUM = 61802;
    /**
     * showForResult uses this code, so the caller gets RESULT_OK after an upload or
     * RESULT_CANCELED on close.
     */
    public static final int REQUEST_CODE_TAKE_VIDEO = 61801;
    /**
     * Values of recordState; each change of state below happens inside one of the enter or reset
     * helpers or in finishRecording.
     */
    public static final int STATE_PREVIEWING = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_RESULT = 3;
    /**
     * Message codes for timerHandler: a once-a-second tick and the forced stop.
     */
    public static final int MSG_RECORDING = 1;
    public static final int MSG_STOP_RECORD = 2;

    @BindView(R.id.frame_record)
    View mRecordPlayRoot;
    @BindView(R.id.iv_record_close)
    View mCloseBtn;
    @BindView(R.id.iv_record_change_camera)
    View mChangeCameraBtn;
    @BindView(R.id.frame_funny_bottom_control)
    View mBottomRoot;
    @BindView(R.id.iv_funny_flash)
    ImageView mIvFlash;

    /**
     * startRecording proceeds only from this preview state and finishRecording only from
     * STATE_RECORDING, so repeated clicks are ignored.
     */
    private int recordState = STATE_PREVIEWING;
    private RecordPlayContentWidget recordWidget;
    private RecordControlView bottomControl;
    private Topic topic;
    private MediaData selectedMedia;

    private RecordResultDialog resultDialog;
    /**
     * Player owned by the result dialog; the widget receives it through attachController once
     * there is a clip to show.
     */
    ExoPlayerController videoPlayer;
    /**
     * Grows by 1000 per tick, e.g. 4000 after four ticks; it is cleared in resetToPreview and
     * passed to the dialog and MediaStore as the clip duration.
     */
    private int recordElapsedMs;

    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The tick re-posts itself before counting, so it keeps running until cancelTimers
            // removes it; enterRecordingState then pushes the new time to the bottom control.
            if(msg.what == MSG_RECORDING) {
                timerHandler.sendEmptyMessageDelayed(MSG_RECORDING, 1000);
                recordElapsedMs += 1000;
                enterRecordingState();
            } else if(msg.what == MSG_STOP_RECORD) {
                timerHandler.removeMessages(MSG_RECORDING);
                finishRecording();
                StatService.onEvent(App.getAppContext(), "xij_uploadend", "[戏精]录制到30s，自动结束的次数");
            }
        }
    };
    /**
     * Set in onStop and cleared in onResume; onVideoTaken reads it to load a clip without autoplay
     * while the screen is hidden.
     */
    private boolean inBackground;
    /**
     * Captured in onPause so onResume restarts playback in the result state only if it was playing
     * before.
     */
    private boolean playerWasPlaying;
    /**
     * onResume skips a new permission check while this dialog is still on screen, so requests do
     * not stack.
     */
    private AlertDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_video_recorder);
        ButterKnife.bind(this);
        setupViews();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Without a topic carrying a non-empty id nothing below is built, leaving recordWidget,
     * bottomControl, resultDialog and videoPlayer null; that is why almost every other method
     * null-checks them.
     */
    private void setupViews() {
        readTopicFromIntent();
        if(topic == null || TextUtils.isEmpty(topic.id)) {
            return;
        }
        recordWidget = new RecordPlayContentWidget(mRecordPlayRoot);
        // As a lifecycle observer the widget follows the activity's lifecycle events itself.
        getLifecycle().addObserver(recordWidget);
        bottomControl = new RecordControlView(mBottomRoot);
        bottomControl.setClickListener(this);
        resultDialog = new RecordResultDialog(this, topic.id);
        videoPlayer = resultDialog.getController();
        resultDialog.setOnDismissListener(this);
        resultDialog.setOnClickListener(this);
        resultDialog.setUploadCallback(this);
        recordWidget.setVideoTakenListener(this);
        // The preview state is applied last, once every listener is in place.
        resetToPreview();
    }

    private void readTopicFromIntent() {
        Intent data = getIntent();
        if(data != null) {
            topic = data.getParcelableExtra(KEY_TOPIC);
        }
    }

    @Override
    protected void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        inBackground = false;
        // The camera permission check runs on every resume unless the rationale or denied dialog
        // is showing.
        if(permissionDialog == null || !permissionDialog.isShowing()) {
            VideoPermissionHelper.requestCameraWithPermissionCheck(this);
        }

        // Playback resumes only in the result state and only if onPause found it playing.
        if(recordState == STATE_RESULT && recordWidget != null) {
            if (playerWasPlaying) {
                recordWidget.startPlayback();
            }
        }
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        if (recordWidget != null) {
            // Read before stopPlayback so the flag reflects what was playing when the screen was
            // left.
            playerWasPlaying = recordWidget.isPlaying();
            recordWidget.stopPlayback();
        }
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onStop() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        // Marked before finishing so a clip delivered to onVideoTaken while hidden is loaded
        // without starting playback.
        inBackground = true;
        // Leaving the screen ends a recording in progress through the same too-short or result
        // path as a manual stop.
        if(recordState == STATE_RECORDING) {
            finishRecording();
        }
        super.onStop();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    /**
     * The two buttons forward the user's choice to callback, either proceeding with or cancelling
     * the pending request.
     */
    void showPermissionRationale(final PermissionCallback callback) {
        permissionDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.funny_permission_video_rationale_message)
                .setPositiveButton(R.string.funny_permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.proceed();
                    }
                })
                .setNegativeButton(R.string.funny_permission_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .show();
    }

    /**
     * The positive button opens this app's system settings screen; the negative button only closes
     * the dialog.
     */
    void showPermissionDenied() {
        permissionDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.funny_permission_video_never_ask_title)
                .setMessage(R.string.funny_permission_video_never_ask_message)
                .setPositiveButton(R.string.funny_permission_goto_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsUtil.openAppSettings(VideoRecorderActivity.this);
                    }
                })
                .setNegativeButton(R.string.funny_cancel, null)
                .show();
    }

    /**
     * Starts the widget's camera; cancelResultAndReset calls it right after returning to preview.
     */
    void pausePreview() {
        if(recordWidget != null) {
            recordWidget.startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VideoPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.iv_record_change_camera)
    void onChangeCameraClick() {
        if(recordWidget != null) {
            recordWidget.switchCamera();
        }
    }

    @OnClick(R.id.iv_record_close)
    void onCloseClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Leaves the result state: the UI goes back to preview, then the camera is started again.
     */
    void cancelResultAndReset() {
        resetToPreview();
        pausePreview();
    }

    /**
     * One handler for the bottom-control and result-dialog buttons, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        int id = v.getId();
        if(id == R.id.iv_funny_album) {
            // 相册
            openAlbum();
        } else if(id == R.id.iv_funny_record) {
            // 录制
            startRecording();
        } else if(id == R.id.linear_recording) {
            // 结束录制
            finishRecording();
        }else if(id == R.id.iv_funny_flash){
            // 灯光
            toggleFlash();
        } else if(id == R.id.tv_save_video) {
            // 保存视频
            StatService.onEvent(App.getAppContext(), "xij_save", "[戏精]点击保存到本地按钮的次数");
            // Saving goes through VideoPermissionHelper's permission check instead of writing the
            // file here.
            VideoPermissionHelper.saveWithPermissionCheck(this);
        } else if(id == R.id.tv_publish) {
            // 发布-计数
            boolean uploadFromRecord = recordWidget != null && recordWidget.getVideoFile() != null;
            // The widget holds a video file after a camera take, so its absence is counted as an
            // album upload; this branch only logs an event.
            if(uploadFromRecord) {
                StatService.onEvent(App.getAppContext(), "xij_upload_suc", "[戏精]预览页上传视频的来源   录像");
            } else {
                StatService.onEvent(App.getAppContext(), "xij_upload_suc", "[戏精]预览页上传视频的来源   相册");
            }
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * Returns early without a readable recorded file. Otherwise it copies the file to the movies
     * location and registers it with MediaStore as an mp4 lasting recordElapsedMs. A toast appears
     * only if the export succeeded.
     */
    public void onSaveClick() {
        File file = recordWidget != null ? recordWidget.getVideoFile() : null;
        if (!FileUtils.isFileReadable(file)) {
            return;
        }
        boolean saveOk = VideoFileUtil.exportToMovies(file);
        MediaStoreUtil.insertVideo(this,file.getPath(), "video/mp4", recordElapsedMs);
        if (saveOk) {
            ToastUtil.show(R.string.funny_saved);
        }
    }

    /**
     * Flash works only on the back camera; TORCH counts as on, and any other mode is switched to
     * on.
     */
    private void toggleFlash(){
        if(recordWidget == null || !recordWidget.isBackFacing()){
            return;
        }
        if(recordWidget.getFlash() == Flash.TORCH){
            turnFlashOff();
        } else {
            turnFlashOn();
        }
    }

    /**
     * The icon is swapped along with the widget's flash mode so the two stay in step.
     */
    private void turnFlashOn(){
        if(recordWidget != null){
            recordWidget.turnOnFlash();
        }
        if(mIvFlash != null){
            mIvFlash.setImageResource(R.drawable.funny_record_light_on_selector);
        }
    }

    private void turnFlashOff(){
        if(recordWidget != null){
            recordWidget.turnOffFlash();
        }
        if(mIvFlash != null){
            mIvFlash.setImageResource(R.drawable.funny_record_light_off_selector);
        }
    }

    /**
     * Only a recording in progress can be finished, so calls from the stop message, the stop
     * button and onStop have no effect once the take has ended.
     */
    private void finishRecording() {
        if(recordState != STATE_RECORDING) {
            return;
        }
        // 3000 ms means at least three full ticks. A take under that is discarded and the page
        // goes back to preview before the dialog shows.
        boolean tooShort = recordElapsedMs < 3000;
        // A long enough take keeps its file and gets the result dialog's player attached for
        // review.
        if(recordWidget != null) {
            recordWidget.stopRecording(tooShort);
            if(!tooShort){
                recordWidget.attachController(videoPlayer);
            }
        }
        // Example: stopping 2.5 s in leaves recordElapsedMs at 2000, so this branch runs; stopping
        // 3.2 s in leaves 3000 and the result dialog opens.
        if(tooShort){
            recordState = STATE_PREVIEWING;
            resetToPreview();
            showRecordTooShortDialog();
        } else {
            enterResultState(true);
        }
        // Timers are cleared on both paths, so no late tick can call enterRecordingState and flip
        // the state back to recording.
        cancelTimers();
    }

    private void showRecordTooShortDialog() {
        // Its positive button lands in onPositiveClick, which resets to preview once more.
        StandardTextBtnDialog dialog = new StandardTextBtnDialog(this, 1, true);
        dialog.setMessageText(R.string.funny_record_time_too_short);
        dialog.setPositiveText(R.string.funny_i_konw);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Shows an album pick like a finished take: any recording is stopped and the picked file plays
     * in the attached player. The dialog gets the file and its duration, cast to int.
     */
    private void showRecordedMedia() {
        if(selectedMedia == null || TextUtils.isEmpty(selectedMedia.path)){
            return;
        }
        if(recordWidget != null) {
            recordWidget.stopRecording(true);
            recordWidget.attachController(videoPlayer);
            recordWidget.playVideo(selectedMedia.path, true);
            if(resultDialog != null) {
                resultDialog.setRecordFile(new File(selectedMedia.path), (int) selectedMedia.duration);
            }
        }
        // false tells the dialog the clip is an album pick rather than a camera take.
        enterResultState(false);
        cancelTimers();
    }

    private void startRecording() {
        if(recordState != STATE_PREVIEWING) {
            return;
        }
        StatService.onEvent(App.getAppContext(), "xij_record", "[戏精]点击录像按钮开始录制的次数");
        // The UI switches to recording before capture starts, and any earlier album pick is
        // dropped.
        enterRecordingState();
        selectedMedia = null;
        if(recordWidget != null) {
            recordWidget.startRecording();
        }
        // One tick per second from here on; the stop message ends the take at 30 s even if no
        // button is pressed.
        timerHandler.sendEmptyMessageDelayed(MSG_RECORDING, 1000);
        timerHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, 30*1000);
    }

    private void openAlbum() {
        // The chosen media comes back through onActivityResult under REQUEST_CODE_ALBUM.
        PicVideoSelectActivity.showForResult(this, REQUEST_CODE_ALBUM, 2);
    }

    private void cancelTimers() {
        timerHandler.removeMessages(MSG_RECORDING);
        timerHandler.removeMessages(MSG_STOP_RECORD);
    }

    /**
     * Returns the screen to preview. It cancels timers, stops an active recording, resets the
     * widget and drops the album pick. It turns off the torch, shows the close and switch-camera
     * buttons, hides the player and dismisses the dialog. The counter and state are cleared last.
     */
    private void resetToPreview() {
        cancelTimers();
        if(bottomControl != null) {
            bottomControl.reset();
        }
        if(recordWidget != null) {
            // Checked before recordState is overwritten at the end, so the widget is stopped only
            // when a take was running.
            if(recordState == STATE_RECORDING) {
                recordWidget.stopRecording(true);
            }
            recordWidget.reset();
            selectedMedia = null;
            if(recordWidget.getFlash() == Flash.TORCH){
                turnFlashOff();
            }
        }
        if(mCloseBtn != null) {
            mCloseBtn.setVisibility(View.VISIBLE);
        }
        if(mChangeCameraBtn != null) {
            mChangeCameraBtn.setVisibility(View.VISIBLE);
        }
        if(mChangeCameraBtn != null) {
            mChangeCameraBtn.setVisibility(View.VISIBLE);
        }
        if(videoPlayer != null) {
            videoPlayer.setVisibility(View.GONE);
        }
        // Dismissing the dialog fires onDismiss, which calls back into cancelResultAndReset.
        if(resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        recordElapsedMs = 0;
        recordState = STATE_PREVIEWING;
    }

    /**
     * Called on every timer tick as well as at the start, so it must stay repeatable; per tick it
     * mainly refreshes the shown time.
     */
    private void enterRecordingState() {
        recordState = STATE_RECORDING;
        if(bottomControl != null) {
            bottomControl.updateRecordTime(recordElapsedMs);
        }
        if(mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);

        }
        if(mChangeCameraBtn != null) {
            mChangeCameraBtn.setVisibility(View.GONE);
        }
        if(videoPlayer != null) {
            videoPlayer.setVisibility(View.GONE);
        }
        if(resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    /**
     * fromRecord tells the dialog whether the clip is a camera take or an album pick; the buttons
     * hidden here return in resetToPreview.
     */
    private void enterResultState(boolean fromRecord) {
        recordState = STATE_RESULT;
        if(bottomControl != null) {
            bottomControl.showPreviewState();
        }
        if(mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }
        if(mChangeCameraBtn != null) {
            mChangeCameraBtn.setVisibility(View.GONE);
        }
        if(videoPlayer != null) {
            videoPlayer.setVisibility(View.GONE);
        }
        if(resultDialog != null) {
            resultDialog.show(fromRecord);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked item is used; a missing or empty list leaves the current state
        // unchanged.
        if(requestCode == REQUEST_CODE_ALBUM && data != null) {
            ArrayList<MediaData> medias = data.getParcelableArrayListExtra("key_result_medias");
            if(medias == null || medias.isEmpty()){
                return;
            }
            selectedMedia = medias.get(0);
            showRecordedMedia();
        }
    }

    @Override
    public void onBackPressed() {
        // In the result state back returns to preview; during recording it is swallowed; otherwise
        // the screen closes.
        if(recordState == STATE_RESULT) {
            cancelResultAndReset();
        } else if(recordState != STATE_RECORDING) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the result dialog in any way discards the result and returns to a live preview.
        cancelResultAndReset();
    }

    @Override
    public void onVideoTaken(File videoFile) { //录制视频完成
        // Autoplay happens only while the screen is visible; the dialog still gets the file and
        // the timer-based duration.
        if(recordWidget != null && videoFile != null) {
            recordWidget.playVideo(videoFile.getPath(), !inBackground);
        }
        if(resultDialog != null) {
            resultDialog.setRecordFile(videoFile, recordElapsedMs);
        }
    }

    @Override
    public void onUploadStart() {

    }

    @Override
    public void onUploadSuccess() {
        if(resultDialog != null) {
            resultDialog.dismiss();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Launches the recorder for topic; a topic without an id leaves the screen unbuilt, as
     * setupViews shows.
     */
    public static void showForResult(Activity activity, Topic topic) {
        Intent intent = new Intent(activity, VideoRecorderActivity.class);
        intent.putExtra(KEY_TOPIC, topic);
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
    }

    @Override
    public void onPositiveClick() { //结束录制-点击确认，回到拍摄页面
        resetToPreview();
    }

    @Override
    public void onNegativeClick() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
