/*
 * Lets the user pick a cover frame for the video passed in the "video_data" extra, then either
 * moves on to publishing or returns the edited data. The VideoCoverLoader singleton draws the
 * chosen frame, reports whether frames are still loading and saves the current frame as a JPEG.
 * The thumbnail list feeds frame positions into selectCoverFrame. Whether the data arrived with a
 * cover path decides the exit: without one, VideoPublishActivity is started; with one, the edited
 * data is returned with RESULT_OK.
 */
package com.baidu.baidutranslate.arface.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.baidutranslate.arface.R;
import com.baidu.baidutranslate.arface.data.model.VideoParcelableData;
import com.baidu.baidutranslate.arface.ui.view.VideoCoverListView;
import com.baidu.baidutranslate.arface.video.OralContestChecker;
import com.baidu.baidutranslate.arface.video.VideoCoverLoader;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtil;

/**
 * 视频选择封面页
 */
public class VideoSelectCoverActivity extends BaseObserveActivity implements View.OnClickListener{

    /**
     * Changed in place by frame choices and confirm, then returned or forwarded as is.
     */
    private VideoParcelableData videoData;
    private ImageView coverImageView;
    private VideoCoverListView coverListView;
    //原始封面路径
    private String originalCoverPath;
    //是否已经加载过封面
    private boolean coverLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_video_select_cover);
        videoData = getIntent().getParcelableExtra("video_data");
        // A null here means the data arrived without a cover, which sends confirm to the publish
        // screen instead of returning a result.
        originalCoverPath = videoData.coverPath;

        coverImageView = (ImageView) findViewById(R.id.video_cover_image_view);
        coverListView = (VideoCoverListView) findViewById(R.id.video_cover_list_view);

        View previousView = findViewById(R.id.video_cover_previous_btn);
        View closeView = findViewById(R.id.video_cover_close_btn);
        View okView = findViewById(R.id.video_cover_ok_btn);
        View submitView = findViewById(R.id.tv_video_cover_submit);

        okView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // In contest mode the submit button replaces OK, and submit also needs a network
        // connection.
        boolean isOralContest = OralContestChecker.isOralContestEnabled();
        okView.setVisibility(isOralContest ? View.GONE : View.VISIBLE);
        submitView.setVisibility(isOralContest ? View.VISIBLE : View.GONE);

        // Shows either the back arrow or the close button; both only log analytics and finish.
        if (videoData.fromPreviousStep) {
            closeView.setVisibility(View.GONE);
            previousView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            previousView.setVisibility(View.GONE);
        }

        coverListView.setOnThumbClickListener((position) -> {
            selectCoverFrame(position);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Focus can change many times, so coverLoaded limits the list and cover setup to the first
     * call.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!coverLoaded) {
            coverListView.setVideoData(videoData);
            VideoCoverLoader.getInstance().showCover(coverImageView, videoData);
            coverLoaded = true;
        }
    }

    /**
     * Choosing any frame marks the cover as changed, so confirm saves a new JPEG instead of
     * keeping the original path.
     */
    private void selectCoverFrame(float position) {
        videoData.isDefaultCover = false; //修改封面
        videoData.coverPosition = position; //封面帧位置
        VideoCoverLoader.getInstance().showCover(coverImageView, videoData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the success is passed back to this screen's caller. On RESULT_CANCELED the
        // screen just closes. Other codes leave it open.
        if (requestCode == 62804) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_cover_previous_btn) {
            StatService.onEvent(BaseApplication.getContext(), "xij_cover_back",
                    "[\u620f\u7cbe]\u70b9\u51fb\u00d7\u8fd4\u56de\u7684\u6b21\u6570 \u4e0a\u4e00\u6b65");
            finish();
        } else if (id == R.id.video_cover_close_btn) {
            StatService.onEvent(BaseApplication.getContext(), "xij_cover_back",
                    "[\u620f\u7cbe]\u70b9\u51fb\u00d7\u8fd4\u56de\u7684\u6b21\u6570 \u70b9\u51fbX ");
            finish();
        } else if (id == R.id.video_cover_ok_btn || id == R.id.tv_video_cover_submit) {
            // Logs whether the cover was left as is or changed.
            if (videoData.isDefaultCover) {
                StatService.onEvent(BaseApplication.getContext(), "xij_cover_confirm",
                        "[\u620f\u7cbe]\u4fee\u6539\u5c01\u9762\u9875\u786e\u5b9a\u221a\u6309\u94ae\u7684\u70b9\u51fb\u6b21\u6570 \u672a\u4fee\u6539\u5c01\u9762");
            } else {
                StatService.onEvent(BaseApplication.getContext(), "xij_cover_confirm",
                        "[\u620f\u7cbe]\u4fee\u6539\u5c01\u9762\u9875\u786e\u5b9a\u221a\u6309\u94ae\u7684\u70b9\u51fb\u6b21\u6570 \u5df2\u4fee\u6539\u5c01\u9762");
            }
            //提示封面视频帧载入中
            if(VideoCoverLoader.getInstance().isLoading()) {
                // Confirm is blocked while frames are still loading, and nothing is saved.
                ToastUtil.show(R.string.funny_video_frame_loading);
                return;
            }

            //存储的数据为封面jpg的路径
            if (videoData.isDefaultCover && originalCoverPath != null) {
                // An unchanged cover keeps its original file. Any other case, including an
                // unchanged cover with no original path, saves the current frame.
                videoData.coverPath = originalCoverPath;
            } else {
                videoData.coverPath = VideoCoverLoader.getInstance().saveCoverAsJpg();
            }

            // The network check comes after coverPath is set and applies only to the submit
            // button.
            if (id == R.id.tv_video_cover_submit  && !NetworkUtil.isNetworkAvailable(BaseApplication.getContext())) {
                ToastUtil.show(R.string.network_instability);
                return;
            }

            // No original cover means this screen leads on to publishing; otherwise the edited
            // data returns to the caller.
            if (originalCoverPath == null) {
                VideoPublishActivity.start(this, videoData);
            } else {
                Intent intent = new Intent();
                intent.putExtra("video_data", videoData);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    /**
     * Opens the screen for a result with code 62803; the caller reads "video_data" from the
     * returned intent.
     */
    public static void start(Activity activity, VideoParcelableData parcelableData) {
        Intent intent = new Intent(activity, VideoSelectCoverActivity.class);
        intent.putExtra("video_data", parcelableData);
        activity.startActivityForResult(intent, 62803);
    }
}
