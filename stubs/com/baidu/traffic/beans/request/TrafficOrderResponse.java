// Stand-in for the mobile-data top-up plugin's order answer (TrafficOrderResponse): state 1 paying.
package com.baidu.traffic.beans.request;

import java.io.Serializable;

public class TrafficOrderResponse implements Serializable {
    public int state;
}
