/*
 * An EditText that counts paste actions from its text context menu in app preferences and flags
 * that a paste went into this field, which callers read through getPasteToEditText.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.baidu.baidutranslate.util.AppPreferences;

/**
 * 使用系统剪贴板的EditText<br/>
 */
public class ClipboardEditText extends EditText {

    /**
     * Set when a counted paste happens; only setPasteToEditText sets it back to false.
     */
    private boolean pasteToEditText = false;

    public ClipboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClipboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getPasteToEditText(){
        return pasteToEditText;
    }
    public void setPasteToEditText(boolean paste2Input){
        this.pasteToEditText = paste2Input;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        AppPreferences appPreferences = AppPreferences.getInstance(getContext());

        // Only paste counts, and only while isPickWord is off; a stored count of -1 turns counting
        // off, so 4 becomes 5 but -1 stays -1. The menu action itself always runs through the
        // superclass.
        if (id == android.R.id.paste && !appPreferences.isPickWord()) {
            int number = appPreferences.getEdittextPasteNum();
            if (number != -1) {
                appPreferences.setEdittextPasteNum(number + 1);
                pasteToEditText = true;
            }

        }
        return super.onTextContextMenuItem(id);
    }


}
