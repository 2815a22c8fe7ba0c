/*
 * Backs a list or grid of home-screen function entries. setItems supplies a list of EntryType
 * values, and getCount and getItem read that list. getView inflates item_functions, maps the entry
 * type to an icon and a title resource, and shows a tag image only on the tour-mode entry. iconRes
 * and titleRes are fields shared across getView calls rather than locals, so the chosen pair
 * carries over from one call to the next.
 */
package com.baidu.baidutranslate.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.home.model.EntryType;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.ViewHolderUtils;

import java.util.List;

/**
 * 主页功能区域的适配器
 */
public final class FunctionsAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; null makes getCount report an empty adapter.
     */
    private List<EntryType> items;
    /**
     * Holds the last title chosen by getView; like iconRes it starts at 0 and changes only when a
     * branch below matches the entry type.
     */
    private int titleRes;
    private int iconRes;

    @Override
    public Object getItem(int position) {
        return getFunctionItem(position);
    }

    public void setItems(List<EntryType> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	/**
	 * getView and getItem both read through here; a null list or an out-of-range position throws
	 * from List.get.
	 */
	public EntryType getFunctionItem(int position) {
		return items.get(position);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The incoming convertView is kept in view only for the null test. convertView itself is
        // reassigned, so the rest of the method works on the recycled row or the freshly inflated
        // one.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with no parent, so layout parameters declared on the row's root element are
            // not applied.
            convertView = inflater.inflate(R.layout.item_functions, null);
        }
        ImageView iconIV = (ImageView) ViewHolderUtils.get(convertView, R.id.image);
        TextView titleTV = (TextView) ViewHolderUtils.get(convertView, R.id.title_text);
        EntryType item = getFunctionItem(position);
        // 未匹配的类型沿用上一次的图标和标题
        if (EntryType.CONVERSATION.equals(item)) {
            iconRes = R.drawable.function_conversation_img_selector;
            titleRes = R.string.function_conversation;
        } else if (EntryType.SENTENCE.equals(item)) {
            iconRes = R.drawable.function_sentence_img_selector;
            titleRes = R.string.function_sentence;
        } else if (EntryType.OBJECT.equals(item)) {// 图片识物
            iconRes = R.drawable.functions_object_selector;
            titleRes = R.string.function_pic_obj;
        } else if (EntryType.MENU.equals(item)) {
            iconRes = R.drawable.functions_menu_selector;
            titleRes = R.string.function_pic_menu;
        } else if (EntryType.NOTIFICATION_SEARCH.equals(item)) {// 快速搜索
            iconRes = R.drawable.functions_notify_selector;
            titleRes = R.string.function_quick_search;
        } else if (EntryType.CROSSAPP_TRANS.equals(item)) {// 划词翻译（取词）
            iconRes = R.drawable.functions_crossapp_selector;
            titleRes = R.string.function_pick_word;
        } else if (EntryType.DUB_PICKS.equals(item)) {// 配音精选
            iconRes = R.drawable.function_dub_picks_menu_img_selector;
            titleRes = R.string.function_dub_picks;
        } else if (EntryType.WORD.equals(item)) {
            titleRes = R.string.word_trans;
            iconRes = R.drawable.functions_pick_word_img_selector;
        } else if (EntryType.HUMAN_TRANS.equals(item)) {// 人工翻译
            titleRes = R.string.function_human_trans;
            iconRes = R.drawable.functions_human_trans_selector;
        } else if (EntryType.SPELL_PARTY.equals(item)) {
            titleRes = R.string.function_spell_party;
            iconRes = R.drawable.function_spell_party_img_selector;
        } else if (EntryType.FUNNY_VIDEO.equals(item)) {
            titleRes = R.string.function_funny_video;
            iconRes = R.drawable.function_funny_video_img_selector;
        } else if (EntryType.SPEECH_READING.equals(item)) {// 朗读
            titleRes = R.string.function_speech_reading;
            iconRes = R.drawable.function_speech_reading_img_selector;
        } else if (EntryType.TOUR_MODE.equals(item)) {
            titleRes = R.string.function_tour_mode;
            iconRes = R.drawable.function_travel_mode_img_selector;
        }
        // If no branch has matched yet on this adapter, both ids are still 0 here.
        iconIV.setImageResource(iconRes);
        titleTV.setText(titleRes);

        // 旅行模式是否展示标签
        ImageView ivTag = (ImageView) ViewHolderUtils.get(convertView, R.id.iv_tag);
        // Every recycled row has the tag view, so other types must hide it explicitly; otherwise a
        // row reused from the tour-mode entry would keep showing the tag.
        if (EntryType.TOUR_MODE.equals(item)) {
            ivTag.setImageResource(R.drawable.function_item_tag_en);
            AppPreferences.getInstance(App.getContext());
            // The tag, always the function_item_tag_en drawable, is visible while
            // isFirstFunctionToTourMode returns true and gone otherwise.
            ivTag.setVisibility(AppPreferences.isFirstFunctionToTourMode() ? View.VISIBLE : View.GONE);
        } else {
            ivTag.setVisibility(View.GONE);
        }

        // Returns the row that was passed in as convertView when one was given, so the caller's
        // view recycling keeps working.
        return convertView;
    }
}
