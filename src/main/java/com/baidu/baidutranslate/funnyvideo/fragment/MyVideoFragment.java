/*
 * Shows the signed-in user's own videos in a paged list, loading pages of up to 50 through
 * TranslateApi.fetchMyVideos as the user scrolls to the last item. Opening the view checks network
 * and login first. Without network it shows a retry view; without login it opens the login page
 * and resumes on its result; otherwise it fetches page one. The pageNo, hasMore and isLoading
 * fields are shared by the scroll listener, the request callback and setData, so one request runs
 * at a time and paging stops once a short page arrives. EventBus delete events and LikeCache
 * changes keep the loaded list in step.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.parser.VideoParser;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.discover.fragment.FunnySelectTopicsFragment;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.funnyvideo.adapter.MyVideoAdapter;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reachable through the router at this path; the Keep annotation keeps the class from being
 * removed by code shrinking.
 */
@Route(path = "/my_video/home")
@ViewOptions(enabled = true, minWidth = R.string.my_video, minHeight = R.string.funny_video_review_rule)
@androidx.annotation.Keep
public class MyVideoFragment extends PageFragment {

    @BindView(R.id.funny_my_video_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.funny_my_video_participate_btn)
    ImageView mParticipateBtn;
    private MyVideoAdapter mAdapter;
    /**
     * Next page to request; it starts at PAGE_NO_START and only setData advances it, once per
     * appended page.
     */
    private int pageNo = PAGE_NO_START; // 页码
    /**
     * Cleared when a page returns fewer than VIDEO_COUNT_PER_PAGE items, which stops further
     * scroll-triggered loads.
     */
    private boolean hasMore = true; // 是否有更多视频
    /**
     * Set just before a request and reset in the callback's onFinish, so reaching the end again
     * while a page is in flight starts no second request.
     */
    private boolean isLoading = false; // 是否正在请求
    /**
     * Also serves as the page-completeness test: a page of exactly this many items means more may
     * follow.
     */
    public static final int VIDEO_COUNT_PER_PAGE = 50; //视频列表页分页一页展示的数目
    public static final int PAGE_NO_START = 1; //视频列表页分页请求的pageNo起始值

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup,
                                Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_funny_my_video, viewGroup, false);
        // Views are bound before initView and initData run, since both use mRecyclerView or
        // mParticipateBtn.
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription follows the
        // fragment's own lifecycle rather than its view's.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    private void initView() {
        FragmentActivity activity = getActivity();
        // The layout manager and divider need a context, so they are skipped when the fragment is
        // detached; the last-item listener is attached either way.
        if (activity != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            androidx.recyclerview.widget.DividerItemDecoration divider =
                    new androidx.recyclerview.widget.DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
            divider.setDrawable(getResources().getDrawable(R.drawable.my_video_divider));
            mRecyclerView.addItemDecoration(divider);
        }

        // Fires when the list reaches its last item; the two flags gate it so a page is requested
        // only while more may exist and none is loading.
        LastItemScrollHelper.addVerticalLastItemListener(mRecyclerView, view -> {
            if (hasMore && !isLoading) { //还有更多视频
                //获取数据
                getDataFromServer();
            }
        });
    }

    /**
     * The top bar's commit action opens the video review rules in a titled web page.
     */
    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        String url = "https://app.example/static/passage/2019-05/2019-05-08/014/index.html";
        CommonWebFragment.startWithTitledPage(getActivity(), url, getString(R.string.funny_video_review_rule), "");
    }

    private void initData() {
        // The participate button is shown only when the user is both signed in and online.
        boolean isLogin = SapiAccountManager.getInstance().isLogin() && NetworkUtil.isNetworkConnected(getContext());
        mParticipateBtn.setVisibility(isLogin ? View.VISIBLE : View.GONE);

        // The checks run in order, so an offline, signed-out user sees the retry view rather than
        // the login page.
        if (!NetworkUtil.isNetworkConnected(getContext())) { // 无网络
            showFailView();
        } else if (!SapiAccountManager.getInstance().isLogin()) { // 未登录
            hideProgressBar();
            // Request code 1020 is matched in onActivityResult, where success reruns initData and
            // any other result shows the not-signed-in view.
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null,
                    1020);
        } else { // 已登录
            getDataFromServer();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                initData();
            } else {
                showNotLoginView();
            }
        } else if (requestCode == 61801) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtils.show(
                        getResources().getString(R.string.funny_topic_details_toast_text, "👏", "😍"));
            }
        }
    }

    private void getDataFromServer() {
        // Clears any fail or empty view left from an earlier attempt before the request starts.
        hideFailedView();
        isLoading = true;
        TranslateApi.fetchMyVideos(getActivity(), pageNo, new JsonCallback() {
            @Override
            protected final void onSuccess(Object response) {
                JSONObject result = (JSONObject) response;
                // A non-zero errno shows the empty view whichever page was requested; only errno 0
                // passes the parsed list on to setData.
                int errorNo = result.optInt("errno");
                if (errorNo == 0) {
                    JSONArray videoArray = result.optJSONArray("data");
                    List<VideoCommonData> videoList
                            = new VideoParser().parse(videoArray);
                    setData(videoList);

                } else {
                    showNoVideoView();
                }
            }

            @Override
            protected final void onFailure(Throwable e) {
                // A failed request shows the retry view, whose action reruns initData from the
                // network and login checks.
                showFailView();
            }

            @Override
            protected final void onFinish() {
                isLoading = false;
            }
        });
    }

    /**
     * Only an empty first page counts as having no videos; an empty or null later page falls to
     * the else branch, where hasMore becomes false and paging ends.
     */
    private void setData(List<VideoCommonData> videoDataList) {
        if (pageNo == PAGE_NO_START && (videoDataList == null || videoDataList.size() == 0)) { //第一页数据为空
            // When the adapter already holds items they are kept and a toast is shown; otherwise
            // the empty view replaces the list.
            if (mAdapter != null && mAdapter.getItemCount() > 0) { //列表有数据,toast提示网络不可用
                ToastUtils.show(R.string.network_unavailable_check);
            } else { //列表无数据,展示空页面
                showNoVideoView();
            }
        } else { //列表有数据
            // Example: a page of 50 keeps hasMore true, so the next scroll asks for the next page;
            // a page of 37 sets it false.
            hasMore = videoDataList != null && videoDataList.size() == VIDEO_COUNT_PER_PAGE;
            // Likes of the new videos go into the shared LikeCache before the rows are shown.
            LikeCache.getInstance().cacheVideoLikes(videoDataList);

            // The adapter is created once and attached once; each later page is appended to the
            // same adapter.
            if (mAdapter == null) {
                mAdapter = new MyVideoAdapter();
            }
            if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mAdapter);
            }

            mAdapter.addVideos(videoDataList);
            // pageNo advances only after an append, so an errno failure, a network failure or an
            // empty first page leaves the same page to be asked for again.
            pageNo++;
            mAdapter.notifyDataSetChanged();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ApiResponse response) {
        // A null response or data yields empty strings, so the event is ignored unless its key is
        // my_video_delete and it names a video id.
        String key = response == null ? "" : response.getKey();
        JSONObject data = response == null ? null : response.getData();
        String vid = data == null ? "" : data.optString("extra_vid");
        if ("my_video_delete".equals(key) && !TextUtils.isEmpty(vid) && mAdapter != null) {
            mAdapter.removeVideo(vid);
            // Removing the last shown video switches to the empty view.
            if (mAdapter.getItemCount() == 0) {
                showNoVideoView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LikeCache likeCache = LikeCache.getInstance();
        // Rebinds all rows when LikeCache reports a change, so the like states shown here catch
        // up.
        if (likeCache.isChanged() && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showNoVideoView() {
        // Passes no retry text and no action, so the empty state offers no retry.
        showFailedView(R.string.no_video_hint, 0, null);
    }

    private void showFailView() {
        // Both failure states retry by rerunning initData, which repeats the network and login
        // checks.
        showFailedView(R.string.funny_video_load_failed, R.string.click_retry, this::initData);
    }

    private void showNotLoginView() {
        showFailedView(R.string.my_video_not_login, R.string.click_retry, this::initData);
    }

    @OnClick(R.id.funny_my_video_participate_btn)
    void onParticipateBtnClick() {
        // The click is logged before the network check, so offline taps are counted too.
        StatLogger.logEvent("xij_join", "[戏精]参与录制按钮的点击次数  我的视频页");
        // Offline taps only show a toast; online taps open topic selection.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtils.show(R.string.net_work_error);
        } else {
            FunnySelectTopicsFragment.start(getActivity(), "page_record");
        }
    }
}
