// Stand-in for the wallet SDK's fingerprint challenge request (FingerprintChallengeBean): it needs the wallet server, which can't be reached, so it
// answers "service not available".
package com.baidu.wallet.fido.fingerprint.bean;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BaseBean;

public class FingerprintChallengeBean extends BaseBean<Object> {
    public FingerprintChallengeBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return FidoBeanFactory.BEAN_ID_FINGERPRINT_CHANLLENGE;
    }

    @Override
    protected Object answer() throws BeanFailure {
        throw new BeanFailure(ERROR_SERVICE_UNAVAILABLE, ResUtils.getString(mContext, "wallet_service_unavailable"));
    }
}
