/*
 * Handles WalletPlugin's user-info request, the step after ScanCodeCheckCallback. On the UI thread
 * a DirectPayContentResponse is stored through its own storeResponse, then checkOrSetPassword
 * starts the password step. A failure reports the error and closes the plugin.
 */
package com.baidu.scancode;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;

/**
 * Answer to WalletPlugin's user request: the user is kept, then the payment password is checked or set.
 */
final class UserInfoCallback implements IBeanResponseCallback {
    private final WalletPlugin plugin;

    UserInfoCallback(WalletPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onBeanExecSuccess(int beanId, final Object response, String message) {
        plugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A response of another type is not stored, but the password step still runs.
                if (response instanceof DirectPayContentResponse) {
                    ((DirectPayContentResponse) response).storeResponse(plugin.getActivity());
                }
                WalletPlugin.checkOrSetPassword(plugin);
            }
        });
    }

    @Override
    public void onBeanExecFailure(int beanId, final int errCode, final String errMsg) {
        plugin.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WalletPlugin.handleError(plugin, errCode, errMsg);
                plugin.finishWithoutAnim();
            }
        });
    }
}
