/*
 * Shows a user's video home page: a header with the user's profile and video counts above a
 * three-column staggered grid of their videos, loaded page by page from the server. onCreate wires
 * the views and requests page 1. Reaching the list bottom asks for the next page, while deletion
 * events, a returning recorder result and the scroll listener all funnel into loadVideos, which
 * the loading and allLoaded flags guard. Each page response replaces userInfo, and isMyPage()
 * reads it to decide whether owner-only views show. finish() reports that result back to the
 * caller.
 */
package com.baidu.baidutranslate.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.common.view.recyclerview.GridSpaceItemDecoration;
import com.baidu.baidutranslate.discover.R;
import com.baidu.baidutranslate.discover.adapter.DiscoverVideoAdapter;
import com.baidu.baidutranslate.discover.data.model.VideoPageResult;
import com.baidu.baidutranslate.discover.fragment.FunnySelectTopicsFragment;
import com.baidu.baidutranslate.discover.utils.DiscoverApi;
import com.baidu.baidutranslate.discover.utils.FollowCache;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.discover.widget.UserHeaderView;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 视频个人中心页面(他人/己)
 */
@Route(path = "/discover/video_user_center")
public class VideoUserCenterActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private String userUuid;
    private String pageFrom;
    private UserHeaderView userHeaderView;

    private DiscoverVideoAdapter videoAdapter;

    private boolean loading;
    private boolean allLoaded;
    private int currentPage = 1;
    private VideoPageResult userInfo;

    /**
     * Read by the drag callback each time the user drags the header, so flipping it takes effect
     * without reinstalling the callback; showLoadError sets it false on an empty first page and a
     * successful first page sets it true.
     */
    private boolean headerDraggable = true;
    /**
     * Posted from onCreate rather than run inline, so the behavior is looked up after the layout
     * pass; if none is attached by then, no drag callback is installed.
     */
    private Runnable setHeaderDraggableRunnable = new Runnable() {
        @Override
        public void run() {
            CoordinatorLayout.LayoutParams layoutParams = appBarLayout == null ? null : (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            final AppBarLayout.Behavior behavior = layoutParams == null ? null : (AppBarLayout.Behavior) layoutParams.getBehavior();
            if (null != behavior) {
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBar) {
                        return headerDraggable;
                    }
                });
            }
        }
    };

    // 创建rv滚动监听
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Direction 1 asks whether the list can still scroll down, so this is true only at the
            // bottom edge.
            boolean canScrollDown = videoList.canScrollVertically(1);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !canScrollDown) {
                // May fire repeatedly while resting at the bottom; loadVideos drops the call while
                // a request is in flight or after everything is loaded.
                loadVideos(currentPage + 1);
            }
        }
    };

    private UserHeaderView.RefreshCallback headerCallback = new UserHeaderView.RefreshCallback() {
        @Override
        public void onFollowChanged() {
            // Visibility and header counts follow isMyPage(). That reads userInfo.currentCount
            // first, so it returns true here whenever userInfo exists: the header calls this only
            // when the server answers that the followed user is oneself (errno 2111).
            if (userInfo != null) {
                userInfo.currentCount = 1;
            }
            if (helpInfoView != null) {
                helpInfoView.setVisibility(isMyPage() ? View.VISIBLE : View.GONE);
            }
            if (takeVideoView != null) {
                takeVideoView.setVisibility(isMyPage() ? View.VISIBLE : View.GONE);
            }
            if (userHeaderView != null) {
                int total = userInfo == null ? 0 : userInfo.total;
                int passCount = userInfo == null ? 0 : userInfo.passCount;
                int failCount = userInfo == null ? 0 : userInfo.failCount;
                userHeaderView.setVideoCounts(isMyPage(), total, passCount, failCount);
            }
        }
    };
    private AppBarLayout appBarLayout;
    private View headerView;
    private RecyclerView videoList;
    private View takeVideoView;
    private TextView noDataText;
    private View backView;
    private View helpInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarWhite(this);
        // 清除不是登录用户的默认缓存
        if (!SapiAccountManager.getInstance().isLogin()) {
            FollowCache.getInstance().clearAll();
        }
        // Registered before any request so delete events are not missed; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        // 初始化布局
        setContentView(R.layout.activity_video_user_center);
        videoList = findViewById(R.id.recycler_user_videos);
        appBarLayout = findViewById(R.id.appbar_header);
        headerView = findViewById(R.id.constraint_header);
        takeVideoView = findViewById(R.id.iv_take_video);
        noDataText = findViewById(R.id.tv_no_data);
        backView = findViewById(R.id.iv_back);
        helpInfoView = findViewById(R.id.tv_help_info);
        HandlerUtils.post(setHeaderDraggableRunnable);
        if (takeVideoView != null) {
            takeVideoView.setOnClickListener(this);
        }
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        if (helpInfoView != null) {
            helpInfoView.setOnClickListener(this);
        }

        // These null checks make the adapter, layout manager, decoration and adapter binding
        // happen only once even if this setup runs again.
        if (videoAdapter == null) {
            videoAdapter = new DiscoverVideoAdapter();
        }

        // 未设置LayoutManager时使用三列瀑布流布局
        if (videoList.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            videoList.setLayoutManager(layoutManager);
            GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration();
            videoList.addItemDecoration(itemDecoration);
        }

        if (videoList.getAdapter() == null) {
            videoList.setAdapter(videoAdapter);
        }
        videoList.addOnScrollListener(scrollListener);
        videoList.setVisibility(View.VISIBLE);

        // 读取入参
        userUuid = getIntent() == null ? "" : getIntent().getStringExtra("key_uuid");
        pageFrom = getIntent() == null ? "" : getIntent().getStringExtra("key_page_from");

        if (userHeaderView == null) {
            userHeaderView = new UserHeaderView(headerView, userUuid);
            userHeaderView.setCallback(headerCallback);
        }
        // Only these four sources are logged; any other or missing pageFrom logs nothing.
        if ("mine".equals(pageFrom)) {
            StatLogger.logEvent("xij_page", "[小视频]进入个人主页的次数 我页面");
        } else if ("videos_play".equals(pageFrom)) {
            StatLogger.logEvent("xij_page", "[小视频]进入个人主页的次数 视频播放页");
        } else if ("my_followers".equals(pageFrom)) {
            StatLogger.logEvent("xij_page", "[小视频]进入个人主页的次数 我的关注页");
        } else if ("my_fans".equals(pageFrom)) {
            StatLogger.logEvent("xij_page", "[小视频]进入个人主页的次数 我的粉丝页");
        }

        loadVideos(1);
    }

    private void loadVideos(final int page) {
        // 首页特殊处理
        if (page == 1) {
            allLoaded = false;
            if (videoAdapter != null) {
                videoAdapter.clear();
            }
        }

        // 如果正在加载或者已经全部加载完毕，则不继续加载
        if (loading || allLoaded) {
            return;
        }

        loading = true;
        // currentPage advances before the request; showLoadError steps it back if a later page
        // fails.
        this.currentPage = page;
        DiscoverApi.getUserVideoList(this, userUuid, currentPage, new JsonCallback() {
            @Override
            protected void onSuccess(Object response) {
                JSONObject responseObj = (JSONObject) response;
                super.onSuccess(responseObj);
                int errorNo = responseObj.optInt("errno");
                // Any nonzero errno is treated like a network failure and goes to showLoadError.
                if (errorNo != 0) {
                    showLoadError();
                    return;
                }

                VideoPageResult result = new VideoPageResult(responseObj.optJSONObject("data"));
                // Each page replaces userInfo, so isMyPage() and the header counts follow the
                // latest response.
                userInfo = result;

                if (userHeaderView != null) {
                    // Counts and owner-only views update before the empty check, so the header
                    // stays correct even when the first page has no videos.
                    userHeaderView.setVideoCounts(isMyPage(), result.total, result.passCount, result.failCount);
                }

                if (helpInfoView != null) {
                    helpInfoView.setVisibility(isMyPage() ? View.VISIBLE : View.GONE);
                }

                if (takeVideoView != null) {
                    takeVideoView.setVisibility(isMyPage() ? View.VISIBLE : View.GONE);
                }

                // An empty first page shows the no-data text instead of an empty grid; an empty
                // later page just adds nothing.
                if (currentPage == 1 && (result.videos == null || result.videos.isEmpty())) {
                    showLoadError();
                    return;
                }
                if (currentPage == 1) {
                    headerDraggable = true;
                    if (videoList != null) {
                        videoList.setVisibility(View.VISIBLE);
                    }
                    if (noDataText != null) {
                        noDataText.setVisibility(View.GONE);
                    }
                }

                // 预处理点赞数据
                LikeCache.getInstance().cacheVideoLikes(result.videos);

                if (videoAdapter != null) {
                    videoAdapter.addVideos(result.videos, isMyPage());

                    // 判断是否已全部加载
                    if (result.passCount < videoAdapter.getItemCount()) {
                        allLoaded = true;
                        if (videoAdapter != null) {
                            videoAdapter.showNoMoreFooter();
                        }
                    }
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                showLoadError();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Clears the flag that blocks loadVideos, letting the next scroll or refresh start
                // a request.
                loading = false;
            }
        });
    }

    private void showLoadError() {
        // A failure on page 1 hides the grid and locks the header; a failure on a later page keeps
        // the loaded items and only shows an error footer.
        if (currentPage == 1) {
            headerDraggable = false;
            if (videoList != null) {
                // 列表不显示
                videoList.setVisibility(View.INVISIBLE);
            }
            if (noDataText != null) {
                int strId = R.string.discover_video_no_data;
                // Offline wins over everything; otherwise the owner sees a message for their own
                // empty page and visitors see the general one.
                if (!NetworkUtil.isNetworkConnected(this)) {
                    strId = R.string.network_instability;
                } else if (isMyPage()) {
                    strId = R.string.discover_video_no_data_myself;
                }
                noDataText.setText(strId);
                // 显示暂无数据
                noDataText.setVisibility(View.VISIBLE);
            }
        } else {
            // 加载更多失败
            currentPage = currentPage - 1;
            if (videoAdapter != null) {
                videoAdapter.showErrorFooter();
            }
        }
    }

    /**
     * Prefers the server's currentCount (1 means the viewer owns the page); before any page has
     * loaded it falls back to the header's own self check, and with neither it answers false.
     */
    private boolean isMyPage() {
        if (userInfo != null) {
            return userInfo.currentCount == 1;
        }
        if (userHeaderView != null) {
            return userHeaderView.isSelf();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (userHeaderView != null) {
            userHeaderView.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ApiResponse event) {
        if ("my_video_delete".equals(event == null ? "" : event.getKey())) {
            // 视频删除后重新加载第一页
            if (NetworkUtil.isNetworkConnected(this)) {
                loadVideos(1);
            }
        }
        // Every event, delete or not, is also forwarded to the header.
        if (userHeaderView != null) {
            userHeaderView.onUserEvent(event);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Tells the caller whether this was the viewer's own page: 1 for yes, 0 for no.
        intent.putExtra("key_is_current", isMyPage() ? 1 : 0);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 when the activity started with this request code reports success and the
        // device is online.
        if (requestCode == 61801 && resultCode == RESULT_OK) {
            if (NetworkUtil.isNetworkConnected(this)) {
                loadVideos(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (userHeaderView != null) {
            // The header reloads the user on every resume, so profile data fetched elsewhere is
            // refreshed on return.
            userHeaderView.loadUser();
        }
        // 这里判断了是否有点赞操作，避免无关点的刷新
        if (LikeCache.getInstance().isChanged()) {
            if (videoAdapter != null) {
                videoAdapter.refreshLikes();
            }
        }
    }

    public static void start(Activity activity, String userUuid, String pageFrom) {
        Intent intent = new Intent(activity, VideoUserCenterActivity.class);
        intent.putExtra("key_uuid", userUuid);
        intent.putExtra("key_page_from", pageFrom);
        // Started for a result with request code 100, so the caller receives the key_is_current
        // value set in finish().
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View view) {
        if (view == takeVideoView) {
            // The record button is visible only on the viewer's own page, so this path starts from
            // the owner's page.
            FunnySelectTopicsFragment.start(this, "page_record");
        } else if (view == backView) {
            finish();
        } else if (view == helpInfoView) {
            // Opens the review rules page through the router, with the rule string as its title.
            String reviewRule = getString(R.string.funny_video_review_rule);
            Bundle bundle = new Bundle();
            bundle.putString("jump", "https://app.example/static/passage/index.html");
            bundle.putString("title", reviewRule);
            bundle.putString("page","");
            PageNavigator.navigate(this, "/settings_message/home", bundle);
        }
    }
}
