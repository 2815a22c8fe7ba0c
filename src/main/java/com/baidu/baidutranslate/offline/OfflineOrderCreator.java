/*
 * Creates an offline-package order through TranslateApi.createAndroidOrder. An errno of 0 in the
 * JSON reply counts as a completed purchase, so a toast is shown and the PayCallback is notified.
 * A submitting flag blocks overlapping calls: it is set on entry and cleared only when the order
 * fails.
 */
package com.baidu.baidutranslate.offline;

import android.content.Context;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import org.json.JSONObject;

/**
 * 离线包产品创建逻辑
 */
public final class OfflineOrderCreator {

    private OfflineBuyDialog.PayCallback callback;
    // 订单防重复提交
    private boolean submitting = false;

    private Context context;

    public OfflineOrderCreator(Context context) {
        this.context = context;
    }

    /**
     * 创建订单
     */
    public final void createOrder(OfflineSubData subData) {
        // A second call while a request is pending returns without doing anything.
        if (submitting) {
            return;
        }
        submitting = true;
        TranslateApi.createAndroidOrder(context, subData.getProdid(), new JsonCallback() {
            @Override
            public final void onSuccess(final int statusCode, final Object response) {
                JSONObject json = (JSONObject) response;
                Logger.logInfo(json.toString());
                // optInt yields 0 when errno is absent, so a reply without that key counts as
                // success.
                final int errno = json.optInt("errno");
                // On success submitting stays true, so any later createOrder call on this instance
                // is ignored.
                if (errno == 0) {
                    ToastUtils.show(R.string.offline_pay_success);
                    if (callback != null) {
                        callback.onPaySuccess();
                    }
                } else {
                    onOrderFailed();
                }
            }

            @Override
            public final void onFailure(final Throwable error, final String error_msg) {
                onOrderFailed();
            }
        });
    }

    /**
     * Shared by the errno path and the network-failure path; clearing submitting here lets the
     * user try again.
     */
    private void onOrderFailed() {
        ToastUtils.show(R.string.crate_order_failed, 0);
        submitting = false;
    }

    public final void setCallback(OfflineBuyDialog.PayCallback callback) {
        this.callback = callback;
    }

}
