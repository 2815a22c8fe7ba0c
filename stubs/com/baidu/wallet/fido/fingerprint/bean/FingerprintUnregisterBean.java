// Stand-in for the wallet SDK's fingerprint unregistration request (FingerprintUnregisterBean): it needs the wallet server, which can't be reached, so it
// answers "service not available".
package com.baidu.wallet.fido.fingerprint.bean;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BaseBean;

public class FingerprintUnregisterBean extends BaseBean<Object> {
    public FingerprintUnregisterBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return FidoBeanFactory.BEAN_ID_FINGERPRINT_UNREGISTER;
    }

    @Override
    protected Object answer() throws BeanFailure {
        throw new BeanFailure(ERROR_SERVICE_UNAVAILABLE, ResUtils.getString(mContext, "wallet_service_unavailable"));
    }
}
