// Stand-in for the pay SDK's user request (UserInfoBean): the signed-in user and payment methods. The stand-in knows no
// payment password or balance of the user, so it answers with none of them; the bound cards are those the wallet holds.
package com.baidu.wallet.paysdk.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.storage.PayDataCache;

public class UserInfoBean extends BaseBean<DirectPayContentResponse> {
    public UserInfoBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_USER_INFO;
    }

    @Override
    protected Object answer() throws BeanFailure {
        if (TextUtils.isEmpty(BaiduWallet.getInstance().getLoginToken())) {
            throw new BeanFailure(5003, "Please sign in");
        }
        DirectPayContentResponse r = new DirectPayContentResponse();
        r.user = new UserData.UserModel();
        r.user.has_mobile_pwd = "0";
        r.pay = new DirectPayContentResponse.DirectPay();
        r.pay.easypay = new PayData.EasyPay();
        DirectPayContentResponse held = PayDataCache.getInstance().getPayResponse();
        r.pay.easypay.bind_card_arr = held == null ? new CardData.BondCard[0] : held.getBondCards();
        r.pay.balance = new PayData.Balance();
        r.pay.balance.balance_amount = "0";
        return r;
    }
}
