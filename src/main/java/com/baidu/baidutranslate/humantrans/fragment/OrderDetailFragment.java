/*
 * Shows one human-translation order and lets the user cancel it, pay for it, contact after-sale or
 * open its evaluation. start() stores the order id in the arguments, onCreateView reads it into
 * orderId, and loadOrder fetches the order through TranslateApi, parses it with OrderDetailParser
 * into the shared order field, and picks which sections are visible from its summary code. The
 * click handlers and buildTranslator read that same order field, so they depend on a load having
 * finished. While an order waits for a response, a Handler runs loadOrder again every 30 seconds.
 * Message-send requests arrive as EventBus ApiResponse events and are handled by sendMessageByNet.
 */
package com.baidu.baidutranslate.humantrans.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.humantrans.adapter.HumanTransResultViewHolder;
import com.baidu.baidutranslate.humantrans.pay.PolymerPay;
import com.baidu.baidutranslate.humantrans.pay.RechargeManager;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.TaskDetail;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.parse.MessageListParser;
import com.baidu.baidutranslate.humantrans.parse.OrderDetailParser;
import com.baidu.baidutranslate.humantrans.widget.HumanTransMessageLayout;
import com.baidu.baidutranslate.humantrans.widget.HumanTransOrderProgressView;
import com.baidu.baidutranslate.humantrans.widget.HumanTransResultLayout;
import com.baidu.baidutranslate.humantrans.widget.HumanTranslatorView;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 订单详情页面
 */
@ViewOptions(enabled = true, minWidth = R.string.human_trans_receive_translation,
        minHeight = R.string.human_trans_accounting_rule_title)
public class OrderDetailFragment extends PageFragment implements View.OnClickListener {

    /**
     * Argument key that start() writes the order id under and onCreateView reads it back from.
     */
    private static final String PARAM_ORDER_ID = "order_id";

    /**
     * Result of the last successful fetch. It is null until the first answer and is replaced on
     * every reload; onViewCreated, onClick and buildTranslator read it.
     */
    private TaskDetail order;

    // 滚动内容区
    private View contentLayout;
    // 进度区
    private HumanTransOrderProgressView progressView;
    private TextView orderStateText;
    private TextView orderStateDescText;
    // 翻译员区
    private HumanTranslatorView translatorView;
    private View translatorDivider;
    // 翻译结果区
    private HumanTransResultLayout resultLayout;
    // 留言区
    HumanTransMessageLayout messageLayout;

    private TextView orderIdText;
    private TextView orderLangText;
    private TextView orderTypeText;
    private TextView orderCountText;
    private TextView orderAmountText;
    private View couponDivider;
    private View couponLayout;
    // 优惠券
    private TextView couponTitle;
    private TextView orderCouponText;
    // 余额抵扣
    private View balanceDivider;
    private View orderBalanceLayout;
    private TextView orderBalanceText;
    // 拨付金额
    private View disbursementsDivider;
    private View disbursementsLayout;
    private TextView orderDisbursementsText;

    // 底部区
    private View bottomLayout;
    private TextView viewEvaluationBtn;

    // 支付区
    private View paymentLayout;
    // 0 默认值 ，1 待付款，2待响应 ，3 进行中 ，4 已取消
    private int orderState;
    // 订单id
    String orderId;

    /**
     * Built with the looper of the thread that constructs the fragment; it only posts
     * refreshRunnable for the 30-second re-fetch.
     */
    private Handler handler = new Handler();
    /**
     * Created on the first successful payOrder response and reused for later payments on this
     * page.
     */
    PolymerPay payHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds a HumanTransResultViewHolder as an observer of this fragment's lifecycle, so it
        // receives the fragment's lifecycle events from creation on.
        getLifecycle().addObserver(new HumanTransResultViewHolder());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_human_trans_order_detail, container, false);
        contentLayout = root.findViewById(R.id.content_layout);
        progressView = root.findViewById(R.id.progress_view);
        orderStateText = root.findViewById(R.id.order_state_text);
        orderStateDescText = root.findViewById(R.id.order_state_desc_text);
        translatorView = root.findViewById(R.id.translator_view);
        translatorDivider = root.findViewById(R.id.translator_divider);
        resultLayout = root.findViewById(R.id.trans_result_layout);
        messageLayout = root.findViewById(R.id.message_layout);
        orderIdText = root.findViewById(R.id.order_id_text);
        orderTypeText = root.findViewById(R.id.order_type_text);
        orderLangText = root.findViewById(R.id.order_lang_text);
        orderCountText = root.findViewById(R.id.order_count_text);
        orderAmountText = root.findViewById(R.id.order_amount_text);
        couponDivider = root.findViewById(R.id.coupon_divider);
        couponLayout = root.findViewById(R.id.coupon_layout);
        // 优惠券
        orderCouponText = root.findViewById(R.id.order_coupon_text);
        couponTitle = root.findViewById(R.id.coupon_title);

        balanceDivider = root.findViewById(R.id.balance_divider);
        orderBalanceLayout = root.findViewById(R.id.order_balance_layout);
        orderBalanceText = root.findViewById(R.id.order_balance_text);

        disbursementsDivider = root.findViewById(R.id.disbursements_divider);
        disbursementsLayout = root.findViewById(R.id.disbursements_layout);
        orderDisbursementsText = root.findViewById(R.id.order_disbursements_text);
        // 底部区
        bottomLayout = root.findViewById(R.id.bottom_layout);
        TextView afterSaleBtn = root.findViewById(R.id.after_sale_btn);
        viewEvaluationBtn = root.findViewById(R.id.view_evaluation_btn);
        // 支付区
        paymentLayout = root.findViewById(R.id.payment_layout);
        // 取消订单，去支付
        root.findViewById(R.id.cancel_order_btn).setOnClickListener(this);
        root.findViewById(R.id.payment_btn).setOnClickListener(this);
        // 售后
        afterSaleBtn.setOnClickListener(this);
        viewEvaluationBtn.setOnClickListener(this);
        // The progress bar stays up and the content stays hidden until loadOrder's callback either
        // fills the content or shows the failure view.
        showProgressBar();
        contentLayout.setVisibility(View.GONE);
        // Without arguments or without the key, orderId stays null and loadOrder sends no request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(PARAM_ORDER_ID)) {
                orderId = bundle.getString(PARAM_ORDER_ID);
            }
        }
        // The fetch starts before the view is returned, and its callback writes to every view
        // found above, so all lookups must come first.
        loadOrder();
        // Paired with unregister in onDestroy, not in onDestroyView.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rule button starts hidden. If the view is built again while order still holds an
        // earlier fetch, this shows it again for summary "2" without waiting for a new answer.
        setTopbarCommitVisibility(View.GONE);
        if (order == null) {
            //如果订单信息为空，不设置顶部右侧按钮信息
            return;
        }
        if ("2".equals(order.getSummary())) {
            //待付款状态需要展示规则说明
            setTopbarCommitVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the order for orderId and renders every section from the answer. It is also the
     * retry action of the failure view, the 30-second refresh, and the reload after request 1300.
     */
    private void loadOrder() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showFailedView(R.string.network_unavailable_check, R.string.click_retry, this::loadOrder);
        }
        // With a null or empty id no request is made, so the progress bar stays.
        if (!TextUtils.isEmpty(orderId)) {
            TranslateApi.fetchTransOrderInfo(getContext(), orderId, new JsonCallback<JSONObject>() {
                @Override
                protected final void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // The page may have been left before the answer came.
                    if (getContext() == null) {
                        return;
                    }
                    Logger.logInfo(String.valueOf(response));
                    OrderDetailParser parser = new OrderDetailParser();
                    // The parser gets the response's string form, and its result is cast to
                    // TaskDetail.
                    order = (TaskDetail) parser.parse(String.valueOf(response));
                    hideProgressBar();
                    // An empty title counts as a failed load, because the title is the value shown
                    // as the order id below.
                    if (order == null || TextUtils.isEmpty(order.getTitle())) {
                        showLoadFailed();
                        return;
                    }
                    hideFailedView();
                    contentLayout.setVisibility(View.VISIBLE);
                    // The summary code picks one of four states. "2" is pending payment, with the
                    // pay area and rule button. "3" or "8" is awaiting response. "98" is
                    // cancelled. Any other value is in progress. For example, "8" sets orderState
                    // to 2 and hides both the pay and bottom areas.
                    if ("2".equals(order.getSummary())) {
                        // 待付款
                        orderState = 1;
                        setTitleText(R.string.pay_for_order);
                        paymentLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                        setTopbarCommitVisibility(View.VISIBLE);
                    } else if ("3".equals(order.getSummary()) || "8".equals(order.getSummary())) {
                        // 待响应
                        orderState = 2;
                        setTitleText(R.string.human_trans_receive_translation);
                        paymentLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    } else if ("98".equals(order.getSummary())) {
                        // 已取消
                        orderState = 4;
                        setTitleText(R.string.pay_for_order);
                        paymentLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        // 进行中
                        orderState = 3;
                        setTitleText(R.string.order_detail);
                        paymentLayout.setVisibility(View.GONE);
                        // Only flags 1 (completed) shows the bottom area with the after-sale and
                        // evaluation buttons.
                        if (order.getFlags() == 1) {
                            // 订单完成
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                        }
                        // The tag records the evaluated flag on the button, but onClick reads
                        // order.getSortOrder() directly, not this tag.
                        viewEvaluationBtn.setTag(order.getSortOrder());
                        if (order.getSortOrder() == 1) {
                            // 已经评价
                            viewEvaluationBtn.setText(R.string.view_evaluation);
                        } else {
                            // 未评价
                            viewEvaluationBtn.setText(R.string.evaluate);
                        }
                    }
                    // The progress view takes the raw summary code and the evaluated flag, not the
                    // computed orderState.
                    progressView.updateProgress(order.getSummary(), order.getSortOrder());
                    // 翻译员
                    if (!TextUtils.isEmpty(order.getTag())
                            && !TextUtils.isEmpty(order.getLanguage())) {
                        // The translator card shows only when both tag and language are non-empty;
                        // buildTranslator copies exactly these fields plus note, creator and
                        // category.
                        translatorView.bindTranslator(buildTranslator(), 2);
                        translatorView.setVisibility(View.VISIBLE);
                        translatorDivider.setVisibility(View.VISIBLE);

                    } else {
                        translatorView.setVisibility(View.GONE);
                        translatorDivider.setVisibility(View.GONE);
                    }

                    // 翻译结果
                    resultLayout.setResults(order.getType(), order.getSectionGroups());

                    // 留言
                    messageLayout.removeAllViews();
                    // loadOrder runs again on every refresh, so the message layout is emptied just
                    // above before setup rebuilds it from the summary and answers.
                    messageLayout.setup(order.getSummary(), order.getAnswers());
                    messageLayout.setUserInfo(order.getLanguage(), order.getNote());

                    // 进度区
                    if ("4".equals(order.getSummary()) && order.getSortOrder() == 0) {
                        // Summary "4" with sortOrder 0 gets its own status text. Every other case
                        // takes its text from HumanTransHelper, with -1 as the third argument.
                        orderStateText.setText(R.string.human_trans_order_status_un_related);
                    } else {
                        orderStateText.setText(HumanTransHelper
                                .getOrderStatusText(getActivity(), order.getSummary(), -1));
                    }
                    // The cover url value is shown as the status description line and hidden when
                    // empty.
                    if (TextUtils.isEmpty(order.getCoverUrl())) {
                        orderStateDescText.setVisibility(View.GONE);
                    } else {
                        orderStateDescText.setText(order.getCoverUrl());
                        orderStateDescText.setVisibility(View.VISIBLE);
                    }
                    Logger.logInfo(order.getCoverUrl() + "--"+HumanTransHelper
                            .getOrderStatusText(getActivity(), order.getSummary(), -1));


                    // 订单ID、语种等信息
                    orderIdText.setText(order.getTitle());
                    // The language pair is shown as long names joined by an arrow: source from
                    // getCreator, target from getCategory.
                    orderLangText.setText(HumanTransHelper.getLongLanguageName(getContext(), order.getCreator())
                            + "→" + HumanTransHelper.getLongLanguageName(getContext(), order.getCategory()));
                    Context context = getContext();
                    int type = order.getType();
                    // Only the voice type gets the voice label. Photo, literal and every other
                    // type show the image-text label.
                    orderTypeText.setText(type != HumanTransConstants.typePhoto
                            && type != HumanTransConstants.typeLiteral
                            ? type == HumanTransConstants.typeVoice
                            ? context.getString(R.string.human_trans_order_type_voice)
                            : context.getString(R.string.human_trans_order_type_image_text)
                            : context.getString(R.string.human_trans_order_type_image_text));
                    orderCountText.setText(getString(R.string.human_trans_cost_detail_words, String.valueOf(order.getWordCount())));
                    // The stored amount is divided by 100 for display. For example, 1250 becomes
                    // "12.5" and 1200 becomes "12.0", because String.valueOf formats a double.
                    double amount = order.getStatus();
                    amount = amount / 100.00;
                    orderAmountText.setText(getString(R.string.renminbi_with_sign, String.valueOf(amount)));
                    //余额抵扣
                    if (order.getPriority() == 0) {
                        // Zero is formatted as it is, without division. Any other value is divided
                        // by 100; for example, 350 shows as 3.5.
                        orderBalanceText.setText(getString(R.string.renminbi_with_sign, String
                                .valueOf(order.getPriority())));
                    } else {
                        double money = order.getPriority();
                        money = money / 100.00;
                        orderBalanceText.setText(getString(R.string.renminbi_with_sign, String.valueOf(money)));
                    }
                    //拨付金额
                    if (order.getProgress() == 0) {
                        // The disbursement value from getProgress follows the same rule: zero as
                        // it is, otherwise divided by 100.
                        orderDisbursementsText.setText(getString(R.string.renminbi_with_sign, String
                                .valueOf(order.getProgress())));
                    } else {
                        double real = order.getProgress();
                        real = real / 100.00;
                        orderDisbursementsText.setText(getString(R.string.renminbi_with_sign, String.valueOf(real)));
                    }
                    Logger.logInfo("订单状态 = " + order.getSummary());
                    // Only awaiting-response orders schedule a re-fetch. Each re-fetch that still
                    // finds "3" or "8" posts again, so the cycle runs every 30 seconds until the
                    // status changes or refreshIfVisible skips a load.
                    if ("3".equals(order.getSummary()) || "8".equals(order.getSummary())) {
                        // 每30秒刷新订单
                        handler.postDelayed(refreshRunnable, 30 * 1000);
                    }
                    // The coupon row shows only when both its title (getExtra) and its value
                    // (getFooter) are non-empty.
                    if (TextUtils.isEmpty(order.getExtra()) || TextUtils.isEmpty(order.getFooter())) {
                        couponLayout.setVisibility(View.GONE);
                        couponDivider.setVisibility(View.GONE);
                    } else {
                        couponLayout.setVisibility(View.VISIBLE);
                        couponDivider.setVisibility(View.VISIBLE);
                        couponTitle.setText(order.getExtra());
                        orderCouponText.setText(order.getFooter());
                    }
                    // Cancelled orders ("98") hide the balance and disbursement rows with their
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
                protected final void onFailure(Throwable error) {
                    // On a failed request, the progress bar is removed and the content is swapped
                    // for the retry view.
                    super.onFailure(error);
                    hideProgressBar();
                    showLoadFailed();
                }
            });
        }
    }

    /**
     * Hides the content and shows a failure view whose retry calls loadOrder again.
     */
    private void showLoadFailed() {
        contentLayout.setVisibility(View.GONE);
        showFailedView(R.string.network_instability, R.string.click_retry, this::loadOrder);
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
        // Undoes the registration made in onCreateView, so ApiResponse events stop reaching this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four buttons that onCreateView registered with this listener.
        switch (v.getId()) {
            case R.id.cancel_order_btn:
                // Only the positive button sends cancelOrder. Success logs a statistic and closes
                // the page with finish; failure shows a network error toast. The negative button
                // does nothing.
                TextButtonDialog dialog = new TextButtonDialog(getContext(), 1);
                dialog.setMessage(R.string.cancel_order_hint);
                dialog.setNegativeText(R.string.cancel);
                dialog.setPositiveText(R.string.confirm);
                dialog.setListener(new TextButtonDialog.TextButtonListener() {
                    @Override
                    public void onPositive() {
                        TranslateApi.cancelOrder(getContext(), orderId, new JsonCallback<JSONObject>() {

                            @Override
                            protected void onSuccess(JSONObject response) {
                                super.onSuccess(response);
                                StatService.onEvent(getContext(), "tuwen_cancel", "[人翻]成功取消订单的次数");
                                finish();
                            }

                            @Override
                            protected void onFailure(Throwable error) {
                                super.onFailure(error);
                                ToastUtils.show(com.baidu.baidutranslate.R.string.net_work_error);
                            }
                        });
                    }

                    @Override
                    public void onNegative() {
                    }
                });
                dialog.show();
                break;
            case R.id.payment_btn:
                // Asks the server for payment data and passes the JSON to PolymerPay. After
                // payment succeeds, a new detail page opens for the same id instead of reloading
                // this one. A request failure or a cancelled payment shows nothing.
                TranslateApi.payOrder(getContext(), orderId, new JsonCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Logger.logInfo(String.valueOf(response));
                        if (payHelper == null) {
                            payHelper = new PolymerPay(getActivity());
                        }
                        payHelper.startPay(response, new PolymerPay.PayCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Logger.logInfo(response);
                                //支付成功后重新打开订单详情页
                                OrderDetailFragment.start(getContext(), orderId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        super.onFailure(error);
                    }
                });
                break;
            case R.id.after_sale_btn:
                // The click is counted before the network check, so clicks while offline are
                // counted too.
                StatService.onEvent(getContext(), "tuwen_service", "[人翻]点击联系售后按钮的次数 ");
                // Offline shows a toast and stops. With an empty id, nothing opens.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    ToastUtils.show(com.baidu.baidutranslate.R.string.network_unavailable_check);
                    return;
                }
                if (!TextUtils.isEmpty(orderId)) {
                    AfterServiceFragment.start(getContext(), orderId);
                }
                break;
            case R.id.view_evaluation_btn:
                // 查看评价
                if (order != null) {
                    if (order.getSortOrder() == 1) {
                        HumanTransEvaluateFragment.startWithOrderId(getContext(), order.getTitle());
                        StatService.onEvent(getContext(), "tuwen_assess", "[人翻]点击评价的次数  查看评价");
                    } else {
                        StatService.onEvent(getContext(), "tuwen_assess", "[人翻]点击评价的次数  评价");
                        int category = HumanTransHelper.mapTypeToCategory(order.getType());
                        OrderRecorder.record(getContext(), order.getSubtitle(), buildTranslator(), order.getSummary(), category);

                    }
                }
                break;
        }
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        // getContext() is null once the fragment is detached, so nothing opens.
        if (getContext() == null) {
            return;
        }
        String title = getContext().getResources().getString(R.string.human_trans_accounting_rule);
        CommonWebFragment.startWithTitledPage(getContext(), RechargeManager.getBillingRuleUrl(), title, "");
    }

    /**
     * Copies order fields into a new HumanTranslator: tag as id, language as name, note as avatar,
     * plus creator and category. order must be loaded; every caller runs only after that.
     */
    private HumanTranslator buildTranslator() {
        HumanTranslator translator = new HumanTranslator();
        translator.setId(order.getTag());
        translator.setName(order.getLanguage());
        translator.setAvatar(order.getNote());
        translator.setCreator(order.getCreator());
        translator.setCategory(order.getCategory());
        return translator;
    }

    // handler每30秒刷新订单状态
    Runnable refreshRunnable = () -> refreshIfVisible();

    /**
     * Skips the reload while the fragment is not visible. Only a finished load posts the next run,
     * so this ends the 30-second cycle.
     */
    private void refreshIfVisible() {
        if (isVisible()) {
            loadOrder();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 1300 with an OK result; other results are ignored.
        if (requestCode == 1300 && resultCode == Activity.RESULT_OK) {
            loadOrder();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        if (!isVisible()) {
            return;
        }

        String action = response.getKey();
        JSONObject data = response.getData();
        // Only the human_trans_send_message key with a content field sends a message; every other
        // event is ignored.
        if ("human_trans_send_message".equals(action) && data != null
                && data.has("content")) {
            // 发送留言
            String content = data.optString("content");
            sendMessageByNet(content);
        }
    }

    /**
     * Sends the text for orderId and hands the parsed message list from the answer to the message
     * layout. Offline or a failed request shows a toast instead.
     */
    private void sendMessageByNet(String content) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.show(com.baidu.baidutranslate.R.string.network_unavailable_check);
            return;
        }
        TranslateApi.sendOrderMessage(getContext(), orderId, content, new JsonCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                StatService.onEvent(getContext(), "tuwen_talk", "[人翻]翻译中用户发送留言的次数");
                if (messageLayout != null) {
                    messageLayout.setMessages(MessageListParser.parseMessages(response));
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                ToastUtils.show(com.baidu.baidutranslate.R.string.net_work_error);
            }
        });
    }

    /**
     * Opens this page for an order id through IOCFragmentActivity. The payment success path also
     * uses it to reopen the page after paying.
     */
    public static void start(Context context, String id) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_ORDER_ID, id);
        IOCFragmentActivity.startPage(context, OrderDetailFragment.class, bundle);
    }
}
