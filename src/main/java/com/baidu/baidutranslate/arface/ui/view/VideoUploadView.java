/*
 * Shows an upload overlay over the activity's content view and publishes a recorded video by
 * uploading three files, the video, a full cover image and a cropped thumbnail, through
 * BosFileUploader with this object as the callback for all of them. startUpload stores the key
 * returned for each file, and the callbacks match each origin against those keys. Once all three
 * succeed, the collected VideoInfo goes either to the oral contest provider or to
 * VideoApi.addVideo. resetUploadKeys runs on the terminal paths, so late callbacks from an
 * abandoned attempt match nothing.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.data.model.VideoInfo;
import com.baidu.baidutranslate.arface.data.model.VideoParcelableData;
import com.baidu.baidutranslate.arface.video.OralContestChecker;
import com.baidu.baidutranslate.arface.video.VideoApi;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.common.provider.IEnglishOralContestProvider;
import com.baidu.baidutranslate.common.util.BosFileUploader;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.JsonUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 视频上传类
 */
public final class VideoUploadView implements View.OnClickListener, BosFileUploader.UploadCallback {

    /**
     * 监听发布结果
     */
    private RecordResultDialog.PublishListener listener;

    Activity activity;
    private ViewGroup rootView;
    private View uploadView;
    private UploadProgressView progressView;

    private VideoParcelableData videoData;
    private String description;
    private boolean cancelled;
    /**
     * Keys returned by uploadFile for the three files; a callback whose origin equals none of them
     * is ignored.
     */
    private String uploadVideoKey;
    private String uploadCoverKey;
    private String uploadThumbKey;
    /**
     * Set from the origin of each finished upload; publishing waits until all three are non-empty.
     */
    private String videoUrl;
    private String coverUrl;
    private String thumbUrl;
    /**
     * Reused across retries: startUpload overwrites its source fields on each attempt and
     * onSuccess fills in the URLs and description.
     */
    VideoInfo uploadInfo;

    /**
     * Needs an activity whose content view is already set, since the root found here is reused by
     * every startUpload and dismiss.
     */
    public VideoUploadView(Activity activity) {
        this.activity = activity;
        rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        //初始化上传的view
        uploadView = View.inflate(activity, R.layout.view_video_upload, null);
        progressView = new UploadProgressView(uploadView);
        progressView.setListener(this);
        uploadInfo = new VideoInfo();

        uploadView.setOnClickListener(this);
    }

    /**
     * 设置监听器
     */
    public final void setListener(RecordResultDialog.PublishListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // Cancel notifies the listener first, then clears the keys so uploads still running cannot
        // complete the publish; in oral contest mode the overlay stays attached.
        if (v.getId() == R.id.tv_upload_cancel) {
            if (listener != null) {
                listener.onPublishCancelled();
            }
            resetUploadKeys();
            cancelled = true;
            if (!OralContestChecker.isOralContestEnabled()) {
                dismiss();
            }
        } else if (v.getId() == R.id.linear_net_error
                || v.getId() == R.id.linear_upload_failed) {
            // Retry reuses the data and description from the last startUpload; if that call failed
            // its first check, videoData may still be null and the retry fails the same way.
            startUpload(videoData, description);
        }
    }

    /**
     * 进行上传操作
     */
    public final void startUpload(VideoParcelableData parcelableData, String description) {
        //判断网络链接情况
        if (!NetworkUtil.isNetworkAvailable(activity) || rootView == null || uploadView == null
                || parcelableData == null) {
            onPrepareFailed();
            return;
        }

        //初始化上传界面
        if (uploadView.getParent() != null) {
            ((ViewGroup) uploadView.getParent()).removeView(uploadView);
        }
        rootView.addView(uploadView);
        rootView.findViewById(R.id.frame_top_bar);
        // Top padding equal to the status bar height keeps the overlay content below the status
        // bar.
        uploadView.setPadding(0, DensityUtil.getStatusBarHeight(activity), 0, 0);
        this.description = description;

        videoData = parcelableData;
        File videoFile = new File(videoData.videoPath);
        uploadInfo.tid = videoData.topic;
        // Integer division truncates, so a duration of 15500 gives 15.
        uploadInfo.timeCost = videoData.duration / 1000;
        uploadInfo.videoSize = videoFile.length();
        uploadInfo.videoSource = videoData.videoSource;
        // Cleared before the file checks so a retry after a cancel can publish again.
        cancelled = false;
        if (!FileUtils.isFileReadable(videoFile)) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数  其他(文件错误)");
            onPrepareFailed();
            return;
        }
        // The video upload starts before the cover is decoded; if decoding fails below,
        // onPrepareFailed clears uploadVideoKey so that upload's later callbacks match nothing.
        showProgress();
        uploadVideoKey = BosFileUploader.uploadFile("ugc/video/", videoFile, this);

        //上传封面图
        Bitmap frameBitmap = BitmapFactory.decodeFile(videoData.coverPath);
        Bitmap cropBitmap = ImageUtil.cropToRatio(frameBitmap);
        if (frameBitmap == null) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数  originFrameBitmap == null");
            onPrepareFailed();
            return;
        }
        if (cropBitmap == null) {
            cropBitmap = frameBitmap;
        }
        // The reported cover size is that of the uncropped frame, not the thumbnail.
        uploadInfo.coverWidth = frameBitmap.getWidth();
        uploadInfo.coverHeight = frameBitmap.getHeight();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        // One timestamp for both names keeps the pair together; only the -origin and -thumb
        // suffixes tell them apart.
        long timeStamp = System.currentTimeMillis();
        //封面原图
        String coverImagePath = VideoFileUtil.getImageCacheDir(activity) + File.separator +
                sdf.format(timeStamp) + "-origin";
        //封面缩略图
        String thumbImagePath = VideoFileUtil.getImageCacheDir(activity) + File.separator +
                sdf.format(timeStamp) + "-thumb";

        //将裁剪后的新图存到本地
        ImageUtil.saveAsJpeg(frameBitmap, coverImagePath, cropBitmap != frameBitmap);
        // The full frame is saved to the cover path and the cropped bitmap (or the frame itself
        // when cropping returned null) to the thumbnail path; the first call's last argument is
        // true only when the two are distinct bitmaps.
        ImageUtil.saveAsJpeg(cropBitmap, thumbImagePath, true);

        //上传封面原图和封面缩略图
        uploadCoverKey = BosFileUploader.uploadFile("ugc/image/",
                new File(coverImagePath), this);
        uploadThumbKey = BosFileUploader.uploadFile("ugc/image/",
                new File(thumbImagePath), this);
    }

    /**
     * 显示进度图
     */
    private void showProgress() {
        if (progressView != null) {
            progressView.show();
        }
    }

    /**
     * Each successful file arrives here; its origin is stored as that file's URL, and the method
     * returns early until video, cover and thumbnail have all arrived with no cancel in between.
     */
    @Override
    public final void onSuccess(String origin) {
        // Uploads finish on their own threads; the keys are set on the main thread once uploadFile returns.
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.post(() -> onSuccess(origin));
            return;
        }
        if (origin.equals(uploadVideoKey)) {
            videoUrl = origin;
        } else if (origin.equals(uploadCoverKey)) {
            coverUrl = origin;
        } else if (origin.equals(uploadThumbKey)) {
            thumbUrl = origin;
        }
        if (TextUtils.isEmpty(this.videoUrl) || TextUtils.isEmpty(this.coverUrl) || TextUtils.isEmpty(this.thumbUrl) || cancelled) {
            return;
        }

        uploadInfo.videoUrl = videoUrl;
        uploadInfo.coverUrl = coverUrl;
        uploadInfo.thumbUrl = thumbUrl;
        // Clearing before publishing means a duplicate success callback sets only one URL and
        // cannot pass the check above again.
        resetUploadKeys();
        uploadInfo.description = description;
        // Any non-zero typeFlag counts as true.
        uploadInfo.typeFlag = videoData.typeFlag != 0;
        // In oral contest mode the result goes to the contest provider instead of the video API,
        // and the overlay is not dismissed here.
        if (OralContestChecker.isOralContestEnabled()) {
            Object provider = ARouter.getInstance()
                    .build("/utils/english_oral_contest").navigation();
            // If the route does not resolve to the provider type, nothing is submitted but the
            // listener is still told the video was published.
            if (provider instanceof IEnglishOralContestProvider) {
                JSONObject jo = new JSONObject();
                JsonUtil.putStringOrRemove(jo, "videoUrl", uploadInfo.videoUrl);
                JsonUtil.putStringOrRemove(jo, "coverUrl", uploadInfo.coverUrl);
                JsonUtil.putStringOrRemove(jo, "thumbUrl", uploadInfo.thumbUrl);
                JsonUtil.putInt(jo, "coverWide", uploadInfo.coverWidth);
                JsonUtil.putInt(jo, "coverHigh", uploadInfo.coverHeight);
                JsonUtil.putInt(jo, "timeCost", uploadInfo.timeCost);
                JsonUtil.putLong(jo, "size", uploadInfo.videoSize);
                // isar is 1 only for videoSource 2; type inverts typeFlag, so true becomes 0 and
                // false becomes 1.
                JsonUtil.putInt(jo, "isar", uploadInfo.videoSource == 2 ? 1 : 0);
                JsonUtil.putInt(jo, "type", uploadInfo.typeFlag ? 0 : 1);
                ((IEnglishOralContestProvider) provider).submitResult(jo);
            }
            notifyFinished();
            return;
        }
        VideoApi.addVideo(activity, uploadInfo, new JsonCallback() {
            @Override
            protected final void onSuccess(Object jsonResult) {
                JSONObject jsonObject = (JSONObject) jsonResult;
                super.onSuccess(jsonObject);
                // A missing errno reads as -1 and ends in onUploadFailed, like any code other than
                // 0, 3103 or 3104.
                int errorNumber = jsonObject.optInt("errno", -1);
                if (errorNumber == 0) {
                    dismiss();
                    notifyFinished();
                    // Sources 0, 1 and 2 each log their own success events; any other value logs
                    // none.
                    if (uploadInfo.videoSource == 0) {
                        StatService.onEvent(activity, "xij_uploadcounts", "[戏精]成功发布视频数 相册");
                    } else if (uploadInfo.videoSource == 1) {
                        StatService.onEvent(activity, "xij_uploadcounts", "[戏精]成功发布视频数 录像");
                        StatService.onEvent(activity, "xij_uploadcounts_ar", "[戏精]直接拍摄并成功发布的视频数  不带AR特效");
                    }  else if (uploadInfo.videoSource == 2) {
                        StatService.onEvent(activity, "xij_uploadcounts", "[戏精]成功发布视频数 录像");
                        StatService.onEvent(activity, "xij_uploadcounts_ar", "[戏精]直接拍摄并成功发布的视频数  带AR特效");
                    }
                } else if (errorNumber == 3103 || errorNumber == 3104) {
                    StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数  黑名单");
                    dismiss();
                    ToastUtils.showToast(R.string.funny_video_black_list);
                } else {
                    onUploadFailed();
                }
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数  绑定url失败");
                onUploadFailed();
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Only the video's progress drives the bar; cover and thumbnail progress is dropped, and each
     * update is posted to the main thread.
     */
    @Override
    public final void onProgress(String origin, long uploaded, long total) {
        if (!TextUtils.isEmpty(origin) && origin.equals(uploadVideoKey) && !cancelled) {
            HandlerUtils.post(() -> updateProgress(uploaded, total));
        }
    }

    /**
     * 更新进度状态
     */
    private void updateProgress(long uploaded, long total) {
        if (progressView != null) {
            progressView.setProgress(uploaded, total);
        }
    }

    /**
     * The statistics event is logged on the callback's thread, before the key match is rechecked
     * on the main thread.
     */
    @Override
    public final void onFailure(String errorOrigin) {
        if (errorOrigin.equals(uploadVideoKey)) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数   视频bos失败");
        } else if (errorOrigin.equals(uploadCoverKey)) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数   封面图bos失败");
        } else if (errorOrigin.equals(uploadThumbKey)) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数   缩略图上传bos失败");
        }
        if (!cancelled) {
            // Every failing file posts its own failure. The first one clears the keys, and later
            // failures and successes then match nothing.
            HandlerUtils.post(() -> {
                if (!cancelled && (errorOrigin.equals(uploadVideoKey)
                        || errorOrigin.equals(uploadCoverKey)
                        || errorOrigin.equals(uploadThumbKey))) {
                    onUploadFailed();
                }
            });
        }
    }

    /**
     * 取消上传操作，销毁view
     */
    public final void dismiss() {
        // Because the keys are cleared here too, uploads still in flight after a dismiss are
        // ignored when they finish.
        rootView.removeView(uploadView);
        resetUploadKeys();
        if (progressView != null) {
            progressView.hide();
        }
    }

    /**
     * 上传不可执行
     */
    private void onPrepareFailed() {
        // Used when the upload cannot start or its inputs are unreadable; the progress view shows
        // the prepare-failed state rather than the upload-failed one.
        resetUploadKeys();
        if (progressView != null) {
            progressView.showPrepareFailed();
        }
    }

    /**
     * 上传失败
     */
    final void onUploadFailed() {
        // Every file or addVideo failure lands here; the failed view it shows is one of the retry
        // targets handled in onClick.
        resetUploadKeys();
        if (progressView != null) {
            progressView.showUploadFailed();
        }
    }

    /**
     * 置空values
     */
    private void resetUploadKeys() {
        uploadVideoKey = null;
        uploadCoverKey = null;
        uploadThumbKey = null;
        videoUrl = null;
        coverUrl = null;
        thumbUrl = null;
    }

    /**
     * 通知发布完成
     */
    final void notifyFinished() {
        if (listener != null) {
            listener.onPublished();
        }
    }

}
