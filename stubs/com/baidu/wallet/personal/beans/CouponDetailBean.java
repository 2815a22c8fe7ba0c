// Stand-in for the wallet SDK's coupon detail request (CouponDetailBean): coupons are issued by the wallet server, which
// can't be reached, so no coupon can be found.
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.personal.datamodel.CouponDetailResponse;

public class CouponDetailBean extends BaseBean<CouponDetailResponse> {
    private int cardType;
    private String couponNum;
    private String templateNum;
    private String locationX;
    private String locationY;

    public CouponDetailBean(Context context) {
        super(context);
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public void setTemplateNum(String templateNum) {
        this.templateNum = templateNum;
    }

    public void setLocation(String x, String y) {
        locationX = x;
        locationY = y;
    }

    @Override
    public int getBeanId() {
        return PersonalBeanFactory.BEAN_ID_COUPON_DETAIL;
    }

    @Override
    protected Object answer() throws BeanFailure {
        throw new BeanFailure(ERROR_SERVICE_UNAVAILABLE, ResUtils.getString(mContext, "bd_wallet_coupon_detail_fail"));
    }
}
