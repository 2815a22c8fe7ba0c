// Stand-in for the wallet SDK's cloud Quick Pass answer (QueryAndOpenResponse): the opened card and the payment methods
// that can back it; its server-encrypted fields are not decoded.
package com.baidu.wallet.hce.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;

import java.io.Serializable;

public class QueryAndOpenResponse implements IBeanResponse, NoProguard, Serializable {
    public String acquirer_card_no;
    /** "1" when more cards can be added. */
    public String more_card;
    public O2OPayStyleInfo pay;

    /** The server encrypts the card number; it is not decoded. */
    public void decrypt() {
    }

    @Override
    public boolean checkResponseValidity() {
        return pay != null;
    }

    @Override
    public void storeResponse(Context context) {
        HceCardManager.getInstance().updateCardInfo(this);
    }
}
