package com.baidu.baidutranslate.arface.ui.capture;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.ar.ARController;
import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.activity.VideoPreviewActivity;
import com.baidu.baidutranslate.arface.g.ArControllerProvider;
import com.baidu.baidutranslate.arface.ui.Prompt;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.common.util.DateUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The capture control of the AR page's prompt: the record button with the tip above it, shown
 * unless a menu covers the page. A tap records the AR camera through the AR engine (busy until the
 * running time is tapped or the longest duration is reached); a clip of at least three seconds
 * goes on to the preview page, as a video chosen from the album does.
 */
public final class CaptureController implements View.OnClickListener {

    private static final int MIN_DURATION = 3000;

    private final Prompt prompt;
    private final View captureLayout;
    private final View recordButton;
    private final TextView timeView;
    private final TextView tipView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            recordTime += 1000;
            timeView.setText(timeView.getContext().getString(R.string.bdar_capture_stop, DateUtil.formatDuration(recordTime)));
            if (recordTime >= VideoFileUtil.maxDuration) {
                stop(true);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
    private boolean shown;
    private boolean paused;
    public boolean busy;
    private String tip;
    private File clip;
    private int recordTime;

    public CaptureController(Prompt prompt) {
        this.prompt = prompt;
        captureLayout = prompt.findViewById(R.id.bdar_capture_layout);
        recordButton = prompt.findViewById(R.id.bdar_capture_record);
        timeView = (TextView) prompt.findViewById(R.id.bdar_capture_time);
        tipView = (TextView) prompt.findViewById(R.id.bdar_capture_tip);
        recordButton.setOnClickListener(this);
        timeView.setOnClickListener(this);
    }

    public void show() {
        shown = true;
        paused = false;
        updateViews();
    }

    public void setTip(String tip) {
        this.tip = tip;
        updateViews();
    }

    public void pause() {
        paused = true;
        updateViews();
    }

    public void resume() {
        paused = false;
        updateViews();
    }

    /** A running capture is dropped. */
    public void reset() {
        stop(false);
        paused = false;
        updateViews();
    }

    public void release() {
        stop(false);
        shown = false;
        updateViews();
    }

    /** A capture can start while the controls are shown and no menu covers them. */
    public boolean canStart() {
        return shown && !paused;
    }

    public boolean isReady() {
        return shown && !busy;
    }

    @Override
    public void onClick(View v) {
        if (v == recordButton) {
            start();
        } else if (v == timeView) {
            stop(true);
        }
    }

    private void updateViews() {
        captureLayout.setVisibility(shown && !paused ? View.VISIBLE : View.GONE);
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        recordButton.setVisibility(busy ? View.GONE : View.VISIBLE);
        timeView.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    private void start() {
        if (!canStart() || busy || !prompt.canCapture()) {
            return;
        }
        Context context = prompt.getContext();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        File file = new File(VideoFileUtil.getVideoCacheDir(context),
                format.format(System.currentTimeMillis()) + ".mjpeg");
        file.getParentFile().mkdirs();
        if (!arController().startRecord(file.getPath())) {
            return;
        }
        StatService.onEvent(context, "xij_record", "[戏精]点击录像按钮开始录制的次数");
        clip = file;
        busy = true;
        recordTime = 0;
        timeView.setText(timeView.getContext().getString(R.string.bdar_capture_stop, DateUtil.formatDuration(recordTime)));
        updateViews();
        handler.postDelayed(tick, 1000);
    }

    /**
     * Ends a running capture. A kept clip of at least three seconds with frames in it opens the
     * preview; a shorter one is deleted with a word.
     */
    private void stop(boolean keep) {
        if (!busy) {
            return;
        }
        handler.removeCallbacks(tick);
        int frames = arController().stopRecord();
        busy = false;
        updateViews();
        if (!keep || recordTime < MIN_DURATION || frames == 0) {
            clip.delete();
            if (keep && recordTime < MIN_DURATION) {
                ToastUtils.show(R.string.funny_record_time_too_short);
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_topic", prompt.getTopicId());
        bundle.putString("key_video_path", clip.getPath());
        bundle.putInt("key_video_duration", recordTime);
        bundle.putInt("key_video_from_record", 1);
        VideoPreviewActivity.start((Activity) prompt.getContext(), bundle);
    }

    private ARController arController() {
        return ArControllerProvider.getInstance(prompt.getContext()).getARController();
    }
}
