// Stand-in for the wallet SDK's page fragment (base.widget.DialogFragment): a wallet fragment that receives bean answers
// (handleResponse / handleFailure on the main thread), module events, back presses and the host's default dialogs.
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.os.Bundle;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.BaseFragment;

public class DialogFragment extends BaseFragment implements IBeanResponseCallback {
    /** Message of the fragment's next loading or prompt dialog. */
    public String mDialogMsg = "";

    @Override
    public Dialog onCreateDialog(int id) {
        return BaseActivity.createDefaultDialog(mAct, id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        BaseActivity.prepareDefaultDialog(id, dialog);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    /** Called with the saved state when the fragment is recreated. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** Back was pressed on the hosting screen; true when the fragment handled it. */
    public boolean onBackPressed() {
        return false;
    }

    /** The pending request of a cancelled loading dialog is dropped. */
    protected void cancleRequest() {
    }

    /** A module event the fragment registered for. */
    public void onModuleEvent(EventBus.Event event) {
    }

    @Override
    public void onBeanExecSuccess(final int beanId, final Object response, final String message) {
        if (mAct == null) {
            return;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    handleResponse(beanId, response, message);
                }
            }
        });
    }

    @Override
    public void onBeanExecFailure(final int beanId, final int errCode, final String errMsg) {
        if (mAct == null) {
            return;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    handleFailure(beanId, errCode, errMsg);
                }
            }
        });
    }

    public void handleResponse(int beanId, Object response, String message) {
    }

    public void handleFailure(int beanId, int errCode, String errMsg) {
        GlobalUtils.toast(mAct, errMsg);
    }
}
