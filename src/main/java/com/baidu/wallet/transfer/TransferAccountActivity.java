/*
 * Collects a payee account (an email or a phone number) for a wallet transfer and checks it with
 * the server before the confirm screen opens. onCreate builds a request of transfer type 2, sets
 * up the views and starts the config bean, task 6. Typing feeds the contact suggestion adapter.
 * Exactly 11 characters that pass the phone check also start a history lookup, whose answer
 * onFixPhoneList shows only while it still matches mMobileBuilder. The next button normalizes the
 * account and runs the pre-check bean, task 15. On success the payee data is copied into mRequest,
 * cached under its request id, and TransferConfirmActivity is opened.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.PhoneHistoryFixView;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.core.utils.contacts.ContactAssociationAdapter;
import com.baidu.wallet.core.utils.contacts.ContractInfo;
import com.baidu.wallet.core.utils.contacts.PhoneContactsMananger;
import com.baidu.wallet.transfer.beans.AccountConfigBean;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferPreCheckBean;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;
import com.baidu.wallet.utils.AccessibilityUtils;
import com.baidu.wallet.utils.ContactPermissionUtil;

import java.util.List;

@Instrumented
public class TransferAccountActivity extends TransferBaseActivity implements View.OnClickListener,
        com.baidu.wallet.base.widget.PhoneHistoryFixView.OnPhoneHistoryFixViewClickListener,
        PhoneContactsMananger.LoadAddressInfoListener,
        ContactPermissionUtil.OnContactPermissionPhoneSelectListener {
    /**
     * Kept in a field so onDestroy can unregister the same watcher instance it registered.
     */
    private TextWatcher mMyTextWatcher;
    /**
     * Config from the last successful task 6 response. Its payee_info is decrypted in place when
     * it is saved.
     */
    private TransferAccountConfigResponse mTransferConfig;
    /**
     * Filled from the pre-check response and cached before the confirm screen starts;
     * onSaveInstanceState writes it under "intent_transfer_request".
     */
    private TransferRequest mRequest;
    AutoCompleteTextView mAccountInputView;
    private ImageView mAccountTipImg;
    ContactAssociationAdapter mAdapter;
    private Button mNextBtn;

    /**
     * Last input text handled by afterTextChanged. It lets the watcher skip repeated events and
     * lets onFixPhoneList drop answers for a number that has since changed.
     */
    StringBuilder mMobileBuilder;
    /**
     * Held so that a new pre-check destroys the previous bean first, leaving one pre-check bean
     * alive at a time.
     */
    private TransferPreCheckBean mTransferPreCheckBean;
    PhoneHistoryFixView mPhoneHistoryFixView;
    private static final int DIALOG_TRANSFER_ACCOUNT_PHONE_SAFE = 204;
    private static final int CONFIG_HTTP_TYPE_ENTER = 0;
    private static final String PAGE_TAG = "TransferAccountActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // SOFT_INPUT_ADJUST_NOTHING stops the window from resizing or panning when the keyboard
        // opens on the account field.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        initIntentData(savedInstanceState);
        initView();
        // Null from and to leave the bean's own values in place, because executeTransferConfigHttp
        // copies only non-empty strings.
        executeTransferConfigHttp(null, null, 0);
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onResume() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("intent_transfer_request", this.mRequest);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * Always starts a fresh request of transfer type 2. The bundle argument is not read here.
     */
    private void initIntentData(Bundle savedInstanceState) {
        this.mRequest = new TransferRequest();
        this.mRequest.mTransferType = 2;
    }

    private void initView() {
        setContentView(ResUtils.layout(mAct, "wallet_transfer_account"));
        initActionBar("wallet_transfer_to_wallet_account");
        findViews();
        setViews();
    }

    private void findViews() {
        mAccountInputView = (AutoCompleteTextView) findViewById(ResUtils.id(mAct, "account_input_tv"));
        mAccountTipImg = (ImageView) findViewById(ResUtils.id(mAct, "account_tip_im"));
        mNextBtn = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_nextbtn"));
        mPhoneHistoryFixView = (PhoneHistoryFixView) findViewById(ResUtils.id(mAct, "wallet_transfer_fix_view"));
    }

    private void setViews() {
        mAdapter = new ContactAssociationAdapter(mAct, false);
        mAccountTipImg.setImageResource(ResUtils.drawable(mAct, "wallet_transfer_fp_contacts_icon"));
        AccessibilityUtils.setContentDescription(mAccountTipImg, "通讯录");
        mMobileBuilder = new StringBuilder();
        mAccountInputView.setAdapter(mAdapter);
        mAccountInputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mAccountInputView.setDropDownBackgroundResource(ResUtils.drawable(mAct, "wallet_base_auto_bg_input_translucent"));
        mPhoneHistoryFixView.setOnPhoneHistoryFixViewClickListener(this);
        mPhoneHistoryFixView.setInputNumberHasSpace(false);
        mAccountInputView.setOnClickListener(this);
        // Subclasses ClearIconTextWatcher with the contacts icon and its "通讯录" description.
        // afterTextChanged calls super first, so the base class acts on the icon before the lookup
        // logic below runs.
        mMyTextWatcher = new ClearIconTextWatcher(mAccountInputView, mAccountTipImg, "wallet_transfer_fp_contacts_icon", "通讯录") {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.d(PAGE_TAG, "beforeTextChanged. s = " + s.toString());
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d(PAGE_TAG, "onTextChanged. s = " + s.toString());
                if (s != null) {
                    // For "abc@x" the adapter gets mail input "abc"; "@abc" gives an empty name. A
                    // lone "@" fails the length check, so the mail input is cleared. The adapter
                    // is refreshed either way.
                    if (s.length() > 1 && s.toString().contains("@")) {
                        String mailInputName = s.toString().substring(0, s.toString().indexOf("@"));
                        mAdapter.setMailInput(mailInputName);
                    } else {
                        mAdapter.clearMailInput();
                    }
                    mAdapter.notifyDataSetChanged();
                }


            }


            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                LogUtil.d(PAGE_TAG, "afterTextChanged. s = " + s.toString());
                // Compares with spaces removed, so text that differs from the last handled value
                // only in spaces is ignored. Such an event also skips checkInputValid, leaving the
                // button state unchanged.
                if (mMobileBuilder.toString().replace(" ", "").equals(s.toString().replace(" ", ""))) {
                    return;
                }
                mMobileBuilder.delete(0, mMobileBuilder.length());
                mMobileBuilder.append(mAccountInputView.getText().toString());
                // Only exactly 11 characters start a lookup, for example "13800000000" if
                // StringUtils.isPhoneNumber accepts it; the answer arrives in onFixPhoneList. Any
                // other length hides the history list. Eleven characters that fail the check leave
                // the list as it is.
                if (mMobileBuilder.length() == 11) {
                    if (StringUtils.isPhoneNumber(mMobileBuilder.toString())) {
                        PhoneContactsMananger.getInstance(mAct.getApplicationContext()).loadFixPhoneList(
                                mMobileBuilder.toString(), 1, false, TransferAccountActivity.this);
                    }
                } else {
                    mPhoneHistoryFixView.setListViewState(false, false);
                }
                checkInputValid();
            }
        };
        QapmTraceInstrument.addTextChangedListener(mAccountInputView,mMyTextWatcher);
        mAccountInputView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                QapmTraceInstrument.enterAdapterViewOnItemClick(this, arg0, arg1, arg2, arg3);
                LogUtil.d("onItemClick. position = " + arg2);

                // Uses a row only when its tag is an AssociationViewHolder with non-empty phone
                // text. setText runs the watcher, which normally refreshes the button state before
                // isEnabled is read, so a pick can go straight to the next step.
                if (arg1.getTag() instanceof ContactAssociationAdapter.AssociationViewHolder) {
                    ContactAssociationAdapter.AssociationViewHolder tag = (ContactAssociationAdapter.AssociationViewHolder)arg1.getTag();
                    String input = tag.mPhone.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        mAccountInputView.setText(input);
                        mAccountInputView.setSelection(mAccountInputView.getText().length());
                        if (mNextBtn.isEnabled()) {
                            mNextBtn.performClick();
                        }
                        // The exit hook must be called on this early return as well, so that each
                        // entry is matched by one exit.
                        QapmTraceInstrument.exitAdapterViewOnItemClick();
                        return;
                    }
                }
                QapmTraceInstrument.exitAdapterViewOnItemClick();
            }
        });
        GlobalUtils.showInputMethod(mAct, mAccountInputView);
        mAccountInputView.setOnClickListener(this);
        // Tapping the tip image asks for contact permission. A chosen phone comes back through
        // onContactPermissionPhoneSelect.
        mAccountTipImg.setOnClickListener(new EditClearClickListener(mAccountInputView, mAccountTipImg) {
            @Override
            public void onActionClick(View v) {
                ContactPermissionUtil.checkIsHasContactPermission(mAct,
                        32,
                        103, TransferAccountActivity.this);
                mStatUtil.onEvent("Transferaccounts_wallet_fillinaccount_maillist");
            }
        });
        mNextBtn.setOnClickListener(this);
        checkInputValid();
    }

    /**
     * Opens the keyboard only when the field is empty.
     */
    private void autoShowInput() {
        if(TextUtils.isEmpty(mAccountInputView.getText())){
            showSoftInput(mAccountInputView);
        }
    }

    /**
     * Enables the next button for any non-empty input. The format checks run only when the button
     * is clicked.
     */
    final void checkInputValid() {
        boolean txt = !TextUtils.isEmpty(mAccountInputView.getText());
        mNextBtn.setEnabled(txt);
    }


    /**
     * Gets bean 6 from the factory under this page's tag. The response comes back in
     * handleResponse or handleFailure with task id 6. The httpType argument is not read.
     */
    private void executeTransferConfigHttp(String from, String to, int httpType) {
        AccountConfigBean bean = (AccountConfigBean)TransferBeanFactory.getInstance().getBean(mAct, 6, getTag());
        if(!TextUtils.isEmpty(from)){
            bean.from = from;
        }
        if(!TextUtils.isEmpty(to)){
            bean.to = to;
        }
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * Email-like input (it contains "@") and input already accepted as a phone are returned
     * unchanged. Other text goes through formatPhoneNumber, and the result is used only if it then
     * passes the phone check. Otherwise the raw text is returned.
     */
    private String getAccountFromView() {
        String result = mAccountInputView.getText().toString();
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        if (!result.contains("@") && !StringUtils.isPhoneNumber(result)) {
            String value = formatPhoneNumber(result);
            if (!TextUtils.isEmpty(value) && StringUtils.isPhoneNumber(value)) {
                result = value;
            }
        }
        return result;
    }

    // Drops spaces and dashes and keeps the last 11 characters; shorter input yields "".
    public static String formatPhoneNumber(String phoneNumber) {
        if(TextUtils.isEmpty(phoneNumber)){
            return "";
        }
        int len = phoneNumber.length();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char c = phoneNumber.charAt(i);
            // The full-width dash '－' is stripped along with the ASCII space and dash. Other
            // characters, such as '+', stay and count toward the length.
            if (c != ' ' && c != '-'&& c!='－') {
                sb.append(c);
            }
        }
        // Example: "+86 138-0000-0000" becomes "+8613800000000" (14 characters), and its last 11
        // give "13800000000".
        if(sb.length()>11){
            sb=new StringBuffer(sb.substring(sb.length()-11));
        }else if(sb.length()<11){
            return "";
        }
        return sb.toString();
    }

    /**
     * An account is accepted only if it is non-empty and checkPhoneOrEmailLegally accepts it.
     */
    private boolean checkAccountNoAvailable(String result) {
        return !TextUtils.isEmpty(result) && checkPhoneOrEmailLegally(result);
    }

    private void jumpConfirmActivity() {
        Intent intent = new Intent();
        intent.setClass(mAct, TransferConfirmActivity.class);
        intent.putExtra("intent_history_type", false);
        // Android treats a negative request code like startActivity, so no result comes back to
        // this activity.
        startActivityForResult(intent, -1);
    }

    /**
     * payamount and mAccountFlowId are passed through from the caller; onClickNextBtnNew sends ""
     * and "0". The answer comes back with task id 15.
     */
    private void executeTransPreCheckHttp(String account, String payamount, String mAccountFlowId) {
        if (this.mTransferPreCheckBean != null) {
            this.mTransferPreCheckBean.destroyBean();
        }
        this.mTransferPreCheckBean = (TransferPreCheckBean)TransferBeanFactory.getInstance().getBean(mAct, 15, PAGE_TAG);
        mTransferPreCheckBean.setRequestParams(account, payamount, mAccountFlowId);
        mTransferPreCheckBean.setResponseCallback(this);
        mTransferPreCheckBean.execBean();
    }

    /**
     * Stores the response and passes it to setTransferConfig before decrypting payee_info. A null
     * response is stored as null without a decrypt.
     */
    private void saveTransConfig(TransferAccountConfigResponse response) {
        this.mTransferConfig = response;
        setTransferConfig(this.mTransferConfig);
        if (this.mTransferConfig != null && this.mTransferConfig.payee_info != null) {
            this.mTransferConfig.payee_info.decrypt();
        }
    }

    @Override
    protected void onGetPhoneFromContact(String phoneName, String selectedPhone) {
        if (TextUtils.isEmpty(selectedPhone)) {
            return;
        }
        mAccountInputView.setText(selectedPhone);
        mAccountInputView.setSelection(mAccountInputView.getText().length());
        autoShowInput();
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        if (v == mNextBtn) {
            onClickNextBtnNew(mNextBtn);
        } else if (v == mAccountInputView) {
            // The dropdown opens on click only when the field already has focus and the adapter
            // has items to show.
            if (mAccountInputView.isFocused() && mAdapter.getCount() > 0) {
                mAccountInputView.showDropDown();
            }
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // The phone-safety dialog has a single "know" button that dismisses it. Touching outside
        // does not cancel it.
        if (id == DIALOG_TRANSFER_ACCOUNT_PHONE_SAFE) {
            this.mDialogMsg = ResUtils.getString(mAct, "wallet_transfer_phone_safe_dialog_text");
            PromptDialog safeDialog = (PromptDialog) dialog;
            safeDialog.setTitleText(ResUtils.getString(mAct, "wallet_transfer_phone_safe_dialog_title"));
            safeDialog.setMessage(this.mDialogMsg);
            safeDialog.setCanceledOnTouchOutside(false);
            safeDialog.hideNegativeButton();
            safeDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QapmTraceInstrument.enterViewOnClick(this, v);
                    WalletGlobalUtils.safeDismissDialog(mAct, TransferAccountActivity.DIALOG_TRANSFER_ACCOUNT_PHONE_SAFE);
                    QapmTraceInstrument.exitViewOnClick();
                }
            });
            return;
        }else if(id==28574){
            String dialog_title = ResUtils.getString(mAct, "wallet_transfe_invitation_registration");
            prepareDialogToInviteRegistration(id,dialog,dialog_title,"",getAccountFromView());
        }else if(id==28576){
            String dialog_title = ResUtils.getString(mAct, "wallet_transfe_invitation_complete_info");
            prepareDialogToInviteRegistration(id,dialog,dialog_title,"",getAccountFromView());
        }else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only the phone-safety dialog is built here. Every other id, the invitation ids included,
        // is created by the base class.
        if (id == DIALOG_TRANSFER_ACCOUNT_PHONE_SAFE) {
            return new PromptDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void handleResponse(int taskId, Object responseObj, String resultStr) {
        // Dismisses loading dialog -2. If annouceOfflineDialog reports an offline notice, the
        // banner step is skipped.
        if (taskId == 6) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            saveTransConfig((TransferAccountConfigResponse)responseObj);
            if (annouceOfflineDialog()) {
                return;
            }
            annouceShowBanner();
        } else if (taskId == 15) {
            // Dismisses the loading dialog that onClickNextBtnNew showed. Responses that are not a
            // TransferPreCheckResponse are ignored.
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            if (responseObj != null && responseObj instanceof TransferPreCheckResponse) {
                handleTransferPreCheckResponse((TransferPreCheckResponse)responseObj);
            }
        } else {
            super.handleResponse(taskId, responseObj, resultStr);
        }
    }

    /**
     * Without payee_info nothing is copied and the confirm screen is not opened.
     */
    private void handleTransferPreCheckResponse(TransferPreCheckResponse response) {
        if (response != null && response.payee_info != null) {
            TransferPreCheckResponse.TransferPayeeInfo payeeInfo = response.payee_info;
            this.mRequest.mPayeeMobile = payeeInfo.payee_mobile;
            this.mRequest.mPayee_type = payeeInfo.payee_recv_type;
            this.mRequest.mAccount = payeeInfo.payee_username;
            this.mRequest.mAccountToDisplay = payeeInfo.payee_account_display;
            this.mRequest.mPayeeName = StringUtils.trimAll(payeeInfo.payee_true_name);
            String accountFromView = getAccountFromView();
            // A typed number that passes CheckUtils.isMobileAvailable is used for both notify
            // fields. Otherwise the server's display and back values are used.
            if (CheckUtils.isMobileAvailable(accountFromView)) {
                this.mRequest.mSuggetNotifyPayeeMobileShow = accountFromView;
                this.mRequest.mSuggetNotifyPayeeMobileBack = accountFromView;
            } else {
                this.mRequest.mSuggetNotifyPayeeMobileShow = payeeInfo.notify_payee_mobile;
                this.mRequest.mSuggetNotifyPayeeMobileBack = payeeInfo.notify_payee_mobile_back;
            }
            this.mRequest.mIconShow = payeeInfo.portrait_sign;
            this.mRequest.mPayeeIsAuthod = payeeInfo.payee_is_authod;
            this.mRequest.mPayeeCanCheck = payeeInfo.payee_can_check;
            // The amount is reset for each pre-check, while the server's hint is kept as the
            // default.
            this.mRequest.mInputAmount = "";
            this.mRequest.mAmountDefaultHint = response.amount_default_hint;
            // Arrive info is replaced only when the response carries it. Otherwise the request
            // keeps any earlier value.
            if (response.arrive_info != null) {
                this.mRequest.mTransferArriveInfo = response.arrive_info;
            }
            // The request is cached under its own id before the confirm screen is started.
            BeanRequestCache.getInstance().addBeanRequestToCache(this.mRequest.getRequestId(), this.mRequest);
            jumpConfirmActivity();
        }
    }

    private void onClickNextBtnNew(View v) {
        this.mStatUtil.onEvent("Transferaccounts_wallet_fillinaccount_nextstep");
        // lockButonShortly runs before any validation, so it also runs for input that is then
        // rejected.
        lockButonShortly(v);
        String result = getAccountFromView();
        if (!checkAccountNoAvailable(result)) {
            return;
        }
        // The normalized account replaces the visible text, for example "138-0000-0000" becomes
        // "13800000000", and the cursor moves to the end. The pre-check then uses the same value
        // that is shown.
        if (!TextUtils.equals(result, mAccountInputView.getText().toString())) {
            mAccountInputView.setText(result);
            mAccountInputView.setSelection(result.length());
        }
        // Loading dialog -2 stays up until handleResponse or handleFailure for task 15 dismisses
        // it.
        WalletGlobalUtils.safeShowDialog(mAct, -2, "");
        executeTransPreCheckHttp(result, "", "0");
    }

    @Override
    public void handleFailure(int taskId, int errorCode, String errorMsg) {
        if (taskId == 6) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // Clears the config passed to setTransferConfig. The mTransferConfig field keeps its
            // earlier value.
            setTransferConfig(null);
        } else if (taskId == 15) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // Codes 28573 to 28576 each open the dialog with the same id, using the server
            // message. 28574 also logs the invite-friend event. Any other code shows a toast.
            if (errorCode == 28573) {
                WalletGlobalUtils.safeShowDialog(mAct, 28573, errorMsg);
            } else if (errorCode == 28574) {
                this.mStatUtil.onEvent("Transferaccounts_wallet_fillinaccount_invitefriendshow");
                WalletGlobalUtils.safeShowDialog(mAct, 28574, errorMsg);
            } else if (errorCode == 28575) {
                WalletGlobalUtils.safeShowDialog(mAct, 28575, errorMsg);
            } else if (errorCode == 28576) {
                WalletGlobalUtils.safeShowDialog(mAct, 28576, errorMsg);
            } else {
                GlobalUtils.toast(mAct, errorMsg);
            }
        } else {
            super.handleFailure(taskId, errorCode, errorMsg);
        }
    }

    @Override
    public void onDestroy() {
        QapmTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // The contacts manager is a shared instance obtained through the application context, so
        // it is reset here along with the permission listener before super.onDestroy.
        PhoneContactsMananger.getInstance(mAct.getApplicationContext()).reset();
        ContactPermissionUtil.restListener();
        QapmTraceInstrument.removeTextChangedListener(mAccountInputView,mMyTextWatcher);
        super.onDestroy();
        QapmTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected String getTag() {
        return PAGE_TAG;
    }

    @Override
    public void onContactPermissionPhoneSelect(String phone) {
        // Input that is empty after StringUtils.trimAll is ignored. The trimmed phone is entered
        // and submitted if the button is enabled.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(StringUtils.trimAll(phone))) {
            phone = StringUtils.trimAll(phone);
            mAccountInputView.setText(phone);
            mAccountInputView.setSelection(phone.length());
            if (mNextBtn.isEnabled()) {
                mNextBtn.performClick();
            }
        }
    }

    @Override
    public void onFixViewClickListViewItemAndSetText(String selectedEdit) {
        if(TextUtils.isEmpty(selectedEdit)){
            return;
        }
        mAccountInputView.setText(selectedEdit);
        mAccountInputView.setSelection(selectedEdit.length());
        if (mNextBtn.isEnabled()) {
            mNextBtn.performClick();
        }
    }


    /**
     * Left empty: this screen does nothing when history is cleared.
     */
    @Override
    public void onFixViewClickClearHistory() {
    }

    /**
     * Left empty: this screen does not react to the history views being shown or hidden.
     */
    @Override
    public void onFixViewDisplayHistoryViews(boolean flag) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mStatUtil.onEvent("Transferaccounts_wallet_fillinaccount_return");
    }

    @Override
    public void onFixPhoneList(String phone, List<ContractInfo> list) {
        if(TextUtils.isEmpty(phone)){
            return;
        }
        // Drops answers for a number that no longer matches the last handled input, for example
        // after the user typed more. A null or empty list hides the history view.
        if(phone.equals(mMobileBuilder.toString())){
            if(list!=null&&list.size()>0){
                mPhoneHistoryFixView.setListViewState(true, false);
                mPhoneHistoryFixView.displayHistoryData(list);
            }else{
                mPhoneHistoryFixView.setListViewState(false, false);
            }
        }
    }
    /**
     * Left empty: this screen does not use fast-pay phone info.
     */
    @Override
    public void onLoadFastPayPhoneInfo(String phone, ContractInfo info) {
    }
}
