/*
 * Lists the language sections of the user's favorites, one row per language with its favorite
 * count. The row whose section text equals the selected one is marked. The caller supplies the
 * sections and the selected text and then refreshes the list; getView reads each item's
 * sectionText and childCount fields directly.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.rp.lib.util.ViewHolder;

import java.util.List;

/**
 * 用户收藏语种分类条目列表适配器
 */
public final class LanguageSectionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each item's sectionText must be non-null, because getView calls equals on it and passes it
     * to Language.getLongLang.
     */
    private List<SectionListItem<Favorite2>> sections;

    // 当前选中的分类
    private String selectedSection;

    public LanguageSectionAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * @param sectionList 语种分类列表
     */
    public void setSections(List<SectionListItem<Favorite2>> sectionList) {
        sections = sectionList;
    }

    /**
     * 设置当前选中的分类
     *
     * @param currentSection 选中的分类信息
     */
    public void setSelectedSection(String currentSection) {
        // Only compared by equality, so a null selection marks no row.
        selectedSection = currentSection;
    }

    @Override
    public int getCount() {
        int count = sections == null ? 0 : sections.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getSection(position);
    }

    public SectionListItem<Favorite2> getSection(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_favorite_lang, null);
        }

        TextView langText = ViewHolder.get(convertView, R.id.lang_text);
        TextView langNumText = ViewHolder.get(convertView, R.id.lang_num_text);
        ImageView checkedView = ViewHolder.get(convertView, R.id.checked_view);

        // The "auto" section is labelled with the generic R.string.other text instead of a
        // language name.
        if ("auto".equals(sections.get(position).sectionText)) {
            langText.setText(R.string.other);
        } else {
            langText.setText(Language.getLongLang(context, sections.get(position).sectionText));
        }
        // Counts above 9999 are capped: 12000 shows "9999+", while exactly 9999 still shows
        // "9999".
        if (sections.get(position).childCount > 9999) {
            langNumText.setText("9999+");
        } else {
            langNumText.setText(String.valueOf(sections.get(position).childCount));
        }
        // The selected row is bold with its check shown. The other rows hide the check with
        // INVISIBLE, which keeps its space so the text lines up across rows.
        if (sections.get(position).sectionText.equals(selectedSection)) {
            langText.setTypeface(Typeface.DEFAULT_BOLD);
            checkedView.setVisibility(View.VISIBLE);
        } else {
            langText.setTypeface(Typeface.DEFAULT);
            checkedView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
