/*
 * Handles WalletPlugin's opening check, the first network step. On success the dialog is dismissed
 * on the UI thread and the user-info request follows, whose answer comes to UserInfoCallback. On
 * failure the error is reported and the plugin closes.
 */
package com.baidu.scancode;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.GlobalUtils;

/**
 * Answer to WalletPlugin's opening check: allowed, the user is loaded next; otherwise the error is reported.
 */
final class ScanCodeCheckCallback implements IBeanResponseCallback {
    private final WalletPlugin plugin;

    ScanCodeCheckCallback(WalletPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onBeanExecSuccess(int beanId, Object response, String message) {
        plugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.safeDismissDialog(plugin.getActivity(), 0);
                // The response body is not read; a success by itself lets the flow go on.
                WalletPlugin.requestUserInfo(plugin);
            }
        });
    }

    @Override
    public void onBeanExecFailure(int beanId, final int errCode, final String errMsg) {
        plugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.safeDismissDialog(plugin.getActivity(), 0);
                WalletPlugin.handleError(plugin, errCode, errMsg);
                plugin.finishWithoutAnim();
            }
        });
    }
}
