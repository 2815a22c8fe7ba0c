/*
 * Shows the payment-method chooser for a pay flow, with balance, credit and bound bank cards, an
 * add-card entry and a confirm button. onCreate reads the flow mode from the "from" intent extra.
 * In cashier mode it builds the pay price from the server composite or from a local calculation,
 * and every view then reads that shared mPayPrice. Each balance or credit toggle, and each coupon
 * recalculation response, recomputes mPayPrice through mPayRequest and then calls refreshAllViews.
 * The confirm button's string tag, set by updateConfirmState, decides on click whether to submit,
 * complete a card first, or bind a new card.
 */
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData.BondCard;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.widget.BankCardListView;

/**
 * Extends DiscountBaseActivity, whose inherited fields (mPayRequest, mPayPrice, mDirctPayRespose,
 * the coupon views, mConfirmBtn and the restore flags) hold the state shared by every method here.
 */
@Instrumented
public class SelectPayWayActivity extends DiscountBaseActivity implements
        View.OnClickListener {
    /**
     * Page name reported to the statistics helper in onResume and onPause.
     */
    public static final String TAG = "SelectPayWayActivity";

    View divideLine;
    private LinearLayout bankCardLayout;
    private View addNewCardItem;

    private View balanceLayout;
    private TextView balanceName;
    private TextView balanceTip;
    private ImageView balanceSelect;

    private View creditLayout;
    private TextView creditName;
    private TextView creditTip;
    private ImageView creditSelect;

    private BankCardListView bankCardWidget;

    /**
     * Index into the cached bond card array for the card the user picked. It is reset from
     * mPayPrice.bankCardSelectedIdx in onCreate and refreshAllViews, and it is saved across
     * recreation in onSaveInstanceState.
     */
    int selectedCardIndex = PayRequest.CARD_NOT_SELECTED;

    // 100: cashier, 101: balance exchange, 102: umoney exchange
    private int payFrom = 100;

    /**
     * Looks up views by resource name through ResUtils, so it must run after setContentView. This
     * activity is the click listener for the add-card, balance, credit and confirm views, and
     * onClick tells them apart by identity.
     */
    private void initViews() {
        divideLine = findViewById(ResUtils.id(mContext,
                "ebpay_confirm_layout_divideline"));
        bankCardLayout = (LinearLayout) findViewById(ResUtils.id(mContext,
                "bankcard_layout"));
        addNewCardItem = findViewById(ResUtils.id(mContext,
                "ebpay_add_newcard_item"));
        addNewCardItem.setOnClickListener(this);

        balanceLayout = findViewById(ResUtils.id(mContext, "balance_layout"));
        balanceLayout.setOnClickListener(this);
        balanceName = (TextView) findViewById(ResUtils.id(mContext, "balance_name"));
        balanceTip = (TextView) findViewById(ResUtils.id(mContext, "balance_tip"));
        balanceSelect = (ImageView) findViewById(ResUtils.id(mContext, "balance_select"));
        creditLayout = findViewById(ResUtils.id(mContext, "umoney_credit_layout"));
        creditLayout.setOnClickListener(this);
        creditName = (TextView) findViewById(ResUtils.id(mContext, "umoney_credit_name"));
        creditTip = (TextView) findViewById(ResUtils.id(mContext, "umoney_credit_tip"));
        creditSelect = (ImageView) findViewById(ResUtils.id(mContext, "umoney_credit_select"));
        mCouponDiscountLayout = findViewById(ResUtils.id(mContext,
                "ebpay_coupon_discount_layout"));
        mCouponContainer = (LinearLayout) findViewById(ResUtils.id(mContext,
                "ebpay_coupon_container_layout"));
        mNeedPayTxv = (TextView) findViewById(ResUtils.id(mContext,
                "ebpay_need_pay_txt"));
        mConfirmBtn = (Button) findViewById(ResUtils.id(mContext, "ebpay_confirm"));
        mConfirmBtn.setOnClickListener(this);

        mConfirmLayoutDivideLine = findViewById(ResUtils.id(mContext,
                "ebpay_confirm_layout_divideline"));
    }

    /**
     * Saves the current price first so that back navigation can restore it. With a mobile password
     * set, it routes through a password check whose callback receives the card; otherwise it
     * completes the card directly.
     */
    private void payWithBondCard(BondCard card) {
        PayStatisticsUtil.onEvent(mContext, "completePayFromSelectPayWay", "");
        savePayPrice();
        if (PayDataCache.getInstance().hasMobilePwd()) {
            // verify the payment password before completing the card
            PasswordController.getPassWordInstance().checkPwd(mContext,
                    "from_complete_pay",
                    new CompletePayPwdCallback(this, card));

        } else {
            PayController.getInstance().completeCardPay(mContext, card);
        }
    }

    /**
     * Order matters: initBankCards creates bankCardWidget and sets the confirm state before the
     * balance, credit, coupon and amount views are drawn.
     */
    private void initPayViews() {
        initBankCards();
        updateBalanceAndCredit();
        initCouponDiscount();
        initNeedToPayText();
    }

    private void observeLayoutChanges() {
        findViewById(ResUtils.id(this, "ebpay_scrollview_root_child")).getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            }
        });
    }

    private void initBankCards() {
        // The listener records the choice in selectedCardIndex. The cashier flow also syncs it into
        // mPayPrice.bankCardSelectedIdx before updating the confirm state; the exchange flows share
        // mPayPrice with the request, so it gets the choice on confirm only.
        BondCard cards[] = PayDataCache.getInstance().getPayResponse().getBondCards();
        // The widget calls back whenever the user taps a card, and each tap recomputes the confirm
        // button.
        bankCardWidget = new BankCardListView(mContext,
                bankCardLayout, new OnIndexSelectedListener() {

                    @Override
                    public void onIndexSelected(int index) {
                        selectedCardIndex = index;
                        if (payFrom == 100) {
                            mPayPrice.bankCardSelectedIdx = index;
                        }
                        updateConfirmState();
                    }

                });
        // The widget gets the cards and price once here; refreshAllViews later pushes new values
        // through updatePayPrice.
        bankCardWidget.setBondCards(cards, mPayPrice);
        updateConfirmState();
    }

    /**
     * Derives, from mPayPrice, the add-card row's visibility, the confirm button's label, tag and
     * enabled state, and the add-card row's ViewTag. Exchange modes always show the add-card row.
     * Cashier mode shows it only when the pay response reports bound cards.
     */
    private void updateConfirmState() {
        final BondCard bondCards[] = PayDataCache.getInstance().getPayResponse().getBondCards();
        if (payFrom == 101
                || payFrom == 102) {
            addNewCardItem.setVisibility(View.VISIBLE);
        } else if (PayDataCache.getInstance().getPayResponse().hasBindCards()) {
            addNewCardItem.setVisibility(View.VISIBLE);
        } else {
            addNewCardItem.setVisibility(View.GONE);
        }
        
        // A selection counts as complete when no card is selected or the index is past the array;
        // otherwise the card's own flag decides. With two cards, index 1 reads
        // bondCards[1].isCompled(), while index 2 falls through to true.
        boolean cardComplted = false;
        if (mPayPrice.bankCardSelectedIdx != PayRequest.CARD_NOT_SELECTED
                && bondCards.length > mPayPrice.bankCardSelectedIdx) {
            cardComplted = bondCards[mPayPrice.bankCardSelectedIdx].isCompled();
        }else{
            cardComplted = true;
        }
        if (payFrom == 100) {

            // Checks run in priority order: credit with a positive amount, then balance without
            // easypay, then a selected card under easypay. For example, enabled credit with
            // creditPayAmount above zero submits even when a card is also selected.
            boolean isSubmit = false, isCompletePay = false;

            if (mPayPrice.creditIsEnable &&
                    StringUtils.isAmountMoreThanZero(mPayPrice.creditPayAmount)) {
                isSubmit = true;
            } else if (mPayPrice.balanceIsEnable &&
                    StringUtils.isAmountMoreThanZero(mPayPrice.balancePayAmount) && !mPayPrice.easypayIsEnable) {
                isSubmit = true;
            } else if (mPayPrice.easypayIsEnable && mPayPrice.bankCardSelectedIdx != PayRequest.CARD_NOT_SELECTED) {
                if (cardComplted) {
                    isSubmit = true;
                } else {
                    // the selected card still needs its details completed
                    isCompletePay = true;
                }
            }

            if (isSubmit) {
                mConfirmBtn.setText(ResUtils.getString(mContext,
                        "ebpay_selectpayway_submit"));
                mConfirmBtn.setTag("isSubmit");
                mConfirmBtn.setEnabled(true);
            } else if (isCompletePay) {
                mConfirmBtn.setText(ResUtils.getString(mContext,
                        "ebpay_selectpayway_submit"));
                mConfirmBtn.setTag("isCompletePay");
                mConfirmBtn.setEnabled(true);
            } else {
                // Nothing is payable yet. With no bound cards, the button itself becomes the
                // add-card action. Otherwise it shows submit but stays disabled until a method is
                // chosen.
                if (addNewCardItem.getVisibility() == View.GONE) {
                    mConfirmBtn.setText(ResUtils.getString(mContext,
                            "ebpay_add_new_card"));
                    mConfirmBtn.setTag("isAddBank");
                    mConfirmBtn.setEnabled(true);
                } else {
                    mConfirmBtn.setText(ResUtils.getString(mContext,
                            "ebpay_selectpayway_submit"));
                    mConfirmBtn.setTag("isSubmit");
                    mConfirmBtn.setEnabled(false);
                }
            }
        } else {
            // Exchange modes apply the same three checks but only toggle enabled. The tag stays
            // isSubmit even for an incomplete card, so onClick checks completeness again.
            boolean enable = false;
            if (mPayPrice.creditIsEnable &&
                    StringUtils.isAmountMoreThanZero(mPayPrice.creditPayAmount)) {
                enable = true;
            } else if (mPayPrice.balanceIsEnable &&
                    StringUtils.isAmountMoreThanZero(mPayPrice.balancePayAmount) && !mPayPrice.easypayIsEnable) {
                enable = true;
            } else if (mPayPrice.easypayIsEnable && mPayPrice.bankCardSelectedIdx != PayRequest.CARD_NOT_SELECTED) {
                enable = true;
            }
            addNewCardItem.setVisibility(View.VISIBLE);
            mConfirmBtn.setText(ResUtils.getString(mContext,
                    "ebpay_selectpayway_submit"));
            mConfirmBtn.setTag("isSubmit");
            mConfirmBtn.setEnabled(enable);

        }
        // The add-card ViewTag records whether a tap may bind, plus the toast text for when it may
        // not. The card-limit check runs before the easypay check, so its tip wins when both
        // apply.
        if (addNewCardItem.getVisibility() == View.VISIBLE) {
            if (!PayDataCache.getInstance().enableAddBondCards()) {
                addNewCardItem.setTag(new ViewTag(false, false,
                        ResUtils.getString(mContext,
                        "ebpay_bankcard_overflow_tips")));
                setEnable(addNewCardItem, false);
            } else if (!mPayPrice.easypayIsEnable) {
                addNewCardItem.setTag(new ViewTag(false, false, mPayPrice.easyTip));
                setEnable(addNewCardItem, false);
            } else {
                addNewCardItem.setTag(new ViewTag(true, false, ""));
                setEnable(addNewCardItem, true);
            }
        }
    }

    /**
     * Rebuilds the balance and credit rows from mPayPrice, with fen amounts shown as yuan via
     * fen2Yuan. A row counts as selected when its pay amount is above zero, and its ViewTag stores
     * enabled and selected for onClick to flip.
     */
    private void updateBalanceAndCredit() {
        balanceLayout.setOnClickListener(this);
        balanceName
                .setText(String.format(ResUtils.getString(mContext, "ebpay_pwdpay_balance_txt"),
                        StringUtils.fen2Yuan(mPayPrice.balanceTotalAmount)));
        String tip = String
                .format(ResUtils.getString(mContext, "ebpay_pwdpay_balance_tips"),
                        StringUtils.fen2Yuan(mPayPrice.balanceTransAmount));
        // A disabled balance row replaces the available-amount tip with the price's balanceTip and
        // is always drawn unselected.
        if (!mPayPrice.balanceIsEnable) {
            balanceSelect.setSelected(false);
            setEnable(balanceLayout, false);
            tip = mPayPrice.balanceTip;
            balanceLayout.setTag(new ViewTag(false, false,
                    mPayPrice.balanceTip));
        } else {
            setEnable(balanceLayout, true);
            balanceSelect.setSelected(StringUtils.isAmountMoreThanZero(mPayPrice.balancePayAmount));
            balanceLayout.setTag(new ViewTag(true,
                    StringUtils.isAmountMoreThanZero(mPayPrice.balancePayAmount),
                    ""));
        }
        balanceTip.setText(tip);

        // The credit row appears only when the direct pay response carries a credit_pay block.
        // Otherwise it is GONE, so it receives no clicks and gets no tag.
        if (mDirctPayRespose.pay != null
                && mDirctPayRespose.pay.credit_pay != null) {
            creditLayout.setVisibility(View.VISIBLE);
            creditLayout.setOnClickListener(this);
            creditName.setText(mDirctPayRespose.pay.credit_pay.display_name);
            String tipsText = String.format(
                    ResUtils.getString(mContext, "ebpay_pwdpay_credit_tips"),
                    StringUtils.fen2Yuan(mPayPrice.availableCredit));
            if (!mPayPrice.creditIsEnable) {
                tipsText = mPayPrice.creditTip;
                setEnable(creditLayout, false);
                creditSelect.setSelected(false);
                creditLayout.setTag(false);
                creditLayout.setTag(new ViewTag(false, false,
                        mPayPrice.creditTip));
            } else {
                setEnable(creditLayout, true);
                creditSelect.setSelected(StringUtils.isAmountMoreThanZero(mPayPrice.creditPayAmount));
                creditLayout.setTag(new ViewTag(true, StringUtils.isAmountMoreThanZero(mPayPrice.creditPayAmount), ""));
            }
            creditTip.setText(tipsText);
        } else {
            creditLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after every price change. It syncs selectedCardIndex from the new mPayPrice first, so a
     * recalculation that changes the card choice takes effect before the confirm state and later
     * clicks use the index. The null check covers calls made before initBankCards has built the
     * widget.
     */
    private void refreshAllViews() {
        BondCard cards[] = PayDataCache.getInstance().getPayResponse().getBondCards();
        selectedCardIndex = mPayPrice.bankCardSelectedIdx;
        if (bankCardWidget != null) {
            bankCardWidget.updatePayPrice(mPayPrice, cards);
        }
        updateConfirmState();
        updateBalanceAndCredit();
        initCouponDiscount();
        initNeedToPayText();
    }

    /**
     * Follows the same pattern as payWithBondCard: save the price, then bind either through the
     * password check or directly with this activity's intent.
     */
    private void bindNewCard() {
        PayStatisticsUtil.onEvent(mContext, "onekeyClickNewcard", "");
        savePayPrice();
        if (PayDataCache.getInstance().hasMobilePwd()) {
            // verify the payment password before binding a new card
            PasswordController.getPassWordInstance().checkPwd(mContext,
                    "from_bind_pay", new BindPayPwdCallback(this));

        } else {
            PayController.getInstance().bindCardPay(mContext, getIntent(),
                    false);
        }
    }

    /**
     * Writes mPayPrice into the request and flags that onBackPressed must put the original price
     * back in exchange modes.
     */
    private void savePayPrice() {
        mPayRequest.savePayPrice(mPayPrice);
        isNeedRestorePayPriceOnBackPressed = true;
    }

    @Override
    public void handleFailure(int requestType, int errorCode, String errMessage) {
        super.handleFailure(requestType, errorCode, errMessage);
    }

    @Override
    public void handleResponse(int requestType, Object result, String baseUrl) {
        GlobalUtils.safeDismissDialog(this, 0);
        if (requestType == 16) {
            PayStatisticsUtil.onEventEnd(getActivity(), "@calcuCoupon", "", "0");
            CalcPaymentResponse response = null;
            if (result instanceof CalcPaymentResponse) {
                response = (CalcPaymentResponse) result;
            }
            if (response != null) {
                PayDataCache.getInstance().setCashBackDesc(response.cashback_desc);
            }
            mPayRequest.setCalcPayment(response);
            if (response != null) {
                mPayPrice = mPayRequest.getRemoutePayPrice(mContext,
                        response, selectedCardIndex);
            }
            refreshAllViews();
        }
    }

    @Override
    public void onBackPressed() {
        if (payFrom == 101
                || payFrom == 102) {
            mPayRequest.restoreCalcResponse(mOriginalCalcResponse);
            if (isNeedRestorePayPriceOnBackPressed) {
                mPayRequest.restorePayPrice(mOriginalPayPrice);
                isNeedRestorePayPriceOnBackPressed = false;
            }
            super.onBackPressed();
        } else {
            GlobalUtils.safeShowDialog(this, 18, "");
        }
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(SelectPayWayActivity.this, v);
        if (v == balanceLayout) {
            // Balance toggle. The inverted selected flag goes to calcPayPrice in the balance
            // position, with false in the position the credit branch below uses. For example, tag
            // {enabled, unselected} recalculates with true, false and the current card index.
            ViewTag tag = (ViewTag) balanceLayout.getTag();
            if (tag.isEnable) {
                PayStatisticsUtil.onEvent(mContext, "onekeyClickBalance", "");
                balanceLayout.setTag(new ViewTag(true,
                        !tag.isSelected, ""));
                mPayPrice = mPayRequest.calcPayPrice(mContext, !tag.isSelected, false,
                        selectedCardIndex);
                refreshAllViews();
            } else {
                GlobalUtils.toast(mContext,
                    mPayPrice.balanceTip);
            }
        } else if (v == creditLayout) {
            // Credit toggle mirrors the balance branch with the argument positions swapped. A
            // disabled row only shows its tip.
            ViewTag tag = (ViewTag) creditLayout.getTag();
            if (tag.isEnable) {
                PayStatisticsUtil.onEvent(mContext, "onekeyClickCredit", "");
                creditLayout.setTag(new ViewTag(true,
                        !tag.isSelected, ""));
                mPayPrice = mPayRequest.calcPayPrice(mContext, false, !tag.isSelected,
                        selectedCardIndex);
                refreshAllViews();
            } else {
                GlobalUtils.toast(mContext,
                    mPayPrice.creditTip);
            }
        } else if (v == addNewCardItem) {
            // Reads the ViewTag written by updateConfirmState, so the add-card row either binds a
            // card or shows the stored reason.
            ViewTag tag = (ViewTag) addNewCardItem.getTag();
            if (tag.isEnable) {
                bindNewCard();
            } else {
                GlobalUtils.toast(mContext, tag.disbaleTips);
            }
        } else if (v == mConfirmBtn) {
            // The tag comes from updateConfirmState. isSubmit and isCompletePay share one path
            // because card completeness is checked again here against selectedCardIndex.
            String tag = (String) mConfirmBtn.getTag();
            PayStatisticsUtil.onEvent(mContext, "onekeyClickContinue", "");
            if ("isSubmit".equals(tag)
                    || "isCompletePay".equals(tag)) {
                final BondCard bondCards[] = PayDataCache.getInstance().getPayResponse().getBondCards();
                // In every mode, a selected card that is still incomplete is completed first,
                // before any submit.
                if (bondCards != null
                        && bondCards.length > 0
                        && selectedCardIndex >= 0
                        && !bondCards[selectedCardIndex].isCompled()) {
                    // the selected card is incomplete, complete it before paying
                    payWithBondCard(bondCards[selectedCardIndex]);
                } else {
                    // Each mode writes the chosen card into mPayPrice and saves it before moving
                    // on. Mode 101 returns RESULT_OK to its caller, 102 opens PwdPayActivity, and
                    // cashier mode hands off to gotoPwdPay without finishing this screen.
                    if (payFrom == 101) {
                        mPayPrice.bankCardSelectedIdx = selectedCardIndex;
                        mPayRequest.savePayPrice(mPayPrice);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (payFrom == 102) {
                        mPayPrice.bankCardSelectedIdx = selectedCardIndex;
                        mPayRequest.savePayPrice(mPayPrice);
                        startActivity(new Intent(this, PwdPayActivity.class));
                        finish();
                    } else {
                        mPayPrice.bankCardSelectedIdx = selectedCardIndex;
                        mPayRequest.savePayPrice(mPayPrice);
                        PayController.getInstance().gotoPwdPay(this, getIntent());
                    }
                }
            } else {
                // The isAddBank tag: the button stands in for the hidden add-card row.
                bindNewCard();
            }
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(SelectPayWayActivity.this, "onCreate");
        super.onCreate(savedInstanceState);
        if (mPayRequest == null) {
            PayCallBackManager.callBackClientCancel();
            QapmTraceInstrument.exitActivityLifecycleMethod(SelectPayWayActivity.this, "onCreate");
            return;
        }
        if (savedInstanceState == null) {
            // On first launch the mode comes from the intent, defaulting to 100. Only cashier mode
            // builds a price here, preferring the server composite; exchange modes keep mPayPrice
            // as it stands after super.onCreate.
            Intent i = getIntent();
            if (i != null) {
                payFrom = i.getIntExtra("from", 100);
            }
            if (payFrom != 101
                    && payFrom != 102) {
                if (mDirctPayRespose.pay != null
                        && mDirctPayRespose.pay.composite != null) {
                    mPayPrice = mPayRequest.getRemoutePayPrice(mContext,
                            mDirctPayRespose.pay.composite,
                            PayRequest.CARD_NOT_SELECTED);
                } else {
                    mPayPrice = mPayRequest.calcPayPrice(mContext, false, false,
                            PayRequest.CARD_NOT_SELECTED);
                }
            }
        } else {
            // After recreation, the mode and card index come from the saved bundle, and no price
            // is rebuilt here.
            payFrom = savedInstanceState.getInt("from");
            selectedCardIndex = savedInstanceState.getInt("bank_selected_index");
        }
        // The layout must be set before initViews looks up its views.
        setContentView(ResUtils.layout(mContext, "ebpay_select_pay_way_activity"));
        initActionBarExt("ebpay_pwdpay_payment_select");

        if (mPayPrice == null) {
            PayCallBackManager.callBackClientCancel();
            QapmTraceInstrument.exitActivityLifecycleMethod(SelectPayWayActivity.this, "onCreate");
            return;
        }

        // The price's card index overrides both sources, including any index restored from the
        // bundle.
        selectedCardIndex = mPayPrice.bankCardSelectedIdx;
        
        initViews();
        initPayViews();
        QapmTraceInstrument.exitActivityLifecycleMethod(SelectPayWayActivity.this, "onCreate");
    }

    @Override
    public void onPause() {
        QapmTraceInstrument.enterActivityLifecycleMethod(SelectPayWayActivity.this, "onPause");
        super.onPause();
        PayStatisticsUtil.onPageEnd(this, TAG);
        QapmTraceInstrument.exitActivityLifecycleMethod(SelectPayWayActivity.this, "onPause");
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == 18) {
            PromptDialog prompt = (PromptDialog) dialog;
            prompt.setCanceledOnTouchOutside(false);
            PayRequest request = (PayRequest) BeanRequestCache
                    .getInstance().getBeanRequestFromCache(
                            "key_pay_request");
            String msg = PayDataCache.getInstance().getDetainmentDesc();
            if (TextUtils.isEmpty(msg)) {
                if (request != null && request.isBalanceCharge()) {
                    msg = ResUtils.getString(this, "ebpay_confirm_abandon_balance_charge");
                } else {
                    msg = ResUtils.getString(this, "ebpay_confirm_abandon_pay");
                }
            }
            prompt.setMessage(msg);
            String eventValue = getCancelPayEventValue(msg);
            PayStatisticsUtil.onEvent(getActivity(), "cancelDoPayAlert", "", eventValue);
            // Cancel only closes the prompt and leaves the user on this screen.
            prompt.setNegativeBtn(ResUtils.string(this, "ebpay_cancel"),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QapmTraceInstrument.enterViewOnClick(SelectPayWayActivity.this, v);
                        dismissDialog(18);
                        QapmTraceInstrument.exitViewOnClick();
                    }
                });
            int titleId = ResUtils.string(this, "ebpay_abandon_pay");
            if (request != null && request.isBalanceCharge()) {
                titleId = ResUtils.string(this, "ebpay_abandon_balance_charge");
            }
            // Confirming reports a client cancel and finishes this activity.
            prompt.setPositiveBtn(titleId, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(SelectPayWayActivity.this, v);
                    dismissDialog(18);
                    PayCallBackManager.callBackClientCancel();
                    finish();
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            super.onPrepareDialog(id, dialog);
        }

    }

    @Override
    public void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(SelectPayWayActivity.this, "onResume");
        super.onResume();
        PayStatisticsUtil.onPageStart(this, TAG);
        observeLayoutChanges();
        QapmTraceInstrument.exitActivityLifecycleMethod(SelectPayWayActivity.this, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both ints are autoboxed to Integer, which getInt in onCreate reads back.
        outState.putSerializable("bank_selected_index", selectedCardIndex);
        outState.putSerializable("from", payFrom);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(SelectPayWayActivity.this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(SelectPayWayActivity.this);
    }

    /**
     * Implemented in initBankCards and passed to BankCardListView, which calls it with the tapped
     * card's index.
     */
    public static interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }
}
