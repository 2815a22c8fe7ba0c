/*
 * Full-screen dialog shown after a recording: the user types a description, and publishing uploads
 * the recorded video and two frame images extracted from it, then registers the uploaded keys with
 * the video service. The constructor starts an asynchronous blacklist check and builds the views.
 * setRecordFile must supply the file that startUpload reads. Control runs from startUpload to
 * uploadFiles, then through the BosFileUploader callbacks to onSuccess, which calls submitVideo
 * once all three keys are back. The key fields, the cancelled flag and the switch between the
 * result panel and the upload panel are shared state that cancel, failure and retry reset.
 */
package com.baidu.baidutranslate.funnyvideo.widget;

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

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.arface.data.model.VideoInfo;
import com.baidu.baidutranslate.arface.ui.view.UploadProgressView;
import com.baidu.baidutranslate.arface.video.VideoApi;
import com.baidu.baidutranslate.arface.video.VideoFileUtil;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerController;
import com.baidu.baidutranslate.common.util.BosFileUploader;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.mobstat.StatService;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.http.JsonResponseHandler;
import com.baidu.rp.lib.http.TextResponseHandler;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.UiThreadUtil;
import com.baidu.rp.lib.util.ViewUtil;
import com.baidu.rp.lib.widget.ToastCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 录制结果操作Dialog
 */
@Instrumented
public class RecordResultDialog extends Dialog implements TextWatcher, View.OnClickListener, StandardTextBtnDialog.DialogListener,
        BosFileUploader.UploadCallback {

    private EditText descEdit;
    private View contentView;
    private View resultRoot;
    private View uploadRoot;
    private TextView saveVideoText;
    private TextView remainCountText;
    private View publishBtn;
    private View backBtn;
    private UploadProgressView uploadPanel;
    private View playControllerBtn;
    private View bottomControls;

    /**
     * Set by cancelUpload and cleared by each startUpload. While it is true, progress and failure
     * callbacks change nothing on screen, and a completed set of keys is not submitted.
     */
    private boolean cancelled;
    private File recordFile;

    /**
     * Request body for addVideo, filled in stages: the token in the constructor, duration and size
     * in setRecordFile, cover size in uploadFiles, and the three uploaded values plus the
     * description in submitVideo.
     */
    private VideoInfo videoInfo = new VideoInfo();

    /**
     * Keys returned by BosFileUploader.uploadFile for the video, the original frame and the scaled
     * frame. Callbacks compare their key with these to tell which file they report on, and a null
     * key matches no callback.
     */
    private String videoKey;
    private String coverKey;
    private String thumbKey;

    /**
     * Each is set in onSuccess to its matching key. submitVideo runs only after all three are
     * non-empty.
     */
    private String videoUrl;
    private String coverUrl;
    private String thumbUrl;
    private UploadCallback uploadCallback;

    /**
     * Extra listener that sees every click before the dialog's own handling.
     */
    private View.OnClickListener clickListener;

    /**
     * Chosen in show; decides whether the save-video text appears each time the result view is
     * shown.
     */
    private boolean saveVisible;
    /**
     * Only parseBlackList sets this. Once true, startUpload stops before any upload.
     */
    private boolean inBlackList = false; // 是否在黑名单中

    /** 上传回调 */
    public interface UploadCallback {

        /**
         * Called after the file check passes but before the network check, so it also fires when
         * the upload then fails for lack of network.
         */
        void onUploadStart();

        /**
         * 上传成功回调
         */
        void onUploadSuccess();
    }

    /**
     * The blacklist request is asynchronous, so inBlackList can still be false if publish is
     * tapped before the response arrives.
     */
    public RecordResultDialog(Context context, String token) {
        super(context, R.style.fullDialog);
        videoInfo.tid = token;
        checkBlackList();
        initViews();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * On failure nothing changes, so a failed check never blocks uploading.
     */
    private void checkBlackList() {
        VideoApi.fetchBlacklist(getContext(), new TextResponseHandler() {

            @Override
            protected void onSuccess(String responseString) {
                super.onSuccess(responseString);
                parseBlackList(responseString);
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }
        });
    }

    /**
     * Only errno 0 together with data.isblack equal to 1 marks the user blacklisted. Any other
     * value, a missing data object or unparsable JSON leaves the flag as it was.
     */
    private void parseBlackList(String responseString) {
        try {
            JSONObject object = new JSONObject(responseString);
            int errno = object.optInt("errno", -1);
            if (errno != 0) {
                return;
            }
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                return;
            }
            int isblack = data.optInt("isblack", -1);
            if (isblack == 1) {
                inBlackList = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // requestWindowFeature has to run before setContentView, which comes at the end of this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // -1 is MATCH_PARENT for both sides, so the dialog fills the screen.
            lp.width = -1;
            lp.height = -1;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_record_result_dialog, null);
        // If inflation returns null, no listeners are attached and no content view is set.
        if (contentView == null) {
            return;
        }

        playControllerBtn = contentView.findViewById(R.id.iv_controller_play);
        resultRoot = contentView.findViewById(R.id.frame_result_root);
        descEdit = (EditText) contentView.findViewById(R.id.et_result_desc);
        saveVideoText = (TextView) contentView.findViewById(R.id.tv_save_video);
        remainCountText = (TextView) contentView.findViewById(R.id.tv_remain_count);
        publishBtn = contentView.findViewById(R.id.tv_publish);
        backBtn = contentView.findViewById(R.id.iv_record_back);

        bottomControls = contentView.findViewById(R.id.linear_controller_bottom);

        uploadRoot = contentView.findViewById(R.id.frame_upload_root);
        uploadPanel = new UploadProgressView(uploadRoot);

        if (saveVideoText != null) {
            saveVideoText.setOnClickListener(this);
        }
        if (publishBtn != null) {
            publishBtn.setOnClickListener(this);
        }
        if (backBtn != null) {
            backBtn.setOnClickListener(this);
        }
        if (descEdit != null) {
            QapmTraceInstrument.addTextChangedListener(descEdit, this);
        }
        if (uploadPanel != null) {
            // The upload panel gets this dialog as its click listener; onClick handles the cancel
            // and retry view ids.
            uploadPanel.setListener(this);
        }

        setContentView(contentView);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * Hides the playback button and the bottom controls, and puts the result panel in place of any
     * upload panel before the dialog appears.
     */
    public void show(boolean visible) {
        this.saveVisible = visible;
        if (playControllerBtn != null) {
            playControllerBtn.setVisibility(View.GONE);
        }
        if (bottomControls != null) {
            bottomControls.setVisibility(View.GONE);
        }
        showResultView();
        super.show();
    }

    private void showResultView() {
        if (resultRoot != null) {
            resultRoot.setVisibility(View.VISIBLE);
        }
        if (uploadPanel != null) {
            uploadPanel.hide();
        }
        if (saveVideoText != null) {
            saveVideoText.setVisibility(saveVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void hideResultView() {
        if (resultRoot != null) {
            resultRoot.setVisibility(View.GONE);
        }
        if (uploadPanel != null) {
            uploadPanel.show();
        }
    }

    /**
     * Takes total before current but passes them to the panel in the order current, total.
     */
    private void updateProgress(long total, long current) {
        if (uploadPanel != null) {
            uploadPanel.setProgress(current, total);
        }
    }

    private void showUploadFailed() {
        // Clearing the keys first makes any later callback from this attempt match no key, so it
        // is ignored.
        clearUploadState();
        if (resultRoot != null) {
            resultRoot.setVisibility(View.GONE);
        }
        if (uploadPanel != null) {
            uploadPanel.showUploadFailed();
        }
    }

    private void showNetworkError() {
        // Same as showUploadFailed, but it shows the panel's prepare-failed state. It is used for
        // submit and upload-part failures.
        clearUploadState();
        if (resultRoot != null) {
            resultRoot.setVisibility(View.GONE);
        }
        if (uploadPanel != null) {
            uploadPanel.showPrepareFailed();
        }
    }

    /** 设置录制结果文件 */
    public void setRecordFile(File file, int duration) {
        this.recordFile = file;
        // Integer division truncates, so a duration of 4999 gives 4. file.length() throws a
        // NullPointerException if file is null.
        videoInfo.timeCost = duration / 1000;
        videoInfo.videoSize = file.length();
    }

    public ExoPlayerController getController() {
        // Each call builds a new controller bound to the same content view.
        return new ExoPlayerController(getContext(), contentView);
    }

    @Override
    public void onClick(View view) {
        QapmTraceInstrument.enterViewOnClick(this, view);
        // The external listener runs first, whatever the view id. Then the id selects publish, the
        // exit prompt, cancel, or retry.
        if (clickListener != null) {
            clickListener.onClick(view);
        }

        int i = view.getId();
        if (i == R.id.tv_publish) {
            startUpload();
        } else if (i == R.id.iv_record_back) {
            showExitConfirm();
        } else if (i == R.id.tv_upload_cancel) {
            cancelUpload();
        } else if (i == R.id.linear_net_error || i == R.id.linear_upload_failed) {
            //点击网络错误布局确定按钮重新上传
            retryUpload();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the dialog directly; it asks for confirmation first.
        showExitConfirm();
    }

    private void showExitConfirm() {
        // Confirming closes this dialog through onPositiveClick. The prompt closes itself after
        // either button.
        StandardTextBtnDialog standardDialog = StandardTextBtnDialog.obtainNormal(getContext(), StandardTextBtnDialog.MODE_WITH_DESC);
        standardDialog.setTitleText(R.string.funny_remind_dialog_title);
        standardDialog.setDescText(R.string.funny_remind_dialog_desc);
        standardDialog.setPositiveText(R.string.funny_confirm);
        standardDialog.setNegativeText(R.string.funny_cancel);
        standardDialog.setListener(this);
        standardDialog.show();
    }


    @Override
    public void onPositiveClick() {
        dismiss();
    }

    /**
     * Cancelling only closes the prompt, and the prompt dismisses itself.
     */
    @Override
    public void onNegativeClick() {

    }

    /**
     * 重新上传
     */
    private void retryUpload() {
        // A retry runs the full publish path again, including the blacklist and file checks.
        startUpload();
    }

    /**
     * 取消上传
     */
    private void cancelUpload() {
        // No uploader call is made here. The cancelled flag and the cleared keys make later
        // callbacks from running uploads do nothing, and the form is shown again.
        cancelled = true;
        clearUploadState();
        showResultView();
    }

    private void clearUploadState() {
        videoKey = null;
        coverKey = null;
        thumbKey = null;
        videoUrl = null;
        coverUrl = null;
        thumbUrl = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Worked cases with limit 50: 55 characters gives remainCount 5, shows "-5" and disables
        // publish. 50 or 0 hides the counter. 42 shows "8". 30 gives 20, which is above 10, so the
        // counter is hidden.
        String text = s.toString();
        updateDescBackground(s);

        final int count;
        if (TextUtils.isEmpty(text)) {
            count = 0;
        } else {
            count = s.toString().length();
        }

        if (remainCountText != null) {
            final int remainCount = Math.abs(count - 50);
            if (count > 50) {
                remainCountText.setVisibility(View.VISIBLE);
                remainCountText.setText("-" + remainCount);

                //超多输入限制的次数
                StatService.onEvent(App.getAppContext(), "xij_wordmore", "[戏精]上传视频内容描述超过限制的次数");

                disablePublish();
            } else if (count == 50 || count == 0) {
                remainCountText.setVisibility(View.GONE);
                enablePublish();
            } else {
                if (remainCount <= 10) {
                    remainCountText.setVisibility(View.VISIBLE);
                    remainCountText.setText(String.valueOf(remainCount));
                } else {
                    remainCountText.setVisibility(View.GONE);
                }
                enablePublish();
            }
        }
    }

    private void updateDescBackground(Editable s) {
        if (descEdit == null) {
            return;
        }

        if (TextUtils.isEmpty(s.toString())) {
            // An empty description uses the normal background; any text switches to the active
            // one.
            descEdit.setBackgroundResource(R.drawable.funny_record_edittext_desc_bg_normal);
        } else {
            descEdit.setBackgroundResource(R.drawable.funny_record_edittext_desc_bg_active);
        }
    }

    private void disablePublish() {
        if (publishBtn != null) {
            publishBtn.setEnabled(false);
        }
    }

    private void enablePublish() {
        if (publishBtn != null) {
            publishBtn.setEnabled(true);
        }
    }

    // start upload files
    private void startUpload() {
        //描述参数
        if(descEdit != null){
            // Hides the keyboard before the upload panel replaces the form. The description itself
            // is read later, in submitVideo.
            ViewUtil.hideSoftInput(descEdit);
            if(descEdit.getText() != null && !TextUtils.isEmpty(descEdit.getText().toString())){
                StatService.onEvent(App.getAppContext(), "xij_word", "[戏精]上传视频输入内容描述的次数");
            }
        }

        //点击了上传
        StatService.onEvent(App.getAppContext(), "xij_upload", "[戏精]点击上传按钮的次数");

        // The blacklist check comes before the cancelled flag is reset, so a blocked user leaves
        // the earlier state untouched.
        if (inBlackList) {
            StatService.onEvent(App.getAppContext(), "xij_upload_failt", "[戏精]发布视频失败的次数  黑名单");
            ToastCommon.show(R.string.funny_video_black_list);
            return;
        }

        // Reset so that callbacks from this attempt are acted on.
        cancelled = false;
        if (!FileUtils.isFileReadable(recordFile)) {
            //上传失败
            StatService.onEvent(App.getAppContext(), "xij_upload_failt", "[戏精]发布视频失败的次数  其他(文件错误)");
            showUploadFailed();
            return;
        }

        if (uploadCallback != null) {
            uploadCallback.onUploadStart();
        }

        // The uploads start before the upload panel is shown. With no network, the upload-failed
        // view is used rather than the network-error view.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            uploadFiles();
            hideResultView();
        } else {
            //上传失败
            StatService.onEvent(App.getAppContext(), "xij_upload_failt", "[戏精]发布视频失败的次数  网络错误");
            showUploadFailed();
        }
    }

    // upload files (video & image)
    private void uploadFiles() {
        // Checks the file again because this method is reached only through startUpload, but the
        // file on disk may have changed.
        if (!FileUtils.isFileReadable(recordFile)) {
            //上传失败
            StatService.onEvent(App.getAppContext(), "xij_upload_failt", "[戏精]发布视频失败的次数  其他(文件错误)");
            showUploadFailed();
            return;
        }
        // The video upload starts before the frame is extracted. If extraction fails below,
        // showUploadFailed clears videoKey, and the running video upload's callbacks are then
        // ignored.
        videoKey = BosFileUploader.uploadFile("ugc/video/", recordFile, this);

        final String timePattern = "yyyy-MM-dd-HH-mm-ss";

        final Bitmap originFrameBitmap = VideoFileUtil.extractFrame(recordFile.getPath());
        // The scaled copy becomes the thumbnail. If scaling returns null, the original frame is
        // used instead.
        final Bitmap scaledBitmap = com.baidu.rp.lib.util.BitmapUtil.scale(originFrameBitmap, 1.5f);

        if(originFrameBitmap == null){
            //上传失败
            StatService.onEvent(App.getAppContext(), "xij_upload_failt", "[戏精]发布视频失败的次数  originFrameBitmap == null");
            showUploadFailed();
            return;
        }

        final Bitmap thumbFrameBitmap = scaledBitmap == null ? originFrameBitmap : scaledBitmap;

        // The cover size sent to the server comes from the unscaled frame.
        videoInfo.coverWidth = originFrameBitmap.getWidth();
        videoInfo.coverHeight = originFrameBitmap.getHeight();

        SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
        long currentTimeMillis = System.currentTimeMillis();
        // Both image paths share one timestamp and differ only by suffix: <cache
        // dir>/yyyy-MM-dd-HH-mm-ss-origin and the same name ending in -thumb.
        String originFramePath = VideoFileUtil.getImageCacheDir(getContext()) + File.separator + format.format(currentTimeMillis) + "-origin";
        String thumbFramePath = VideoFileUtil.getImageCacheDir(getContext()) + File.separator + format.format(currentTimeMillis) + "-thumb";

        com.baidu.rp.lib.util.BitmapUtil.saveToFile(originFrameBitmap, originFramePath, true);
        com.baidu.rp.lib.util.BitmapUtil.saveToFile(thumbFrameBitmap, thumbFramePath, true);

        File originPicFile = new File(originFramePath);
        File thumbPicFile = new File(thumbFramePath);

        //ugc/image/为bos图片地址
        coverKey = BosFileUploader.uploadFile("ugc/image/", originPicFile, this);
        // Both images go to the same prefix, and their keys tell them apart in the callbacks.
        thumbKey = BosFileUploader.uploadFile("ugc/image/", thumbPicFile, this);
    }

    @Override
    public void onSuccess(String key) {
        // Keys from a cleared or abandoned attempt match no slot and change nothing.
        if (key.equals(videoKey)) {
            videoUrl = key;
        } else if (key.equals(coverKey)) {
            coverUrl = key;
        } else if (key.equals(thumbKey)) {
            thumbUrl = key;
        }

        // Submits once, when the third key arrives. submitVideo clears every slot, so a repeated
        // callback cannot complete the set again.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(thumbUrl)) {
            if (!cancelled) {
                submitVideo();
            }
        }
    }

    @Override
    public void dismiss() {
        if (descEdit != null) {
            // Emptying the text fires afterTextChanged, which resets the counter, the background
            // and the publish button, so a dialog shown again starts empty.
            descEdit.setText("");
        }

        super.dismiss();
    }

    private void submitVideo() {
        videoInfo.videoUrl = videoUrl;
        videoInfo.coverUrl = coverUrl;
        videoInfo.thumbUrl = thumbUrl;

        // The values are copied into videoInfo before the fields are cleared, so the request still
        // carries them.
        clearUploadState();

        if (descEdit != null && descEdit.getText() != null) {
            videoInfo.description = descEdit.getText().toString();
        }

        VideoApi.addVideo(getContext(), videoInfo, new JsonResponseHandler() {

            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                int errno = response.optInt("errno", -1);
                // errno 0 notifies success, 3103 and 3104 are handled like the blacklist case, and
                // any other value shows the network-error view.
                if (errno == 0) {
                    //上传成功
                    notifyUploadSuccess();
                } else if (errno == 3103 || errno == 3104) {
                    StatService.onEvent(App.getAppContext(), "xij_upload_failt", "[戏精]发布视频失败的次数  黑名单");
                    // The form comes back so the user can edit or leave; the upload panel is
                    // hidden.
                    showResultView();
                    ToastCommon.show(R.string.funny_video_black_list);
                } else {
                    showNetworkError();
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                StatService.onEvent(App.getAppContext(), "xij_upload_failt","[戏精]发布视频失败的次数  绑定url失败");
                // A transport failure of the register request uses the same view as an unknown
                // errno.
                showNetworkError();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    private void notifyUploadSuccess() {
        // The dialog stays open; the owner of the callback decides what follows.
        if (uploadCallback != null) {
            uploadCallback.onUploadSuccess();
        }
    }

    // upload progress callback
    @Override
    public void onProgress(String key, long currentSize, long totalSize) {
        // Only the video's progress drives the bar; progress from the image uploads is ignored.
        if(!TextUtils.isEmpty(key) && key.equals(videoKey)){
            if (!cancelled) {
                postProgress(currentSize, totalSize);
            }
        }
    }

    private void postProgress(final long current, final long total) {
        // The view update is posted to the UI thread.
        UiThreadUtil.runOnUiThread(() -> updateProgress(total, current));
    }

    @Override
    public void onFailure(String key) {
        // A failed part of the current upload switches to the network-error view unless
        // cancelled; parts of an abandoned upload match no key and are ignored.
        if (key.equals(videoKey)) {
            StatService.onEvent(App.getAppContext(), "xij_upload_failt","[戏精]发布视频失败的次数   视频bos失败");
        } else if (key.equals(coverKey)) {
            StatService.onEvent(App.getAppContext(), "xij_upload_failt","[戏精]发布视频失败的次数   封面图bos失败");
        } else if (key.equals(thumbKey)) {
            StatService.onEvent(App.getAppContext(), "xij_upload_failt", "[戏精]发布视频失败的次数   缩略图上传bos失败");
        } else {
            return;
        }

        // The error view is posted to the UI thread, as with progress.
        if (!cancelled) {
            UiThreadUtil.runOnUiThread(() -> showNetworkError());
        }
    }
}
