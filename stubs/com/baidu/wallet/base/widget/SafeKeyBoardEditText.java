// Stand-in for the wallet SDK's secure-keyboard field (SafeKeyBoardEditText): the system keyboard is used; paste
// filters in getEditTextPasteFilters() are applied to pasted text.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.widget.textfilter.IEditTextPasteFilter;

import java.util.ArrayList;
import java.util.List;

public class SafeKeyBoardEditText extends PluginEditText {
    private final List<IEditTextPasteFilter> pasteFilters = new ArrayList<IEditTextPasteFilter>();
    private boolean useSafeKeyBoard;

    public SafeKeyBoardEditText(Context context) {
        super(context);
    }

    public SafeKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSafeKeyBoard(boolean use) {
        useSafeKeyBoard = use;
    }

    public boolean isUseSafeKeyBoard() {
        return useSafeKeyBoard;
    }

    public void initSafeKeyBoardParams(LinearLayout root, SafeScrollView scrollView, TextView tipView, boolean scroll) {
    }

    public List<IEditTextPasteFilter> getEditTextPasteFilters() {
        return pasteFilters;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && !pasteFilters.isEmpty()) {
            android.content.ClipboardManager cm = (android.content.ClipboardManager)
                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null && cm.getPrimaryClip() != null && cm.getPrimaryClip().getItemCount() > 0) {
                String text = String.valueOf(cm.getPrimaryClip().getItemAt(0).coerceToText(getContext()));
                for (IEditTextPasteFilter f : pasteFilters) {
                    text = f.filter(text);
                }
                getText().replace(getSelectionStart(), getSelectionEnd(), text);
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
