// Stand-in for the pay SDK's in-store payment method (O2OBankInfo): the balance (pay_type "1") or a bound card;
// enabled and selected are "1" or "0".
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class O2OBankInfo implements NoProguard, Serializable {
    public String pay_type;
    public String card_no;
    public String card_type;
    public String display_name;
    public String bank_url;
    public String enabled;
    public String selected;
    public boolean isBankCard = true;
}
