/*
 * Lists the signed-in user's voice contributions in a list with pull-up to load more.
 * loadContributions checks network and login, clears the paging cursor and fetches the first page.
 * A pull-up calls fetchContributions with the current cursor and appends the new items, and after
 * each non-empty result the cursor moves to the last item's comment id. An empty first result
 * shows a "no contribution" view with a link to dubbing, and an empty later page adds a "no more"
 * footer and disables pull-up. Deleting the last row reloads from the start.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.data.model.VoiceContributionData;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.discover.activity.DubPicksListActivity;
import com.baidu.baidutranslate.favorite.adapter.VoiceContributionAdapter;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

/**
 * 我的贡献
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.voice_contribution_title)
public class VoiceContributionFragment extends PageFragment {

    // 我的贡献listview
    private PullUpRefreshListView listView;
    /**
     * Detached from the layout in onCreate so it can be handed to showFailedView as the
     * empty-state view.
     */
    private View dubView;
    /**
     * Added to the list only when a pull-up returns no items.
     */
    private View footerView;

    // 我的贡献数据
    private List<VoiceContributionData> voiceList;
    // 数据适配器
    private VoiceContributionAdapter adapter;

    /**
     * Paging cursor sent with each fetch. It starts empty for the first page, and only a
     * successful non-empty result moves it, to the last item's comment id. A first load clears
     * it.
     */
    private String lastCommentId = ""; // 最后一条配音的Cid，传递获取的接口中

    // 数据条目删除监听事件
    private VoiceContributionAdapter.OnItemDeleteListener itemListener = new VoiceContributionAdapter.OnItemDeleteListener() {
        // Removes by adapter position. Emptying the list triggers a full reload, which also clears
        // the cursor.
        @Override
        public void onDelete(int position) {
            voiceList.remove(position);
            adapter.notifyDataSetChanged();
            // 列表为空，重新获取列表
            if (voiceList.isEmpty()) {
                loadContributions();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_voice_contribution);

        listView = (PullUpRefreshListView) getView(R.id.list_voice_contribution);

        // 无内容，去配一段
        dubView = getView(R.id.tv_2_funny_dub);
        ((ViewGroup) dubView.getParent()).removeView(dubView);
        // Removed from its parent just above, because a view that still has a parent cannot be
        // added to another container.
        dubView.setVisibility(View.VISIBLE);

        // listview布局白点白条样式
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pull_up_refresh_complete_footer, null);
        // listview加载更多View
        LinearLayout footView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.view_daily_picks_list_footer, null);
        LoadingView2 loadingView = new LoadingView2(getActivity());
        // The loading indicator is inserted at child index 1 of the footer layout.
        footView.addView(loadingView.getView(), 1);
        listView.setFootRefreshView(footView);
        // 设置上拉刷新监听
        PullUpRefreshListView.OnRefreshListener onRefreshListener = () -> onRefresh();
        listView.setOnRefreshListener(onRefreshListener);

        loadContributions();
    }

    /**
     * 获取我的贡献列表
     */
    private void loadContributions() {
        showProgressBar();
        // 网络判断
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showErrorHint(R.string.network_unavailable_check);
            return;
        }
        // 判断登陆状态，若未登陆则进入登陆页
        if (!SapiAccountManager.getInstance().isLogin()) {
            hideProgressBar();
            IOCFragmentActivity
                    .startPageForResult(getActivity(), LoginFragment.class, null, 1020);
            return;
        }
        // The adapter and the list binding are created once and reused on later reloads, such as
        // after a delete or a login.
        if (adapter == null) {
            // 实例化数据适配器
            adapter = new VoiceContributionAdapter(getContext(), itemListener);
        }
        // 设置listview数据适配器
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        listView.setVisibility(View.VISIBLE);

        // An empty cursor makes the request fetch the first page.
        lastCommentId = "";
        fetchContributions(false);
    }

    /**
     * 获取我的贡献数据
     * @param onRefresh 是否为上拉刷新，true:上拉刷新，false:首次加载
     */
    private void fetchContributions(final boolean onRefresh) {

        TranslateApi.fetchMyAudio(getContext(), lastCommentId, new SimpleCallback() {
            @Override
            protected void onSuccess(int errorNo, Object data) {
                super.onSuccess(errorNo, data);
                hideProgressBar();
                hideFailedView();
                Logger.logInfo((String) data);
                List<VoiceContributionData> voiceContributions = JsonResponseParser
                        .parseVoiceContributions((String) data);
                // A first load replaces the list outright, so a null parse result leaves voiceList
                // null. A pull-up keeps the old list when parsing returns null and appends
                // otherwise.
                if (!onRefresh) {
                    // 首次加载
                    voiceList = voiceContributions;
                } else {
                    // 上拉刷新
                    if (voiceContributions != null) {
                        // If a first load left voiceList null, a later pull-up result becomes the
                        // list itself.
                        if (voiceList == null) {
                            voiceList = voiceContributions;
                        } else {
                            voiceList.addAll(voiceContributions);
                        }
                        // 无更多内容，显示View
                        if (voiceContributions.isEmpty()) {
                            // 显示无更多内容时控件
                            listView.postDelayed(() -> showFooter(), 0);
                            // When a pull-up returns nothing, showFooter is posted to run later,
                            // while the foot view is reset right away.
                            listView.resetFootView();
                        }
                    }
                }

                // 加载第一页失败
                if (voiceList == null) {
                    // Null and empty lists get the same "no contribution" view with the dub link
                    // in place of the list.
                    listView.setVisibility(View.GONE);
                    showFailedView(R.string.voice_contribution_no_contribution, 0, dubView, null);
                    dubView.setOnClickListener(view -> onDubClick(view));
                    return;
                }
                // 无内容，去配一段
                if (voiceList.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    showFailedView(R.string.voice_contribution_no_contribution, 0, dubView, null);
                    dubView.setOnClickListener(view -> onDubClick(view));
                    return;
                }
                // 数据正常加载，隐藏错误提示View
                hideFailedView();

                for (VoiceContributionData item : voiceList) {
                    Logger.logInfo(item.toString());
                }
                // 首次加载刷新数据
                if (!onRefresh) {
                    // The adapter is given the list only on a first load; pull-ups change
                    // voiceList and then only call notifyDataSetChanged.
                    adapter.setVoiceContributions(voiceList);
                }
                // listview刷新到底部
                if (!onRefresh) {
                    // After the first page is laid out, checkScrollEnd can switch off pull-up when
                    // every item already fits.
                    listView.post(() -> checkScrollEnd());
                }
                adapter.notifyDataSetChanged();
                // Reached only with a non-empty list, so a last item always exists. For example,
                // after a pull-up appends 10 items to 20, the cursor becomes the 30th item's
                // comment id.
                lastCommentId = voiceList.get(voiceList.size() - 1).getCommentId();
                Logger.logInfo("mLastCid=>" + lastCommentId);

                // 重置上拉控件状态
                if(onRefresh) {
                    // The pull-up foot view is reset three seconds after a successful pull-up.
                    listView.postDelayed(() -> resetRefresh(), 3000);
                }
            }

            /** 无更多内容，显示View逻辑 */
            private void showFooter() {
                listView.addFooterView(footerView);
                listView.setRefreshEnabled(false);
                // The footer is added, then the list jumps to its last row so the "no more" footer
                // comes into view.
                listView.setSelection(listView.getCount() - 1);
            }

            /** listview滚动到底部 */
            private void checkScrollEnd() {
                Logger.logInfo(listView.getLastVisiblePosition() + " - " + voiceList.size());
                // A last visible position equal to the item count means the position just past the
                // final item is on screen. The whole list then fits without scrolling, so pull-up
                // is switched off.
                if (listView.getLastVisiblePosition() == voiceList.size()) {
                    listView.setRefreshEnabled(false);
                }
            }

            /** 重置listview上拉刷新状态 */
            private void resetRefresh(){
                listView.resetFootView();
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                hideProgressBar();
                // A failed first load or pull-up replaces the list with the retry view.
                showErrorHint(R.string.network_unavailable_check);
            }
        });
    }

    /**
     * 点击"去配一段"事件
     */
    private void onDubClick(View view) {
        // The tab name is empty when the fragment has no context.
        String tabName = getContext() == null ? "" : getContext().getString(R.string.video_dubbing);
        DubPicksListActivity.start(getContext(), "103", tabName);
    }

    /**
     * 处理请求数据失败时显示
     */
    private void showErrorHint(int hintResId) {
        hideProgressBar();
        listView.setVisibility(View.GONE);
        // Retry reruns loadContributions, which starts again from the first page.
        showFailedView(hintResId, R.string.click_retry, () -> loadContributions());
    }

    /**
     * 上拉刷新事件
     */
    private void onRefresh() {
        // 网络判断
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            // An offline pull-up resets the foot view and shows a toast, leaving the cursor
            // unchanged.
            listView.resetFootView();
            ToastUtils.show(R.string.network_unavailable_check);
            return;
        }

        fetchContributions(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1020 matches the login request in loadContributions. Success reloads; any other result
        // shows the login hint with a retry.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.logInfo("login success");
                loadContributions();
            } else {
                Logger.logInfo("login failed");
                hideFailedView();
                showErrorHint(R.string.voice_contribution_login_hint);
            }
        }
    }
}
