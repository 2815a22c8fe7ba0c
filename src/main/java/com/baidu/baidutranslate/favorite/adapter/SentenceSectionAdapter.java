/*
 * Builds the first-level sentence list. Row 0 summarizes the user's saved sentences for the chosen
 * language, and each later row shows one section title from the map, with the names of its
 * subtitles joined below it. Rows after the first map to section index position-1, found by
 * walking the map's key order, so the map's iteration order decides the row order. setData must
 * supply the context, map and language before rows are bound, because row 0 reads the favorites
 * count through the context.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.SentenceFavorite;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;
import com.baidu.rp.lib.util.ViewHolder;

import java.util.List;
import java.util.Map;

public final class SentenceSectionAdapter extends BaseAdapter {

    private Context context;

    private Map<String, List<SentenceSubTitle>> sectionMap;

    private int language;

    /**
     * language is an integer code that selects both the header title and the favorites counted for
     * row 0.
     */
    public void setData(Context context, Map<String, List<SentenceSubTitle>> sectionMap, int language) {
        this.context = context;
        this.sectionMap = sectionMap;
        this.language = language;
    }

    @Override
    public int getCount() {
        // One extra row is reserved for the summary header, so a null map still yields that single
        // row. Example: three sections give a count of 4.
        return sectionMap == null ? 1 : sectionMap.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getSectionTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Walks the key set to the index-th key, so the cost grows with the index. Returns null when
     * the index is at or past the number of sections.
     */
    public String getSectionTitle(int index) {
        int i = 0;
        for (String title : sectionMap.keySet()) {
            if (index == i) {
                return title;
            }
            i++;
        }
        return null;
    }

    /**
     * Same walk as getSectionTitle, but returns that key's list, or null when the index is out of
     * range.
     */
    public List<SentenceSubTitle> getSectionItems(int index) {
        int i = 0;
        for (String title : sectionMap.keySet()) {
            if (index == i) {
                return sectionMap.get(title);
            }
            i++;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sentence_first_list, null);
        }
        View itemLayout = ViewHolder.get(convertView, R.id.sentence_first_item_layout);
        TextView titleTextView = ViewHolder.get(convertView, R.id.sentence_first_title_text);
        TextView subTitleTextView = ViewHolder.get(convertView, R.id.sentence_first_subtitle_text);
        ImageView dividerImageView = ViewHolder.get(convertView, R.id.sentence_first_item_divider);
        ImageView localImageView = ViewHolder.get(convertView, R.id.sentence_first_arrow);
        TextView countTextView = ViewHolder.get(convertView, R.id.sentence_first_fav_num);
        ImageView bgImageView = ViewHolder.get(convertView, R.id.sentence_first_item_bg);

        // Header row: bold title, favorites count and background, with no divider or arrow.
        if (position == 0) {
            itemLayout.setVisibility(View.VISIBLE);
            dividerImageView.setVisibility(View.GONE);
            localImageView.setVisibility(View.GONE);
            bgImageView.setVisibility(View.VISIBLE);
            countTextView.setVisibility(View.VISIBLE);

            int count = 0;
            // The count stays 0 when the DAO returns null.
            List<SentenceFavorite> favorites = SentenceFavoriteDaoExtend.getSentenceFavorite(context, language);
            if (favorites != null) {
                count = favorites.size();
            }

            // Each code from 1 to 7 picks its own title string; any other value uses the default
            // title.
            switch (language) {
                case 1:
                    titleTextView.setText(context.getString(R.string.your_sentence_zh_jp));
                    break;
                case 2:
                    titleTextView.setText(context.getString(R.string.your_sentence_zh_kor));
                    break;
                case 3:
                    titleTextView.setText(context.getString(R.string.your_sentence_zh_ru));
                    break;
                case 4:
                    titleTextView.setText(context.getString(R.string.your_sentence_zh_th));
                    break;
                case 5:
                    titleTextView.setText(context.getString(R.string.your_sentence_zh_fra));
                    break;
                case 6:
                    titleTextView.setText(context.getString(R.string.your_sentence_zh_spa));
                    break;
                case 7:
                    titleTextView.setText(context.getString(R.string.your_sentence_zh_de));
                    break;
                default:
                    titleTextView.setText(context.getString(R.string.your_sentence_zh_en));
            }

            // Fake bold is set on the view's paint, so the else branch must clear it when a header
            // view is recycled as a section row.
            titleTextView.getPaint().setFakeBoldText(true);

            countTextView.setText(String.valueOf(count));

            subTitleTextView.setText(R.string.your_sentence_note);
        } else {
            itemLayout.setVisibility(View.VISIBLE);
            dividerImageView.setVisibility(View.VISIBLE);
            bgImageView.setVisibility(View.GONE);
            titleTextView.getPaint().setFakeBoldText(false);
            // Shifted by one because row 0 is the header.
            String title = getSectionTitle(position - 1);
            titleTextView.setText(title);

            StringBuilder sb = new StringBuilder();
            List<SentenceSubTitle> items = sectionMap.get(title);
            // A section with no list gets an empty subtitle. Example: items named A and B give the
            // subtitle "A B " with a trailing space.
            int count = items == null ? 0 : items.size();
            for (int index = 0; index < count; index++) {
                sb.append(items.get(index).getName());
                sb.append(" ");
            }
            subTitleTextView.setText(sb.toString());

            localImageView.setVisibility(View.VISIBLE);
            countTextView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
