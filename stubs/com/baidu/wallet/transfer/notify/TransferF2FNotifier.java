// Stand-in for the wallet SDK's face-to-face transfer notifier (TransferF2FNotifier): the state notice goes to the wallet
// server through TransferF2fNotifyBean.
package com.baidu.wallet.transfer.notify;

import android.content.Context;

import com.baidu.wallet.transfer.beans.TransferBeanFactory;
import com.baidu.wallet.transfer.beans.TransferF2fNotifyBean;
import com.baidu.wallet.transfer.datamodel.TransferF2FNotifyInputParam;

public final class TransferF2FNotifier {
    private static final TransferF2FNotifier INSTANCE = new TransferF2FNotifier();

    private TransferF2FNotifier() {
    }

    public static TransferF2FNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyTransferState(Context context, TransferF2FNotifyInputParam param) {
        TransferF2fNotifyBean bean = (TransferF2fNotifyBean) TransferBeanFactory.getInstance().getBean(context,
                TransferBeanFactory.BEAN_ID_TRANSFER_F2F_NOTIFY, "TransferF2FNotifier");
        bean.setParam(param);
        bean.execBean();
    }
}
