/*
 * Runs the word-book home screen: a horizontal list of recently recited words, a four-column grid
 * of recent lookups, a recommended-video card with related-word chips, and shortcuts to spell
 * party and phrase book. onCreate wires the views and builds the presenter. onLoadData asks the
 * presenter for data, and the presenter answers through the HistoryView callbacks (showHistory,
 * appendHistory, showRecommendVideos, setEditable, setItemSelected, showLoading, hideLoading).
 * Pull-to-refresh syncs word books, sending logged-out users to login and resuming in
 * onActivityResult. The presenter field is set only through register, and most handlers call it
 * without a null check.
 */
package com.baidu.baidutranslate.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.provider.IVideoPlayerService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.favorite.adapter.FavoriteBookAdapter;
import com.baidu.baidutranslate.favorite.adapter.RecentQueryAdapter;
import com.baidu.baidutranslate.favorite.contract.HistoryContract;
import com.baidu.baidutranslate.favorite.data.model.RecommendWordVids;
import com.baidu.baidutranslate.favorite.data.model.RecommendWordsVideos;
import com.baidu.baidutranslate.favorite.presenter.FunnyWordPresenterImpl;
import com.baidu.baidutranslate.favorite.ui.MyFunnyWordActivity;
import com.baidu.baidutranslate.favorite.ui.RecentQueryActivity;
import com.baidu.baidutranslate.favorite.widget.AddWordBookDialog;
import com.baidu.baidutranslate.favorite.widget.FunnyWordSyncHeader;
import com.baidu.baidutranslate.favorite.widget.StickyRecyclerViewLayout;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.FlowLayout;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 生词本
 */
@Route(path = "/funnyword/home")
public class FunnyWordFragment extends BaseFragment implements View.OnClickListener, HistoryContract.HistoryView, OnRefreshListener {

    private RefreshLayout pullToRefreshView;//下拉刷新
    private ScrollView scroller;//总滚动视图
    private ImageView addMenuButton;//添加生词本按钮
    private AddWordBookDialog addMenuDialog;//添加生词本对话框
    private StickyRecyclerViewLayout stickyLayout;//左滑可进入我的悦词的列表容器
    private RecyclerView reciteRecyclerView;//【最近背过】的单词列表
    private FavoriteBookAdapter reciteAdapter;//具体适配
    /**
     * Shared by reference with reciteAdapter, so showHistory refills this same list instead of
     * replacing it.
     */
    private List reciteWords;//【最近背过】的单词
    private View recommendLayout;//推荐视频模块
    private View recommendVideoPlayLayout;//推荐视频播放
    private TextView recommendVideoCountText;//推荐视频个数
    private TextView changeRecommendText;//换一换视频
    private ImageView recommendVideoButton;//播放按钮
    private FlowLayout relatedWordsLayout;//相关词汇列表
    private RecyclerView recentWordsList;//最近查过列表
    private RecentQueryAdapter recentWordsAdapter;//最近查过适配器
    /**
     * Handed to RecentQueryAdapter by reference; appendHistory clears and refills it in place so
     * the adapter sees the new rows.
     */
    private List<History2> recentWords;//最近查过内容
    private TextView recentWordsEmptyText;//最近查过列表为空时显示的文本
    private TextView recentWordsNumText;//最近查过词条数量
    private TextView gotoSeeText;
    private View spellPartyLayout;//拼写大会
    private View phraseBookLayout;//实用口语
    /**
     * Decides whether openRecentQuery starts RecentQueryActivity and whether gotoSeeText is
     * enabled; updateRecentWordsCount keeps them in step.
     */
    private long recentWordsCount = 0;//最近查过词条数

    private HistoryContract.HistoryPresenter presenter;

    /**
     * Set true only by the Wi-Fi auto-sync in onLoadData; showLoading reads it to delay closing
     * the refresh header, and both showLoading and hideLoading clear it.
     */
    private boolean syncing = false;//是否在同步

    /**
     * Advanced or wrapped to 0 by the change button in onClick, reset to 0 by setItemSelected, and
     * passed to every loadRecommendVideos call.
     */
    private int recommendPage = 0;//推荐视频页码

    /**
     * Refilled in place by showRecommendVideos; the play layout plays it, and its size decides
     * whether the change button moves to the next page.
     */
    private List<VideoCommonData> recommendVideos;//当前推荐视频列表

    private FunnyWordSyncHeader syncHeader;

    /**
     * Taken from getActivity in onCreate only when still null, then used for adapters, dialogs,
     * prefs and navigation.
     */
    private Context context;

    @Override
    public final void register(HistoryContract.HistoryPresenter presenter) {
        // The only place presenter is assigned; onDestroy releases it and sets it back to null.
        this.presenter = (HistoryContract.HistoryPresenter) presenter;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time for the two log lines that report layout inflation time and total setup time.
        long xmlStartTime = System.currentTimeMillis();

        setContentView(R.layout.fragment_funny_word);
        Logger.logInfo("xml解析耗时：" + (System.currentTimeMillis() - xmlStartTime));
        if (getContentView() != null) {
            // Pads the content below the inherited fit-system rect top, or 0 when no rect is known
            // yet; setFitSystemRect repeats this when the rect arrives later.
            getContentView().setPadding(0, mFitSystemRect == null ? 0 : mFitSystemRect.top, 0, 0);
        }
        pullToRefreshView = (RefreshLayout) getView(R.id.pull_to_refresh_view);
        scroller = (ScrollView) getView(R.id.scroller);
        addMenuButton = (ImageView) getView(R.id.funny_word_btn_add_menu);
        stickyLayout = (StickyRecyclerViewLayout) getView(R.id.stick_recyclerview_layout);
        reciteRecyclerView = (RecyclerView) getView(R.id.funny_word_rencent_recite);
        recommendLayout = getView(R.id.funny_word_recommend_layout);
        recommendVideoPlayLayout = getView(R.id.recommend_video_play_layout);
        recommendVideoCountText = (TextView) getView(R.id.funny_word_recommend_video_count);
        changeRecommendText = (TextView) getView(R.id.funny_word_change_recommend);
        recommendVideoButton = (ImageView) getView(R.id.funny_word_btn_recommend_video);
        relatedWordsLayout = (FlowLayout) getView(R.id.funny_word_related_words);
        recentWordsList = (RecyclerView) getView(R.id.funny_word_recent_words_list);
        recentWordsEmptyText = (TextView) getView(R.id.funny_word_recent_words_empty);
        recentWordsNumText = (TextView) getView(R.id.funny_words_recent_words_num);
        gotoSeeText = (TextView) getView(R.id.funny_word_goto_see_text);
        spellPartyLayout = getView(R.id.funny_word_goto_spell_party);
        phraseBookLayout = getView(R.id.funny_word_goto_phrase_book);

        // Built once here; refreshSyncHeader updates its title and installs it as the
        // pull-to-refresh header.
        syncHeader = new FunnyWordSyncHeader(getActivity());
        if (context == null) {
            context = getActivity();
        }
        // 注册事件
        EventBus.getDefault().register(this);

        // The instance is not kept here; presenter is filled in through register.
        new FunnyWordPresenterImpl(this);

        //【最近背过】模块 列表
        reciteWords = new ArrayList<>();
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so recited words scroll sideways in
        // normal order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 0, false);
        reciteRecyclerView.setLayoutManager(linearLayoutManager);
        reciteAdapter = new FavoriteBookAdapter(context, reciteWords);
        reciteRecyclerView.setAdapter(reciteAdapter);

        //【推荐视频】模块
        recommendVideos = new ArrayList<>();

        //【最近查过】列表
        recentWords = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recentWordsList.setLayoutManager(gridLayoutManager);
        recentWordsAdapter = new RecentQueryAdapter(context, recentWords);
        // Every item click goes to the same history page, whatever item was tapped.
        recentWordsAdapter.setOnItemClickListener(this::onRecentWordClicked);
        recentWordsList.setAdapter(recentWordsAdapter);

        // 注册监听器
        addMenuButton.setOnClickListener(this);
        recentWordsList.setOnClickListener(this);
        changeRecommendText.setOnClickListener(this);
        recommendVideoPlayLayout.setOnClickListener(this);
        findViewById(R.id.layout_goto_see).setOnClickListener(this);
        findViewById(R.id.layout_recent_words_root).setOnClickListener(this);
        // The sticky layout calls back here to open MyFunnyWordActivity; the event log text
        // describes this as a left swipe on the card.
        stickyLayout.setOnStartActivity(this::openMyFunnyWords);

        // onRefresh is the entry point for manual and automatic word-book sync.
        pullToRefreshView.setOnRefreshListener(this);
        spellPartyLayout.setOnClickListener(this);
        phraseBookLayout.setOnClickListener(this);

        Logger.logInfo("总耗时：" + (System.currentTimeMillis() - xmlStartTime));
    }

    @Override
    public void onLoadData(Bundle args) {
        super.onLoadData(args);

        // Local loads come before the network check, so word books and recent queries still appear
        // offline; only recommendations and auto-sync are skipped, with a toast.
        refreshSyncHeader();
        scroller.smoothScrollTo(0, 0);
        presenter.loadWordBooks();//生词本
        presenter.loadRecentQueries();

        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }

        // Reloads whatever page is current rather than resetting to page 0.
        presenter.loadRecommendVideos(recommendPage);
        if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.TYPE_WIFI) {
            // wifi下，如果已登录则自动同步
            if (SapiAccountManager.getInstance().isLogin()) {
                // Set before autoRefresh so the sync path ends in showLoading with a one-second
                // delay instead of closing the header at once.
                syncing = true;
                pullToRefreshView.autoRefresh();
            }
        }
    }

    /**
     * 更新sync header
     */
    private void refreshSyncHeader() {

        // 未登录，设置提示信息为登录后可以同步词录
        if (!SapiAccountManager.getInstance().isLogin()) {
            // Logged-out users see the login hint as the header title.
            syncHeader.setMainTitle(getString(R.string.login_hint));
        } else {
            // 显示username
            String userName = TranslatePrefs.getInstance(context).getShowUsername();
            // When logged in but no username is stored, the title is left as it was.
            if (!TextUtils.isEmpty(userName)) {
                syncHeader.setMainTitle(getString(R.string.fav_sync_refresh_hint, userName));
            }
        }

        // 刷新SCrollerLayout header view
        pullToRefreshView.setRefreshHeader(syncHeader, DensityUtil.getScreenWidth(), DensityUtil.dpToPx(60));

        // Collapses any open header or footer after the header has been swapped in.
        pullToRefreshView.closeHeaderOrFooter();
    }

    /**
     * 最近查词点击事件
     */
    private void onRecentWordClicked(View view) {
        // The clicked view is ignored; this only opens the recent-query page.
        openRecentQuery();
    }

    /**
     * 打开我的悦词页面
     */
    private void openMyFunnyWords() {
        StatLogger.logEvent("shengci_more", "[生词本]左滑卡片进入我的悦词页的次数");
        startActivity(new Intent(context, MyFunnyWordActivity.class));
    }

    @Override
    public final void setEditable(boolean isEditable) {
        // Shows or hides the whole recommendation card and logs an impression each time it is
        // shown.
        recommendLayout.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        if (isEditable) {
            StatLogger.logEvent("tuijian_appear", "[推荐视频]为你推荐模块视频的展现次数");
        }
    }

    @Override
    public final void setItemSelected(boolean isSelected, int position) {
        changeRecommendText.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Example: with recommendPage 2, selecting position 0 resets the page to 0 and reloads;
        // selecting position 2 only shows the change button.
        if (isSelected && position != recommendPage) {
            recommendPage = 0;
            presenter.loadRecommendVideos(recommendPage);
        }
    }

    private void setLoadMoreEnabled(boolean enabled) {
        // The sticky list can pull for more only while this flag is true.
        stickyLayout.setCanLoadMore(enabled);
    }

    @Override
    public final void setRefreshing(boolean enabled) {
        // Deferred through HandlerUtils.post, the same route showLoading uses when it is called
        // off the main thread.
        HandlerUtils.post(() -> setLoadMoreEnabled(enabled));
    }

    @Override
    public final void showHistory(List result) {
        // Refills the shared list first, then posts the adapter refresh.
        reciteWords.clear();
        reciteWords.addAll(result);
        HandlerUtils.post(this::refreshReciteList);
    }

    @Override
    public final void showRecommendVideos(RecommendWordsVideos recommendVideos) {
        // 刷新按钮封面
        ImageLoader.getInstance().displayImage(recommendVideos.getCoverUrl(), recommendVideoButton);

        //处理视频信息列表
        List<VideoCommonData> movies = recommendVideos.getList();
        // Maps vid to video so chip clicks can look videos up by id; null entries are skipped, and
        // a repeated vid keeps the last one.
        final Map<String, VideoCommonData> map = new HashMap<>();
        if (movies != null) { // map转换便于查找
            for (final VideoCommonData video : movies) {
                if (video != null) {
                    map.put(video.vid, video);
                }
            }
        }

        //关联词汇视频id列表
        List<String> words = recommendVideos.getKeyWords();
        List<RecommendWordVids> wordVidsList = recommendVideos.getWordList();
        // Chips are rebuilt only when keywords are present; a null keyword list leaves the
        // previous chips in place.
        if (words != null) {
            //刷新相关词汇
            relatedWordsLayout.removeAllViews();
            for (final String word : words) {
                TextView textView = new TextView(context);
                textView.setText(word);
                textView.setBackgroundResource(R.drawable.bg_recommend_word);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(context.getResources().getColor(R.color.recommend_word_text_color));
                // Each chip keeps this response's vid lists and map, so tapping it plays videos
                // from the response that created it.
                textView.setOnClickListener(v -> playVideosForWord(wordVidsList, word, map, v));
                relatedWordsLayout.addView(textView);
            }
        }

        // A null video list leaves the previous recommendVideos for the play button but hides the
        // count.
        if (movies != null) {
            //刷新推荐视频列表，准备点击事件使用
            this.recommendVideos.clear();
            this.recommendVideos.addAll(movies);

            if (movies.size() > 0) {
                recommendVideoCountText.setVisibility(View.VISIBLE);
                // The count string is formatted with the list size, for example 3 for three
                // videos; an empty list hides the count.
                String text = getResources().getString(R.string.recommend_video_count, movies.size());
                recommendVideoCountText.setText(text);
            } else {
                recommendVideoCountText.setVisibility(View.GONE);
            }
        } else {
            recommendVideoCountText.setVisibility(View.GONE);
        }
    }

    /**
     * 相关词汇视频列表点击事件
     *
     * @param wordVidsList 各词汇对应的视频id列表
     * @param word         点击的词汇
     * @param map          视频id到视频数据的映射
     * @param view         点击的控件
     */
    private void playVideosForWord(List<RecommendWordVids> wordVidsList, String word, Map<String, VideoCommonData> map, View view) {
        // No per-word vid lists means nothing is played.
        if (wordVidsList == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        // 获取词的视频id列表
        boolean found = false;
        // Collects the vids of the first entry whose query equals the word and of every entry
        // after it. Example: entries A, B, C with B clicked yield B's vids then C's; if no entry
        // matches, ids stays empty.
        for (RecommendWordVids wordVids : wordVidsList) {
            if (found) {
                ids.addAll(wordVids.getVids());
            } else if (word.equals(wordVids.getQuery())) {
                ids.addAll(wordVids.getVids());
                found = true;
            }
        }
        List<VideoCommonData> videos = new ArrayList<>();
        //获取对应的视频数据
        for (String id : ids) {
            // Ids missing from the map are dropped and repeated ids add the video again; an empty
            // result makes playRecommendVideos do nothing.
            if (map.containsKey(id)) {
                videos.add(map.get(id));
            }
        }
        playRecommendVideos(videos);
    }

    /**
     * 刷新最近背过
     */
    private void refreshReciteList() {
        // onCreate always creates the adapter, so normally the reload branch runs; both branches
        // end in notifyDataSetChanged.
        if (reciteAdapter == null) {
            reciteAdapter = new FavoriteBookAdapter(context, reciteWords);
            reciteRecyclerView.setAdapter(reciteAdapter);
        } else {
            reciteAdapter.reload();
        }

        reciteAdapter.notifyDataSetChanged();
    }

    @Override
    public final void appendHistory(List<History2> result) {
        // Refills the shared list first so the adapter notify below shows the new rows.
        recentWords.clear();
        recentWords.addAll(result);

        if (recentWordsAdapter == null) {
            recentWordsAdapter = new RecentQueryAdapter(context, recentWords);
            recentWordsList.setAdapter(recentWordsAdapter);
        } else {
            recentWordsAdapter.notifyDataSetChanged();
        }

        // An empty result shows the empty text instead of the grid and sets the count to 0, which
        // disables gotoSeeText and stops openRecentQuery from opening anything.
        if (result == null || result.size() == 0) {
            recentWordsEmptyText.setVisibility(View.VISIBLE);
            recentWordsList.setVisibility(View.GONE);
            updateRecentWordsCount(0);
        } else {
            recentWordsEmptyText.setVisibility(View.GONE);
            recentWordsList.setVisibility(View.VISIBLE);
            updateRecentWordsCount(result.size());
        }
    }

    /**
     * 更新最近查过个数
     *
     * @param count 最近查过个数
     */
    private void updateRecentWordsCount(long count) {
        recentWordsCount = count;

        // The button is enabled only while at least one lookup is recorded.
        gotoSeeText.setEnabled(recentWordsCount > 0);

        if (recentWordsNumText != null) {
            String language = Locale.getDefault().getLanguage();
            String recentWordsText;
            // Chinese locales, by language code zh or cn, get Chinese text; others get English,
            // where counts below 2 use the singular, for example 1 gives "Looked up 1 word" and 5
            // gives "5 words". The number is colored through a font tag rendered by Html.fromHtml.
            if ("zh".equals(language) || "cn".equals(language)) {
                recentWordsText = "近期查过 <font color='#4778A5'>" + count + "</font> 词";
            } else {
                recentWordsText = "Looked up <font color='#4778A5'>" + count + "</font> " + (count < 2 ? "word" : "words");
            }

            recentWordsNumText.setText(Html.fromHtml(recentWordsText));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.funny_word_btn_add_menu) {
            StatLogger.logEvent("shengci_add", "[生词本]点击悦词页右上角+号的次数");
            // The dialog is built once and reused; closing it reloads the word books through
            // onAddMenuDismiss.
            if (addMenuDialog == null) {
                addMenuDialog = new AddWordBookDialog(context);
                addMenuDialog.setOnDismissListener(this::onAddMenuDismiss);
            }
            addMenuDialog.show();

        } else if (id == R.id.layout_recent_words_root || id == R.id.layout_goto_see) {
            // Opens history only when recentWordsCount is above 0.
            openRecentQuery();

        } else if (id == R.id.funny_word_goto_spell_party) {
            StatLogger.logEvent("pinxiedahui_in", "[悦词]进入拼写大会");
            // Spell party and phrase book are opened by path through the routed module service,
            // not by Activity class.
            ARouter.getInstance().navigation(IModuleRouterService.class).routeModule(context, "/function/spell_party", null);

        } else if (id == R.id.funny_word_goto_phrase_book) {
            StatLogger.logEvent("phrasebook_in", "[悦词]进入实用口语");
            ARouter.getInstance().navigation(IModuleRouterService.class).routeModule(context, "/function/sentence", null);

        } else if (id == R.id.funny_word_change_recommend) {// 换一换事件
            StatLogger.logEvent("tuijian_change", "[推荐视频]为你推荐模块换一换按钮的点击次数");
            // Page 0 always moves forward. A later page moves forward only when the current list
            // holds at least 5 videos, otherwise it wraps to 0. Example: page 1 with 3 videos goes
            // back to 0, while page 1 with 5 videos goes to page 2.
            if (recommendPage == 0 || (recommendVideos == null || recommendVideos.size() >= 5)) {
                recommendPage++;
            } else {
                recommendPage = 0;
            }

            presenter.loadRecommendVideos(recommendPage);

        } else if (id == R.id.recommend_video_play_layout) {// 播放推荐视频
            StatLogger.logEvent("tuijian_click", "[推荐视频]为你推荐模块视频的点击次数");

            // Plays the list last stored by showRecommendVideos.
            playRecommendVideos(recommendVideos);
        }
    }

    /**
     * 播放视频列表
     */
    private void playRecommendVideos(List<VideoCommonData> recommendVideos) {
        // A null or empty list starts nothing.
        if (recommendVideos != null && recommendVideos.size() > 0) {
            ARouter.getInstance().navigation(IVideoPlayerService.class).playVideoList(context, recommendVideos);
        }
    }

    /**
     * 打开历史记录
     */
    private void openRecentQuery() {
        // Logged on every call, even when the count is 0 and no page opens.
        StatLogger.logEvent("history_in", "[最近查过]点击去看看按钮的次数");

        if (recentWordsCount > 0) {
            startActivity(new Intent(context, RecentQueryActivity.class));
        }
    }

    @Override
    public void onDoubleClick() {
        super.onDoubleClick();

        // 登录后才能刷新
        if (SapiAccountManager.getInstance().isLogin()) {
            // A double tap repeats the full onLoadData with null args, and only for logged-in
            // users.
            onLoadData(null);
        }
    }

    private void onAddMenuDismiss(DialogInterface dialog) {
        //刷新生词本列表
        if (presenter != null) {
            // May run after onDestroy has cleared presenter, hence the null check.
            presenter.loadWordBooks();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7212 with RESULT_OK reloads word books; 1020 is the request code onRefresh uses when it
        // opens the login page.
        if (requestCode == 7212 && resultCode == Activity.RESULT_OK) {
            presenter.loadWordBooks();
        } else if (requestCode == 1020) {//登录后同步生词本
            // The header title is updated whatever the login result. Success syncs and reloads
            // recommendations; otherwise the refresh header that onRefresh left open is closed.
            refreshSyncHeader();
            if (resultCode == Activity.RESULT_OK) {
                StatService.onEvent(getActivity(), "me_favor_signsucceed", "[收藏夹]下拉同步时出现登录页面且登录成功的次数");
                presenter.syncWordBooks();
                presenter.loadRecommendVideos(recommendPage);
            } else {
                pullToRefreshView.finishRefresh();
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus; only the refresh_word_book_list key triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWordBookChanged(ApiResponse response) {
        if ("refresh_word_book_list".equals(response.getKey())) { // 更新生词本列表
            presenter.loadWordBooks();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate; presenter is then released and cleared so later
        // dismiss callbacks skip it.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        // Offline: toast and close the header at once. Logged out: open login with request code
        // 1020, and onActivityResult ends the refresh. Logged in: sync, and showLoading or
        // hideLoading close the header.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            if (SapiAccountManager.getInstance().isLogin()) {
                StatService.onEvent(getActivity(), "me_favor_syncloading", "[收藏夹]出现“小译努力同步中，请稍候”提示的次数");
                presenter.syncWordBooks();//同步生词本列表
            } else {
                ARouter.getInstance().build("/login_regist/login").navigation(getActivity(), 1020);
                StatService.onEvent(getActivity(), "me_favor_signpage", "[收藏夹]下拉同步时出现登录页面的次数");
            }
        } else {
            ToastUtils.show(R.string.network_unavailable_check);
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public final void showLoading() {
        // On the main thread with a refresh view, the header closes after 1000 ms when an
        // auto-sync started it, otherwise right away; anywhere else the call is reposted through
        // onSyncRefreshDelayed.
        if (pullToRefreshView != null && HandlerUtils.isMainThread()) {
            if (syncing) {
                HandlerUtils.postDelayed(this::finishRefreshDelayed, 1000L);
            } else {
                pullToRefreshView.finishRefresh();
            }
        } else {
            HandlerUtils.post(this::onSyncRefreshDelayed);
        }

        syncing = false;
    }

    private void finishRefreshDelayed() {
        pullToRefreshView.finishRefresh();
    }

    private void onSyncRefreshDelayed() {
        showLoading();
    }

    @Override
    public final void hideLoading() {
        // Clears syncing, logs a failure event chosen by network availability, and closes the
        // header after 1000 ms; calls off the main thread are reposted through
        // onSyncFailedDelayed.
        syncing = false;
        if (pullToRefreshView != null && HandlerUtils.isMainThread()) {
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                StatService.onEvent(getActivity(), "me_favor_syncfail", "[收藏夹]出现“同步失败，请稍候再试”提示的次数");
            } else {
                StatService.onEvent(getActivity(), "me_favor_syncnet", "[收藏夹]出现“同步失败，请检查网络”提示的次数");
            }
            pullToRefreshView.finishRefresh(1000);
        } else {
            HandlerUtils.post(this::onSyncFailedDelayed);
        }
    }

    private void onSyncFailedDelayed() {
        hideLoading();
    }

    @Override
    public final void showEmpty() {
        // The presenter's empty state is reported with the same network-unavailable toast.
        ToastUtils.show(R.string.network_unavailable_check);
    }

    @Override
    public void setFitSystemRect(Rect rect) {
        super.setFitSystemRect(rect);
        // Only a positive top inset changes padding; a null rect or a top of 0 keeps the padding
        // set in onCreate.
        int topPadding = rect == null ? 0 : rect.top;

        if (getContentView() != null && topPadding > 0) {
            getContentView().setPadding(0, topPadding, 0, 0);
        }
    }
}
