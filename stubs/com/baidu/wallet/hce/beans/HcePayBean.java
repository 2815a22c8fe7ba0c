// Stand-in for the wallet SDK's cloud Quick Pass payment-method request (HcePayBean): pay type "0" closes the service
// (answered as 3588); any other type makes that method back the card.
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.hce.datamodel.QueryAndOpenResponse;

public class HcePayBean extends BaseBean<QueryAndOpenResponse> {
    private String payType;
    private String cardNo;

    public HcePayBean(Context context) {
        super(context);
    }

    public void setPayInfo(String payType, String cardNo) {
        this.payType = payType;
        this.cardNo = cardNo;
    }

    @Override
    public int getBeanId() {
        return "0".equals(payType) ? HcePayBeanFactory.BEAN_ID_CLOSE : HcePayBeanFactory.BEAN_ID_PAY_CARD;
    }

    @Override
    protected Object answer() {
        if ("0".equals(payType)) {
            HceOpenCardBean.setOpened(mContext, false);
            return "";
        }
        return HceOpenCardBean.card(mContext);
    }
}
