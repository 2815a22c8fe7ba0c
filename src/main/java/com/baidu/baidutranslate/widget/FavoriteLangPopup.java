/*
 * Shows a full-screen, transparent popup with a language list in sections, under an "all" header
 * row that shows a total count. A tap on a row posts an ApiResponse named "fav_lang_click_event"
 * through EventBus, with the chosen language in JSON, and then dismisses. A tap on the background
 * view also dismisses. updateData swaps in new sections and a new selection while the popup stays
 * alive. The header and adapter exist only if the constructor received a non-null list.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.MaxHeightListView;
import com.baidu.baidutranslate.favorite.adapter.LanguageSectionAdapter;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻译语种查看列表
 */
public final class FavoriteLangPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private List<SectionListItem<Favorite2>> items;
    /**
     * The value "all_langs" marks the header row as selected. Any other value is handed to the
     * adapter as the selected section.
     */
    private String selectedLang;

    private MaxHeightListView listView;
    private LanguageSectionAdapter adapter;
    private View headerView;

    public FavoriteLangPopup(Context context, List<SectionListItem<Favorite2>> items, String lang) {
        super(context);
        this.context = context;
        this.items = items;
        this.selectedLang = lang;

        View rootView = LayoutInflater.from(this.context).inflate(R.layout.widget_favorite_lang, listView, false);
        listView = (MaxHeightListView) rootView.findViewById(R.id.lang_listview);
        rootView.findViewById(R.id.bg_view).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A non-null background together with setOutsideTouchable lets touches outside the content
        // dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        // With a null list, no adapter or header is created. updateData then only stores its
        // arguments, and getTotalCountText, which would iterate the list, is never reached.
        if (items != null) {
            adapter = new LanguageSectionAdapter(context);
            adapter.setSections(items);
            adapter.setSelectedSection(selectedLang);

            // header view
            headerView = LayoutInflater.from(this.context).inflate(R.layout.item_favorite_lang, listView, false);
            TextView numText = (TextView) ViewUtils.findView(headerView, R.id.lang_num_text);
            TextView langText = (TextView) ViewUtils.findView(headerView, R.id.lang_text);
            langText.setText(R.string.fav_all_sentence);
            numText.setText(getTotalCountText());
            updateHeaderChecked();
            listView.addHeaderView(headerView);

            // Measures the first adapter row with unspecified specs (0, 0) to get one row's
            // natural height for the cap below.
            View child = adapter.getView(0, null, listView);
            child.measure(0, 0);
            int childHeight = child.getMeasuredHeight();
            if (childHeight != 0) {
                //最多显示屏幕2/3高度
                int itemCount = (DensityUtil.screenHeight() / childHeight) / 3 *2;
                Logger.logInfo("itemCount = " + itemCount);
                if (itemCount <= adapter.getCount()) {
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = childHeight * itemCount;
                    listView.setLayoutParams(params);
                }
            }
            listView.setAdapter(adapter);
        }
    }
    
    /**
     * Bold text and the check mark show only for "all_langs". The count text is refreshed only in
     * that case; otherwise it keeps its last value.
     */
    private void updateHeaderChecked() {
        if (headerView == null) return;
        TextView langText = (TextView) ViewUtils.findView(headerView, R.id.lang_text);
        ImageView checkedView = (ImageView) ViewUtils.findView(headerView, R.id.checked_view);
        TextView numText = (TextView) ViewUtils.findView(headerView, R.id.lang_num_text);
        if ("all_langs".equals(selectedLang)) {
            langText.setTypeface(Typeface.DEFAULT_BOLD);
            checkedView.setVisibility(View.VISIBLE);
            numText.setText(getTotalCountText());
        } else {
            langText.setTypeface(Typeface.DEFAULT);
            checkedView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds up childCount over items whose type is 1, skipping null entries. Totals above 9999 show
     * as "9999+", for example 10000 becomes "9999+".
     */
    private String getTotalCountText() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                if (items.get(i).type == 1) {
                    count += items.get(i).childCount;
                }
            }
        }
        return count > 9999 ? "9999+" : String.valueOf(count);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject = new JSONObject();
        // addHeaderView makes position 0 the header, so adapter sections sit one position later,
        // hence position - 1 below.
        if (position == 0) {
            try {
                jsonObject.put("lang", "all_langs");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject.put("lang", adapter.getSection(position - 1).sectionText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The popup does not update selectedLang itself. Subscribers receive the choice and can
        // call updateData.
        ApiResponse response = new ApiResponse("fav_lang_click_event", jsonObject);
        EventBus.getDefault().post(response);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bg_view) {
            dismiss();
        }
    }

    /**
     * If no adapter was built in the constructor, only the fields change and nothing is redrawn.
     */
    public void updateData(List<SectionListItem<Favorite2>> items, String lang) {
        this.items = items;
        this.selectedLang = lang;

        if (adapter != null) {
            adapter.setSections(items);
            adapter.setSelectedSection(lang);
            adapter.notifyDataSetChanged();
            updateHeaderChecked();
        }
    }
}
