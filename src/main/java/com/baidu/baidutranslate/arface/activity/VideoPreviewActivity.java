/*
 * Plays a video whose path, topic, duration and from-record flag come from intent extras, and lets
 * the user save it to device storage, move on to cover selection, or back out. When topic or path
 * is empty, onCreate returns before any views or click handlers are set up, so the later lifecycle
 * methods guard the player widget with null checks. onPause records whether the video was playing
 * so that onResume restarts playback only in that case. When the from-record flag is nonzero and
 * the video has not been saved, backing out asks for confirmation and then deletes the file. A
 * success result from the next step is passed up to this screen's own caller as RESULT_OK.
 */
package com.baidu.baidutranslate.arface.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.data.model.VideoParcelableData;
import com.baidu.baidutranslate.arface.video.VideoCoverLoader;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.arface.ui.view.VideoPlayWidget;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.view.exo.CustomSimpleExoController;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;

public class VideoPreviewActivity extends BaseObserveActivity implements View.OnClickListener,
        TextButtonDialog.TextButtonListener {

    private VideoPlayWidget playWidget;
    private CustomSimpleExoController exoController;

    private String videoPath;
    private String topic;
    private int duration;
    /**
     * A nonzero value shows the save button and makes leaving ask for confirmation first; 0 hides
     * the save button and back simply finishes.
     */
    private int fromRecord;
    // 3 once the recorded video has been handed to the player
    private int previewState = 1;
    /**
     * Captured in onPause so that onResume does not start a video the user had already paused.
     */
    private boolean wasPlaying;
    /**
     * Set only after a successful export; once it is true, back finishes without the discard
     * dialog.
     */
    private boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        Intent intent = getIntent();
        if (intent != null) {
            topic = intent.getStringExtra("key_topic");
            videoPath = intent.getStringExtra("key_video_path");
            duration = intent.getIntExtra("key_video_duration", 0);
            fromRecord = intent.getIntExtra("key_video_from_record", 0);
        }

        // Returning here leaves playWidget and exoController null and wires no click handlers,
        // which is why the lifecycle methods check for null.
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(videoPath)) {
            return;
        }

        final View rootView = findViewById(R.id.root_layout);
        playWidget = new VideoPlayWidget(rootView);
        View controllerRoot = rootView.findViewById(R.id.frame_controller_root_preview);
        exoController = new CustomSimpleExoController(controllerRoot);

        playWidget.attachController(exoController);
        // As a lifecycle observer, the widget receives this activity's lifecycle events without
        // extra forwarding code.
        getLifecycle().addObserver(playWidget);

        View saveView = findViewById(R.id.tv_save_video);
        saveView.setOnClickListener(this);
        if (fromRecord == 0) {
            saveView.setVisibility(View.GONE);
        } else {
            saveView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.iv_record_back).setOnClickListener(this);
        findViewById(R.id.tv_next_step).setOnClickListener(this);

        if (exoController != null) {
            exoController.setVisibility(View.GONE);
        }
        previewState = 1;

        // videoPath is known to be non-empty by this point, so playback always starts here and
        // previewState ends at 3.
        if (!TextUtils.isEmpty(videoPath)) {
            if (playWidget != null) {
                playWidget.playUrl(videoPath);
            }
            previewState = 3;
            if (exoController != null) {
                exoController.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (previewState == 3
                && playWidget != null && wasPlaying) {
            playWidget.resumeVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playWidget != null) {
            // The flag is read before pausing so that it holds the state from before the pause.
            wasPlaying = playWidget.isPlaying();
            playWidget.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared cover loader singleton when this screen is destroyed.
        VideoCoverLoader.getInstance().reset();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_save_video) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_save",
                    "[戏精]点击保存到本地按钮的次数");
            if (!TextUtils.isEmpty(videoPath)) {
                File originVideoFile = new File(videoPath);
                // The media-store insert runs even when the export fails, but the toast and the
                // saved flag depend on the export succeeding.
                if (FileUtils.isFileReadable(originVideoFile)) {
                    boolean exportSuccess = VideoFileUtil.exportToMovies(originVideoFile);
                    ImageUtil.insertVideo(this, originVideoFile.getPath(),
                            "video/mp4", duration);
                    if (exportSuccess) {
                        ToastUtils.show(R.string.funny_saved);
                        saved = true;
                    }
                }
            }
        } else if (id == R.id.iv_record_back) {
            handleBack();
        } else if (id == R.id.tv_next_step) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_nextstep",
                    "[戏精]录制完点下一步按钮的次数");
            // fromPreview marks where the data came from, and the int flag becomes a boolean: any
            // nonzero value becomes true.
            VideoParcelableData videoData = new VideoParcelableData();
            videoData.fromPreview = true;
            videoData.videoPath = videoPath;
            videoData.topic = topic;
            videoData.fromRecord = fromRecord != 0;
            videoData.duration = duration;
            VideoSelectCoverActivity.start(this, videoData);
        }
    }

    private void handleBack() {
        // Finishes directly when the video is not from recording or has already been saved;
        // otherwise the user must confirm discarding it.
        if (fromRecord == 0 || saved) {
            finish();
        } else {
            TextButtonDialog dialog = new TextButtonDialog(this, 0);
            dialog.setTitleText(R.string.funny_remind_dialog_title);
            dialog.setDescription(R.string.funny_remind_dialog_desc);
            dialog.setPositiveText(R.string.funny_confirm);
            dialog.setNegativeText(R.string.funny_cancel);
            dialog.setListener(this);
            dialog.show();
        }
    }

    /**
     * Confirming deletes the recorded file and returns RESULT_CANCELED to the caller.
     */
    @Override public final void onPositive() {
        if (!TextUtils.isEmpty(videoPath)) {
            File videoFile = new File(videoPath);
            videoFile.delete();
        }
        setResult(RESULT_CANCELED);
        finish();
    }
    /**
     * Cancelling leaves the user on the preview and keeps the file.
     */
    @Override public final void onNegative() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 62803 is passed on, so this screen's caller also sees success.
        if (requestCode == 62803
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The bundle must carry non-empty key_topic and key_video_path, or the screen stays without a
     * player. The result comes back under request code 61803.
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 61803);
    }
}
