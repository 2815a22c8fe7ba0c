/*
 * Renders price rows for OfflineSubData items. Each row shows the item's description with the part
 * from the ￥ sign up to the first slash colored. Logged-out users see that amount swapped for the
 * item's price divided by 100. Logged-in users whose pay price is not "-1" also see that converted
 * price struck through in a second view.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.sapi2.SapiAccountManager;

public final class PriceInfoAdapter extends BaseListAdapter<OfflineSubData> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offline_price_info, parent, false);
        }

        OfflineSubData item = getItem(position);

        TextView priceTextView = (TextView) convertView.findViewById(R.id.price_text);
        TextView originalPriceTextView = (TextView) convertView.findViewById(
                R.id.original_price_text);

        String text = item.getDesc();
        // Each index is -1 when its character is absent, and only the first occurrence counts.
        int priceIndex = text.indexOf("￥");
        int unitIndex = text.indexOf("/");

        // price stays 0 when the raw value does not parse. Integer division drops the remainder,
        // so "1990" gives 19.
        int price = 0;
        try {
            price = Integer.parseInt(item.getPrice()) / 100;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (!SapiAccountManager.getInstance().isLogin()) {
            // Logged-out users see the computed price in place of the amount in desc, where desc
            // holds one. The indices are found again because the new amount can differ in length.
            if (priceIndex >= 0 && unitIndex > priceIndex) {
                // Example: desc "a￥500/b" with price "1990" turns the substring "￥500" into "￥19",
                // giving "a￥19/b". replace swaps every occurrence of that substring, not only the
                // first.
                text = text.replace(text.substring(priceIndex, unitIndex), "￥" + price);
            }
            priceIndex = text.indexOf("￥");
            unitIndex = text.indexOf("/");
            originalPriceTextView.setVisibility(View.GONE);
        } else if (!item.getPayprice().equals("-1")) {
            originalPriceTextView.setVisibility(View.VISIBLE);
            originalPriceTextView.setText("￥" + price);
            originalPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
        } else {
            originalPriceTextView.setVisibility(View.GONE);
        }

        SpannableString ss = new SpannableString(text);
        // The span runs from the ￥ up to but not including the slash. When either character is
        // missing, the text stays plain.
        if (priceIndex >= 0 && unitIndex >= 0) {
            ss.setSpan(new ForegroundColorSpan(0xFFFF537A), priceIndex, unitIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        priceTextView.setText(ss);

        return convertView;
    }
}
