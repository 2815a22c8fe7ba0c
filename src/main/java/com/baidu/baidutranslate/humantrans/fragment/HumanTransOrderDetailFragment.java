/*
 * Shows one human-translation order: it fetches the order by id, fills a layout that depends on
 * the order's status, and handles cancel, pay, after-sale and evaluation actions. onCreateView
 * binds the views, reads the id from the "order_id" argument, starts loadOrderDetail and registers
 * with EventBus. The success callback parses the reply into the shared `order` field, which
 * onViewCreated, onClick and buildTranslator read afterwards, so those only act once a load has
 * succeeded. Statuses "3" and "8" schedule a reload every 30 seconds. Messages typed elsewhere
 * arrive as ApiResponse events and are posted to the server for this order.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.fragment.SettingMessageFragment;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransResultViewHolder;
import com.baidu.baidutranslate.humantrans.parse.MessageListParser;
import com.baidu.baidutranslate.humantrans.parse.OrderDetailParser;
import com.baidu.baidutranslate.humantrans.pay.PolymerPay;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.TaskDetail;
import com.baidu.baidutranslate.humantrans.widget.HumanTransMessageLayout;
import com.baidu.baidutranslate.humantrans.widget.HumanTransOrderProgressView;
import com.baidu.baidutranslate.humantrans.widget.HumanTransResultLayout;
import com.baidu.baidutranslate.humantrans.widget.HumanTranslatorView;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 人翻订单详情页。
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_receive_translation,
        minHeight = R.string.human_trans_accounting_rule_title)
public class HumanTransOrderDetailFragment extends IOCFragment implements View.OnClickListener {

    /**
     * Filled from the "order_id" argument and sent with every request on this page; when it is
     * null or empty, loadOrderDetail returns before making a request.
     */
    String orderId;
    /**
     * Null until the first successful, non-empty parse, and replaced on each later reload; click
     * handling and buildTranslator read it.
     */
    private TaskDetail order;

    /**
     * Posts refreshRunnable with a delay; it runs on the thread whose looper was current when the
     * fragment was built.
     */
    private Handler handler = new Handler();
    /**
     * Set on each successful load: 1 for status "2", 2 for "3" or "8", 4 for "98", and 3 for any
     * other status.
     */
    private int viewState;  //页面状态

    private View contentLayout;
    private HumanTransOrderProgressView progressView;
    private TextView orderStateText, orderStateDescText;
    private HumanTranslatorView translatorView;
    private View translatorDivider;
    private HumanTransResultLayout resultLayout;
    /**
     * Cleared and rebuilt on each load, and its messages are replaced after a message is sent.
     */
    HumanTransMessageLayout messageLayout;

    /**
     * Created on the first successful payOrder reply and reused for later payments.
     */
    PolymerPay messageHelper;

    private TextView orderIdText, orderTypeText, orderLangText, orderCountText, orderAmountText;
    private View couponDivider, couponLayout;
    private TextView orderCouponText,couponTitle;
    private View balanceDivider, orderBalanceLayout;
    private TextView orderBalanceText;
    private View disbursementsDivider, disbursementsLayout;
    private TextView orderDisbursementsText;
    private View paymentLayout, bottomLayout;
    private TextView viewEvaluationBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds a HumanTransResultViewHolder as an observer of this fragment's lifecycle, so it
        // receives the fragment's lifecycle events.
        getLifecycle().addObserver(new HumanTransResultViewHolder());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the framework adds the returned
        // view to the container itself.
        View view = inflater.inflate(R.layout.fragment_human_trans_order_detail, container, false);
        contentLayout = view.findViewById(R.id.content_layout);
        progressView = (HumanTransOrderProgressView) view.findViewById(R.id.progress_view);
        orderStateText = (TextView) view.findViewById(R.id.order_state_text);
        orderStateDescText = (TextView) view.findViewById(R.id.order_state_desc_text);
        translatorView = (HumanTranslatorView) view.findViewById(R.id.translator_view);
        translatorDivider = view.findViewById(R.id.translator_divider);
        resultLayout = (HumanTransResultLayout) view.findViewById(R.id.trans_result_layout);
        messageLayout = (HumanTransMessageLayout) view.findViewById(R.id.message_layout);
        orderIdText = (TextView) view.findViewById(R.id.order_id_text);
        orderTypeText = (TextView) view.findViewById(R.id.order_type_text);
        orderLangText = (TextView) view.findViewById(R.id.order_lang_text);
        orderCountText = (TextView) view.findViewById(R.id.order_count_text);
        orderAmountText = (TextView) view.findViewById(R.id.order_amount_text);
        couponDivider = view.findViewById(R.id.coupon_divider);
        couponLayout = view.findViewById(R.id.coupon_layout);
        orderCouponText = (TextView) view.findViewById(R.id.order_coupon_text);
        couponTitle = (TextView) view.findViewById(R.id.coupon_title);
        balanceDivider = view.findViewById(R.id.balance_divider);
        orderBalanceLayout = view.findViewById(R.id.order_balance_layout);
        orderBalanceText = (TextView) view.findViewById(R.id.order_balance_text);
        disbursementsDivider = view.findViewById(R.id.disbursements_divider);
        disbursementsLayout = view.findViewById(R.id.disbursements_layout);
        orderDisbursementsText = (TextView) view.findViewById(R.id.order_disbursements_text);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        // Kept as a local because only its click listener is needed after this method.
        TextView afterSaleBtn = (TextView) view.findViewById(R.id.after_sale_btn);
        viewEvaluationBtn = (TextView) view.findViewById(R.id.view_evaluation_btn);
        paymentLayout = view.findViewById(R.id.payment_layout);

        // All four buttons share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.cancel_order_btn).setOnClickListener(this);
        view.findViewById(R.id.payment_btn).setOnClickListener(this);
        afterSaleBtn.setOnClickListener(this);
        viewEvaluationBtn.setOnClickListener(this);

        // The spinner shows and the content stays hidden until a reply arrives; the content
        // becomes visible only when the parse gives an order with a non-empty title.
        showProgressBar();
        contentLayout.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        // Without the "order_id" key, orderId stays null and no request is made.
        if (bundle != null && bundle.containsKey("order_id")) {
            orderId = bundle.getString("order_id");
        }
        loadOrderDetail();

        // Paired with the unregister call in onDestroy; from here on, onEventMainThread receives
        // ApiResponse events.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The commit button starts hidden and is shown only for an order that is already loaded
        // with status "2". If the order is not loaded yet, the success callback of loadOrderDetail
        // turns the button on for that status.
        setTopbarCommitVisibility(View.GONE);
        if (order == null) {
            return;
        }

        if ("2".equals(order.getSummary())) {
            setTopbarCommitVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载订单详情。
     */
    private void loadOrderDetail() {
        // With no network, the failed view offers a retry that calls this method again.
        if (!NetUtils.isConnected(getContext())) {
            showFailedView(R.string.network_unavailable_check, R.string.click_retry, () -> loadOrderDetail());
        }

        // TextUtils.isEmpty treats null the same as "", so a missing id also stops here.
        if (TextUtils.isEmpty(orderId))
            return;

        // The reply is handled on the callback below. It can be called again through retry, the
        // 30-second refresh or onActivityResult, and each call rebuilds the whole page from the
        // new reply.
        TranslateApi.fetchTransOrderInfo(getContext(), orderId, new JsonCallback() {
            @Override
            protected void onSuccess(Object response) {
                super.onSuccess((JSONObject) response);
                // The page may have been left before the answer came.
                if (getContext() == null) {
                    return;
                }
                JSONObject json = (JSONObject) response;
                LogUtil.log(String.valueOf(json));

                // The parser works on the reply's string form and returns a TaskDetail, or null
                // when the reply cannot be read.
                OrderDetailParser parser = new OrderDetailParser();
                order = (TaskDetail) parser.parse(String.valueOf(json));
                hideProgressBar();
                // A null order or an empty title both count as failure. showLoadFailed then hides
                // the content and offers a retry.
                if (order == null || TextUtils.isEmpty(order.getTitle())) {
                    showLoadFailed();
                    return;
                }

                hideFailedView();
                contentLayout.setVisibility(View.VISIBLE);

                // getSummary() picks the page state. For example, "98" gives viewState 4 and the
                // pay_for_order title, hides both the payment and bottom layouts, and further down
                // hides the balance and disbursement rows.
                if ("2".equals(order.getSummary())) {
                    viewState = 1;
                    setTitleText(R.string.pay_for_order);
                    paymentLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);

                    setTopbarCommitVisibility(View.VISIBLE);

                } else if ("3".equals(order.getSummary())
                        || "8".equals(order.getSummary())) {
                    viewState = 2;
                    setTitleText(R.string.human_trans_receive_translation);
                    paymentLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);

                } else if ("98".equals(order.getSummary())) {
                    viewState = 4;
                    setTitleText(R.string.pay_for_order);
                    paymentLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);

                } else {
                    viewState = 3;
                    setTitleText(R.string.order_detail);
                    paymentLayout.setVisibility(View.GONE);

                    // In the default branch, only getFlags() == 1 shows the bottom layout.
                    if (order.getFlags() == 1) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout.setVisibility(View.GONE);
                    }

                    // The tag keeps the getSortOrder() value. The button reads view_evaluation
                    // when it is 1 and evaluate otherwise, and onClick branches on
                    // order.getSortOrder() in the same way.
                    viewEvaluationBtn.setTag(order.getSortOrder());
                    if (order.getSortOrder() == 1) {
                        viewEvaluationBtn.setText(R.string.view_evaluation);
                    } else {
                        viewEvaluationBtn.setText(R.string.evaluate);
                    }
                }

                progressView.updateProgress(order.getSummary(), order.getSortOrder());

                // The translator card needs both getTag() and getLanguage() to be non-empty, since
                // buildTranslator uses them as the translator's id and name.
                if (!TextUtils.isEmpty(order.getTag()) && !TextUtils.isEmpty(order.getLanguage())) {
                    translatorView.bindTranslator(buildTranslator(), 2);
                    translatorView.setVisibility(View.VISIBLE);
                    translatorDivider.setVisibility(View.VISIBLE);
                } else {
                    translatorView.setVisibility(View.GONE);
                    translatorDivider.setVisibility(View.GONE);
                }

                resultLayout.setResults(order.getType(), order.getSectionGroups());

                //设置消息列表
                messageLayout.removeAllViews();
                messageLayout.setup(order.getSummary(), order.getAnswers());
                messageLayout.setUserInfo(order.getLanguage(), order.getNote());

                // Status "4" with getSortOrder() == 0 has its own label; every other case asks the
                // helper, passing -1.
                if ("4".equals(order.getSummary())
                        && order.getSortOrder() == 0) {
                    orderStateText.setText(R.string.human_trans_order_status_un_related);
                } else {
                    orderStateText.setText(HumanTransHelper
                            .getOrderStatusText(getActivity(), order.getSummary(), -1));
                }
                // getCoverUrl() is shown as the description text under the status, and the line is
                // hidden when it is empty.
                if (TextUtils.isEmpty(order.getCoverUrl())) {
                    orderStateDescText.setVisibility(View.GONE);
                } else {
                    orderStateDescText.setText(order.getCoverUrl());
                    orderStateDescText.setVisibility(View.VISIBLE);
                }

                LogUtil.log(order.getCoverUrl()+"--"+HumanTransHelper.getOrderStatusText(getActivity(), order.getSummary(), -1));

                orderIdText.setText(order.getTitle());
                // Shows the long source and target language names joined by a rightwards arrow,
                // built from getCreator() and getCategory().
                orderLangText.setText(HumanTransHelper.getLongLanguageName(getContext(), order.getCreator())
                        + "\u2192" + HumanTransHelper.getLongLanguageName(getContext(), order.getCategory()));

                int type = order.getType();
                String orderType = "";
                // Literal, photo and any unknown type all get the image_text label; only voice
                // gets a different one.
                if (type == HumanTransConstants.typeLiteral || type == HumanTransConstants.typePhoto) {
                    orderType = getContext().getString(R.string.human_trans_order_type_image_text);
                } else if (type == HumanTransConstants.typeVoice) {
                    orderType = getContext().getString(R.string.human_trans_order_type_voice);
                } else {
                    orderType = getContext().getString(R.string.human_trans_order_type_image_text);
                }
                orderTypeText.setText(orderType);

                orderCountText.setText(getString(R.string.human_trans_cost_detail_words, String.valueOf(order.getWordCount())));
                // getStatus() is divided by 100.0 before formatting, so 1250 shows as "12.5" and
                // 1200 as "12.0".
                orderAmountText.setText(getString(R.string.renminbi_with_sign, String.valueOf(order.getStatus() / 100.0)));
                // A zero is formatted as the int itself, so it shows "0" instead of "0.0"; any
                // other value is divided by 100.0 like the amount.
                if (order.getPriority() == 0) {
                    orderBalanceText.setText(getString(R.string.renminbi_with_sign, String.valueOf(order.getPriority())));
                } else {
                    orderBalanceText.setText(getString(R.string.renminbi_with_sign, String.valueOf(order.getPriority() / 100.0)));
                }
                // Same rule as the balance: 0 shows "0", and 350 shows "3.5".
                if (order.getProgress() == 0) {
                    orderDisbursementsText.setText(getString(R.string.renminbi_with_sign, String.valueOf(order.getProgress())));
                } else {
                    orderDisbursementsText.setText(getString(R.string.renminbi_with_sign, String.valueOf(order.getProgress() / 100.0)));
                }

                LogUtil.log("订单状态 = "+order.getSummary());
                //该状态下30秒后刷新页面
                if ("3".equals(order.getSummary())
                        || "8".equals(order.getSummary())) {
                    handler.postDelayed(refreshRunnable, 30000);
                }

                // The coupon row appears only when both getExtra() (its title) and getFooter()
                // (its value) are non-empty.
                if (TextUtils.isEmpty(order.getExtra())
                        || TextUtils.isEmpty(order.getFooter())) {
                    couponLayout.setVisibility(View.GONE);
                    couponDivider.setVisibility(View.GONE);
                } else {
                    couponLayout.setVisibility(View.VISIBLE);
                    couponDivider.setVisibility(View.VISIBLE);
                    couponTitle.setText(order.getExtra());
                    orderCouponText.setText(order.getFooter());
                }

                // Status "98" hides the balance and disbursement rows together with their
                // dividers; every other status shows them.
                if ("98".equals(order.getSummary())) {
                    disbursementsLayout.setVisibility(View.GONE);
                    disbursementsDivider.setVisibility(View.GONE);
                    orderBalanceLayout.setVisibility(View.GONE);
                    balanceDivider.setVisibility(View.GONE);
                } else {
                    disbursementsLayout.setVisibility(View.VISIBLE);
                    disbursementsDivider.setVisibility(View.VISIBLE);
                    orderBalanceLayout.setVisibility(View.VISIBLE);
                    balanceDivider.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                // A request failure clears the spinner and shows the same retry view as a failed
                // parse.
                super.onFailure(e);

                hideProgressBar();
                showLoadFailed();
            }
        });
    }

    /**
     * Used both when the request fails and when the reply parses to no usable order; its retry
     * runs a full reload.
     */
    private void showLoadFailed() {
        contentLayout.setVisibility(View.GONE);
        showFailedView(R.string.network_instability, R.string.click_retry, () -> loadOrderDetail());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.cancel_order_btn:
                //取消订单
                TextButtonDialog cancelDialog = new TextButtonDialog(getContext(), 1);
                cancelDialog.setMessage(R.string.cancel_order_hint);
                cancelDialog.setNegativeText(R.string.cancel);
                cancelDialog.setPositiveText(R.string.confirm);
                cancelDialog.setListener(new TextButtonDialog.TextButtonListener() {
                    @Override
                    public void onPositive() {
                        TranslateApi.cancelOrder(getContext(), orderId, new JsonCallback() {
                            @Override
                            protected void onSuccess(Object response) {
                                super.onSuccess((JSONObject) response);
                                StatService.onEvent(getContext(), "tuwen_cancel",
                                        "[\u4eba\u7ffb]\u6210\u529f\u53d6\u6d88\u8ba2\u5355\u7684\u6b21\u6570");

                                // The page closes only after the server confirms the cancel.
                                finish();
                            }

                            @Override
                            protected void onFailure(Throwable e) {
                                super.onFailure(e);
                                ToastUtil.show(R.string.net_work_error);
                            }
                        });
                    }

                    @Override
                    public void onNegative() {
                    }
                });
                cancelDialog.show();
                break;

            case R.id.payment_btn:
                // The server's pay reply is passed whole to PolymerPay.startPay, which runs the
                // payment. A failed payOrder request shows no message to the user.
                TranslateApi.payOrder(getContext(), orderId, new JsonCallback() {
                    @Override
                    protected void onSuccess(Object response) {
                        super.onSuccess((JSONObject) response);
                        JSONObject json = (JSONObject) response;
                        LogUtil.log(String.valueOf(json));

                        // Saves the field's value because the PayCallback's onSuccess parameter
                        // has the same name, orderId, and hides the field inside that callback.
                        final String id = orderId;
                        if (messageHelper == null) {
                            messageHelper = new PolymerPay(getActivity());
                        }
                        messageHelper.startPay(json, new PolymerPay.PayCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSuccess(String orderId) {
                                LogUtil.log(orderId);
                                // After payment succeeds, a new detail page opens for the same
                                // order, so the user sees its updated state.
                                openOrderDetail(getContext(), id);
                            }
                        });
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
                break;

            case R.id.after_sale_btn:
                //售后
                StatService.onEvent(getContext(), "tuwen_service",
                        "[\u4eba\u7ffb]\u70b9\u51fb\u8054\u7cfb\u552e\u540e\u6309\u94ae\u7684\u6b21\u6570 ");

                // With no network, the toast shows and the return leaves onClick, so the
                // after-sale page is not opened.
                if (!NetUtils.isConnected(getContext())) {
                    ToastUtil.show(R.string.network_unavailable_check);
                    return;
                }

                if (!TextUtils.isEmpty(orderId))
                    AfterServiceFragment.start(getContext(), orderId);
                break;

            case R.id.view_evaluation_btn:
                // Before the first successful load there is nothing to evaluate, so the click is
                // ignored.
                if (order == null) {
                    break;
                }
                // When getSortOrder() is 1, the evaluation result page opens, keyed by getTitle(),
                // the same value shown as the order id. Otherwise the order is handed to
                // OrderRecorder with its subtitle, translator, status and a category mapped from
                // getType().
                if (order.getSortOrder() == 1) {
                    HumanTransEvaFinishFragment.startWithOrderId(getContext(), order.getTitle());
                    StatService.onEvent(getContext(), "tuwen_assess",
                            "[\u4eba\u7ffb]\u70b9\u51fb\u8bc4\u4ef7\u7684\u6b21\u6570  \u67e5\u770b\u8bc4\u4ef7");
                } else {
                    StatService.onEvent(getContext(), "tuwen_assess",
                            "[\u4eba\u7ffb]\u70b9\u51fb\u8bc4\u4ef7\u7684\u6b21\u6570  \u8bc4\u4ef7");

                    int type = HumanTransHelper.mapTypeToCategory(order.getType());

                    OrderRecorder.record(getContext(), order.getSubtitle(),
                            buildTranslator(), order.getSummary(), type);
                }
                break;
        }
    }
    /**
     * Opens the billing rule page, using the URL from RechargeManager and the accounting rule
     * string as its title.
     */
    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();

        // getContext() is null once the fragment is detached, so the page is not opened then.
        if (getContext() == null) {
            return;
        }

        Resources res = getContext().getResources();
        String title = res.getString(R.string.human_trans_accounting_rule);
        String url = RechargeManager.getBillingRuleUrl();
        SettingMessageFragment.startWithTitle(getContext(), url, title, "");
    }

    /**
     * Copies the translator fields from `order` into a new HumanTranslator. The caller must have a
     * loaded order: both callers here reach it only after `order` was checked for null.
     */
    private HumanTranslator buildTranslator() {
        HumanTranslator t = new HumanTranslator();
        t.setId(order.getTag());
        t.setName(order.getLanguage());
        t.setAvatar(order.getNote());
        t.setSrcLang(order.getCreator());
        t.setDstLang(order.getCategory());
        return t;
    }

    /**
     * isVisible() is false when the fragment is hidden or detached. In that case no reload
     * happens, so no further refresh is scheduled.
     */
    private void refreshIfVisible() {
        if (isVisible()) {
            loadOrderDetail();
        }
    }

    /**
     * Posted with a 30-second delay by the load callback for statuses "3" and "8".
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshIfVisible();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1300 with RESULT_OK reloads the order; any other result is left to the
        // base class.
        if (requestCode == 1300 && resultCode == Activity.RESULT_OK) { //刷新订单详情
            loadOrderDetail();
        }
    }
    /**
     * EventBus delivers this on the main thread. Events that arrive while the page is not visible
     * are dropped, not queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {
        if (!isVisible()) {
            return;
        }
        String name = event.getKey();
        JSONObject content = event.getData();
        // Only the "human_trans_send_message" key with a "content" field is handled, and the text
        // is sent as a message on this page's order.
        if ("human_trans_send_message".equals(name)) {
            if (content != null && content.has("content")) {
                String text = content.optString("content");

                // Checked before sending, so an offline send shows a toast and makes no request.
                if (!NetUtils.isConnected(getContext())) {
                    ToastUtil.show(R.string.network_unavailable_check);
                    return;
                }

                TranslateApi.sendOrderMessage(getContext(), orderId, text, new JsonCallback() {
                    @Override
                    protected void onSuccess(Object response) {
                        super.onSuccess((JSONObject) response);
                        JSONObject json = (JSONObject) response;

                        StatService.onEvent(getContext(), "tuwen_talk",
                                "[\u4eba\u7ffb]\u7ffb\u8bd1\u4e2d\u7528\u6237\u53d1\u9001\u7559\u8a00\u7684\u6b21\u6570");

                        // The message list in the reply replaces the shown messages without
                        // reloading the whole order.
                        if (messageLayout != null) {
                            messageLayout.setMessages(MessageListParser.parseMessages(json));
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        // The message list stays as it was when sending fails.
                        ToastUtil.show(R.string.net_work_error);
                    }
                });

            }
        }
    }

    /**
     * Puts the id under "order_id", the key onCreateView reads, and starts the host activity
     * showing this fragment.
     */
    public static void openOrderDetail(Context context, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        IOCFragmentActivity.startPage(context, HumanTransOrderDetailFragment.class, bundle);
    }
}
