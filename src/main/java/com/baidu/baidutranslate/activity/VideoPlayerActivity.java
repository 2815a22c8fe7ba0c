/*
 * Plays one video file named by the "path" intent extra in a VideoView with a MediaController, and
 * closes when playback ends or the back button is pressed. onCreate wires the controller and
 * listeners and starts playback. onPrepared hides the progress bar and resizes the view to the
 * video's aspect ratio. onWindowFocusChanged shows the controller and back button the first time
 * the window gains focus.
 */
package com.baidu.baidutranslate.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;

public class VideoPlayerActivity extends BaseObserveActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener {

    private MediaController mediaController;
    private VideoView videoView;
    private ViewGroup videoContainer;
    private View progressBar;
    private View backButton;

    private String videoPath;
    /**
     * Set on the first focus change even when there is no path, so later focus changes never show
     * the controller again.
     */
    private boolean controllerShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoContainer = (ViewGroup) findViewById(R.id.video_container);

        videoView = (VideoView) findViewById(R.id.video_view);
        progressBar = findViewById(R.id.progress_bar);
        backButton = findViewById(R.id.back_btn);
        mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        // The controller is placed over the container rather than over the resized video view.
        mediaController.setAnchorView(videoContainer);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        backButton.setOnClickListener(this);
        
        videoPath = getIntent().getStringExtra("path");
        // With an empty path nothing plays, and the progress bar stays visible.
        if(!TextUtils.isEmpty(videoPath)) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!controllerShown) {
            if(!TextUtils.isEmpty(videoPath)) {
                // 窗口首次获得焦点时显示视频控制条
                mediaController.show();
                backButton.setVisibility(View.VISIBLE);
            }
            controllerShown = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Dimensions can only be read here, once the player has prepared the video.
        progressBar.setVisibility(View.GONE);
        // 按视频宽高比调整VideoView的大小
        int vw = mediaPlayer.getVideoWidth();// 取得视频的宽度
        int vh = mediaPlayer.getVideoHeight(); // 取得视频的高度
        // A width or height of 0, which means the size is not known, leaves the layout as it is.
        if (vw > 0 && vh > 0) {
            int width = videoContainer.getWidth();
            int height = videoContainer.getHeight();
            // Compares aspect ratios by cross-multiplying instead of dividing: a 1080x1920
            // container with 1280x720 video gives 777600 against 2457600, so the height becomes
            // 1080*720/1280 = 607 under integer division and the width stays 1080.
            if (width * vh > height * vw) {
                width = height * vw / vh;
            } else {
                height = width * vh / vw;
            }
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            videoView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放结束后关闭页面
        finish();
    }
}
