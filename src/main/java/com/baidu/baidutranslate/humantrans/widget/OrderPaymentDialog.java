/*
 * Shows a payment summary for a translation order and lets the user choose whether to apply their
 * account balance. setData stores the order and fills every field, and each checkbox toggle
 * recomputes the amount still due. Amounts are integers in hundredths and are shown divided by
 * 100.0. The pay button closes the dialog and posts a "human_trans_pay" EventBus message carrying
 * the balance choice, so the receiving subscriber does the actual payment. The close button only
 * dismisses the dialog.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.humantrans.data.OrderInfo;
import com.baidu.baidutranslate.widget.FullWidthDialog;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.DisplayUtils;
import com.baidu.rp.lib.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 众译支付对话框
 */
@Deprecated
@Instrumented
public class OrderPaymentDialog extends FullWidthDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * 是否使用余额标志
     */
    public static final String IS_USE_BALANCE = "is_use_balance";
    public static final String COUPON = "coupon";
    /**
     * Flag values stored under IS_USE_BALANCE: "0" is sent when the checkbox is checked and "1"
     * when it is unchecked.
     */
    public static final String NOT_USE_BALANCE = "1";
    public static final String USE_BALANCE = "0";

    /**
     * Must be non-null before updateViews runs and before the checkbox is toggled, because both
     * read it through updateDisbursements.
     */
    private OrderInfo orderInfo;

    private TextView langText;
    private TextView estimateTimeText;
    private TextView wordCountText;
    private TextView priceText;
    private TextView disbursementsText;
    private TextView useBalanceText;
    private CheckBox useBalanceCheck;

    /**
     * Amount still due, in the same hundredths unit as price and balance; recomputed on every
     * checkbox change.
     */
    private int disbursements;

    public OrderPaymentDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * 添加数据
     *
     * @param orderInfo 订单信息
     */
    public void setData(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
        updateViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_payment, null);
        disbursementsText = (TextView) view.findViewById(R.id.order_disbursements_text);
        estimateTimeText = ((TextView) view.findViewById(R.id.estimate_time_text));
        langText = (TextView) view.findViewById(R.id.order_lang_text);
        wordCountText = (TextView) view.findViewById(R.id.order_word_count);
        priceText = (TextView) view.findViewById(R.id.order_price_text);
        useBalanceText = (TextView) view.findViewById(R.id.use_balance_text);
        useBalanceCheck = (CheckBox) view.findViewById(R.id.use_balance_check);
        view.findViewById(R.id.payment_btn).setOnClickListener(this);
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        // Registered before any order is set, so a toggle from this point on relies on orderInfo
        // already being present.
        useBalanceCheck.setOnCheckedChangeListener(this);
        setContentView(view);
    }

    private void updateViews() {
        // With a nonzero balance the deduction shown is the smaller of balance and price, e.g.
        // balance 3000 and price 2500 shows "-25.0"; equal values take the else branch and show
        // the same number.
        if(orderInfo.getBalance() != 0){
            // setChecked fires onCheckedChanged only when the state actually changes.
            useBalanceCheck.setChecked(true);
            useBalanceCheck.setEnabled(true);
            if(orderInfo.getBalance() > orderInfo.getPrice()){
                useBalanceText.setText("-" + orderInfo.getPrice()/100.0);
            }else {
                useBalanceText.setText("-" + orderInfo.getBalance()/100.0);
            }
        }else {
            // Disabling first stops the user from re-checking; unchecking an already unchecked box
            // sends no callback.
            useBalanceCheck.setEnabled(false);
            useBalanceCheck.setChecked(false);
            useBalanceText.setText(String.valueOf(orderInfo.getBalance()/100.0));
        }

        // Called explicitly because the setChecked calls above may not have notified the listener.
        updateDisbursements();
        estimateTimeText.setText(HumanTransHelper.formatDuration(getContext(), orderInfo.getEstimateTime()));
        wordCountText.setText(getContext().getString(R.string.human_trans_cost_detail_words,
                String.valueOf(orderInfo.getWordCount())));
        priceText.setText(getContext().getString(R.string.renminbi_with_sign, String.valueOf(orderInfo.getPrice()/100.0)));
        langText.setText(HumanTransHelper.getLongLanguageName(getContext(), orderInfo.getFromLang()) + "→"
                + HumanTransHelper.getLongLanguageName(getContext(), orderInfo.getToLang()));
    }

    /**
     * 计算并显示应付款
     */
    private void updateDisbursements() {
        // Starts from the full price; a checked box subtracts the balance, floored at zero, e.g.
        // price 2500 and balance 1000 gives 1500, shown as "15.0", while balance 3000 gives 0.
        disbursements = orderInfo.getPrice();
        if (useBalanceCheck.isChecked()) {
            if (orderInfo.getBalance() >= orderInfo.getPrice()) {
                disbursements = 0;
            } else {
                disbursements = orderInfo.getPrice() - orderInfo.getBalance();
            }
        }
        Logger.debug("disbursements = " + disbursements);
        String text = getContext().getString(R.string.renminbi_with_sign,
                String.valueOf(disbursements / 100.0));
        // Zero is formatted from the int itself, giving "0" instead of "0.0".
        if (disbursements == 0) {
            text = getContext().getString(R.string.renminbi_with_sign, String.valueOf(disbursements));
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DisplayUtils.dpToPx(20), false);
        // Enlarges only the first character of the formatted string; dpToPx gives pixels, matching
        // the span's false dip flag.
        spannableStringBuilder.setSpan(absoluteSizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        disbursementsText.setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        switch (v.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.payment_btn:
                submitPayment();
                break;
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        QapmTraceInstrument.enterCompoundButtonOnCheckChanged(this, buttonView, isChecked);
        updateDisbursements();
        QapmTraceInstrument.exitCompoundButtonOnCheckChanged();
    }

    /**
     * 提交支付
     */
    private void submitPayment() {
        // Dismissed before the message is built, so the dialog closes even when building it throws
        // and nothing is posted.
        dismiss();

        try {
            JSONObject jsonObject = new JSONObject();
            if (useBalanceCheck.isChecked()) {
                jsonObject.put(IS_USE_BALANCE,  USE_BALANCE);
            } else {
                jsonObject.put(IS_USE_BALANCE,  NOT_USE_BALANCE);
            }
            // Only the balance flag is sent; this class performs no payment itself.
            EventBus.getDefault().post(new EventMessage("human_trans_pay", jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
