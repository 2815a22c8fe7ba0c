// Stand-in for the wallet SDK's input watcher (AmountTextWatcher): while the focused, enabled field has text its icon is
// a clear button (tag "delete"), otherwise the named default icon (or none).
package com.baidu.wallet.transfer.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.apollon.utils.ResUtils;

public class AmountTextWatcher implements TextWatcher {
    protected final Context mContext;
    protected final EditText mEdit;
    protected final ImageView mIcon;
    protected final String mDefaultRes;
    protected final String mDefaultDescription;

    public AmountTextWatcher(Context context, EditText edit, ImageView icon, String defaultRes) {
        this(context, edit, icon, defaultRes, "");
    }

    public AmountTextWatcher(Context context, EditText edit, ImageView icon, String defaultRes, String description) {
        mContext = context;
        mEdit = edit;
        mIcon = icon;
        mDefaultRes = defaultRes;
        mDefaultDescription = description;
    }

    /** Sets the icon for the field's current text and focus. */
    public static void refreshIcon(Context context, EditText edit, ImageView icon, String defaultRes, String description) {
        if (icon == null) {
            return;
        }
        if (!TextUtils.isEmpty(edit.getText()) && edit.isEnabled() && edit.hasFocus()) {
            icon.setImageResource(ResUtils.drawable(context, "wallet_base_delete"));
            icon.setTag("delete");
            icon.setContentDescription("清除");
            icon.setVisibility(android.view.View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(defaultRes)) {
                icon.setImageResource(ResUtils.drawable(context, defaultRes));
                icon.setContentDescription(description);
            } else {
                icon.setImageDrawable(null);
            }
            icon.setTag("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshIcon(mContext, mEdit, mIcon, mDefaultRes, mDefaultDescription);
    }
}
