/*
 * Builds a vertical list with one clickable row per code in LANGUAGES, each row tagged with its
 * code. The page calls select with a side and that side's language before show. A click passes the
 * tapped code to updateLanguages for that side, keeps the other side's language, and closes the
 * popup.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.util.TranslateHelper;

/**
 * 语种选择栏 of the travel page: the foreign languages the page has hints for; picking one sets it
 * on the side the popup was opened for.
 */
final class LangPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Each code serves as both the row's tag and the key for its display name; adding a code here
     * adds a row.
     */
    private static final String[] LANGUAGES = {"en", "jp", "kor"};

    private final TravelTransFragment fragment;
    private final LinearLayout list;
    private int position;

    LangPopupWindow(TravelTransFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (String lang : LANGUAGES) {
            TextView item = new TextView(context);
            item.setTag(lang);
            item.setText(TranslateHelper.getLongLangName(context, lang));
            // Padding is given in raw pixels.
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(this);
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside can dismiss the popup on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** Marks the side (0 source, 1 target) and its current language. */
    void select(int position, String lang) {
        this.position = position;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // When lang is in LANGUAGES exactly one row ends up selected, otherwise none; position
            // is stored for onClick.
            item.setSelected(item.getTag().equals(lang));
        }
    }

    void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        String lang = (String) v.getTag();
        // position 0 changes the source and any other value changes the target; for example,
        // picking jp after select(1, "en") calls updateLanguages(fromLang, "jp").
        if (position == 0) {
            fragment.updateLanguages(lang, fragment.toLang);
        } else {
            fragment.updateLanguages(fragment.fromLang, lang);
        }
        dismiss();
    }
}
