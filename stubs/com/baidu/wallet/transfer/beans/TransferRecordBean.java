// Stand-in for the wallet SDK's transfer request bean TransferRecordBean: the transfer records of the user. The stand-in keeps none: the answer is an empty list.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.transfer.datamodel.TransferRecordResponse;

public class TransferRecordBean extends BaseBean<Object> {

    public TransferRecordBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_TRANSFER_RECORD;
    }

    @Override
    protected Object answer() throws BeanFailure {
        TransferRecordResponse r = new TransferRecordResponse();
        r.count = "0";
        r.trans_record = new TransferRecordResponse.TransRecordGroup[0];
        return r;
    }
}
