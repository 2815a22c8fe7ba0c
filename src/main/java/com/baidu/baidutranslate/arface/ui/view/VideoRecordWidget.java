/*
 * Switches one screen area between a live camera for recording and a player for reviewing clips,
 * showing one view and hiding the other. startRecording writes a new timestamped mp4 under the
 * video cache directory. The result arrives later through cameraListener.onVideoTaken, which
 * stores recordedFile and tells the RecordListener unless stopRecording(true) suppressed that one
 * result. playVideo and ON_PAUSE stop the camera, ON_DESTROY destroys it and releases the player
 * manager, and restarting it is left to the caller through startCamera.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.common.view.exo.DisplayConfig;
import com.baidu.baidutranslate.common.view.exo.ExoController;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 录制视频组件，封装有 cameraView + playView，并且有相关的功能如录制、播放、循环播放、闪光灯等
 */
public class VideoRecordWidget implements LifecycleObserver {
    private CameraView cameraView;// 视频录制拍摄
    private ExoPlayerView playerView;// 视频展示、播放

    /**
     * Applies to one result only: the onVideoTaken override reads it and then resets it to false.
     */
    private boolean suppressResult;// 本次录制停止时是否不回调录制完成
    /**
     * Set only by onVideoTaken; cleared by reset, startRecording, switchCamera, release and camera
     * errors.
     */
    private File recordedFile;// 录制完成的文件
    /**
     * Turns true only after startCapturingVideo returns without throwing, and false when a video
     * is taken or the camera errors.
     */
    private boolean recording;// 当前是否正在录制

    private RecordListener listener;// 录制结束通知监听器

    /**
     * Being a single instance lets startRecording remove and re-add it on every recording.
     */
    private CameraListener cameraListener = new CameraListener() {
        @Override
        public final void onCameraError(CameraException error) {
            // This override clears recordedFile and the recording state; listener is not told.
            super.onCameraError(error);
            recordedFile = null;
            recording = false;
            suppressResult = false;
        }

        @Override
        public final void onVideoTaken(File video) {
            super.onVideoTaken(video);
            recording = false;
            // A suppressed result is neither stored nor reported.
            if (!suppressResult) {
                recordedFile = video;
                // A null video leaves recordedFile null and notifies no one.
                if (recordedFile != null && listener != null) {
                    listener.onRecordFinished(recordedFile);
                }
            }
            // Cleared after every result, so the next recording reports normally.
            suppressResult = false;
        }
    };

    /**
     * With a null root both views stay null, and every method then does nothing or returns a
     * default: a null file, Flash.OFF or false.
     */
    public VideoRecordWidget(View rootView) {
        if (rootView == null) {
            return;
        }
        // 视频录制组件
        cameraView = rootView.findViewById(R.id.camera_view_funny);
        // 视频播放组件
        playerView = rootView.findViewById(R.id.play_view_funny);
        if (cameraView != null) {
            // The codec is set once, at construction.
            cameraView.setVideoCodec(VideoFileUtil.getPreferredEncoder());
        }
    }

    /**
     * 重置组件
     */
    public final void reset() {
        // Only swaps visibility back to the camera; it does not start the camera.
        recordedFile = null;
        if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
            // 隐藏本地视频播放，只显示拍摄的 frame
            playerView.setVisibility(View.GONE);
        }
        if (cameraView != null) {
            // 显示 frame 控件
            cameraView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给播放组件附加控制器 view
     */
    public final void attachController(ExoController controller) {
        if (playerView != null && controller != null) {
            playerView.setController(controller);
        }
    }

    /**
     * 启动摄像
     */
    public final void startCamera() {
        if (cameraView == null) {
            return;
        }

        // Failures are printed and swallowed, so the caller gets no signal that the camera did not
        // start.
        try {
            if (!cameraView.isStarted()) {
                cameraView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止摄像
     */
    private void stopCamera() {
        if (cameraView == null) {
            return;
        }

        // Used by playVideo and on pause; exceptions are swallowed as in startCamera.
        try {
            cameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 终止当前录制
     * @param suppressResult            不再触发回调
     */
    public final void stopRecording(boolean suppressResult) {
        // Set before stopCapturingVideo() is called, only while recording, and cleared again if it throws.
        this.suppressResult = suppressResult && recording;
        // E.g. stopRecording(true) while idle stores false, so a later onVideoTaken is still
        // reported.
        try {
            // 停止当前录制
            if (cameraView != null) {
                // Stopping is asynchronous: recording stays true until the file arrives through
                // onVideoTaken.
                cameraView.stopCapturingVideo();
            }
        } catch (Exception e) {
            this.suppressResult = false;
            e.printStackTrace();
        }
    }

    /**
     * 拍摄视频
     */
    public final void startRecording() {
        if (cameraView == null) {
            return;
        }

        try {
            // 注册回调
            recordedFile = null;
            cameraView.setVisibility(View.VISIBLE);
            if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
                playerView.setVisibility(View.GONE);
            }
            // Removed first so that repeated recordings do not register the same listener again.
            cameraView.removeCameraListener(cameraListener);
            cameraView.addCameraListener(cameraListener);

            // 拍摄视频
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
            String videoCachePath = VideoFileUtil.getVideoCacheDir(cameraView.getContext());
            // Names have one-second resolution, so two recordings started in the same second share
            // a file, and the check below deletes the earlier one.
            File sampleFile = new File(videoCachePath, format.format(System.currentTimeMillis()) + ".mp4");
            // 文件存在，先删除
            if (sampleFile.exists()) {
                sampleFile.delete();
            } else if (!sampleFile.getParentFile().exists()) {
                // Parent directories are created only when the file does not already exist.
                sampleFile.getParentFile().mkdirs();
            }

            cameraView.startCapturingVideo(sampleFile);
            // Set after the start call, so a throw leaves recording false.
            recording = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final File getRecordedFile() {
        return recordedFile;
    }

    /**
     * 普通播放本地录制的文件
     * @param path      视频文件
     * @param loop      是否循环播放
     */
    public final void playVideo(String path, boolean loop) {
        // The camera is stopped and hidden before the player is shown; loop is passed on through
        // DisplayConfig.of.
        if (playerView == null || TextUtils.isEmpty(path)) {
            return;
        }
        if (cameraView != null) {
            // 关闭相机
            stopCamera();
            // 隐藏直播流
            cameraView.setVisibility(View.GONE);
        }
        if (playerView.getVisibility() != View.VISIBLE) {
            // 显示播放器
            playerView.setVisibility(View.VISIBLE);
        }
        // 播放视频
        playerView.playFile(path, DisplayConfig.of(loop));
    }

    public final void pauseVideo() {
        if (playerView != null) {
            ExoPlayerView.pause();
        }
    }

    public final boolean isPlaying() {
        return playerView != null && playerView.getVisibility() == View.VISIBLE && ExoPlayerView.isPlaying();
    }

    public final void resumeVideo() {
        if (playerView != null) {
            ExoPlayerView.resume();
        }
    }

    public final Flash getFlashMode() {
        if (cameraView != null) {
            return cameraView.getFlash();
        } else {
            // Reports OFF when there is no camera view.
            return Flash.OFF;
        }
    }


    public final void setFlashTorch() {
        if (cameraView != null) {
            // TORCH keeps the light on continuously.
            cameraView.setFlash(Flash.TORCH);
        }
    }

    public final void setFlashOff() {
        if (cameraView != null) {
            cameraView.setFlash(Flash.OFF);
        }
    }

    public final void switchCamera() {
        if (cameraView == null) {
            return;
        }

        // recordedFile is cleared afterwards, even if switching throws.
        try {
            // Any facing other than BACK switches to BACK; each branch logs its stat event before
            // switching.
            if (cameraView.getFacing() == Facing.BACK) {
                StatService.onEvent(BaseApplication.getInstance(), "xij_switch", "[戏精]点击切换前后摄像头的次数  前置摄像头");
                cameraView.setFacing(Facing.FRONT);
            } else {
                StatService.onEvent(BaseApplication.getInstance(), "xij_switch", "[戏精]点击切换前后摄像头的次数  后置摄像头");
                cameraView.setFacing(Facing.BACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 清除上次拍摄结果
        this.recordedFile = null;
    }

    /**
     * 当前是否是后置摄像头拍摄
     */
    public final boolean isBackFacing() {
        return cameraView != null && cameraView.getFacing() == Facing.BACK;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        // Destroys the camera, releases the shared ExoPlayerManager and forgets the recorded file;
        // runs only when registered as a lifecycle observer.
        if (cameraView != null) {
            cameraView.destroy();
        }
        ExoPlayerManager.release();
        recordedFile = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Nothing here restarts the camera on resume; the owner has to call startCamera.
        stopCamera();
    }

    /**
     * 设置录制监听器
     */
    public final void setRecordListener(RecordListener listener) {
        // Only one listener is kept: a new one replaces the old, and null stops reports.
        this.listener = listener;
    }

    /**
     * 录制完成回调接口
     */
    public interface RecordListener {
        /**
         * Called from onVideoTaken with a non-null file, unless that result was suppressed.
         */
        void onRecordFinished(File file);
    }
}
