/*
 * Runs a vertically paged short-video player whose content and behaviour come from a
 * VideoPlayConfig passed in the launching intent. loadVideos validates config and network, shows
 * the loading view and lets a VideoListLoader fetch the first page into dataCallback, which binds
 * the adapter, reveals the pager and, for the "h5_task" source, reports the H5 task once. Reaching
 * the last item triggers lastItemListener, which fetches further pages through DiscoverApi,
 * guarded by the shared noMoreData and loadingMore flags. The pager, retry view and loading view
 * are switched so one of them is visible at a time. Statistics started in onCreate are closed in
 * onDestroy, and finish either opens the main page for the splash source or returns the H5 report
 * flag to the caller.
 */
package com.baidu.baidutranslate.discover.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.net.NetworkStateManager;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.common.view.recyclerview.RecyclerViewPager;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.VideoListAdapter2;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.discover.stats.VideoEnterTracker;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.FollowCache;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.utils.VideoListLoader;
import com.baidu.baidutranslate.discover.utils.VideoPlayDurationTracker;
import com.baidu.baidutranslate.discover.utils.WordCounter;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短视频播放页
 */
public class VideoPlayActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Extra keys: KEY_PLAY_CONFIG carries the Parcelable config, the two H5 keys carry strings
     * read in onCreate, and KEY_H5_WAKEUP_CALLBACK is written into the result intent by finish.
     */
    private static final String KEY_PLAY_CONFIG = "key_config";
    private static final String KEY_H5_ACTIVITY_ID = "h5_wakeup_activity_id";
    private static final String KEY_H5_TASK_ID = "h5_wakeup_task_id";
    private static final String KEY_H5_WAKEUP_CALLBACK = "is_h5_wakeup_callback";

    private RecyclerViewPager videoPager;
    VideoListAdapter2 videoAdapter;
    private View netRetryView;
    private View loadingView;

    /**
     * Index last reported by onPageSelected, starting at 0; compared with the new index to log
     * swipe direction.
     */
    private int currentPosition;
    // 播放配置
    private VideoPlayConfig playConfig;
    // 回调需要用的H5信息
    private String h5ActivityId;
    private String h5TaskId;
    /**
     * Set only when reportH5Activity succeeds; it stops further reports from later dataCallback
     * successes and is returned to the caller in finish.
     */
    boolean h5WakeupCallback;
    // 数据加载器
    private VideoListLoader dataLoader;
    // 没有更多数据了
    boolean noMoreData = false;
    // 是否正在加载更多
    boolean loadingMore = false;

    public static boolean sInForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        // 将此处播放的视频Url设置为空
        ExoPlayerManager.setCurrentUrl("");
        // 未登录进来先清空
        if (!SapiAccountManager.getInstance().isLogin()) {
            FollowCache.getInstance().clearAll();
        }

        videoPager = ((RecyclerViewPager)findViewById(R.id.recycler_videos_play));
        netRetryView = findViewById(R.id.linear_net_retry);
        loadingView = findViewById(R.id.frame_loading);

        // Every view reference is null-checked here and in each later visibility change, since
        // findViewById can return null.
        if (netRetryView != null) {
            netRetryView.setOnClickListener(this);
        }

        if (videoPager != null) {
            videoPager.setPageChangeListener(pageChangeListener);
            // Paging beyond the first load is driven entirely by lastItemListener.
            LastItemScrollHelper.addVerticalLastItemListener(videoPager, lastItemListener);
        }

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(swipeBackListener);
        }

        // 初始化播放数据
        if (getIntent() != null) {
            // playConfig stays null when the extra is absent; loadVideos then shows the retry view
            // and getPageSource returns "".
            playConfig = getIntent().getParcelableExtra(KEY_PLAY_CONFIG);
            // 需要回调H5的数据
            h5ActivityId = getIntent().getStringExtra(KEY_H5_ACTIVITY_ID);
            h5TaskId = getIntent().getStringExtra(KEY_H5_TASK_ID);
        }

        // 停止音频播放
        AudioPlayer.getInstance().pause();

        // Must follow reading the extras, because loadVideos depends on playConfig.
        loadVideos();

        // 视频播放时长统计
        VideoPlayDurationTracker.getInstance().startSession(getPageSource());

        // 开始停留时长统计
        if (isDiscoverSource()) {
            // At most one stay-time event starts, chosen by source; onDestroy ends the same one
            // using the same checks, and a source in neither list starts none.
            StatService.onEventStart(this, "xij_staytime", "[戏精]播放器停留");
        } else if (isTransSource()) {
            StatService.onEventStart(this, "trans_video_staytime", "[翻译]结果页播放器停留");
        }
        StatLogger.logEvent("xij_play", "[戏精]播放视频的次数 " + VideoExtraConfig.getSourceLabel(getPageSource()));
    }

    /**
     * 根据配置信息加载视频列表数据
     */
    private void loadVideos() {
        // Without config or network the retry view is shown; tapping it calls this method again
        // after 300 ms.
        if (playConfig == null || !NetworkUtil.isNetworkAvailable(this)) {
            showNetError();
            return;
        }

        if (videoPager != null) {
            // Pager scrolling is enabled or disabled from the config's follow flag before any data
            // arrives.
            videoPager.setCanScroll(playConfig.isFollowEnabled());
        }

        showLoading();

        // A new loader is created on every call, each bound to the current playConfig.
        dataLoader = new VideoListLoader(playConfig);
        dataLoader.loadVideos(dataCallback);
    }

    private VideoListLoader.VideoListCallback dataCallback = new VideoListLoader.VideoListCallback() {
        @Override
        public void onSuccess(List<VideoCommonData> datas) {
            // Like state is cached before the items reach the adapter.
            LikeCache.getInstance().cacheVideoLikes(datas);

            // Adapter and pager binding are created once and reused; later successes only append
            // through addVideos.
            if (videoAdapter == null) {
                videoAdapter = new VideoListAdapter2(getPageSource());
            }

            if (videoPager.getAdapter() == null) {
                videoPager.setAdapter(videoAdapter);
            }

            videoAdapter.addVideos(datas);

            if (videoPager != null) {
                videoPager.setVisibility(View.VISIBLE);
            }
            if (netRetryView != null) {
                netRetryView.setVisibility(View.INVISIBLE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.INVISIBLE);
            }

            // 是否需要回调H5
            if (!"h5_task".equals(getPageSource()) || TextUtils.isEmpty(h5ActivityId) || TextUtils.isEmpty(h5TaskId)
                    || h5WakeupCallback) {
                return;
            }
            // Reached only when the source is "h5_task", both h5ActivityId and h5TaskId are
            // non-empty, and no report has succeeded yet.
            TranslateApi.reportH5Activity(VideoPlayActivity.this, h5ActivityId, h5TaskId, new SimpleCallback<String>() {
                @Override
                protected void onSuccess(int error_code, String resultStr) {
                    super.onSuccess(error_code, resultStr);
                    // The flag changes only on success; after a failure it stays false, so a later
                    // success of this callback reports again.
                    h5WakeupCallback = true;
                }

                @Override
                protected void onFailure(Throwable e) {
                    super.onFailure(e);
                }
            });
        }

        @Override
        public void onFailure() {
            // First-page failure hides the pager and shows the retry view.
            showNetError();
        }
    };

    @Override
    public void finish() {
        // 从开屏进入时返回首页
        if ("splash".equals(getPageSource())) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            IMainPageService mainPageService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
            if (mainPageService != null) {
                startActivity(mainPageService.getMainPageIntent(this));
            }
            super.finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            return;
        }
        // The result is RESULT_OK either way; the boolean extra tells the caller whether the H5
        // report succeeded.
        if ("h5_task".equals(getPageSource())) {
            Intent intent = new Intent();
            intent.putExtra(KEY_H5_WAKEUP_CALLBACK, h5WakeupCallback);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    private SwipeBackLayout.SwipeListener swipeBackListener = new SwipeBackLayout.SwipeListener() {

        @Override
        public void onEdgeTouch() {

        }

        @Override
        public void onScrollOverThreshold() {

        }

        @Override
        public void onScrollStateChange(float scrollPercent, int edgeFlag) {
            // When the swipe-back drag is back at zero percent the activity is turned from
            // translucent back to opaque.
            if (scrollPercent == 0) {
                me.imid.swipebacklayout.lib.Utils.convertActivityFromTranslucent(VideoPlayActivity.this);
            }
        }
    };

    /**
     * 显示网络错误页面
     */
    final void showNetError() {
        if (videoPager != null) {
            videoPager.setVisibility(View.INVISIBLE);
        }
        if (netRetryView != null) {
            netRetryView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示加载页面
     */
    private void showLoading() {
        if (videoPager != null) {
            videoPager.setVisibility(View.INVISIBLE);
        }
        if (netRetryView != null) {
            netRetryView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络状态变化监听
     */
    private NetworkStateManager.NetworkStateListener networkListener = this::onNetworkChanged;

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so onNetworkChanged reaches the
        // adapter only while this page is in the foreground.
        NetworkStateManager.getInstance().addListener(networkListener);
        if (videoAdapter != null) {
            // The adapter exists only after a first load succeeded, so on the first resume after
            // onCreate this is normally skipped.
            videoAdapter.setErrorState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkStateManager.getInstance().removeListener(networkListener);
        if (videoAdapter != null) {
            videoAdapter.setNoMoreState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (videoAdapter != null) {
            // Every activity result is forwarded unchanged to the adapter.
            videoAdapter.setResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counts are reported once for this page and then cleared, so the next page starts from
        // empty counts.
        VideoStatistics.reportShowCounts(WordCounter.getInstance().getSecondCounts(), "videoplayshow");
        WordCounter.getInstance().clearSecond();
        FollowCache.getInstance().resetChanged();

        // 关闭视频播放时长统计
        VideoPlayDurationTracker.getInstance().finishSession();
        VideoEnterTracker.getInstance().flush();

        // The player is released only if it is not playing when this page is destroyed.
        if (!ExoPlayerManager.isPlaying()) {
            ExoPlayerManager.release();
        }
        // Mirrors onCreate; playConfig is not changed afterwards, so the same event that was
        // started is ended.
        if (isDiscoverSource()) {
            StatService.onEventEnd(this, "xij_staytime", "[戏精]播放器停留");
        } else if (isTransSource()) {
            StatService.onEventEnd(this, "trans_video_staytime", "[翻译]结果页播放器停留");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == netRetryView) {
            showLoading();
            // The 300 ms delay keeps the loading view on screen before loadVideos runs again.
            v.postDelayed(this::loadVideos, 300);
        }
    }

    private LastItemScrollHelper.OnLastItemVisibleListener lastItemListener = recyclerView -> {
        // Stops after the list has ended or while a page request is still in flight.
        if (noMoreData || loadingMore) return;

        // Further pages require the config's comment flag; otherwise the list is marked finished
        // at once and every later call returns at the first guard.
        if (playConfig == null || !playConfig.isCommentEnabled()) {
            noMoreData = true;
            if (videoAdapter != null) {
                videoAdapter.setThemeColor(AppConstants.LOAD_STATE_NO_MORE);
            }
            return;
        }

        if (noMoreData || loadingMore) return;

        // Set before the request and cleared in onFinish, so the next last-item event can fetch
        // again after success or failure.
        loadingMore = true;

        String title = playConfig == null ? "" : playConfig.getTitle();
        int type = playConfig == null ? 0 : playConfig.getType();
        String lastVid = videoAdapter == null ? "" : videoAdapter.getLastVid();
        int count = playConfig == null ? 0 : playConfig.getCount();

        DiscoverApi.getVideoListV2(BaseApplication.getInstance(), title, type, lastVid, false, count, new JsonCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject resultJson) {
                super.onSuccess(resultJson);
                // A response without "data" gives a null array that is passed to the parser as is.
                JSONArray jsonArray = resultJson.optJSONArray("data");
                VideoParser parser = new VideoParser();
                List<VideoCommonData> datas = parser.parse(jsonArray);
                if (videoAdapter != null) {
                    List<VideoCommonData> list = videoAdapter.getVideos();
                    // Empty page: with no adapter list the retry view is shown, otherwise paging
                    // stops; e.g. after ten items an empty reply sets noMoreData and no further
                    // requests are sent.
                    if (datas == null || datas.isEmpty()) {
                        // 表示没有更多了
                        if (list == null) {
                            // 没有数据显示重试
                            showNetError();
                        } else {
                            noMoreData = true;
                            videoAdapter.setThemeColor(AppConstants.LOAD_STATE_NO_MORE);
                        }
                        return;
                    }
                    LikeCache.getInstance().cacheVideoLikes(datas);

                    videoAdapter.addVideos(datas);
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // noMoreData stays false on failure, so scrolling to the last item again retries
                // the same request.
                if (videoAdapter != null) {
                    videoAdapter.setThemeColor(AppConstants.LOAD_STATE_FAILED);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                loadingMore = false;
            }
        });
    };

    private RecyclerViewPager.PageChangeListener pageChangeListener = new RecyclerViewPager.PageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (videoAdapter != null) {
                videoAdapter.setSelectedPosition(position);
            }
            // Example: moving from 2 to 3 logs the "上拉" event, 3 to 2 logs "下拉", and reselecting
            // the same index logs only xij_slide.
            int lastPos = currentPosition;
            currentPosition = position;
            String pageName = VideoExtraConfig.getSourceLabel(getPageSource());
            StatLogger.logEvent("xij_slide", "[戏精]滑动到视频的播放次数 " + pageName);
            if (lastPos < currentPosition) {
                StatLogger.logEvent("xij_next", "[戏精]视频播放页，查看下个视频的次数 上拉 " + pageName);
            } else if (lastPos > currentPosition) {
                StatLogger.logEvent("xij_next", "[戏精]视频播放页，查看下个视频的次数 下拉 " + pageName);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 来源
     */
    private String getPageSource() {
        // With no config the source is "", which matches neither isDiscoverSource nor
        // isTransSource, so no stay-time event runs.
        if (playConfig == null) {
            return "";
        }
        return playConfig.getSource();
    }

    /**
     * 是否来自发现页
     */
    private boolean isDiscoverSource() {
        // These five sources and the three in isTransSource do not overlap, so at most one
        // stay-time event applies to a page.
        String source = getPageSource();
        if ("hot_videos".equals(source) || "topic_detail".equals(source) || "feed_topic_video".equals(source)
                || "video_user_center".equals(source) || "my_video".equals(source)) {
            return true;
        }

        return false;
    }

    /**
     * 是否来自翻译页
     */
    private boolean isTransSource() {
        String source = getPageSource();
        if ("trans_result".equals(source) || "feed_intro_video".equals(source) || "recommend_words".equals(source)) {
            return true;
        }

        return false;
    }

    /**
     * 网络状态变化时通知视频列表
     */
    private void onNetworkChanged(int networkType) {
        if (videoAdapter != null) {
            videoAdapter.refreshNetworkType(networkType);
        }
    }

    /**
     * 打开视频播放页
     */
    public static void startVideoPlay(Context context, VideoPlayConfig config) {
        // A null context returns without launching and without posting the splash event.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(KEY_PLAY_CONFIG, config);
        context.startActivity(intent);

        // 从开屏跳转成功时发送事件
        if ("splash".equals(config.getSource())) {
            EventBus.getDefault().post(new ApiResponse("splash_oage_jump_success"));
        }
    }

    /**
     * 打开视频播放页 其中包含H5回调
     */
    public static void startVideoPlayForResult(Activity activity, VideoPlayConfig config, String activityId, String taskId) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(KEY_PLAY_CONFIG, config);

        intent.putExtra(KEY_H5_ACTIVITY_ID, activityId);
        intent.putExtra(KEY_H5_TASK_ID, taskId);
        // The caller receives request code 5000; the report itself runs only if config's source is
        // "h5_task" and both ids are non-empty.
        activity.startActivityForResult(intent, 5000);
    }
}
