// Stand-in for the wallet SDK's unbind-card request (UnbindCardBean): a bound card lives on the wallet server, which
// can't be reached, so the card is not unbound and the answer says so.
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BaseBean;

public class UnbindCardBean extends BaseBean<Object> {
    private String cardNo;
    private String phoneNo;
    private boolean usePass;
    private String value;

    public UnbindCardBean(Context context) {
        super(context);
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /** True when value is the payment password, false when it is the SMS code. */
    public void setUsePass(boolean usePass) {
        this.usePass = usePass;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getBeanId() {
        return PersonalBeanFactory.BEAN_ID_UNBIND_CARD;
    }

    @Override
    protected Object answer() throws BeanFailure {
        throw new BeanFailure(ERROR_SERVICE_UNAVAILABLE, ResUtils.getString(mContext, "wallet_service_unavailable"));
    }
}
