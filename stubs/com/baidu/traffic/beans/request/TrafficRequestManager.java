// Stand-in for the mobile-data top-up plugin's requests (TrafficRequestManager). Top-up needs the carriers' service
// behind the wallet server, which can't be reached: package lookups answer "not available" for the number (-4) and no
// order is ever taken. Answers come on a worker thread, as the plugin's did.
package com.baidu.traffic.beans.request;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.traffic.beans.TrafficBean;

import java.util.Map;

public final class TrafficRequestManager {
    public static final int ERROR_NOT_AVAILABLE = -4;
    public static final int REQUEST_ORDER = 2;
    private static final TrafficRequestManager INSTANCE = new TrafficRequestManager();
    private Context context;

    private TrafficRequestManager() {
    }

    public static TrafficRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private String unavailable() {
        return context == null ? "" : ResUtils.getString(context, "wallet_traffic_unavailable");
    }

    private void fail(final TrafficRequestCallback callback, final int requestId, final int subId) {
        final String msg = unavailable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onFail(requestId, subId, new TrafficErrorInfo(ERROR_NOT_AVAILABLE, msg));
            }
        }).start();
    }

    public void requestTrafficFaces(TrafficBean bean, int requestId, String mobile, TrafficRequestCallback callback) {
        if (bean != null) {
            bean.setMobile(mobile);
        }
        fail(callback, requestId, 0);
    }

    public void submitOrder(Map<String, String> params, TrafficRequestCallback callback) {
        fail(callback, REQUEST_ORDER, 1);
    }
}
