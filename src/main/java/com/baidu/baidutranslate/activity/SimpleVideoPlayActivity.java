/*
 * Plays a single video whose URL, cover, description and id arrive as intent extras written by
 * launch(). onCreate reads the extras and calls loadVideo, which hands the URL to the player view
 * and registers this activity as its controller, play-log and play-status listener. Those
 * callbacks switch the overlays among an idle state (bottom mask, description, and the play icon
 * when not playing), a controls state, an error state and a loading layout. When the source extra
 * equals VAL_FROM_TRAN_RS, stay time, first and last frame and progress are sent to statistics, in
 * a session that onCreate opens and onDestroy closes.
 */
package com.baidu.baidutranslate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.view.exo.DisplayConfig;
import com.baidu.baidutranslate.funnyvideo.widget.exo.ExoPlayerController;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.widget.exo.PlayLogExoPlayerView;
import com.baidu.baidutranslate.discover.utils.VideoPlayDurationTracker;
import com.baidu.baidutranslate.util.DisplayOptionsCache;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SimpleVideoPlayActivity extends BaseObserveActivity
        implements ExoPlayerController.StatusListener, PlayLogExoPlayerView.PlayLogStatusCallback, SwipeBackActivityBase {

    private final static String INTENT_VIDEO_URL = "key_video_url";
    private final static String INTENT_VIDEO_DESC = "key_video_desc";
    private final static String INTENT_VIDEO_COVER = "key_video_cover";
    private final static String INTENT_VIDEO_ID = "key_video_id";
    private final static String INTENT_IS_FROM = "key_video_from";

    /**
     * Value that launch() always writes under INTENT_IS_FROM; every statistics branch compares
     * fromSource against it, so an intent built without this extra skips all reporting.
     */
    private final static String VAL_FROM_TRAN_RS = "from_trans_result";

    private SwipeBackActivityHelper swipeBackHelper;

    private String videoUrl;
    private String videoDesc;
    private String coverUrl;
    private String videoId;

    /**
     * Null when the extra is absent; the checks call equals() on the constant, so a null here
     * simply evaluates false.
     */
    private String fromSource;

    @BindView(R.id.exo_video_player_view)
    PlayLogExoPlayerView mPlayerView;

    @BindView(R.id.iv_cover)
    ImageView mCoverView;

    @BindView(R.id.video_player_loading_layout)
    View mLoadingLayout;

    @BindView(R.id.linear_net_retry)
    View mErrorLayout;

    @BindView(R.id.iv_back)
    View mBackView;

    @BindView(R.id.tv_desc)
    TextView mTvDesc;

    @BindView(R.id.view_bottom_mask)
    View mViewBottomMask;

    @BindView(R.id.iv_play)
    ImageView mIvPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_video_play);
        ButterKnife.bind(this);

        swipeBackHelper = new SwipeBackActivityHelper(this);
        // Must exist before onPostCreate finishes its setup and before getSwipeBackLayout is asked
        // for the layout; both of those guard against it still being null.
        swipeBackHelper.onActivityCreate();

        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra(INTENT_VIDEO_URL);
            videoDesc = getIntent().getStringExtra(INTENT_VIDEO_DESC);
            coverUrl = getIntent().getStringExtra(INTENT_VIDEO_COVER);
            videoId = getIntent().getStringExtra(INTENT_VIDEO_ID);
            fromSource = getIntent().getStringExtra(INTENT_IS_FROM);
        }

        // Runs only after every extra is read, since loadVideo needs videoUrl, coverUrl and
        // videoDesc; a missing or empty URL sends it straight to the error state.
        loadVideo();

        boolean isFromTranRs = VAL_FROM_TRAN_RS.equals(fromSource);
        if (isFromTranRs) {
            // The session opened here is closed in onDestroy under the same condition, so start
            // and finish stay paired while fromSource is unchanged.
            VideoPlayDurationTracker.getInstance().startSession("simple_player");
            StatService.onEventStart(App.getAppContext(), "trans_video_staytime", "[翻译]结果页播放器停留");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackHelper != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    private void loadVideo() {
        // A null or zero-length URL shows the retry layout without touching the player, and
        // showError also hides the controller and play icon.
        if (TextUtils.isEmpty(videoUrl)) {
            showError();
            return;
        }

        // Starts in the idle state: controller hidden, mask and description shown, and the play
        // icon shown unless the player already reports playing.
        showIdleUi();
        if (mCoverView != null) {
            ImageLoader.getInstance().displayImage(coverUrl, mCoverView, DisplayOptionsCache.getDefaultOptions());
        }

        DisplayConfig gpConfig = DisplayConfig.of(true);
        if (mPlayerView != null) {
            mPlayerView.setVideo(videoUrl, gpConfig);
            mPlayerView.setFrom("simple_player");
            // Listeners and the progress margin are attached only when a controller exists;
            // without one, no visibility, play-log or play-status callbacks reach this activity,
            // so playback never drives the overlays.
            if (mPlayerView.getController() != null) {
                mPlayerView.setControllerStatusListener(this);
                mPlayerView.setPlayLogStatusCallback(this);
                mPlayerView.setPlayStatusCallback(playStatusCallback);
                mPlayerView.getController().setBottomProgressMargin(24);
            }
        }

        if (mTvDesc != null) {
            mTvDesc.setText(videoDesc);
        }
    }

    /**
     * The play icon is hidden so it does not sit over the retry view, and onPlayStateChanged
     * leaves it hidden while this layout stays visible.
     */
    private void showError() {
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }

        if (mPlayerView != null && mPlayerView.getController() != null && mPlayerView.getController().getVisibility() == View.VISIBLE) {
            mPlayerView.getController().setVisibility(View.GONE);
        }
        hidePlayIcon();
    }

    private void hideError() {
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only onLoadingChanged(false) hides the loading layout again; nothing else in this class
     * does.
     */
    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
        hidePlayIcon();
    }

    @OnClick(R.id.iv_play)
    void onPlayClick() {
        if (mPlayerView != null) {
            mPlayerView.play();
        }
    }

    @OnClick(R.id.linear_net_retry)
    void onRetryClick() {
        // When the check fails, R.string.network_instability is shown as a toast and the error layout
        // stays as it is.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.network_instability);
            return;
        }
        // showLoading hides the play icon, but loadVideo then runs showIdleUi, which may show it
        // again; the loading layout stays up until the player reports that loading has ended.
        showLoading();
        hideError();
        loadVideo();
    }

    @OnClick(R.id.iv_back)
    void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.exo_video_player_view)
    void onPlayerViewClick() {
        showControls();
    }

    @Override
    public void onControllerVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            showControls();
        } else {
            showIdleUi();
        }
    }

    private void showIdleUi() {
        if (mPlayerView != null && mPlayerView.getController() != null && mPlayerView.getController().getVisibility() != View.GONE) {
            mPlayerView.getController().setVisibility(View.GONE);
        }

        if (mViewBottomMask != null) {
            mViewBottomMask.setVisibility(View.VISIBLE);
        }
        if (mTvDesc != null) {
            mTvDesc.setVisibility(View.VISIBLE);
        }

        // 如果暂停展示暂停icon
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            hidePlayIcon();
        } else {
            showPlayIcon();
        }

        // Because entering idle clears the error layout, a controller hide, a finished play or
        // onPause after a failure also removes the retry view.
        hideError();
    }

    /**
     * The reverse of the idle state: controller shown; mask, description and play icon hidden;
     * error layout cleared.
     */
    private void showControls() {
        if (mPlayerView != null && mPlayerView.getController() != null && mPlayerView.getController().getVisibility() != View.VISIBLE) {
            mPlayerView.getController().setVisibility(View.VISIBLE);
        }
        if (mViewBottomMask != null) {
            mViewBottomMask.setVisibility(View.GONE);
        }
        if (mTvDesc != null) {
            mTvDesc.setVisibility(View.GONE);
        }
        hidePlayIcon();
        hideError();
    }

    private void showPlayIcon() {
        if (mIvPlay != null) {
            mIvPlay.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayIcon() {
        if (mIvPlay != null) {
            mIvPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayFailed() {
        showError();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            if (mLoadingLayout != null) {
                mLoadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean playWhenReady) {
        // While the retry layout is visible the play icon stays hidden, as showError left it.
        boolean hasErrorShow = mErrorLayout != null && mErrorLayout.getVisibility() == View.VISIBLE;
        if (hasErrorShow) {
            return;
        }

        if (playWhenReady) {
            hidePlayIcon();
        } else {
            showPlayIcon();
        }
    }

    @Override
    public void onFirstFrameRendered() {
        // The cover stays over the player until the first frame; nothing in this class makes it
        // visible again, including a retry.
        if (mCoverView != null && mCoverView.getVisibility() == View.VISIBLE) {
            mCoverView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            // The pause request comes before showIdleUi, so its isPlaying() check runs after
            // playback has been asked to stop.
            mPlayerView.pause();
        }
        showIdleUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExoPlayerManager.setCurrentUrl("");

        boolean isFromTranRs = VAL_FROM_TRAN_RS.equals(fromSource);
        if (isFromTranRs) {
            StatService.onEventEnd(App.getAppContext(), "trans_video_staytime", "[翻译]结果页播放器停留");
            VideoPlayDurationTracker.getInstance().finishSession();
        }
    }

    @Override
    public void onFirstPlay() {
        // videoId is passed as read from the intent and is null if that extra was absent.
        boolean isFromTranRs = VAL_FROM_TRAN_RS.equals(fromSource);
        if (isFromTranRs) {
            StatService.onEvent(App.getAppContext(), "trans_video_firstplay", "[翻译]结果页视频首帧播放次数");
            VideoStatistics.reportEvent("transResultVideoStart", videoId);
        }
    }

    @Override
    public void onPlayEnd() {
        boolean isFromTranRs = VAL_FROM_TRAN_RS.equals(fromSource);
        if (isFromTranRs) {
            StatService.onEvent(App.getAppContext(), "trans_video_endplay", "[翻译]结果页视频尾帧播放次数");
            VideoStatistics.reportEvent("transResultVideoEnd", videoId);
        }
    }

    @Override
    public void onProgressReached() {}

    @Override
    public void onSeekFinished(boolean playing) {}

    /**
     * Nothing is done here.
     */
    public void c(boolean z) {

    }

    @Override
    public void onPlayProgress(long position, long duration) {
        // Each tick is forwarded with videoId, position and duration to the tracker whose session
        // onCreate started; for any other source nothing is recorded.
        boolean isFromTranRs = VAL_FROM_TRAN_RS.equals(fromSource);
        if (isFromTranRs) {
            VideoPlayDurationTracker.getInstance().recordProgress(videoId, position, duration);
        }
    }

    /**
     * Only onPlayFinished acts: reaching the end returns to the idle state, where the play icon
     * shows unless the player still reports playing.
     */
    private PlayLogExoPlayerView.PlayStatusCallback playStatusCallback = new PlayLogExoPlayerView.PlayStatusCallback() {

        @Override
        public void onPlayFinished() {
            showIdleUi();
        }

        @Override
        public void onPlayStarted() {}

        @Override
        public void onPlayStopped() {}
    };

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Returns null only if the helper was never created, before onCreate has run.
        if (swipeBackHelper != null) {
            return swipeBackHelper.getSwipeBackLayout();
        }
        return null;
    }

    /**
     * Every intent built here carries VAL_FROM_TRAN_RS, so any activity opened this way reports
     * statistics. A null context returns without starting anything; the other arguments are not
     * checked, and a null or empty videoUrl leads to the error state on open.
     */
    public static void launch(Context context, String videoUrl, String coverUrl, String videoDesc, String id) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SimpleVideoPlayActivity.class);
        intent.putExtra(INTENT_VIDEO_URL, videoUrl);
        intent.putExtra(INTENT_VIDEO_COVER, coverUrl);
        intent.putExtra(INTENT_VIDEO_DESC, videoDesc);
        intent.putExtra(INTENT_VIDEO_ID, id);
        intent.putExtra(INTENT_IS_FROM, VAL_FROM_TRAN_RS);
        context.startActivity(intent);
    }

}
