// Stand-in for the pay SDK's discount calculation (CalcPaymentBean): with the order's discounts toggled as asked, the
// split is computed locally from the pay request in BeanRequestCache (no server-side offers are known).
package com.baidu.wallet.paysdk.beans;

import android.content.Context;

import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.datamodel.CalcPaymentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;

public class CalcPaymentBean extends BaseBean<CalcPaymentResponse> {
    /** Discount type of an activity (1) or a coupon (2). */
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_COUPON = 2;
    private int type;
    private int index = -1;
    private String select = "0";

    public CalcPaymentBean(Context context) {
        super(context);
    }

    /** Toggles the discount of this type at this index to select ("1" or "0"). */
    public void setCalcParams(int type, int index, String select) {
        this.type = type;
        this.index = index;
        this.select = select;
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_CALC_PAYMENT;
    }

    private static PayData.BaseDiscount[] copy(PayData.BaseDiscount[] list) {
        if (list == null) {
            return null;
        }
        PayData.BaseDiscount[] out = new PayData.BaseDiscount[list.length];
        for (int i = 0; i < list.length; i++) {
            PayData.BaseDiscount d = new PayData.BaseDiscount();
            d.id = list[i].id;
            d.icon_url = list[i].icon_url;
            d.description = list[i].description;
            d.discount_amount = list[i].discount_amount;
            d.select_state_desc = list[i].select_state_desc;
            d.enable = list[i].enable;
            d.selected = list[i].selected;
            out[i] = d;
        }
        return out;
    }

    @Override
    protected Object answer() throws BeanFailure {
        PayRequest request = (PayRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_request");
        if (request == null) {
            throw unavailable();
        }
        CalcPaymentResponse old = request.getCalcPayment();
        CalcPaymentResponse r = new CalcPaymentResponse();
        if (old != null) {
            r.activity_list = copy(old.activity_list);
            r.coupon_list = copy(old.coupon_list);
            r.cashback_desc = old.cashback_desc;
        }
        PayData.BaseDiscount[] list = type == TYPE_COUPON ? r.coupon_list : r.activity_list;
        if (list != null && index >= 0 && index < list.length && list[index].getEnable()) {
            list[index].setSelected("1".equals(select));
        }
        return r;
    }
}
