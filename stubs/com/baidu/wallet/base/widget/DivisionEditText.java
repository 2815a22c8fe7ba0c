// Stand-in for the wallet SDK's grouped-digits field (DivisionEditText): view type 13 groups a phone number 3-4-4,
// type 24 groups a card number in fours; getRealText() is the text without the spaces.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class DivisionEditText extends PluginEditText {
    public static final int TYPE_PHONE = 13;
    public static final int TYPE_CARD = 24;

    private int viewType = TYPE_CARD;
    private boolean formatEnable = true;
    private boolean showInputMethod;
    private boolean formatting;

    public DivisionEditText(Context context) {
        this(context, null);
    }

    public DivisionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || !formatEnable) {
                    return;
                }
                String grouped = group(s.toString().replace(" ", ""));
                if (!grouped.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    private String group(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            boolean gap = viewType == TYPE_PHONE ? (i == 3 || i == 7) : (i > 0 && i % 4 == 0);
            if (gap) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public void setViewType(int type) {
        viewType = type;
    }

    public void setFormatEnable(boolean enable) {
        formatEnable = enable;
    }

    public void setShowInputMethod(boolean show) {
        showInputMethod = show;
    }

    public boolean isShowInputMethod() {
        return showInputMethod;
    }

    public String getRealText() {
        return getText().toString().replace(" ", "");
    }
}
