// Stand-in for the LBS cashier answer (DynamicCashierContent): the payment channels offered for the order.
package com.baidu.android.lbspay.network;

import java.io.Serializable;

public class DynamicCashierContent implements Serializable {
    public String order_no;
    public String[] channels;
}
