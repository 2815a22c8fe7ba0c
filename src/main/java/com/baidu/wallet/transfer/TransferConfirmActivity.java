/*
 * Drives the confirm step of a transfer to a bank card or to a wallet account. It loads a
 * TransferRequest from the bean cache, or from saved state after a restart, and shows the payee,
 * amount, phone and message inputs. Tapping next sends an order request, and the response's jump
 * URL goes to a plain or a precashier payment call. The payment result then sets the result page,
 * an event-bus broadcast and a face-to-face notify state. Order failures branch on error number
 * into dialogs, real-name authentication, or a name-check dialog that resends the order. Most
 * methods read or write the shared mRequest, which onCreate requires to be non-null and valid
 * before any view is built.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.paysdk.precashier.IModifyPayTypeCallback;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.transfer.datamodel.TransferBankcardOrderResponse;
import com.baidu.wallet.transfer.datamodel.TransferF2FNotifyInputParam;
import com.baidu.wallet.transfer.listener.InputTouchListener;
import com.baidu.wallet.transfer.listener.NextButtonStateListener;
import com.baidu.wallet.transfer.notify.TransferF2FNotifier;
import com.baidu.wallet.transfer.ui.widget.TransferAmoutInputView;
import com.baidu.wallet.transfer.ui.widget.TransferPayeeNameCheckDialog;
import com.baidu.wallet.transfer.ui.widget.TransferPhoneInputView;
import com.baidu.wallet.transfer.ui.widget.UserInfoDisplayView;
import com.baidu.wallet.utils.ContactPermissionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own PayCallBack, which receives onPayResult from both payment paths. It is also the
 * NextButtonStateListener that the input views call, and the contact-permission listener that
 * receives a picked phone number.
 */
@Instrumented
public class TransferConfirmActivity extends TransferConfirmBaseActivity implements PayCallBack, NextButtonStateListener, ContactPermissionUtil.OnContactPermissionPhoneSelectListener {
    /**
     * Reset to false before each order request and set from the order response's
     * isGotoResultActivity. onPayResult reads it to decide whether to open the transfer result
     * page.
     */
    protected boolean isGotoBussinessResultPage = false;
    private static final String PAGE_TAG = "TransferConfirmActivity";
    /**
     * Comes from the intent extra on a fresh start or from the bundle after restore. It is passed
     * to the user info view and picks the statistics source in initSatitForConfirm.
     */
    private boolean isHistory = false;
    /**
     * Built only when isF2FToAccount is true, with transfer_state "2". onPayResult sets it to "0"
     * after result code 0 and back to "2" otherwise, and onBackPressed sends it only while it is
     * "2".
     */
    private TransferF2FNotifyInputParam notifyInputParam;
    private RelativeLayout mNextBtn;
    private UserInfoDisplayView mUserInfoView;
    private TransferPhoneInputView mTransferPhoneInputView;
    private ScrollView mScrollView;
    /**
     * One-shot guard so the user info view re-measures the account length on the first window
     * focus only. initViews and updateAccountLength reset it to false.
     */
    private boolean measure;
    /**
     * Set only from the restored bundle, so on a fresh start it stays false and the message input
     * keeps its layout default.
     */
    private boolean isMessageVisible;

    @Override
    public void onCreate(Bundle icicle) {
        // Every exit path, including the two early returns, calls the matching
        // exitActivityLifecycleMethod so the trace bracket stays balanced.
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(icicle);
        // A null bundle means a fresh start, so the request comes from the cache. Otherwise the
        // bundle written by onSaveInstanceState supplies it.
        if (icicle == null) {
            if (!this.getIntentData()) {
                // On a missing or invalid request the field is cleared and the activity finishes
                // before any view is built, since initViews dereferences mRequest.
                this.mRequest = null;
                this.finish();
                QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
                return;
            }
        } else {
            if (!this.getSavedInstanceStateData(icicle)) {
                this.mRequest = null;
                this.finish();
                QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
                return;
            }

            // The restored request is put back into the cache under its own request id, so code
            // that reads the cache by that id finds this object again.
            BeanRequestCache.getInstance().addBeanRequestToCache(this.mRequest.getRequestId(), this.mRequest);
        }

        // Must follow the request load, because initSatitForConfirm reads mRequest.mTransferType.
        this.initSatitForConfirm("Transfer_confirm_page_show");
        this.initViews();
        // Has to come after initViews, which is where mTransferPhoneInputView is assigned.
        if (this.isMessageVisible) {
            this.mTransferPhoneInputView.setMessageInputViewVisible(this.isMessageVisible);
        }

        // Starts the default pay method fetch with an empty argument, then clears the inherited
        // refresh flag.
        this.excuteGetDefaultPayMethod("");
        this.isRefreshDefaultMethod = false;
        // Example: a request with a channel number, an external order id and a qrcode all
        // non-empty gets a notify param carrying that order id and qrcode.
        if (this.isF2FToAccount()) {
            this.notifyInputParam = new TransferF2FNotifyInputParam();
            this.notifyInputParam.order_no = this.mRequest.mOrderIdExt;
            this.notifyInputParam.transfer_state = "2";
            this.notifyInputParam.qrcode = this.mRequest.qrcode;
        }

        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Reads the keys that onSaveInstanceState writes. The request field is replaced only when the
     * bundle holds one. It returns false when no request is present or when it fails the validity
     * check that ignores the amount.
     */
    private boolean getSavedInstanceStateData(Bundle icicle) {
        this.isHistory = icicle.getBoolean("isHistory");
        if (icicle.getSerializable("mRequest") != null) {
            this.mRequest = (TransferRequest)icicle.getSerializable("mRequest");
        }

        this.isMessageVisible = icicle.getBoolean("isMessageVisible");
        return this.mRequest != null && this.mRequest.checkRequestValidityWithOutPayAmount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These key names must match the ones read in getSavedInstanceStateData. Message
        // visibility is taken from the live view, not from the isMessageVisible field.
        super.onSaveInstanceState(outState);
        outState.putBoolean("isHistory", this.isHistory);
        outState.putSerializable("mRequest", this.mRequest);
        outState.putBoolean("isMessageVisible", this.mTransferPhoneInputView.isMessageInputViewVisible());
    }

    /**
     * Only the history flag comes from the intent. The request itself is taken from the shared
     * cache under the fixed key "request_id_transfer", and the same validity check as the restore
     * path decides success.
     */
    private boolean getIntentData() {
        this.isHistory = this.mAct.getIntent().getBooleanExtra("intent_history_type", false);
        this.mRequest = (TransferRequest)BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        return this.mRequest != null && this.mRequest.checkRequestValidityWithOutPayAmount();
    }

    /**
     * Order matters here. Views are looked up before setViews wires their listeners, and
     * checkInputValid runs last so the next button starts disabled unless a default amount above
     * zero was filled in.
     */
    private void initViews() {
        this.setContentView(ResUtils.layout(this.mAct, "wallet_transfer_confirm"));
        // Transfer type 1 gets the to-card title. Every other type gets the to-wallet-account
        // title, matching the bean choice in excuteCreateBean.
        this.initActionBar(this.mRequest.mTransferType == 1 ? "wallet_transfer_to_card" : "wallet_transfer_to_wallet_account");
        BdActionBar bar = (BdActionBar)this.findViewById(ResUtils.id(this.getActivity(), "bdactionbar"));
        if (bar != null) {
            bar.setBottomSeperatorvisible(false);
        }

        this.mTransferAmoutInputView = (TransferAmoutInputView)this.findViewById(ResUtils.id(this.mAct, "amount_input"));
        this.mTransferPhoneInputView = (TransferPhoneInputView)this.findViewById(ResUtils.id(this.mAct, "phone_input"));
        this.mScrollView = (ScrollView)this.findViewById(ResUtils.id(this.mAct, "transfer_scrollview"));
        this.mUserInfoView = (UserInfoDisplayView)this.findViewById(ResUtils.id(this.mAct, "user_info_display_v"));
        this.mNextBtn = (RelativeLayout)this.findViewById(ResUtils.id(this.mAct, "ll_goto_pay"));
        this.mTvNameAuth = (TextView)this.findViewById(ResUtils.id(this.mAct, "transfer_confrom_name_auth"));
        this.mTvTransTimeCurrent = (TextView)this.findViewById(ResUtils.id(this.mAct, "transfer_time_current"));
        this.setViews();
        // Prefills the phone field with the request's display value. createSetPhoneAndMessageInfo
        // later swaps that display value for mSuggetNotifyPayeeMobileBack.
        this.mTransferPhoneInputView.setAutoInput(this.mRequest.mSuggetNotifyPayeeMobileShow);
        if (!TextUtils.isEmpty(this.mRequest.mAmountDefaultHint)) {
            this.mTransferAmoutInputView.setAutoInput(this.mRequest.mAmountDefaultHint);
        }

        // Hands the view the inherited limit description URL.
        this.mTransferAmoutInputView.setLImitDesListenerAndUrl(this.getLimitDesurl());
        // Cleared so that the next window focus gain re-measures the user info view.
        this.measure = false;
        // The arrive-time text is built with an empty second argument. setTransTimeView shows the
        // row only when that text is non-empty.
        this.setTransTimeView(this.setArriveTimeAndGetTransferTimeText(this.mRequest.mTransferArriveInfo, ""));
        this.checkInputValid();
    }

    /**
     * Runs the checks in order, and a true return from either preparation step aborts before any
     * bean is created. The next button, the no-network retry, the passive name check and a
     * successful real-name authentication all enter here.
     */
    protected void excuteGetOrderHttp() {
        if (this.createCashdeskParamAndAmount()) {
            return;
        }

        if (this.createSetPhoneAndMessageInfo()) {
            return;
        }

        this.excuteCreateBean();
    }

    /**
     * Returns true only when the typed phone differs from the prefill and fails
     * checkPhonenumLegally. Example: if the field still shows the prefilled value, compared
     * ignoring case, the request's back value is sent instead. An empty field sends "".
     */
    private boolean createSetPhoneAndMessageInfo() {
        String suggetNotifyPayeeMobileBack = "";
        String payeeReason = "";
        if (!TextUtils.isEmpty(this.mTransferPhoneInputView.getPayeePhoneInputTv())) {
            suggetNotifyPayeeMobileBack = this.mTransferPhoneInputView.getPayeePhoneInputTv();
            if (!TextUtils.isEmpty(suggetNotifyPayeeMobileBack)) {
                if (suggetNotifyPayeeMobileBack.equalsIgnoreCase(this.mRequest.mSuggetNotifyPayeeMobileShow)) {
                    suggetNotifyPayeeMobileBack = this.mRequest.mSuggetNotifyPayeeMobileBack;
                } else if (!this.checkPhonenumLegally(suggetNotifyPayeeMobileBack)) {
                    return true;
                }
            }
        }

        if (!TextUtils.isEmpty(this.mTransferPhoneInputView.getransDetailInputTv())) {
            payeeReason = this.mTransferPhoneInputView.getransDetailInputTv();
        }

        // Both fields are overwritten on every successful pass, with "" for empty inputs, so
        // values from an earlier attempt do not linger on the request.
        this.mRequest.mSuggetNotifyPayeeMobileBack = suggetNotifyPayeeMobileBack;
        this.mRequest.mPayeeReason = payeeReason;
        return false;
    }

    /**
     * Bean type 1 serves card transfers and 7 serves account transfers. The same numbers come back
     * as the type in handleResponse and handleFailure, and those handlers dismiss loading dialog
     * 0, which is shown right after the bean starts.
     */
    private void excuteCreateBean() {
        BaseBean bean = null;
        this.isGotoBussinessResultPage = false;
        if (this.mRequest.mTransferType == 1) {
            bean = TransferBeanFactory.getInstance().getBean(this.mAct, 1, this.getTag());
        } else {
            bean = TransferBeanFactory.getInstance().getBean(this.mAct, 7, this.getTag());
        }

        bean.setResponseCallback(this);
        bean.execBean();
        WalletGlobalUtils.safeShowDialog(this.mAct, 0, "");
    }

    /**
     * Does nothing for empty text, so the time row keeps its layout visibility. A click on the row
     * is not the next button, so onClick passes it to the base class.
     */
    private void setTransTimeView(CharSequence transText) {
        if (!TextUtils.isEmpty(transText)) {
            Drawable drawable = ResUtils.getDrawable(this.mAct, "wallet_transfer_arrow");
            // The arrow is pushed 8 px to the right of the text. Example: a drawable 24 px wide
            // gets horizontal bounds 8 to 32.
            drawable.setBounds(8, 0, drawable.getMinimumWidth() + 8, drawable.getMinimumHeight());
            this.mTvTransTimeCurrent.setCompoundDrawables(null, null, drawable, null);
            this.mTvTransTimeCurrent.setText(transText);
            this.mTvTransTimeCurrent.setVisibility(View.VISIBLE);
            this.mTvTransTimeCurrent.setOnClickListener(this);
        }

    }

    private void setViews() {
        // The name-check link logs an event and shows dialog 275. onCreateDialog builds that
        // dialog and prepareCheckNameDialog sets it up.
        this.mUserInfoView.showInfo(this.mRequest, this.isHistory, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                PayStatisticsUtil.onEvent("Transferaccounts_quickwallet_fillinaccount_checkname");
                WalletGlobalUtils.safeShowDialog(TransferConfirmActivity.this.mAct, 275, "");
                QapmTraceInstrument.exitViewOnClick();
            }
        });
        // Touching either input scrolls the amount field into view. Passing this as a listener
        // lets the amount view call refreshNextButtonState.
        this.mTransferAmoutInputView.setInputListener(this, new InputTouchListener() {
            @Override
            public void onInputTouch() {
                TransferConfirmActivity.this.moveToMoneyInput();
            }
        });
        this.mTransferPhoneInputView.setPhoneInputListener(this.mAct, this, this, new InputTouchListener() {
            @Override
            public void onInputTouch() {
                TransferConfirmActivity.this.moveToMoneyInput();
            }
        });
        this.mNextBtn.setOnClickListener(this);
    }

    /**
     * The scroll is posted 300 ms later on the scroll view, and it reads the amount view's top at
     * that moment rather than when the touch happens.
     */
    private void moveToMoneyInput() {
        this.mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                TransferConfirmActivity.this.mScrollView.smoothScrollTo(0, TransferConfirmActivity.this.mTransferAmoutInputView.getTop());
            }
        }, 300L);
    }

    private void checkInputValid() {
        // Example: an amount of "0" or an empty field disables the button, and "0.01" enables it.
        // Inputs re-run this through refreshNextButtonState.
        this.mNextBtn.setEnabled(StringUtils.isAmountMoreThanZero(this.getAmountByView()));
    }

    /**
     * An empty path does nothing. A logged-out user only gets a toast. Otherwise payment starts
     * with a pay_from tag, and its outcome returns through onPayResult.
     */
    private void doPay(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (WalletLoginHelper.getInstance().isLogin()) {
                HashMap<String, String> extraInfo = new HashMap<>();
                extraInfo.put("pay_from", "pay_from_zhuanzhang");
                BaiduPay.getInstance().doPay(this.mAct, path, this, extraInfo);
            } else {
                GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "wallet_base_please_login"));
            }

        }
    }

    /**
     * Uses the same empty-path and login gates as doPay, but passes the precashier order data. If
     * the user changes the pay type, the change is logged and handed to the inherited
     * handleOnPayTypeModified.
     */
    public void doPrecashierPay(String path, PrecashierCreateOrderResponse data) {
        if (!TextUtils.isEmpty(path)) {
            if (WalletLoginHelper.getInstance().isLogin()) {
                HashMap<String, String> extraInfo = new HashMap<>();
                extraInfo.put("pay_from", "pay_from_zhuanzhang");
                BaiduWalletDelegate.getInstance().doPrecashierPay(this.mAct, path, this, extraInfo, data, new IModifyPayTypeCallback() {
                    @Override
                    public void onPayTypeSetted() {
                    }

                    @Override
                    public void onPayTypeModified(PrecashierModifyPayTypeDefaultData data) {
                        PayStatisticsUtil.onEventWithValue("TransferConfirm_get_pay_method_after_setted", "changePayMethod");
                        TransferConfirmActivity.this.handleOnPayTypeModified(data);
                    }
                });
            } else {
                GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "wallet_base_please_login"));
            }

        }
    }

    /**
     * Empty numbers from the contact picker are ignored, so the current input is kept.
     */
    @Override
    protected void onGetPhoneFromContact(String name, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            this.mTransferPhoneInputView.setPayeePhoneInputTv(phoneNumber);
        }

    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only dialog 275 is built here; every other id falls through to the base class.
        if (id == 275) {
            dialog = new TransferPayeeNameCheckDialog(this.mAct);
            return dialog;
        } else {
            return super.onCreateDialog(id);
        }
    }

    /**
     * Runs on each show of dialog 275, so the positive button starts disabled and the close button
     * is hidden every time. Confirming stores the typed name in mRequest.mCheckName. When
     * isPassiveNameCheck is set, the order is resent; otherwise dialog -2 is shown and the
     * name-check request runs, and its result returns as type 13.
     */
    protected void prepareCheckNameDialog(final TransferPayeeNameCheckDialog checkDialog) {
        checkDialog.setInfoMessage(this.mRequest.mPayeeName);
        checkDialog.setTitleText(ResUtils.getString(this.mAct, "wallet_transfer_compete_other_name"));
        checkDialog.showInputMethod();
        checkDialog.showCloseBtn(false);
        checkDialog.setPositiveButtonEnable(false);
        checkDialog.setEditTextChangeListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: clearing the field back to zero characters disables the confirm button
                // again.
                if (s != null && s.length() > 0) {
                    checkDialog.setPositiveButtonEnable(true);
                } else {
                    checkDialog.setPositiveButtonEnable(false);
                }

            }
        });
        checkDialog.setPositiveBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                WalletGlobalUtils.safeDismissDialog(TransferConfirmActivity.this.mAct, 275);
                // With an empty name the dialog just closes, and no request is sent.
                if (!TextUtils.isEmpty(checkDialog.getCompleteName())) {
                    TransferConfirmActivity.this.mRequest.mCheckName = checkDialog.getCompleteName();
                    if (TransferConfirmActivity.this.isPassiveNameCheck) {
                        TransferConfirmActivity.this.excuteGetOrderHttp();
                        // The passive flag is cleared after the resend, so the next manual check
                        // takes the name-check path.
                        TransferConfirmActivity.this.isPassiveNameCheck = false;
                    } else {
                        WalletGlobalUtils.safeShowDialog(TransferConfirmActivity.this.mAct, -2, "");
                        TransferConfirmActivity.this.excutePayeeNameCheckHttp();
                    }
                }

                QapmTraceInstrument.exitViewOnClick();
            }
        });
        checkDialog.setNegativeBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                // Cancel leaves mCheckName as it was and hides both the dialog's input method and
                // the amount keyboard.
                checkDialog.hideInputMethod();
                WalletGlobalUtils.safeDismissDialog(TransferConfirmActivity.this.mAct, 275);
                TransferConfirmActivity.this.mTransferAmoutInputView.hideKeyBoard();
                QapmTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Dialog ids 28576, 28574 and 28579 match the error numbers that handleGetOrderFailure
        // shows as dialog ids. Each gets the invite dialog with its own message key and empty
        // extra arguments.
        if (id == 0) {
            // The loading message is also stored in the inherited mDialogMsg field.
            this.mDialogMsg = ResUtils.getString(this.mAct, "wallet_base_loading_new");
            ((LoadingDialog)dialog).setMessage(this.mDialogMsg);
        } else if (id == 275) {
            this.prepareCheckNameDialog((TransferPayeeNameCheckDialog)dialog);
        } else if (id == 11) {
            this.prepareNoNetworkDialog((PromptDialog)dialog);
        } else if (id == 28576) {
            this.prepareDialogToInviteRegistration(id, dialog, ResUtils.getString(this.mAct, "wallet_transfe_invitation_complete_info"), "", "");
        } else if (id == 28574) {
            this.prepareDialogToInviteRegistration(id, dialog, ResUtils.getString(this.mAct, "wallet_transfe_invitation_registration"), "", "");
        } else if (id == 28579) {
            this.prepareDialogToInviteRegistration(id, dialog, ResUtils.getString(this.mAct, "wallet_transfe_invite_name_auth"), "", "");
        } else {
            super.onPrepareDialog(id, dialog);
        }

    }

    /**
     * Dialog 11 cannot be dismissed by touching outside it. Its retry button reruns the whole
     * excuteGetOrderHttp, validation included.
     */
    protected void prepareNoNetworkDialog(PromptDialog dialog) {
        dialog.setMessage(ResUtils.getString(this.mAct, "wallet_transfer_check_network"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveBtn(ResUtils.string(this.mAct, "wallet_transfer_try_again"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QapmTraceInstrument.enterViewOnClick(this, v);
                WalletGlobalUtils.safeDismissDialog(TransferConfirmActivity.this.mAct, 11);
                TransferConfirmActivity.this.excuteGetOrderHttp();
                QapmTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Dispatches on bean type: 1 and 7 are the order requests, 11 is the pay method fetch, and 13
     * is the name check. For type 13 the checked name is shown on the user info view after
     * progress dialog -2 closes.
     */
    @Override
    public void handleResponse(int type, Object response, String msg) {
        if (type == 1) {
            this.handleBankCardGetOrderResponse(response);
        } else if (type == 7) {
            this.handleAccountGetOrderResponse(response);
        } else if (type == 11) {
            this.handleGetPayMethodSuccss(response);
        } else if (type == 13) {
            WalletGlobalUtils.safeDismissDialog(this.mAct, -2);
            this.mUserInfoView.showTrueNameAfterChecked(this.mRequest.mCheckName);
        } else {
            super.handleResponse(type, response, msg);
        }

    }

    /**
     * Always dismisses the loading dialog first. A null or wrong-class response stops there. A
     * non-null cashdesk_return chooses the precashier payment over the plain one.
     */
    private void handleAccountGetOrderResponse(Object response) {
        WalletGlobalUtils.safeDismissDialog(this.mAct, 0);
        if (response != null && response instanceof TransferAccountOrderResponse) {
            TransferAccountOrderResponse responseModel = (TransferAccountOrderResponse)response;
            this.isGotoBussinessResultPage = responseModel.isGotoResultActivity();
            if (responseModel.cashdesk_return != null) {
                this.doPrecashierPay(responseModel.jump_url, responseModel.cashdesk_return);
            } else {
                this.doPay(responseModel.jump_url);
            }

        }
    }

    /**
     * Same flow as the account handler, but for the card order response class.
     */
    private void handleBankCardGetOrderResponse(Object response) {
        WalletGlobalUtils.safeDismissDialog(this.mAct, 0);
        if (response != null && response instanceof TransferBankcardOrderResponse) {
            TransferBankcardOrderResponse responseModel = (TransferBankcardOrderResponse)response;
            this.isGotoBussinessResultPage = responseModel.isGotoResultActivity();
            if (responseModel.cashdesk_return != null) {
                this.doPrecashierPay(responseModel.jump_url, responseModel.cashdesk_return);
            } else {
                this.doPay(responseModel.jump_url);
            }

        }
    }

    /**
     * Order failures of type 1 and 7 go to handleGetOrderFailure. A failed name check (type 13)
     * clears mCheckName so the rejected name is not sent with the next order. Error 28572 opens a
     * dialog with that number as its id, and any other error is a toast.
     */
    @Override
    public void handleFailure(int type, int errorNo, String msg) {
        if (type != 1 && type != 7) {
            if (type == 11) {
                this.handleGetPayMethodFail(msg);
            } else if (type == 13) {
                WalletGlobalUtils.safeDismissDialog(this.mAct, -2);
                this.mRequest.mCheckName = "";
                if (errorNo == 28572) {
                    WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
                } else {
                    GlobalUtils.toast(this.mAct, msg);
                }
            } else {
                super.handleFailure(type, errorNo, msg);
            }
        } else {
            this.handleGetOrderFailure(type, errorNo, msg);
        }

    }

    /**
     * Errors 5139 and 5140 start real-name authentication: result 0 resends the order and any
     * other result finishes the activity. All other errors dismiss loading and use separate lists
     * for account (7) and card (1) orders. Listed codes open a dialog with the error number as its
     * id, -8 opens no-network dialog 11, and anything unlisted becomes a toast.
     */
    private void handleGetOrderFailure(int type, int errorNo, String msg) {
        WalletGlobalUtils.safeDismissDialog(this.mAct, 0);
        if (errorNo != 5140 && errorNo != 5139) {
            if (type == 7) {
                // Clears the name and sets the passive flag before showing dialog 275, so
                // confirming the dialog resends the order instead of running a separate name
                // check.
                if (errorNo == 28580) {
                    this.mRequest.mCheckName = "";
                    this.isPassiveNameCheck = true;
                    WalletGlobalUtils.safeShowDialog(this.mAct, 275, "");
                } else if (errorNo == 28572) {
                    // 28572 also clears the stored name before its dialog is shown.
                    this.mRequest.mCheckName = "";
                    WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
                } else if (errorNo == 28579) {
                    WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
                } else if (errorNo == -8) {
                    WalletGlobalUtils.safeShowDialog(this.mAct, 11, "");
                } else if (errorNo == 28515) {
                    WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
                } else if (errorNo == 28500) {
                    WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
                } else if (errorNo == 28511) {
                    WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
                } else if (errorNo == 28576) {
                    WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
                } else if (errorNo == 28574) {
                    WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
                } else {
                    GlobalUtils.toast(this.mAct, msg);
                }
            } else if (errorNo == -8) {
                WalletGlobalUtils.safeShowDialog(this.mAct, 11, "");
            } else if (errorNo == 28514) {
                WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
            } else if (errorNo == 28515) {
                WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
            } else if (errorNo == 28500) {
                WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
            } else if (errorNo == 28511) {
                WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
            } else if (errorNo == 28583) {
                WalletGlobalUtils.safeShowDialog(this.mAct, errorNo, msg);
            } else {
                GlobalUtils.toast(this.mAct, msg);
            }

        } else {
            Map<String, String> options = new HashMap<>();
            options.put("sdk_from", "2");
            // Example: errorNo 5140 sends service_type "9", and 5139 sends "0".
            options.put("service_type", errorNo == 5140 ? "9" : "0");
            BaiduWalletDelegate.getInstance().doRNAuth(this.getActivity(), options, new RNAuthCallBack() {
                @Override
                public void onRNAuthResult(int resultCode, String msg) {
                    if (resultCode == 0) {
                        TransferConfirmActivity.this.excuteGetOrderHttp();
                    } else {
                        TransferConfirmActivity.this.finish();
                    }

                }
            });
        }
    }

    /**
     * Code 0 may open the result page when the order asked for it and the notify payload is
     * non-empty, and then broadcasts the finished event. Code 1 also broadcasts. Any non-zero code
     * puts the F2F state back to "2" so that back navigation reports it.
     */
    @Override
    public void onPayResult(int resultCode, String payDesc) {
        if (resultCode == 0) {
            if (this.isGotoBussinessResultPage && !TextUtils.isEmpty(payDesc) && !TextUtils.isEmpty(this.getNotify(payDesc))) {
                this.gotoTransferResultPage(this.getNotify(payDesc));
            }

            EventBus.getInstance().post(EventBus.getInstance().new Event("event_key_transfer_finished", null));
            if (this.notifyInputParam != null) {
                this.notifyInputParam.transfer_state = "0";
            }
        } else {
            if (resultCode == 1) {
                EventBus.getInstance().post(EventBus.getInstance().new Event("event_key_transfer_finished", null));
            }

            if (this.notifyInputParam != null) {
                this.notifyInputParam.transfer_state = "2";
            }
        }

    }

    // Returns the text between the last "notify={" and the last "}", or "" if absent.
    private String getNotify(String payDesc) {
        String notify = "";
        boolean containsNotify = !TextUtils.isEmpty(payDesc) && payDesc.contains("notify={") && payDesc.contains("}");
        if (containsNotify) {
            // "notify={" is 8 characters, so the payload starts just after the brace. For example,
            // "a=1&notify={x=2}" gives "x=2".
            notify = payDesc.substring(payDesc.lastIndexOf("notify={") + 8, payDesc.lastIndexOf("}"));
        }

        return notify;
    }

    /**
     * The next button logs a statistics event and then runs the order flow. Every other click goes
     * to the base class.
     */
    @Override
    public void onClick(View v) {
        if (v == this.mNextBtn) {
            this.initSatitForConfirm("Transfer_confirm_page_confirm_button_click");
            this.excuteGetOrderHttp();
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        this.handleAccountUpdateAndRefreshPayMethod();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Measures only once until measure is reset, even when focus comes back repeatedly.
        if (hasFocus && !this.measure) {
            this.measure = true;
            this.mUserInfoView.updateAccountLength();
        }

        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }

    @Override
    public void onContactPermissionPhoneSelect(String phoneNumber) {
        // Unlike onGetPhoneFromContact, the number is written without an empty check.
        this.mTransferPhoneInputView.setPayeePhoneInputTv(phoneNumber);
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Resets the shared listener held by ContactPermissionUtil. The password check listener is
        // cleared only when the inherited flag asks for it.
        ContactPermissionUtil.restListener();
        if (this.mShouldCleanCheckPwdListener) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }

        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The notify is sent only while the state is still "2", that is, when no payment in this
        // screen returned code 0 since the last failure.
        if (this.notifyInputParam != null && TextUtils.equals(this.notifyInputParam.transfer_state, "2")) {
            TransferF2FNotifier.getInstance().notifyTransferState(this.mAct, this.notifyInputParam);
        }

        this.initSatitForConfirm("Transfer_confirm_page_return");
    }

    /**
     * Only re-arms the one-shot measure, so the next window focus gain updates the account length.
     */
    @Override
    protected void updateAccountLength() {
        this.measure = false;
    }

    @Override
    public void refreshNextButtonState() {
        this.checkInputValid();
    }

    @Override
    protected String getNewAccoutDes() {
        return ResUtils.getString(this.mAct, "wallet_transfer_please_continue_transfer");
    }

    /**
     * Example: a card transfer (type 1) reports "2". An account transfer from history reports "0"
     * when it is F2F and "1" when it is not. Any other account transfer reports "3".
     */
    private void initSatitForConfirm(String eventID) {
        String fromSource = "3";
        if (this.mRequest.mTransferType == 1) {
            fromSource = "2";
        } else if (this.isHistory) {
            fromSource = this.isF2FToAccount() ? "0" : "1";
        }

        PayStatisticsUtil.onEventWithValue(eventID, fromSource);
    }

    private boolean isF2FToAccount() {
        // All three fields must be non-empty; one empty field means the request is not treated as
        // F2F.
        return !TextUtils.isEmpty(this.mRequest.mChannelNo) && !TextUtils.isEmpty(this.mRequest.mOrderIdExt) && !TextUtils.isEmpty(this.mRequest.qrcode);
    }

    @Override
    protected String getTag() {
        return "TransferConfirmActivity";
    }

    @Override
    public boolean isHideLoadingDialog() {
        return true;
    }

}
