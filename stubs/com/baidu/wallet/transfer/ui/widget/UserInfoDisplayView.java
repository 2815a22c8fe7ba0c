// Stand-in for the wallet SDK's payee header of the transfer confirm page (UserInfoDisplayView): the payee's portrait,
// name (or, when the payee may be checked, a link to check the name) and account.
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferRequest;

public class UserInfoDisplayView extends LinearLayout {
    private final NetImageView portrait;
    private final TextView nameView;
    private final TextView accountView;

    public UserInfoDisplayView(Context context) {
        this(context, null);
    }

    public UserInfoDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        portrait = new NetImageView(context);
        nameView = new TextView(context);
        nameView.setId(ResUtils.id(context, "user_info_name"));
        accountView = new TextView(context);
        accountView.setId(ResUtils.id(context, "user_info_account"));
        addView(portrait);
        addView(nameView);
        addView(accountView);
    }

    public void showInfo(TransferRequest request, boolean fromHistory, View.OnClickListener checkNameListener) {
        if (request.mTransferType == TransferRequest.TYPE_TO_CARD) {
            portrait.setImageResource(ResUtils.drawable(getContext(), "wallet_transfer_bank_default_icon"));
        } else {
            portrait.setImageResource(ResUtils.drawable(getContext(), "wallet_transfer_account_default_icon"));
        }
        portrait.setImageUrl(request.mIconShow);
        String account = TextUtils.isEmpty(request.mAccountToDisplay) ? request.mAccount : request.mAccountToDisplay;
        if (request.mTransferType == TransferRequest.TYPE_TO_CARD && !TextUtils.isEmpty(request.mPayeeBankName)) {
            account = request.mPayeeBankName + " " + account;
        }
        accountView.setText(account);
        if ("1".equals(request.mPayeeCanCheck)) {
            // The masked name the wallet gave, followed by the link to check it.
            String check = ResUtils.getString(getContext(), "wallet_transfer_check_name");
            nameView.setText(TextUtils.isEmpty(request.mPayeeName) ? check : request.mPayeeName + " " + check);
            nameView.setOnClickListener(checkNameListener);
        } else if (!TextUtils.isEmpty(request.mPayeeName)) {
            nameView.setText(request.mPayeeName);
            nameView.setOnClickListener(null);
        } else {
            nameView.setText("");
            nameView.setVisibility(View.GONE);
        }
    }

    public void showTrueNameAfterChecked(String name) {
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(name);
        nameView.setOnClickListener(null);
    }

    /** Fits a long account on one line by shrinking its text to the width available. */
    public void updateAccountLength() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float textWidth = accountView.getPaint().measureText(String.valueOf(accountView.getText()));
        if (width > 0 && textWidth > width) {
            accountView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, accountView.getTextSize() * width / textWidth);
        }
    }

    public CharSequence getAccountText() {
        return accountView.getText();
    }

    public CharSequence getNameText() {
        return nameView.getText();
    }
}
