/*
 * Shows the result of a wallet operation (a cashier payment, a balance withdrawal or a transfer
 * receipt) and reports the user's button choice back through PayCallBackManager or EventBus.
 * onCreate binds the views. loadPayResultData then picks the flow from the intent extras or saved
 * state, loads the result content and the matching request from saved state or the request caches,
 * and calls one of three show methods. showAmounts then fills the amount rows, after
 * appendExpectedTimeInfo may have added an extra row to the content's paytype_info. The back key
 * is disabled, and onSaveInstanceState stores the fields under the same keys loadPayResultData
 * reads back.
 */
package com.baidu.paysdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.balance.controller.BalanceController;
import com.baidu.balance.datamodel.WithdrawRequest;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.personal.datamodel.TransfRecvRequest;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestBase;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.utils.NFCUtil;
import com.baidu.apollon.utils.ResUtils;

import java.util.ArrayList;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 界面name
     */
    private String pageName = PayResultActivity.class.getSimpleName();

    private ImageView resultIcon;

    /**
     * 主提示
     */
    private TextView mainTipText;
    /**
     * 副提示信息
     */
    private TextView subTipText;
    /**
     * 完成按钮
     */
    private Button successButton;
    /**
     * 切换支付方式按钮
     */
    private Button otherPayTypeButton;
    /**
     * 关闭按钮
     */
    private Button cancelButton;
    /**
     * 实付金额布局，对应返回的cash_amount
     */
    private View realMoneyLayout,
    /**
     * 订单金额、优惠金额、支付方式信息总布局
     */
    moneyLayout,
    /**
     * 实付金额控件总布局
     */
    realMoneyContainer,
    /**
     * 订单布局分割线
     */
    orderLayoutLine,
    /**
     * 订单中订单金额布局
     */
    orderAmountLayout,
    /**
     * 订单中优惠金额布局
     */
    orderCouponLayout,
    /**
     * 支付成功，领优惠券布局
     */
    couponLayout;
    /**
     * 银联支付布局
     */
    private LinearLayout unionPayInfoLayout;

    private TextView realMoneyText, orderAmountText, orderCouponText, couponTitleText, couponContentText;

    private RelativeLayout rootView;
    /**
     * 获得支付的一些信息
     */
    private PayResultContent payResultContent;
    /**
     * Content was restored from saved state and already holds any expected-time row.
     */
    private boolean payResultRestored;
    /**
     * 币种
     */
    String currencyUnit = "";

    /**
     * 根据充值类型显示不同样式的支付成功界面
     */
    String payResultFrom = "pay_result_from_pay";

    /**
     * Set only in the pay flow. appendExpectedTimeInfo, buildStatisticsParams and onClick all
     * treat null as "no pay request".
     */
    private PayRequest payRequest;

    // 提现纪录
    private WithdrawRequest withdrawRequest;

    // 收款记录
    private TransfRecvRequest transfRecvRequest;

    /**
     * init Views.
     */
    private void initViews() {

        // Every view is looked up by resource name through ResUtils, so this must run after
        // setContentView, and before any show method, since those write to these fields.
        resultIcon = (ImageView) findViewById(ResUtils.id(getActivity(), "payresult_maininfo_icon"));

        mainTipText = (TextView) findViewById(ResUtils.id(getActivity(),
                "payresult_maininfo_main_tip"));
        subTipText = (TextView) findViewById(ResUtils.id(getActivity(),
                "ebpay_maininfo_sub_tip"));

        successButton = (Button) findViewById(ResUtils.id(getActivity(),
                "pay_success_bt"));
        otherPayTypeButton = (Button) findViewById(ResUtils.id(getActivity(),
                "select_paytype_bt"));

        cancelButton = (Button) findViewById(ResUtils.id(getActivity(),
                "pay_cancel"));
        // showPayResult registers the same three listeners again; onClick tells the buttons apart
        // by identity.
        otherPayTypeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        successButton.setOnClickListener(this);

        moneyLayout = findViewById(ResUtils.id(getActivity(), "payresult_money_layout"));
        realMoneyLayout = findViewById(ResUtils.id(getActivity(), "payresult_real_money_layout"));
        realMoneyText = (TextView) findViewById(ResUtils.id(getActivity(),
                "payresult_real_money_text"));
        realMoneyContainer = findViewById(ResUtils.id(getActivity(), "payresult_real_money_layout"));

        orderLayoutLine = findViewById(ResUtils.id(getActivity(), "payresult_order_layout_line"));

        orderAmountLayout = findViewById(ResUtils.id(getActivity(), "payresult_order_amount_layout"));
        orderAmountText = (TextView) findViewById(ResUtils.id(getActivity(),
                "payresult_order_amount_text"));
        orderCouponLayout = findViewById(ResUtils.id(getActivity(), "payresult_order_coupon_layout"));
        orderCouponText = (TextView) findViewById(ResUtils.id(getActivity(),
                "payresult_order_coupon_text"));

        unionPayInfoLayout = (LinearLayout) findViewById(ResUtils.id(getActivity(), "payresult_union_pay_info"));

        rootView = (RelativeLayout) findViewById(ResUtils.id(getActivity(),
                "root_view"));
    }

    /**
     * 开始组合并显示查询到的支付结果
     *
     * @param savedInstanceState Bundle
     */
    private void loadPayResultData(Bundle savedInstanceState) {
        String payResult = "";
        Bundle bundle = null;
        //取出支付结果类型
        if (getIntent() != null) {
            // Extras take priority: when the intent has any extras bundle, the saved type is not
            // read.
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            // If the bundle lacks the key, payResult is null, and it matches none of the names
            // below.
            payResult = bundle.getString("key_pay_result_type");
        } else if (savedInstanceState != null) {
            payResult = savedInstanceState.getString("mPayResultType");
        }
        // An unknown or null type leaves payResultFrom at its default, so such a screen takes the
        // pay branch.
        if ("pay_result_from_pay".equalsIgnoreCase(payResult)
                || "pay_result_from_withdraw".equalsIgnoreCase(payResult)
                || "pay_result_from_transfer_recv".equalsIgnoreCase(payResult)) {
            payResultFrom = payResult;
        }
        if (savedInstanceState != null) {
            // Restored content already carries any row appendExpectedTimeInfo added before, and
            // the flag stops that row being added a second time.
            payResultContent = (PayResultContent) savedInstanceState
                    .getSerializable("mPayModle");
            payResultRestored = payResultContent != null;
        } else {
            payResultContent = PayDataCache.getInstance()
                    .getPayStateContent();
        }
        if ("pay_result_from_withdraw"
                .equalsIgnoreCase(payResultFrom)) {
            // 提现界面
            BeanRequestBase exBeanRequest;
            if (savedInstanceState != null) {
                exBeanRequest = (BeanRequestBase) savedInstanceState
                        .getSerializable("mWithdrawRequest");
            } else {
                exBeanRequest = BeanRequestCache.getInstance().getBeanRequestFromCache(
                        "request_id_withdraw");
            }
            // The instanceof check also rejects null. A missing or wrongly typed request falls
            // through to the cancel callback at the end.
            if (null != exBeanRequest && exBeanRequest instanceof WithdrawRequest) {
                withdrawRequest = (WithdrawRequest) exBeanRequest;
                showWithdrawResult();
                return;
            }
        } else if ("pay_result_from_transfer_recv"
                .equalsIgnoreCase(payResultFrom)) {
            // 收款界面
            BeanRequestBase exBeanRequest;
            if (savedInstanceState != null) {
                exBeanRequest = (BeanRequestBase) savedInstanceState
                        .getSerializable("mTransferRecvRequest");
            } else {
                exBeanRequest = BeanRequestCache.getInstance().getBeanRequestFromCache(
                        "request_id_tranfer_recv");
            }
            if (null != exBeanRequest && exBeanRequest instanceof TransfRecvRequest) {
                transfRecvRequest = (TransfRecvRequest) exBeanRequest;
                showTransferRecvResult();
                return;
            }
        } else if ("pay_result_from_pay".equalsIgnoreCase(payResultFrom)) {
            //收银台
            BeanRequestBase exBeanRequest;
            if (savedInstanceState != null) {
                exBeanRequest = (BeanRequestBase) savedInstanceState
                        .getSerializable("mPayRequest");

            } else {
                exBeanRequest = BeanRequestCache.getInstance().getBeanRequestFromCache(
                        "key_pay_request");
            }
            if (exBeanRequest != null && exBeanRequest instanceof PayRequest) {
                payRequest = (PayRequest) exBeanRequest;
                showPayResult();
                return;
            }
        }
        // Reached when the chosen flow found no usable request. onCreate still goes on to call
        // showAmounts afterwards.
        PayCallBackManager.callBackClientCancel();
    }

    /**
     * titleName is a string resource name, not display text. A later call replaces the title set
     * by an earlier one.
     */
    private void setActionBarTitle(String titleName) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        if (actionBar != null) {
            actionBar.setTitle(ResUtils.string(getActivity(), titleName));
            actionBar.hideLeftZone();
        }
    }

    /**
     * Left empty on purpose, so the back key does nothing and the screen is left through its
     * buttons.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    private void showWithdrawResult() {
        otherPayTypeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        successButton.setVisibility(View.VISIBLE);

        // Withdraw success comes from the result content, not the request; null content counts as
        // a failure.
        if (payResultContent != null && payResultContent.isPaySuccess) {
            // 成功
            mainTipText.setText(ResUtils
                    .getString(getActivity(), "ebpay_withdraw_success"));
            resultIcon.setImageDrawable(ResUtils.getDrawable(getActivity(),
                    "wallet_base_result_success"));
            successButton.setText(ResUtils.getString(getActivity(),
                    "ebpay_confirm"));
        } else {
            // 失败
            resultIcon.setImageDrawable(ResUtils.getDrawable(getActivity(),
                    "wallet_base_result_fail"));

            mainTipText.setText(ResUtils
                    .getString(getActivity(), "ebpay_withdraw_failed"));

            // The message is read from BalanceController, which onDestroy releases.
            String withErrMsg = BalanceController.getInstance().getWithdrawErrorMessage();
            if (!TextUtils.isEmpty(withErrMsg)) {
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(withErrMsg);
            }
            successButton.setText(ResUtils.getString(getActivity(), "ebpay_know"));
        }
    }

    /**
     * Posts an event with the given key and a null payload.
     */
    private void postEvent(String event) {
        EventBus.Event evnent = EventBus.getInstance().new Event(event, null);
        EventBus.getInstance().post(evnent);
    }

    private void showTransferRecvResult() {
        otherPayTypeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        successButton.setVisibility(View.VISIBLE);

        // Receipt success is taken from the request itself; recvAmount fills the placeholder in
        // the success string resource.
        if (transfRecvRequest != null && transfRecvRequest.isGatheringSuccess) {
            mainTipText.setText(String.format(ResUtils.getString(getActivity(),
                    "bd_wallet_gathering_success"), transfRecvRequest.recvAmount));
            resultIcon.setImageDrawable(ResUtils.getDrawable(getActivity(),
                    "wallet_base_result_success"));
            successButton.setText(ResUtils.getString(getActivity(),
                    "ebpay_confirm"));

            String checkBalance = ResUtils.getString(getActivity(), "bd_wallet_check_balance");
            SpannableString spannableString = new SpannableString(checkBalance);
            spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(getActivity(),
                            "ebpay_text_blue")),
                    spannableString.length() - 4, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // 失败
            resultIcon.setImageDrawable(ResUtils.getDrawable(getActivity(),
                    "wallet_base_result_fail"));

            mainTipText.setText(ResUtils.getString(getActivity(),
                    "bd_wallet_gathering_failed"));
            if (transfRecvRequest != null
                    && !TextUtils.isEmpty(transfRecvRequest.errMsg)) {
                subTipText.setVisibility(View.VISIBLE);
                // errMsg is passed to ResUtils.getString as a resource name rather than shown as
                // raw text.
                subTipText.setText(ResUtils.getString(getActivity(), transfRecvRequest.errMsg));
            }
            successButton.setText(ResUtils.getString(getActivity(), "ebpay_know"));
        }
    }

    private void showPayResult() {
        // Both the content and the request are required. If either is missing, the client gets the
        // cancel callback and the views keep their layout defaults.
        if (payResultContent == null || payRequest == null) {
            PayCallBackManager.callBackClientCancel();
            return;
        }

        // Posted before the success check, so listeners hear that the transfer finished whether it
        // succeeded or failed.
        if (payRequest != null && "pay_from_zhuanzhang".equals(payRequest.mPayFrom)) {
            EventBus eventBus = EventBus.getInstance();
            eventBus.post(
                    eventBus.new Event("event_key_transfer_finished", null));
        }

        if (payResultContent.isPaySuccess) {
            // 显示支付成功的界面，显示返回商户（重要）及红包和提示
            if (payRequest != null && "pay_from_bind_card".equals(payRequest.getPayFrom())) {
                mainTipText.setText(ResUtils.getString(getActivity(),
                        "ebpay_bind_card_success"));
            } else if (payRequest != null && "pay_from_balance_charge".equals(payRequest.mPayFrom)) {
                mainTipText.setText(ResUtils.getString(getActivity(),
                        "ebpay_payresult_charge_success"));
            } else {
                mainTipText.setText(ResUtils.getString(getActivity(),
                        "ebpay_pay_success"));
            }

            resultIcon.setImageDrawable(ResUtils.getDrawable(getActivity(),
                    "wallet_base_result_success"));
            successButton.setText(ResUtils.getString(getActivity(), "ebpay_confirm"));
            
            //显示支付成功详细内容
            if (!TextUtils.isEmpty(payResultContent.pay_detail_info)) {
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(payResultContent.pay_detail_info);
            } else {
                subTipText.setVisibility(View.GONE);
            }

            successButton.setVisibility(View.VISIBLE);
            otherPayTypeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

            //显示红包领取布局
            if (payResultContent != null) {
                // The coupon views are looked up only when coupon_msg is non-empty; otherwise
                // couponLayout stays null and hidden.
                if (!TextUtils.isEmpty(payResultContent.coupon_msg)) {
                    couponLayout = findViewById(ResUtils.id(getActivity(),
                            "hongbao_layout"));
                    couponTitleText = (TextView) findViewById(ResUtils.id(getActivity(),
                            "pay_success_benifit_title"));
                    couponContentText = (TextView) findViewById(ResUtils.id(getActivity(),
                            "pay_success_benefit_content"));
                    couponTitleText.setText(payResultContent.coupon_msg);
                    couponContentText.setText(payResultContent.coupon_find_prompt);
                    couponLayout.setVisibility(View.VISIBLE);
                }
            }
            // For NFC bus-card top-ups, this replaces the confirm label set above with a
            // go-to-next label.
            if (payRequest != null && "pay_from_nfc_buscard_charge".equals(payRequest.mPayFrom)) {
                successButton.setText(ResUtils.getString(getActivity(), "wallet_base_payresult_goto_next"));
            }
        } else {
            // 失败
            resultIcon.setImageResource(ResUtils.drawable(getActivity(),
                    "wallet_base_result_fail"));

            String msg = "";
            // Failure text depends on the pay source: phone-bill and transfer flows have their own
            // strings, and every other source uses the generic fail string.
            if (payRequest != null && "pay_from_huafei".equals(payRequest.mPayFrom)) {
                msg = ResUtils.getString(getActivity(), "ebpay_pay_error_huafei");
            } else if (payRequest != null && "pay_from_zhuanzhang".equals(payRequest.mPayFrom)) {
                msg = ResUtils.getString(getActivity(), "ebpay_pay_error_zhuanzhuang");
            } else if (payRequest != null) {
                msg = ResUtils.getString(getActivity(), "ebpay_pay_fail");
            } else {
                msg = ResUtils.getString(getActivity(), "ebpay_pay_fail");
            }

            mainTipText.setText(msg);

            if (!TextUtils.isEmpty(payResultContent.mErrorMsg)) {
                subTipText.setVisibility(View.VISIBLE);
                subTipText.setText(payResultContent.mErrorMsg);
            } else {
                subTipText.setVisibility(View.GONE);
            }

            // On failure the confirm button is hidden, and the switch-pay-type and close buttons
            // are shown in its place.
            successButton.setVisibility(View.GONE);
            otherPayTypeButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);

            moneyLayout.setVisibility(View.GONE);
        }
        successButton.setOnClickListener(this);
        otherPayTypeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Runs after both branches, so in remote pay it overrides any label set above. The host
        // name is appended directly to the resource text, with no separator.
        if (PayDataCache.getInstance().isRemotePay()
                && !TextUtils.isEmpty(payRequest.mRemotePayHostName)) {
            successButton.setText(ResUtils.getString(getActivity(), "ebpay_confirm_ret_msg")
                    + payRequest.mRemotePayHostName);
        }
    }

    /**
     * Runs appendExpectedTimeInfo first, so any row it adds to paytype_info is drawn by the loop
     * below.
     */
    private void showAmounts() {
        appendExpectedTimeInfo();

        if (payResultContent != null) {
            // The money block is hidden only when all four sources are empty: the three amount
            // strings and the pay-type rows.
            if (TextUtils.isEmpty(payResultContent.total_amount)
                    && TextUtils.isEmpty(payResultContent.cash_amount)
                    && TextUtils.isEmpty(payResultContent.discount_amount)
                    && (payResultContent.paytype_info == null || payResultContent.paytype_info.length <= 0)) {
                moneyLayout.setVisibility(View.GONE);
            } else {
                moneyLayout.setVisibility(View.VISIBLE);
            }

            // 实付金额
            if (!TextUtils.isEmpty(payResultContent.cash_amount)) {
                realMoneyLayout.setVisibility(View.VISIBLE);
                // Every amount gets the currency unit from onCreate as a prefix; for example, a
                // cash_amount of "9.90" shows as that unit followed by "9.90".
                realMoneyText.setText(currencyUnit + payResultContent.cash_amount);

            } else {
                realMoneyLayout.setVisibility(View.GONE);
            }

            // 订单金额
            if (!TextUtils.isEmpty(payResultContent.total_amount)) {
                // The divider under the paid-amount row appears only when a cash row and an order
                // or discount row are both shown.
                if (!TextUtils.isEmpty(payResultContent.cash_amount)) {
                    orderLayoutLine.setVisibility(View.VISIBLE);
                }
                orderAmountLayout.setVisibility(View.VISIBLE);
                orderAmountText.setText(currencyUnit + payResultContent.total_amount);

            } else {
                orderAmountLayout.setVisibility(View.GONE);
            }

            // 优惠券
            if (!TextUtils.isEmpty(payResultContent.discount_amount)) {
                if (!TextUtils.isEmpty(payResultContent.cash_amount)) {
                    orderLayoutLine.setVisibility(View.VISIBLE);
                }
                orderCouponLayout.setVisibility(View.VISIBLE);
                // A discount is shown as a negative value, as "-", then the unit, then the amount.
                orderCouponText.setText("-" + currencyUnit + payResultContent.discount_amount);

            } else {
                orderCouponLayout.setVisibility(View.GONE);
            }

            if (payResultContent.paytype_info != null
                    && payResultContent.paytype_info.length > 0) {
                unionPayInfoLayout.setVisibility(View.VISIBLE);
                int length = payResultContent.paytype_info.length;
                if (!TextUtils.isEmpty(payResultContent.cash_amount)
                        || !TextUtils.isEmpty(payResultContent.total_amount)
                        || !TextUtils.isEmpty(payResultContent.discount_amount)) {
                    // The divider above the pay-type rows appears only when at least one amount
                    // row sits above them.
                    findViewById(ResUtils.id(getActivity(), "payresult_union_pay_line"))
                            .setVisibility(View.VISIBLE);
                }
                // All extra rows share this full-width params object, with the height taken from a
                // dimension resource.
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(ResUtils.dimen(
                                        getActivity(), "wallet_base_42dp")));
                for (int i = 0; i < length; i++) {
                    // Each row is read as {key, value}. For example, {"Card","100"} gives key
                    // "Card" and value "100"; {"Note"} gives value ""; an empty row is skipped.
                    if (payResultContent.paytype_info[i].length > 0) {
                        String key = payResultContent.paytype_info[i][0];
                        String value = "";
                        if (payResultContent.paytype_info[i].length > 1) {
                            value = payResultContent.paytype_info[i][1];
                        }
                        addExtraInfoItem(key, value, layoutParams);
                    }
                }
            } else {
                unionPayInfoLayout.setVisibility(View.GONE);
            }
        } else {
            moneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one key/value row into unionPayInfoLayout. An empty key adds nothing.
     */
    private void addExtraInfoItem(String key, String value,
                                  LinearLayout.LayoutParams lp) {
        if (!TextUtils.isEmpty(key)) {
            View view = getLayoutInflater().inflate(
                    ResUtils.layout(getActivity(), "ebpay_activity_pay_result_extra"), null);
            TextView keyText = (TextView) view.findViewById(ResUtils.id(getActivity(),
                    "payresult_item_key"));
            TextView valueText = (TextView) view.findViewById(ResUtils.id(getActivity(),
                    "payresult_item_value"));
            keyText.setText(key);
            if (!TextUtils.isEmpty(value)) {
                valueText.setText(value);
                // Only a non-empty value gets the currency prefix. The expected-time row has an
                // empty value, so it shows its text alone.
                value = currencyUnit + value;
                valueText.setText(value);
            }
            view.setLayoutParams(lp);

            unionPayInfoLayout.addView(view);
            unionPayInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 追加支付结果中的时间信息
     */
    private void appendExpectedTimeInfo() {
        // Despite its name, this may also replace the main tip text for transfers. Whatever text
        // it picks is appended to payResultContent.paytype_info as a key-only row.
        String expectedTime = "";

        // The branches are tested in order. A request that is a transfer cashier is handled by
        // that branch, even if its source is also the plain transfer source tested after it.
        if (payRequest != null && payResultContent != null
                && "pay_from_huafei".equals(payRequest.mPayFrom)) {
            // 话费充值
            if (!TextUtils.isEmpty(payResultContent.expected_time)) {
                expectedTime = payResultContent.expected_time;
            }
        } else if (payRequest != null && payResultContent != null
                && "pay_from_traffic".equals(payRequest.mPayFrom)) {
            // 流量充值，展示stream_recharge_msg
            if (!TextUtils.isEmpty(payResultContent.stream_recharge_msg)) {
                expectedTime = payResultContent.stream_recharge_msg;
            }
        } else if (payRequest != null && payRequest.isZhuanZhangCashier()) {
            // 转账收银台，展示商品名称
            if(!TextUtils.isEmpty(payRequest.mGoodName)){
                expectedTime = payRequest.mGoodName;
            }
        } else if (payRequest != null && "pay_from_zhuanzhang".equals(payRequest.mPayFrom)) {
            // 转账
            if (payResultContent != null && payResultContent.isPaySuccess) {
                // This runs after showPayResult in onCreate, so the transfer-success text replaces
                // the generic success text set there.
                mainTipText.setText(ResUtils
                        .getString(getActivity(), "ebpay_payresult_transfer_success"));
            }

            // The transfer request is always read from the cache, including after a restore, since
            // onSaveInstanceState does not store it.
            TransferRequest transferRequest = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(
                    "request_id_transfer");
            // Transfer type 1 uses expected_time. Type 2 shows a fixed tip for payee types "2" and
            // "3", and expected_time otherwise. Any other type adds no row.
            if (transferRequest != null
                    && transferRequest.mTransferType == 1) {
                if (payResultContent != null && !TextUtils.isEmpty(payResultContent.expected_time)) {
                    expectedTime = payResultContent.expected_time;
                }
            } else if (transferRequest != null
                    && transferRequest.mTransferType == 2) {
                if ("3".equals(transferRequest.mPayee_type)
                        || "2".equals(transferRequest.mPayee_type)) {
                    // 按收款方类型给予提示
                    expectedTime = ResUtils.getString(getActivity(), "ebpay_none_passid_tips");
                } else if (payResultContent != null && !TextUtils.isEmpty(payResultContent.expected_time)) {
                    expectedTime = payResultContent.expected_time;
                }
            }
        }
        // The restored flag keeps a recreated screen from appending a row its saved content
        // already has.
        if (!TextUtils.isEmpty(expectedTime) && !payResultRestored) {
            if (payResultContent != null) {
                if (payResultContent.paytype_info != null) {
                    int length = payResultContent.paytype_info.length;
                    // The array is grown by one. For example, 2 existing rows are copied into a
                    // 3-slot array, and {expectedTime, ""} goes into slot 2.
                    String[][] paytype_info = new String[length + 1][];
                    for (int i = 0; i < length; i++) {
                        paytype_info[i] = payResultContent.paytype_info[i];
                    }
                    paytype_info[length] = new String[]{expectedTime, ""};
                    payResultContent.paytype_info = paytype_info;
                } else {
                    payResultContent.paytype_info = new String[][]{
                            {expectedTime, ""}
                    };
                }
            } else {
                // With no content at all, a new content object is made just to carry this row, so
                // showAmounts can display it.
                payResultContent = new PayResultContent();
                payResultContent.paytype_info = payResultContent.paytype_info = new String[][]{
                        {expectedTime, ""}
                };
            }
        }
    }
    
    /**
     * Returns the merchant number, then the order number, with empty strings when there is no pay
     * request; the order is fixed.
     */
    private ArrayList buildStatisticsParams() {
        ArrayList list = new ArrayList();
        list.add(payRequest!=null ? payRequest.mSpNO: "");
        list.add(payRequest!=null ? payRequest.mOrderNo: "");
        return list;
    }
    
    @Override
    public void onClick(View v) {
        // Any button first clears the cached pay result content.
        PayDataCache.getInstance().setPayReslutContent(null);

        if (v == this.successButton) {
            PayStatisticsUtil.onEvent(this, "resultClickBtn", "", buildStatisticsParams());
            
            if ("pay_result_from_withdraw"
                    .equalsIgnoreCase(payResultFrom)) {
                // 发出提现完成回调
                PayCallBackManager.callBackClientSuccess("");
                postEvent("ev_withdraw_exit");
            } else if ("pay_result_from_transfer_recv"
                    .equalsIgnoreCase(payResultFrom)) {
                // 发出收款完成回调
                PayCallBackManager.callBackClientSuccess("");
                postEvent("ev_receive_exit");
            } else { // 支付完成
                // Without a request or content, success is still reported, with an empty notify
                // string.
                if (payRequest == null || payResultContent == null) {
                    PayCallBackManager.callBackClientSuccess("");
                } else if("pay_from_b_sao_c".equals(payRequest.mPayFrom)){
                    GlobalUtils.hideKeyboard(getActivity());
                    postEvent("ev_scancode_exit");
                }else {
                    // The normal pay path passes the result's notify string through to the client.
                    PayCallBackManager.callBackClientSuccess(payResultContent.notify);
                }
            }
        } else if (v == this.otherPayTypeButton) {
            selectOtherPayType();
        } else if (v == this.cancelButton) {
            // Close reports an error to the client rather than a cancel.
            PayCallBackManager.callBackClientError();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Portrait is requested before super.onCreate so that the layout is built in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Must be set before showAmounts and addExtraInfoItem, which prefix amounts with it.
        currencyUnit = ResUtils.getString(getActivity(), "bd_wallet_yuan_eng");

        setFlagPaySdk();
        setContentView(ResUtils.layout(getActivity(), "ebpay_activity_pay_result"));

        setActionBarTitle("bd_wallet_payresult_title");

        // The order matters: the views must exist before the show methods write to them, and
        // showAmounts needs the request and content that loadPayResultData sets.
        initViews();
        loadPayResultData(savedInstanceState);
        showAmounts();

        // Bind-card flows replace the default title. This can only run after loadPayResultData has
        // set payRequest.
        if (payRequest != null && "pay_from_bind_card".equals(payRequest.getPayFrom())) {
            setActionBarTitle("ebpay_bind_card_result");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the controller that showWithdrawResult read its error message from.
        BalanceController.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        PayStatisticsUtil.onPageEnd(getActivity(), pageName);
        // NFC foreground dispatch is turned off on pause and on again on resume, on API 10 and
        // above only, so it is active only while this screen is in front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().disableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PayStatisticsUtil.onPageStart(getActivity(), pageName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            NFCUtil.getInstance().enableForegroundDispatch(getActivity());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each key here matches one read in loadPayResultData. Null fields are skipped, so a
        // restore falls back to the defaults or the cancel path.
        if (!TextUtils.isEmpty(payResultFrom)) {
            outState.putSerializable("mPayResultType", payResultFrom);
        }
        if (payResultContent != null) {
            outState.putSerializable("mPayModle", payResultContent);
        }

        if (payRequest != null) {
            outState.putSerializable("mPayRequest", payRequest);
        }

        if (withdrawRequest != null) {
            outState.putSerializable("mWithdrawRequest",
                    withdrawRequest);
        }
        if (transfRecvRequest != null) {
            outState.putSerializable("mTransferRecvRequest",
                    transfRecvRequest);
        }
        // super is called last, after the screen's own state is in outState.
        super.onSaveInstanceState(outState);
    }

}
