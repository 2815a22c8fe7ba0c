/*
 * Handles the pay-type request sent by WalletPlugin. This is the last network step before the pay
 * code appears. Both results are moved onto the UI thread through plugin.runOnUiThread and first
 * dismiss the progress dialog with id 0. A success stores the response in ScanCodeLocalStore and
 * shows the code. A failure reports the error and closes the plugin.
 */
package com.baidu.scancode;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;
import com.baidu.wallet.scancode.storage.ScanCodeLocalStore;

/**
 * Answer to WalletPlugin's pay-type request: the payment methods and codes are kept and the pay code is shown; a failure
 * is reported and the plugin closes.
 */
final class PayTypeInfoCallback implements IBeanResponseCallback {
    private final WalletPlugin plugin;

    PayTypeInfoCallback(WalletPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onBeanExecSuccess(int beanId, final Object response, String message) {
        plugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.safeDismissDialog(plugin.getActivity(), 0);
                // A response of any other type is not stored, but the code is still shown.
                if (response instanceof GetPayTypeInfoResponse) {
                    ScanCodeLocalStore.savePayTypeInfo((GetPayTypeInfoResponse) response, plugin.getActivity());
                }
                plugin.startShowCode(plugin.getActivity(), "");
            }
        });
    }

    @Override
    public void onBeanExecFailure(int beanId, final int errCode, final String errMsg) {
        plugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.safeDismissDialog(plugin.getActivity(), 0);
                // The error is reported before the plugin closes, so it is handled while the
                // activity is still there.
                WalletPlugin.handleError(plugin, errCode, errMsg);
                plugin.finishWithoutAnim();
            }
        });
    }
}
