/*
 * Runs a full-screen, vertically paged reading feed that fetches articles page by page and tracks
 * where the screen was opened from. Static launchers put a passage id, background url and a source
 * tag in an Intent. onCreate reads them back and starts loadData, which parses each response with
 * parsePunchData and appends the items to the adapter. The source tag, stored in fromSource, later
 * decides whether paging is allowed, whether finish() opens the main page or returns a result, and
 * whether the H5 task report runs. Shared flags (loading, noMoreData, finishing, resultOk,
 * h5WakeupDone) link the network callbacks to the lifecycle and back-press handling.
 */
package com.baidu.baidutranslate.reading.dailyreading.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.adapter.AppConstants;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.provider.IContextInstanceOfProvider;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.util.net.NetworkStateManager;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.common.view.fitsystem.FitWindowsFrameLayout;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.common.view.recyclerview.RecyclerViewPager;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.adapter.PunchReadingAdapter;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.baidutranslate.reading.dailyreading.data.parser.PunchReadingParser;
import com.baidu.baidutranslate.reading.dialog.ReadingDialog;
import com.baidu.baidutranslate.reading.dailyreading.player.PlayClickStats;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.reading.dailyreading.widget.ExitHintDialog;
import com.baidu.baidutranslate.reading.dailyreading.widget.RecyclerViewInsetPager;
import com.baidu.baidutranslate.reading.dailyreading.widget.ShareWidget;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/reading/punchreading")
public class PunchReadingActivity extends BaseSwipeBackActivity implements View.OnClickListener, NetworkStateManager.NetworkStateListener,
        FitSystemWindowsListener, RecyclerViewPager.PageChangeListener, LastItemScrollHelper.OnLastItemVisibleListener {

    public static boolean sOpened;
    public static boolean allowPlayWithoutWifi;

    //跟读打卡数据
    private List<PunchReadingData> punchDataList;
    //跟读业务的adapter
    private PunchReadingAdapter adapter;
    //跟读数据列表
    private RecyclerViewInsetPager recyclerPager;
    //关闭按钮
    private View closeView;
    //网络出错提示按钮
    private View retryView;
    /**
     * Progress layout shown while the first page loads; showLoadingState, showNetworkError and a
     * successful load each set its visibility.
     */
    private View loadingView;
    //跟读页面的静态背景图View
    private ImageView gifView;
    //系统窗口的inset区域
    private Rect systemWindowInsets;
    //请求获取数据的passageId
    private long passageId;
    //已加载的最后一条passageId,是获取数据的参数
    private long lastPassageId;
    //静态背景图片的url
    private String bgUrl;
    /**
     * Options for the background image: every fallback (loading, failure, empty uri) is a black
     * ColorDrawable, so the screen stays dark until the image arrives.
     */
    private DisplayImageOptions imageOptions;
    //当前的网络状态
    private int networkState;
    //是否正在loading数据
    private boolean loading = false;
    //没有更多数据了吗
    private boolean noMoreData = false;
    //请求码100的页面是否返回成功
    private boolean resultOk = false;
    //从哪里进入的跟读
    private String fromSource;
    //是否正在finish
    private boolean finishing = false;
    //活动H5唤端activityId
    private String h5WakeupActivityId;
    //活动H5唤端taskId
    private String h5WakeupTaskId;
    //是否已上报
    boolean h5WakeupDone;
    //通用入口icon
    ImageView entranceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_punch_reading);
        FitWindowsFrameLayout frameLayout = findViewById(R.id.frame_punch_reading);
        recyclerPager = findViewById(R.id.recycler_punch_reading);
        closeView = findViewById(R.id.iv_close);
        retryView = findViewById(R.id.linear_net_retry);
        loadingView = findViewById(R.id.progress_loading_layout);
        gifView = findViewById(R.id.gif_view_pre);
        entranceView = findViewById(R.id.iv_activity_entrance);

        frameLayout.setFitSystemWindowsListener(this);
        closeView.setOnClickListener(this);
        retryView.setOnClickListener(this);
        entranceView.setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public final void onScrollStateChange(float scrollPercent, int state) {
                    // When a swipe-back gesture settles back at 0 percent, the window is made
                    // opaque again through the swipe-back library.
                    if (scrollPercent == 0.0F) {
                        me.imid.swipebacklayout.lib.Utils.convertActivityFromTranslucent(PunchReadingActivity.this);
                    }
                }

                @Override
                public final void onEdgeTouch() {
                    // Touching the edge to start a swipe closes any open translation popup,
                    // through the same event that onPause and page settling also post.
                    EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
                }

                @Override
                public final void onScrollOverThreshold() {

                }
            });
        }

        // 先暂停音乐播放
        AudioPlayer.getInstance().pause();

        //初始化获取passageId
        passageId = getIntent() != null ? getIntent().getLongExtra("passage_id", 0L) : 0L;
        //获取静态背景图url
        bgUrl = getIntent() == null ? "" : getIntent().getStringExtra("bg_url");
        //获取进入来源
        fromSource = getIntent() == null ? "" : getIntent().getStringExtra("from");
        //获取H5唤端参数
        h5WakeupActivityId = getIntent() == null ? "" : getIntent().getStringExtra("h5_wakeup_activity_id");
        h5WakeupTaskId = getIntent() == null ? "" : getIntent().getStringExtra("h5_wakeup_task_id");

        // 初始化适配器
        if (punchDataList == null) {
            punchDataList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new PunchReadingAdapter(punchDataList);
        }
        //跟读View
        if (recyclerPager != null) {
            // Entry from "collect" locks paging so only the given passage can be viewed;
            // setCloseButtonState keeps this lock when it restores scrolling.
            if ("collect".equals(fromSource)) {
                recyclerPager.setCanScroll(false);
            } else {
                recyclerPager.setCanScroll(true);
            }
            recyclerPager.setPageChangeListener(this);
            if (recyclerPager.getAdapter() == null) {
                recyclerPager.setAdapter(adapter);
            }
            // Lets the pager report when the last item becomes visible, which calls
            // onLastItemVisible to fetch the next page.
            LastItemScrollHelper.addVerticalLastItemListener(recyclerPager, this);
        }

        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnFail(new ColorDrawable(Color.BLACK))
                .showImageOnLoading(new ColorDrawable(Color.BLACK))
                .showImageForEmptyUri(new ColorDrawable(Color.BLACK))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        // With no network the retry layout is shown and no request is made; the user retries
        // through retryView in onClick.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showNetworkError();
        } else {
            showLoadingState();
            loadData();
        }
    }

    /**
     * Fetches one page using passageId and lastPassageId, which is 0 on the first request and
     * otherwise the id of the last loaded item. The loading flag is set here and cleared in
     * onFinish, so onLastItemVisible does not start a second request while one is running.
     */
    private void loadData() {
        loading = true;
        ReadingApi.requestArticleComments(this, passageId, lastPassageId, new SimpleCallback() {

            @Override
            protected final void onSuccess(Object result) {
                String response = (String) result;
                List<PunchReadingData> datas = parsePunchData(response);
                // 首次请求数据为空则显示网络错误布局
                if ((datas == null || datas.isEmpty()) && lastPassageId == 0) {
                    showNetworkError();
                } else {
                    if (recyclerPager != null) {
                        recyclerPager.setVisibility(View.VISIBLE);
                    }
                    if (retryView != null) {
                        retryView.setVisibility(View.GONE);
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    if (datas == null || datas.isEmpty()) {
                        // Marks the end of the feed so onLastItemVisible stops requesting, and
                        // tells the adapter to show its no-more state.
                        noMoreData = true;
                        adapter.setMode(AppConstants.LOAD_STATE_NO_MORE);
                    } else {
                        adapter.addItems(datas);
                        if (lastPassageId == 0) {
                            // Runs once, after the first successful page, delayed by 1000 ms;
                            // trackDailyRead checks isDestroyed because the activity may be gone
                            // by then.
                            HandlerUtils.postDelayed(() -> trackDailyRead(), 1000L);
                        }
                        if (punchDataList != null && !punchDataList.isEmpty()) {
                            // The ids are read from punchDataList, the list given to the adapter's
                            // constructor. For items with passageIds 11, 12 and 13, lastPassageId
                            // becomes 13 for the next request and passageId becomes 11.
                            int pos = Math.max(0, PunchReadingActivity.this.punchDataList.size() - 1);
                            lastPassageId = punchDataList.get(pos).passageId;
                            passageId = punchDataList.get(0).passageId;
                        } else {
                            lastPassageId = 0;
                        }
                    }
                }
            }

            @Override
            protected final void onFailure(Throwable th) {
                super.onFailure(th);
                // If pages are already shown, a failed request only puts the adapter into its
                // failed state; with nothing loaded yet the whole retry layout is shown instead.
                if (punchDataList != null && !punchDataList.isEmpty()) {
                    adapter.setMode(AppConstants.LOAD_STATE_FAILED);
                } else {
                    showNetworkError();
                }
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
                loading = false;
            }
        });
    }

    /**
     * Shared launcher for the open* entry points: it stores the id, background url and source tag
     * that onCreate reads back. The splash event is posted whenever the source is "splash",
     * whether or not a context was given.
     */
    private static void startPunchReading(Context context, long passageId, String bgUrl, String from) {
        Intent intent = new Intent(context, PunchReadingActivity.class);
        intent.putExtra("passage_id", passageId);
        intent.putExtra("from", from);
        intent.putExtra("bg_url", bgUrl);
        if (context != null) {
            context.startActivity(intent);
        }
        if ("splash".equals(from)) {
            EventBus.getDefault().post(new ApiResponse("splash_oage_jump_success"));
        }
    }

    /**
     * 闪屏打开跟读主页
     */
    public static void openFromSplash(Context context, long passageId) {
        // Each entry point logs the same "read_in" event with its own label, so entry counts can
        // be split by source.
        StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 闪屏");
        startPunchReading(context, passageId, "", "splash");
    }

    /**
     * 每日跟读打开跟读主页
     */
    public static void openFromFeed(Context context, long passageId, String bgUrl) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // The context type from the router provider picks the stat label: 1, 2, 3 and 5 each have
        // their own label and any other value logs "其他". If no provider is found, nothing is
        // logged, but the screen still opens with source "feed".
        IContextInstanceOfProvider provider = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IContextInstanceOfProvider.class);
        if (provider != null) {
            int type = provider.getContextType(context);
            if (type == 1) {
                StatLogger.logEvent("find_read_in", "[每日跟读]从每日跟读页进到跟读主页的次数");
                StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 趣味配音每日跟读");
            } else if (type == 2) {
                StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 feed");
            } else if (type == 3) {
                StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 收藏夹");
            } else if (type == 5) {
                StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 专栏");
            } else {
                StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 其他");
            }
        }
        startPunchReading(context, passageId, bgUrl, "feed");
    }

    /**
     * 端外复制口令打开跟读主页
     */
    public static void openFromCopy(Context context, long passageId) {
        StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 端外复制口令");
        startPunchReading(context, passageId, "", "h5_copy");
    }

    /**
     * 推送打开跟读主页
     */
    public static void openFromPush(Context context, long passageId) {
        StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 push");
        startPunchReading(context, passageId, "", "push");
    }

    /**
     * H5活动任务打开跟读主页
     */
    public static void startFromH5Task(Activity context, long passageId, String activityId, String taskId) {
        StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 h5任务");
        Intent intent = new Intent(context, PunchReadingActivity.class);
        intent.putExtra("passage_id", passageId);
        intent.putExtra("from", "h5_task");
        intent.putExtra("h5_wakeup_activity_id", activityId);
        intent.putExtra("h5_wakeup_task_id", taskId);
        if (context != null) {
            context.startActivityForResult(intent, 5000);
        }
    }

    /**
     * 普通文章打开跟读主页
     */
    public static void openFromArticle(Context context, long passageId) {
        StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 普通文章");
        startPunchReading(context, passageId, "", "article");
    }

    /**
     * 翻译结果页资源位打开跟读主页
     */
    public static void openFromTransResult(Context context, long passageId) {
        StatLogger.logEvent("read_in", "[跟读]进入跟读主页的总次数 结果页资源位");
        startPunchReading(context, passageId, "", "trans_result");
    }

    /**
     * Hides both the pager and the retry layout and shows the progress layout. It also starts
     * loading the background image behind them; with an empty or null bgUrl the black empty-uri
     * drawable is shown.
     */
    private void showLoadingState() {
        if (recyclerPager != null) {
            recyclerPager.setVisibility(View.GONE);
        }
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (gifView != null) {
            ImageLoader.getInstance().displayImage(bgUrl, gifView, imageOptions);
        }
    }

    /**
     * 显示网络layout，通常在无网与接口失败调用
     */
    private void showNetworkError() {
        // Hides the pager and progress layout and leaves only the retry button, which is handled
        // in onClick.
        if (recyclerPager != null) {
            recyclerPager.setVisibility(View.GONE);
        }
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void trackDailyRead() {
        if (isDestroyed()) {
            return;
        }
        // Fetches the daily-reading dialog data under the "dailyread" key, once per visit after
        // the first page.
        new ReadingDialog(PunchReadingActivity.this).fetchDailyReading("dailyread");
    }

    /**
     * 解析数据
     */
    private List<PunchReadingData> parsePunchData(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int errno = jsonObject.optInt("errno");
            if (errno != 0) {
                return null;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return null;
            }

            // 显示活动入口
            final String icon = data.optString("actPic");
            final String url = data.optString("actUrl");
            if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(url)) {
                // The margin is set only once onFitSystemWindows has stored the insets. The icon's
                // bottom is lined up with the author row: with a 20 px margin, a 24 px top inset,
                // a 40 px icon and a 30 px author row, topMargin = 20 + 24 - (40 - 30) = 34.
                if (entranceView != null && systemWindowInsets != null) {
                    int margin = getResources().getDimensionPixelSize(R.dimen.punch_reading_item_top_margin);
                    int mAuthorHeight = getResources().getDimensionPixelSize(R.dimen.punch_reading_author_height);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) entranceView.getLayoutParams();
                    lp.topMargin = margin + systemWindowInsets.top
                            - (ViewUtils.getViewHeight(entranceView) - mAuthorHeight);
                    entranceView.setLayoutParams(lp);
                }

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(false)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .build();
                ImageLoader.getInstance().displayImage(icon, entranceView, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // If the icon fails to load the entrance is hidden, so it never shows as a
                        // blank tap target.
                        if (entranceView != null) {
                            entranceView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (entranceView != null) {
                            // The link is stored in the tag only after the icon has loaded;
                            // onClick reads the tag, so a tap before the load finishes does
                            // nothing.
                            entranceView.setTag(url);
                            entranceView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                if (entranceView != null) {
                    entranceView.setVisibility(View.GONE);
                }
            }

            JSONArray listJson = data.optJSONArray("list");

            return new PunchReadingParser().parse(listJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called with hide = true while a share panel is open. It hides the close button and keeps the
     * ShareWidget in its tag, which onBackPressed uses to detect the open panel. It also locks
     * paging and makes the entrance INVISIBLE, so its space in the layout is kept. With hide =
     * false it restores everything and clears the tag.
     */
    public final void setCloseButtonState(boolean hide, ShareWidget shareWidget) {
        if (hide) {
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
                closeView.setTag(shareWidget);
            }
            setPagerScrollable(false);
            if (entranceView != null) {
                entranceView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!"collect".equals(fromSource)) {
                setPagerScrollable(true);
            }
            if (closeView != null) {
                closeView.setVisibility(View.VISIBLE);
                closeView.setTag(null);
            }
            if (entranceView != null) {
                entranceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置翻页是否可以滑动
     */
    private void setPagerScrollable(boolean canScroll) {
        if (recyclerPager != null) {
            recyclerPager.setCanScroll(canScroll);
        }
    }

    /**
     * 上报H5唤端任务
     */
    public final void checkH5Task() {
        // Reports the H5 wake-up only for the "h5_task" source, only when both ids are present,
        // and only until one report succeeds.
        if ("h5_task".equals(fromSource)) {
            if (TextUtils.isEmpty(h5WakeupActivityId) || TextUtils.isEmpty(h5WakeupTaskId)) {
                return;
            }

            if (h5WakeupDone) {
                return;
            }

            // 上报H5唤端回调
            TranslateApi.reportH5Activity(this, h5WakeupActivityId, h5WakeupTaskId, new SimpleCallback() {
                @Override
                protected final void onSuccess(int errno, Object data) {
                    super.onSuccess(errno, (String) data);
                    // The success flag is what finish() returns to the H5 caller as
                    // is_h5_wakeup_callback.
                    h5WakeupDone = true;
                }

                @Override
                protected final void onFailure(Throwable th) {
                    super.onFailure(th);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // An open share panel is recognised by the state setCloseButtonState(true) leaves: close
        // button GONE with a ShareWidget in its tag. Back then closes only the panel.
        boolean shareShowing = closeView != null && closeView.getVisibility() == View.GONE
                && closeView.getTag() instanceof ShareWidget;
        if (shareShowing) {
            ((ShareWidget) closeView.getTag()).dismiss();
        } else  {
            // On a first visit without a successful result for request 100, leaving first shows
            // ExitHintDialog, and the activity finishes when the dialog is dismissed. onDestroy
            // marks the first visit done through markFirstInDone.
            if (PunchReadingPrefs.getInstance(this).isFirstIn() && !resultOk) {
                ExitHintDialog dialog = new ExitHintDialog(this);
                dialog.setOnDismissListener(this::finishOnDismiss);
                dialog.show();
            } else {
                finish();
            }
        }
    }

    private void finishOnDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // finish() sets finishing before the activity pauses, so when it is closing, playback is
        // not stopped here; onDestroy later stops TTS and releases the Exo player.
        if (!finishing && adapter != null) {
            adapter.stopPlayback();
        }
        // The network listener is registered only while the activity is in the foreground;
        // onResume adds it back.
        NetworkStateManager.getInstance().removeListener(this);
        if (!finishing) {
            TtsPlayer.getInstance(this).stop();
            ExoPlayerManager.pause();
        }
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onEventEnd in onStop under the same "read_time" key, so the stat measures
        // how long the screen is visible.
        StatService.onEventStart(this, "read_time", "[跟读]跟读瀑布流页停留时长");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatService.onEventEnd(this, "read_time", "[跟读]跟读瀑布流页停留时长");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again each time the activity resumes, to match the removal in onPause.
        NetworkStateManager.getInstance().addListener(this);
        if (adapter != null) {
            adapter.pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so after any first visit the exit hint condition in onBackPressed
        // depends on the stored value instead of a first-visit default.
        PunchReadingPrefs.getInstance(this).markFirstInDone();
        PlayClickStats.getInstance().flush();
        TtsPlayer.getInstance(this).stop();
        ExoPlayerManager.release();
    }

    @Override
    public void finish() {
        // Set before anything else so that the onPause that follows skips the playback stop calls.
        finishing = true;
        // A screen opened from the splash has the main page started underneath it, so closing does
        // not leave the app empty; it then slides out with a right-to-left animation.
        if ("splash".equals(fromSource)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            IMainPageService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IMainPageService.class);
            if (service != null) {
                startActivity(service.getMainPageIntent(this));
            }
            super.finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            // For the H5 task source the caller always gets RESULT_OK, carrying whether the
            // wake-up report has succeeded.
            if ("h5_task".equals(fromSource)) {
                Intent intent = new Intent();
                intent.putExtra("is_h5_wakeup_callback", this.h5WakeupDone);
                setResult(RESULT_OK, intent);
            }
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 100 turns off the first-visit exit hint for the
        // rest of this visit. Every result, including this one, is then passed on to the adapter.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            resultOk = true;
        }
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // 翻到最后一页加载数据
        if (position == punchDataList.size() - 1 && NetworkUtil.isNetworkAvailable(this)) {
            onLastItemVisible(recyclerPager);
        }
        // The first swipe away from page 0 is recorded once in preferences.
        if (!PunchReadingPrefs.getInstance(this).isSwiped() && position != 0) {
            PunchReadingPrefs.getInstance(this).markSwiped();
        }
        if (adapter != null) {
            adapter.setCurrentPos(position);
        }
        // 滑动翻页统计,增加type
        PunchReadingData data = punchDataList.get(position);
        if (data != null) {
            TranslateApi.sendStatLog("passageId", data.passageId + "   " + data.type, 15, null, null, new JsonCallback() {
            });
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // On scroll state 2 any open translation popup is closed, the same event that onPause and
        // onEdgeTouch post.
        if (state == 2) {
            // 滑动页面翻译框消失
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        }
    }

    @Override
    public void onLastItemVisible(RecyclerView recyclerView) {
        // Loads the next page only while more data may exist and no request is already running.
        if (!noMoreData) {
            if (!loading) {
                loadData();
            }
        }
    }

    @Override
    public void onFitSystemWindows(Rect insets) {
        // Stored for parsePunchData, which places the entrance icon below the top inset.
        systemWindowInsets = insets;

        if (closeView != null && insets != null) {
            int padding = DensityUtil.dpToPx(17);
            // Keeps the close button clear of the status bar: 17 dp of padding on each side plus
            // the top inset on top. At density 2 with a 48 px inset, this gives 34 px padding and
            // a top of 82 px.
            closeView.setPadding(padding, padding + insets.top, padding, padding);
        }
    }

    @Override
    public void onNetworkStateChanged(int state) {
        // Only real changes pass; networkState starts at 0, so a first callback reporting 0 is
        // ignored. The adapter is told only once items are loaded.
        if (state != networkState) {
            networkState = state;
            // 已有数据时把网络状态通知给Adapter
            if (adapter != null && punchDataList != null && !punchDataList.isEmpty()) {
                adapter.updateScreenWidth(state);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 关闭按钮被点击
        if (v == closeView) {
            // The close button goes through onBackPressed, so it also closes an open share panel
            // or shows the first-visit exit hint.
            StatService.onEvent(BaseApplication.getInstance(), "read_cancel", "[跟读]跟读主页退出按钮点击次数");
            onBackPressed();
        } else if (v == retryView) {
            //无网操作
            if (!NetworkUtil.isNetworkAvailable(this)) {
                showNetworkError();
                ToastUtils.show(R.string.network_instability);
            } else {
                showLoadingState();
                loadData();
            }
        } else if (v == entranceView && entranceView != null) {
            // The tag holds the activity link set when the icon loaded. It is sent as "jump" to
            // the "/daily/yunying_home" route, with an empty title, and the click is counted only
            // when a link is present.
            if (entranceView.getTag() instanceof String) {
                String link = (String) entranceView.getTag();
                if (!TextUtils.isEmpty(link)) {
                    Bundle b = new Bundle();
                    b.putString("title_bar_text", "");
                    b.putString("jump", link);
                    com.alibaba.android.arouter.launcher.ARouter.getInstance();
                    IModuleRouterService service = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(IModuleRouterService.class);
                    if (service != null) {
                        service.routeModule(this, "/daily/yunying_home", b);
                    }
                    StatLogger.logEvent("read_activity", "[跟读]点击活动入口次数");
                }
            }
        }
    }
}
