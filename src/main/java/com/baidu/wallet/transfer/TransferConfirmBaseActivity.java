/*
 * Runs the amount-confirm step of a transfer: it loads the default payment method, works out the
 * largest amount the user may pay, shows it in the amount input view, and stops amounts over that
 * cap with a matching dialog. excuteGetDefaultPayMethod clears all quota and request state and
 * starts the request. Its success path, handleGetPayMethodSuccss, first fills the sp and product
 * quotas and then calls handlePayMethodResponse, which writes the pay type, card and
 * mMinCurrentQuota into mRequest and the fields. A method picked in the precashier arrives in
 * handleOnPayTypeModified, which either fetches again or updates the same fields in place. Before
 * submitting, createCashdeskParamAndAmount checks the typed amount against mMinCurrentQuota and
 * packs session and device data into the request, so mRequest and mTransferAmoutInputView must
 * exist before most of these methods run.
 */
package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.apollon.utils.Base64Utils;
import com.baidu.apollon.utils.CheckUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.PayUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.fingerprint.WalletFingerprint;
import com.baidu.wallet.paysdk.precashier.IModifyPayTypeCallback;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeManager;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.transfer.beans.GetDefaultPayMethodBean;
import com.baidu.wallet.transfer.beans.PayeeNameCheckBean;
import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.util.AmountParser;
import com.baidu.wallet.transfer.datamodel.TransferGetPayMethodResponse;
import com.baidu.wallet.transfer.ui.widget.TransferAmoutInputView;
import com.baidu.wallet.transfer.ui.widget.TransferTimeSelectDialog;
import com.baidu.wallet.utils.BdWalletUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账，充值-确定转账界面的基类
 * 
 */
@SuppressWarnings("unchecked")
public class TransferConfirmBaseActivity extends TransferBaseActivity
        implements View.OnClickListener, TransferTimeSelectDialog.OnTransferArriveTypeItemCheckedListener {

    /**
     * Request being built for submission. onClick, setPayStatisticsEvent, checkMoneyLegally and
     * the dialog helpers dereference it without a null check, so it must be assigned before the
     * screen takes input.
     */
    protected TransferRequest mRequest;

    /**
     * 获取默认支付方式信息以及获取sp可用额度和和产品可用额度
     */
    protected TransferGetPayMethodResponse mPayMethodRes;

    /**
     * Reset to zero by setSPAndproductQuota on every fetch. In the balance path it is one input to
     * mMinCurrentQuota, and checkMoneyLegally compares against it to choose the risk dialog.
     */
    public BigDecimal mSpBalanceQuota = BigDecimal.ZERO; // sp余额限额

    /**
     * Card-side counterpart of mSpBalanceQuota. When no default pay type is returned, a value of
     * zero selects the "try again" explanation instead of the "add card" prompt.
     */
    public BigDecimal mSpCardQuota = BigDecimal.ZERO; // sp卡限额

    /**
     * Applies to both the card and balance paths. When it equals mMinCurrentQuota and no earlier
     * check matched, the product-limit dialog is shown.
     */
    protected BigDecimal mProductQuota = BigDecimal.ZERO; // 产品限额

    /**
     * Parsed from the single_quota of the card in use. It is set only on the easypay path.
     */
    protected BigDecimal mSingleQuota = BigDecimal.ZERO; // 渠道单卡限额

    /**
     * Parsed from balance_amount, either in the fetch response or in the precashier update. A
     * precashier update without balance_amount leaves the previous value in place.
     */
    protected BigDecimal mBalanceAmount = BigDecimal.ZERO; // 余额钱数

    /**
     * Smallest of the limits that apply to the current pay type. The typed amount is checked
     * against it, and the dialog shown is picked by which limit field it equals; it is zero after
     * a reset until a response sets it.
     */
    protected BigDecimal mMinCurrentQuota = BigDecimal.ZERO; // 最小有效金额

    /**
     * 用户无支付密码和默认支付方式
     */
    protected boolean isUserWithoutPayPWDAndDefaultPayMethod = false;

    /**
     * 是否获取默认支付方式成功
     */
    protected boolean isGetDefaultPayMethodSuccess = false;

    protected TransferAmoutInputView mTransferAmoutInputView;

    protected TextView mTvTransTimeCurrent;

    protected TextView mTvNameAuth;

    /**
     * Text appended to the dialog 138 message. It is rebuilt by the handle*AuthoredRiskTextSuffix
     * methods each time the pay method changes, and set to empty when their inputs are missing.
     */
    protected String mAutoredRiskTextSuffix = "";

    /**
     * 收银台请求参数，map
     */
    protected Map mapForPrecashier;

    /**
     * 是否需要刷新默认支付方式，常见于实名认证或账户升级跳转之后
     */
    protected boolean isRefreshDefaultMethod = false;

    /**
     * 是否需要清除检查密码回调
     */
    protected boolean mShouldCleanCheckPwdListener = false;

    protected boolean isPassiveNameCheck = false;

    /**
     * Resolves which arrival option to use: the one passed in, or else the info's
     * default_type_value. It returns that option's highlighted message, or an empty CharSequence
     * when info is null, no type can be resolved, or no entry in arrive_type has that type_value.
     */
    protected CharSequence setArriveTimeAndGetTransferTimeText(TransferArriveInfo mTransferArriveInfo,
            String mTransferArriveType) {
        CharSequence result = "";
        if (mTransferArriveInfo == null) {
            return result;
        }
        if (TextUtils.isEmpty(mTransferArriveType)) {
            if (TextUtils.isEmpty(mTransferArriveInfo.default_type_value)) {
                return result;
            } else {
                mTransferArriveType = mTransferArriveInfo.default_type_value;
            }
        }
        // The info and type are stored as soon as a type is resolved, even if no entry matches
        // later. prepareArriveTypeSelectDialog reads these two fields, so the picker dialog works
        // only after this call.
        mRequest.mTransferArriveInfo = mTransferArriveInfo;
        mRequest.mTransferArriveType = mTransferArriveType;
        if (mTransferArriveInfo.arrive_type != null) {
            for (TransferArriveInfo.TransferArriveType arriveType : mTransferArriveInfo.arrive_type) {
                if (null != arriveType) {
                    if (TextUtils.equals(mTransferArriveType, arriveType.type_value)) {
                        // Only the first matching entry is used; the loop breaks, so later
                        // duplicates with the same type_value are ignored.
                        result = getSpannableStringWithHighlight(arriveType.type_arrive_msg,
                                arriveType.type_arrive_msg_hl, "ebpay_text_222222", "wallet_base_color_e85352");
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 组装转账请求
     * 
     * @return
     */
    protected boolean createCashdeskParamAndAmount() {
        // Returning true means the caller should not submit. This covers a repeated tap and an
        // amount that failed checkMoneyLegally; false means the cashdesk param and amount were
        // written to mRequest.
        if (CheckUtils.isFastDoubleClick()) {
            return true;
        }
        if (!checkMoneyLegally()) {
            return true;
        }
        // Runs only after the amount check passes. The amount is then taken again from the view
        // and written in the format produced by formatMoneyAmount.
        setRequestCashdeskParam(mPayMethodRes);
        String amountStr = StringUtils.formatMoneyAmount(getAmountByView());
        mRequest.mPayAmount = amountStr;
        return false;
    }

    /**
     * 设置收银台相关参数
     * 
     * @param payMethodRes
     */
    protected void setRequestCashdeskParam(TransferGetPayMethodResponse payMethodRes) {
        // With no response or no pay_method, mCashdeskParam keeps whatever it held; after a fresh
        // fetch that is the empty string set by excuteGetDefaultPayMethod.
        if (payMethodRes == null) {
            return;
        }
        if (payMethodRes.pay_method == null) {
            return;
        }
        boolean hasSession_no = false;
        // session_no is passed on only when ret is "0" and the cashdesk map holds a non-empty
        // value; otherwise an empty string is sent under the same key.
        if ("0".equals(payMethodRes.pay_method.ret) && payMethodRes.pay_method.content != null) {
            if (payMethodRes.pay_method.content.cashdesk != null) {
                if (!TextUtils.isEmpty(payMethodRes.pay_method.content.cashdesk.get("session_no"))) {
                    hasSession_no = true;
                }
            }

        }
        // Device data block. Each value is encrypted separately with PayUtils.encrypt, and a
        // JSONException is only logged, so a partly filled object can still be sent.
        JSONObject fpJson = new JSONObject();
        try {
            fpJson.put("wime", PayUtils.encrypt("phone_number", PhoneUtils.getImei(mAct)));
            fpJson.put("cuid_1", PayUtils.encrypt("phone_number", PhoneUtils.getCUID(mAct)));
            fpJson.put("cuid_2", PayUtils.encrypt("phone_number", PhoneUtils.getCUID2(mAct)));
            // Query-style string of the device fingerprint, its file's last-modified time, CPU
            // path joined with core count, internal storage size and uptime in whole seconds
            // (elapsedRealtime divided by 1000).
            String fpStr = "fp=" + BdWalletUtils.getDeviceFP(mAct);
            fpStr += "&lastModify=" + BdWalletUtils.getFPFileLastModified(mAct);
            fpStr += "&cpuInfo=" + PhoneUtils.getSystemCPUInfo().getCpuPath() + "_" + PhoneUtils.getNumCores();
            fpStr += "&diskCapacity=" + PhoneUtils.getTotalInternalMemorySize();
            fpStr += "&upTime=" + SystemClock.elapsedRealtime() / 1000;
            fpJson.put("fk_wcp", PayUtils.encrypt("phone_number", fpStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject cashdeskJson = new JSONObject();
        try {
            cashdeskJson.put("session_no", hasSession_no ? payMethodRes.pay_method.content.cashdesk
                    .get("session_no") : "");

            // The enroll_fingerprint key is added only when a fingerprint is enrolled; if not, the
            // key is absent rather than set to 0.
            if (WalletFingerprint.getInstance(getActivity()).hasEnrollFingerprint()) {
                cashdeskJson.put("enroll_fingerprint", 1);
            }
            // The device JSON text is Base64-encoded into wcp. getBytes() uses the platform
            // default charset.
            cashdeskJson.put("wcp", new String(Base64Utils.encode(fpJson.toString().getBytes())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Overwritten on every call, so the value matches the pay method response that was passed
        // in.
        mRequest.mCashdeskParam = cashdeskJson.toString();
    }

    /**
     * 根据需求，跳转后刷新默认支付方式
     */
    protected void handleAccountUpdateAndRefreshPayMethod() {
        // The flag is set when an H5 page or upgrade flow is opened and is cleared right after one
        // refetch, so calling this again does nothing until the flag is set anew.
        if (isRefreshDefaultMethod) {
            excuteGetDefaultPayMethod("");
            mTransferAmoutInputView.startPaymentLoadingAnim();
            isRefreshDefaultMethod = false;
        }
    }

    /**
     * 获取默认支付方式接口
     */
    protected void excuteGetDefaultPayMethod(String accountNo) {
        // Everything derived from the previous method is cleared before the request goes out, so
        // stale quotas cannot check an amount meanwhile. While isGetDefaultPayMethodSuccess is
        // false, checkMoneyLegally lets any amount through.
        mPayMethodRes = null;
        setSPAndproductQuota(null);
        mBalanceAmount = BigDecimal.ZERO;
        mMinCurrentQuota = BigDecimal.ZERO;
        isGetDefaultPayMethodSuccess = false;
        isUserWithoutPayPWDAndDefaultPayMethod = false;
        mapForPrecashier = null;
        if (null != mRequest) {
            mRequest.mCashdeskParam = "";
            mRequest.mPreCashdesk = "";
            mRequest.mSerialNum = "";
            mRequest.mPayType = "";
            mRequest.mCardNo = "";
            mRequest.mPayerIconShow = "";
            mRequest.mPayerBankName = "";
        }
        mTransferAmoutInputView.hidePaymentIcon();
        mTransferAmoutInputView.startPaymentLoadingAnim();
        // The switch link is hidden and its listener removed until the response decides which
        // link, if any, to show.
        setSwitchTextVisibleAndListener("", false);
        if (mTvNameAuth != null) {
            mTvNameAuth.setText("");
            mTvNameAuth.setVisibility(View.GONE);
        }
        // The bean is fetched by id from the factory with this class's tag. Its result comes back
        // to this activity through setResponseCallback; an empty accountNo asks for no specific
        // card.
        GetDefaultPayMethodBean bean = (GetDefaultPayMethodBean) TransferBeanFactory.getInstance().getBean(mAct,
                11, getTag());
        bean.setAccountNo(accountNo);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * 切换支付方式
     */
    protected void excuteSwitchPaymentMethod() {
        // Does nothing after a double tap, or when no pay_method content has loaded yet.
        if (CheckUtils.isFastDoubleClick()) {
            return;
        }
        if (mPayMethodRes != null && mPayMethodRes.pay_method != null && mPayMethodRes.pay_method.content != null) {
            // sp_no, serial_num and session_no are trimmed before sending. mapForPrecashier is
            // merged last and adds pay_type and, for easypay, account_no, so the precashier opens
            // on the current choice.
            Map map = new HashMap<String, String>();
            if (mPayMethodRes.pay_method.content.sp != null) {
                UserData.SP sp = mPayMethodRes.pay_method.content.sp;
                // 保存sp_no
                PrecashierModifyPayTypeManager.getInstance().setSpNo(sp.sp_no);
                map.put("sp_no", StringUtils.trimAll(sp.sp_no));
                map.put("serial_num", StringUtils.trimAll(sp.serial_num));
            }
            if (mPayMethodRes.pay_method.content.cashdesk != null) {
                map.put("session_no", StringUtils.trimAll(mPayMethodRes.pay_method.content.cashdesk.get("session_no")));
            }
            if (mapForPrecashier != null && !mapForPrecashier.isEmpty()) {
                map.putAll(mapForPrecashier);
            }
            // Only onPayTypeModified acts. onPayTypeSetted is empty, so this screen changes only
            // when the precashier reports a modification.
            BaiduWalletDelegate.getInstance().changePayMethod(mAct, map, new IModifyPayTypeCallback() {

                @Override
                public void onPayTypeSetted() {
                }

                @Override
                public void onPayTypeModified(PrecashierModifyPayTypeDefaultData response) {
                    mStatUtil.onEventWithValue("TransferConfirm_get_pay_method_after_setted",
                            "doPrecashierPay");
                    handleOnPayTypeModified(response);
                }
            });
        }
    }

    /**
     * Replaces mapForPrecashier with a new map each time. When no default display type exists the
     * map stays empty, so the next switch call merges nothing.
     */
    protected void setPrecashierDefaultPaySelected(PayData.DirectPayPay directPay) {
        mapForPrecashier = new HashMap<String, String>();
        if (TextUtils.isEmpty(directPay.default_pay_type_display)) {
            return;
        }
        mapForPrecashier.put("pay_type", directPay.default_pay_type_display);
        if ("easypay".equals(directPay.default_pay_type_display) && directPay.easypay != null) {
            if (directPay.easypay.bind_card_arr != null && directPay.easypay.bind_card_arr.length > 0) {
                // For easypay the first bound card is taken as the selected account, matching the
                // card handlePayMethodResponse shows.
                mapForPrecashier.put("account_no", directPay.easypay.bind_card_arr[0].account_no);
            }
        }
    }

    /**
     * 转账只处理获取默认支付方式失败
     */
    protected void handleGetPayMethodFail(String errMsg) {
        // Dialog id 0 is dismissed. The switch link becomes "click to retry", and the switch
        // listener maps that text back to a new fetch.
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        mTransferAmoutInputView.setBalanceExplainText(ResUtils.getString(mAct, "wallet_transfe_get_payment_error"));
        setSwitchTextVisibleAndListener("wallet_transfer_click_to_retry", true);
    }

    /**
     * The explanation text is cleared even when the object is not a TransferGetPayMethodResponse;
     * in that case no other state changes.
     */
    protected void handleGetPayMethodSuccss(Object object) {
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        mTransferAmoutInputView.setBalanceExplainText("");
        if (object != null) {
            if (object instanceof TransferGetPayMethodResponse) {
                isGetDefaultPayMethodSuccess = true;
                mPayMethodRes = (TransferGetPayMethodResponse) object;
                mTransferAmoutInputView.setLImitDesListenerAndUrl(getLimitDesurl());
                // Quotas must be parsed before handlePayMethodResponse, because that method builds
                // mMinCurrentQuota from mSpCardQuota, mSpBalanceQuota and mProductQuota.
                setSPAndproductQuota(mPayMethodRes);
                handlePayMethodResponse(mPayMethodRes);
            }
        }
    }

    /**
     * Returns early when mRequest is null, so nothing is written into a missing request.
     */
    protected void handlePayMethodResponse(TransferGetPayMethodResponse res) {
        if (res == null || res.pay_method == null) {
            return;
        }
        if (mRequest == null) {
            return;
        }

        // Any ret other than "0", as well as a null content or a null pay block, marks the user as
        // having no usable method and shows getNewAccoutDes.
        if (!TextUtils.isEmpty(res.pay_method.ret) && "0".equals(res.pay_method.ret)) {
            // Set only when ret is "0"; excuteGetDefaultPayMethod resets it to empty before each
            // fetch.
            mRequest.mPreCashdesk = "1";
            if (res.pay_method.content == null) {
                isUserWithoutPayPWDAndDefaultPayMethod = true;
                mTransferAmoutInputView.setBalanceExplainText(getNewAccoutDes());
                return;
            }

            if (res.pay_method.content.sp != null) {
                String serial_num = res.pay_method.content.sp.serial_num;
                mRequest.mSerialNum = serial_num == null ? "" : serial_num;
            }
            if (res.pay_method.content != null && res.pay_method.content.pay != null) {

                PayData.DirectPayPay directPay = res.pay_method.content.pay;
                // The precashier map is filled before the no-default check, so even a user with no
                // default pay type gets an empty map rather than a null one.
                setPrecashierDefaultPaySelected(directPay);
                if (TextUtils.isEmpty(directPay.default_pay_type_display)) {
                    isUserWithoutPayPWDAndDefaultPayMethod = true;
                    // With no default pay type, the explanation depends on the card quota: zero
                    // gives the "try again" text with no switch link, and any other value offers
                    // the add-card link.
                    if (AmountParser.isEqual(mSpCardQuota, BigDecimal.ZERO)) {
                        mTransferAmoutInputView.setBalanceExplainText(ResUtils.getString(mAct,
                                "wallet_transfe_danger_try_again"));
                    } else {
                        mTransferAmoutInputView.setBalanceExplainText(ResUtils.getString(mAct,
                                "wallet_transfer_no_available_payment"));
                        setSwitchTextVisibleAndListener("wallet_transfer_pls_add_deposit_card", true);
                    }

                } else {
                    String defaultPay = directPay.default_pay_type_display;
                    mRequest.mPayType = defaultPay;
                    if ("easypay".equals(defaultPay)) {
                        // 实名认证
                        setNameAuthen(res.fastpay_explain, res.fastpay_explain_hl);
                        // The real-name text is set before these early returns, so it shows even
                        // when no card data follows; the switch link is not shown on those
                        // returns.
                        if (res.pay_method.content.pay.easypay == null) {
                            return;
                        }
                        PayData.EasyPay easyPay = directPay.easypay;
                        if (easyPay.bind_card_arr == null || easyPay.bind_card_arr.length == 0) {
                            return;
                        }
                        // The first bound card is the default card; bank name, icon and limits all
                        // come from it.
                        CardData.BondCard bondCard = easyPay.bind_card_arr[0];
                        if (bondCard != null) {
                            handleBankAuthoredRiskTextSuffix(bondCard);
                            mRequest.mCardNo = bondCard.account_no;
                            mSingleQuota = AmountParser.parseAmount(bondCard.single_quota);
                            // 风控用可支付金额和卡，渠道，单卡有效限额比较，取最小有效限额，用于校验金额非法
                            mMinCurrentQuota = AmountParser.minQuota(mSingleQuota, mSpCardQuota, mProductQuota);
                            mRequest.mPayerBankName = bondCard.bank_name;
                            // Must run after mMinCurrentQuota is set, because it prints that value
                            // as the available amount.
                            setBankNameCardNoAndAmount(bondCard.bank_name, bondCard.account_no_head_tail);
                            mTransferAmoutInputView.setPaymentIcon(bondCard.bank_url);
                            mRequest.mPayerIconShow = bondCard.bank_url;
                        }
                        // Reached only when a card array exists, so the switch link is offered
                        // only after a card was found.
                        if (TextUtils.isEmpty(res.pay_method.ret) == false && "0".equals(res.pay_method.ret)) {
                            setSwitchTextVisibleAndListener("wallet_transfer_switch", true);
                        }

                    } else if ("balance".equals(defaultPay)) {
                        // 钱包余额直接展示 ，这里可能是stark账户 使用stark名称
                        if (res.isStarkgetStarkAcountLevel12()) {
                            setNameAuthen(res.stark_account_explain, res.stark_account_explain_hl);
                        }
                        // The limit suffix is built before the null-balance return, so risk
                        // dialogs keep their limit text even without a balance block.
                        handleBanlanceAuthoredRiskTextSuffix();
                        if (res.pay_method.content.pay.balance == null) {
                            return;
                        }
                        // 可支付金额取balance_amount，与各限额比较取最小有效金额
                        mBalanceAmount = AmountParser
                                .parseAmount(res.pay_method.content.pay.balance.balance_amount);
                        // Adds the stark account limit to the candidates for the balance minimum;
                        // card payments do not use it.
                        mMinCurrentQuota = AmountParser.minQuota(mBalanceAmount, mSpBalanceQuota,
                                res.getStarkAcountLimitInCaseOfMinus1(), mProductQuota);
                        // Called after mMinCurrentQuota is set, because it prints that value as
                        // the available amount.
                        setBalanceVailableMount();
                        mTransferAmoutInputView.setPaymentIcon(ResUtils.drawable(mAct,
                                "wallet_base_paytype_balance"));
                        if (TextUtils.isEmpty(res.pay_method.ret) == false && "0".equals(res.pay_method.ret)) {
                            setSwitchTextVisibleAndListener("wallet_transfer_switch", true);
                        }
                    }
                }

            } else {
                isUserWithoutPayPWDAndDefaultPayMethod = true;
                mTransferAmoutInputView.setBalanceExplainText(getNewAccoutDes());
            }

        } else {
            isUserWithoutPayPWDAndDefaultPayMethod = true;
            mTransferAmoutInputView.setBalanceExplainText(getNewAccoutDes());
        }

    }

    /**
     * Variant for precashier updates. The card's single, day and month limits are each paired with
     * the response-wide limit of the same period before the text is built; the suffix is cleared
     * when either side is missing.
     */
    protected void handleBankAuthoredRiskTextSuffixForModified(PrecashierModifyPayTypeDefaultData.Card cardData) {
        if (cardData != null && mPayMethodRes != null) {
            BigDecimal minSingleQuota = AmountParser.minQuota(cardData.single_limit, mPayMethodRes.single_limit);
            BigDecimal minDayQuota = AmountParser.minQuota(cardData.day_limit, mPayMethodRes.day_quota);
            BigDecimal minMonthQuota = AmountParser.minQuota(cardData.month_limit, mPayMethodRes.month_limit);
            mAutoredRiskTextSuffix = linkLimitInfo(minSingleQuota, minDayQuota, minMonthQuota);
        } else {
            mAutoredRiskTextSuffix = "";
        }
    }

    /**
     * 拼装限额数据
     * 
     * @param singleQuota
     * @param dayQuota
     * @param monthQuota
     * @return
     */
    protected String linkLimitInfo(BigDecimal singleQuota, BigDecimal dayQuota, BigDecimal monthQuota) {
        String singleLimitText = "";
        String dayLimittext = "";
        String monthLimitText = "";
        if (isLimitBigDecimalLegel(singleQuota)) {
            singleLimitText = String.format(ResUtils.getString(mAct, "wallet_transfe_sigle_limit"),
                    StringUtils.fen2Yuan(singleQuota.toString()));
        }
        if (isLimitBigDecimalLegel(dayQuota)) {
            dayLimittext = String.format(ResUtils.getString(mAct, "wallet_transfe_day_limit"),
                    StringUtils.fen2Yuan(dayQuota.toString()));
        }
        if (isLimitBigDecimalLegel(monthQuota)) {
            monthLimitText = String.format(ResUtils.getString(mAct, "wallet_transfe_mouth_limit"),
                    StringUtils.fen2Yuan(monthQuota.toString()));
        }
        // The plain concatenation only tests whether any phrase exists; the text is then rebuilt
        // with separators.
        String finalLimitText = singleLimitText + dayLimittext + monthLimitText;
        if (!TextUtils.isEmpty(finalLimitText)) {
            finalLimitText = "";
            if (!TextUtils.isEmpty(singleLimitText)) {
                finalLimitText += singleLimitText + ",";
            }
            if (!TextUtils.isEmpty(dayLimittext)) {
                finalLimitText += dayLimittext + ",";
            }
            if (!TextUtils.isEmpty(monthLimitText)) {
                finalLimitText += monthLimitText;
            }
            // Removes the comma left after the day phrase when the month phrase is missing, e.g.
            // "single,day," becomes "single,day".
            if (!TextUtils.isEmpty(finalLimitText) && finalLimitText.endsWith(",") && finalLimitText.length() > 1) {
                finalLimitText = finalLimitText.substring(0, finalLimitText.length() - 1);
            }
            if (!TextUtils.isEmpty(finalLimitText)) {
                finalLimitText = ResUtils.getString(mAct, "wallet_transfe_limit_text") + finalLimitText;
            }
        }
        return finalLimitText;
    }

    /**
     * Null counts as invalid. Any other value is tested with AmountParser.isWithinLimit against
     * 2147483647 (Integer.MAX_VALUE), and only values that pass are shown as limits or available
     * amounts.
     */
    protected boolean isLimitBigDecimalLegel(BigDecimal size) {
        if (size == null) {
            return false;
        }
        else {
            return AmountParser.isWithinLimit(size, new BigDecimal("2147483647"));
        }
    }

    /**
     * 处理支付方式修改回调
     */
    protected void handleOnPayTypeModified(PrecashierModifyPayTypeDefaultData response) {
        if (response == null) {
            return;
        }
        // When the precashier says the method was updated on the server, everything is fetched
        // again, pinned to the returned card's account if one is given. The local update below is
        // skipped.
        if (response.updated == 1) {
            // 如果返回的是已修改，那么重新获取支付方式
            if (response.card != null && !TextUtils.isEmpty(response.card.account_no)) {
                mStatUtil.onEvent("TransferConfirm_get_pay_method_after_setted", response.card.account_no);
                excuteGetDefaultPayMethod(response.card.account_no);
            } else {
                mStatUtil.onEvent("TransferConfirm_get_pay_method_after_setted");
                excuteGetDefaultPayMethod("");
            }
            mTransferAmoutInputView.startPaymentLoadingAnim();
            return;
        }

        // 修改收银台数据
        modifyPrecashierDefaultPaySelected(response);

        // Only easypay and balance change the request. Any other non-empty type leaves mPayType
        // and the quotas as they were.
        if (!TextUtils.isEmpty(response.defaultType)) {
            if ("easypay".equals(response.defaultType)) {
                mRequest.mPayType = "easypay";
                if (response.card != null) {
                    mRequest.mCardNo = response.card.account_no;
                    mSingleQuota = AmountParser.parseAmount(response.card.single_quota);
                    // Same minimum as the easypay fetch path, using the quotas from the last
                    // successful fetch together with the new card's single quota.
                    mMinCurrentQuota = AmountParser.minQuota(mSingleQuota, mSpCardQuota, mProductQuota);
                    mRequest.mPayerBankName = response.card.bank_name;
                    setBankNameCardNoAndAmount(response.card.bank_name, response.card.account_no);
                    mTransferAmoutInputView.setPaymentIcon(response.card.bank_url);
                    mRequest.mPayerIconShow = response.card.bank_url;
                    handleBankAuthoredRiskTextSuffixForModified(response.card);
                }

                // 实名认证刷新
                if (mPayMethodRes != null) {
                    setNameAuthen(mPayMethodRes.fastpay_explain, mPayMethodRes.fastpay_explain_hl);
                }
            } else if ("balance".equals(response.defaultType)) {
                // Bank name and icon are cleared because a balance payment has no payer bank.
                mRequest.mPayType = "balance";
                mRequest.mPayerBankName = "";
                mRequest.mPayerIconShow = "";
                // 设置余额钱数
                if (response.balance_amount != null) {
                    mBalanceAmount = AmountParser.parseAmount(response.balance_amount);
                    if (mPayMethodRes != null) {
                        mMinCurrentQuota = AmountParser.minQuota(mBalanceAmount, mSpBalanceQuota,
                                mPayMethodRes.getStarkAcountLimitInCaseOfMinus1(), mProductQuota);
                        setBalanceVailableMount();
                        mTransferAmoutInputView.setPaymentIcon(ResUtils.drawable(mAct,
                                "wallet_base_paytype_balance"));
                    }
                }
                // 实名认证刷新
                if (null != mPayMethodRes && mPayMethodRes.isStarkgetStarkAcountLevel12()) {
                    setNameAuthen(mPayMethodRes.stark_account_explain, mPayMethodRes.stark_account_explain_hl);
                }
                handleBanlanceAuthoredRiskTextSuffix();
            }
        }
    }

    /**
     * The balance limits are parsed from their response strings and fed to linkLimitInfo; the
     * suffix is cleared when no response is loaded.
     */
    protected void handleBanlanceAuthoredRiskTextSuffix() {
        if (mPayMethodRes != null) {
            BigDecimal singleBlanceQuota = AmountParser.parseAmount(mPayMethodRes.single_balance_limit);
            BigDecimal daySBalanceQuota = AmountParser.parseAmount(mPayMethodRes.day_quota_balance);
            BigDecimal monthBalanceQuota = AmountParser.parseAmount(mPayMethodRes.month_balance_limit);
            // 拼装对应限额数据
            mAutoredRiskTextSuffix = linkLimitInfo(singleBlanceQuota, daySBalanceQuota, monthBalanceQuota);
        } else {
            mAutoredRiskTextSuffix = "";
        }
    }

    /**
     * @param name 展示文案
     * @param changedText 高亮部分
     */
    protected void setNameAuthen(String name, String changedText) {
        if (mTvNameAuth == null) {
            return;
        }
        if (!TextUtils.isEmpty(name)) {
            CharSequence showSpan = getSpannableStringWithHighlight(name, changedText, "ebpay_text_222222",
                    "wallet_base_mainColor");
            if (!TextUtils.isEmpty(showSpan)) {
                mTvNameAuth.setText(showSpan);
                mTvNameAuth.setOnClickListener(this);
                mTvNameAuth.setVisibility(View.VISIBLE);
            }
        }
        else {
            mTvNameAuth.setText("");
            mTvNameAuth.setVisibility(View.GONE);
        }
    }

    /**
     * 修改收银台参数
     * 
     * @param response
     */

    protected void modifyPrecashierDefaultPaySelected(PrecashierModifyPayTypeDefaultData response) {
        // Like setPrecashierDefaultPaySelected, but filled from the precashier reply. account_no
        // is added only for easypay with a non-empty account number.
        mapForPrecashier = new HashMap<String, String>();
        if (TextUtils.isEmpty(response.defaultType)) {
            return;
        }
        mapForPrecashier.put("pay_type", response.defaultType);
        if ("easypay".equals(response.defaultType) && response.card != null
                && !TextUtils.isEmpty(response.card.account_no)) {
            mapForPrecashier.put("account_no", response.card.account_no);
        }
    }

    /**
     * When mMinCurrentQuota fails isLimitBigDecimalLegel, the method returns without touching the
     * explanation text, so earlier text stays.
     */
    protected void setBalanceVailableMount() {
        if (!isLimitBigDecimalLegel(mMinCurrentQuota)) {
            return;
        }
        String amount = StringUtils.fen2Yuan(mMinCurrentQuota.toString());
        String useTv = ResUtils.getString(mAct, "wallet_transfe_balance_use_balance_pay");
        String currentTv = String.format(
                ResUtils.getString(mAct, "wallet_transfe_bankname_avaible_mount_transfer_money"), amount);
        mTransferAmoutInputView.setBalanceExplainText(useTv, currentTv, amount);
    }

    /**
     * 设置银行名称卡号以及对应可支付金额
     * 
     * @param bankName
     * @param accountNoHeadTail
     */
    protected void setBankNameCardNoAndAmount(String bankName, String accountNoHeadTail) {
        // Both the bank name and the card number are required, and the quota must pass
        // isLimitBigDecimalLegel; otherwise the explanation is left unchanged.
        if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(accountNoHeadTail)) {
            return;
        }
        if (!isLimitBigDecimalLegel(mMinCurrentQuota)) {
            return;
        }
        String amount = StringUtils.fen2Yuan(mMinCurrentQuota.toString());
        String useTv = String.format(ResUtils.getString(mAct, "wallet_transfe_bankname_avaible_mount_transfer"),
                bankName, AmountParser.formatCardTail(accountNoHeadTail));
        String currentTv = String.format(
                ResUtils.getString(mAct, "wallet_transfe_bankname_avaible_mount_transfer_money"), amount);
        mTransferAmoutInputView.setBalanceExplainText(useTv, currentTv, amount);
    }

    /**
     * @param resId
     */
    protected void setSwitchTextVisibleAndListener(String resId, boolean isVisible) {
        // 切换支付文案
        if (TextUtils.isEmpty(resId)) {
            mTransferAmoutInputView.setSwitchText("");
        } else {
            mTransferAmoutInputView.setSwitchText(ResUtils.getString(mAct, resId));
        }
        // The listener is attached only when visible, and null otherwise, so a hidden switch has
        // no click handler.
        mTransferAmoutInputView.setSwitchVisible(isVisible ? View.VISIBLE : View.GONE);
        // 监听
        mTransferAmoutInputView.setSwitchListener(isVisible ? new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action is chosen by comparing the displayed text with the resource strings,
                // so the text set through resId alone decides what a tap does; if two resources
                // held the same text, the first branch would win.
                String switchText = mTransferAmoutInputView.getSwitchText();
                if (TextUtils.equals(switchText, ResUtils.getString(mAct, "wallet_transfer_switch"))) {
                    // 按页面区分统计事件
                    if (TransferConfirmBaseActivity.this instanceof TransferConfirmActivity) {
                        setPayStatisticsEvent("Transferaccounts_bankcard_fillamount_replace",
                                "Transferaccounts_wallet_fillinamount_replace");
                    } else if (TransferConfirmBaseActivity.this instanceof TransferBankCardActivity) {
                        mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_bankreplace");
                    }
                    excuteSwitchPaymentMethod();
                } else if (TextUtils.equals(switchText, ResUtils.getString(mAct, "wallet_transfer_click_to_retry"))) {
                    // 重试，获取默认支付方式
                    excuteGetDefaultPayMethod("");
                    mTransferAmoutInputView.startPaymentLoadingAnim();
                    // The switch is hidden while retrying; the fetch's success or failure path
                    // shows it again with new text.
                    mTransferAmoutInputView.setSwitchVisible(View.GONE);
                } else if (TextUtils.equals(switchText,
                        ResUtils.getString(mAct, "wallet_transfer_pls_add_deposit_card"))) {
                    // 跳转支付方式管理界面
                    excuteSwitchPaymentMethod();
                }
            }
        } : null);
    }

    /**
     * 跳转实名认证
     */
    protected void excuteTrueNameAuth() {
        // These two parameter values are what this flow passes to doRNAuth. Only status code 0
        // triggers a new fetch, so a cancelled or failed auth leaves the screen as it was.
        Map<String, String> tmpMap = new HashMap<String, String>();
        tmpMap.put("sdk_from", "2");
        tmpMap.put("service_type", "0");
        BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), tmpMap, new RNAuthCallBack() {
            @Override
            public void onRNAuthResult(int statusCode, String errorString) {
                if (statusCode == 0) {
                    excuteGetDefaultPayMethod("");
                    mTransferAmoutInputView.startPaymentLoadingAnim();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mTvNameAuth) {
            // The name text leads to real-name auth on the card path. On any other pay type it
            // opens the account-rank page and flags a refresh for when the user returns.
            if (TextUtils.equals("easypay", mRequest.mPayType)) {
                excuteTrueNameAuth();
                if (this instanceof TransferConfirmActivity) {
                    mStatUtil.onEvent("Transferaccounts_bankcard_fillamount_realname");
                } else if (this instanceof TransferBankCardActivity) {
                    mStatUtil.onEvent("Transferaccounts_bankcard_fillinaccount_realname");
                }

            } else {
                BaiduWalletDelegate.getInstance().openH5Module(mAct,
                        "https://wallet.example/content/mywallet/accountrank/index.html", true);
                isRefreshDefaultMethod = true; // 返回后需要刷新支付方式
                if (this instanceof TransferConfirmActivity) {
                    mStatUtil.onEvent("Transferaccounts_wallet_fillinamount_realname");
                } else if (this instanceof TransferBankCardActivity) {
                    mStatUtil.onEvent("Transferaccounts_wallet_fillinaccount_realname");
                }
            }
        } else if (v == mTvTransTimeCurrent) {
            if (this instanceof TransferConfirmActivity) {
                mStatUtil.onEvent("Transferaccounts_quick_fillinaccount_timereplace");
            }
            // Dialog 143 is the arrival-time picker that onCreateDialog builds; onPrepareDialog
            // fills it from mRequest.
            WalletGlobalUtils.safeShowDialog(mAct, 143, "");
        }
    }

    /**
     * 针对钱包转账和银行卡转账两种不同场景区分统计
     * 
     * @param debitStrId
     * @param walletStrId
     */
    protected void setPayStatisticsEvent(String debitStrId, String walletStrId) {
        // mTransferType 1 selects the first event id, and every other value selects the second.
        if (mRequest.mTransferType == 1) {
            mStatUtil.onEvent(debitStrId);
        } else {
            mStatUtil.onEvent(walletStrId);
        }
    }

    /**
     * 设置sp限额和产品限额
     * 
     * @param res
     */
    protected void setSPAndproductQuota(TransferGetPayMethodResponse res) {
        // All three are zeroed first, so a null response or a missing field leaves that quota at
        // zero instead of an older value.
        mSpBalanceQuota = BigDecimal.ZERO; // sp余额限额
        mSpCardQuota = BigDecimal.ZERO; // sp银行卡限额
        mProductQuota = BigDecimal.ZERO;
        if (res == null) {
            return;
        }
        if (!TextUtils.isEmpty(res.sp_balance_quota)) {
            mSpBalanceQuota = AmountParser.parseAmount(res.sp_balance_quota);
        }
        if (!TextUtils.isEmpty(res.sp_card_quota)) {
            mSpCardQuota = AmountParser.parseAmount(res.sp_card_quota);
        }
        if (!TextUtils.isEmpty(res.product_quota)) {
            mProductQuota = AmountParser.parseAmount(res.product_quota);
        }
    }

    /**
     * @param bondCard
     */
    protected void handleBankAuthoredRiskTextSuffix(CardData.BondCard bondCard) {
        // Needs the card's channel_quota as well as a loaded response; if either is missing the
        // suffix is cleared, and risk dialogs then show no limit text.
        if (bondCard != null && bondCard.channel_quota != null && mPayMethodRes != null) {
            BigDecimal minSingleQuota = AmountParser.minQuota(bondCard.channel_quota.single_limit,
                    mPayMethodRes.single_limit);
            BigDecimal minDayQuota = AmountParser.minQuota(bondCard.channel_quota.day_limit, mPayMethodRes.day_quota);
            BigDecimal minMonthQuota = AmountParser.minQuota(bondCard.channel_quota.month_limit,
                    mPayMethodRes.month_limit);
            mAutoredRiskTextSuffix = linkLimitInfo(minSingleQuota, minDayQuota, minMonthQuota);
        } else {
            mAutoredRiskTextSuffix = "";
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(int id) {
        // 转账
        if (id == 143) {
            // Only id 143 is created here; every other id goes to the parent.
            return new TransferTimeSelectDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    @SuppressWarnings({ "deprecation", "unused" })
    public void onPrepareDialog(int id, Dialog dialog) {
        // Ids 138 and 28500 are shown by this class but not prepared here, so they reach
        // super.onPrepareDialog.
        if (id == 139) { // 单笔金额超限弹框
            prepareCheckQuotaDialog(id, dialog);
        } else if (id == 140) { // 真实姓名弹框
            prepareNameAuthorDialog(id, dialog, "wallet_transfer_dialog_money_title", "ebpay_know",
                    "wallet_transfer_dialog_money_author");
        } else if (id == 141) { // 升级弹框
            prepareStarkAccountUpdateDialog(id, dialog,
                    "https://wallet.example/content/mywallet/accountrank/index.html",
                    "wallet_transfe_complete_stark_account");
        } else if (id == 142) { // 检查升级弹框
            prepareStarkAccountUpdateDialog(id, dialog,
                    "https://wallet.example/content/mywallet/accountrank/index.html",
                    "wallet_transfe_check_stark_account");
        } else if (id == 143) {
            prepareArriveTypeSelectDialog((TransferTimeSelectDialog) dialog);
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * The dialog is dismissed before the double-tap check, so a second tap still closes it. For
     * 141, a user at stark level 1 or 2 is sent to the upgrade page, and any other user to the
     * password check and card binding; 142 always opens the page.
     */
    protected void prepareStarkAccountUpdateDialog(final int dialogId, Dialog dialog, final String url,
            String contentStrKey) {
        View.OnClickListener myOnOkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, dialogId);
                if (CheckUtils.isFastDoubleClick()) {
                    return;
                }
                if (dialogId == 141) {
                    if (null != mPayMethodRes && mPayMethodRes.isStarkgetStarkAcountLevel12()) { // 已经开通stark
                        if (!TextUtils.isEmpty(url)) { // 去升级
                            BaiduWalletDelegate.getInstance().openH5Module(mAct, url, true);
                            isRefreshDefaultMethod = true; // 返回后需要刷新支付方式
                        }
                    } else { // 开通stark
                        checkPwdAndBindCard();

                    }
                } else if (dialogId == 142) {
                    if (!TextUtils.isEmpty(url)) {
                        // 跳转实名认证之后刷新
                        BaiduWalletDelegate.getInstance().openH5Module(mAct, url, true);
                        isRefreshDefaultMethod = true; // 返回后需要刷新支付方式
                    }
                }

            }
        };

        // Title, message and button texts are empty except for the content string; only the
        // positive button has a listener.
        prepareDialogWithPositiveNegativeListener(dialog, "", "", ResUtils.getString(mAct, contentStrKey), "",
                myOnOkClickListener, null);
    }

    /**
     * 弹出密码框校验密码
     */
    protected void checkPwdAndBindCard() {
        // Card binding starts only after the password check succeeds. A failure is ignored and
        // leaves the screen unchanged.
        PasswordController.getPassWordInstance().checkPwd(mAct, "from_bind",
                new PasswordController.IPwdListener() {

                    @Override
                    public void onSucceed(String payExtra) {
                        bindCard();
                    }

                    @Override
                    public void onFail(int statusCode, String errMsg) {

                    }

                });
        mShouldCleanCheckPwdListener = true; // 标记需要清除密码框的回调
    }

    /**
     * 开通stark
     */
    protected void bindCard() {
        // On success the default method is fetched again so the new card becomes available; a
        // failure changes nothing.
        BaiduPay.getInstance().doBindCard(mAct, new BaiduPay.IBindCardCallback() {

            @Override
            public void onChangeSucceed(String o) {
                excuteGetDefaultPayMethod("");
                mTransferAmoutInputView.startPaymentLoadingAnim();
            }

            @Override
            public void onChangeFailed(String resultCode) {

            }
        });
    }

    protected void prepareArriveTypeSelectDialog(TransferTimeSelectDialog dialog) {
        // Needs setArriveTimeAndGetTransferTimeText to have run; otherwise the dialog is shown
        // without data or listener.
        if (mRequest.mTransferArriveInfo == null || dialog == null) {
            return;
        }
        dialog.setDatasAndListener(mRequest.mTransferArriveInfo, mRequest.mTransferArriveType, this);
    }

    protected void prepareCheckQuotaDialog(int dialogId, Dialog dialog) {

        // Dialog 139 links to the same limit-explanation URL that the input view uses.
        prepareDialogJumpToH5(dialogId, dialog, getLimitDesurl(), "", "", ResUtils.getString(mAct,
                "wallet_transfe_view_quota_description"), ResUtils.getString(mAct, "wallet_transfe_view_quota_know"));
    }

    /**
     * 获取跳转到限额说明的url
     * 
     * @return
     */
    protected String getLimitDesurl() {
        // session_no and serial_num are trimmed and appended as they are, without URL encoding.
        // When no content has loaded both are empty.
        String serial_nun = "";
        String session_no = "";
        if (mPayMethodRes != null && mPayMethodRes.pay_method != null && mPayMethodRes.pay_method.content != null) {
            if (mPayMethodRes.pay_method.content.sp != null) {
                UserData.SP pay_sp = mPayMethodRes.pay_method.content.sp;
                serial_nun = StringUtils.trimAll(pay_sp.serial_num);
            }
            if (mPayMethodRes.pay_method.content.cashdesk != null) {
                session_no = StringUtils.trimAll(mPayMethodRes.pay_method.content.cashdesk.get("session_no"));
            }
        }
        return "https://wallet.example/static/exports/quota/index.html?session_no=" + session_no + "&serial_num="
                + serial_nun + "&hideShare=1"; // 不添加分享按钮
    }

    protected void prepareNameAuthorDialog(final int dialogId, Dialog dialog, String titleStrKey, String bottomStrKey,
            String topStrKey) {
        // The dialog passed in must be a PromptDialog, or this cast throws. The message is taken
        // from WalletGlobalUtils.showStr rather than built here.
        PromptDialog mPromptDialog = (PromptDialog) dialog;
        if (!TextUtils.isEmpty(titleStrKey)) { // 标题
            mPromptDialog.setTitleText(ResUtils.getString(mAct, titleStrKey));
        }
        mPromptDialog.setMessage(WalletGlobalUtils.showStr);

        // 点击外部不取消对话框
        mPromptDialog.setCanceledOnTouchOutside(false);

        // 底部文案，
        View.OnClickListener bottomListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, dialogId);
                if (CheckUtils.isFastDoubleClick()) {
                    return;
                }
            }
        };
        // Each button is added only when its resource key is non-empty. The negative one only
        // closes the dialog, and the positive one starts the real-name flow.
        if (!TextUtils.isEmpty(bottomStrKey)) {
            mPromptDialog.setNegativeBtn(ResUtils.getString(mAct, bottomStrKey), bottomListener);
        }

        // 确认文案
        View.OnClickListener topListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletGlobalUtils.safeDismissDialog(mAct, dialogId);
                if (CheckUtils.isFastDoubleClick()) {
                    return;
                }
                excuteTrueNameAuth();

            }
        };
        if (!TextUtils.isEmpty(topStrKey)) {
            mPromptDialog.setPositiveBtn(ResUtils.getString(mAct, topStrKey), topListener);
        }
    }

    /**
     * 验证收款人姓名
     */
    protected void excutePayeeNameCheckHttp() {
        // Bean id 13 is given the request's account and the name to check; the reply goes to this
        // activity's response callback.
        PayeeNameCheckBean bean = (PayeeNameCheckBean) TransferBeanFactory.getInstance().getBean(mAct,
                13, getTag());
        bean.setAccountAndCheckName(mRequest.mAccount, mRequest.mCheckName);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * 检查余额是否足够，
     * 
     * @return
     */
    protected boolean checkMoneyLegally() {
        // True means the amount may be submitted. It passes without comparison while no method has
        // loaded, or when the user has no method.
        if (!isGetDefaultPayMethodSuccess) {
            return true;
        }
        // 无支付密码和默认支付方式
        if (isUserWithoutPayPWDAndDefaultPayMethod) {
            return true;
        }
        // 用户金额大于最小有效金额
        if (AmountParser.isGreaterThan(StringUtils.yuan2FenBigDeceimal(getAmountByView()), mMinCurrentQuota)) {
            if ("easypay".equals(mRequest.mPayType)) {
                // 天诚盾
                if (AmountParser.isEqual(mMinCurrentQuota, mSpCardQuota)) {
                    shwoRiskManageQutoDialog();
                }
                // 渠道
                else if (AmountParser.isEqual(mMinCurrentQuota, mSingleQuota)) {
                    showChanelQutoDialog();
                }
                // 产品
                else if (AmountParser.isEqual(mMinCurrentQuota,
                        mProductQuota)) {
                    showProdeuctQutoDialog();
                }
            } else {
                // stark
                if (null != mPayMethodRes && AmountParser.isEqual(mMinCurrentQuota,
                        mPayMethodRes.getStarkAcountLimitInCaseOfMinus1())) {
                    showStarkAccountDialog();
                }
                // 天诚盾
                else if (AmountParser.isEqual(mMinCurrentQuota, mSpBalanceQuota)) {
                    shwoRiskManageQutoDialog();
                }
                // 渠道
                else if (AmountParser.isEqual(mMinCurrentQuota, mBalanceAmount)) {
                    showChanelQutoDialog();
                }
                // 产品
                else if (AmountParser.isEqual(mMinCurrentQuota,
                        mProductQuota)) {
                    showProdeuctQutoDialog();
                }
            }
            // False is returned once the cap is exceeded, even if no field matched and so no
            // dialog was shown.
            return false;
        }
        return true;
    }

    /**
     * 单笔金额超过渠道限额提示
     */
    protected void showChanelQutoDialog() {

        // The message key depends on whether a card or the balance is paying; both show dialog 139
        // with the cap converted by fen2Yuan.
        String messageKey = "easypay".equals(mRequest.mPayType) ? "wallet_transfe_highest_mount_to_transfer_card"
                : "wallet_transfe_highest_mount_to_transfer_balance";
        WalletGlobalUtils.safeShowDialog(mAct, 139,
                String.format(ResUtils.getString(mAct, messageKey), StringUtils.fen2Yuan(mMinCurrentQuota.toString())));
    }

    protected void shwoRiskManageQutoDialog() {
        // An is_authed value of "0" shows dialog 140, which offers real-name auth. Any other
        // value, or no response, shows dialog 138 with the cap and the limit suffix.
        if (null != mPayMethodRes
                && !TextUtils.isEmpty(mPayMethodRes.is_authed)
                && "0".equals(mPayMethodRes.is_authed)) {
            // 未认证，提示认证
            WalletGlobalUtils.safeShowDialog(mAct, 140, String.format(
                    ResUtils.getString(mAct, "wallet_transfer_dialog_money_content"),
                    StringUtils.fen2Yuan(mMinCurrentQuota.toString())));
        } else {
            String message = String.format(ResUtils.getString(mAct, "wallet_transfe_highest_mount_to_transfer"),
                    StringUtils.fen2Yuan(mMinCurrentQuota.toString()));
            message = !TextUtils.isEmpty(mAutoredRiskTextSuffix) ? message + mAutoredRiskTextSuffix : message;
            WalletGlobalUtils.safeShowDialog(mAct, 138,
                    message);
        }
    }

    protected void showStarkAccountDialog() {
        // Users at stark level 3 get dialog 142, which opens the account page. Everyone else gets
        // dialog 141, which opens the upgrade page or starts card binding.
        if (null != mPayMethodRes && mPayMethodRes.isStarkgetStarkAcountLevel3()) {
            // 没权限
            String message = String.format(ResUtils.getString(mAct, "wallet_transfer_high_stark_tip"),
                    StringUtils.fen2Yuan(mMinCurrentQuota.toString()));
            WalletGlobalUtils.safeShowDialog(mAct, 142, message);
        } else {
            // 未开通
            WalletGlobalUtils.safeShowDialog(mAct, 141,
                    ResUtils.getString(mAct, "wallet_transfer_low_stark_tip"));
        }

    }

    protected void showProdeuctQutoDialog() {
        String message = "";
        // Falls back to an empty message when the response has no product quota explanation.
        if (null != mPayMethodRes && !TextUtils.isEmpty(this.mPayMethodRes.product_quota_explain)) {
            message = mPayMethodRes.product_quota_explain;

        }
        WalletGlobalUtils.safeShowDialog(mAct, 28500, message);
    }

    /**
     * 自动将用户输入金额格式校正，保留最多两位小数点
     * 
     * @param editText
     */
    protected void autoFixAmountText(EditText editText) {
        // Cuts the text in two steps. First, text of 11 or more characters is cut to 10, e.g.
        // "12345678901" becomes "1234567890". Then anything after two decimals is dropped, e.g.
        // "12.3456" gives dex 2 and becomes "12.34"; the cursor is moved to the end after each
        // cut.
        Editable editable = editText.getText();
        if (TextUtils.isEmpty(editable)) {
            return;
        }
        // 对输入的金额进行处理，总长度不能超过10位
        if (editable.length() >= 11) {
            editText.setText(editable.toString().substring(0, 10));
            editText.setSelection(editText.getText().toString().length());
        }
        // 小数点后不能大于两位
        int dex = editText.getText().toString().indexOf(".");
        String decimalStr = "";
        if (dex != -1) {
            decimalStr = editable.toString().substring(dex + 1);
        }
        if (decimalStr.length() > 2) {
            editText.setText(editable.toString().substring(0, dex + 3));
            editText.setSelection(editText.getText().toString().length());
        }
    }

    protected String getAmountByView() {
        return mTransferAmoutInputView.getAmountByView();
    }

    @Override
    public void onTransferArriveTypeItemChecked(TransferArriveInfo.TransferArriveType transferArriveType) {
        // The time text and the stored type are updated separately: an empty message keeps the old
        // text, and an empty type_value keeps the old type.
        if (transferArriveType == null) {
            return;
        }
        if (!TextUtils.isEmpty(transferArriveType.type_arrive_msg)) {
            String part1Str = transferArriveType.type_arrive_msg;
            String part2Str = transferArriveType.type_arrive_msg_hl;
            mTvTransTimeCurrent.setText(getSpannableStringWithHighlight(part1Str, part2Str, "ebpay_text_222222",
                    "wallet_base_color_e85352"));
            // Called after the time text changes; it has no body in this class.
            updateAccountLength();
        }
        if (!TextUtils.isEmpty(transferArriveType.type_value)) {
            mRequest.mTransferArriveType = transferArriveType.type_value;
        }
    }

    /**
     * Returns an empty string here, so in this class the no-method case clears the explanation
     * text.
     */
    protected String getNewAccoutDes() {
        return "";
    }

    @Override
    protected String getTag() {
        // Returned empty here and passed to the bean factory as the request tag.
        return "";
    }

    protected void updateAccountLength() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
