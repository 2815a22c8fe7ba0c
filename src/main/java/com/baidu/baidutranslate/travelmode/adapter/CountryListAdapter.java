/*
 * Lists the travel countries from TravelCountries.codes in their list order, each row showing a
 * flag, a name and a check icon. The row whose code equals selectedCode gets the checked
 * background, a visible check icon and white text; the others get the plain background and black
 * text. Names containing a '|' have the part from the bar to the end drawn in a separate gray,
 * with a lighter shade on the selected row.
 */
package com.baidu.baidutranslate.travelmode.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.travelmode.util.TravelCountries;
import com.baidu.rp.lib.util.ViewFinder;

/**
 * 选择国家列表适配器
 */
public final class CountryListAdapter extends BaseAdapter {
    /**
     * Code of the highlighted row; null highlights none. setSelectedCode does not notify
     * observers, so rows already on screen keep their old look until they are rebound.
     */
    private String selectedCode;

    public void setSelectedCode(String code) {
        selectedCode = code;
    }

    @Override
    public int getCount() {
        return TravelCountries.codes.size();
    }

    /**
     * Indexes the shared static list, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public static String getCode(int position) {
        return TravelCountries.codes.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Rows are recycled, so every selection-dependent property below is set in both branches
        // and a reused row carries no stale state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_travel_country_select_country, parent, false);
        }
        String code = getCode(position);
        ImageView flagImage = (ImageView) ViewFinder.find(convertView, R.id.travel_select_country_item_flag);
        flagImage.setImageResource(TravelCountries.getFlagResId(context, code));
        TextView countryText = (TextView) ViewFinder.find(convertView, R.id.travel_select_country_item_text);
        String countryName = TravelCountries.getCountryName(context, code);
        // Example: for a name "A|B", charIndex is 1 and the span covers index 1 to the end, so the
        // bar itself is tinted along with "B".
        int charIndex = countryName.indexOf("|");
        if (charIndex >= 0) {
            // 竖线之后的部分用不同颜色显示
            SpannableString spannableString = new SpannableString(countryName);
            int colorId;
            if (selectedCode != null && selectedCode.equals(code)) {
                // 选中状态
                colorId = Color.parseColor("#cccccc");
            } else {
                colorId = ContextCompat.getColor(context, R.color.gray_99);
            }
            spannableString.setSpan(new ForegroundColorSpan(colorId),
                    charIndex, countryName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            countryText.setText(spannableString);
        } else {
            countryText.setText(countryName);
        }
        // The setTextColor calls below only set the base color; the span set above keeps its own
        // color for the part after the bar.
        View checkIcon = ViewFinder.find(convertView, R.id.travel_select_country_item_checked);
        if (selectedCode != null && selectedCode.equals(code)) {
            // 选中状态
            convertView.setBackgroundResource(R.drawable.travel_select_country_item_bg_checked_shape);
            checkIcon.setVisibility(View.VISIBLE);
            countryText.setTextColor(ContextCompat.getColor(context, R.color.white_without_mode));
        } else {
            convertView.setBackgroundResource(R.drawable.travel_select_country_item_bg_shape);
            checkIcon.setVisibility(View.GONE);
            countryText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        return convertView;
    }
}
