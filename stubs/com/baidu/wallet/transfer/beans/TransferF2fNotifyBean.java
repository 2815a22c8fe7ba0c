// Stand-in for the wallet SDK's transfer request bean TransferF2fNotifyBean: tells the wallet server the state of a face-to-face transfer. There is no server to tell, so it is acknowledged.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.transfer.datamodel.TransferF2FNotifyInputParam;

public class TransferF2fNotifyBean extends BaseBean<Object> {
    private TransferF2FNotifyInputParam param;

    public void setParam(TransferF2FNotifyInputParam param) {
        this.param = param;
    }

    public TransferF2fNotifyBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_TRANSFER_F2F_NOTIFY;
    }

    @Override
    protected Object answer() throws BeanFailure {
        return param;
    }
}
