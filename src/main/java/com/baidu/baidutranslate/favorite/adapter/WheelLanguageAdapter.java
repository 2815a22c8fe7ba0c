/*
 * Feeds a wheel picker with language tags, drawing each item as a flag plus the language's long
 * name. All tags come in through the constructor; excludeLanguage rebuilds a filtered copy that
 * leaves out one tag, and every index used for lookup and drawing refers to that filtered list.
 * indexOfLanguage and getLanguage convert between tags and wheel positions, each falling back to
 * the first entry.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.wheelview.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 语种滚轮adapter
 */
public final class WheelLanguageAdapter extends WheelAdapter {

    private List<String> languages;             // 所有语言
    private List<String> filteredLanguages;     // 过滤之后的语言

    /**
     * @param context       context
     * @param languages     支持的所有语种
     */
    public WheelLanguageAdapter(Context context, List<String> languages) {
        super(context, R.layout.item_picture_trans_wheelview, 0);

        this.languages = languages;

        // Passing null excludes nothing, so the filtered list begins as a full copy of the
        // languages.
        excludeLanguage(null);
        notifyDataInvalidated();
    }

    /**
     * 排除指定语种
     * @param languageTag 语种tag
     */
    public void excludeLanguage(String languageTag) {
        if (filteredLanguages == null) {
            filteredLanguages = new ArrayList<>();
        } else {
            // The same list object is reused, so indices read earlier now refer to the new
            // contents.
            filteredLanguages.clear();
        }
        for (int i = 0; i < languages.size(); i++) {
            String language = languages.get(i);
            // Every entry equal to the tag is dropped; for example, excluding "en" from [zh, en,
            // jp] leaves [zh, jp], moving jp from index 2 to index 1.
            if (!language.equals(languageTag)) {
                filteredLanguages.add(language);
            }
        }
        super.notifyDataChanged();
    }

    /**
     * 查找语种在过滤之后列表中的索引
     * @param languageTag 语种tag
     * @return 语种的索引，找不到时返回0
     */
    public int indexOfLanguage(String languageTag) {
        // Defaults to 0, so an absent tag, such as an excluded one, yields the same index as a
        // real match at the first position.
        int index = 0;
        for (int i = 0; i < filteredLanguages.size(); i++) {
            String language = filteredLanguages.get(i);
            if (language.equals(languageTag)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * 获取指定索引的语种tag
     * @param index 索引
     * @return      索引位置的tag，越界时返回第一个
     */
    public String getLanguage(int index) {
        // An index past the end falls back to the first entry, which requires the filtered list to
        // hold at least one language.
        if (index >= filteredLanguages.size()) {
            return filteredLanguages.get(0);
        }
        return filteredLanguages.get(index);
    }

    @Override
    public View getItem(int index, View view, ViewGroup parent) {
        // The base class supplies the row view and its text; only the flag image is set here, from
        // the same filtered index.
        view = super.getItem(index, view, parent);

        ImageView flag = (ImageView) view.findViewById(R.id.flag);
        flag.setImageResource(TranslateHelper.getFlagResId(context, filteredLanguages.get(index)));
        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return TranslateHelper.getLongLangName(context, filteredLanguages.get(index));
    }

    @Override
    public int getItemsCount() {
        return filteredLanguages == null ? 0 : filteredLanguages.size();
    }

}
