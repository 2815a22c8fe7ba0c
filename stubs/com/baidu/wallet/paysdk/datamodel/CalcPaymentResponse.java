// Stand-in for the wallet SDK's discount calculation answer (CalcPaymentResponse): the discounts and coupons on offer
// and the server-computed split of the payment (amounts in fen).
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class CalcPaymentResponse implements IBeanResponse, NoProguard, Serializable {
    public PayData.BaseDiscount[] activity_list;
    public PayData.BaseDiscount[] coupon_list;
    public String cashback_desc;
    /** Amount left to pay after discounts. */
    public String need_pay_amount;
    public String balance_pay_amount;
    public String credit_pay_amount;
    public String easypay_amount;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
