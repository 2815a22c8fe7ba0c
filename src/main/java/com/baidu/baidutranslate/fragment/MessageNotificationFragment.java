/*
 * Shows the signed-in user's comment notices as a list that loads more pages on pull-up. onCreate
 * builds the list and its loading footer, then calls loadNotifications. That method checks the
 * network and the login; if the user is not signed in it opens the login page, and
 * onActivityResult resumes loading on success. requestNotifications fetches one page from
 * TranslateApi. The first load replaces the list and later pages are appended. The create time of
 * the last item becomes the cursor for the next page, so notifications, lastTimeStamp and adapter
 * are shared between the first load and pull-up loads.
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.data.model.MessageNotificationData;
import com.baidu.baidutranslate.favorite.adapter.MessageNotificationAdapter;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.FootRefreshView;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

/**
 * 消息提醒页面
 */
@ViewOptions(enabled = true, minWidth = R.string.message_notification_title)
public class MessageNotificationFragment extends IOCFragment {

    /** 请求登录码 */
    private static final int LOGIN_REQUEST_CODE = 1020;

    /**
     * Also triggers pull-up loading, which calls onRefresh through its listener.
     */
    private PullUpRefreshListView messageList;
    private MessageNotificationAdapter adapter;
    /**
     * First page as parsed; later pages are appended here, and only the first load passes it to
     * the adapter through setData.
     */
    private List<MessageNotificationData> notifications;
    /**
     * Cursor sent with every request: the current time on a first load, afterwards the create time
     * of the last loaded item.
     */
    private long lastTimeStamp;
    /**
     * Footer added only when a pull-up returns an empty page.
     */
    private View footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message_notification);
        messageList = (PullUpRefreshListView) getView(R.id.list_message_notification);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.pull_up_refresh_complete_footer, null);
        LinearLayout footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_daily_picks_list_footer, null);
        // The loading indicator starts spinning at once and is inserted at index 1 of the footer
        // layout.
        FootRefreshView footerLoadingView = new FootRefreshView(getActivity(), 0);
        footerLoadingView.startLoading();
        View footerLoading = footerLoadingView.getView();
        footer.addView(footerLoading, 1);
        messageList.setFootRefreshView(footer);
        messageList.setOnRefreshListener(() -> {
            onRefresh();
        });
        loadNotifications();
    }

    /**
     * 加载提醒
     */
    private void loadNotifications() {
        // The progress bar is shown before the checks: the offline path hides it through
        // showErrorView, and the login path hides it explicitly.
        showProgressBar();
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            showErrorView(R.string.network_unavailable_check);
            return;
        }
        if (!SapiAccountManager.getInstance().isLogin()) {
            hideProgressBar();
            // Loading stops here and continues in onActivityResult once login returns.
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, LOGIN_REQUEST_CODE);
            return;
        }
        // The adapter is created and attached once and reused when loading is retried or resumes
        // after login.
        if (adapter == null) {
            adapter = new MessageNotificationAdapter(getContext());
        }
        if (messageList.getAdapter() == null) {
            messageList.setAdapter(adapter);
        }
        messageList.setVisibility(View.VISIBLE);
        lastTimeStamp = System.currentTimeMillis();
        requestNotifications(false);
    }

    /**
     * 请求提醒消息
     */
    private void requestNotifications(final boolean isRefresh) {
        TranslateApi.fetchCommentNotice(
                getContext(), lastTimeStamp, new AsyncCallback() {
                    @Override
                    protected final void onSuccess(int i, Object o) {
                        super.onSuccess(i, o);
                        String response = (String) o;
                        hideFailedView();
                        hideProgressBar();
                        // On a pull-up, a null page is ignored and the existing list is left
                        // unchanged.
                        List<MessageNotificationData> tempNotifications = JsonResponseParser.parseNotificationList(response).getNotificationData();
                        if (!isRefresh) {
                            notifications = tempNotifications;
                        } else if (tempNotifications != null && notifications != null) {
                            notifications.addAll(tempNotifications);
                            // An empty page means there is nothing more to load: the end footer is
                            // added on a later message-loop pass and the loading footer is reset.
                            if (tempNotifications.isEmpty()) {
                                messageList.postDelayed(() -> showFooter(), 0);
                                messageList.resetFootView();
                            }
                        }
                        // Reached with null or empty data mainly on a first load, because a
                        // pull-up only appends to a non-empty list.
                        if (notifications == null) {
                            messageList.setVisibility(View.GONE);
                            showFailedView(R.string.message_notification_no_notification, 0, null);
                            return;
                        } else if (notifications.isEmpty()) {
                            messageList.setVisibility(View.GONE);
                            showFailedView(R.string.message_notification_no_notification, 0, null);
                            return;
                        }
                        hideFailedView();
                        if (!isRefresh) {
                            adapter.setData(notifications);
                        }
                        adapter.notifyDataSetChanged();
                        // For example, if the last of 20 items has createTime 500, the next
                        // pull-up requests notices with 500.
                        lastTimeStamp = notifications.get(notifications.size() - 1).getCreateTime();
                        LogUtil.debug("mLastTimeStamp=>" + lastTimeStamp);

                        if (!isRefresh) {
                            // Posted so the check runs after the list has laid out its new rows.
                            messageList.post(() -> hideFooterIfEnd());
                        }

                        if (isRefresh) {
                            // The loading footer stays visible for three seconds before it is
                            // reset.
                            messageList.postDelayed(() -> refreshNow(), 3000);
                        }

                    }

                    private void showFooter() {
                        messageList.addFooterView(footerView);
                        messageList.setRefreshEnabled(false);
                        // Scrolls to the last row so the newly added end footer is in view.
                        messageList.setSelection(messageList.getCount() - 1);
                    }

                    private void hideFooterIfEnd() {
                        // Turns pull-up off when the last visible position equals the item count,
                        // for example 8 items with position 8 visible.
                        if (messageList.getLastVisiblePosition() == notifications.size()) {
                            messageList.setRefreshEnabled(false);
                        }
                    }

                    private void refreshNow() {
                        messageList.resetFootView();
                    }

                    @Override
                    protected final void onFailure(Throwable t) {
                        super.onFailure(t);
                        hideProgressBar();
                        showErrorView(R.string.message_notification_no_notification);
                    }
                }
        );
    }

    /**
     * Retry runs the whole loadNotifications again, so the network and login checks are repeated.
     */
    private void showErrorView(int textId) {
        hideProgressBar();
        messageList.setVisibility(View.GONE);
        showFailedView(textId, R.string.click_retry, () -> {
            loadNotifications();
        });
    }
    private void onRefresh() {
        // When offline, the footer is reset so the list does not keep showing its loading state.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            messageList.resetFootView();
            ToastUtil.show(R.string.network_unavailable_check);
            return;
        }
        requestNotifications(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates; the layout is set in onCreate through setContentView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code is ignored. A cancelled or failed login shows the login hint, and
        // its retry opens the login page again.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.debug("login success");
                loadNotifications();
            } else {
                LogUtil.debug("login failed");
                showErrorView(R.string.message_notification_login_hint);
            }
        }
    }
}
