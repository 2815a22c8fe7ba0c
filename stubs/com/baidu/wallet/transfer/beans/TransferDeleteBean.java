// Stand-in for the wallet SDK's transfer request bean TransferDeleteBean: deletes a payee from the history. There is no server history, so it is always done.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class TransferDeleteBean extends BaseBean<Object> {
    private String idTpl;

    public void setIdTpl(String idTpl) {
        this.idTpl = idTpl;
    }

    public TransferDeleteBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_TRANSFER_HISTORY_DELETE;
    }

    @Override
    protected Object answer() throws BeanFailure {
        return idTpl;
    }
}
