/*
 * Shows a full-screen dialog after a video is recorded, lets the user type a description of up to
 * 50 characters, and publishes the video. Publishing uploads three files through BosFileUploader:
 * the video, a JPEG of one extracted frame, and a cropped JPEG of that frame. The key returned for
 * each upload is stored so that the shared upload callbacks can tell which file reported. Once all
 * three URLs are known, videoInfo goes to VideoApi.addVideo with a PublishCallback, which calls
 * back into refreshViews or onUploadError. A blacklist check started in the constructor can stop
 * publishing before any upload begins, and setVideo supplies the file that publishing checks and
 * uploads.
 */
package com.baidu.baidutranslate.arface.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.data.model.VideoInfo;
import com.baidu.baidutranslate.arface.video.VideoApi;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.common.util.BosFileUploader;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.common.view.exo.CustomSimpleExoController;
import com.baidu.baidutranslate.common.view.exo.ExoController;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A single instance serves as the description watcher, the click listener for its own views and
 * the upload overlay, the upload callback for all three files, and the listener of the exit
 * confirmation.
 */
public final class RecordResultDialog extends Dialog implements TextWatcher, View.OnClickListener, BosFileUploader.UploadCallback, TextButtonDialog.TextButtonListener {
    private View rootView;
    private View playControllerView;
    private View resultRootView;
    private EditText descEdit;
    private TextView remainCountView;
    private TextView saveVideoView;
    private View publishView;
    private View bottomControllerView;
    private UploadProgressView uploadView;
    private View.OnClickListener publishClickListener;
    private File videoFile;
    /**
     * Keys returned by BosFileUploader.uploadFile; success, progress and failure callbacks compare
     * their argument with these to identify the file.
     */
    private String videoUploadKey;
    private String imageUploadKey;
    private String thumbUploadKey;
    /**
     * Filled in as each upload succeeds; publishing starts only once all three are non-empty.
     */
    private String videoUrl;
    private String coverUrl;
    private String thumbUrl;
    /**
     * Package-private so PublishCallback can notify the listener and read videoInfo.videoSource.
     */
    PublishListener publishListener;
    VideoInfo videoInfo = new VideoInfo();
    /**
     * Set by the cancel button and cleared at the start of each publish attempt; while set,
     * progress and failure callbacks are ignored and a full set of URLs is not published.
     */
    private boolean uploadCancelled;
    private boolean saveVideoEnabled;
    /**
     * Written only from the blacklist reply; it stays false if that request fails or has not
     * answered yet, so an early publish click still uploads.
     */
    private boolean blackListed = false;

    public interface PublishListener {
        void onPublished();
        void onPublishCancelled();
    }

    public RecordResultDialog(Context context, String videoPath) {
        super(context, R.style.fullDialog);
        videoInfo.videoPath = videoPath;
        // The check runs asynchronously: only errno 0 together with data.isblack equal to 1 sets
        // the flag, and a parse error leaves it unchanged.
        VideoApi.fetchBlacklist(getContext(), new SimpleCallback() {
            @Override protected void onSuccess(Object response) {
                super.onSuccess((String)response);

                try {
                    JSONObject json = new JSONObject((String)response);
                    int errno = json.optInt("errno", -1);
                    if(errno != 0) return;
                    JSONObject dataObj = json.optJSONObject("data");
                    if(dataObj == null) return;
                    int blackListedStatus = dataObj.optInt("isblack", -1);
                    if(blackListedStatus == 1) {
                        blackListed = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override protected void onFailure(Throwable tr) {
                super.onFailure(tr);
            }
        });

        // requestWindowFeature has to run before setContentView, which happens at the end of this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Each view lookup is null-checked, so a layout that lacks a view only loses that view's
        // behaviour instead of crashing.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_record_result, null);
        if (rootView != null) {
            playControllerView = rootView.findViewById(R.id.iv_controller_play);
            resultRootView = rootView.findViewById(R.id.frame_result_root);
            descEdit = (EditText) rootView.findViewById(R.id.et_result_desc);
            saveVideoView = (TextView) rootView.findViewById(R.id.tv_save_video);
            remainCountView = (TextView) rootView.findViewById(R.id.tv_remain_count);
            publishView = rootView.findViewById(R.id.tv_publish);
            View backView = rootView.findViewById(R.id.iv_record_back);
            bottomControllerView = rootView.findViewById(R.id.linear_controller_bottom);
            View frameUploadRoot = rootView.findViewById(R.id.frame_upload_root);
            // The upload overlay gets this dialog as its listener, which is how the cancel and
            // retry ids handled in onClick can arrive.
            uploadView = new UploadProgressView(frameUploadRoot);

            if (saveVideoView != null) {
                saveVideoView.setOnClickListener(this);
            }
            if (publishView != null) {
                publishView.setOnClickListener(this);
            }
            if (backView != null) {
                backView.setOnClickListener(this);
            }

            if (descEdit != null) {
                descEdit.addTextChangedListener(this);
            }
            if (uploadView != null) {
                uploadView.setListener(this);
            }
            setContentView(rootView);
        }
    }

    public void setPublishType(int type) {
        videoInfo.videoSource = type;
    }

    public void setPublishClickListener(View.OnClickListener listener) {
        this.publishClickListener = listener;
    }

    public void setPublishListener(PublishListener listener) {
        this.publishListener = listener;
    }

    /**
     * Hides the playback and bottom controllers, returns to the result panel, then shows the
     * dialog; saveEnable decides whether the save button is visible.
     */
    public void showResult(boolean saveEnable) {
        saveVideoEnabled = saveEnable;
        if (playControllerView != null) {
            playControllerView.setVisibility(View.GONE);
        }
        if (bottomControllerView != null){
            bottomControllerView.setVisibility(View.GONE);
        }
        refreshViews();
        super.show();
    }

    /**
     * Returns to the editing state: result panel visible, upload overlay hidden. PublishCallback
     * also calls this after a blacklist reply.
     */
    void refreshViews() {
        if (resultRootView != null) {
            resultRootView.setVisibility(View.VISIBLE);
        }
        if (uploadView != null) {
            uploadView.hide();
        }
        if (saveVideoView != null) {
            saveVideoView.setVisibility(saveVideoEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private void hideResultView() {
        if (resultRootView != null) {
            resultRootView.setVisibility(View.GONE);
        }
        if (uploadView != null) {
            uploadView.show();
        }
    }

    /**
     * Used when an attempt fails before or while starting the uploads (unreadable file, no
     * network, no frame); the overlay shows its prepare-failed state.
     */
    private void onUploadFailed() {
        clearUploadKeys();
        if (resultRootView != null) {
            resultRootView.setVisibility(View.GONE);
        }
        if (uploadView != null) {
            uploadView.showPrepareFailed();
        }
    }

    /**
     * Used after an upload or the publish request has failed; the overlay shows its upload-failed
     * state. Both paths clear the keys, so stale callbacks are then ignored.
     */
    void onUploadError() {
        clearUploadKeys();
        if (resultRootView != null) {
            resultRootView.setVisibility(View.GONE);
        }
        if (uploadView != null) {
            uploadView.showUploadFailed();
        }
    }

    /**
     * Duration is divided by 1000 with integer truncation, e.g. 15800 becomes 15. The size is read
     * here, so a null file throws at this point.
     */
    public void setVideo(File videoFile, int duration) {
        this.videoFile = videoFile;
        videoInfo.timeCost = duration / 1000;
        videoInfo.videoSize = videoFile.length();
    }

    public ExoController createVideoController() {
        return new CustomSimpleExoController(rootView);
    }

    /**
     * The external listener sees every click first, including back and cancel, and the dialog's
     * own handling still runs afterwards.
     */
    @Override public void onClick(View view) {
        if (publishClickListener != null) {
            publishClickListener.onClick(view);
        }
        int id = view.getId();
        if (id == R.id.tv_publish) {
            onPublishClicked();

        } else if (id == R.id.iv_record_back) {
            showExitConfirm();

        } else if (id == R.id.tv_upload_cancel) {
            // Nothing here stops uploads already running; the flag and the cleared keys make their
            // later callbacks do nothing.
            uploadCancelled = true;
            clearUploadKeys();
            refreshViews();

        } else if (id == R.id.linear_net_error || id == R.id.linear_upload_failed) {
            onPublishClicked();
        }
    }

    @Override public void onBackPressed() {
        showExitConfirm();
    }

    private void showExitConfirm() {
        TextButtonDialog dlg = new TextButtonDialog(getContext(), 0);
        dlg.setTitle(R.string.funny_remind_dialog_title);
        dlg.setDescription(R.string.funny_remind_dialog_desc);
        dlg.setPositiveText(R.string.funny_confirm);
        dlg.setNegativeText(R.string.funny_cancel);
        dlg.setListener(this);
        dlg.show();
    }

    /**
     * Only the positive button closes the dialog; the negative one leaves it as it is.
     */
    @Override public void onNegative() {
    }

    @Override public void onPositive() {
        dismiss();
    }

    /**
     * Clearing the description fires afterTextChanged with empty text, which resets the background
     * and hides the counter before the dialog closes.
     */
    @Override public void dismiss() {
        if (descEdit != null) {
            descEdit.setText("");
        }
        super.dismiss();
    }

    /**
     * With keys and URLs cleared, callbacks from an earlier attempt match no key and are dropped,
     * and a half-collected set of URLs cannot be published.
     */
    private void clearUploadKeys() {
        videoUploadKey = null;
        imageUploadKey = null;
        thumbUploadKey = null;
        videoUrl = null;
        coverUrl = null;
        thumbUrl = null;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (descEdit != null) {
            if (TextUtils.isEmpty(s.toString())) {
                descEdit.setBackgroundResource(R.drawable.funny_record_edittext_desc_bg_normal);
            } else {
                descEdit.setBackgroundResource(R.drawable.funny_record_edittext_desc_bg_active);
            }
        }
        // The limit is 50 characters. Example: 56 characters give remainCount 6, the counter shows
        // "-6", publish is disabled, and the over-limit event is logged again on every change. 45
        // characters show "5"; 30 characters leave 20 remaining and hide the counter; exactly 50
        // or 0 also hide it.
        int wordCount = TextUtils.isEmpty(text) ? 0 : text.length();
        if (remainCountView != null) {
            int remainCount = Math.abs(wordCount - 50);
            if (wordCount > 50) {
                remainCountView.setVisibility(View.VISIBLE);
                text = "-" + String.valueOf(remainCount);
                remainCountView.setText(text);
                StatService.onEvent(BaseApplication.getInstance(),"xij_wordmore", "[戏精]上传视频内容描述超过限制的次数");
                //超过发送按钮置灰
                if (publishView != null) {
                    publishView.setEnabled(false);
                }
            } else {
                if (wordCount == 50 || wordCount == 0) {
                    remainCountView.setVisibility(View.GONE);
                } else if (remainCount <= 10) {
                    remainCountView.setVisibility(View.VISIBLE);
                    remainCountView.setText(String.valueOf(remainCount));
                } else {
                    remainCountView.setVisibility(View.GONE);
                }
                //可发送状态，启用按钮
                if (publishView != null) {
                    publishView.setEnabled(true);
                }
            }
        }
    }

    /**
     * Checks run in this order: blacklist flag, readable file, network. The overlay appears only
     * when all three pass, and the description event is logged on each click that has non-empty
     * text.
     */
    private void onPublishClicked() {
        if (descEdit != null) {
            DensityUtil.hideSoftInput(descEdit);//发布前隐藏键盘
            if (descEdit.getText() != null && !TextUtils.isEmpty(descEdit.getText().toString())) {
                StatService.onEvent(BaseApplication.getInstance(), "xij_word",  "[戏精]上传视频输入内容描述的次数");
            }
        }
        StatService.onEvent(BaseApplication.getInstance(), "xij_upload", "[戏精]点击上传按钮的次数");
        if (blackListed) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt", "[戏精]发布视频失败的次数  黑名单");
            ToastUtils.show(R.string.funny_video_black_list);
        } else {
            uploadCancelled = false;
            if (FileUtils.isFileReadable(videoFile)) {
                if (NetworkUtil.isConnected(getContext())) {
                    startUpload();
                    hideResultView();
                } else {
                    StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt",  "[戏精]发布视频失败的次数  网络错误");
                    onUploadFailed();
                }
            } else {
                StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt",  "[戏精]发布视频失败的次数  其他(文件错误)");
                onUploadFailed();
            }
        }
    }

    /**
     * The video upload starts first; the cover and thumbnail follow only if a frame can be
     * extracted from the file.
     */
    private void startUpload() {
        if (!FileUtils.isFileReadable(videoFile)) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt",  "[戏精]发布视频失败的次数  其他(文件错误)");
            onUploadFailed();
            return;
        }
        videoUploadKey = BosFileUploader.uploadFile("ugc/video/", videoFile, this);

        Bitmap originFrameBitmap = VideoFileUtil.extractFrame(videoFile.getPath());
        // Cropping is attempted before the source frame is null-checked; when it yields null, the
        // full frame is also used as the thumbnail.
        Bitmap croppedFrameBitmap = ImageUtil.cropToRatio(originFrameBitmap);
        if (originFrameBitmap == null) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt",  "[戏精]发布视频失败的次数  originFrameBitmap == null");
            onUploadFailed();
            return;
        }
        if (croppedFrameBitmap == null) {
            croppedFrameBitmap = originFrameBitmap;
        }
        // The cover size comes from the uncropped frame, not from the thumbnail.
        videoInfo.coverWidth = originFrameBitmap.getWidth();
        videoInfo.coverHeight = originFrameBitmap.getHeight();

        // Both cache files share one timestamp with suffixes -origin and -thumb, so two attempts
        // within the same second reuse the same file names.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        long currentMillis = System.currentTimeMillis();
        String originPath = VideoFileUtil.getImageCacheDir(getContext()) + File.separator + df.format(currentMillis) + "-origin";
        String thumbPath = VideoFileUtil.getImageCacheDir(getContext()) + File.separator + df.format(currentMillis) + "-thumb";
        ImageUtil.saveAsJpeg(originFrameBitmap, originPath, true);
        ImageUtil.saveAsJpeg(croppedFrameBitmap, thumbPath, true);
        imageUploadKey = BosFileUploader.uploadFile("ugc/image/", new File(originPath), this);
        thumbUploadKey = BosFileUploader.uploadFile("ugc/image/", new File(thumbPath), this);
    }

    @Override public void onProgress(String objectName, final long uploadedBytes, final long totalBytes) {
        // Only the current video upload moves the progress bar; progress of the two image uploads
        // is ignored.
        if (!TextUtils.isEmpty(objectName) && objectName.equals(videoUploadKey) && !uploadCancelled) {
            HandlerUtils.post(() -> updateProgress(uploadedBytes, totalBytes));
        }
    }

    private void updateProgress(long uploadedBytes, long totalBytes) {
        if (uploadView != null) {
            uploadView.setProgress(uploadedBytes, totalBytes);
        }
    }

    @Override public void onSuccess(String url) {
        // The argument is compared with the stored keys, so the URL recorded for each file is the
        // key returned when its upload started.
        if (url.equals(videoUploadKey)) {
            videoUrl = url;
        } else if (url.equals(imageUploadKey)) {
            coverUrl = url;
        } else if (url.equals(thumbUploadKey)) {
            thumbUrl = url;
        }
        // Example: if the callbacks arrive as video, thumb, then cover, the cover call is the
        // first to find all three set and sends addVideo. The keys are cleared before sending, so
        // a repeated callback cannot publish twice.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(thumbUrl) && !uploadCancelled) {
            videoInfo.videoUrl = videoUrl;
            videoInfo.coverUrl = coverUrl;
            videoInfo.thumbUrl = thumbUrl;

            clearUploadKeys();

            // The description is read when the last upload finishes, so text edited during the
            // upload is what gets published.
            if (descEdit != null && descEdit.getText() != null) {
                videoInfo.description = descEdit.getText().toString();
            }
            VideoApi.addVideo(getContext(), videoInfo, new PublishCallback(this));
        }
    }

    @Override public void onFailure(String objectKey) {
        // The failure reason is logged per file. Any one failure of a current upload moves the
        // dialog to the failed state unless the upload was cancelled; others are ignored.
        if (objectKey.equals(videoUploadKey)) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt",  "[戏精]发布视频失败的次数   视频bos失败");
        } else if (objectKey.equals(imageUploadKey)) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt",  "[戏精]发布视频失败的次数   封面图bos失败");
        } else if (objectKey.equals(thumbUploadKey)) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt",  "[戏精]发布视频失败的次数   缩略图上传bos失败");
        } else {
            // Keys cleared by cancel or by an earlier failure match nothing, so those callbacks
            // stop here without any further state change.
            return;
        }
        if (!uploadCancelled) {
            HandlerUtils.post(() -> onUploadError());
        }
    }
}
