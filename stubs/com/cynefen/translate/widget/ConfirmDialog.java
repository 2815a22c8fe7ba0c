// Stand-in (device maker's module, not in the first commit): asks the user to confirm or cancel.
package com.cynefen.translate.widget;

import android.app.AlertDialog;
import android.content.Context;

public class ConfirmDialog {

    private final AlertDialog.Builder builder;
    private DialogListeners.OnConfirmListener confirmListener;
    private DialogListeners.OnCancelListener cancelListener;
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context).setMessage(android.R.string.dialog_alert_title)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                });
    }

    public void setOnConfirmListener(DialogListeners.OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnCancelListener(DialogListeners.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void show() {
        dialog = builder.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
