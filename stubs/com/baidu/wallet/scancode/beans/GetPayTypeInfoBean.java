// Stand-in for the pay-code request (GetPayTypeInfoBean): the payment methods and a batch of pay codes. The wallet
// server's one-time codes can't be had; the stand-in issues numbered codes for the signed-in login, with the wallet
// balance and the bound cards the wallet holds as the methods, the card the request names marked selected (else the
// balance). A request that names no method (pay type "0") gets the one the login last chose. It answers under the
// action type given by the caller.
package com.baidu.wallet.scancode.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.utils.Md5Utils;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GetPayTypeInfoBean extends BaseBean<GetPayTypeInfoResponse> {
    /** Pay codes issued per answer. */
    public static final int CODE_COUNT = 5;
    private static long issued;
    /** The card number each login last chose; none for the balance. */
    private static final Map<String, String> chosenCards = Collections.synchronizedMap(new HashMap<String, String>());
    private String payType;
    private String cardNo;
    private String currentCode;
    private int actionType = ScanCodeBeanFactory.BEAN_ID_GET_PAY_TYPE_INFO;

    public GetPayTypeInfoBean(Context context) {
        super(context);
    }

    public void setBeanParams(String payType, String cardNo, String currentCode, int actionType) {
        this.payType = payType;
        this.cardNo = cardNo;
        this.currentCode = currentCode;
        this.actionType = actionType;
    }

    @Override
    public int getBeanId() {
        return actionType;
    }

    /** An 18-digit pay code: "28" and 16 digits from the login and a running number. */
    static String payCode(String token, long n) {
        String hex = Md5Utils.toMD5(token + ":" + n);
        StringBuilder sb = new StringBuilder("28");
        for (int i = 0; sb.length() < 18; i++) {
            sb.append(Character.digit(hex.charAt(i), 16) % 10);
        }
        return sb.toString();
    }

    @Override
    protected Object answer() throws BeanFailure {
        String token = BaiduWallet.getInstance().getLoginToken();
        if (TextUtils.isEmpty(token)) {
            throw new BeanFailure(5003, "Please sign in");
        }
        GetPayTypeInfoResponse r = new GetPayTypeInfoResponse();
        r.pay = new O2OPayStyleInfo();
        r.pay.balance = new O2OPayStyleInfo.BalanceInfo();
        r.pay.balance.display_name = ResUtils.getString(mContext, "wallet_base_balance");
        r.pay.balance.enabled = "1";
        r.pay.balance.selected = "1";
        DirectPayContentResponse wallet = PayDataCache.getInstance().getPayResponse();
        CardData.BondCard[] cards = wallet == null ? new CardData.BondCard[0] : wallet.getBondCards();
        r.pay.easypay = new O2OBankInfo[cards.length];
        if (!"0".equals(payType)) {
            chosenCards.put(token, cardNo);
        }
        String chosen = chosenCards.get(token);
        for (int i = 0; i < cards.length; i++) {
            O2OBankInfo card = r.pay.easypay[i] = new O2OBankInfo();
            String no = cards[i].account_no == null ? "" : cards[i].account_no;
            card.pay_type = "2";
            card.card_no = no;
            card.card_type = cards[i].card_type;
            card.bank_url = cards[i].bank_url;
            card.display_name = cards[i].bank_name + " (" + no.substring(Math.max(0, no.length() - 4)) + ")";
            card.enabled = "1";
            card.selected = !TextUtils.isEmpty(chosen) && chosen.equals(no) ? "1" : "0";
            if ("1".equals(card.selected)) {
                r.pay.balance.selected = "0";
            }
        }
        r.pay_codes = new String[CODE_COUNT];
        synchronized (GetPayTypeInfoBean.class) {
            for (int i = 0; i < CODE_COUNT; i++) {
                r.pay_codes[i] = payCode(token, issued++);
            }
        }
        return r;
    }
}
