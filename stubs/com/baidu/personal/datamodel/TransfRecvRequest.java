// Stand-in for the wallet personal plugin's "receive a transfer" request (TransfRecvRequest): its outcome.
package com.baidu.personal.datamodel;

import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;

public class TransfRecvRequest extends BeanRequestBase implements Serializable {
    public boolean isGatheringSuccess;
    /** Amount received, in yuan. */
    public String recvAmount;
    public String errMsg;

    @Override
    public String getRequestId() {
        return "request_id_tranfer_recv";
    }
}
