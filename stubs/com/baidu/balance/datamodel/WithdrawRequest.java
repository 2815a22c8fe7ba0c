// Stand-in for the wallet balance plugin's withdrawal request (WithdrawRequest).
package com.baidu.balance.datamodel;

import com.baidu.wallet.core.beans.BeanRequestBase;

import java.io.Serializable;

public class WithdrawRequest extends BeanRequestBase implements Serializable {
    /** Amount in fen. */
    public String amount;
    public String cardNo;

    @Override
    public String getRequestId() {
        return "request_id_withdraw";
    }
}
