// Stand-in for the wallet SDK's plugin page with requests (PluginBeanActivity): bean answers arrive as
// handleResponse / handleFailure on the host's main thread.
package com.baidu.wallet.core.plugins.pluginfake;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.GlobalUtils;

public abstract class PluginBeanActivity extends PluginFakeActivity implements IBeanResponseCallback {
    @Override
    public void onBeanExecSuccess(final int beanId, final Object response, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleResponse(beanId, response, message);
            }
        });
    }

    @Override
    public void onBeanExecFailure(final int beanId, final int errCode, final String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleFailure(beanId, errCode, errMsg);
            }
        });
    }

    public abstract void handleResponse(int beanId, Object response, String message);

    public void handleFailure(int beanId, int errCode, String errMsg) {
        GlobalUtils.toast(getActivity(), errMsg);
    }
}
