// Stand-in for the wallet SDK's transfer request bean AccountGetOrderBean: creates the transfer order for the request in BeanRequestCache. The order is answered from the request: its pay link names the payee and the amount in fen; the payment itself is left to the pay SDK (which the stand-in never completes).
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;

public class AccountGetOrderBean extends BaseBean<Object> {

    public AccountGetOrderBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_ACCOUNT_GET_ORDER;
    }

    @Override
    protected Object answer() throws BeanFailure {
        TransferRequest request = (TransferRequest) BeanRequestCache.getInstance()
                .getBeanRequestFromCache("request_id_transfer");
        if (request == null || !request.checkRequestValidity()) {
            throw new BeanFailure(28500, "The transfer is not complete");
        }
        TransferAccountOrderResponse r = new TransferAccountOrderResponse();
        r.redirect_sp_succpage_remain_time = "0";
        r.jump_url = "transfer_type=" + request.mTransferType + "&payee=" + request.mAccount
                + "&total_amount=" + StringUtils.yuan2FenBigDeceimal(request.mPayAmount).toPlainString();
        return r;
    }
}
