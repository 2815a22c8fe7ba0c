// Stand-in (device maker's module, not in the first commit): the buttons' listeners of its dialogs.
package com.cynefen.translate.widget;

public final class DialogListeners {

    private DialogListeners() {
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
