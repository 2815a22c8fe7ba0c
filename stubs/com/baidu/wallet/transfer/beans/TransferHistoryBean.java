// Stand-in for the wallet SDK's transfer request bean TransferHistoryBean: the recent payees. The stand-in keeps no payee history on a server, so the answer is an empty, last page with transfer to card available.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.transfer.datamodel.Payee;
import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;

public class TransferHistoryBean extends BaseBean<Object> {
    private int type;
    private String start = "0";
    private String queryBindCard = "0";
    private String modifyTime = "0";

    /** History type (0 all), paging cursor, whether to add own cards, and the last modify time. */
    public void setRequestParams(int type, String start, String queryBindCard, String modifyTime) {
        this.type = type;
        this.start = start;
        this.queryBindCard = queryBindCard;
        this.modifyTime = modifyTime;
    }

    public TransferHistoryBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_GET_TRANSFER_HISTORY;
    }

    @Override
    protected Object answer() throws BeanFailure {
        TransferHistoryResponse r = new TransferHistoryResponse();
        r.start = start;
        r.is_last_page = "1";
        r.next_modify_time = modifyTime;
        r.payee = new Payee[0];
        r.payer_card = new Payee[0];
        r.is_interbank_offline = TransferHistoryResponse.INTERBANK_ONLINE;
        return r;
    }
}
