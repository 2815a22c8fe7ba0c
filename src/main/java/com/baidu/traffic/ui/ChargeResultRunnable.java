/*
 * Runnable that carries a top-up answer to TrafficFragment.dispatchResult, so that the result is
 * handled wherever it is posted, normally the main thread.
 */
package com.baidu.traffic.ui;

/**
 * Hands a top-up answer to TrafficFragment on the main thread.
 */
final class ChargeResultRunnable implements Runnable {
    private final TrafficFragment fragment;
    private final int requestId;
    private final int subId;
    private final Object result;

    /**
     * All fields are fixed at construction and handed on unchanged when the runnable runs.
     */
    ChargeResultRunnable(TrafficFragment fragment, int requestId, int subId, Object result) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.subId = subId;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.dispatchResult(requestId, subId, result);
    }
}
