/*
 * Shows a vertically paged video feed. start() puts a VideoPlayList into the intent, and initList,
 * run from onCreate, onNewIntent and the retry button, either shows the error views or wires the
 * RecyclerView with VideoPlayAdapter, ViewPagerLayoutManager and a VideoRecycleEventManager.
 * Holders are found by video key through the VideoDataLoader. loadVideo fetches data
 * asynchronously and binds it to the holder. When the network type is 3, loading goes through
 * DataFlowRemindDialog, whose play button sets the static playConfirmed flag. onPause stops every
 * video unless the user left by back; in that case onDestroy stops them instead, then reports
 * counts and releases shared players.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.fragment.SettingMessageFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.EmptyVideoHolder;
import com.baidu.baidutranslate.funnyvideo.adapter.holder.VerticalVideoViewHolder;
import com.baidu.baidutranslate.funnyvideo.adapter.VideoPlayAdapter;
import com.baidu.baidutranslate.funnyvideo.data.model.VideoInfo;
import com.baidu.baidutranslate.funnyvideo.data.model.VideoPlayList;
import com.baidu.baidutranslate.funnyvideo.util.FunnyVideoNavigator;
import com.baidu.baidutranslate.funnyvideo.util.VideoDataLoader;
import com.baidu.baidutranslate.funnyvideo.widget.DataFlowRemindDialog;
import com.baidu.baidutranslate.funnyvideo.widget.VideoRecycleEventManager;
import com.baidu.baidutranslate.funnyvideo.widget.ViewPagerLayoutManager;
import com.baidu.baidutranslate.common.util.net.NetworkStateManager;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.baidutranslate.discover.utils.VideoPlayDurationTracker;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.NetworkUtil;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;

public class VideoPlayActivity extends BaseObserveActivity
        implements
        View.OnClickListener,
        VideoPlayList.PlayListListener,
        VideoRecycleEventManager.PageEventListener,
        NetworkStateManager.NetworkStateListener,
        SwipeBackActivityBase {

    @BindView(R.id.recycler_view_vertical)
    RecyclerView mRecyclerView;

    @BindView(R.id.frame_funny_error)
    View mErrorView;

    @BindView(R.id.linear_net_retry)
    View mErrorHint;

    /**
     * Created in initList with this activity as its click listener, so onClick handles the
     * dialog's buttons.
     */
    private DataFlowRemindDialog dialog;

    private VideoPlayList playList;
    private VideoDataLoader dataLoader;
    /**
     * Stays -1 until the first onSelected. onResume, the dialog play button and network changes
     * use it to find the current video key.
     */
    private int currentPosition = -1;

    private VideoRecycleEventManager recycleEventManager;

    private SwipeBackActivityHelper swipeHelper;

    /**
     * Set false by the back icon and by onBackPressed. onPause then skips stopping videos, and
     * onDestroy stops them all instead.
     */
    private boolean autoPauseEnabled = true;

    /**
     * Static, so it outlives this activity instance. Only the dialog's play button sets it; only
     * resetPlayConfirmed clears it.
     */
    private static boolean playConfirmed;

    /**
     * Returns without starting when the list is null or empty. REORDER_TO_FRONT brings a running
     * instance forward, which then receives the new list through onNewIntent.
     */
    public static void start(Context context, VideoPlayList playList) {
        if (playList == null || playList.getRemainingCount() == 0) {
            return;
        }
        Intent starter = new Intent(context, VideoPlayActivity.class);
        starter.putExtra("key_play_list", playList);
        starter.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen window flag is cleared only when the navigator reports that the screen is
        // not fullscreen.
        if (!FunnyVideoNavigator.isFullscreen(this)) {
            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        setContentView(R.layout.activity_funny_play_video);
        ButterKnife.bind(this);
        // The helper is built here and finished in onPostCreate. getSwipeBackLayout() returns its SwipeBackLayout,
        // or null if it was never built.
        swipeHelper = new SwipeBackActivityHelper(this);
        swipeHelper.onActivityCreate();
        initList();
        // The listener added here and the duration session started here are removed and finished
        // in onDestroy. The stay-time event started below is ended there too.
        NetworkStateManager.getInstance().addListener(this);
        VideoPlayDurationTracker.getInstance().startSession("funny_video");
        StatService.onEventStart(this, "xij_staytime", "[戏精]播放器停留");
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeHelper != null) {
            swipeHelper.onPostCreate();
        }
    }

    /**
     * If the window loses focus while the user is dragging the list, the scroll is stopped through
     * the navigator; other scroll states are left alone.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mRecyclerView != null) {
            int state = mRecyclerView.getScrollState();
            if (!hasFocus && state == RecyclerView.SCROLL_STATE_DRAGGING) {
                FunnyVideoNavigator.stopScroll(mRecyclerView);
            }
        }
    }

    /**
     * May run several times, and each run builds a new dialog, adapter and event manager. With no
     * network it shows the error views before reading the intent. A null or empty list also shows
     * them, after the listener has been set.
     */
    private void initList() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showErrorView();
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (mErrorHint != null){
            mErrorHint.setVisibility(View.GONE);
        }
        if (mErrorView != null){
            mErrorView.setVisibility(View.GONE);
        }
        dialog = new DataFlowRemindDialog(this);
        dialog.setOnClickListener(this);

        // Reads the extra written by start() under the same key.
        if (getIntent() != null) {
            playList = getIntent().getParcelableExtra("key_play_list");
        }
        if (playList != null) {
            playList.setListener(this);
        }
        if (playList == null || playList.getRemainingCount() == 0) {
            showErrorView();
            return;
        }
        VideoPlayAdapter adapter = new VideoPlayAdapter(this, playList);
        dataLoader = VideoDataLoader.getInstance(this);
        recycleEventManager = new VideoRecycleEventManager(this);

        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // The one event manager, constructed with this activity, receives both the recycle events
        // and the layout manager's page events.
        mRecyclerView.setRecyclerListener(recycleEventManager);
        layoutManager.setPageListener(recycleEventManager);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initList();
    }

    private void showErrorView(){
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (mErrorHint != null){
            mErrorHint.setVisibility(View.VISIBLE);
        }
        if (mErrorView != null){
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A negative position stops every video in the list; a position inside the list stops only
     * that video; a larger one does nothing. With 3 videos, pauseAt(-1) stops indices 0, 1 and 2,
     * while pauseAt(5) stops none.
     */
    private void pauseAt(int position) {
        if (playList == null) {
            return;
        }
        if (position < 0) {
            for (int i = 0; i < playList.getRemainingCount(); i++) {
                pauseVideo(playList.getVideoAt(i));
            }
        } else if (playList.getRemainingCount() > position) {
            pauseVideo(playList.getVideoAt(position));
        }
    }

    /**
     * Looks up the holder for the key in the loader and stops it only if it is a
     * VerticalVideoViewHolder with a player view. An empty key or a missing loader returns
     * quietly.
     */
    private void pauseVideo(String key) {
        if (TextUtils.isEmpty(key) || dataLoader == null) {
            return;
        }
        RecyclerView.ViewHolder holder = dataLoader.getHolder(key);
        VerticalVideoViewHolder videoHolder = null;
        if (holder instanceof VerticalVideoViewHolder) {
            videoHolder = ((VerticalVideoViewHolder) holder);
        }
        if (videoHolder != null && videoHolder.playerView != null) {
            videoHolder.playerView.stop();
        }
    }

    @Override
    public final void onRelease() {
        pauseAt(-1);
    }

    /**
     * Logs the swipe direction by comparing the new index with the old one: a higher index logs
     * one xij_next label, a lower one the other, and an equal one neither. The first selection,
     * from -1, counts as higher. The cover is then shown again on every other page whose holder
     * exists and whose data is cached.
     */
    @Override
    public final void onSelected(int index) {
        StatService.onEvent(App.getContext(), "xij_slide", "[戏精]滑动到视频的播放次数");
        int oldIndex = currentPosition;
        currentPosition = index;
        if (oldIndex < currentPosition){
            StatService.onEvent(this, "xij_next", "[戏精]视频播放页，查看下个视频的次数 上拉");
        } else if (oldIndex > currentPosition){
            StatService.onEvent(this, "xij_next", "[戏精]视频播放页，查看下个视频的次数 下拉");
        }
        if (playList != null) {
            playList.setCurrentIndex(index);
        }
        for (int i = 0; i < playList.getRemainingCount(); i++) {
            if (i != index){
                String key = playList.getVideoAt(i);
                RecyclerView.ViewHolder holder = dataLoader.getHolder(key);
                VerticalVideoViewHolder videoHolder = null;
                if (holder instanceof VerticalVideoViewHolder) {
                    videoHolder = ((VerticalVideoViewHolder) holder);
                }
                if (videoHolder != null && videoHolder.cover != null){
                    if (dataLoader.hasCachedData(key)){
                        videoHolder.cover.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * When offline, the page's holder is bound with null info and null video, and nothing is
     * loaded. A network type of 3 shows the dialog instead; loading then waits for the dialog's
     * play button. Any other type loads right away.
     */
    @Override
    public final void onPageSwitched(int index) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            String key = playList.getVideoAt(index);
            RecyclerView.ViewHolder holder = dataLoader.getHolder(key);
            if (holder != null && holder instanceof VerticalVideoViewHolder) {
                VerticalVideoViewHolder videoHolder = (VerticalVideoViewHolder) holder;
                videoHolder.bindVideoInfo(null);
                videoHolder.bindVideo(null, false);
            }
            return;
        }
        final int networkType = FunnyVideoNavigator.getNetworkType(this);
        if (networkType == 3) {
            showDialog();
            return;
        }
        loadVideo(index, networkType);
    }

    /**
     * Returns when no VerticalVideoViewHolder is registered for the key. The holder captured here
     * is the one bound when the loader's callback arrives.
     */
    private void loadVideo(final int index, final int networkType) {
        String key = playList.getVideoAt(index);
        RecyclerView.ViewHolder holder = dataLoader.getHolder(key);
        if (holder == null || !(holder instanceof VerticalVideoViewHolder)) {
            return;
        }
        final VerticalVideoViewHolder videoHolder = (VerticalVideoViewHolder) holder;

        dataLoader.loadData(key, videoInfo -> {
            bindVideo(videoHolder, networkType, videoInfo);
        });
    }

    /**
     * The video's flag argument is true only when networkType is 1.
     */
    private static void bindVideo(final VerticalVideoViewHolder viewHolder, final int networkType,
                                  final VideoInfo videoInfo) {
        viewHolder.bindVideoInfo(videoInfo);
        viewHolder.bindVideo(videoInfo, networkType == 1);
    }

    public final void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The pause button does nothing here. The play button sets playConfirmed and loads the current
     * page with type 1, skipping the network check. The free-data button opens
     * SettingMessageFragment with page, title and jump arguments.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_pause) {
            return;
        }
        if (v.getId() == R.id.tv_dialog_play) {
            playConfirmed = true;
            loadVideo(currentPosition, 1);
        } else if (v.getId() == R.id.tv_to_free) {
            String title = getResources().getString(R.string.settings_baidu_activity);
            Bundle args = new Bundle();
            args.putString("page", "h5_wake_up");
            args.putString("title", title);
            args.putString("jump", "https://activity.example/page/home?channel=74");
            IOCFragmentActivity.startPage(this, SettingMessageFragment.class, args);
        }
    }

    public static boolean isPlayConfirmed() {
        return playConfirmed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (autoPauseEnabled) {
            pauseAt(-1);
        }
    }

    /**
     * Tells the current page's holder that loading has finished. This runs only after initList has
     * built the list and the loader.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (playList != null && dataLoader != null) {
            String key = playList.getVideoAt(currentPosition);
            RecyclerView.ViewHolder holder = dataLoader.getHolder(key);
            if (holder != null && holder instanceof VerticalVideoViewHolder) {
                VerticalVideoViewHolder videoHolder = (VerticalVideoViewHolder) holder;
                videoHolder.onLoadingFinished();
            }
        }
    }

    /**
     * Play counts are reported and then cleared, so a list that is kept does not report them
     * twice. Videos are stopped here only on the back paths, where onPause skipped them. The event
     * manager, the loader cache and the shared ExoPlayerManager are released last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playList != null){
            VideoStatistics.reportShowCounts(playList.getPlayCounts(), "videoplayshow");
            playList.clearPlayCounts();
        }
        VideoPlayDurationTracker.getInstance().finishSession();
        NetworkStateManager.getInstance().removeListener(this);
        if (!autoPauseEnabled) {
            pauseAt(-1);
        }
        if (recycleEventManager != null) {
            recycleEventManager.release();
        }
        if (dataLoader != null) {
            dataLoader.clearCache();
        }
        ExoPlayerManager.release();
        StatService.onEventEnd(this, "xij_staytime", "[戏精]播放器停留");
    }

    /**
     * Disables auto-pause before finishing, so the videos are stopped in onDestroy rather than
     * onPause.
     */
    @OnClick({R.id.iv_back})
    public void onErrorBackClick() {
        autoPauseEnabled = false;
        finish();
    }

    /**
     * Hides the retry hint and reruns initList after 300 ms, posted on mErrorView. If the hint
     * view is null, nothing is retried.
     */
    @OnClick({R.id.linear_net_retry})
    void onErrorRetryClick() {
        if (mErrorHint != null){
            mErrorHint.setVisibility(View.GONE);
            mErrorView.postDelayed(() ->{
                initList();
            }, 300);
        }
    }

    @Override
    public void onBackPressed() {
        autoPauseEnabled = false;
        super.onBackPressed();
    }

    /**
     * The placeholder holder is registered under key "-1". When nothing is playing it shows its
     * play button; otherwise it is told that loading finished.
     */
    @Override
    public final void onLoadFinished(boolean isPlaying) {
        if (!isPlaying) {
            RecyclerView.ViewHolder holder = dataLoader.getHolder("-1");
            if (holder instanceof EmptyVideoHolder) {
                ((EmptyVideoHolder) holder).showPlayButton();
            }
            return;
        }

        RecyclerView.ViewHolder holder = dataLoader.getHolder("-1");
        if (holder instanceof EmptyVideoHolder) {
            ((EmptyVideoHolder) holder).onLoadingFinished();
        }
    }

    /**
     * Hides the info views on the "-1" placeholder holder, if that holder is an EmptyVideoHolder.
     */
    @Override
    public final void onLoadFailed() {
        RecyclerView.ViewHolder holder = dataLoader.getHolder("-1");
        if (holder instanceof EmptyVideoHolder) {
            ((EmptyVideoHolder) holder).hideInfoViews();
        }
    }

    /**
     * Ignored after destroy. The loader gets the state id together with the current key. When
     * offline the method stops there. With network type 3 it shows the dialog and stops only the
     * current video.
     */
    @Override
    public final void onNetworkStateChanged(int neteaseId) {
        if (isDestroyed()) {
            return;
        }
        if (dataLoader != null) {
            String key = playList.getVideoAt(currentPosition);
            dataLoader.updatePlayState(neteaseId, key);
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        final int networkType = FunnyVideoNavigator.getNetworkType(this);
        if (networkType == 3) {
            showDialog();
            pauseAt(currentPosition);
        }
    }

    /**
     * Returns null until onCreate has built the helper.
     */
    @Override
    public final SwipeBackLayout getSwipeBackLayout() {
        if (swipeHelper != null) {
            return swipeHelper.getSwipeBackLayout();
        }
        return null;
    }

    /**
     * Clears the static flag that isPlayConfirmed reports.
     */
    public static void resetPlayConfirmed() {
        playConfirmed = false;
    }
}
