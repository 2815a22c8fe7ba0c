// Stand-in for the wallet SDK's request-driven screen (BeanActivity): bean answers arrive as handleResponse /
// handleFailure on the main thread; a failure not handled by the screen is shown as a toast.
package com.baidu.wallet.core.beans;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.BaseActivity;

public abstract class BeanActivity extends BaseActivity implements IBeanResponseCallback {
    @Override
    public void onBeanExecSuccess(final int beanId, final Object response, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    handleResponse(beanId, response, message);
                }
            }
        });
    }

    @Override
    public void onBeanExecFailure(final int beanId, final int errCode, final String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    handleFailure(beanId, errCode, errMsg);
                }
            }
        });
    }

    /** A failure whose answer carried error content; by default handled as a plain failure. */
    protected void onBeanExecFailureWithErrContent(int beanId, int errCode, String errMsg, Object errContent) {
        handleFailure(beanId, errCode, errMsg);
    }

    public abstract void handleResponse(int beanId, Object response, String message);

    public void handleFailure(int beanId, int errCode, String errMsg) {
        GlobalUtils.toast(this, errMsg);
    }
}
