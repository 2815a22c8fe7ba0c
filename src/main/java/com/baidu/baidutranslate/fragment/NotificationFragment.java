/*
 * Lists comment notifications for the logged-in account and loads older ones on pull-up, using a
 * timestamp as the paging cursor. loadData checks the network and login state; after login it sets
 * the cursor to the current time and requests the first page. Each response either replaces the
 * notifications list, on a first load, or is appended to it, on load more. The cursor then moves
 * to the createTime of the last held notification, and pull-up and footer changes are posted to
 * the list so they run after it lays out. onActivityResult restarts loading after the login page
 * returns under request code 1020.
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
import com.baidu.baidutranslate.data.model.MessageNotificationData;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.favorite.adapter.MessageNotificationAdapter;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

/**
 * 消息->通知
 */
@ViewOptions(enabled = true, minWidth = R.string.message_notification_title)
public class NotificationFragment extends PageFragment {

    /**
     * 通知列表
     */
    private PullUpRefreshListView notificationList;

    /**
     * 通知列表
     */
    private List<MessageNotificationData> notifications;

    /**
     * 通知适配
     */
    private MessageNotificationAdapter adapter;

    /**
     * 最后动作的时间戳
     */
    private long lastTimeStamp;

    /**
     * 结束刷新视图
     */
    private View footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is attached here, in onCreate, and onCreateView only returns the superclass
        // view. The list is therefore set up, and loading begins, before the view is handed to the
        // container.
        setContentView(R.layout.fragment_message_notification);
        notificationList = (PullUpRefreshListView) getView(R.id.list_message_notification);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_up_refresh_complete_footer, null);
        LinearLayout pullUpRefreshFooter = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_daily_picks_list_footer, null);
        pullUpRefreshFooter.addView(new LoadingView2(getActivity()).getView(), 1);
        notificationList.setFootRefreshView(pullUpRefreshFooter);
        // Pulling up at the bottom of the list runs onRefresh, which requests the next page.
        notificationList.setOnRefreshListener(() -> NotificationFragment.this.onRefresh());
        loadData();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    /**
     * 加载数据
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
                IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, 1020);
            } else {
                // 启动回调
                if (adapter == null) {
                    adapter = new MessageNotificationAdapter(getContext());
                }
                if (notificationList.getAdapter() == null) {
                    notificationList.setAdapter(adapter);
                }
                notificationList.setVisibility(View.VISIBLE); // 显示通知列表
                // The cursor starts at the current time, so the first request asks for
                // notifications from before now.
                lastTimeStamp = System.currentTimeMillis();
                loadNotifications(false);
            }
        }
    }

    /**
     * 加载通知数据
     * @param isLoadNext 是否加载更多数据
     */
    private void loadNotifications(final boolean isLoadNext) {
        TranslateApi.fetchCommentNotice(getContext(), lastTimeStamp, new SimpleCallback() {
            @Override
            protected final void onSuccess(int statusCode, Object response) {
                String content = (String) response;
                super.onSuccess(statusCode, content);
                // Both the failed view and the progress bar are hidden before parsing, so any
                // earlier state is cleared whichever branch follows.
                hideFailedView();
                hideProgressBar();
                List<MessageNotificationData> result = JsonResponseParser.parseNotificationList(content).getNotificationData();
                if (!isLoadNext) {
                    // A first load replaces the list outright, so a null result here leads to the
                    // no-notification view below.
                    notifications = result;
                } else {
                    if (result != null && notifications != null) {
                        notifications.addAll(result);
                        // An empty load-more result means there is nothing older. The end footer
                        // is posted so it is added after the current layout pass, and the spinner
                        // is reset at once.
                        if (result.isEmpty()) {
                            notificationList.postDelayed(() -> showFooter(), 0);
                            notificationList.resetFootView();

                        }
                    }
                }

                if (notifications == null) {
                    // 更新显示失败
                    notificationList.setVisibility(View.GONE);
                    showFailedView(R.string.message_notification_no_notification, 0, null);
                } else {
                    if (!notifications.isEmpty()) {
                        // 更新显示成功
                        hideFailedView();
                        if (!isLoadNext) {
                            // setData is called only on a first load. Later pages are appended to
                            // notifications, and the adapter is only notified.
                            adapter.setData(notifications);

                        }
                        adapter.notifyDataSetChanged();
                        // 记录最后动作的时间戳
                        lastTimeStamp = notifications.get(notifications.size() - 1).getCreateTime();
                        Logger.logInfo("mLastTimeStamp=>" + lastTimeStamp);
                        if (!isLoadNext) {
                            // Posted so the check runs after the list has laid out the new rows.
                            notificationList.post(() -> disableRefreshAtEnd());

                        }
                        if (isLoadNext) {
                            // Load more keeps the footer spinner for 3000 ms after the rows
                            // arrive, and only then resets it.
                            notificationList.postDelayed(() -> finishRefresh(), 3000);
                        }
                    } else {
                        // 更新显示失败
                        notificationList.setVisibility(View.GONE);
                        showFailedView(R.string.message_notification_no_notification, 0, null);
                    }
                }
            }

            // 显示footer
            private void showFooter() {
                notificationList.addFooterView(footerView);
                notificationList.setRefreshEnabled(false);
                notificationList.setSelection(notificationList.getCount() - 1);
            }

            private void disableRefreshAtEnd() {
                // Compares the last visible position with the row count itself. For example, with
                // 6 notifications, pull-up is disabled only when position 6 is the last one
                // visible.
                if (notificationList.getLastVisiblePosition() == notifications.size()) {
                    notificationList.setRefreshEnabled(false);
                }
            }

            private void finishRefresh() {
                notificationList.resetFootView();
            }

            @Override
            protected final void onFailure(Throwable error) {
                super.onFailure(error);
                hideProgressBar();
                // Any failure, first load or load more, hides the list and shows the
                // no-notification text with a retry action that runs loadData.
                showError(R.string.message_notification_no_notification);
            }
        });
    }

    private void showError(int stringResId) {
        hideProgressBar();
        notificationList.setVisibility(View.GONE);
        showFailedView(stringResId, R.string.click_retry, () -> NotificationFragment.this.loadData());
    }

    /**
     * 加载更多数据
     */
    private void onRefresh() {
        // Without a network connection the footer is reset right away, so the spinner does not
        // hang.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            notificationList.resetFootView();
            ToastUtils.show(R.string.network_unavailable_check);
        } else {
            loadNotifications(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result arrives under the request code used in loadData. Success reloads from
        // scratch, including a fresh timestamp cursor; any other result shows the login hint with
        // a retry.
        if (requestCode == 1020) {
            // 登录之后的回调
            if (resultCode == Activity.RESULT_OK) {
                Logger.logInfo("login success");
                // 显示通知
                loadData();
            } else {
                Logger.logInfo("login failed");
                // 登录失败，显示登录提示
                showError(R.string.message_notification_login_hint);
            }
        }
    }
}
