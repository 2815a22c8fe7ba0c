// Stand-in for the pay-code answer (GetPayTypeInfoResponse): the payment methods for in-store payment and the pay codes
// issued for the device.
package com.baidu.wallet.scancode.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;

import java.io.Serializable;

public class GetPayTypeInfoResponse implements IBeanResponse, NoProguard, Serializable {
    public O2OPayStyleInfo pay;
    /** Pay codes, each shown once. */
    public String[] pay_codes;

    @Override
    public boolean checkResponseValidity() {
        return pay != null;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
