/*
 * Lists the comments that fetchMyText returns for the logged-in account, loading them page by page
 * on pull-up. loadData checks the network and login state, opens the login page with request code
 * 1020 when needed, and otherwise prepares the adapter and fetches the first page;
 * onActivityResult resumes after login. loadComments sends lastCommentId as a cursor and hands
 * each parsed page to onCommentsLoaded, which appends rows to the shared comments list, moves the
 * cursor and decides when pull-up ends. Deletion events received through EventBus remove matching
 * rows from that same list.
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
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.data.model.CommentList;
import com.baidu.baidutranslate.data.model.TextComment;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.favorite.adapter.TextCommentAdapter;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的评论列表界面
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.my_comment)
public class MyCommentFragment extends PageFragment implements View.OnClickListener{

    /**
     * 列表
     */
    private PullUpRefreshListView listView;

    /**
     * 适配器
     */
    private TextCommentAdapter adapter;

    /**
     * 评论列表
     */
    private List<TextComment> comments;

    /**
     * Paging cursor sent to fetchMyText. It is null for the first request; after each non-empty
     * page it holds the id of that page's last row. It is never reset, so a later call to loadData
     * continues from the current cursor.
     */
    private String lastCommentId = null;

    /**
     * Page size taken from the response's cpp value. It stays -1 until a response parses, and it
     * is compared with the size of each load-more page to detect the last page.
     */
    private int pageCount = -1;

    /**
     * 总评论数
     */
    private int totalCount = 0;

    /**
     * 结束刷新视图
     */
    private View footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_comment,
                container, false);
        // 找到View
        listView = (PullUpRefreshListView) root.findViewById(R.id.listview);
        // Footer that marks the end of the list. It is added only once every comment has been
        // loaded, and is kept separate from the pull-up loading footer.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_up_refresh_complete_footer, null);
        LinearLayout pullUpRefreshFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_daily_picks_list_footer, null);
        // Index 1 places the loading animation inside the footer layout, after its first child.
        pullUpRefreshFooter.addView(new LoadingView2(getActivity()).getView(), 1);
        listView.setFootRefreshView(pullUpRefreshFooter);
        // Pulling up at the bottom of the list loads the next page through onRefresh.
        listView.setOnRefreshListener(() -> MyCommentFragment.this.onRefresh());
        loadData();
        // Registered here and unregistered in onDestroy, so deletion events reach this fragment
        // between those two points.
        EventBus.getDefault().register(this);
        return root;
    }

    /**
     * 加载更多数据
     */
    private void onRefresh() {
        // Without a network connection the pull-up footer is reset at once, so its spinner does
        // not keep running with no request behind it.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            listView.resetFootView();
            ToastUtils.show(R.string.network_unavailable_check);
        } else {
            loadComments(true);
        }
    }


    /**
     * Entry point for both the first load and the retry action set in showError.
     */
    private void loadData() {
        showProgressBar();
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // 网络错误
            showError(R.string.network_unavailable_check);
        } else {
            if (!SapiAccountManager.getInstance().isLogin()) {
                // 需要登录
                hideProgressBar();
                // The result comes back to onActivityResult under the same request code 1020.
                IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
            } else {
                hideProgressBar();
                // 启动回调
                if (adapter == null) {
                    // The adapter, its binding to the list and the comments list are each created
                    // only when missing. A repeated call therefore keeps the existing rows and
                    // appends to them instead of starting over.
                    adapter = new TextCommentAdapter(getActivity());
                }
                if (listView.getAdapter() == null) {
                    listView.setAdapter(adapter);
                }
                if (comments == null) {
                    comments = new ArrayList<>();
                }
                loadComments(false);
            }
        }
    }

    /**
     * 加载评论数据
     * @param isLoadNext 是否加载更多数据
     */
    private void loadComments(final boolean isLoadNext) {
        TranslateApi.fetchMyText(getActivity(), lastCommentId, new SimpleCallback() {
            @Override
            protected final void onSuccess(int statusCode, Object response) {
                String content = (String) response;
                super.onSuccess(statusCode, content);
                Logger.logInfo(content);
                // A null result from the parser falls through to onCommentsLoaded(null, ...),
                // which treats it as an empty page.
                CommentList commentDatas = JsonResponseParser.parseCommentList(content);
                //有可能返回不是list list为null会进上面else 所以需要先判断是否为空，否则会空指针
                if (commentDatas != null) {
                    List<TextComment> datas = commentDatas.getDatas();
                    // The page size and total are stored before onCommentsLoaded runs, because its
                    // end-of-list checks read them.
                    pageCount = commentDatas.getCpp();
                    totalCount = commentDatas.getTotal();
                    onCommentsLoaded(datas, isLoadNext);
                    return;
                }
                onCommentsLoaded(null, isLoadNext);
            }

            @Override
            protected final void onFailure(Throwable error) {
                super.onFailure(error);
                // A failed first load shows the error view with a retry action. A failed load-more
                // is handled the same way as an empty page.
                if (!isLoadNext) {
                    showError(R.string.network_unavailable_check);
                    return;
                }
                onCommentsLoaded(null, isLoadNext);
            }
        });
    }

    /**
     * 显示加载到的评论
     */
    private void onCommentsLoaded(List<TextComment> datas, boolean isLoadNext) {
        // Empty load-more page. The end footer is shown only when the network is up and every
        // counted comment is already in the list. For example, with total 25 and 25 rows held, the
        // footer is added, pull-up is disabled and the list scrolls to the bottom. With 20 rows
        // held, only the spinner is reset.
        if (isLoadNext && (datas == null || datas.size() == 0)) {
            // 已加载全部评论时显示结束视图
            if (NetworkUtil.isNetworkAvailable(getActivity()) && totalCount == comments.size()) {
                listView.addFooterView(footerView);
                listView.setRefreshEnabled(false);
                listView.setSelection(listView.getCount() - 1);
            }
            listView.resetFootView();
            return;
        }

        // Empty first page: the list is hidden and the no-comment hint is shown with no retry
        // action.
        if (!isLoadNext && (datas == null || datas.size() == 0)) {
            listView.setVisibility(View.GONE);
            listView.resetFootView();
            showFailedView(0, R.string.no_comment_hint, null);
            return;
        }

        hideFailedView();
        listView.setVisibility(View.VISIBLE);
        comments.addAll(datas);
        adapter.setComments(comments);
        adapter.notifyDataSetChanged();
        // The cursor advances to the last row of the page just received, so the next fetch starts
        // after it.
        lastCommentId = datas.get(datas.size() - 1).getCommentId();

        if (!isLoadNext) {
            // First page only: when the last row is already visible, the whole list fits on
            // screen, so pull-up is turned off. For example, with 5 rows, positions 0 to 4, a last
            // visible position of 4 disables it.
            if(listView.getLastVisiblePosition() == comments.size() - 1){
                listView.setRefreshEnabled(false);
            }
        } else {
            // Fewer rows than one page size ends paging. For example, with cpp 10, a new page
            // of 8 rows disables pull-up.
            if (datas.size() < pageCount) {
                listView.setRefreshEnabled(false);
            }
        }

        // Only a load-more request started the footer spinner, so only that path resets it.
        if (isLoadNext) {
            listView.resetFootView();
        }
    }


    /**
     * 显示数据错误提示界面
     *
     * @param stringResId 提示文字
     */
    private void showError(int stringResId){
        hideProgressBar();
        listView.setVisibility(View.GONE);
        // The retry action runs loadData again, which repeats the network and login checks.
        showFailedView(stringResId, R.string.click_retry, () -> MyCommentFragment.this.loadData());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This request code matches the one loadData uses to open the login page. A cancelled or
        // failed login leaves the error view with a login hint and a retry.
        if (requestCode == 1020) {
            // 登录之后的回调
            if (resultCode == Activity.RESULT_OK) {
                // 显示评论
                loadData();
            } else {
                // 登录失败，显示登录提示
                showError(R.string.my_comment_login_hint);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on the main thread. Events are ignored while the fragment is not visible, so deletions
     * made during that time do not update this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {
        if (!isVisible()) {
            return;
        }

        String cmd = event.getKey();
        JSONObject json = event.getData();
        // A deletion event carries the deleted comment's id under comment_id. Every row with that
        // id is removed, and the adapter is notified after each removal.
        if ("text_comment_delete".equals(cmd)) {
            String commentId = json.optString("comment_id");
            if (comments != null) {
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i) != null && commentId.equals(comments.get(i).getCommentId())) {
                        comments.remove(comments.get(i));
                        adapter.notifyDataSetChanged();
                    }
                }
                // Once the last row is gone, loadComments(false) runs again, so an empty response
                // shows the no-comment hint.
                if (comments.size() == 0) {
                    loadComments(false);
                }
            }
        }
    }
}
