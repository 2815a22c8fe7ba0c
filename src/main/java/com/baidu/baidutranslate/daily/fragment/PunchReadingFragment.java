/*
 * Shows a paged RecyclerView feed of read-along items fetched page by page from ReadingApi.
 * showLoading, showNetError and the load callback switch between the loading, error and list
 * views. onCreateView reads the arguments written by startReading, builds the adapter over
 * dataList and starts the first loadData. onPageChanged and onLastItemVisible request further
 * pages using lastId as the cursor, guarded by the loading and noMoreData flags. Closing goes
 * through onBackPressed, which may defer to a handler stored in the close button's tag or show an
 * exit hint dialog before finish, and the finishing flag set there changes what onPause stops.
 */
package com.baidu.baidutranslate.daily.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.reading.dailyreading.adapter.PunchReadingAdapter;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.baidutranslate.daily.widget.CloseActionHandler;
import com.baidu.baidutranslate.reading.dailyreading.widget.ExitHintDialog;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.common.util.net.NetworkStateManager;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.widget.FitWindowsFrameLayout;
import com.baidu.baidutranslate.widget.RecyclerViewInsetPager;
import com.baidu.baidutranslate.widget.RecyclerViewPager;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ScreenUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟读页
 */
public class PunchReadingFragment extends IOCFragment implements LastItemScrollHelper.OnLastItemVisibleListener,
        NetworkStateManager.NetworkStateListener, RecyclerViewPager.OnPageChangeListener, FitSystemWindowsListener {

    public static boolean sShowing;

    /**
     * Request code whose RESULT_OK, seen in onActivityResult, sets returnedOk and so keeps
     * onBackPressed from showing the exit hint dialog.
     */
    private static final int REQUEST_CODE_DOWNLOAD = 100;

    @BindView(R.id.recycler_punch_reading)
    RecyclerViewInsetPager mRecyclerView;
    @BindView(R.id.iv_close)
    View mIvClose;
    @BindView(R.id.linear_net_retry)
    View mNetErrorLayout;
    @BindView(R.id.progress_loading_layout)
    View mLoadingView;
    @BindView(R.id.gif_view_pre)
    ImageView mImageView;

    /**
     * Id sent with each request; after a successful page it is overwritten with the passageId of
     * the first item in dataList.
     */
    private long passageId;
    /**
     * Paging cursor: 0 means the first page is being requested, otherwise it holds the passageId
     * of the last loaded item, and the load callback branches on whether it is 0.
     */
    private long lastId;
    /**
     * Launch source from the arguments: "collect" disables swiping in onCreateView and "splash"
     * makes finish open MainActivity.
     */
    private String from;
    private String bgUrl;
    private DisplayImageOptions imageOptions;

    /**
     * Backing list handed to the adapter at construction; onPageChanged indexes it by page
     * position and loadData reads its first and last ids.
     */
    private List<PunchReadingData> dataList;
    private PunchReadingAdapter adapter;
    // 请求码100返回RESULT_OK时置为true
    private boolean returnedOk = false;
    /**
     * True while a request is in flight, so onLastItemVisible does not start a second concurrent
     * load.
     */
    private boolean loading = false;
    /**
     * Set once a load-more page comes back empty; from then on onLastItemVisible never loads again
     * for this instance.
     */
    private boolean noMoreData = false;
    /**
     * Read by onPause to skip stopping playback once finish has begun.
     */
    private boolean finishing = false; // 正在关闭当前fragment

    /**
     * Starts at 0, so a first report of state 0 to onNetworkStateChanged is ignored as unchanged.
     */
    private int currentPosition; //当前临近显示的位置

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_punch_reading, container, false);
        // Inset callbacks are registered only when the root is this custom frame layout;
        // onFitSystemWindows then pads the close button.
        if (v instanceof FitWindowsFrameLayout) {
            ((FitWindowsFrameLayout)v).setFitSystemWindowsListener(this);
        }
        ButterKnife.bind(this, v);
        Bundle bundle = getArguments();
        if (bundle != null) {
            passageId = bundle.getLong("passage_id");
            bgUrl = bundle.getString("bg_url");
            from = bundle.getString("from");
        }
        // List and adapter are created only once, so a recreated view reuses them, and the adapter
        // is attached only to a RecyclerView that has none yet.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new PunchReadingAdapter(dataList);
        }
        if (mRecyclerView != null) {
            if ("collect".equals(from)) { // 收藏来源的跟读流不能左右滑动
                mRecyclerView.setCanScroll(false);
            } else {
                mRecyclerView.setCanScroll(true);
            }
            mRecyclerView.setPageChangeListener(this);
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(adapter);
            }
            // Load-more is triggered both by this last-item listener and by onPageChanged reaching
            // the final position.
            LastItemScrollHelper.addVerticalLastItemListener(mRecyclerView, this);
        }
        // Options for the background image loaded in showLoading; black is shown while loading, on
        // failure and for an empty URI.
        imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).showImageOnFail(new ColorDrawable(Color.BLACK))
                .showImageOnLoading(new ColorDrawable(Color.BLACK))
                .showImageForEmptyUri(new ColorDrawable(Color.BLACK)).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // Offline at creation skips the request and goes straight to the error view, whose click
        // retries through onRetryClick.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            showLoading();
            loadData();
        } else {
            showNetError();
        }
        return v;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loading = true;
        ReadingApi.requestArticleComments(getContext(), passageId, lastId, new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                // A result arriving after the fragment stops being visible is dropped without
                // touching any view.
                if (!isVisible()) {
                    return;
                }
                // This local list shadows the field of the same name; the field is reached below
                // through PunchReadingFragment.this.
                List<PunchReadingData> dataList = com.baidu.baidutranslate.reading.dailyreading.data.parser.PunchReadingParser.parseList(result);
                // && binds tighter than ||, so views are switched to the list if the batch has
                // items or if this was a load-more (lastId != 0); an empty first page falls
                // through to the error view.
                if (dataList != null && !dataList.isEmpty() || lastId != 0) {
                    if (mRecyclerView != null) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (mNetErrorLayout != null) {
                        mNetErrorLayout.setVisibility(View.GONE);
                    }
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }

                    // Reached only for a load-more with an empty batch: lastId stays unchanged and
                    // noMoreData blocks further loads.
                    if (dataList == null || dataList.isEmpty()) {
                        noMoreData = true;
                        adapter.setMode(com.baidu.baidutranslate.common.adapter.AppConstants.LOAD_STATE_NO_MORE);
                        return;
                    }

                    adapter.addItems(dataList);
                    
                    if (lastId == 0) {
                        // Runs only after the first page; reportDailyRead re-checks activity and
                        // visibility when the 500 ms delay ends.
                        HandlerUtils.postDelayed(() -> reportDailyRead(), 500L);
                    }

                    // The cursor and first id are taken from the field list rather than from the
                    // parsed batch.
                    if (PunchReadingFragment.this.dataList == null || PunchReadingFragment.this.dataList.isEmpty()) {
                        lastId = 0;
                        return;
                    }
                    // 记录最后一条数据的id用于加载更多
                    int lastIndex = Math.max(0, PunchReadingFragment.this.dataList.size() - 1);
                    lastId = PunchReadingFragment.this.dataList.get(lastIndex).passageId;
                    // 记录第一条数据的id作为passage_id
                    passageId = PunchReadingFragment.this.dataList.get(0).passageId;
                } else {
                    showNetError();
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                if (!isVisible()) {
                    return;
                }
                // When items are already on screen, a failure only switches the adapter's load
                // state instead of hiding the list.
                if (dataList == null || dataList.isEmpty()) {
                    showNetError();
                } else {
                    adapter.setMode(com.baidu.baidutranslate.common.adapter.AppConstants.LOAD_STATE_FAILED);
                }
            }
            
            @Override
            protected void onFinish() {
                super.onFinish();
                // Clearing the flag here rather than in onSuccess or onFailure resets it even when
                // those return early on an invisible fragment.
                loading = false;
            }
        });
    }
    
    /**
     * 显示加载中
     */
    private void showLoading() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // 显示背景图
        if (mImageView != null) {
            // The background image is requested every time loading is shown, including on each
            // retry.
            ImageLoader.getInstance().displayImage(bgUrl, mImageView, imageOptions);
        }
    }

    /**
     * 显示网络错误
     */
    private void showNetError() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setVisibility(View.VISIBLE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 统计dailyread
     */
    private void reportDailyRead() {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        new com.baidu.baidutranslate.reading.dialog.ReadingDialog(getActivity()).fetchDailyReading("dailyread");
        return;
    }

    /**
     * 隐藏关闭按钮并设置Tag
     * @param tag 关闭按钮的tag
     */
    public final void hideCloseWithTag(Object tag) {
        // onBackPressed checks this tag: a CloseActionHandler on a hidden close button replaces
        // the default close path.
        if (mIvClose != null) {
            mIvClose.setVisibility(View.GONE);
            mIvClose.setTag(tag);
        }
    }

    /**
     * 展示关闭按钮
     */
    public final void showCloseButton() {
        // Clearing the tag restores the default close behaviour in onBackPressed.
        if (mIvClose != null) {
            mIvClose.setVisibility(View.VISIBLE);
            mIvClose.setTag(null);
        }
    }

    /**
     * 设置跟读流是否可滑动
     */
    public final void setCanScroll(boolean canScroll) {
        if (mRecyclerView != null) {
            mRecyclerView.setCanScroll(canScroll);
        }
    }

    /**
     * 获取跟读来源
     */
    public final String getFrom() {
        return from;
    }

    /**
     * 关闭按钮点击
     */
    @OnClick(R.id.iv_close)
    void onCloseClick() {
        // The close tap is logged and then shares the same path as a back press.
        StatService.onEvent(App.getContext(), "read_cancel", "[跟读]跟读主页退出按钮点击次数");

        onBackPressed();
    }

    /**
     * 网络错误界面重试
     */
    @OnClick(R.id.linear_net_retry)
    void onRetryClick() {
        // Offline retries stay on the error view and add a toast instead of requesting.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            showLoading();
            loadData();
        } else {
            showNetError();
            ToastUtil.show(R.string.network_instability);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Without a context the press is still consumed and nothing is closed.
        if (getContext() == null) {
            return true;
        }
        // A custom handler applies only when the button is hidden and tagged with a
        // CloseActionHandler; a visible button ignores its tag.
        boolean customCloseActionDefined = mIvClose != null && mIvClose.getVisibility() == View.GONE
                && mIvClose.getTag() instanceof CloseActionHandler;
        // Order of choice: custom handler, then the exit hint dialog on first entry unless request
        // 100 returned OK, then a direct finish; every branch returns true.
        if (customCloseActionDefined) {
            CloseActionHandler closeActionHandler = (CloseActionHandler)mIvClose.getTag();
            closeActionHandler.handleClose();
        } else if (PunchReadingPrefs.getInstance(getContext()).isFirstIn() && !returnedOk) {
            // 弹出退出提示框
            ExitHintDialog exitDialog = new ExitHintDialog(getContext());
            // The fragment finishes when the dialog is dismissed, whichever way it was closed.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onExitDialogDismissed(dialog);
                }
            });
            exitDialog.show();
        } else {
            finish();
        }
        return true;
    }

    private void onExitDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Once finish has started, playback, TTS and the player are left alone here; onDestroy
        // stops TTS and releases the player instead.
        if (!finishing && adapter != null) {
            adapter.stopPlayback();
        }
        // Paired with addListener in onResume, so network callbacks arrive only while the fragment
        // is resumed.
        NetworkStateManager.getInstance().removeListener(this);

        if (!finishing) {
            if (getContext() != null) {
                TtsPlayer.getInstance(getContext()).stop();
            }
            ExoPlayerManager.release();
            ExoPlayerManager.setCurrentUrl("");
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new com.baidu.baidutranslate.common.data.event.ApiResponse("hide_second_trans_pop"));
    }

    @Override
    public void onResume() {
        super.onResume();

        NetworkStateManager.getInstance().addListener(this);
        if (adapter != null) {
            adapter.pausePlayback();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started here and ended in onStop, so the duration event covers the time between onStart
        // and onStop.
        StatService.onEventStart(App.getContext(), "read_time", "[跟读]跟读瀑布流页停留时长");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatService.onEventEnd(App.getContext(), "read_time", "[跟读]跟读瀑布流页停留时长");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getContext() != null) {
            // Marks the first visit done; onBackPressed consults isFirstIn to decide whether to
            // show the exit hint dialog.
            PunchReadingPrefs.getInstance(getContext()).markFirstInDone();
        }

        com.baidu.baidutranslate.reading.dailyreading.player.PlayClickStats.getInstance().flush();

        if (getContext() != null) {
            TtsPlayer.getInstance(getContext()).stop();
        }
        ExoPlayerManager.release();
        ExoPlayerManager.setCurrentUrl("");
    }

    @Override
    public boolean needStopTTSWhenPause() {
        return false;
    }

    @Override
    public void finish() {

        if (getActivity() == null) {
            return;
        }
        // Set before super.finish so the onPause that follows skips stopping playback.
        finishing = true;
        // A splash launch opens MainActivity before finishing, with a right-to-left transition;
        // other sources just finish.
        if ("splash".equals(from)) {
            // 关闭后到首页
            startActivity(new Intent(getActivity(), MainActivity.class));
            super.finish();
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DOWNLOAD && resultCode == Activity.RESULT_OK) {
            returnedOk = true;
        }
        // Every result is forwarded to the adapter, not only those for request code 100.
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageChanged(int position) {
        // Reaching the last page starts a load-more, e.g. page 9 of 10 items; onLastItemVisible
        // still applies the loading and noMoreData guards and does not use the view passed in.
        if (position == dataList.size() - 1 && NetworkUtil.isNetworkAvailable(getContext())) {
            onLastItemVisible(mRecyclerView);
        }
        // The swiped flag is recorded on the first move to any page other than 0.
        if (!PunchReadingPrefs.getInstance(getContext()).isSwiped() && position != 0) {
            PunchReadingPrefs.getInstance(getContext()).markSwiped();
        }

        if (adapter != null) {
            adapter.setCurrentPos(position);
        }

        // 统计流水
        PunchReadingData data = dataList.get(position);
        if (data != null) {
            long puncheId = data.passageId;
            // Sends the passage id and type as one stat string; the empty JsonCallback ignores the
            // response.
            com.baidu.baidutranslate.common.api.TranslateApi.sendStatLog("passageId", puncheId + "   " + data.type, 15, null, null,
                    new com.baidu.rp.lib.net.JsonCallback() {
            });
        }
    }

    @Override
    public void onLastItemVisible(RecyclerView view) {
        if (!noMoreData && !loading) {
            loadData();
        }
    }

    @Override
    public final void onFitSystemWindows(Rect insets) {
        if (mIvClose != null && insets != null) {
            // Padding is 17 dp on each side plus the top inset: on a 3x screen with a 72 px top
            // inset, 51 px + 72 px gives a top padding of 123 px.
            int fixedPadding  = ScreenUtil.dpToPx(17);
            mIvClose.setPadding(fixedPadding, fixedPadding + insets.top, fixedPadding, fixedPadding);
        }
    }

    @Override
    public final void onNetworkStateChanged(int position) {
        // A changed value is stored in currentPosition and passed to the adapter's
        // updateScreenWidth, but only once dataList has items.
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        if (adapter != null && dataList != null && !dataList.isEmpty()) {
            adapter.updateScreenWidth(position);
        }
    }

    /**
     * 启动跟读页
     * @param passageId 请求的数据ID
     * @param bgUrl 背景图地址
     * @param from 用于区分数据来源
     */
    private static void startReading(Context context, long passageId, String bgUrl, String from) {
        // Keys must match those read in onCreateView; the two boolean flags are not read in this
        // class and travel with the bundle to IOCFragmentActivity.
        Bundle bundle = new Bundle();
        bundle.putLong("passage_id", passageId);
        bundle.putString("from", from);
        bundle.putString("bg_url", bgUrl);
        bundle.putBoolean("activity_set_status_color", false);
        bundle.putBoolean("swipeback_enabled", true);
        IOCFragmentActivity.start(context, PunchReadingFragment.class, bundle);
    }

    /**
     * 启动跟读页
     * @param passageId 请求的数据ID
     */
    public static void startFromSplash(Context context, long passageId) {
        // The "splash" source makes finish open MainActivity.
        startReading(context, passageId, "", "splash");
    }

    /**
     * 启动跟读页
     * @param passageId 请求的数据ID
     * @param bgUrl 背景图地址
     */
    public static void startFromFeed(Context context, long passageId, String bgUrl) {
        // The only launcher that supplies a background image URL; the others pass an empty string.
        startReading(context, passageId, bgUrl, "feed");
    }

    /**
     * 启动跟读页
     * @param passageId 请求的数据ID
     */
    public static void startFromCollect(Context context, long passageId) {
        // The "collect" source makes onCreateView disable swiping.
        startReading(context, passageId, "", "collect");
    }

    /**
     * 启动跟读页
     * @param passageId 请求的数据ID
     */
    public static void startFromH5Copy(Context context, long passageId) {
        startReading(context, passageId, "", "h5_copy");
    }

    /**
     * 启动跟读页
     * @param passageId 请求的数据ID
     */
    public static void startFromPush(Context context, long passageId) {
        startReading(context, passageId, "", "push");
    }

    /**
     * 启动跟读页
     * @param passageId 请求的数据ID
     */
    public static void startFromArticle(Context context, long passageId) {
        startReading(context, passageId, "", "article");
    }

    /**
     * 启动跟读页
     * @param passageId 请求的数据ID
     */
    public static void startFromTransResult(Context context, long passageId) {
        startReading(context, passageId, "", "trans_result");
    }
}
