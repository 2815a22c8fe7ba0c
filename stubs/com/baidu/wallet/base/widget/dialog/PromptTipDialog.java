// Stand-in for the wallet SDK's tip dialog (PromptTipDialog): a one-button prompt.
package com.baidu.wallet.base.widget.dialog;

import android.content.Context;

public class PromptTipDialog extends PromptDialog {
    public PromptTipDialog(Context context) {
        super(context);
        hideNegativeButton();
    }
}
