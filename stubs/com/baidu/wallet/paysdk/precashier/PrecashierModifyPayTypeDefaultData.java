// Stand-in for the pay SDK's chosen pay type (PrecashierModifyPayTypeDefaultData): updated == 1 when it changed.
package com.baidu.wallet.paysdk.precashier;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class PrecashierModifyPayTypeDefaultData implements NoProguard, Serializable {
    public int updated;
    /** "easypay" or "balance". */
    public String defaultType;
    /** In fen. */
    public String balance_amount;
    public Card card;

    public static class Card implements NoProguard, Serializable {
        public String account_no;
        public String account_no_head_tail;
        public String bank_name;
        public String bank_url;
        public String single_quota;
        public String single_limit;
        public String day_limit;
        public String month_limit;
    }
}
