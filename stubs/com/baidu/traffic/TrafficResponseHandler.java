// Stand-in for the mobile-data top-up plugin's answer contract (TrafficResponseHandler).
package com.baidu.traffic;

public interface TrafficResponseHandler {
    void handleResponse(int requestId, Object response, String message);

    void handleFailure(int requestId, int subId, String message);
}
