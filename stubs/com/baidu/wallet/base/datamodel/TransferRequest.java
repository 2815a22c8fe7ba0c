// Stand-in for the wallet SDK's transfer order request (TransferRequest): what the transfer screens collect about the
// payee, the amount and the payment; it travels between them through BeanRequestCache.
package com.baidu.wallet.base.datamodel;

import android.text.TextUtils;

import com.baidu.wallet.core.beans.BeanRequestBase;
import com.baidu.wallet.core.utils.StringUtils;

import java.io.Serializable;

public class TransferRequest extends BeanRequestBase implements Serializable {
    public static final int TYPE_TO_CARD = 1;
    public static final int TYPE_TO_ACCOUNT = 2;

    /** 1: to a bank card, 2: to a wallet account. */
    public int mTransferType;
    public String mPayee_type;
    public String mAccount;
    public String mAccountToDisplay;
    public String mPayeeName;
    public String mPayeeMobile;
    public String mPayeeCanCheck;
    public String mPayeeIsAuthod;
    public String mPayeeBankName;
    public String mPayeeBankCode;
    public String mPayeeReason;
    public String mPayeeSpName;
    public String mIconShow;
    public String mIdTpl;
    public String mInputAmount;
    public String mAmountDefaultHint;
    public String mSuggetNotifyPayeeMobileShow;
    public String mSuggetNotifyPayeeMobileBack;
    public TransferArriveInfo mTransferArriveInfo;
    public String mTransferArriveType;
    public String mTransferBankCardArriveTime;
    /** Amount in yuan. */
    public String mPayAmount;
    public String mPayType;
    public String mCardNo;
    public String mPayerBankName;
    public String mPayerIconShow;
    public String mCheckName;
    public String mCashdeskParam;
    public String mPreCashdesk;
    public String mSerialNum;
    public String mChannelNo;
    public String mOrderIdExt;
    public String qrcode;

    @Override
    public String getRequestId() {
        return "request_id_transfer";
    }

    /** The payee is known: a card transfer needs the card number and holder name, an account transfer the account. */
    public boolean checkRequestValidityWithOutPayAmount() {
        if (mTransferType == TYPE_TO_CARD) {
            return !TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPayeeName);
        }
        return mTransferType == TYPE_TO_ACCOUNT && !TextUtils.isEmpty(mAccount);
    }

    @Override
    public boolean checkRequestValidity() {
        return checkRequestValidityWithOutPayAmount() && StringUtils.isAmountMoreThanZero(mPayAmount);
    }
}
