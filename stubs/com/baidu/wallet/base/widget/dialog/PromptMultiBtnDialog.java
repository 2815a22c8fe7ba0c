// Stand-in for the wallet SDK's three-button prompt (PromptMultiBtnDialog).
package com.baidu.wallet.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptMultiBtnDialog extends Dialog {
    private CharSequence message = "";
    private final CharSequence[] texts = new CharSequence[3];
    private final View.OnClickListener[] listeners = new View.OnClickListener[3];

    public PromptMultiBtnDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView msg = new TextView(getContext());
        msg.setText(message);
        root.addView(msg);
        for (int i = 0; i < 3; i++) {
            if (texts[i] != null) {
                Button b = new Button(getContext());
                b.setText(texts[i]);
                b.setOnClickListener(listeners[i]);
                root.addView(b);
            }
        }
        setContentView(root);
    }

    public void setMessage(CharSequence msg) {
        message = msg == null ? "" : msg;
    }

    public void setFirstBtn(int textRes, View.OnClickListener l) {
        texts[0] = getContext().getText(textRes);
        listeners[0] = l;
    }

    public void setSecondBtn(int textRes, View.OnClickListener l) {
        texts[1] = getContext().getText(textRes);
        listeners[1] = l;
    }

    public void setThirdBtn(int textRes, View.OnClickListener l) {
        texts[2] = getContext().getText(textRes);
        listeners[2] = l;
    }
}
