/*
 * EditText that always measures to its full content height, and keeps the keyboard's Enter key
 * bound to the editor action for the conversation source field.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.Logger;

/**
 * 自适应高度的EditText
 */
public class FitEditText extends EditText {

    public FitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int maxHeight = Integer.MAX_VALUE >> 2;
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits. Using
        // AT_MOST with it lets the text grow to its content height, whatever height limit the
        // parent sets.
        int expandSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // Only the view with id conversation_source_text gets the change; every other instance
        // uses the default connection.
        if (getId() == R.id.conversation_source_text) {
            InputConnection ic = super.onCreateInputConnection(editorInfo);
            // No connection means no text input, so editorInfo is left unchanged.
            if (ic == null) {
                Logger.logInfo("onCreateInputConnection");
                return null;
            }
            editorInfo.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION; // 清除该标志，让回车键执行输入法动作
            return ic;
        }
        return super.onCreateInputConnection(editorInfo);
    }
}
