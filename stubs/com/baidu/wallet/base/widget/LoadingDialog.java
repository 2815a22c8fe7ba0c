// Stand-in for the wallet SDK's loading dialog (LoadingDialog): a progress spinner with a message.
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;

public class LoadingDialog extends Dialog {
    private CharSequence message;
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        message = ResUtils.getString(context, "ebpay_loading");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(getContext(), "wallet_base_loading_dialog"));
        messageView = (TextView) findViewById(ResUtils.id(getContext(), "loading_dialog_message"));
        messageView.setText(message);
    }

    public void setMessage(CharSequence msg) {
        message = msg;
        if (messageView != null) {
            messageView.setText(msg);
        }
    }
}
