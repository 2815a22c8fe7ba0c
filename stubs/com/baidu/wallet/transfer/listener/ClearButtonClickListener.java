// Stand-in for the wallet SDK's input icon click (ClearButtonClickListener): on a clear icon (tag "delete") it empties
// the field and calls onClear/onClearClick; otherwise it calls onButtonClick.
package com.baidu.wallet.transfer.listener;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class ClearButtonClickListener implements View.OnClickListener {
    protected final EditText mEdit;
    protected final ImageView mIcon;

    public ClearButtonClickListener(EditText edit, ImageView icon) {
        mEdit = edit;
        mIcon = icon;
    }

    @Override
    public void onClick(View v) {
        if ("delete".equals(mIcon.getTag())) {
            mEdit.setText("");
            onClear(v);
            onClearClick(v);
        } else {
            onButtonClick(v);
            onTipClick(v);
        }
    }

    public void onClear(View v) {
    }

    public void onClearClick(View v) {
    }

    public void onButtonClick(View v) {
    }

    public void onTipClick(View v) {
    }
}
