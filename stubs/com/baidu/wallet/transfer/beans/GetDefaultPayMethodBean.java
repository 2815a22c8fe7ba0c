// Stand-in for the wallet SDK's transfer request bean GetDefaultPayMethodBean: the default payment method and quotas of the payer. The stand-in holds no wallet balance or bound card, so the answer is: no payment method yet.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.transfer.datamodel.TransferGetPayMethodResponse;

public class GetDefaultPayMethodBean extends BaseBean<Object> {
    private String accountNo;

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public GetDefaultPayMethodBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_GET_PAY_METHOD;
    }

    @Override
    protected Object answer() throws BeanFailure {
        TransferGetPayMethodResponse r = new TransferGetPayMethodResponse();
        r.pay_method = new PrecashierCreateOrderResponse();
        r.pay_method.ret = "0";
        return r;
    }
}
