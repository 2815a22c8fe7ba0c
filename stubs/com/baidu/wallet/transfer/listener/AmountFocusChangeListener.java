// Stand-in for the wallet SDK's input focus listener (AmountFocusChangeListener): focus highlights the field's bottom
// line and refreshes its clear/default icon.
package com.baidu.wallet.transfer.listener;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;

public class AmountFocusChangeListener implements View.OnFocusChangeListener {
    protected final Context mContext;
    protected final EditText mEdit;
    protected final ImageView mIcon;
    protected final String mDefaultRes;
    protected final View mBottomLine;

    public AmountFocusChangeListener(Context context, EditText edit, ImageView icon, String defaultRes, View bottomLine) {
        mContext = context;
        mEdit = edit;
        mIcon = icon;
        mDefaultRes = defaultRes;
        mBottomLine = bottomLine;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mBottomLine != null) {
            mBottomLine.setBackgroundColor(ResUtils.getColor(mContext,
                    hasFocus ? "wallet_base_mainColor" : "bd_wallet_bg_color_gray"));
        }
        AmountTextWatcher.refreshIcon(mContext, mEdit, mIcon, mDefaultRes, "");
    }
}
