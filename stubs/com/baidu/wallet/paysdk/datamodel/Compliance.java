// Stand-in for the pay SDK's compliance notice of a payment result (Compliance).
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class Compliance implements NoProguard, Serializable {
    public AntiMoneyLaundering anti_money_laundering;

    public static class AntiMoneyLaundering implements NoProguard, Serializable {
        /** "1" when the payer must verify identity after paying. */
        public String after_pay_identity;
        public String auth_msg;
    }
}
