/*
 * Runs the SMS step of unbinding a bank card. onCreateView reads the phone and card numbers from
 * the arguments or the saved state, masks the phone, wires the views and registers an SMS content
 * observer that is given the code field. onActivityCreated either leaves at once when there is no
 * card number or, on a fresh start, sends the first SMS request. Both network beans report back
 * through handleResponse and handleFailure, told apart by bean id: 10 sends the code and 514
 * unbinds. The first SMS reply sets the code field's keyboard and length, and a successful unbind
 * pops back and posts the bank-card result event.
 */
package com.baidu.personal.ui;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.paysdk.ui.widget.IdentifyCodeGetFailDialog;
import com.baidu.personal.WalletPlugin;
import com.baidu.personal.beans.GetUnbindSmsBean;
import com.baidu.personal.beans.PersonalBeanFactory;
import com.baidu.personal.beans.UnbindCardBean;
import com.baidu.personal.datamodel.UnBindSmSResponse;
import com.baidu.personal.datamodel.UnbindSmsRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.permission.PermissionManager;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.support.SmsContent;

/**
 * The callbacks are registered with WalletPlugin in onCreateView and cleared in onDestroyView.
 */
public class UnbindCardSmsFragment extends DialogFragment implements TextWatcher, android.view.View.OnClickListener, WalletPlugin.ActivityCallback {
    private SafeKeyBoardEditText codeEditText;
    private TextView phoneTextView;
    private Button nextButton;
    private ImageView clearImageView;
    private String phoneNo;
    private String cardNo;
    /**
     * Masked form shown in phoneTextView; it starts empty so setText never receives null.
     */
    private String displayPhone = "";
    /**
     * True until the first SMS reply or failure. It gates the progress dialog and the one-time
     * keyboard and length setup in handleResponse.
     */
    private boolean isFirstRequest = true;
    /**
     * Makes the clickInputVcode statistic fire at most once per fragment instance.
     */
    private boolean hasReportedInput = false;
    private TextView tipTextView;
    private LinearLayout rootLayout;
    private SafeScrollView scrollView;
    /**
     * Observer on the SMS provider that is given the code field; it is unregistered in
     * onDestroyView.
     */
    private SmsContent smsContent;
    private CountDownTimer countDownTimer;
    Button sendSmsButton;

    /**
     * Clears the field and restarts the countdown before sending. The send button stays disabled
     * here, and handleFailure is where this file enables it again.
     */
    private void sendSmsCode() {
        this.sendSmsButton.setEnabled(false);
        this.codeEditText.requestFocus();
        this.codeEditText.setText("");
        // Cancelling any running timer first keeps two timers from driving the same button after a
        // resend.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        // Passes 60000 ms in total with a 1000 ms tick, in the order of CountDownTimer's
        // millisInFuture and countDownInterval arguments.
        this.countDownTimer = new SmsCountDownTimer(this, 60000, 1000);
        this.countDownTimer.start();
        // Only the first request shows the blocking dialog; resends rely on the disabled button
        // and the countdown.
        if (this.isFirstRequest) {
            GlobalUtils.safeShowDialog(this.mAct, 0, "");
        }
        UnbindSmsRequest request = new UnbindSmsRequest();
        request.cardNo = this.cardNo;
        request.phoneNo = this.phoneNo;
        // The card and phone numbers reach this bean through a request object cached under its
        // request id, not through setters as with UnbindCardBean.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        // Bean id 10 is the one handleResponse and handleFailure treat as the SMS send; the
        // class-name tag lets onDestroy remove it.
        GetUnbindSmsBean bean = (GetUnbindSmsBean) PersonalBeanFactory.getInstance().getBean(this.mAct, 10, "UnbindCardSmsFragment");
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * Hides the clear icon directly, and afterTextChanged also hides it when the text is empty.
     */
    private void clearCode() {
        this.codeEditText.setText("");
        this.codeEditText.requestFocus();
        this.clearImageView.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any change fires this, including the programmatic setText("") in sendSmsCode, so the
        // event can be sent before the user types.
        if (!this.hasReportedInput) {
            PayStatisticsUtil.onEvent(this.mAct, "clickInputVcode", "", "");
            this.hasReportedInput = true;
        }
        // Only changes to the code field's own Editable update the buttons.
        if (this.codeEditText.getText() != editable) {
            return;
        }
        // Next is enabled for any non-empty text; the code format is checked only on click by
        // CheckUtils.isVodeAvailable.
        if (TextUtils.isEmpty(editable.toString())) {
            this.clearImageView.setVisibility(View.GONE);
            this.nextButton.setEnabled(false);
            return;
        }
        this.clearImageView.setVisibility(View.VISIBLE);
        this.nextButton.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void handleFailure(int beanId, int errCode, String errMsg) {
        // A failed SMS send dismisses the dialog, stops the countdown and restores the get-code
        // label at 16sp, so the user can resend at once. Clearing isFirstRequest here also means a
        // later successful reply skips the one-time keyboard and length setup.
        if (beanId == 10) {
            GlobalUtils.safeDismissDialog(this.mAct, 0);
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }
            if (this.isFirstRequest) {
                this.isFirstRequest = false;
            }
            if (!TextUtils.isEmpty(errMsg)) {
                GlobalUtils.toast(this.mAct, errMsg);
            }
            this.sendSmsButton.setText(ResUtils.getString(getActivity(), "ebpay_get_sms_code"));
            this.sendSmsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            this.sendSmsButton.setEnabled(true);
        } else if (beanId == 514) {
            GlobalUtils.safeDismissDialog(this.mAct, 0);
            if (!TextUtils.isEmpty(errMsg)) {
                GlobalUtils.toast(this.mAct, errMsg);
            }
        }
    }

    @Override
    public void handleResponse(int beanId, Object response, String message) {
        // The sent toast is shown even when the reply is missing or of another type.
        if (beanId == 10) {
            GlobalUtils.safeDismissDialog(this.mAct, 0);
            GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "ebpay_sms_sent"));
            // A null reply, or one that is not an UnBindSmSResponse, is treated as null, which
            // skips both the phone update and the input setup.
            UnBindSmSResponse unBindSmSResponse = (response == null || !(response instanceof UnBindSmSResponse)) ? null : (UnBindSmSResponse) response;
            if (!(unBindSmSResponse == null || TextUtils.isEmpty(unBindSmSResponse.send_sms_phone))) {
                this.displayPhone = unBindSmSResponse.send_sms_phone;
                // Masks characters 3 to 6: "12345678901" becomes "123****8901". A value that
                // already contains '*' or has 7 characters or fewer is shown as it is.
                if (!this.displayPhone.contains("*") && this.displayPhone.length() > 7) {
                    this.displayPhone = unBindSmSResponse.send_sms_phone.substring(0, 3) + "****" + unBindSmSResponse.send_sms_phone.substring(7);
                }
                this.phoneTextView.setText(this.displayPhone);
            }
            // One-time setup for the first successful reply, driven by the server's sms_type and
            // sms_length.
            if (this.isFirstRequest && unBindSmSResponse != null) {
                this.isFirstRequest = false;
                if (!(this.codeEditText == null || unBindSmSResponse == null)) {
                    int smsType;
                    // Defaults are type 1 and length 10. A missing value falls back silently,
                    // while an unparsable one also reports smsStyleNull or smsLengthNull.
                    int smsLength = 10;
                    if (TextUtils.isEmpty(unBindSmSResponse.sms_type)) {
                        smsType = 1;
                    } else {
                        try {
                            smsType = Integer.parseInt(unBindSmSResponse.sms_type);
                        } catch (Exception e) {
                            PayStatisticsUtil.onEvent(this.mAct, "smsStyleNull", "");
                            smsType = 1;
                        }
                    }
                    if (!TextUtils.isEmpty(unBindSmSResponse.sms_length)) {
                        try {
                            smsLength = Integer.parseInt(unBindSmSResponse.sms_length);
                        } catch (Exception e) {
                            PayStatisticsUtil.onEvent(this.mAct, "smsLengthNull", "");
                        }
                    }
                    // Type 0 means a numeric code entered through the safe keyboard
                    if (smsType == 0) {
                        this.codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        this.mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        this.codeEditText.setUseSafeKeyBoard(true);
                        this.codeEditText.initSafeKeyBoardParams(this.rootLayout, this.scrollView, this.tipTextView, true);
                    } else {
                        // Other types show the system keyboard, and the safe keyboard stays
                        // disabled as set in onCreateView.
                        this.mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        this.codeEditText.initSafeKeyBoardParams(this.rootLayout, this.scrollView, this.tipTextView, true);
                    }
                    // Replaces any earlier filters, so with sms_length "6" the field accepts at
                    // most 6 characters.
                    this.codeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(smsLength)});
                }
            }
        } else if (beanId == 514) {
            // A successful unbind posts the result event with an empty Bundle, while the
            // back-press and missing-card exits post null.
            GlobalUtils.safeDismissDialog(this.mAct, 0);
            popBackFragment(2, false);
            Bundle bundle = new Bundle();
            postEvent("ev_personal_bankcardfragment_for_result", bundle);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Reset on every activity creation, including after a restore.
        this.isFirstRequest = true;
        // Without a card number it leaves before any SMS request is made.
        if (TextUtils.isEmpty(this.cardNo)) {
            popBackFragment(2, false);
            postEvent("ev_personal_bankcardfragment_for_result", null);
            return;
        }
        // A restored fragment sends nothing by itself, so the user must tap the send button for a
        // new code.
        if (bundle == null) {
            sendSmsCode();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and takes the same exit as a missing card number.
        popBackFragment(2, false);
        postEvent("ev_personal_bankcardfragment_for_result", null);
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == this.clearImageView) {
            clearCode();
        } else if (view == this.nextButton) {
            String smsCode = this.codeEditText.getEditableText().toString();
            // An invalid code only shows the empty-code warning and starts no request.
            if (CheckUtils.isVodeAvailable(smsCode)) {
                GlobalUtils.safeShowDialog(this.mAct, 0, "");
                // Bean 514 carries the card number, phone number and code with usePass false, and
                // its result returns to the beanId 514 branches.
                UnbindCardBean unbindCardBean = (UnbindCardBean) PersonalBeanFactory.getInstance().getBean(this.mAct, 514, "UnbindCardSmsFragment");
                unbindCardBean.setCardNo(this.cardNo);
                unbindCardBean.setPhoneNo(this.phoneNo);
                unbindCardBean.setUsePass(false);
                unbindCardBean.setValue(smsCode);
                unbindCardBean.setResponseCallback(this);
                unbindCardBean.execBean();
            } else {
                GlobalUtils.toast(this.mAct, ResUtils.getString(this.mAct, "wallet_personal_sms_code_empty_warning"));
            }
        } else if (view == this.sendSmsButton) {
            PayStatisticsUtil.onEvent(this.mAct, "getSmsCode", "");
            sendSmsCode();
        } else if (view == this.tipTextView) {
            PayStatisticsUtil.onEvent(this.mAct, "clickVcodeTip", "");
            new IdentifyCodeGetFailDialog(this.mAct).show();
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Logs the id and defers to the base class.
        LogUtil.d("UnbindCardSmsFragment", "onCreateDialog. id = " + id);
        return super.onCreateDialog(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // Registered as the current activity callback until onDestroyView clears it.
        WalletPlugin.setCurrentActivityCallback(this);
        // A fresh start reads extra_phone_no and extra_card_no. A restore reads mPhoneNo and
        // mCardNo as written by onSaveInstanceState.
        if (bundle == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.phoneNo = arguments.getString("extra_phone_no");
                this.cardNo = arguments.getString("extra_card_no");
            }
        } else {
            this.phoneNo = bundle.getString("mPhoneNo");
            this.cardNo = bundle.getString("mCardNo");
        }
        // Uses the same masking rule as handleResponse; a null or empty number is shown as "".
        if (TextUtils.isEmpty(this.phoneNo) || this.phoneNo.contains("*") || this.phoneNo.length() <= 7) {
            this.displayPhone = TextUtils.isEmpty(this.phoneNo) ? "" : this.phoneNo;
        } else {
            this.displayPhone = this.phoneNo.substring(0, 3) + "****" + this.phoneNo.substring(7);
        }
        View view = LayoutInflater.from(this.mAct).inflate(ResUtils.layout(this.mAct, "wallet_base_sms"), null);
        initActionBar(view, "bd_wallet_cancel_bind_title");
        this.phoneTextView = (TextView) view.findViewById(ResUtils.id(this.mAct, "ebpay_sms_moblie"));
        this.phoneTextView.setText(this.displayPhone);
        this.sendSmsButton = (Button) view.findViewById(ResUtils.id(this.mAct, "ebpay_sms_sendsms"));
        this.sendSmsButton.setOnClickListener(this);
        this.codeEditText = (SafeKeyBoardEditText) view.findViewById(ResUtils.id(this.mAct, "ebpay_message_vcode_id"));
        this.codeEditText.addTextChangedListener(this);
        // The Handler is bound to the looper of the thread running onCreateView.
        this.smsContent = new SmsContent(this.mAct.getActivity(), new Handler(), this.codeEditText, "");
        PermissionManager.checkCallingOrSelfPermission(this.mAct.getActivity(), new String[]{"android.permission.READ_SMS"}, 1);
        this.mAct.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this.smsContent);
        this.clearImageView = (ImageView) view.findViewById(ResUtils.id(this.mAct, "wallet_sms_clear"));
        this.clearImageView.setOnClickListener(this);
        this.nextButton = (Button) view.findViewById(ResUtils.id(this.mAct, "ebpay_next_btn"));
        this.nextButton.setEnabled(false);
        this.nextButton.setOnClickListener(this);
        this.nextButton.setText(ResUtils.getString(this.mAct, "wallet_base_unbind_tip"));
        this.tipTextView = (TextView) view.findViewById(ResUtils.id(this.mAct, "ebpay_tip_bottom_right"));
        this.tipTextView.setOnClickListener(this);
        this.rootLayout = (LinearLayout) view.findViewById(ResUtils.id(getActivity(), "root_view"));
        this.scrollView = (SafeScrollView) view.findViewById(ResUtils.id(getActivity(), "scrollview"));
        // Starts with the safe keyboard off until the first SMS reply picks the input mode from
        // sms_type.
        this.codeEditText.initSafeKeyBoardParams(this.rootLayout, this.scrollView, this.tipTextView, false);
        this.codeEditText.setUseSafeKeyBoard(false);
        return view;
    }

    @Override
    public void onDestroy() {
        // Removes every bean created under this tag, covering both bean 10 and bean 514.
        BeanManager.getInstance().removeAllBeans("UnbindCardSmsFragment");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the callback, stops watching SMS and cancels the countdown, so nothing touches
        // views that are gone.
        WalletPlugin.setCurrentActivityCallback(null);
        if (this.smsContent != null) {
            this.mAct.getContentResolver().unregisterContentObserver(this.smsContent);
        }
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Logs the id and defers to the base class.
        LogUtil.d("UnbindCardSmsFragment", "onPrepareDialog. id = " + id);
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Keys read back by onCreateView when the fragment is restored.
        bundle.putString("mPhoneNo", this.phoneNo);
        bundle.putString("mCardNo", this.cardNo);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
