// Stand-in for the wallet SDK's transfer request bean BankcardConfigBean: the transfer-to-card config (saved cards, quotas, announcement). The stand-in has none to give.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferBankCardConfigResponse;

public class BankcardConfigBean extends BaseBean<Object> {

    public BankcardConfigBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_TRANSFER_BANKCARD_CONFIG;
    }

    @Override
    protected Object answer() throws BeanFailure {
        TransferBankCardConfigResponse r = new TransferBankCardConfigResponse();
        r.payee = new Payee[0];
        return r;
    }
}
