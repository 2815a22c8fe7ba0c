/*
 * Fills a confirmation panel with the payer, payee, amount and expected arrival time of one
 * TransferRequest. The constructor inflates the layout and caches its child views. showInfo then
 * writes the fields: it picks the payer's icon and text by pay type, the payee's account by the
 * caller's flag, and the arrival text through two helpers that search the request's arrive_type
 * list. No state is kept between calls except what the views already show, so a field that
 * showInfo does not set keeps its earlier text.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.util.AmountParser;

/**
 * 转账信息展示控件
 */
public class TransferConfirmInfoView extends RelativeLayout {

    public TransferConfirmInfoView (Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child views are looked up here, so they exist before any showInfo call.
        initViews();
    }

    private void initViews(){
        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why findViewById on this view finds them.
        LayoutInflater.from(getContext()).inflate(
            ResUtils.layout(getContext(), "wallet_transfer_confirm_info_view"), this);
        mPayeeIcon = (NetImageView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_icon"));
        mPayerIcon = (NetImageView) findViewById(ResUtils.id(getContext(), "confirm_info_payer_icon"));
        mPayeeTitle = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_title"));
        mPayerTitle = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payer_title"));
        mPayeePayType = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_pay_type"));
        mPayerPayType = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payer_pay_type"));
        mPayeeCardNo = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_card_no"));
        mPayerCardNo = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payer_card_no"));
        mMiddleMoney = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_middle_money"));
        mPayeeArriveTime = (TextView) findViewById(ResUtils.id(getContext(), "confirm_info_payee_middle_arrive_time"));

    }

    private NetImageView mPayeeIcon;
    private NetImageView mPayerIcon;
    private TextView mPayeeTitle;
    private TextView mPayerTitle;
    private TextView mPayeePayType;
    private TextView mPayerPayType;
    private TextView mPayeeCardNo;
    private TextView mPayerCardNo;
    private TextView mMiddleMoney;
    private TextView mPayeeArriveTime;

    /**
     * isFromHomePageResult picks the account string that labels the payee: mAccountToDisplay when
     * true, mAccount otherwise. A null request leaves every view unchanged.
     */
    public void showInfo(TransferRequest info, boolean isFromHomePageResult){
        if(info == null){
            return;
        }
        mPayeeIcon.setVisibility(View.VISIBLE);
        // The default bank drawable is set before the URL, so an image is present even when
        // mIconShow is empty or not yet loaded.
        mPayeeIcon.setImageResource(ResUtils.drawable(getContext(), "wallet_base_icon_bank_default"));
        mPayeeIcon.setImageUrl(info.mIconShow);

        // The payer's look depends on mPayType. "easypay" shows the bank name and the formatted
        // card number. "balance" shows the balance icon and string with no card number. Any other
        // value only sets a default account icon.
        if("easypay".equals(info.mPayType)){
            mPayerIcon.setVisibility(View.VISIBLE);
            mPayerIcon.setImageResource(ResUtils.drawable(getContext(), "wallet_base_icon_bank_default"));
            mPayerPayType.setText(info.mPayerBankName);
            // An empty card number gives an empty string rather than empty parentheses.
            String cardNo = TextUtils.isEmpty(info.mCardNo) ? "" : "（" + AmountParser.formatCardNo(info.mCardNo) + ")";
            mPayerCardNo.setText(cardNo);
        } else if ("balance".equals(info.mPayType)) {
            mPayerIcon.setVisibility(View.VISIBLE);
            mPayerIcon.setImageResource(
                ResUtils.drawable(getContext(), "wallet_base_paytype_balance"));
            mPayerPayType.setText(
                ResUtils.getString(getContext(), "wallet_transfer_account_balance"));
            mPayerCardNo.setText("");
        } else {
            mPayerIcon.setVisibility(View.VISIBLE);
            mPayerIcon.setImageResource(ResUtils.drawable(getContext(), "wallet_transfer_account_default_icon"));
        }

        // Runs for every pay type, after the per-type default drawable has been set.
        mPayerIcon.setImageUrl(info.mPayerIconShow);
        mPayeeTitle.setText(info.mPayeeName);
        mPayerTitle.setText(
            ResUtils.getString(getContext(), "wallet_transfer_myself"));
        mPayeePayType.setText(info.mPayeeBankName);

        String account = isFromHomePageResult ? info.mAccountToDisplay : info.mAccount;
        // Same rule as the payer card: an empty account shows nothing, otherwise the formatted
        // account appears in parentheses.
        String cardNo = TextUtils.isEmpty(account) ? "" : "(" + AmountParser.formatCardNo(account) + ")";
        mPayeeCardNo.setText(cardNo);
        String amount = formatAmount(info.mPayAmount);
        // When the amount is empty or cannot be parsed, the money text is not touched, so it keeps
        // what it showed before.
        if(!TextUtils.isEmpty(amount)){
            mMiddleMoney.setText(
                ResUtils.getString(getContext(), "wallet_base_unit") + amount);
        }

        String arriveTimeText = "";

        // With an explicit arrive type, the message is looked up by that type; without one, the
        // list's default_type_value is used. Either way, an empty result falls back to
        // mTransferBankCardArriveTime. Example: arrive_type holds one entry with type_value "1". A
        // type of "1" returns that entry's message; a type of "2" returns "", so the fallback text
        // is shown.
        if (!TextUtils.isEmpty(info.mTransferArriveType)) {
            arriveTimeText = getArriveMsgByType(info.mTransferArriveInfo,
                info.mTransferArriveType);

            if (TextUtils.isEmpty(arriveTimeText)) {
                arriveTimeText = info.mTransferBankCardArriveTime;
            }
        } else {
            arriveTimeText = getDefaultArriveMsg(info.mTransferArriveInfo);
            if (TextUtils.isEmpty(arriveTimeText)) {
                arriveTimeText = info.mTransferBankCardArriveTime;
            }
        }

        mPayeeArriveTime.setText(arriveTimeText);

    }

    /**
     * Returns "" for empty or unparsable input, otherwise the parsed value's string form. Parsing
     * runs twice: once to test for null and once for the result.
     */
    private String formatAmount(String amount) {
        String result = "";
        if (TextUtils.isEmpty(amount)) {
            return result;
        }
        if (StringUtils.parseBigDeceimal(amount) == null) {
            return result;
        }
        result = StringUtils.parseBigDeceimal(amount).toString();
        return result;
    }

    /**
     * Scans arrive_type in order and returns the message of the first non-null entry whose
     * type_value equals pTypeValue; TextUtils.equals treats two nulls as equal. A missing info
     * object, a missing list or no match gives "".
     */
    private String getArriveMsgByType(TransferArriveInfo pTransferArriveInfo,
        String pTypeValue) {
        String arriveMsg = "";
        if (pTransferArriveInfo == null) {
            return arriveMsg;
        }
        TransferArriveInfo.TransferArriveType[] arriveTypeArray =
            pTransferArriveInfo.arrive_type;
        if (arriveTypeArray == null) {
            return arriveMsg;
        }
        for (TransferArriveInfo.TransferArriveType type : arriveTypeArray) {
            if (type != null && TextUtils.equals(pTypeValue, type.type_value)) {
                arriveMsg = type.type_arrive_msg;
                break;
            }
        }
        return arriveMsg;
    }

    /**
     * Same search as getArriveMsgByType, keyed by the info's own default_type_value. An empty
     * default value returns "" before the list is read.
     */
    private String getDefaultArriveMsg(TransferArriveInfo pTransferArriveInfo){
        String defaultArriveMsg = "";
        if (pTransferArriveInfo == null) {
            return defaultArriveMsg;
        }
        String defaultTypeValue = pTransferArriveInfo.default_type_value;
        if (TextUtils.isEmpty(defaultTypeValue)) {
            return defaultArriveMsg;
        }
        TransferArriveInfo.TransferArriveType[] arriveTypeArray =
            pTransferArriveInfo.arrive_type;
        if (arriveTypeArray == null) {
            return defaultArriveMsg;
        }
        for (TransferArriveInfo.TransferArriveType type : arriveTypeArray) {
            if (type != null && TextUtils.equals(defaultTypeValue, type.type_value)) {
                defaultArriveMsg = type.type_arrive_msg;
                break;
            }
        }
        return defaultArriveMsg;
    }
}
