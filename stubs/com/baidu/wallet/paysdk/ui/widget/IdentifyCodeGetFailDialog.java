// Stand-in for the wallet SDK's "no verification code received" help dialog (IdentifyCodeGetFailDialog).
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.dialog.PromptDialog;

public class IdentifyCodeGetFailDialog extends PromptDialog {
    public IdentifyCodeGetFailDialog(Context context) {
        super(context);
        setTitleText(ResUtils.getString(context, "ebpay_sms_fail_title"));
        setMessage(ResUtils.getString(context, "ebpay_sms_fail_tip"));
        hideNegativeButton();
    }
}
