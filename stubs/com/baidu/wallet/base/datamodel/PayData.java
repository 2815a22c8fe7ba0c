// Stand-in for the wallet SDK's payment-method data (PayData): the default pay type, balance, bound cards and discounts.
package com.baidu.wallet.base.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class PayData implements NoProguard, Serializable {
    public static class BaseDiscount implements NoProguard, Serializable {
        public String id;
        public String icon_url;
        public String description;
        /** In fen. */
        public String discount_amount;
        public String select_state_desc;
        public String enable = "1";
        public String selected = "0";

        public boolean getEnable() {
            return "1".equals(enable);
        }

        public boolean getSelected() {
            return "1".equals(selected);
        }

        public void setSelected(boolean s) {
            selected = s ? "1" : "0";
        }
    }

    public static class Balance implements NoProguard, Serializable, Cloneable {
        /** In fen. */
        public String balance_amount;
        public String balance_desc;
        public String enabled;
        public String selected;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public static class EasyPay implements NoProguard, Serializable {
        public CardData.BondCard[] bind_card_arr;

        /** The card numbers are server-encrypted; they are not decoded. */
        public void decrypt() {
        }
    }

    public static class DirectPayPay implements NoProguard, Serializable {
        /** "easypay", "balance" or empty when there is no usable pay type. */
        public String default_pay_type_display;
        public EasyPay easypay;
        public Balance balance;
    }
}
