/*
 * Handles WalletPlugin's pay-code query. A success clears the retry count, keeps the response text
 * and goes on to the pay-type request. A failure is retried through the plugin's ScanCodeHandler,
 * which raises retryCount, until the count reaches three. After that the error is reported and the
 * plugin closes.
 */
package com.baidu.scancode;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.GlobalUtils;

/**
 * Answer to WalletPlugin's opening query: once the pay code is open the pay-type info is fetched; a failure is retried
 * (ScanCodeHandler) and then reported.
 */
final class QueryCallback implements IBeanResponseCallback {
    private final WalletPlugin plugin;

    QueryCallback(WalletPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onBeanExecSuccess(int beanId, final Object response, String message) {
        plugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.safeDismissDialog(plugin.getActivity(), 0);
                // Resetting the count here gives a later query a full set of retries again.
                plugin.retryCount = 0;
                plugin.lastResult = String.valueOf(response);
                plugin.requestPayTypeInfo();
            }
        });
    }

    @Override
    public void onBeanExecFailure(int beanId, final int errCode, final String errMsg) {
        plugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.safeDismissDialog(plugin.getActivity(), 0);
                // Trace: failing with count 0, 1 and 2 schedules a retry each time, and the
                // handler raises the count to 1, 2 and 3. The fourth failure finds 3, so there are
                // four attempts in total before the error is shown.
                if (plugin.retryCount < 3) {
                    plugin.handler.sendEmptyMessageDelayed(ScanCodeHandler.MSG_RETRY_QUERY, 1000);
                } else {
                    WalletPlugin.handleError(plugin, errCode, errMsg);
                    plugin.finishWithoutAnim();
                }
            }
        });
    }
}
