/*
 * Builds a popup in code with two white text rows on a translucent dark background. Tapping a row
 * writes its source and target language codes through AppPreferences.setOcrWordLangs and closes
 * the popup. Because the popup is focusable and outside-touchable, a tap outside it or the back
 * key also closes it, and then nothing is stored.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;

/**
 * Direction menu of the old camera word page (activity.PictureTranslateActivity, mode 1):
 * English to Chinese or Chinese to English; the choice is stored as the word-pick languages.
 */
public class LanguageDropdown extends PopupWindow {

    private final int mode;

    public LanguageDropdown(Context context, int mode) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mode = mode;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(row(context, R.string.pic_en_zh, "en", "zh"));
        list.addView(row(context, R.string.pic_zh_en, "zh", "en"));
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private View row(Context context, int textRes, String from, String to) {
        TextView text = new TextView(context);
        text.setText(textRes);
        text.setTextColor(Color.WHITE);
        // Padding is 12 dp converted to pixels with the display density, so 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // The listener captures from and to, so each row stores its own language pair.
        text.setOnClickListener(v -> {
            AppPreferences.getInstance(context).setOcrWordLangs(from, to);
            dismiss();
        });
        return text;
    }

    public void show(View anchor) {
        // The popup appears below the anchor, aligned to its left edge.
        showAsDropDown(anchor);
    }
}
