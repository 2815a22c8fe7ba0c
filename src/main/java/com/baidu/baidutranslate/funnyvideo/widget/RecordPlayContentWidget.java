/*
 * Drives one screen area that either shows a live camera for recording clips or plays a local
 * video, switching the camera, player and cover views. startRecording clears the last result and
 * captures into a timestamped file; stopRecording ends it, and the camera listener later stores
 * the file and hands it to the VideoTakenListener unless the stop asked to discard it. playVideo
 * stops the camera, shows the cover and plays a path; the cover stays until the player controller
 * reports onProgressReached. Pause stops the camera and destroy releases camera and player.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoMediaSourceFactory;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerController;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerPool;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerView;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.CameraListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RecordPlayContentWidget implements LifecycleObserver, ExoPlayerController.StatusListener {
    private CameraView cameraView;
    private View coverView;
    /**
     * Set by stopRecording and read by onVideoTaken, which arrives after the stop; it is cleared
     * after every take so it only affects one clip.
     */
    private boolean discardVideo;
    private ExoPlayerView playerView;
    private View rootView;
    /**
     * Last kept recording; null while recording and after reset, a camera switch, a camera error
     * or release.
     */
    private File videoFile;
    private VideoTakenListener listener = null;
    private CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraOpened(com.otaliastudios.cameraview.CameraOptions options) {
            super.onCameraOpened(options);
        }

        @Override
        public void onZoomChanged(float value, float[] bounds, PointF[] points) {
            super.onZoomChanged(value, bounds, points);
        }

        @Override
        public void onVideoTaken(File file) {
            super.onVideoTaken(file);
            // A discarded take leaves videoFile null and notifies nobody; the listener only hears
            // of kept, non-null files.
            if (!RecordPlayContentWidget.this.discardVideo) {
                RecordPlayContentWidget.this.videoFile = file;
                if (RecordPlayContentWidget.this.videoFile != null && RecordPlayContentWidget.this.listener != null) {
                    RecordPlayContentWidget.this.listener.onVideoTaken(RecordPlayContentWidget.this.videoFile);
                }
            }
            RecordPlayContentWidget.this.discardVideo = false;
        }

        @Override
        public void onCameraError(CameraException cameraException) {
            super.onCameraError(cameraException);
            // After a camera error getVideoFile returns null, even for a clip kept before.
            RecordPlayContentWidget.this.videoFile = null;
        }

        @Override
        public void onCameraClosed() {
            super.onCameraClosed();
        }
    };

    /**
     * A null root leaves every view field null; each method checks its view before use, so the
     * widget then does nothing.
     */
    public RecordPlayContentWidget(View view) {
        if (view == null) {
            return;
        }
        this.rootView = view;
        this.cameraView = (CameraView) view.findViewById(R.id.camera_view_funny);
        this.playerView = (ExoPlayerView) view.findViewById(R.id.play_view_funny);
        this.coverView = view.findViewById(R.id.iv_player_cover);
        if (this.cameraView != null) {
            // The encoder comes from VideoFileUtil and is set once here, before any capture
            // starts.
            this.cameraView.setVideoCodec(VideoFileUtil.getPreferredEncoder());
        }
    }

    /**
     * Returns to camera mode: drops the last clip, hides player and cover and shows the camera; it
     * does not start the camera.
     */
    public void reset() {
        this.videoFile = null;
        if (this.playerView != null && this.playerView.getVisibility() == View.VISIBLE) {
            this.playerView.setVisibility(View.GONE);
        }
        if (this.coverView != null) {
            this.coverView.setVisibility(View.GONE);
        }
        if (this.cameraView != null) {
            this.cameraView.setVisibility(View.VISIBLE);
        }
    }

    public void attachController(ExoPlayerController exoPlayerController) {
        if (this.playerView != null && exoPlayerController != null) {
            this.playerView.attachController(exoPlayerController);
            // Registering this widget as the controller's status listener is what lets
            // onProgressReached hide the cover during playback.
            exoPlayerController.setStatusListener(this);
        }
    }

    public void startCamera() {
        if (this.cameraView == null) {
            return;
        }
        try {
            // start is called only when the camera is not running; any exception is printed and
            // swallowed, as in the other camera calls.
            if (!this.cameraView.isStarted()) {
                this.cameraView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopCamera() {
        if (this.cameraView == null) {
            return;
        }
        try {
            this.cameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag must be set before stopCapturingVideo because the take callback reads it; a kept
     * take shows the cover right away.
     */
    public void stopRecording(boolean discard) {
        this.discardVideo = discard;
        try {
            if (this.cameraView != null) {
                this.cameraView.stopCapturingVideo();
            }
            if (!this.discardVideo && this.coverView != null) {
                this.coverView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRecording() {
        if (this.cameraView == null) {
            return;
        }
        try {
            // Cleared so getVideoFile returns null until the listener stores the new file, and a
            // discard left by a stop without a take cannot drop this one.
            this.videoFile = null;
            this.discardVideo = false;
            this.cameraView.setVisibility(View.VISIBLE);
            if (this.playerView != null && this.playerView.getVisibility() == View.VISIBLE) {
                this.playerView.setVisibility(View.GONE);
            }
            // Removing and then adding keeps exactly one registration of the listener across
            // repeated recordings.
            this.cameraView.removeCameraListener(this.cameraListener);
            this.cameraView.addCameraListener(this.cameraListener);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
            // Names have one-second resolution: two recordings in the same second share a file
            // name, and the older file is deleted.
            File file = new File(VideoFileUtil.getVideoCacheDir(this.cameraView.getContext()), simpleDateFormat.format(System.currentTimeMillis()) + ".mp4");
            if (file.exists()) {
                file.delete();
            } else if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            this.cameraView.startCapturingVideo(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File getVideoFile() {
        return this.videoFile;
    }

    public void playVideo(String path, boolean looping) {
        // Nothing happens without a player or with a null or empty path, so the camera keeps
        // running in that case.
        if (this.playerView != null && !TextUtils.isEmpty(path)) {
            if (this.cameraView != null) {
                stopCamera();
                this.cameraView.setVisibility(View.GONE);
            }
            if (this.coverView != null) {
                this.coverView.setVisibility(View.VISIBLE);
            }
            if (this.playerView.getVisibility() != View.VISIBLE) {
                this.playerView.setVisibility(View.VISIBLE);
            }
            // The cover shown above stays until the controller reports onProgressReached; looping
            // is passed through to the media source factory.
            this.playerView.playLocal(path, ExoMediaSourceFactory.create(looping));
        }
    }

    public void stopPlayback() {
        if (this.playerView != null) {
            this.playerView.stop();
        }
    }

    public boolean isPlaying() {
        // A hidden player reports not playing, whatever its own state says.
        return this.playerView != null && this.playerView.getVisibility() == View.VISIBLE && this.playerView.isPlaying();
    }

    public void startPlayback() {
        if (this.playerView != null) {
            this.playerView.start();
        }
    }

    public Flash getFlash() {
        if (this.cameraView != null) {
            return this.cameraView.getFlash();
        }
        // With no camera view the flash reads as OFF, matching what turnOffFlash sets.
        return Flash.OFF;
    }

    public void turnOnFlash() {
        if (this.cameraView != null) {
            // TORCH keeps the light on continuously, as video recording needs, instead of firing
            // once.
            this.cameraView.setFlash(Flash.TORCH);
        }
    }

    public void turnOffFlash() {
        if (this.cameraView != null) {
            this.cameraView.setFlash(Flash.OFF);
        }
    }

    public void switchCamera() {
        if (this.cameraView == null) {
            return;
        }
        try {
            // An analytics event whose label names the new facing is sent before each switch.
            if (this.cameraView.getFacing() == Facing.BACK) {
                com.baidu.mobstat.StatService.onEvent(App.getAppContext(), "xij_switch", "[戏精]点击切换前后摄像头的次数  前置摄像头");
                this.cameraView.setFacing(Facing.FRONT);
            } else {
                com.baidu.mobstat.StatService.onEvent(App.getAppContext(), "xij_switch", "[戏精]点击切换前后摄像头的次数  后置摄像头");
                this.cameraView.setFacing(Facing.BACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when switching failed, so a clip recorded with the old camera is no longer
        // returned.
        this.videoFile = null;
    }

    public boolean isBackFacing() {
        return this.cameraView != null && this.cameraView.getFacing() == Facing.BACK;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if (this.cameraView != null) {
            this.cameraView.destroy();
        }
        if (this.playerView != null) {
            this.playerView.release();
        }
        ExoPlayerPool.releaseAll();
        this.videoFile = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stopCamera();
    }

    public void setVideoTakenListener(VideoTakenListener videoTakenListener) {
        this.listener = videoTakenListener;
    }

    /**
     * Only onProgressReached has work to do; the other status callbacks are left empty.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onPlayFailed() {
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
    }

    @Override
    public void onProgressReached() {
        // Hides the cover that playVideo or stopRecording showed, once the controller reports the
        // progress point.
        if (this.coverView != null) {
            this.coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSeekFinished(boolean success) {
    }

    @Override
    public void onControllerVisibilityChanged(int visibility) {
    }

    /**
     * Receives each kept, non-null recording file from the camera callback.
     */
    public interface VideoTakenListener {
        void onVideoTaken(File file);
    }
}
