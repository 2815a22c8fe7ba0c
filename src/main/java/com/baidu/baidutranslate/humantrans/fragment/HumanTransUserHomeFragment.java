/*
 * Builds the personal centre for human translation: name, balance, favourite and coupon counts,
 * and short order histories for the app and the web. Each refresh, run on view creation and on
 * every resume, branches on login. Logged out, it fills placeholders and turns the charge button
 * into a login button. Logged in, it shows zeroed fields on the first load and requests the
 * user-centre data, which is parsed into a summary that fills the counts and two adapters, each
 * created once and reused. isLoading blocks overlapping requests, hasLoaded decides whether the
 * zeroed placeholders are shown again, and clicks open related pages and log statistics events.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransAppAdapter;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransPcAdapter;
import com.baidu.baidutranslate.humantrans.parse.BalanceSummaryParser;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.data.TransOrderInfo;
import com.baidu.baidutranslate.humantrans.data.TaskDetailData;
import com.baidu.baidutranslate.humantrans.data.BalanceSummary;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 人工翻译个人中心
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_title)
public class HumanTransUserHomeFragment extends IOCFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the inner content container found by id, not the inflated root; hiding it leaves only
     * the base class's failed view on screen.
     */
    private View rootView;
    private TextView nameText, chargeButton,
            balanceText, arrearageHintText, favoriteCountText, couponCountText;
    private TextView appHistoryNoneText, pcHistoryNoneText;
    private ListView appHistoryList, pcHistoryList;
    private View appViewAllButton, pcViewAllButton;

    private HumanTransAppAdapter appHistoryAdapter;
    private HumanTransPcAdapter pcHistoryAdapter;

    /**
     * Set before a request starts and cleared only in onFinish, so the refresh from onCreateView
     * and the one from the onResume that follows send a single request.
     */
    private boolean isLoading = false;      // 用户信息是否正在加载
    /**
     * Set after a good response and reset on logout; while it is true, later refreshes keep the
     * current values on screen instead of zeroing them.
     */
    private boolean hasLoaded = false;     // 是否已经加载过数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_human_trans_user_home, container, false);

        // this. is needed because the local variable of the same name shadows the field; the field
        // gets the inner container.
        this.rootView = rootView.findViewById(R.id.user_home_root_view);
        nameText = (TextView) rootView.findViewById(R.id.user_name_text);
        chargeButton = (TextView) rootView.findViewById(R.id.user_charge_btn);
        balanceText = (TextView) rootView.findViewById(R.id.user_balance_text);
        arrearageHintText = (TextView) rootView.findViewById(R.id.arrearage_hint_text);

        favoriteCountText = (TextView) rootView.findViewById(R.id.user_translator_favorite_count_text);
        couponCountText = (TextView) rootView.findViewById(R.id.user_translator_coupon_count_text);
        View couponCountView = rootView.findViewById(R.id.user_translator_coupon_count_layout);

        TextView historyAppTitle = (TextView) rootView.findViewById(R.id.user_history_app_title);
        TextView historyPcTitle = (TextView) rootView.findViewById(R.id.user_history_pc_title);
        appHistoryNoneText = (TextView) rootView.findViewById(R.id.user_history_app_none_text);
        pcHistoryNoneText = (TextView) rootView.findViewById(R.id.user_history_pc_none_text);
        appHistoryList = (ListView) rootView.findViewById(R.id.user_history_app_list);
        pcHistoryList = (ListView) rootView.findViewById(R.id.user_history_pc_list);
        appViewAllButton = rootView.findViewById(R.id.user_history_app_view_all);
        pcViewAllButton = rootView.findViewById(R.id.user_history_pc_view_all);

        // The titles are HTML strings, so fromHtml renders their markup instead of showing tags.
        historyAppTitle.setText(Html.fromHtml(getString(R.string.human_trans_user_history_app)));
        historyPcTitle.setText(Html.fromHtml(getString(R.string.human_trans_user_history_pc)));

        rootView.findViewById(R.id.user_translator_favorite_count_layout).setOnClickListener(this);
        rootView.findViewById(R.id.ly_user_balance).setOnClickListener(this);
        couponCountView.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        appViewAllButton.setOnClickListener(this);
        pcViewAllButton.setOnClickListener(this);
        appHistoryList.setOnItemClickListener(this);
        pcHistoryList.setOnItemClickListener(this);

        // Called here so the fields are filled before first display; onResume calls it again right
        // after.
        refresh();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
    }

    private void refresh() {
        // Logging out clears hasLoaded, so a later login starts again from the zeroed
        // placeholders.
        if (!SapiAccountManager.getInstance().isLogin()) {
            showLoggedOutState();
            hasLoaded = false;
        } else {
            if (!hasLoaded) {
                // Runs only before the first good load; afterwards the old values stay visible
                // while the new request runs.
                showLoggedInState();
            }
            loadUserInfo();
        }
    }

    private void showLoggedOutState() {
        // Content is shown and any failed view hidden, because the logged-out state needs no
        // server data.
        rootView.setVisibility(View.VISIBLE);
        hideFailedView();

        nameText.setText(R.string.human_trans_user_name_not_login);
        chargeButton.setText(R.string.human_trans_login);
        balanceText.setText(R.string.human_trans_user_no_record);
        favoriteCountText.setText(R.string.human_trans_user_no_record);
        couponCountText.setText(R.string.human_trans_user_no_record);
        appHistoryNoneText.setText(R.string.human_trans_user_history_none);
        pcHistoryNoneText.setText(R.string.human_trans_user_history_none);

        // Grey text marks placeholder values; the logged-in state switches these back to black.
        nameText.setTextColor(0xff999999);
        balanceText.setTextColor(0xffcccccc);
        favoriteCountText.setTextColor(0xffcccccc);
        couponCountText.setTextColor(0xffcccccc);
        appHistoryNoneText.setVisibility(View.VISIBLE);
        pcHistoryNoneText.setVisibility(View.VISIBLE);
        appHistoryList.setVisibility(View.GONE);
        pcHistoryList.setVisibility(View.GONE);
        appViewAllButton.setVisibility(View.GONE);
        pcViewAllButton.setVisibility(View.GONE);
    }

    private void showLoggedInState() {
        // Content stays hidden until loadUserInfo succeeds and makes it visible again.
        rootView.setVisibility(View.GONE);
        // The name comes from the account session's displayname entry, not from the server
        // response.
        nameText.setText(SapiAccountManager.getInstance().getSession("displayname"));
        chargeButton.setText(R.string.recharge);
        balanceText.setText(R.string.num_0);
        favoriteCountText.setText(R.string.num_0);
        couponCountText.setText(R.string.num_0);

        nameText.setTextColor(Color.BLACK);
        balanceText.setTextColor(Color.BLACK);
        favoriteCountText.setTextColor(Color.BLACK);
        couponCountText.setTextColor(Color.BLACK);
        appHistoryNoneText.setVisibility(View.GONE);
        pcHistoryNoneText.setVisibility(View.GONE);
        appHistoryList.setVisibility(View.GONE);
        pcHistoryList.setVisibility(View.GONE);
        appViewAllButton.setVisibility(View.GONE);
        pcViewAllButton.setVisibility(View.GONE);
    }

    /**
     * 加载用户信息，正在加载时不重复请求
     */
    private void loadUserInfo() {
        // A second call while a request is in flight returns at once, and this includes the retry
        // from the failed view.
        if (isLoading) {
            return;
        }

        isLoading = true;
        hideFailedView();
        TranslateApi.fetchUserCenter(getActivity(), new ResponseCallback() {
            @Override
            protected final void onSuccess(Object result) {
                super.onSuccess((JSONObject) result);

                JSONObject rootObject = (JSONObject) result;
                // optInt returns 0 for a missing errno, so only a present non-zero errno or a
                // missing data object counts as a failure.
                int errno = rootObject.optInt("errno");
                JSONObject dataObject = rootObject.optJSONObject("data");
                if (errno == 0 && dataObject != null) {
                    // Set before the activity check, so a response that arrives after detach still
                    // counts as loaded.
                    hasLoaded = true;

                    BalanceSummaryParser parser = new BalanceSummaryParser();
                    // The data object is turned back into a string because the parser is given
                    // text.
                    BalanceSummary userInfo = (BalanceSummary) parser.parse(String.valueOf(dataObject));
                    // Views are updated only while the fragment is attached to an activity.
                    if (getActivity() != null) {
                        rootView.setVisibility(View.VISIBLE);
                        balanceText.setText(HumanTransHelper.formatFenToYuan(userInfo.balance));
                        favoriteCountText.setText(String.valueOf(userInfo.favoriteCount));
                        couponCountText.setText(String.valueOf(userInfo.couponCount));
                        // Zero shows black text with no hint; any other value shows red text, and
                        // a value below zero also shows the arrearage hint. For example, -150
                        // gives red text plus the hint, and 150 gives red text alone.
                        if (userInfo.balance == 0) {
                            balanceText.setTextColor(Color.BLACK);
                            arrearageHintText.setVisibility(View.GONE);
                        } else {
                            balanceText.setTextColor(0xffd0021b);
                            if (userInfo.balance < 0) {
                                // 欠费时显示提示
                                arrearageHintText.setVisibility(View.VISIBLE);
                            } else {
                                arrearageHintText.setVisibility(View.GONE);
                            }
                        }
                        favoriteCountText.setTextColor(Color.BLACK);
                        couponCountText.setTextColor(Color.BLACK);

                        // APP端历史
                        List<TransOrderInfo> appHistory = userInfo.transOrders;
                        // Adapters are created and attached once and then only refilled; the app
                        // adapter has swipe disabled when it is created.
                        if (appHistoryAdapter == null) {
                            appHistoryAdapter = new HumanTransAppAdapter();
                            appHistoryAdapter.disableSwipe();
                        }
                        if (appHistoryList.getAdapter() == null) {
                            appHistoryList.setAdapter(appHistoryAdapter);
                        }
                        appHistoryAdapter.setOrders(appHistory);
                        appHistoryAdapter.notifyDataSetChanged();
                        // An empty history shows the none text and hides both the list and its
                        // view-all button; a non-empty one does the reverse.
                        if (appHistoryAdapter.getCount() <= 0) {
                            appHistoryNoneText.setVisibility(View.VISIBLE);
                            appViewAllButton.setVisibility(View.GONE);
                            appHistoryList.setVisibility(View.GONE);
                        } else {
                            appHistoryNoneText.setVisibility(View.GONE);
                            appViewAllButton.setVisibility(View.VISIBLE);
                            appHistoryList.setVisibility(View.VISIBLE);
                        }

                        // PC端历史
                        List<TaskDetailData> pcHistory = userInfo.taskOrders;
                        if (pcHistoryAdapter == null) {
                            pcHistoryAdapter = new HumanTransPcAdapter();
                        }
                        if (pcHistoryList.getAdapter() == null) {
                            pcHistoryList.setAdapter(pcHistoryAdapter);
                        }
                        pcHistoryAdapter.setItems(pcHistory);
                        pcHistoryAdapter.notifyDataSetChanged();
                        if (pcHistoryAdapter.getCount() <= 0) {
                            pcHistoryNoneText.setVisibility(View.VISIBLE);
                            pcViewAllButton.setVisibility(View.GONE);
                            pcHistoryList.setVisibility(View.GONE);
                        } else {
                            pcHistoryNoneText.setVisibility(View.GONE);
                            pcViewAllButton.setVisibility(View.VISIBLE);
                            pcHistoryList.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-zero errno or missing data hides the content and offers a retry
                    // through loadUserInfo.
                    rootView.setVisibility(View.GONE);
                    showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
                        loadUserInfo();
                    });
                }
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                rootView.setVisibility(View.GONE);
                showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
                    loadUserInfo();
                });
            }

            @Override
            protected final void onFinish() {
                // Clears the in-flight flag after either outcome, so the next refresh or retry can
                // send a request again.
                isLoading = false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_translator_favorite_count_layout:
                HumanTransTranslatorFavoriteFragment.launch(getActivity());
                StatService.onEvent(getActivity(), "human_me_favor", "[人翻个人中心]译员收藏的点击次数");
                break;
            case R.id.ly_user_balance:
                HumanTransRemainDetailFragment.launch(getContext());
                StatService.onEvent(getActivity(), "human_me_yue", "[人翻个人中心]我的余额的点击次数");
                break;
            case R.id.user_translator_coupon_count_layout:
                // Coupons open only with a network connection and a login; otherwise the tap does
                // nothing.
                if (NetUtils.isNetworkAvailable(getContext()) && SapiAccountManager.getInstance().isLogin()) {
                    IOCFragmentActivity.startPage(getContext(), CouponListFragment.class, null);
                }
                break;
            case R.id.user_charge_btn:
                // Logged out, this button reads as login (set in showLoggedOutState), so it opens
                // login instead of charging.
                if (!SapiAccountManager.getInstance().isLogin()) {
                    LoginFragment.launch(getActivity());
                } else {
                    HumanTransChargeFragment.start(getActivity());
                    StatService.onEvent(getActivity(), "human_me_cz", "[人翻个人中心]充值按钮的点击次数");
                }
                break;
            case R.id.user_history_app_view_all:
                HumanTransHistoryAppFragment.start(getActivity());
                StatService.onEvent(getActivity(), "human_me_order", "[人翻个人中心]订单记录查看全部的点击次数  APP端");
                break;
            case R.id.user_history_pc_view_all:
                HumanTransHistoryPcFragment.start(getActivity());
                StatService.onEvent(getActivity(), "human_me_order", "[人翻个人中心]订单记录查看全部的点击次数  网页端");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.user_history_app_list:
                if (appHistoryAdapter != null) {
                    // The adapter opens the detail for the order at this position.
                    appHistoryAdapter.openDetail(getActivity(), position);
                }
                break;
            case R.id.user_history_pc_list:
                // Web-side orders have no detail page here; tapping one only shows a notice.
                ToastUtil.show(R.string.human_trans_history_pc_disable);
                break;
            default:
                break;
        }
    }

    public static void launch(Context context) {
        // Passes no arguments; everything shown comes from the login state and the server.
        IOCFragmentActivity.startPage(context, HumanTransUserHomeFragment.class, null);
    }

}
