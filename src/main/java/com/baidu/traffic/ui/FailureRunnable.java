/*
 * Runnable that carries a failed top-up request to TrafficFragment.dispatchFailure together with
 * the request id and the TrafficErrorInfo.
 */
package com.baidu.traffic.ui;

import com.baidu.traffic.beans.request.TrafficErrorInfo;

/**
 * Hands a failed top-up request to TrafficFragment on the main thread.
 */
final class FailureRunnable implements Runnable {
    private final TrafficFragment fragment;
    private final int requestId;
    private final int subId;
    private final TrafficErrorInfo errorInfo;

    FailureRunnable(TrafficFragment fragment, int requestId, int subId, TrafficErrorInfo errorInfo) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.subId = subId;
        this.errorInfo = errorInfo;
    }

    @Override
    public void run() {
        // Only requestId and errorInfo are passed on.
        fragment.dispatchFailure(requestId, errorInfo);
    }
}
