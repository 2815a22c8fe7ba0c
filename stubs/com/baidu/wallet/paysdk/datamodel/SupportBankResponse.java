// Stand-in for the wallet SDK's supported-bank answer (SupportBankResponse): all banks and the popular ones.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

public class SupportBankResponse implements IBeanResponse, Serializable {
    public Bank[] bank;
    public Bank[] bank_hot;

    @Override
    public boolean checkResponseValidity() {
        return bank != null;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
