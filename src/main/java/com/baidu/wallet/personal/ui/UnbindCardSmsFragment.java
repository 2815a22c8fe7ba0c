/*
 * Confirms unbinding a bank card with an SMS verification code. onCreateView takes the phone and
 * card numbers from the arguments or saved state, builds the form and registers an SMS content
 * observer. onActivityCreated then sends the first code request unless the fragment is being
 * restored. Results arrive in handleResponse and handleFailure keyed by bean id: 10 for the code
 * request built in requestSmsCode, and 514 for the unbind request built when the next button is
 * tapped. A successful unbind, a missing card number or the back key each pop two fragments and
 * post the bank card result event.
 */
package com.baidu.wallet.personal.ui;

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

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DialogFragment;
import com.baidu.wallet.base.widget.SafeKeyBoardEditText;
import com.baidu.wallet.base.widget.SafeScrollView;
import com.baidu.wallet.base.widget.textfilter.BlankCharEditTextPasteFilter;
import com.baidu.wallet.base.widget.textfilter.NumberEditTextPasteFilter;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.utils.support.SmsContent;
import com.baidu.wallet.paysdk.ui.widget.IdentifyCodeGetFailDialog;
import com.baidu.wallet.personal.WalletPlugin;
import com.baidu.wallet.personal.beans.PersonalBeanFactory;
import com.baidu.wallet.personal.beans.UnbindCardBean;
import com.baidu.wallet.personal.beans.UnbindCardSmsBean;
import com.baidu.wallet.personal.datamodel.UnBindSmSResponse;

import java.util.List;

// 解绑卡短信确认页面
@Instrumented
public class UnbindCardSmsFragment extends DialogFragment implements TextWatcher,
    View.OnClickListener, WalletPlugin.CurrentActivityCallback {

    Button sendSmsButton;
    private Button nextButton;
    private SafeKeyBoardEditText vcodeEdit;
    private TextView vcodeTipView;
    private ImageView clearButton;
    private TextView phoneView;
    private LinearLayout rootView;
    private SafeScrollView scrollView;

    /**
     * Read in onCreateView and written back in onSaveInstanceState under "mPhoneNo" and "mCardNo",
     * so both survive recreation. Both go into every code and unbind request.
     */
    private String phoneNo;
    private String cardNo;

    /**
     * Masked form of the phone number shown in phoneView. It starts empty and is replaced by the
     * number the server reports once a code has been sent.
     */
    private String displayPhone = "";
    /**
     * True until the first code response or failure. It gates both the loading dialog in
     * requestSmsCode and the one-time input setup in handleResponse.
     */
    private boolean showProgress = true;
    private SmsContent smsContent;
    /**
     * The running 60-second resend timer, or null. It is cancelled on a failed code request, on
     * each resend and in onDestroyView.
     */
    private CountDownTimer countDownTimer;
    private boolean hasRecordedInput = false;                   // 是否已经统计过用户输入短信验证码的动作

    @Override
    public void afterTextChanged(Editable s) {
        // The statistics event is sent once per fragment instance, on the first edit the watcher
        // sees.
        if (!hasRecordedInput) {
            PayStatisticsUtil.onEvent(mAct,
                "clickInputVcode", "", "");
            hasRecordedInput = true;
        }
        // The Editable is compared by identity, so only the code field's own text drives the
        // buttons. Text enables next and shows the clear icon; empty text disables next and hides
        // the icon.
        if (vcodeEdit.getText() == s) {
            if (!TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
            }
            else {
                clearButton.setVisibility(View.GONE);
                nextButton.setEnabled(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void handleFailure(int bizId, int status, String error) {
        // A failed code request stops the timer, restores the send button's label at 16sp and
        // enables it, so the user can request again at once.
        if (bizId == 10) {
            GlobalUtils.safeDismissDialog(mAct, 0);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (showProgress) {
                showProgress = false;
            }
            if (!TextUtils.isEmpty(error)) {
                GlobalUtils.toast(mAct, error);
            }
            sendSmsButton.setText(ResUtils.getString(getActivity(), "ebpay_get_sms_code"));
            sendSmsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            sendSmsButton.setEnabled(true);
        }
        else if (bizId == 514) {
            // A failed unbind only dismisses the dialog and shows the server message. The user
            // stays on the page and can retry.
            GlobalUtils.safeDismissDialog(mAct, 0);
            if (!TextUtils.isEmpty(error)) {
                GlobalUtils.toast(mAct, error);
            }
        }
    }

    @Override
    public void handleResponse(int bizId, Object responsedMessage, String extraInfo) {
        if (bizId == 10) {
            GlobalUtils.safeDismissDialog(mAct, 0);
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_sms_sent"));
            UnBindSmSResponse response = null;
            if (responsedMessage != null && responsedMessage instanceof UnBindSmSResponse) {
                response = (UnBindSmSResponse) responsedMessage;
                // Masks the server's number the same way as onCreateView: 12345678901 becomes
                // 123****8901, with characters 3 to 6 replaced. Numbers that already contain '*',
                // or have 7 characters or fewer, are shown as given.
                if (response != null && !TextUtils.isEmpty(response.send_sms_phone)) {
                    displayPhone = response.send_sms_phone;
                    if (!displayPhone.contains("*") && displayPhone.length() > 7) {
                        displayPhone = response.send_sms_phone.substring(0, 3) + "****"
                            + response.send_sms_phone.substring(7);
                    }
                    phoneView.setText(displayPhone);
                }
            }
            // Only the first successful response reaches the setup below. Later resends just
            // update the phone text.
            if (!showProgress || response == null) {
                return;
            }
            showProgress = false;
            if (vcodeEdit != null && response != null) {
                // sms_type defaults to 1. If it cannot be parsed, it falls back to 1 and a
                // statistics event is sent.
                int sms_type = 1;
                if (!TextUtils.isEmpty(response.sms_type)) {
                    try {
                        sms_type = Integer.parseInt(response.sms_type);
                    } catch (Exception e) {
                        sms_type = 1;
                        PayStatisticsUtil.onEvent(mAct,
                            "smsStyleNull", "");
                    }
                }
                // sms_length defaults to 10 and keeps 10 when the server value cannot be parsed.
                int smsLength = 10;
                if (!TextUtils.isEmpty(response.sms_length)) {
                    try {
                        smsLength = Integer.parseInt(response.sms_length);
                    } catch (Exception e) {
                        PayStatisticsUtil
                            .onEvent(mAct, "smsLengthNull", "");
                    }
                }

                // Type 0 switches to numeric input on the in-app safe keyboard, hides the system
                // keyboard and accepts only number pastes. Any other type keeps the system
                // keyboard visible and uses the blank-character paste filter.
                if (sms_type == 0) {
                    vcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    vcodeEdit.setUseSafeKeyBoard(true);
                    vcodeEdit.initSafeKeyBoardParams(rootView, scrollView, vcodeTipView, true);
                    List filters = vcodeEdit.getEditTextPasteFilters();
                    if (filters != null) {
                        filters.clear();
                        filters.add(new NumberEditTextPasteFilter());
                    }
                }
                else {
                    List filters = vcodeEdit.getEditTextPasteFilters();
                    if (filters != null) {
                        filters.clear();
                        filters.add(new BlankCharEditTextPasteFilter());
                    }
                    mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    vcodeEdit.initSafeKeyBoardParams(rootView, scrollView, vcodeTipView, true);
                }
                // Caps the code at smsLength characters, for example 6 when the server sends "6".
                // setFilters replaces any input filters set on the field before.
                InputFilter[] smsLen = new InputFilter[] { new InputFilter.LengthFilter(smsLength) };
                vcodeEdit.setFilters(smsLen);
            }
        }
        else if (bizId == 514) {
            GlobalUtils.safeDismissDialog(mAct, 0);
            // Successful unbind: pops two fragments and notifies the bank card page with an empty
            // Bundle.
            popBackFragment(2, false);
            postEvent("ev_personal_bankcardfragment_for_result", new Bundle());
            return;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset so that the first request after creation shows the loading dialog and configures
        // the input.
        showProgress = true;
        // Without a card number there is nothing to unbind, so the page closes itself before any
        // request is sent.
        if (TextUtils.isEmpty(cardNo)) {
            popBackFragment(2, false);
            postEvent("ev_personal_bankcardfragment_for_result", null);
            return;
        }
        // On restore, no new code is requested automatically; the user can tap the send button
        // instead.
        if (savedInstanceState != null) {
            return;
        }
        requestSmsCode();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled once the flow has been left.
        popBackFragment(2, false);
        postEvent("ev_personal_bankcardfragment_for_result", null);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each branch calls exitViewOnClick before it returns, so every enter call has exactly one
        // matching exit.
        QapmTraceInstrument.enterViewOnClick(this, v);
        if (v == clearButton) {
            clearVcodeInput();
            QapmTraceInstrument.exitViewOnClick();
            return;
        }
        if (v == nextButton) {
            // CheckUtils.isVodeAvailable decides whether the entered code is sent. If it passes,
            // the loading dialog shows and bean 514 is sent with the card, phone and code and
            // usePass false, reporting back to this fragment.
            String inputCode = vcodeEdit.getEditableText().toString();
            if (CheckUtils.isVodeAvailable(inputCode)) {
                GlobalUtils.safeShowDialog(mAct, 0, "");
                UnbindCardBean bean = (UnbindCardBean) PersonalBeanFactory.getInstance().getBean(mAct,
                    514, "UnbindCardSmsFragment");
                bean.setCardNo(cardNo);
                bean.setPhoneNo(phoneNo);
                bean.setUsePass(false);
                bean.setValue(inputCode);
                bean.setResponseCallback(this);
                bean.execBean();
            }
            else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_personal_sms_code_empty_warning"));
            }
            QapmTraceInstrument.exitViewOnClick();
            return;
        }
        // A resend takes the same path as the first request, including restarting the timer.
        if (v == sendSmsButton) {
            PayStatisticsUtil.onEvent(mAct, "getSmsCode", "");
            requestSmsCode();
            QapmTraceInstrument.exitViewOnClick();
            return;
        }
        if (v == vcodeTipView) {
            PayStatisticsUtil.onEvent(mAct, "clickVcodeTip", "");
            IdentifyCodeGetFailDialog dialog = new IdentifyCodeGetFailDialog(mAct);
            dialog.show();
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public Dialog onCreateDialog(int id) {

        LogUtil.d("UnbindCardSmsFragment", "onCreateDialog. id = " + id);

        return super.onCreateDialog(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // Registers this fragment as the plugin's current activity callback; onDestroyView clears
        // it again.
        WalletPlugin.setCurrentActivityCallback(this);
        // A fresh start reads the arguments, while recreation reads the keys written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                phoneNo = bundle.getString("extra_phone_no");
                cardNo = bundle.getString("extra_card_no");
            }
        }
        else {
            phoneNo = savedInstanceState.getString("mPhoneNo");
            cardNo = savedInstanceState.getString("mCardNo");
        }
        // Same masking as in handleResponse. An empty or null number is shown as an empty string.
        if (!TextUtils.isEmpty(phoneNo) && !phoneNo.contains("*") && phoneNo.length() > 7) {
            displayPhone = phoneNo.substring(0, 3) + "****" + phoneNo.substring(7);
        }
        else {
            displayPhone = TextUtils.isEmpty(phoneNo) ? "" : phoneNo;
        }
        LayoutInflater lInflater = LayoutInflater.from(mAct);
        View rootView = lInflater.inflate(ResUtils.layout(mAct, "wallet_base_sms"), null);
        initActionBar(rootView, "bd_wallet_cancel_bind_title");
        phoneView = (TextView) rootView.findViewById(ResUtils.id(mAct, "ebpay_sms_moblie"));
        phoneView.setText(displayPhone);
        sendSmsButton = (Button) rootView.findViewById(ResUtils.id(mAct, "ebpay_sms_sendsms"));
        sendSmsButton.setOnClickListener(this);
        vcodeEdit = (SafeKeyBoardEditText) rootView.findViewById(ResUtils.id(mAct, "ebpay_message_vcode_id"));
        vcodeEdit.addTextChangedListener(this);
        // The observer watches the SMS provider, including descendant URIs, with the code field
        // attached. onDestroyView unregisters it, matching this registration.
        smsContent = new SmsContent(mAct.getActivity(), new Handler(), vcodeEdit, "");
        mAct.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
        clearButton = (ImageView) rootView.findViewById(ResUtils.id(mAct, "wallet_sms_clear"));
        clearButton.setOnClickListener(this);
        nextButton = (Button) rootView.findViewById(ResUtils.id(mAct, "ebpay_next_btn"));
        // Next stays disabled until afterTextChanged sees text.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        nextButton.setText(ResUtils.getString(mAct, "wallet_base_unbind_tip"));
        vcodeTipView = (TextView) rootView.findViewById(ResUtils.id(mAct, "ebpay_tip_bottom_right"));
        vcodeTipView.setOnClickListener(this);
        // root_view and scrollview are passed to the safe keyboard setup here and again in
        // handleResponse. The safe keyboard starts off, so the system keyboard is used until a
        // type 0 response turns it on.
        this.rootView = (LinearLayout) rootView.findViewById(ResUtils.id(getActivity(), "root_view"));
        this.scrollView = (SafeScrollView) rootView.findViewById(ResUtils.id(getActivity(), "scrollview"));
        vcodeEdit.initSafeKeyBoardParams(this.rootView, this.scrollView, this.vcodeTipView, false);
        vcodeEdit.setUseSafeKeyBoard(false);
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return rootView;
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        // Drops the beans created under this fragment's tag, the same tag passed to every getBean
        // call here.
        BeanManager.getInstance().removeAllBeans("UnbindCardSmsFragment");
        super.onDestroy();
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        QapmTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        WalletPlugin.setCurrentActivityCallback(null);
        // smsContent is checked for null before unregistering. The timer is cancelled here so it
        // does not keep running after the views are gone.
        if (smsContent != null) {
            mAct.getContentResolver().unregisterContentObserver(smsContent);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        QapmTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {

        LogUtil.d("UnbindCardSmsFragment", "onPrepareDialog. id = " + id);

        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the raw numbers, not the masked display form, under the keys onCreateView reads
        // back.
        outState.putString("mPhoneNo", phoneNo);
        outState.putString("mCardNo", cardNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void requestSmsCode() {
        // The send button stays disabled while the timer counts down (60000 ms in steps of 1000
        // ms). Clearing the field also disables next through afterTextChanged.
        sendSmsButton.setEnabled(false);
        vcodeEdit.requestFocus();
        vcodeEdit.setText("");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new UnbindCardSmsCountDownTimer(this, 1000 * 60, 1000);
        countDownTimer.start();
        if (showProgress) {
            GlobalUtils.safeShowDialog(mAct, 0, "");
        }
        com.baidu.wallet.personal.datamodel.UnbindSmsRequest request =
            new com.baidu.wallet.personal.datamodel.UnbindSmsRequest();
        request.cardNo = cardNo;
        request.phoneNo = phoneNo;
        // The request object is stored in BeanRequestCache under its own request id before bean 10
        // is executed.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        UnbindCardSmsBean bean = (UnbindCardSmsBean) PersonalBeanFactory.getInstance()
            .getBean(mAct, 10, "UnbindCardSmsFragment");
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void clearVcodeInput() {
        // Empties the field and keeps focus on it so the user can type again.
        vcodeEdit.setText("");
        vcodeEdit.requestFocus();
        clearButton.setVisibility(View.GONE);
    }
}
