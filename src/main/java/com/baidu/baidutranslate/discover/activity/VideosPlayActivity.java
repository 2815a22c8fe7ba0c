/*
 * Shows a full-screen vertical video pager built from a VideoPlayConfig and optional H5 wakeup ids
 * passed in the launching intent. The first batch is loaded through VideoListLoader, whose
 * onSuccess/onFailure callbacks create the adapter lazily and switch between three views: list,
 * retry panel and loading frame. Later batches are fetched through DiscoverApi when the last item
 * becomes visible. The config's source string from getFrom picks which stay-time statistic runs
 * from onCreate to onDestroy, the navigation done in finish, and whether a one-time H5 task report
 * is sent and returned as the activity result.
 */
package com.baidu.baidutranslate.discover.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.common.util.permission2.SystemPropertyUtil;
import com.baidu.baidutranslate.common.util.net.NetworkStateManager;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.common.view.recyclerview.RecyclerViewPager;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.baidutranslate.discover.utils.WordCounter;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.VideoListLoader;
import com.baidu.baidutranslate.discover.utils.VideoPlayDurationTracker;
import com.baidu.baidutranslate.discover.adapter.VideoListAdapter2;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.http.StringResponseHandler;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosPlayActivity extends BaseSwipeBackActivity implements View.OnClickListener,
        NetworkStateManager.NetworkStateListener, RecyclerViewPager.PageChangeListener,
        LastItemScrollHelper.OnLastItemVisibleListener, VideoListLoader.VideoListCallback {
    private RecyclerViewPager videoPager; // 列表
    private View netRetryView; // 网络异常
    private View loadingView; // 加载
    private int currentPosition; // 用于记录视频位置，添加数据统计
    private String h5ActivityId; // H5唤起的活动id
    private String h5TaskId; // H5唤起的任务id
    private VideoPlayConfig config; // 视频页信息
    private VideoListLoader videoListLoader;
    VideoListAdapter2 adapter;
    /**
     * Pagination guards: isLoadingMore is set before each page request and cleared in onFinish,
     * while noMoreData is only ever set to true in this class, so once the list is exhausted no
     * further page requests are made.
     */
    boolean noMoreData = false;
    boolean isLoadingMore = false;
    /**
     * Set only after the H5 report succeeds; finish returns it to the caller, and onSuccess checks
     * it so the report is not sent twice.
     */
    boolean h5CallbackDone; // 标记H5唤起回调是否成功
    public static boolean globalFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager packageManager = getPackageManager();
        // The window is treated as a notch screen only when the ROM property is non-empty and the
        // screen feature is present; either one alone leaves the flag false.
        boolean isOppoNotchScreen = false;
        if (packageManager != null) {
            boolean isOppoRom = !TextUtils.isEmpty(SystemPropertyUtil.getSystemProperty("ro.build.version.opporom"));
            boolean isHetero = getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            isOppoNotchScreen = isOppoRom && isHetero;
        }

        // OPPO notch screens keep the status bar visible
        if (isOppoNotchScreen && getWindow() != null) {
            // Cleared before setContentView, so the layout is inflated into a window that already
            // has the status bar.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_videos_play);
        // Views must be found before setListeners and initData, because both null-check them and
        // loadData drives their visibility.
        findViews();
        setListeners();
        initData();
        // This must run after initData, since getFrom reads the config loaded there; the matching
        // onEventEnd in onDestroy uses the same ids.
        if ("hot_videos".equals(getFrom())) {
            StatService.onEventStart(this, "xij_staytime", "[戏精]播放器停留");
        } else if ("trans_result".equals(getFrom())) {
            StatService.onEventStart(this, "trans_video_staytime", "[翻译]结果页播放器停留");
        }
    }

    private void findViews() {
        videoPager = (RecyclerViewPager) findViewById(R.id.recycler_videos_play);
        netRetryView = findViewById(R.id.linear_net_retry);
        loadingView = findViewById(R.id.frame_loading);
    }

    private void setListeners() {
        if (netRetryView != null) {
            netRetryView.setOnClickListener(this);
        }
        if (videoPager != null) {
            videoPager.setPageChangeListener(this);
            // Reaching the bottom of the pager calls onLastItemVisible, which is where pagination
            // starts.
            LastItemScrollHelper.addVerticalLastItemListener(videoPager, this);
        }
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.addSwipeListener(swipeListener);
        }
    }

    // 处理传入的参数
    private void initData() {
        if (getIntent() != null) {
            // Config may be null if the extra is missing; loadData then goes straight to the retry
            // panel.
            config = getIntent().getParcelableExtra("key_config");
            h5ActivityId = getIntent().getStringExtra("h5_wakeup_activity_id");
            h5TaskId = getIntent().getStringExtra("h5_wakeup_task_id");
        }
        loadData();
        // Paired with finishSession in onDestroy.
        VideoPlayDurationTracker.getInstance().startSession(getFrom());
    }

    // 根据参数加载数据
    private void loadData() {
        // A missing config and an offline device both end on the retry panel; tapping it calls
        // loadData again.
        if (config == null || !NetworkUtil.isNetworkAvailable(this)) {
            showNetError();
            return;
        }

        if (videoPager != null) {
            // Whether the pager can scroll comes from config.isFollowEnabled().
            videoPager.setCanScroll(config.isFollowEnabled());
        }
        showLoading();
        // A new loader is created on every call, so each retry starts loading from scratch instead
        // of resuming an earlier loader.
        videoListLoader = new VideoListLoader(config);
        videoListLoader.loadVideos(this);
    }

    private SwipeBackLayout.SwipeListener swipeListener = new SwipeBackLayout.SwipeListener() {
        @Override
        public void onEdgeTouch() {
        }

        @Override
        public void onScrollOverThreshold() {
        }

        @Override
        public void onScrollStateChange(float percent, int state) {
            // Only a swipe state reported at percent 0 converts the activity back from
            // translucent; other percentages do nothing.
            if (percent == 0.0f) {
                me.imid.swipebacklayout.lib.Utils.convertActivityFromTranslucent(VideosPlayActivity.this);
            }
        }
    };

    @Override
    public void finish() {
        // A "splash" source opens the main page through IMainPageService from ARouter, then
        // finishes with a slide animation. The "h5_task" branch calls setResult before
        // super.finish(), because a result set after finishing is not delivered.
        if ("splash".equals(getFrom())) {
            // splash部分，跳转到首页
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            IMainPageService mainPageService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
            if (mainPageService != null) {
                startActivity(mainPageService.getMainPageIntent(VideosPlayActivity.this));
            }
            super.finish();
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        } else {
            if ("h5_task".equals(getFrom())) {
                Intent intent = new Intent();
                intent.putExtra("is_h5_wakeup_callback", h5CallbackDone);
                setResult(RESULT_OK, intent);
            }
            super.finish();
        }
    }

    // 网络连接异常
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

    // 加载中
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

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so network changes reach the adapter only while
        // the screen is in the foreground.
        NetworkStateManager.getInstance().addListener(this);
        if (adapter != null) {
            adapter.setErrorState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkStateManager.getInstance().removeListener(this);
        if (adapter != null) {
            adapter.setNoMoreState();
        }
        // The player is released and its current url cleared on every pause; onDestroy repeats the
        // same pair.
        ExoPlayerManager.release();
        ExoPlayerManager.setCurrentUrl("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            adapter.setResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Per-second counts from the WordCounter singleton are reported, then cleared so the next
        // screen starts from zero.
        VideoStatistics.reportShowCounts(WordCounter.getInstance().getSecondCounts(), "videoplayshow");
        WordCounter.getInstance().clearSecond();
        VideoPlayDurationTracker.getInstance().finishSession();
        ExoPlayerManager.release();
        ExoPlayerManager.setCurrentUrl("");
        if ("hot_videos".equals(getFrom())) {
            StatService.onEventEnd(this, "xij_staytime", "[戏精]播放器停留");
        } else if ("trans_result".equals(getFrom())) {
            StatService.onEventEnd(this, "trans_video_staytime", "[翻译]结果页播放器停留");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == netRetryView) {
            showLoading();
            // The loading view shows at once, and loadData runs 300 ms later; if still offline,
            // loadData switches back to the retry panel.
            v.postDelayed(() -> loadData(), 300);
        }
    }

    @Override
    public void onLastItemVisible(RecyclerView view) {

        // Pagination runs only when config is non-null and isCommentEnabled() is true; otherwise
        // the else branch marks the list finished without any request.
        if (!noMoreData && !isLoadingMore) {
            // 只有要数据的时候，才考虑要不要分页，不要数据的列表，不要
            if (config != null && config.isCommentEnabled()) {
                if (noMoreData || isLoadingMore) {
                    return;
                }

                isLoadingMore = true;

                // Request arguments come from config fields and the adapter's last video id, with
                // "" or 0 when those are null.
                String channel = config == null ? "" : config.getTitle();
                int offset = config == null ? 0 : config.getType();
                String videoId = adapter == null ? "" : adapter.getLastVid();
                int termId = config == null ? 0 : config.getCount();

                DiscoverApi.getVideoListV2(BaseApplication.getInstance(), channel, offset, videoId, false, termId,
                        new JsonCallback() {

                    @Override
                    protected void onSuccess(Object responseInfo) {
                        JSONObject json = (JSONObject) responseInfo;
                        super.onSuccess(json);

                        JSONArray dataArray = json.optJSONArray("data");
                        List<VideoCommonData> videos = new VideoParser().parse(dataArray);

                        // Taken before any new batch is added, so null here means the adapter
                        // never received a list.
                        List<VideoCommonData> datas = adapter.getVideos();

                        // For example, a page of three videos is appended; an empty page with a
                        // null adapter list shows the retry panel; an empty page after earlier
                        // data sets noMoreData and passes the no-more state to the adapter.
                        if (videos != null && videos.size() > 0) {
                            // 有数据加进去
                            adapter.addVideos(videos);
                        } else {
                            if (datas == null) {
                                // 一条都没加过，显示加载失败
                                showNetError();
                            } else {
                                // 其他情况设置无更多数据
                                noMoreData = true;
                                adapter.setThemeColor(AppConstants.LOAD_STATE_NO_MORE);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        super.onFailure(error);
                        // Failure leaves noMoreData false, so the next last-item event can request
                        // the same page again.
                        if (adapter != null) adapter.setThemeColor(AppConstants.LOAD_STATE_FAILED);
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        // Runs after success or failure and reopens the guard for the next
                        // request.
                        isLoadingMore = false;
                    }
                });
            } else {
                // Without comment paging the list counts as complete at once, and the adapter
                // shows the no-more state.
                noMoreData = true;
                if (adapter != null) adapter.setThemeColor(AppConstants.LOAD_STATE_NO_MORE);
            }
        }
    }

    @Override
    public void onSuccess(List<VideoCommonData> datas) {
        // The adapter is created on the first batch and attached to the pager only once; later
        // calls just append.
        if (adapter == null) {
            adapter = new VideoListAdapter2(getFrom());
        }
        if (videoPager.getAdapter() == null) {
            videoPager.setAdapter(adapter);
        }
        adapter.addVideos(datas);
        // show list, hide others
        if (videoPager != null) {
            videoPager.setVisibility(View.VISIBLE);
        }
        if (netRetryView != null) {
            netRetryView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
        // 判断是否是H5唤起，且H5唤起未做过回调
        if (!"h5_task".equals(getFrom()) || TextUtils.isEmpty(h5ActivityId)
                || (TextUtils.isEmpty(h5TaskId) || h5CallbackDone)) {
            return;
        }
        TranslateApi.reportH5Activity(this, h5ActivityId, h5TaskId,
                new StringResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, String responseString) {
                super.onSuccess(statusCode, responseString);
                h5CallbackDone = true;
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    @Override
    public void onFailure() {
        showNetError();
    }

    /** 添加播放次数*/
    @Override
    public void onPageSelected(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
        // 滑动到了位置切一次，统计换视频次数
        StatLogger.logEvent("xij_slide", "[戏精]滑动到视频的播放次数");
        int before = currentPosition;
        currentPosition = position;
        int after = currentPosition;
        if (before < after) {
            StatLogger.logEvent("xij_next", "[戏精]视频播放页，查看下个视频的次数 上拉");
        } else if (before > after) {
            StatLogger.logEvent("xij_next", "[戏精]视频播放页，查看下个视频的次数 下拉");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** 网络切换 */
    @Override
    public void onNetworkStateChanged(int value) {
        // Passes the new network type to the adapter; nothing happens before the first batch has
        // created it.
        if (adapter != null) {
            adapter.refreshNetworkType(value);
        }
    }

    /**
     * Returns "" when config is null, so every source comparison in this class is false.
     */
    private String getFrom() {
        if (config == null) {
            return "";
        }
        return config.getSource();
    }

    /**
     * Does nothing when context is null. For a splash source it posts the jump-success
     * EventMessage after starting the activity.
     */
    public static void start(Context context, VideoPlayConfig config) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideosPlayActivity.class);
        intent.putExtra("key_config", config);
        context.startActivity(intent);
        if ("splash".equals(config.getSource())) {
            // 发送跳转成功事件
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("splash_oage_jump_success"));
        }
    }

    /**
     * Uses request code 5000. The "is_h5_wakeup_callback" extra comes back only if config's source
     * is "h5_task", because finish checks that source.
     */
    public static void startForResult(Activity activity, VideoPlayConfig config, String activityId, String taskId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, VideosPlayActivity.class);
        intent.putExtra("key_config", config);
        intent.putExtra("h5_wakeup_activity_id", activityId);
        intent.putExtra("h5_wakeup_task_id", taskId);
        activity.startActivityForResult(intent, 5000);
    }
}
