// Stand-in for the wallet SDK's transfer request bean PayeeNameCheckBean: checks that a name is the real name of the payee. Real names of wallet accounts are not known here, so a name can not be confirmed (error 28572).
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class PayeeNameCheckBean extends BaseBean<Object> {
    private String account;
    private String name;

    public void setAccountAndCheckName(String account, String name) {
        this.account = account;
        this.name = name;
    }

    public PayeeNameCheckBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_TRANSFER_PAYEE_NAME_CHECK;
    }

    @Override
    protected Object answer() throws BeanFailure {
        throw new BeanFailure(28572, "The name of the payee can not be confirmed");
    }
}
