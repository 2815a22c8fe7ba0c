/*
 * Saves a video into the public Movies folder behind a progress dialog. start checks the
 * write-storage permission, asking for it through a BasePermissionActivity if needed.
 * checkNetworkAndDownload then requires a connection and asks for confirmation unless the network
 * type is 1. startDownload builds the dialog, whose show starts the download into the app's files
 * path. DownloadCallback drives the donut progress; on completion it copies the file to Movies and
 * passes it to ImageUtil.insertVideo, and on failure it shows a toast.
 */
package com.baidu.baidutranslate.discover.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.download.DownloadListener2;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.CommonAlert;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.utils.CalendarUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频下载对话框
 */
public final class VideoDownloadDialog extends Dialog {

    private DonutProgress progressView;
    /**
     * Set by startDownload after construction and read in show; if it is null, show displays the
     * dialog without starting a download.
     */
    private VideoCommonData video;

    private VideoDownloadDialog(Context context) {
        super(context);
        // Back press and outside touch cannot close the dialog; it is only dismissed by the
        // callback's onComplete or onError.
        setCancelable(false);
        setContentView(R.layout.widget_video_downloading);
        progressView = findViewById(R.id.donut_progress);
    }

    @Override
    public void show() {
        super.show();

        if (video != null) {
            // The temporary name has no extension and is unique only to the second.
            String timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
            String videoFileName = "VIDEO_" + timeFormat;

            File videoFile = new File(FileUtils.getFilesPath(getContext()), videoFileName);
            // The callback keeps the temporary file so that onComplete can copy it out.
            DownloadManager.getInstance().startDownload(getContext(), video.videoUrl, videoFile, new DownloadCallback(videoFile));
        }
    }

    public static void start(Context context, VideoCommonData video) {
        if (context == null || video == null) {
            return;
        }

        // If the permission is missing and the context is not a BasePermissionActivity, nothing
        // happens and no message is shown.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            checkNetworkAndDownload(context, video);
        } else if (context instanceof BasePermissionActivity) {
            BasePermissionActivity activity = (BasePermissionActivity) context;
            // This listener ignores rationale, denial and never-ask events, so a refused request
            // ends silently.
            activity.setPermissionListener(new PermissionCallback() {
                @Override
                public void onRationaleAccepted(PermissionRequest2 request, String[] permissions) {}

                @Override
                public void onPermissionDenied(String[] permissions) {}

                @Override
                public void onPermissionNeverAsk(String[] permissions) {}
            });
            // The download continues only through the granted callback, which runs the same
            // network check as the already-granted path.
            activity.requestPermissionsWithRationale(() -> downloadAfterPermission(context, video), null, null,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private static void downloadAfterPermission(Context context, VideoCommonData video) {
        checkNetworkAndDownload(context, video);
    }

    private static void checkNetworkAndDownload(Context context, VideoCommonData video) {
        if (!NetworkUtil.isConnected(context)) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }

        // Type 1 downloads at once; any other connected type first shows an alert and downloads
        // only when its positive button is pressed.
        if (NetworkUtil.getNetworkType(context) == 1) {
            startDownload(context, video);
        } else {
            CommonAlert.Builder dialog = new CommonAlert.Builder(context);
            dialog.setTitle(R.string.discover_video_download_gprs);
            dialog.setPositiveListener((d, which) -> confirmGprsDownload(context, video, d, which));
            dialog.show();
        }
    }

    private static void confirmGprsDownload(Context context, VideoCommonData video, DialogInterface dialog, int which) {
        startDownload(context, video);
    }

    private static void startDownload(Context context, VideoCommonData video) {
        VideoDownloadDialog dialog = new VideoDownloadDialog(context);
        dialog.video = video;
        dialog.show();
    }

    private final class DownloadCallback implements DownloadListener2 {

        private File targetFile;
        private int lastProgress = -1;
        private long lastUpdateTime;

        DownloadCallback(File targetFile) {
            this.targetFile = targetFile;
        }

        @Override
        public void onProgress(String url, long finished, long length) {
            // The percentage is computed in long arithmetic before the cast; for example, 3000 of
            // 12000 bytes gives 300000 / 12000 = 25.
            int progress = (int) (finished * 100 / length);
            // The view is updated only when the percentage changes and more than 50 ms have passed
            // since the last update. 100 skips the time limit so the dialog ends full.
            if (progressView != null && progress != lastProgress
                    && (System.currentTimeMillis() - lastUpdateTime > 50 || progress == 100)) {
                lastProgress = progress;
                lastUpdateTime = System.currentTimeMillis();
                progressView.setProgress(progress);
            }
        }

        @Override
        public void onComplete(String url) {
            Logger.logInfo("下载完成");
            // The file is copied only while the dialog is showing; if the dialog is gone, the
            // download stays in the files path and nothing is saved.
            if (isShowing()) {
                Context context = getContext();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                String baseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
                File file = new File(baseDirectory, sdf.format(System.currentTimeMillis()) + ".mp4");
                // A result of 0 from copyFile counts as success; any other result shows no toast,
                // but the dialog still closes.
                boolean success = FileUtils.copyFile(targetFile, file) == 0;
                if (success) {
                    ToastUtils.show(R.string.discover_video_save_success);
                    ImageUtil.insertVideo(context, file.getAbsolutePath(), "video/mp4", 0L);
                }
                dismiss();
            }
        }

        @Override
        public void onError() {
            Logger.logInfo("下载失败");
            if (isShowing()) {
                ToastUtils.show(R.string.discover_video_save_failed);
                dismiss();
            }
        }
    }

}
