/*
 * Shows one column's detail page. It reads the column id and name from the launching intent,
 * fetches the column's info as a header, and fetches pages of its articles into one list shown
 * through a header adapter. The header object sits at index 0 of dataList and articles follow it.
 * lastId is the paging cursor sent with each article request and advanced from each non-empty
 * response. Scrolling decides which of two toolbars is visible and when the next page is
 * requested. isLoadingList and isLoadingDetail allow one request of each kind at a time. Follow
 * and unfollow update the UI and the local attention store before the server answers, and roll
 * back on error or failure.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.data.parser.DailyPicksParser;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.baidutranslate.discover.widget.VideoOperationPopup;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.funnyvideo.adapter.ColumnDetailHeaderAdapter;
import com.baidu.baidutranslate.funnyvideo.data.model.ColumnDetailBaseData;
import com.baidu.baidutranslate.funnyvideo.data.parser.ColumnDetailParser;
import com.baidu.baidutranslate.funnyvideo.data.parser.MineColumnParser;
import com.baidu.baidutranslate.funnyvideo.a.AttentionManager;
import com.baidu.baidutranslate.funnyvideo.a.FunnyTokenStore;
import com.baidu.baidutranslate.router.feed.FeedListAdapter;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.share.ShareResultListener;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专栏详情页
 */
public class ColumnDetailsFragment extends PageFragment implements View.OnClickListener, AbsListView.OnScrollListener, VideoOperationPopup.OperationListener, ShareResultListener {
    /**
     * True while an article page request is pending. It is set in loadListData and cleared in that
     * request's onFinish, so loadListData and the scroll trigger both skip new requests in the
     * meantime.
     */
    private boolean isLoadingList;
    /**
     * Same guard for the column-info request in loadColumn, cleared in its onFinish.
     */
    boolean isLoadingDetail;
    /**
     * Footer inflated once in onCreateView. It is added to the list only when a load-more page
     * comes back empty, marking the end of the list.
     */
    View bottomView;
    private VideoOperationPopup followMenu;
    /**
     * True while mToolBar is the visible bar instead of mToolbarNormal, so onScroll changes
     * visibility only on a transition.
     */
    private boolean isToolBarShown;
    /**
     * Set by onScroll when the visible rows reach the last or next-to-last row.
     * onScrollStateChanged reads it to decide whether to load more.
     */
    private boolean isListAtEnd;
    private String columnZid;
    String columnName;
    /**
     * Mixed list shared with the adapter: index 0 holds the ColumnDetailBaseData once loaded, and
     * later entries are DailyPicksData articles appended page by page.
     */
    List<Object> dataList;
    ColumnDetailHeaderAdapter adapter;
    /**
     * Latest parsed column info. setFollowState adjusts its flag, and shareColumn reads its
     * picture, name, detail and share URL.
     */
    ColumnDetailBaseData detailData;
    ShareManager shareHelper;
    /**
     * Marks that detailData already sits at index 0 of dataList, so a reload replaces it instead
     * of inserting a second header.
     */
    boolean isDetailHeaderAdded;
    @BindView(6242) PullUpRefreshListView mListView;
    @BindView(6244) FrameLayout mToolBar;
    @BindView(6246) ImageView ivToolBarBackBtn;
    @BindView(6248) TextView tvToolBarTitle;
    @BindView(6247) ImageView ivToolBarMenuBtn;
    @BindView(8124) View mToolbarNormal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_funny_column_detail, container, false);
        ButterKnife.bind(this, root);
        // Registered here and unregistered in onDestroyView, so follow events arrive only while
        // this view exists.
        EventBus.getDefault().register(this);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // launch puts only the zid, so columnName is null on that path and the title
                    // is later filled from the column-info response.
                    columnZid = (String) bundle.get("funny_column_detail_zid");
                    columnName = (String) bundle.get("funny_column_detail_name");
                }

                if (tvToolBarTitle != null && !TextUtils.isEmpty(columnName)) {
                    tvToolBarTitle.setText(columnName);
                }

                // Reset the paging cursor before the first request; later requests send the lastId
                // returned by the server.
                lastId = -1L;
            }
        }

        if (null != mListView) {
            mListView.setOnScrollListener(this);
        }

        if (null != ivToolBarBackBtn) {
            ivToolBarBackBtn.setOnClickListener(this);
        }

        if (null != ivToolBarMenuBtn) {
            ivToolBarMenuBtn.setOnClickListener(this);
        }

        // 默认隐藏Toolbar
        if (null != mToolBar) {
            mToolBar.setVisibility(View.GONE);
        }

        if (null != mToolbarNormal) {
            // The normal top bar shows until onScroll scrolls the header past its threshold.
            mToolbarNormal.setVisibility(View.VISIBLE);
        }

        // Inflated without attaching; loadListData adds it as a list footer once no more data is
        // returned.
        bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.item_funny_column_detail_bottom_view, mListView, false);

        LinearLayout footLoadingView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.view_daily_picks_list_footer, mListView, false);
        // Inserts the loading animation at child index 1 of the footer layout, which becomes the
        // pull-up loading footer.
        footLoadingView.addView(new LoadingView2(getActivity()).getView(), 1);
        // 设置加载中View
        mListView.setFootRefreshView(footLoadingView);
        mListView.setRefreshEnabled(true);

        // Starts the first load; the same method serves every retry callback below.
        loadColumn();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Entry point for the first load and for every retry. Without network it switches to the full
     * toolbar and shows a retry view that calls back into this method. Otherwise it creates the
     * feed tracker, data list and adapter once each, starts the column-info request if none is
     * pending, and then requests an article page with the current lastId.
     */
    final void loadColumn() {
        // 当前没网点击重试还是网络不可用
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (mToolBar != null) {
                mToolBar.setVisibility(View.VISIBLE);
            }

            if (mToolbarNormal != null) {
                mToolbarNormal.setVisibility(View.GONE);
            }
            hideProgressBar();
            showFailedView(R.string.funny_net_error, R.string.funny_click_retry, () -> ColumnDetailsFragment.this.loadColumn());
            return;
        }

        hideFailedView();
        showProgressBar();

        // With no column id, the method returns after showProgressBar and before any request is
        // made.
        if (TextUtils.isEmpty(columnZid)) {
            return;
        }

        // A column counts as followed only when the user is logged in and its id is in the local
        // attention store.
        isFollowed = SapiAccountManager.getInstance().isLogin() && MineAttentionDaoExtend.isContain(getActivity(), columnZid);

        if (mListView == null) {
            return;
        }

        if (feedTracker == null) {
            feedTracker = new FeedListAdapter(mListView, "column_detail");
        }

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        if (adapter == null) {
            // The header adapter wraps whatever adapter the list already had. It is created only
            // once, so retries keep the same adapter and dataList.
            adapter = new ColumnDetailHeaderAdapter(mListView.getAdapter());
            mListView.setAdapter(adapter);
        }

        mListView.setVisibility(View.VISIBLE);
        hideProgressBar();

        if (!isLoadingDetail) {
            isLoadingDetail = true;
            TranslateApi.fetchColumnInfo(getActivity(), columnZid, new JsonCallback() {
                @Override
                protected final void onSuccess(int key, Object result) {
                    JSONObject jsonObject = ((JSONObject) result);
                    super.onSuccess(key, jsonObject);
                    // optInt falls back to -1, so a response without errno is handled as a failure
                    // just like a nonzero errno.
                    if (jsonObject.optInt("errno", -1) != 0) {
                        showFailedView(R.string.funny_net_error, R.string.funny_click_retry, () -> retryLoadColumn());
                        return;
                    }

                    ColumnDetailParser parser = new ColumnDetailParser();
                    detailData = (ColumnDetailBaseData) parser.parse(jsonObject);
                    if (detailData != null) {
                        // 更新标题，只有传过来的columnName不可用的时候才需要
                        if (TextUtils.isEmpty(columnName)) {
                            if (tvToolBarTitle != null) {
                                tvToolBarTitle.setText(detailData.getName());
                            }
                        }

                        // On a reload, the old header at index 0 is removed before the new one is
                        // inserted, so the list never holds two headers.
                        if (isDetailHeaderAdded) {
                            if (dataList != null && dataList.size() > 0) {
                                dataList.remove(0);
                            }
                        }

                        if (dataList != null) {
                            dataList.add(0, detailData);
                        }

                        isDetailHeaderAdded = true;

                        // The header is inserted into the shared dataList the adapter was given,
                        // so notifying is enough to show it.
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected final void onFailure(Throwable t) {
                    super.onFailure(t);
                    ToastUtils.show(R.string.funny_column_detail_network_unavailable_check);
                }

                @Override
                protected final void onFinish() {
                    super.onFinish();
                    isLoadingDetail = false;
                }

                private void retryLoadColumn() {
                    ColumnDetailsFragment.this.loadColumn();
                }
            });
        }

        // The article request runs independently of the column-info request; it is not sequenced
        // after the header arrives.
        loadListData(false);
    }

    private long lastId;
    private FeedListAdapter feedTracker;

    /**
     * Requests one page of articles starting at lastId. isLoadMore separates scroll-triggered
     * pages from the first page. An empty load-more page marks the end of the list. An empty first
     * page hides the list and shows a retry view, but only when the adapter has no rows. A
     * non-empty page is appended to dataList and handed to the adapter and feed tracker.
     */
    private void loadListData(boolean isLoadMore) {
        Logger.logInfo("onLoadListData!");
        // 正在加载时直接返回
        if (isLoadingList) {
            return;
        }
        hideFailedView();

        isLoadingList = true;
        TranslateApi.fetchColumnArticles(getActivity(), columnZid, lastId, new JsonCallback() {
            @Override
            protected final void onSuccess(int key, Object result) {
                JSONObject jsonObject = ((JSONObject) result);
                super.onSuccess(key, jsonObject);
                if (jsonObject.optInt("errno", -1) != 0) {
                    showFailedView(R.string.funny_net_error, R.string.funny_click_retry, () -> retryLoadColumn());
                    return;
                }

                JSONObject jsonData = jsonObject.optJSONObject("data");

                // A missing data object and a missing list both give the parser a null array.
                JSONArray dataJs = jsonData == null ? null : jsonData.optJSONArray("list");

                List<DailyPicksData> newDataList = new DailyPicksParser().parseList(dataJs);

                if (dataList != null) {
                    // Empty load-more page: the end-of-list footer is added only while the network
                    // is available. The loading footer is reset in either case.
                    if (isLoadMore && (newDataList == null || newDataList.size() == 0)) {
                        if (NetworkUtil.isNetworkAvailable(getActivity())) {
                            // 表明已加载所有数据
                            if (newDataList == null || newDataList.size() == 0) {
                                // Appends bottomView, disables pull-up loading and scrolls to the
                                // last row. isNoMoreData then stops every later scroll trigger
                                // from requesting.
                                mListView.addFooterView(bottomView);
                                mListView.setRefreshEnabled(false);
                                mListView.setSelection(mListView.getCount() - 1);
                                isNoMoreData = true;
                            }
                        }
                        mListView.resetFootView();

                        return;
                    }

                    if (!isLoadMore && (newDataList == null || newDataList.size() == 0)) {
                        // The retry view replaces the list only when the adapter has no rows at
                        // all, including no header. Otherwise the rows already shown stay.
                        if (adapter == null || adapter.getCount() == 0) {
                            mListView.setVisibility(View.GONE);
                            mListView.resetFootView();
                            showFailedView(R.string.funny_net_error, R.string.funny_click_retry, () -> ColumnDetailsFragment.this.loadColumn());
                        }
                        return;
                    }

                    hideFailedView();
                    mListView.setVisibility(View.VISIBLE);

                    // New items go after the existing header and articles. The adapter receives
                    // the whole list, while feedTracker receives only this page.
                    dataList.addAll(newDataList);
                    adapter.setItems(dataList);
                    feedTracker.addData(newDataList);
                    adapter.notifyDataSetChanged();
                    if (isLoadMore) {
                        // Only a load-more has the loading footer showing, so only that path
                        // resets it.
                        mListView.resetFootView();
                    }

                    if (newDataList != null && newDataList.size() > 0) {
                        // The cursor advances only on a non-empty page. optLong gives 0 when the
                        // server omits lastId.
                        lastId = jsonData.optLong("lastId");
                    }
                }
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
                // Clearing the flag here reopens the guard once the request ends, so the next
                // scroll can request again.
                isLoadingList = false;
            }

            @Override
            protected final void onFailure(Throwable t) {
                super.onFailure(t);
                ToastUtils.show(R.string.funny_column_detail_network_unavailable_check);
            }

            private void retryLoadColumn() {
                ColumnDetailsFragment.this.loadColumn();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when AttentionManager is enabled, which setFollowState turns on. Follow
        // state is then re-read from login and the local store and pushed into the popup, creating
        // the popup if needed.
        if (AttentionManager.getInstance().isEnabled()) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
                isFollowed = SapiAccountManager.getInstance().isLogin() && MineAttentionDaoExtend.isContain(getActivity(), columnZid);

                if (followMenu == null) {
                    followMenu = new VideoOperationPopup(getActivity());
                    followMenu.setOperationListener(this);
                }
                followMenu.updateState(3, isFollowed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button closes the page; the menu button opens the follow/share popup anchored
        // to mToolBar.
        if (v.getId() == R.id.funny_column_detail_tool_bar_back_btn) {
            finish();
        } else if (v.getId() == R.id.funny_column_detail_tool_bar_menu_btn) {
            // The popup is created lazily with the current follow state. After that,
            // setFollowState and onResume keep its state current.
            if (null == followMenu) {
                followMenu = new VideoOperationPopup(getActivity());
                followMenu.setOperationListener(this);
                followMenu.updateState(3, isFollowed);
            }

            if (mToolBar != null) {
                followMenu.showAtAnchor(mToolBar);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // 如果惯性滚动或者停止滚动并且列表位于末尾
        if ((state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || state == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && isListAtEnd && !isLoadingList) {
            if (null != bottomView) {
                bottomView.setPadding(0, 0, 0, 0);
            }

            // 底部加载提示表明没有更多数据，在底部展示
            if (isNoMoreData) {
                // Once the end footer is shown, scrolling to the bottom never requests again.
                return;
            }

            if (null != adapter && adapter.getCount() > 0) {
                // Jumps to the last adapter row before the next page is requested.
                mListView.setSelection(adapter.getCount() - 1);
            }

            // 断网时的点击重试就是网络不可用
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                mListView.resetFootView();
                ToastUtils.show(R.string.network_unavailable_check);
                return;
            }

            // The scroll trigger always asks for a load-more page, so an empty result leads to the
            // end-of-list path.
            loadListData(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstItemIndex, int visibleItemCount, int totalItemCount) {
        // While row 0, the header, is the first visible row, its scrolled-off distance is compared
        // with its height minus the top bar height. For example, a 600px header and a 120px bar
        // give a threshold of 480: a top of -300 keeps the normal bar, and a top of -500 switches
        // to mToolBar. Once the first visible row is past index 0, mToolBar is shown.
        View firstChild = view.getChildAt(0);
        if (firstItemIndex == 0 && firstChild != null && this.mToolBar != null) {
            int top = firstChild.getTop();
            int threshold = firstChild.getHeight() - getResources().getDimensionPixelSize(R.dimen.top_bar_height);
            if (Math.abs(top) < threshold && isToolBarShown) {
                isToolBarShown = false;
                this.mToolBar.setVisibility(View.GONE);
                mToolbarNormal.setVisibility(View.VISIBLE);
            } else if (Math.abs(top) >= threshold && !isToolBarShown) {
                isToolBarShown = true;
                this.mToolBar.setVisibility(View.VISIBLE);
                mToolbarNormal.setVisibility(View.GONE);
            }
        } else if (!isToolBarShown && this.mToolBar != null) {
            this.mToolBar.setVisibility(View.VISIBLE);
            mToolbarNormal.setVisibility(View.GONE);
            isToolBarShown = true;
        }
        // For example, first 10, visible 5 and total 16 give 15 >= 15, so the list counts as at
        // its end one row early.
        if (firstItemIndex + visibleItemCount >= totalItemCount - 1) {
            isListAtEnd = true;
        } else {
            isListAtEnd = false;
        }
    }

    private boolean isFollowed;
    private boolean isNoMoreData;

    /**
     * Ignores events while the fragment is not visible. The add event follows the column, or opens
     * login when the user is logged out; the delete event unfollows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // 在UI线程直接执行
    public void onEventMainThread(ApiResponse eventObj) {
        if (null == eventObj || !isVisible()) {
            return;
        }

        if ("funny_column_detail_add_mine_attention".equals(eventObj.getKey())) {
            if (SapiAccountManager.getInstance().isLogin()) {
                followColumn();
            } else {
                LoginFragment.launch(getActivity());
            }
        } else if ("funny_column_detail_delete_mine_attention".equals(eventObj.getKey())) {
            cancelFollow();
        }
    }

    // 关注专栏操作
    private void followColumn() {
        // Marks the column followed before the request, sending the stored token. A nonzero errno
        // or a failure reverts the state with setFollowState(false). When the response's reload is
        // 0, the followed-column list is fetched again; its token is stored and its items replace
        // the local attention store.
        StatService.onEvent(getActivity(), "column_follow", "[专栏]点击关注专栏的次数  专栏详情页");
        setFollowState(true);
        FunnyTokenStore tokenStore = FunnyTokenStore.getInstance(getActivity());
        String token = tokenStore.getToken();
        TranslateApi.addColumn(getActivity(), columnZid, token, new JsonCallback() {
            @Override
            protected final void onSuccess(int key, Object result) {
                JSONObject json = ((JSONObject) result);
                super.onSuccess(key, json);
                if (json.optInt("errno", -1) != 0) {
                    setFollowState(false);
                    return;
                }
                ToastUtils.show(R.string.funny_column_detail_follow_success);

                // 重新拉取已关注的专栏列表
                if (json.optInt("reload", -1) == 0) {
                    TranslateApi.fetchMyColumns(getActivity(), new JsonCallback() {
                        @Override
                        protected final void onSuccess(int key, Object result) {
                            JSONObject json = ((JSONObject) result);
                            super.onSuccess(key, json);
                            if (json.optInt("errno", -1) != 0) {
                                return;
                            }

                            MineColumnParser parser = new MineColumnParser();
                            // The token from the list response replaces the stored one, and later
                            // follow requests send it.
                            FunnyTokenStore.getInstance(getActivity()).setToken(json.optString("token"));
                            List<MineColumnData> dataList = parser.parse(json.optJSONArray("data"));
                            MineAttentionDaoExtend.updateData(getActivity(), dataList);
                        }

                        @Override
                        protected final void onFailure(Throwable t) {
                            super.onFailure(t);
                        }
                    });
                }
            }

            @Override
            protected final void onFailure(Throwable t) {
                super.onFailure(t);
                setFollowState(false);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent();
        // Hands the final follow state back to the caller as the result extra.
        intent.putExtra("funny_mine_attention_is_star", isFollowed);
        setResult(Activity.RESULT_OK, intent);
        return super.onBackPressed();
    }

    // 设置专栏关注状态：改变到[已关注]或[关注]
    private void setFollowState(boolean isStarAfterOpt) {
        // Applies a follow state everywhere: the field, the popup, the header's flag and the local
        // store. Following adds 1 to the flag. Unfollowing subtracts 1 but never goes below 0, so
        // 5 becomes 4 and 0 stays 0.
        isFollowed = isStarAfterOpt;

        if (null != followMenu) {
            followMenu.updateState(3, isFollowed);
        }

        if (null != detailData) {
            detailData.setFlag(isStarAfterOpt ? detailData.getFlag() + 1 : (detailData.getFlag() - 1 >= 0 ? detailData.getFlag() - 1 : 0));
        }

        // A newly followed column is stored as a record holding only its zid. An unfollowed column
        // is deleted. Nothing changes when the store already agrees.
        boolean isInDb = MineAttentionDaoExtend.isContain(getActivity(), columnZid);
        // 初始化不在数据库中，且已经关注
        if (isStarAfterOpt && !isInDb) {
            MineColumnData data = new MineColumnData();
            data.setZid(columnZid);
            MineAttentionDaoExtend.insertData(getActivity(), data);
        } else if (!isStarAfterOpt && isInDb) {
            // 已经在数据库中，取消关注
            MineAttentionDaoExtend.deleteData(getActivity(), columnZid);
        }
        // Enables the refresh path in onResume.
        AttentionManager.getInstance().setEnabled(true);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    // 取消关注专栏操作
    private void cancelFollow() {
        // Mirrors followColumn with the states reversed: it marks the column unfollowed first and
        // restores it as followed on error or failure.
        StatService.onEvent(getActivity(), "column_cancel", "[专栏]取消关注专栏的次数   专栏详情页");
        setFollowState(false);
        FunnyTokenStore tokenStore = FunnyTokenStore.getInstance(getActivity());
        String token = tokenStore.getToken();
        TranslateApi.deleteColumn(getActivity(), columnZid, token, new JsonCallback() {
            @Override
            protected final void onSuccess(int key, Object obj) {
                JSONObject json = ((JSONObject) obj);
                super.onSuccess(key, json);
                if (json.optInt("errno", -1) != 0) {
                    setFollowState(true);
                    return;
                }
                ToastUtils.show(R.string.funny_column_detail_cancel_follow_success);

                // 重新拉取已关注的专栏列表
                if (json.optInt("reload", -1) == 0) {
                    TranslateApi.fetchMyColumns(getActivity(), new JsonCallback() {
                        @Override
                        protected final void onSuccess(int key, Object result) {
                            JSONObject json = ((JSONObject) result);
                            super.onSuccess(key, json);
                            if (json.optInt("errno", -1) != 0) {
                                return;
                            }

                            MineColumnParser parser = new MineColumnParser();
                            FunnyTokenStore.getInstance(getActivity()).setToken(json.optString("token"));
                            List<MineColumnData> dataList = parser.parse(json.optJSONArray("data"));
                            MineAttentionDaoExtend.updateData(getActivity(), dataList);
                        }

                        @Override
                        protected final void onFailure(Throwable t) {
                            super.onFailure(t);
                        }
                    });
                }
            }

            @Override
            protected final void onFailure(Throwable t) {
                super.onFailure(t);
                setFollowState(true);
            }
        });
    }

    private void shareColumn() {
        // Without column info or a share URL nothing is shared and only a log line is written.
        if (null == detailData || null == detailData.getShareUrl()) {
            Logger.logInfo("分享失败");
        } else {
            StatService.onEvent(getActivity(), "column_share", "[专栏]专栏的分享次数");
            // 分享
            if (null == shareHelper) {
                // The ShareManager is created once, with this fragment as its result callback.
                shareHelper = new ShareManager(getActivity());
                shareHelper.setCallback(this);
            }
            ShareContent shareContent = new ShareContent();
            int contentType = 2;
            shareContent.type = contentType;
            shareContent.imageUrl = detailData.getPic();
            shareContent.title = detailData.getName();
            shareContent.linkUrl = detailData.getShareUrl();
            // Falls back to a fixed string when the column has no detail text.
            shareContent.text = TextUtils.isEmpty(detailData.getDetail()) ? getResources().getString(R.string.funny_video_share_video_with_no_content) : detailData.getDetail();
            shareHelper.share(shareContent, "column_detail");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login result for this request code, the follow is retried. Every
        // other request code is passed to shareHelper when one exists.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.logInfo("登录成功");
                followColumn();
            }
        } else if (null != shareHelper) {
            shareHelper.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onOperationSelected(PopupWindow popupWindow, int position) {
        // Without network, the popup shows a toast and closes without acting.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.show(R.string.net_work_error);
            popupWindow.dismiss();
            return;
        }
        // Position 0 toggles follow, sending logged-out users to login first; position 1 shares.
        // Any other position leaves the popup open.
        if (position == 0) {
            if (isFollowed) {
                cancelFollow();
            } else {
                if (!SapiAccountManager.getInstance().isLogin()) {
                    LoginFragment.launch(getActivity());
                } else {
                    followColumn();
                }
            }
            popupWindow.dismiss();
        } else if (position == 1) {
            shareColumn();
            popupWindow.dismiss();
        }
    }

    @Override
    public void onShareResult(int resultCode, Bundle bundle) {
        Logger.logInfo("resultCode:" + resultCode);
    }

    /**
     * Wired by the binding class to the toolbar back view, through a debouncing listener.
     */
    @OnClick(6245) void onBackClick() {
        finish();
    }

    /**
     * Wired by the binding class to the share view.
     */
    @OnClick(6243) void onShareClick() {
        shareColumn();
    }

    /**
     * Passes only the column id, so the page's title comes from the server.
     */
    public static void launch(Context context, String columnZid) {
        Bundle data = new Bundle();
        data.putString("funny_column_detail_zid", columnZid);
        IOCFragmentActivity.startPage(context, ColumnDetailsFragment.class, data);
    }
}
