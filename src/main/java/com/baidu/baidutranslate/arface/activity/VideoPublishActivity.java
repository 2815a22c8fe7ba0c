/*
 * Publishes a video described by the VideoParcelableData in the "video_data" extra, with an
 * optional description of up to 50 characters and a replaceable cover. In oral-contest mode,
 * upload starts right away in onCreate and the keyboard is not forced open. Otherwise, an
 * asynchronous blacklist request may set blackListed, which upload checks before sending anything.
 * The publish button requires login first. upload then passes the data and the trimmed description
 * to VideoUploadView, whose callbacks onPublished and onPublishCancelled decide how the screen
 * finishes. Leaving returns RESULT_CANCELED, with the updated data attached only when the cover
 * changed. Every success path finishes with RESULT_OK.
 */
package com.baidu.baidutranslate.arface.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.data.model.VideoParcelableData;
import com.baidu.baidutranslate.arface.video.VideoApi;
import com.baidu.baidutranslate.arface.video.OralContestChecker;
import com.baidu.baidutranslate.arface.ui.view.RecordResultDialog;
import com.baidu.baidutranslate.arface.ui.view.VideoUploadView;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.login.LoginManager;
import com.baidu.baidutranslate.login.LoginResultListener;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.bumptech.glide.Glide;

import java.io.File;

import org.json.JSONObject;

public class VideoPublishActivity extends BaseObserveActivity implements TextWatcher,
        View.OnClickListener, RecordResultDialog.PublishListener {

    private ImageView coverPreview;
    private EditText commentInput;
    private View publishButton;
    private TextView leftCountView;

    private VideoParcelableData videoData;
    /**
     * Becomes true once a new cover comes back from cover selection; cancelAndFinish uses it to
     * decide whether to return videoData.
     */
    private boolean coverChanged = false;
    /**
     * Stays false until the blacklist response reports isblack 1; upload reads it at the moment it
     * runs.
     */
    boolean blackListed;

    /**
     * Created once, with this activity registered to receive the publish result callbacks.
     */
    private VideoUploadView publishPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isOralContest = OralContestChecker.isOralContestEnabled();
        if (getWindow() != null) {
            if (!isOralContest) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
        setContentView(R.layout.activity_video_publish);
        // The caller must supply "video_data"; loadCover below and upload read its fields
        // directly.
        videoData = getIntent().getParcelableExtra("video_data");
        publishButton = findViewById(R.id.video_publish_btn);
        coverPreview = (ImageView) findViewById(R.id.video_cover_preview_image);
        commentInput = (EditText) findViewById(R.id.video_cover_comment_input);
        leftCountView = (TextView) findViewById(R.id.video_cover_comment_left_count);
        commentInput.addTextChangedListener(this);
        if (publishPresenter == null) {
            publishPresenter = new VideoUploadView(this);
            publishPresenter.setListener(this);
        }

        publishButton.setOnClickListener(this);
        publishButton.setEnabled(true);
        findViewById(R.id.video_back_btn).setOnClickListener(this);
        findViewById(R.id.video_cover_change_cover_layout).setOnClickListener(this);

        loadCover(videoData.coverPath);

        // In contest mode, upload is attempted at once and the blacklist is never fetched, so
        // blackListed stays false.
        if (isOralContest) {
            upload();
        } else {
            VideoApi.fetchBlacklist(this, new SimpleCallback<String>() {
                @Override
                protected final void onSuccess(String data) {
                    super.onSuccess(data);

                    try {
                        JSONObject root = new JSONObject(data);
                        //成功
                        int errno = root.optInt("errno", -1);
                        // Only errno 0 counts as success. A missing data object or any isblack
                        // other than 1 leaves the flag unchanged, and parse errors are only
                        // logged.
                        if (errno == 0) {
                            JSONObject paramsJsonObject = root.optJSONObject("data");
                            if (paramsJsonObject == null) {
                                return;
                            }
                            //是否在黑名单中（0 不在/1 在）
                            int isblack = paramsJsonObject.optInt("isblack", -1);
                            if (isblack == 1) {
                                blackListed = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A failed request leaves blackListed false, so publishing is still allowed.
                @Override
                protected final void onFailure(Throwable error) {
                    super.onFailure(error);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    private void loadCover(String filePath) {
        // An empty path leaves whatever image the view already shows.
        if (TextUtils.isEmpty(filePath)) return;
        Glide.with(this).load(new File(filePath))
            .centerCrop().into(coverPreview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 62803 carries the cover-selection result. Only the three cover fields are copied
        // into the existing videoData, and only when a cover path came back. Code 62810 finishes
        // the screen with success.
        if (requestCode == 62803) {
            if (resultCode == RESULT_OK && data != null) {
                VideoParcelableData tmp = data.getParcelableExtra("video_data");
                if (tmp.coverPath != null) {
                    videoData.coverPosition = tmp.coverPosition;
                    videoData.coverPath = tmp.coverPath;
                    videoData.coverSource = tmp.coverSource;
                    loadCover(videoData.coverPath);
                    coverChanged = true;
                }
            }
        } else if (requestCode == 62810) {
            finishWithSuccess();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_cover_change_cover_layout) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_send_play",
                    "[戏精]发布页点击视频缩略图返回预览的次数");
            // fromPreview false tells cover selection it was opened from this screen; the chosen
            // cover returns through onActivityResult.
            VideoParcelableData parcelableData = new VideoParcelableData(videoData);
            parcelableData.fromPreview = false;
            VideoSelectCoverActivity.start(this, parcelableData);
        } else if (id == R.id.video_back_btn) {
            cancelAndFinish();
        } else if (id == R.id.video_publish_btn) {
            // A user who is not logged in is asked to log in first. Upload follows a finished
            // login, and a cancelled login does nothing.
            if (!SapiAccountManager.getInstance().isLogin()) {
                LoginManager.getInstance().login(this, new LoginResultListener() {
                    @Override
                    public void onLoginFinished() {
                        upload();
                    }

                    @Override
                    public void onLoginCancelled() {}
                });
            } else {
                upload();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String content = editable.toString().trim();
        // Re-enabled on every change, so shortening the text back within the limit makes
        // publishing possible again.
        publishButton.setEnabled(true);
        // Counts the trimmed text against 50. For example, 55 characters gives -5, shown in red,
        // with publishing disabled. 45 gives 5, shown in grey. 39 gives 11, and 50 gives 0, both
        // hidden.
        int leftCount = 50 - content.length();
        if (leftCount < 0) {
            leftCountView.setVisibility(View.VISIBLE);
            leftCountView.setText(String.valueOf(leftCount));
            leftCountView.setTextColor(0xffff3f00);
            publishButton.setEnabled(false);
            StatService.onEvent(BaseApplication.getInstance(), "xij_wordmore",
                    "[戏精]上传视频内容描述超过限制的次数");
        } else if (leftCount == 0 || leftCount > 10) {
            leftCountView.setVisibility(View.GONE);
        } else {
            leftCountView.setTextColor(0xff9b9b9b);
            leftCountView.setVisibility(View.VISIBLE);
            leftCountView.setText(String.valueOf(leftCount));
        }
    }

    private void cancelAndFinish() {
        Intent intent = new Intent();
        // The video data is attached only when the cover changed, so the caller can pick up the
        // new cover.
        if (coverChanged) {
            intent.putExtra("video_data", videoData);
        }
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void upload() {
        // Without a network connection, nothing is sent and the description stays as typed.
        if(!NetworkUtil.isConnected(BaseApplication.getInstance())) {
            ToastUtils.show(R.string.network_instability);
            return;
        }

        String content = commentInput.getText().toString().trim();
        DensityUtil.hideSoftInput(commentInput);
        StatService.onEvent(BaseApplication.getInstance(), "xij_upload",
                "[戏精]点击上传按钮的次数");
        // A blacklisted user gets a stat event and a toast, and no upload happens.
        if (blackListed) {
            StatService.onEvent(BaseApplication.getInstance(), "xij_upload_failt",
                    "[戏精]发布视频失败的次数  黑名单");
            ToastUtils.show(R.string.funny_video_black_list);
            return;
        }
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // The keyboard was hidden above, so it stays out of the way while VideoUploadView runs the
        // upload.
        publishPresenter.startUpload(videoData, content);
    }

    /**
     * The result comes back under request code 62804.
     */
    public static void start(Activity activity, VideoParcelableData data) {
        Intent intent = new Intent(activity, VideoPublishActivity.class);
        intent.putExtra("video_data", data);
        activity.startActivityForResult(intent, 62804);
    }

    @Override
    public final void onPublished() {
        finishWithSuccess();
    }

    @Override
    public final void onPublishCancelled() {
        // Only in contest mode does a cancelled publish close the screen; otherwise the user stays
        // on the page and can try again.
        if (OralContestChecker.isOralContestEnabled()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
