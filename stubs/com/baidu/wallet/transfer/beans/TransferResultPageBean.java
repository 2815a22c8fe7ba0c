// Stand-in for the wallet SDK's transfer request bean TransferResultPageBean: the result page of a finished transfer, from the notify the payment returned. Payment is never made by the stand-in, so there is no finished transfer to describe.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class TransferResultPageBean extends BaseBean<Object> {
    private String notify;

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public TransferResultPageBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_GET_TRANSFER_RESULT_PAGE;
    }

    @Override
    protected Object answer() throws BeanFailure {
        throw unavailable();
    }
}
