// Stand-in for the mobile-data top-up plugin's order number answer (GetTrafficOrderResponse).
package com.baidu.traffic.datamodel;

import java.io.Serializable;

public class GetTrafficOrderResponse implements Serializable {
    public String orderId;
}
