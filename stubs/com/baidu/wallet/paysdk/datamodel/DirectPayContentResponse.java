// Stand-in for the wallet SDK's user-and-payment answer (DirectPayContentResponse): the user and the payment methods.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.paysdk.storage.PayDataCache;

import java.io.Serializable;

/**
 * Holds the user and the payment methods. getBondCards returns an empty array when any link to the
 * cards is null, and storeResponse puts this response into the PayDataCache singleton.
 */
public class DirectPayContentResponse implements IBeanResponse, NoProguard, Serializable {
    public UserData.UserModel user;
    public DirectPay pay;

    /** The payment methods with the credit (umoney) line and the server's composite split. */
    public static class DirectPay extends PayData.DirectPayPay {
        public CreditPay credit_pay;
        public CalcPaymentResponse composite;
    }

    public static class CreditPay implements NoProguard, Serializable {
        public String display_name;
        /** In fen. */
        public String available_amount;
    }

    public CardData.BondCard[] getBondCards() {
        if (pay == null || pay.easypay == null || pay.easypay.bind_card_arr == null) {
            return new CardData.BondCard[0];
        }
        return pay.easypay.bind_card_arr;
    }

    public boolean hasBindCards() {
        return getBondCards().length > 0;
    }

    @Override
    public boolean checkResponseValidity() {
        return user != null;
    }

    @Override
    public void storeResponse(Context context) {
        PayDataCache.getInstance().setPayResponse(this);
    }
}
