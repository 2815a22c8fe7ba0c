// Stand-in for the wallet SDK's bound-card data (CardData).
package com.baidu.wallet.base.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class CardData implements NoProguard, Serializable {
    /** Limits of the card's payment channel, in fen. */
    public static class ChannelQuota implements NoProguard, Serializable {
        public String single_limit;
        public String day_limit;
        public String month_limit;
    }

    public static class BondCard implements NoProguard, Serializable {
        public String account_no;
        public String account_no_head_tail;
        public String bank_name;
        public String bank_url;
        public String bank_code;
        public String card_type;
        public String mobile;
        public String single_quota;
        public ChannelQuota channel_quota;
        public String single_limit;
        public String day_limit;
        public String month_limit;
        public String unbund_card_desc;
        /** 0 when the card can not be unbound (see unbund_card_desc). */
        public int unbund_card_enabled = 1;

        /** The card's details are complete enough to pay with it. */
        public boolean isCompled() {
            return account_no != null && !account_no.isEmpty() && mobile != null && !mobile.isEmpty();
        }

        /** The server encrypts the card number and mobile; they are not decoded. */
        public void decrypt() {
        }
    }
}
