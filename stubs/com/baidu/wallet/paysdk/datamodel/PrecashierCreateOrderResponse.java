// Stand-in for the pay SDK's pre-cashier order answer (PrecashierCreateOrderResponse): ret "0" with the merchant, the
// default payment method and the cashier session.
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;
import java.util.HashMap;

public class PrecashierCreateOrderResponse implements NoProguard, Serializable {
    public String ret;
    public String msg;
    public Content content;

    public static class Content implements NoProguard, Serializable {
        public UserData.SP sp;
        public PayData.DirectPayPay pay;
        public HashMap<String, String> cashdesk;
    }
}
