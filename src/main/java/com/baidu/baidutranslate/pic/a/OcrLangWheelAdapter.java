/*
 * Supplies language codes to a wheel picker and shows each one by its long name. It keeps the full
 * list plus a filtered copy without one excluded language, and every index it takes or returns
 * refers to the filtered copy.
 */
package com.baidu.baidutranslate.pic.a;

import android.content.Context;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.wheelview.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别语言滚轮适配器
 */
public final class OcrLangWheelAdapter extends WheelAdapter {
    /**全部语言列表*/
    private List<String> allLangs;
    /**过滤后剩余的语言列表*/
    private List<String> filteredLangs;

    public OcrLangWheelAdapter(Context context, List<String> langs) {
        super(context, R.layout.item_ocr_lang_wheel, R.id.lang);
        this.allLangs = langs;
        // Passing null excludes nothing, because equals against null is false for every entry.
        filterOut(null);
    }

    /**
     * Reuses one list instance, clearing it and refilling it in order, then tells the wheel that
     * its data changed.
     */
    public void filterOut(String excludedLang) {
        if (filteredLangs == null) {
            filteredLangs = new ArrayList<String>();
        } else {
            filteredLangs.clear();
        }
        for (int i=0; i<allLangs.size(); i++) {
            String lang = allLangs.get(i);
            if (!lang.equals(excludedLang)) {
                filteredLangs.add(lang);
            }
        }
        super.notifyDataChanged();
    }

    /**
     * Returns 0 when the language is absent, which cannot be told apart from a match on the first
     * item.
     */
    public int indexOfItem(String lang) {
        int index = 0;
        for (int i=0; i<filteredLangs.size(); i++) {
            String item = filteredLangs.get(i);
            if (item.equals(lang)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public String getItemAt(int index) {
        // An index past the end falls back to the first item; a negative index or an empty
        // filtered list still throws.
        if (index < filteredLangs.size()) {
            return filteredLangs.get(index);
        }
        return filteredLangs.get(0);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return TranslateHelper.getLongLangName(context, filteredLangs.get(index));
    }

    @Override
    public int getCount() {
        return filteredLangs == null ? 0 : filteredLangs.size();
    }
}
