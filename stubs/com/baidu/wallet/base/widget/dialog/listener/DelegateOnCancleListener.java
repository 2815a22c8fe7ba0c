// Stand-in for the wallet SDK's cancel-listener wrapper (DelegateOnCancleListener): forwards a dialog's cancel.
package com.baidu.wallet.base.widget.dialog.listener;

import android.app.Dialog;
import android.content.DialogInterface;

public class DelegateOnCancleListener implements DialogInterface.OnCancelListener {
    private final DialogInterface.OnCancelListener delegate;
    private final Dialog dialog;

    public DelegateOnCancleListener(DialogInterface.OnCancelListener delegate, Dialog dialog) {
        this.delegate = delegate;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface d) {
        if (delegate != null) {
            delegate.onCancel(dialog != null ? dialog : d);
        }
    }
}
