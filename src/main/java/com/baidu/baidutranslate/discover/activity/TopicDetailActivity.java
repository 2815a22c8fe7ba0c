/*
 * Shows one topic: a blurred cover, a collapsing title and a two-column paged grid of videos, plus
 * buttons to join, share, read the review rules or go back. loadTopic reads the topic from the
 * launching intent and starts two requests: one for the topic details and one for the first video
 * page. LoadMoreScrollListener then calls loadVideos for later pages. pageIndex, reachedEnd,
 * isLoading and loadGeneration hold the paging state shared by these calls. A generation counter
 * makes responses from a superseded load get ignored. A filter event received over EventBus, or a
 * new intent, restarts paging from page one.
 */
package com.baidu.baidutranslate.discover.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.common.provider.IEnglishOralContestProvider;
import com.baidu.baidutranslate.common.provider.IMainPageService;
import com.baidu.baidutranslate.common.provider.IReadingBridgeProvider;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.baidutranslate.common.view.blur.BlurBitmapDisplayer;
import com.baidu.baidutranslate.common.view.recyclerview.GridSpaceItemDecoration;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.TopicDetailAdapter;
import com.baidu.baidutranslate.discover.viewholder.TopicScrollListener;
import com.baidu.baidutranslate.discover.data.model.IntWrapper;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.data.parser.TopicParser;
import com.baidu.baidutranslate.discover.stats.VideoStatistics;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.utils.VideoUtils;
import com.baidu.baidutranslate.discover.utils.WordCounter;
import com.baidu.baidutranslate.discover.widget.TopicDetailToolbarFader;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopicDetailActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private ShareManager shareHelper;
    /**
     * Request code for the recording page opened by the participate button; onActivityResult
     * checks for it.
     */
    private static final int REQUEST_CODE_POST_VIDEO = 61801;
    private AppBarLayout appBarLayout;
    RecyclerView videoList;
    private ImageView coverImage;
    private TopicDetailAdapter feedAdapter;
    private CollapsingToolbarLayout collapsingToolbar;
    private TopicScrollListener stickyHeader;
    private View participateButton;
    private View backButton;
    private View errorBackButton;
    private View shareButton;
    private View reviewRuleButton;
    private View toolbarIconLayout;
    private TopicDetailToolbarFader collapseHelper;
    private DisplayImageOptions imageOptions;
    /**
     * Set when a video request is sent. Only the request of the current generation clears it, in
     * onFinish. It blocks load-more calls only.
     */
    private boolean isLoading;
    private Topic topic;
    private String topicId;
    /**
     * Filter or sort value taken from IntWrapper events. It is sent with every video request and
     * also used as the adapter's highlight position.
     */
    private int filterType = 0;
    /**
     * One-based page to request next. A fresh load resets it to 1, and each non-empty page adds 1.
     */
    private int pageIndex = 1;
    /**
     * Set once a page comes back short or a load-more comes back empty; no further load-more
     * requests are made until a fresh load clears it.
     */
    private boolean reachedEnd;
    private NetFailedView errorView;
    private FrameLayout errorFrame;
    /**
     * The intent's "page" extra; the value "page_from_splash" changes what finish does.
     */
    private String pageFrom;
    /**
     * Incremented by every fresh load; callbacks compare it with the value they captured to tell
     * whether they are stale.
     */
    private int loadGeneration;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_topic_detail);
        coverImage = (ImageView) findViewById(R.id.topic_cover_image);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.funny_topic_detail_collapse_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.funny_topic_detail_app_bar_layout);
        toolbarIconLayout = findViewById(R.id.funny_park_tool_bar_icon_layout);
        videoList = (RecyclerView) findViewById(R.id.funny_video_list);
        participateButton = findViewById(R.id.topic_participate_in_btn);
        errorFrame = (FrameLayout) findViewById(R.id.frame_error);
        backButton = findViewById(R.id.funny_topic_detail_back_btn);
        errorBackButton = findViewById(R.id.funny_topic_detail_back_btn_error);

        shareButton = findViewById(R.id.funny_topic_detail_share_btn);
        reviewRuleButton = findViewById(R.id.funny_video_review_rule_btn);
        // One TopicScrollListener serves two roles: it is a scroll listener on the list and the
        // adapter's listener, so the sticky header and the list items drive the same object.
        if (stickyHeader == null) {
            stickyHeader = new TopicScrollListener();
            final View headerContainer = findViewById(R.id.funny_topic_sticky_header_layout);
            stickyHeader.setHeader(headerContainer);
            videoList.addOnScrollListener(stickyHeader);
        }
        // Two staggered columns laid out vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videoList.setLayoutManager(layoutManager);
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(12);
        itemDecoration.setHeaderCount();
        videoList.addItemDecoration(itemDecoration);
        if (feedAdapter == null) {
            feedAdapter = new TopicDetailAdapter();
            feedAdapter.setListener(stickyHeader);
        }
        if (videoList.getAdapter() == null) {
            videoList.setAdapter(feedAdapter);
        }

        // Added as a second scroll listener after the sticky header's, to trigger paging at the
        // bottom.
        videoList.addOnScrollListener(new LoadMoreScrollListener(this));
        participateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        errorBackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        reviewRuleButton.setOnClickListener(this);

        collapseHelper = new TopicDetailToolbarFader(appBarLayout, toolbarIconLayout);

        // Everything shown is derived from the launch intent; if the network is down, only the
        // error state appears.
        loadTopic(getIntent());

        TranslateApi.sendPvStat("enterVideoFeed", "{\"from\":\"2\"}", new SimpleCallback() {
        });

        StatLogger.logEvent("allvideo", "[小视频]进入双列视频流的次数   首页feed话题页");
        // Sent after loadTopic, so topicId already reflects the launched topic when the load went
        // ahead.
        TranslateApi.sendStatLog("passageId",  topicId  + "   " + 5001, 16, topicId, null, new SimpleCallback() {
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (collapseHelper != null) {
            collapseHelper.unregisterListener();
        }
        // Reports the counts collected in the shared WordCounter, then clears them so the next
        // page starts from zero.
        VideoStatistics.reportShowCounts(WordCounter.getInstance()
                .getFirstCounts(), "columndetailshow");
        WordCounter.getInstance().clearFirst();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the whole page for the new intent. loadVideos(false) bumps the generation, so
        // pages still in flight for the old topic are dropped.
        loadTopic(intent);
    }

    private void loadTopic(Intent intent) {
        // When offline, the intent is not read at all, so topic and topicId keep their earlier
        // values until a retry succeeds.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showErrorState(
                    R.string.network_unavailable_check,
                    R.string.click_retry
            );
            return;
        }
        showContent();
        if (intent != null) {
            topic = intent.getParcelableExtra("extra_topic");
            if (topic != null) {
                topicId = intent.getStringExtra("extra_topic_id");
            }
            pageFrom = intent.getStringExtra("page");
        }

        // loadTopicDetail must run first because it sets topicId from the topic that the video
        // request is sent with.
        loadTopicDetail();
        loadVideos(false);

        // The reading bridge opens 500 ms later, and only if the ARouter provider is present.
        HandlerUtils.postDelayed(() -> showReadingBridge(), 500);
    }

    private void showReadingBridge() {
        IReadingBridgeProvider service = ARouter.getInstance().navigation(IReadingBridgeProvider.class);
        if (service != null) {
            service.openReading(this, "funscreen");
        }
    }

    private void showErrorState(int title, int description) {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.GONE);
        }
        if (videoList != null) {
            videoList.setVisibility(View.GONE);
        }
        if (toolbarIconLayout != null) {
            toolbarIconLayout.setVisibility(View.GONE);
        }
        if (participateButton != null) {
            participateButton.setVisibility(View.GONE);
        }
        if (errorFrame != null) {
            errorFrame.setVisibility(View.VISIBLE);
        }
        // Created once and reused. The retry listener is set again on each call and reruns
        // loadTopic with the current intent.
        if (errorView == null) {
            errorView = new NetFailedView(this);
        }

        errorView.setRetryListener(() -> retryLoad());

        // A resource id of 0 means no text, so null is passed instead of looking up a string.
        String titleText = title == 0 ? null : getString(title);
        String descriptionText = description == 0 ? null : getString(description);
        errorView.show(titleText, descriptionText);

        if (errorFrame != null) {
            // Inserted at index 0 so it sits beneath any other children of the error frame.
            errorFrame.addView(errorView.getView(), 0);
        }
    }
    private void retryLoad() {
        loadTopic(getIntent());
    }

    /**
     * Reverses showErrorState: the content views are visible again and the error frame is hidden.
     */
    private void showContent() {
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
        }
        if (videoList != null) {
            videoList.setVisibility(View.VISIBLE);
        }
        if (toolbarIconLayout != null) {
            toolbarIconLayout.setVisibility(View.VISIBLE);
        }
        if (participateButton != null) {
            participateButton.setVisibility(View.VISIBLE);
        }
        if (errorFrame != null) {
            errorFrame.setVisibility(View.GONE);
        }
        if (errorFrame != null) {
            errorFrame.setVisibility(View.GONE);
        }
    }

    private void showParticipateButton() {
        if (participateButton != null) {
            participateButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideParticipateButton() {
        if (participateButton != null) {
            participateButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows the started lifetime, so filter events are only handled while the
        // page is visible between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(IntWrapper filterType) {
        if (filterType == null) {
            return;
        } else if (filterType.value != this.filterType) {
            this.filterType = filterType.value;
            if (topic != null) {
                topic.sortType = this.filterType;
            }
            if (feedAdapter != null) {
                feedAdapter.setTopic(topic);
            }
            if (stickyHeader != null) {
                stickyHeader.bindTopic(topic);
            }
            loadVideos(false);
        }
    }

    void loadVideos(boolean isLoadMore) {
        // The reset happens before the busy check. A fresh load during an in-flight request resets
        // the paging and supersedes that request.
        if (!isLoadMore) {
            reachedEnd = false;
           pageIndex = 1;
           loadGeneration++;
        }

        if ((isLoading && isLoadMore) || reachedEnd) {
            return;
        }
        // Captured so the callbacks below can tell whether this request has been superseded by a
        // later fresh load.
        final int generation = loadGeneration;

        // Any end-of-list footer is removed before requesting; showLoadEnd puts it back if this
        // page turns out to be the last.
        removeFooter();
        isLoading = true;
        DiscoverApi.getVideoList(this, "topicPage", topic, filterType,
                 pageIndex, "", new JsonCallback() {
                @Override
                protected final void onSuccess(Object response) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    JSONObject json = (JSONObject) response;
                    // An errno of 0 marks success. Any other errno only shows the instability
                    // toast and leaves the paging state as it is.
                    if (json.optInt("errno") == 0) {
                        JSONArray data = json.optJSONArray("data");
                        VideoParser parser = new VideoParser();
                        List<VideoCommonData> videos = parser.parse(data);
                        // On a fresh load the footer is hidden before any items are added.
                        if (!isLoadMore) {
                           feedAdapter.hideFooter();
                        }
                        if (videos != null && !videos.isEmpty()) {
                           pageIndex++;
                           feedAdapter.addItems(videos);
                           feedAdapter.setHighlightPosition(filterType);
                            // A page with fewer than 10 items is treated as the last. For example,
                            // 10 items move pageIndex from 1 to 2 and allow more loading. A
                            // following page of 4 items moves it to 3, sets reachedEnd and shows
                            // the footer.
                            if (videos.size() < 10) {
                               reachedEnd = true;
                               showLoadEnd();
                            }
                            // Posted so the nudge runs after the adapter change has been handed to
                            // the list.
                            HandlerUtils.post(() -> nudgeVideoList());
                        } else {
                            // An empty first page does not set reachedEnd, so a later scroll to
                            // the bottom still asks for more.
                            if (isLoadMore) {
                                // 获得的数据为空
                               reachedEnd = true;
                               showLoadEnd();
                            }
                        }

                    } else {
                        // api错误
                        showNetworkError();
                    }
                }

                @Override
                protected final void onFailure(Throwable error) {
                    // Failures do not check the generation, so a stale request still shows the
                    // toast.
                    showNetworkError();
                }

                @Override
                protected final void onFinish() {
                   // A stale request finishing must not clear the busy flag, because that flag now
                   // belongs to the newer request.
                   if (generation == loadGeneration) {
                       isLoading = false;
                   }
                }
            });
    }
    private  void nudgeVideoList() {
        // A one-pixel scroll makes RecyclerView dispatch onScrolled to its listeners, including
        // the sticky header, once the new items are in place.
        videoList.scrollBy(0, 1);
    }
    /**
     * Static helper. It is used both for API error codes and for transport failures of video
     * requests.
     */
    private static void showNetworkError() {
        ToastUtils.showToast(R.string.network_instability);
    }

    private void loadTopicDetail() {
        // topicId comes from the topic when there is one; otherwise the earlier value is kept.
        if (topic != null) {
            topicId = topic.id;
        }
        // Without an id, nothing is bound or requested, and the toolbar keeps its current state.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        // Binds the local copy first so the cover and title appear before the network answers.
        bindTopic(topic);
        DiscoverApi.getTopicInfo(this, topicId, new JsonCallback() {
            @Override
            protected void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                if (json.optInt("errno") == 0) {
                    json = json.optJSONObject("data");
                    TopicParser parser = new TopicParser();
                    // The server's version replaces the local topic, so later clicks share and
                    // record with the fetched data. If errno is not 0, the local copy stays.
                    topic = (Topic) parser.parseJson(json);
                    bindTopic(topic);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });

    }

    private void bindTopic(Topic topic) {
        // For a null topic, only the title is cleared; the cover, adapter and header keep whatever
        // was bound earlier.
        if (topic == null) {
            collapsingToolbar.setTitle("");
            return;
        }
        // Built once and reused. The cover is blurred by the displayer and cached in memory and on
        // disk.
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .displayer(new BlurBitmapDisplayer())
                    .build();
        }
        ImageLoader.getInstance().displayImage(topic.coverUrl, coverImage, imageOptions);
        collapsingToolbar.setTitle(topic.title);
        if (feedAdapter != null) {
            feedAdapter.setTopic(topic);
        }
        if (stickyHeader != null) {
            stickyHeader.bindTopic(topic);
        }
        // Only participateType 0 shows the participate button; any other value hides it.
        if (topic.participateType == 0) {
            showParticipateButton();
        } else {
            hideParticipateButton();
        }
    }

    @Override
    public void finish() {
        // Opened from the splash screen, there is no page behind this one, so the main page is
        // started first and a slide animation is used.
        if ("page_from_splash".equals(pageFrom)) {
            IMainPageService service = ARouter.getInstance().navigation(IMainPageService.class);
            if (service != null) {
                startActivity(service.getMainPageIntent(this));
            }
            super.finish();
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            super.finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read-and-reset on the shared LikeCache: each recorded like change causes exactly one
        // highlight refresh and nudge here.
        boolean isChanged = LikeCache.getInstance().isChanged();
        LikeCache.getInstance().setChanged(false);
        if (feedAdapter != null &&isChanged) {
            feedAdapter.refreshHighlight();
            HandlerUtils.post(() -> nudgeVideoListOnResume());
        }
    }

    private  void nudgeVideoListOnResume() {
        videoList.scrollBy(0, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful post from the recording page shows the upload dialog. Other results are
        // forwarded to the share manager, but only once a share has created it.
        if (requestCode == REQUEST_CODE_POST_VIDEO && resultCode == Activity.RESULT_OK) {
            VideoUtils.showUploadDialog(this);
        } else if (shareHelper != null) {
            shareHelper.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    private void removeFooter() {
        if (feedAdapter != null) {
            feedAdapter.removeFooter();
        }
    }

    private void showLoadEnd() {
        if (feedAdapter != null) {
            feedAdapter.showFooter();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == participateButton) {
            StatLogger.logEvent("xij_join", "[戏精]参与录制按钮的点击次数  话题详情页");
            // Joining needs both a network connection and a loaded topic, because the topic id is
            // passed to the recording page.
            if (!NetworkUtil.isNetworkAvailable(this) || topic == null) {
                ToastUtils.showToast(R.string.network_instability);
                return;
            }
            // The oral contest provider, if one is registered, is started before the recording
            // page opens. The recording page's result returns under REQUEST_CODE_POST_VIDEO.
            Object englishOralContestProvider = ARouter.getInstance().build("/utils/english_oral_contest").navigation();
            if (englishOralContestProvider instanceof IEnglishOralContestProvider) {
                ((IEnglishOralContestProvider) englishOralContestProvider).startContest();
            }
            ARouter.getInstance().build("/arface/mainpage").withString("tid", topic.id)
                    .navigation(this, REQUEST_CODE_POST_VIDEO);
        } else if (v == backButton) {
            finish();
        } else if (v == errorBackButton) {
            finish();
        }else if (v == shareButton) {
            // Sharing needs a loaded topic; otherwise the same instability toast is shown.
            if (topic == null) {
                ToastUtils.showToast(R.string.network_instability);
                return;
            }
            if (shareHelper == null) {
                // Created on the first share and kept, because onActivityResult forwards results
                // to it.
                shareHelper = new ShareManager(this);
            }
            StatService.onEvent(this, "xij_topicshare", "[戏精]分享话题详情页的次数");
            ShareContent content = new ShareContent();
            content.type = 2;
            content.imageUrl = topic.coverUrl;
            content.linkUrl = topic.shareUrl;
            content.title = topic.title;
            // An empty description is replaced by a standard text so the share never has a blank
            // body.
            if (TextUtils.isEmpty(topic.description)) {
                content.text = getResources()
                        .getString(R.string.discover_share_video_with_no_content);
            } else {
                content.text = topic.description;
            }
            shareHelper.share(content, "topic_detail");
        } else if (v == reviewRuleButton) {
            // Opens the review rules help page in the in-app page reached through PageNavigator,
            // with a localized title.
            String title = getString(R.string.funny_video_review_rule);
            final Bundle bundle = new Bundle();
            bundle.putString("jump", "https://help.example/static/passage/2019-05/2019-05-08/014/index.html");
            bundle.putString("title", title);
            bundle.putString("page", "");
            PageNavigator.navigate(this, "/settings_message/home", bundle);
        }

    }

    public static void start(Context context, Topic data) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        // With a null topic, no extra is added. The page then has no id to load details with,
        // although a video request is still sent.
        if (data != null) {
            intent.putExtra("extra_topic", data);
        }
        context.startActivity(intent);
    }

    public static void startFromJson(Context context, String json){
        // Builds a Topic from the given string with Topic.fromId and starts the page through
        // start.
        Topic data = Topic.fromId(json);
        start(context, data);
    }

    public static void startFromSplash(Context context, String json) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        Topic data = Topic.fromId(json);
        intent.putExtra("extra_topic", data);
        // Marks the launch so that finish returns to the main page. The ApiResponse event is
        // posted after the start request is made.
        intent.putExtra("page", "page_from_splash");
        context.startActivity(intent);
        EventBus.getDefault().post(new ApiResponse("splash_oage_jump_success"));
    }
}
