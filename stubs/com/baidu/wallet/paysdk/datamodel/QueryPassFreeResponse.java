// Stand-in for the pay SDK's password-free payment settings (QueryPassFreeResponse): whether it is on and the amounts
// offered (in fen) with the one chosen.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class QueryPassFreeResponse implements IBeanResponse, NoProguard, Serializable {
    /** "1" when password-free payment is on. */
    public String is_open;
    public CreditMap[] passfree_credit_map;

    public static class CreditMap implements NoProguard, Serializable {
        /** In fen. */
        public String credit;
        public String select_msg;
        public String selected;

        public boolean isSelected() {
            return "1".equals(selected);
        }
    }

    public boolean isOpenPwdFree() {
        return "1".equals(is_open);
    }

    @Override
    public boolean checkResponseValidity() {
        return passfree_credit_map != null;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
