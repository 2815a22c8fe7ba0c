/*
 * Base screen for money-transfer flows: it creates and fills the shared prompt dialogs keyed by
 * server error codes and quota tips, checks phone and email input, shows an announcement banner or
 * an offline dialog from a config object passed to setTransferConfig, and sends contact-picker and
 * history results to subclass hooks. onCreate registers on the event bus for the transfer-finished
 * event, so every open transfer screen closes together; onDestroy unregisters and drops the beans
 * kept under the subclass's getTag. Dialogs use the Activity onCreateDialog/onPrepareDialog pair:
 * the first picks the dialog class for an id and the second fills in text and buttons. Most
 * messages are read from WalletGlobalUtils.showStr, so that string must be set before the dialog
 * is shown.
 */
package com.baidu.wallet.transfer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.transfer.datamodel.Announce;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.wallet.utils.ContactPermissionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply getTag and may override the no-op hooks onGetPhoneFromContact and
 * onGetPayeeFromHistory, which this class calls when results come back.
 */
@Instrumented
public abstract class TransferBaseActivity extends BeanActivity {

    /**
     * 不需要处理返回结果时的请求码
     */
    protected static final int REQUEST_CODE_NONE = -1;
    /*
     * 交易历史选中的CODE
     */
    protected final static int REQUEST_CODE_HISOTRY = 1;

    /**
     * Extra key that carries the notify string to TransferResultActivity in
     * gotoTransferResultPage.
     */
    public static final String PARAM_RESULT_NOTIFY = "business_result_notify";

    /**
     * Shown as a SelectNumberDialog; onPrepareDialog hands its setup to ContactPermissionUtil.
     */
    protected static final int DIALOG_SELECT_CONTACTS = 17;

    public static final String INTENT_HISTORY_TYPE = "intent_history_type";

    /**
     * Request code for the runtime contact permission, matched in onRequestPermissionsResult.
     */
    public static final int PERMISION_ID_READ_CONTACT = 32;
    /**
     * Request code for the contact picker, matched in onActivityResult; it is also passed to the
     * permission handler.
     */
    public static final int REQUEST_CODE_CONTACTS = 103;

    /**
     * 没有联系人权限不能选取联系人
     */
    public static final int DIALOG_NO_PERMISSION_CONTACTS = 137;

    /** 户名输入未完成 */
    protected static final int DIALOG_TRANSFER_COMPELETE_SUNNAME = 275;

    /** 金额已超过本次可转账金额 */
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT = 138;
    /** 金额已超过本次详情速可转账金额和本次可转账金额 */
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_AND_QUOTA = 139;
    /** 金额超过了已经认证的卡的转账额度 */
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_UNAUTHORED = 140;
    /** 每一笔转账都需要验证银行卡的提示 */
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_STRARK_LOW_LEVEL = 141;
    /** 确认转账：对方银行及转账限额弹框提示 */
    protected static final int DIALOG_TRANS_AMOUNT_HIGHER_THAN_STRARK_HIGHEST_LEVEL = 142;

    /** 选择到账时间 */
    protected static final int DIALOG_TRANS_SELECT_TRANFER_ARRIVE_TYPE = 143;

    /**
     * 从个人中心首页／首页 进入转账并最近一笔转账为非历史记录转账
     */
    public static final String INTENT_TRANSFER_REQUEST = "intent_transfer_request";
    /**
     * 切换到交易历史的收款人
     */
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_ACCOUNT = "intent_transfer_jump_to_record_account";
    /**
     * 切换到交易历史的记录（转账到哪里）
     */
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_TYPE = "intent_transfer_jump_to_record_type";
    /**
     * 切换到交易历史的记录（是否为转账到卡历史）
     */
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_IS_2CARD_HISTORY = "intent_transfer_jump_to_record_2card_history";
    /**
     * 切换到交易历史的记录（默认银行卡id）
     */
    public static final String INTENT_TRANSFER_JUMP_TO_RECORD_ID_TPL = "intent_transfer_jump_to_record_id_tpl";

    /**
     * 切换到交易历史的记录（是否可点击）
     */
    public static final String INTENT_TRANSFER_IS_BANKITEM_CANCLICK = "intent_transfer_is_bankitem_canclick";

    /**
     * These server error codes are also used directly as dialog ids.
     * ERROR_CODE_CREDIT_CAN_NOT_RECEIVE_FOR_CARD_CHECK is the negative of
     * ERROR_CODE_CREDIT_CAN_NOT_RECEIVE, so it is a separate id. It gets the plain one-button tip,
     * while the positive code gets the dialog that opens the H5 page.
     */
    protected static final int ERROR_CODE_TRANSFER_TIMES_OVER = 28511;

    protected static final int ERROR_CODE_TRANSFER_OTHER_OFFLINE = 28515;
    protected static final int ERROR_CODE_TRANSFER_CARD_OFFLINE = 28514;
    protected static final int ERROR_CODE_BANK_NOT_SUPPORT_THE_CARD = 38602;
    protected static final int ERROR_CODE_ACCOUNT_IS_YOUR_OWN_ACCOUNT = 28575;
    protected static final int ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER = 28574;
    protected static final int ERROR_CODE_ACCOUNT_NO_BIND_EMAIL_PHONE = 28573;
    protected static final int ERROR_CODE_ACCOUNT_PAYEE_NOT_AUTHORED = 28576;
    protected static final int ERROR_CODE_PAYEE_NAME_ERROR = 28572;
    protected static final int ERROR_CODE_BANK_NAME_CARD_NO_MATCHING = 28577;
    protected static final int ERROR_CODE_CREDIT_CAN_NOT_RECEIVE = 28578;
    protected static final int ERROR_CODE_PAYEE_ACCOUNT_RECEIVE_OVER = 28579;
    protected static final int ERROR_CODE_PAYEE_NAME_NEED_CHECK = 28580;
    protected static final int PAY_WEB_INVALID_RECIEVE_BANK = 5721;
    protected static final int ERROR_CODE_TRANSFER_AMOUNT_OVER = 28500;
    protected static final int ERROR_CODE_CARD_TRANSFER_SYNONYM_DISABLE = 28583;
    protected static final int ERROR_CODE_SAME_PAYEE_PAYER_CARD = 28582;
    protected static final int ERROR_CODE_CREDIT_CAN_NOT_RECEIVE_FOR_CARD_CHECK = -28578;
    protected static final int ERROR_CODE_CARD_NO_WRONG = 28516;


    /**
     * Switches a field's trailing icon between a clear button and an optional default action icon.
     * The "delete" tag it sets is what EditClearClickListener reads to decide what a tap does.
     */
    public class ClearIconTextWatcher implements TextWatcher {
        private EditText editText;
        private ImageView imageView;
        private String defaultResName;
        private String defaultDescription;

        public ClearIconTextWatcher(EditText editText, ImageView imageView,
                String defaultResName, String defaultDescription) {
            this.editText = editText;
            this.imageView = imageView;
            this.defaultResName = defaultResName;
            this.defaultDescription = defaultDescription;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon appears only when the text is non-empty and the field is both enabled
            // and focused. Because this runs only on text changes, a focus change alone does not
            // refresh the icon.
            if (!TextUtils.isEmpty(s) && editText.isEnabled() && editText.hasFocus()) {
                imageView.setImageResource(ResUtils.drawable(getApplicationContext(), "wallet_base_delete"));
                imageView.setTag("delete");
                imageView.setContentDescription("清除");
            } else {
                // With no default resource name the icon is removed. In both branches the tag is
                // reset to "", so a tap goes to the action handler and does not clear the field.
                if (!TextUtils.isEmpty(defaultResName)) {
                    imageView.setImageResource(ResUtils.drawable(getApplicationContext(), defaultResName));
                    imageView.setContentDescription(defaultDescription);
                } else {
                    imageView.setImageDrawable(null);
                }
                imageView.setTag("");
            }
        }
    }

    /**
     * Pairs with ClearIconTextWatcher on the same EditText and ImageView; the watcher's tag
     * decides whether a tap clears the field or runs the subclass action.
     */
    @Instrumented
    public abstract class EditClearClickListener implements View.OnClickListener {

        private EditText editText;
        private ImageView imageView;

        public EditClearClickListener(EditText editText, ImageView imageView) {
            this.editText = editText;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            // The tag is cast to String, which matches the values the watcher sets ("delete" or
            // "").
            String tag = (String) imageView.getTag();
            if (tag != null && tag.equalsIgnoreCase("delete")) {
                editText.setText("");
            } else {
                // Any other tag, including null or "", goes to the subclass action.
                onActionClick(v);
            }
        }

        public abstract void onActionClick(View v);
    }

    /**
     * Receives events registered in registerFnishEventBus. The finished key closes this screen
     * without an exit animation, so every transfer screen alive at that moment closes.
     */
    public void onModuleEvent(EventBus.Event event) {
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    /**
     * Registers with priority 0 and main-thread delivery, so onModuleEvent can touch the UI. It is
     * called from onCreate and undone in onDestroy.
     */
    protected void registerFnishEventBus() {
        EventBus.getInstance().register(this, "event_key_transfer_finished", 0, EventBus.ThreadMode.MainThread);
    }

    /**
     * Ignores taps for 200 ms to absorb repeated clicks. The runnable is posted on the view
     * itself, so it re-enables that same view.
     */
    protected void lockButonShortly(final View b) {
        b.setClickable(false);
        b.postDelayed(new Runnable() {
            public void run() {
                b.setClickable(true);
            }
        }, 200);
    }

    /**
     * Focus is requested first so the input method attaches to this field.
     */
    protected void showSoftInput(EditText et) {
        et.requestFocus();
        GlobalUtils.showInputMethod(mAct.getActivity(), et);
    }

    /**
     * 检查手机号码合法性
     *
     * @param s
     * @return true合法，false不合法
     */
    protected boolean checkPhonenumLegally(String s) {
        // Toasts the error itself, so a caller only needs to return on false.
        if (!com.baidu.wallet.core.utils.StringUtils.isPhoneNumber(s)) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_error_phonenumber"));
            return false;
        }
        return true;
    }

    /**
     * 检查电子邮箱合法性
     *
     * @param s
     * @return true合法，false不合法
     */
    protected boolean checkEmailLegally(String s) {
        if (!com.baidu.wallet.core.utils.StringUtils.isEmail(s)) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_error_email"));
            return false;
        }
        return true;
    }

    /**
     * Empty input returns false with no toast. Input with '@' is judged as an email and gets the
     * email-specific toast when invalid. Any input that is neither a phone number nor an email
     * gets the combined toast.
     */
    protected boolean checkPhoneOrEmailLegally(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        boolean isEmail = s.contains("@");
        if (isEmail && !com.baidu.wallet.core.utils.StringUtils.isEmail(s)) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_error_email"));
            return false;
        }
        if (!com.baidu.wallet.core.utils.StringUtils.isPhoneNumber(s) && !com.baidu.wallet.core.utils.StringUtils.isEmail(s)) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_error_phone_or_email"));
            return false;
        }
        return true;
    }

    /**
     * Default no-op hook for a contact chosen for phone input; subclasses override it.
     */
    protected void onGetPhoneFromContact(String name, String phone) {
    }

    /**
     * Called from onActivityResult when history returns a Payee; the default does nothing.
     */
    protected void onGetPayeeFromHistory(Payee payee) {
    }

    /**
     * Holds either a TransferAccountConfigResponse or a TransferBankCardConfigResponse. It is read
     * only through getAnnounce, so setTransferConfig must run before the announcement methods for
     * them to find anything.
     */
    private Object mTransferConfig;

    protected void setTransferConfig(Object transferConfig) {
        this.mTransferConfig = transferConfig;
    }

    /**
     * 显示公告banner，并返回true表示有该公告
     *
     * @return true表示有该公告
     */
    protected boolean annouceShowBanner() {
        // Only announcement types "1" and "2" produce the banner; type "3" belongs to
        // annouceOfflineDialog. The close icon only hides the layout and does not clear the
        // announcement.
        final Announce announce = getAnnounce();
        if (announce != null && ("2".equals(announce.type) || "1".equals(announce.type))) {
            final View bannerLayout = findViewById(ResUtils.id(mAct, "bd_wallet_banner_layout"));
            TextView bannerText = (TextView) findViewById(ResUtils.id(mAct, "top_txt_banner"));
            ImageView deleteIconView = (ImageView) findViewById(ResUtils.id(mAct, "wallet_transfer_image_del"));
            bannerLayout.setVisibility(View.VISIBLE);
            bannerText.setText(announce.notice);
            deleteIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerLayout.setVisibility(View.GONE);
                }
            });
            // The banner is clickable only when there is a url; tapping it opens WebViewActivity
            // with that url as jump_url.
            if (!TextUtils.isEmpty(announce.url)) {
                bannerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops a second rapid tap so the page does not open twice.
                        if (CheckUtils.isFastDoubleClick()) {
                            return;
                        }
                        Intent agreementIntent = new Intent(mAct,
                                WebViewActivity.class);
                        agreementIntent.putExtra("jump_url",
                                announce.url);
                        startActivity(agreementIntent);
                    }
                });
            }
            return true;
        }

        return false;
    }

    /**
     * 返回转账配置中的公告
     */
    private Announce getAnnounce() {
        // Returns null before any config is set. Any other non-null config is read as the
        // bank-card response.
        final Announce announce;
        if (mTransferConfig == null) {
            return null;
        }

        if (mTransferConfig instanceof TransferAccountConfigResponse) {
            announce = ((TransferAccountConfigResponse) mTransferConfig).announce;
        } else {
            announce = ((TransferBankCardConfigResponse) mTransferConfig).announce;
        }
        return announce;
    }

    /**
     * 公告弹窗，并返回true表示有该公告
     *
     * @return true表示有该公告
     */
    protected boolean annouceOfflineDialog() {
        // For type "3" this shows dialog 61166 through safeShowDialog. onPrepareDialog routes that
        // id to prepareOfflineDialog, which fills in the tip.
        final Announce announce = getAnnounce();
        if (announce != null) {
            if ("3".equals(announce.type)) {
                WalletGlobalUtils.safeShowDialog(mAct,
                        61166, "");
                return true;
            }
        }

        return false;
    }

    /**
     * 配置离线弹窗
     */
    private void prepareOfflineDialog(Dialog dialog) {
        // This id must match the one in annouceOfflineDialog and the check in onPrepareDialog.
        final int id = 61166;
        final PromptDialog promptDialog = (PromptDialog) dialog;
        Announce announce = getAnnounce();

        // The dialog is changed only when the announcement has a non-empty tip; otherwise it keeps
        // whatever content it already had.
        if (announce != null && !TextUtils.isEmpty(announce.tip)) {
            promptDialog.setMessage(announce.tip);
            promptDialog.hideNegativeButton();
            promptDialog.setPositiveBtn(ResUtils.getString(mAct,
                    "ebpay_know"), new View.OnClickListener() {
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, id);
                }
            });
            // Any dismissal, including the single acknowledge button, finishes the screen, so an
            // offline announcement ends the flow.
            promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishWithoutAnim();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here means each transfer screen hears the finished event for its whole life.
        registerFnishEventBus();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The ids listed here all get a blank PromptDialog whose text is filled in later. Ids not
        // listed, such as 61166, the no-permission dialog and 4642, go to super. Some created ids
        // are not matched in onPrepareDialog, for example
        // ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER, ERROR_CODE_PAYEE_ACCOUNT_RECEIVE_OVER and
        // the two _AND_QUOTA/_UNAUTHORED tips; there they reach super.onPrepareDialog unless a
        // subclass handles them first.
        switch (id) {
        case DIALOG_SELECT_CONTACTS:
            return new SelectNumberDialog(mAct);
        case ERROR_CODE_PAYEE_NAME_ERROR:
        case ERROR_CODE_ACCOUNT_NO_BIND_EMAIL_PHONE:
        case ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER:
        case ERROR_CODE_ACCOUNT_PAYEE_NOT_AUTHORED:
        case ERROR_CODE_ACCOUNT_IS_YOUR_OWN_ACCOUNT:
            //银行卡
        case ERROR_CODE_BANK_NAME_CARD_NO_MATCHING:
        case ERROR_CODE_CREDIT_CAN_NOT_RECEIVE:
        case ERROR_CODE_PAYEE_ACCOUNT_RECEIVE_OVER:
        case ERROR_CODE_PAYEE_NAME_NEED_CHECK:
        case ERROR_CODE_BANK_NOT_SUPPORT_THE_CARD:
            //离线
        case ERROR_CODE_TRANSFER_CARD_OFFLINE:
        case ERROR_CODE_TRANSFER_OTHER_OFFLINE:
            //扩展额度
        case DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_AND_QUOTA:
        case DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT_UNAUTHORED:
        case DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT:
            //转账超过次数
        case ERROR_CODE_TRANSFER_TIMES_OVER:
        case ERROR_CODE_TRANSFER_AMOUNT_OVER:
        case ERROR_CODE_CARD_TRANSFER_SYNONYM_DISABLE:
        case ERROR_CODE_SAME_PAYEE_PAYER_CARD:
        case ERROR_CODE_CREDIT_CAN_NOT_RECEIVE_FOR_CARD_CHECK:
        case ERROR_CODE_CARD_NO_WRONG:
            return new PromptDialog(mAct);
        default:
            return super.onCreateDialog(id);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Checks run in order and only the first matching branch runs; unmatched ids go to super.
        if (id == DIALOG_SELECT_CONTACTS) {
            ContactPermissionUtil.prepareSelectNumberDialog(mAct, id, dialog);
        } else if (id == DIALOG_NO_PERMISSION_CONTACTS) {
            ContactPermissionUtil.prepareContactPromptDialog(id, dialog, mAct);
        } else if (id == 61166) {
            prepareOfflineDialog(dialog);
        } else if (id == ERROR_CODE_PAYEE_NAME_ERROR
                || id == ERROR_CODE_ACCOUNT_NO_BIND_EMAIL_PHONE
                || id == ERROR_CODE_ACCOUNT_IS_YOUR_OWN_ACCOUNT
                || id == ERROR_CODE_BANK_NAME_CARD_NO_MATCHING ||
                id == ERROR_CODE_PAYEE_NAME_NEED_CHECK ||
                id == DIALOG_TRANS_AMOUNT_HIGHER_THAN_AVAILABLE_MOUNT ||
                id == ERROR_CODE_TRANSFER_CARD_OFFLINE ||
                id == ERROR_CODE_TRANSFER_OTHER_OFFLINE ||
                id == ERROR_CODE_BANK_NOT_SUPPORT_THE_CARD ||
                id == ERROR_CODE_TRANSFER_TIMES_OVER ||
                id == ERROR_CODE_TRANSFER_AMOUNT_OVER ||
                id == ERROR_CODE_CARD_TRANSFER_SYNONYM_DISABLE ||
                id == ERROR_CODE_SAME_PAYEE_PAYER_CARD ||
                id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE_FOR_CARD_CHECK
                || id == ERROR_CODE_CARD_NO_WRONG) {
            // Each of these ids gets the same one-button tip, with its message taken from showStr.
            prepareErrorCodeAndQuotaTipDialog(id, dialog);
        } else if (id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE) {
            // Title and message are passed empty, so the message falls back to showStr. The
            // negative label is empty, so only the positive button is added.
            String url = "https://xinyongka.baidu.com/ccr?requestFrom=transfer2BankCard&lightapp=1";
            prepareDialogJumpToH5(id,
                    dialog,
                    url,
                    "",
                    "",
                    ResUtils.getString(mAct, "wallet_transfe_credit_payment"),
                    "");
        } else if (id == 4642) {
            // Preparation for this id is delegated to ContactPermissionUtil.
            ContactPermissionUtil.preparePhoneNotCorrectDialog(id, dialog, mAct);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * @param id           弹窗id
     * @param dialog
     * @param positiveText 邀请按钮文案
     * @param negativeText 取消按钮文案
     * @param sendTo       邀请短信的接收号码
     */
    protected void prepareDialogToInviteRegistration(final int id, Dialog dialog,
            String positiveText, String negativeText, final String sendTo) {
        // Reads err_msg and share_msg from showStr treated as JSON. A missing key or text that is
        // not JSON gives "", which gives an empty message and no SMS.
        final PromptDialog promptDialog = (PromptDialog) dialog;
        String question = getJsonValueByKey(WalletGlobalUtils.showStr,
                "err_msg");
        String shareMsg = getJsonValueByKey(WalletGlobalUtils.showStr,
                "share_msg");
        promptDialog.setMessage(question);
        promptDialog.setCanceledOnTouchOutside(false);
        final String sms_msg = shareMsg;
        View.OnClickListener positive = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);

                // The stats event is logged only for the two payee-invite ids. It runs after the
                // dialog is dismissed and before the fast-click guard.
                if (id == ERROR_CODE_ACCOUNT_PAYEE_NO_BAIDU_WALLET_USER
                        || id == ERROR_CODE_ACCOUNT_PAYEE_NOT_AUTHORED) {
                    mStatUtil.onEvent("Transferaccounts_wallet_fillinaccount_invitefriendspress");
                }


                if (CheckUtils.isFastDoubleClick()) {
                    return;
                }

                // doSendSMSTo does nothing when share_msg was empty, so the button then only
                // closes the dialog.
                doSendSMSTo(sendTo, sms_msg);
            }
        };
        // An empty label leaves PromptDialog to use its own default button text.
        if (!TextUtils.isEmpty(positiveText)) {
            promptDialog.setPositiveBtn(positiveText, positive);
        } else {
            promptDialog.setPositiveBtn(positive);
        }
        View.OnClickListener negative = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
            }
        };
        if (!TextUtils.isEmpty(negativeText)) {
            promptDialog.setNegativeBtn(negativeText, negative);
        } else {
            promptDialog.setNegativeBtn(negative);
        }
    }

    /**
     * An empty message returns without launching anything. A null number becomes "", so the Uri is
     * just "smsto:" with no recipient, and the message goes in the sms_body extra.
     */
    public void doSendSMSTo(String phoneNumber, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
                + phoneNumber));
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }


    /**
     * 根据错误返回的json获取json内容
     */
    private String getJsonValueByKey(String errRsp, String key) {
        // Returns "" for empty input, invalid JSON or a missing key, because getString throws
        // JSONException when the key is absent and the catch keeps the default.
        String jsonValue = "";
        if (!TextUtils.isEmpty(errRsp)) {
            try {
                JSONObject jsonObjectAll = new JSONObject(errRsp);
                jsonValue = jsonObjectAll.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonValue;
    }

    /**
     * The positive button dismisses the dialog, logs a stats event for the credit id, and then
     * opens url through openH5Module unless it was a fast second tap. A negative button is added
     * only when negativeText is non-empty.
     */
    protected void prepareDialogJumpToH5(final int id, Dialog dialog, final String url, final String title, String msg,
                                         String positiveText, String negativeText) {
        final PromptDialog promptDialog = (PromptDialog) dialog;
        if (!TextUtils.isEmpty(title)) {
            promptDialog.setTitleText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            promptDialog.setMessage(msg);
        } else {
            promptDialog.setMessage(WalletGlobalUtils.showStr);
        }
        promptDialog.setCanceledOnTouchOutside(false);
        View.OnClickListener positive = new View.OnClickListener() {
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);

                if (id == ERROR_CODE_CREDIT_CAN_NOT_RECEIVE) {
                    mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_creditcardpress");
                }


                if (CheckUtils.isFastDoubleClick()) {
                    return;
                }
                BaiduWalletDelegate.getInstance().openH5Module(mAct, url, true);
            }
        };
        if (TextUtils.isEmpty(positiveText)) {
            promptDialog.setPositiveBtn(positive);
        } else {
            promptDialog.setPositiveBtn(positiveText, positive);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            promptDialog.setNegativeBtn(negativeText, new View.OnClickListener() {
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mAct, id);
                }
            });
        }
    }


    /**
     * A generic setup in which callers supply the listeners. A button is set only when its
     * listener is non-null, and an empty label falls back to PromptDialog's default. An empty msg
     * shows showStr.
     */
    protected void prepareDialogWithPositiveNegativeListener(Dialog dialog,
            final String title, String msg, String positiveText,
            String negativeText, View.OnClickListener positive,
            View.OnClickListener negative) {
        final PromptDialog promptDialog = (PromptDialog) dialog;
        if (!TextUtils.isEmpty(title)) {
            promptDialog.setTitleText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            promptDialog.setMessage(msg);
        } else {
            promptDialog.setMessage(WalletGlobalUtils.showStr);
        }
        promptDialog.setCanceledOnTouchOutside(false);

        if (positive != null) {
            if (TextUtils.isEmpty(positiveText)) {
                promptDialog.setPositiveBtn(positive);
            } else {
                promptDialog.setPositiveBtn(positiveText, positive);
            }
        }

        if (negative != null) {
            if (TextUtils.isEmpty(negativeText)) {
                promptDialog.setNegativeBtn(negative);
            } else {
                promptDialog.setNegativeBtn(negativeText, negative);
            }
        }
    }

    /**
     * Builds a single-button tip: the message comes from showStr, the negative button is hidden,
     * and the acknowledge button dismisses the dialog by its id.
     */
    private void prepareErrorCodeAndQuotaTipDialog(final int id,
            Dialog dialog) {
        PromptDialog promptDialog = (PromptDialog) dialog;
        promptDialog.setMessage(WalletGlobalUtils.showStr);
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.hideNegativeButton();
        promptDialog.setPositiveBtn(ResUtils.getString(mAct,
                "ebpay_know"), new View.OnClickListener() {
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, id);
            }
        });
    }

    @Override
    public void handleResponse(int methodId, Object object,
            String responseBody) {

    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate. Beans are removed by the subclass
        // tag before super.onDestroy runs.
        EventBus.getInstance().unregister(this);
        BeanManager.getInstance().removeAllBeans(getTag());
        super.onDestroy();
    }

    /**
     * Key under which this screen's beans are grouped; onDestroy removes them by this key.
     */
    protected abstract String getTag();

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Null arrays are ignored, so the contact handler never sees them.
        if (permissions == null || grantResults == null) {
            return;
        }
        switch (requestCode) {
        case PERMISION_ID_READ_CONTACT:
            // Passes the picker request code and the no-permission dialog id to the shared
            // permission handler.
            ContactPermissionUtil.handleOnReadContactPermissionsResult(permissions,
                    grantResults, mAct,
                    TransferBaseActivity.REQUEST_CODE_CONTACTS, DIALOG_NO_PERMISSION_CONTACTS);
            break;
        default:
            break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The finish animation runs for every picker result. Contact parsing runs only on
        // RESULT_OK with both an intent and a data Uri.
        if (requestCode == REQUEST_CODE_CONTACTS) {
            BaiduWalletUtils.finishActivityAnim(mAct);
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getData() != null) {
                    ContactPermissionUtil.handleContactsSelectedActivityResult(mAct,
                            data, DIALOG_SELECT_CONTACTS);
                }
            }
        } else if (requestCode == REQUEST_CODE_HISOTRY) {// 交易历史界面返回
            // On RESULT_OK the history screen's "payee" extra is sent to the subclass hook; a
            // missing payee is skipped.
            if (resultCode == Activity.RESULT_OK) {
                Payee payee = (Payee) data.getSerializableExtra("payee");
                if (payee != null) {
                    onGetPayeeFromHistory(payee);
                }
            }
        }
    }

    /**
     * 显示“转账历史”ActionBar
     *
     * @param lable         ActionBar的按钮文案
     * @param intent        点击转账记录后，跳转时需要用到的Intent
     * @param from          交易历史来源
     * @param account       跳转转账记录是，默认选中的交易账户
     * @param defaultCardId 跳转转账记录时，默认选中的银行卡id
     * @param canClick      是否为转账到卡历史
     */
    protected void initActionBarRight(String lable, final Intent intent,
            final String from, final String account, final String defaultCardId, final boolean canClick) {
        // lable is a string resource name, not the display text. If the layout has no action bar,
        // nothing is set up.
        BdActionBar bdactionbar = (BdActionBar) findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (bdactionbar != null) {
            bdactionbar.setRightImgZone2NotifyVisibility(View.VISIBLE);
            bdactionbar.setRightImgZone2NotifyText(ResUtils.getString(mAct, lable));
            bdactionbar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Maps from to a stats event name: "0" is home, "1" is bank-card amount entry,
                    // "10" is wallet amount entry. Any other value logs nothing.
                    String ext = "";
                    if ("0".equals(from)) {
                        ext = "Transferaccounts_home_transferrecord";
                    } else if ("1".equals(from)) {
                        ext = "Transferaccounts_bankcard_fillamount_transferrecord";
                    } else if ("10".equals(from)) {
                        ext = "Transferaccounts_wallet_fillinamount_transferrecord";
                    }

                    if (!TextUtils.isEmpty(ext)) {
                        mStatUtil.onEvent(ext);

                    }

                    if (CheckUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (intent == null) {
                        return;
                    }
                    // The extras are written into the caller's Intent on each tap, so later taps
                    // overwrite them. The card id is added only when canClick is true.
                    intent.putExtra(INTENT_TRANSFER_JUMP_TO_RECORD_ACCOUNT, account);
                    intent.putExtra(INTENT_TRANSFER_JUMP_TO_RECORD_TYPE, from);
                    intent.putExtra(INTENT_TRANSFER_JUMP_TO_RECORD_IS_2CARD_HISTORY, canClick);
                    if (canClick) {
                        intent.putExtra(INTENT_TRANSFER_JUMP_TO_RECORD_ID_TPL, defaultCardId);
                    }
                    // A negative request code makes startActivityForResult act like startActivity,
                    // so no result comes back.
                    startActivityForResult(intent, REQUEST_CODE_NONE);
                }
            });
        }
    }

    /**
     * An empty notify means no navigation. Otherwise the result page opens, and
     * overridePendingTransition(0, 0) removes the transition.
     */
    public void gotoTransferResultPage(String notify) {
        if (TextUtils.isEmpty(notify)) {
            return;
        }
        Intent intent = new Intent(mAct, TransferResultActivity.class);
        intent.putExtra(PARAM_RESULT_NOTIFY, notify);
        startActivityForResultWithoutAnim(intent, REQUEST_CODE_NONE);
        mAct.overridePendingTransition(0, 0);
    }

    /**
     * Colors content in three ranges around the first match of replace: color before it, high on
     * the match, color after it. For example, with "Pay 100 now" and "100", start is 4 and end is
     * 7, giving spans [0,4), [4,7) and [7,11).
     */
    protected CharSequence getSpannableStringWithHighlight(String content, String replace, String color, String high) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // When replace is empty here, content is returned untrimmed. A replace that becomes empty
        // after trimming, or is not found, returns the trimmed content without spans.
        if (TextUtils.isEmpty(replace)) {
            return content;
        }

        int start = -1;
        int end = -1;
        content = content.trim();
        replace = replace.trim();
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        if (!TextUtils.isEmpty(replace) && content.contains(replace)) {
            end = replace.length();
            start = content.indexOf(replace);
            end += start;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct, color)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct, high)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct, color)), end, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        } else {
            return content;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Trace hooks wrap super so the monitoring agent times this callback.
        QapmTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);


        super.onWindowFocusChanged(hasFocus);
        QapmTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
