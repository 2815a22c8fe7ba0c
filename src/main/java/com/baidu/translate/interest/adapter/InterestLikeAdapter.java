/*
 * Shows the like-selection items as check boxes and tracks which positions are checked. getView
 * binds each row to its stored state and sends changes to a position-keyed map, and
 * getCheckedItems maps the checked positions back to items.
 */
package com.baidu.translate.interest.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.baidutranslate.interest.R;
import com.baidu.rp.lib.util.ViewFinder;
import com.baidu.translate.interest.model.InterestData;
import com.baidu.translate.interest.model.InterestItem;
import com.baidu.translate.interest.widget.WelcomeCenterCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择喜好页数据适配器
 */
public final class InterestLikeAdapter extends BaseAdapter {

    private List<InterestItem> items;
    /**
     * Keyed by list position; a position never toggled reads as unchecked.
     */
    private SparseBooleanArray checkedStates;

    public InterestLikeAdapter() {
        super();
        items = InterestData.getLikeItems();
        checkedStates = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.welcome_page_interest_like_select_item, parent, false);
        }
        InterestItem item = getItemAt(position);
        WelcomeCenterCheckBox checkBox = (WelcomeCenterCheckBox) ViewFinder.find(view, R.id.welcome_interest_like_check_box);
        // Set from the stored state because a recycled row still shows the check of the row it
        // last displayed.
        checkBox.setChecked(checkedStates.get(position));
        checkBox.setText(item.textRes);
        // The lambda captures this position, so each toggle is stored under the row the box now
        // shows.
        checkBox.setOnCheckedChangeListener((chk, checked) -> onItemChecked(position, chk, checked));
        return view;
    }

    private InterestItem getItemAt(int position) {
        // List.get throws for a position outside the list.
        return items.get(position);
    }

    private void onItemChecked(int position, View checkedView, boolean checked) {
        checkedStates.put(position, checked);
    }

    public List<InterestItem> getCheckedItems() {
        List<InterestItem> checkedItems = new ArrayList<>();
        // Unchecking stores false rather than removing the key, so each value is tested, not just
        // the keys.
        for (int i = 0; i < checkedStates.size(); i++) {
            int index = checkedStates.keyAt(i);
            if (checkedStates.get(index)) {
                checkedItems.add(items.get(index));
            }
        }
        return checkedItems;
    }
}
