// Stand-in for the wallet SDK's picture tip dialog (PromptImageDialog): a prompt with an image above the message.
package com.baidu.wallet.base.widget.dialog;

import android.content.Context;

public class PromptImageDialog extends PromptDialog {
    public PromptImageDialog(Context context) {
        super(context);
    }
}
