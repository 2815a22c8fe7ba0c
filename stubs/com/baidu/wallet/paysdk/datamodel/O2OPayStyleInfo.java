// Stand-in for the pay SDK's in-store payment methods (O2OPayStyleInfo): the balance and the bound cards.
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class O2OPayStyleInfo implements NoProguard, Serializable {
    public BalanceInfo balance;
    public O2OBankInfo[] easypay;

    public static class BalanceInfo implements NoProguard, Serializable {
        public String display_name;
        public String enabled;
        public String selected;
    }
}
