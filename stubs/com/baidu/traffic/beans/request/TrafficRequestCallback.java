// Stand-in for the mobile-data top-up plugin's request callback (TrafficRequestCallback), called off the main thread.
package com.baidu.traffic.beans.request;

public interface TrafficRequestCallback {
    void onSuccess(int requestId, int subId, Object result);

    void onFail(int requestId, int subId, TrafficErrorInfo errorInfo);
}
