// Stand-in for the wallet SDK's unbind-card SMS request (UnbindCardSmsBean). The wallet's SMS service can't be had, so
// no code is sent and the answer says so.
package com.baidu.wallet.personal.beans;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.personal.datamodel.UnBindSmSResponse;

public class UnbindCardSmsBean extends BaseBean<UnBindSmSResponse> {
    public UnbindCardSmsBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return PersonalBeanFactory.BEAN_ID_UNBIND_SMS;
    }

    @Override
    protected Object answer() throws BeanFailure {
        throw new BeanFailure(ERROR_SERVICE_UNAVAILABLE, ResUtils.getString(mContext, "wallet_sms_unavailable"));
    }
}
