// Stand-in for the wallet SDK's transfer request bean AccountConfigBean: the transfer-to-account config (quotas, announcement). The stand-in has no limits or notices to give.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.transfer.datamodel.TransferAccountConfigResponse;

public class AccountConfigBean extends BaseBean<Object> {
    public String from;
    public String to;

    public AccountConfigBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_TRANSFER_ACCOUNT_CONFIG;
    }

    @Override
    protected Object answer() throws BeanFailure {
        return new TransferAccountConfigResponse();
    }
}
