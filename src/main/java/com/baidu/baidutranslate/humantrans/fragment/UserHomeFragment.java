/*
 * Builds the human-translation personal center: account name, balance, favourite-translator and
 * coupon counts, and recent order histories from the app and the web. refresh runs when the view
 * is created and on every resume. It shows placeholders for a logged-out user, or starts
 * loadHomeData for a logged-in one. loadHomeData sends one user-center request at a time, parses
 * the reply into a BalanceSummary and fills the figures and two ListViews through adapters created
 * once. On errors it falls back to the base page's failed view with a retry. Clicks open the
 * balance, recharge or login, favourite, coupon and full history pages and record usage
 * statistics.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.content.Context;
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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransAppAdapter;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransPcAdapter;
import com.baidu.baidutranslate.humantrans.data.BalanceSummary;
import com.baidu.baidutranslate.humantrans.data.TaskDetailData;
import com.baidu.baidutranslate.humantrans.data.TransOrderInfo;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.parse.BalanceSummaryParser;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 人工翻译，个人中心首页
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_title)
public class UserHomeFragment extends PageFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView userNameText;
    private TextView chargeButton;

    /**
     * Set before a request and cleared in onFinish. The refresh from onCreateView followed by the
     * one from onResume therefore starts only one request while the first is in flight.
     */
    private boolean isLoading = false;

    private TextView balanceText;
    private TextView arrearageHintText;
    private TextView favoriteCountText;
    private TextView couponCountText;

    private TextView appHistoryNoneText;
    private TextView pcHistoryNoneText;
    private ListView appHistoryList;
    private ListView pcHistoryList;

    private View appViewAllButton;
    private View pcViewAllButton;

    private HumanTransAppAdapter appHistoryAdapter;
    private HumanTransPcAdapter pcHistoryAdapter;

    /**
     * Container of the account content. It is hidden during a first load and while the failed view
     * is shown, and it becomes visible again after a success or in the logged-out state.
     */
    private View rootView;

    /**
     * True after a successful load and reset whenever the user is found logged out, so the next
     * login starts again from the zeroed state.
     */
    private boolean dataLoaded = false;

    public static void launch(Context context) {
        IOCFragmentActivity.startPage(context, UserHomeFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_human_trans_user_home, container, false);

        rootView = contentView.findViewById(R.id.user_home_root_view);
        userNameText = (TextView) contentView.findViewById(R.id.user_name_text);
        chargeButton = (TextView) contentView.findViewById(R.id.user_charge_btn);
        balanceText = (TextView) contentView.findViewById(R.id.user_balance_text);
        arrearageHintText = (TextView) contentView.findViewById(R.id.arrearage_hint_text);
        favoriteCountText = (TextView) contentView.findViewById(R.id.user_translator_favorite_count_text);
        couponCountText = (TextView) contentView.findViewById(R.id.user_translator_coupon_count_text);
        View couponCountLayout = contentView.findViewById(R.id.user_translator_coupon_count_layout);

        TextView appHistoryTitle = (TextView) contentView.findViewById(R.id.user_history_app_title);
        TextView pcHistoryTitle = (TextView) contentView.findViewById(R.id.user_history_pc_title);

        appHistoryNoneText = (TextView) contentView.findViewById(R.id.user_history_app_none_text);
        pcHistoryNoneText = (TextView) contentView.findViewById(R.id.user_history_pc_none_text);

        appHistoryList = (ListView) contentView.findViewById(R.id.user_history_app_list);
        pcHistoryList = (ListView) contentView.findViewById(R.id.user_history_pc_list);

        appViewAllButton = contentView.findViewById(R.id.user_history_app_view_all);
        pcViewAllButton = contentView.findViewById(R.id.user_history_pc_view_all);

        // Both history titles come from HTML string resources, so Html.fromHtml is needed for
        // their markup to be applied.
        appHistoryTitle.setText(Html.fromHtml(getString(R.string.human_trans_user_history_app)));
        pcHistoryTitle.setText(Html.fromHtml(getString(R.string.human_trans_user_history_pc)));


        // 绑定事件
        contentView.findViewById(R.id.user_translator_favorite_count_layout).setOnClickListener(this);
        contentView.findViewById(R.id.ly_user_balance).setOnClickListener(this);
        couponCountLayout.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        appViewAllButton.setOnClickListener(this);
        pcViewAllButton.setOnClickListener(this);

        appHistoryList.setOnItemClickListener(this);
        pcHistoryList.setOnItemClickListener(this);

        // Loads at once; the following onResume calls refresh again, and the isLoading guard turns
        // that second call into a no-op while the request is pending.
        refresh();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Logged out: placeholders only, and no request is made. Logged in: the zeroed state is shown
     * only before the first successful load after logging in, so later refreshes keep the
     * previous figures on screen while reloading.
     */
    private void refresh() {
        if (!SapiAccountManager.getInstance().isLogin()) {
            dataLoaded = false;
            showLoggedOutState();
        } else {
            if (!dataLoaded) {
                showLoggedInState();
            }
            loadHomeData();
        }
    }

    /**
     * Makes the page visible at once with placeholder texts and grey colours. Both histories show
     * only their none-texts, and no request is made.
     */
    private void showLoggedOutState() {
        rootView.setVisibility(View.VISIBLE);
        hideFailedView();
        userNameText.setText(R.string.human_trans_user_name_not_login);
        chargeButton.setText(R.string.human_trans_login);

        balanceText.setText(R.string.human_trans_user_no_record);
        favoriteCountText.setText(R.string.human_trans_user_no_record);
        couponCountText.setText(R.string.human_trans_user_no_record);

        appHistoryNoneText.setText(R.string.human_trans_user_history_none);
        pcHistoryNoneText.setText(R.string.human_trans_user_history_none);

        userNameText.setTextColor(getResources().getColor(R.color.gray_99));
        balanceText.setTextColor(getResources().getColor(R.color.gray_cc));
        favoriteCountText.setTextColor(getResources().getColor(R.color.gray_cc));
        couponCountText.setTextColor(getResources().getColor(R.color.gray_cc));

        appHistoryNoneText.setVisibility(View.VISIBLE);
        pcHistoryNoneText.setVisibility(View.VISIBLE);

        appHistoryList.setVisibility(View.GONE);
        pcHistoryList.setVisibility(View.GONE);

        appViewAllButton.setVisibility(View.GONE);
        pcViewAllButton.setVisibility(View.GONE);
    }

    /**
     * Hides the content until loadHomeData succeeds. The logged-in name from the displayname
     * session field, the recharge label and zero counts are set beforehand so they are in place
     * when the content becomes visible.
     */
    private void showLoggedInState() {
        rootView.setVisibility(View.GONE);

        userNameText.setText(SapiAccountManager.getInstance().getSession("displayname"));
        chargeButton.setText(R.string.recharge);

        balanceText.setText(R.string.num_0);
        favoriteCountText.setText(R.string.num_0);
        couponCountText.setText(R.string.num_0);

        userNameText.setTextColor(getResources().getColor(R.color.black));
        balanceText.setTextColor(getResources().getColor(R.color.black));
        favoriteCountText.setTextColor(getResources().getColor(R.color.black));
        couponCountText.setTextColor(getResources().getColor(R.color.black));

        appHistoryNoneText.setVisibility(View.GONE);
        pcHistoryNoneText.setVisibility(View.GONE);

        appHistoryList.setVisibility(View.GONE);
        pcHistoryList.setVisibility(View.GONE);

        appViewAllButton.setVisibility(View.GONE);
        pcViewAllButton.setVisibility(View.GONE);
    }

    private void loadHomeData() {

        if(isLoading) {
            // 正在加载中，不重复请求
            return;
        }

        isLoading = true;

        // Clears a failed view left by an earlier attempt before the new request starts.
        hideFailedView();

        TranslateApi.fetchUserCenter(getActivity(), new JsonCallback() {
            @Override
            protected final void onSuccess(Object response) {
                JSONObject object = (JSONObject) response;
                super.onSuccess(object);

                int errno = object.optInt("errno");

                JSONObject tempData = object.optJSONObject("data");

                // Success needs errno 0 and a data object. Anything else hides the content and
                // offers a retry, the same as a network failure in onFailure.
                if (errno == 0 && tempData != null) {
                    dataLoaded = true;

                    BalanceSummaryParser parser = new BalanceSummaryParser();
                    // The parser takes the data object as JSON text, hence String.valueOf.
                    BalanceSummary balanceSummary = (BalanceSummary) parser.parse(String.valueOf(tempData));

                    // If the reply arrives after the fragment has left its activity, dataLoaded is
                    // still set but no view or resource is touched.
                    if(getActivity() != null) {
                        rootView.setVisibility(View.VISIBLE);
                        // The balance is kept in fen, and formatFenToYuan converts it to yuan for
                        // display.
                        balanceText.setText(HumanTransHelper.formatFenToYuan(balanceSummary.balance));
                        favoriteCountText.setText(String.valueOf(balanceSummary.favoriteCount));
                        couponCountText.setText(String.valueOf(balanceSummary.couponCount));

                        // A zero balance is shown in black with no hint. Any nonzero balance uses
                        // the fixed colour 0xffd0021b, and only a negative one, for example -500
                        // fen, also shows the arrearage hint.
                        if (balanceSummary.balance == 0) {
                            balanceText.setTextColor(getResources().getColor(R.color.black));
                            arrearageHintText.setVisibility(View.GONE);
                        } else {
                            balanceText.setTextColor(0xffd0021b);

                            // 是否欠费
                            if (balanceSummary.balance < 0) {
                                arrearageHintText.setVisibility(View.VISIBLE);
                            } else {
                                arrearageHintText.setVisibility(View.GONE);
                            }
                        }
                        favoriteCountText.setTextColor(getResources().getColor(R.color.black));
                        couponCountText.setTextColor(getResources().getColor(R.color.black));


                        List<TransOrderInfo> appHistories = balanceSummary.transOrders;

                        // Created once with swiping disabled and attached once; later loads only
                        // replace the orders.
                        if (appHistoryAdapter == null) {
                            appHistoryAdapter = new HumanTransAppAdapter();
                            appHistoryAdapter.disableSwipe();
                        }

                        if (appHistoryList.getAdapter() == null) {
                            appHistoryList.setAdapter(appHistoryAdapter);
                        }

                        appHistoryAdapter.setOrders(appHistories);
                        appHistoryAdapter.notifyDataSetChanged();

                        // An empty order list shows the none-text and hides both the list and its
                        // view-all button; a non-empty list does the opposite.
                        if (appHistoryAdapter.getCount() <= 0) {
                            appHistoryNoneText.setVisibility(View.VISIBLE);
                            appViewAllButton.setVisibility(View.GONE);
                            appHistoryList.setVisibility(View.GONE);
                        } else {
                            appHistoryNoneText.setVisibility(View.GONE);
                            appViewAllButton.setVisibility(View.VISIBLE);
                            appHistoryList.setVisibility(View.VISIBLE);
                        }

                        List<TaskDetailData> pcHistories = balanceSummary.taskOrders;

                        // The web history follows the same create-once, attach-once pattern, but
                        // without disabling swipe.
                        if (pcHistoryAdapter == null) {
                            pcHistoryAdapter = new HumanTransPcAdapter();
                        }

                        if (pcHistoryList.getAdapter() == null) {
                            pcHistoryList.setAdapter(pcHistoryAdapter);
                        }

                        pcHistoryAdapter.setItems(pcHistories);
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
                    rootView.setVisibility(View.GONE);
                    // 错误状态页面，错误提示，重试
                    showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
                        loadHomeData();
                    });
                }

            }

            @Override
            protected final void onFailure(Throwable e) {
                super.onFailure(e);
                rootView.setVisibility(View.GONE);
                // 错误状态页面，错误提示，重试
                showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> {
                    loadHomeData();
                });
            }

            @Override
            protected final void onFinish() {
                // Clearing the flag here lets refresh and the retry buttons start a new request
                // once this one has ended.
                isLoading = false;
            }

        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The balance and favourite entries open without a login check; only the charge button
            // and the coupon entry check login.
            case R.id.ly_user_balance:
                //账户余额详情
                RemainDetailFragment.launch(getContext());
                //统计
                StatService.onEvent(getActivity(), "human_me_yue",
                        "[人翻个人中心]我的余额的点击次数");
                break;
            // This one button reads login or recharge, a label set by showLoggedOutState or
            // showLoggedInState.
            case R.id.user_charge_btn:
                //跳转到登录
                if (!SapiAccountManager.getInstance().isLogin()) {
                    LoginFragment.launch(getActivity());
                } else {
                    //跳转到充值
                    HumanTransNavigator.start(getActivity());
                    //统计
                    StatService.onEvent(getActivity(), "human_me_cz",
                            "[人翻个人中心]充值按钮的点击次数");
                }
                break;
            case R.id.user_translator_favorite_count_layout:
                //跳转到收藏译员
                TranslatorFavoriteFragment.launch(getActivity());
                //统计
                StatService.onEvent(getActivity(), "human_me_favor",
                        "[人翻个人中心]译员收藏的点击次数");
                break;
            // Without a network connection or a login, the tap does nothing and shows no message.
            case R.id.user_translator_coupon_count_layout:
                //卡券列表
                if (NetworkUtil.isConnected(getContext()) && SapiAccountManager.getInstance().isLogin()) {
                    IOCFragmentActivity.startPage(getContext(), CouponListFragment.class, null);
                }
                break;
            case R.id.user_history_app_view_all:
                //跳转到 订单历史列表(APP端)
                HumanTransAppHistoryFragment.start(getActivity());
                //统计
                StatService.onEvent(getActivity(), "human_me_order",
                        "[人翻个人中心]订单记录查看全部的点击次数  APP端");
                break;
            case R.id.user_history_pc_view_all:
                //跳转到 订单历史列表(PC端)
                HumanTransPcHistoryFragment.start(getActivity());
                //统计
                StatService.onEvent(getActivity(), "human_me_order",
                        "[人翻个人中心]订单记录查看全部的点击次数  网页端");
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the list's id because one listener serves both history lists.
        switch (parent.getId()) {
            case R.id.user_history_app_list:
                //打开订单详情
                if (appHistoryAdapter != null) {
                    appHistoryAdapter.openDetail(getActivity(), position);
                }
                break;
            case R.id.user_history_pc_list:
                //Toast ， 历史 PC 端 暂时不支持查看详情
                ToastUtils.show(R.string.human_trans_history_pc_disable);
                break;
        }
    }
}
