/*
 * Shows the line items of one order as rows of type name, duration and cost. The constructor
 * filters the order's item list, keeping only items whose unit price is 1, 2, 101 or 102 and whose
 * count is 1. It writes the filtered list back into the order object through setItems, so the
 * caller's object changes as well. getView then fills each row: the type label comes from a string
 * array indexed by unit price, the duration from the total or discount price depending on that
 * unit price, and the cost from the word count divided by 100. Column weights are reset from the
 * system language code on every bind.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.data.HumanTransOrderInfo;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.TranslateHelper;

import java.util.ArrayList;
import java.util.List;

public final class HumanTransOrderAdapter extends BaseAdapter {

    private HumanTransOrderInfo orderInfo;
    private Context context;
    private LayoutInflater inflater;

    public HumanTransOrderAdapter(Context context, HumanTransOrderInfo orderInfo) {
        // With a null context all fields stay null, so callers are expected to pass a non-null
        // context.
        if (context == null) {
            return;
        }
        this.context = context;
        this.orderInfo = orderInfo;
        inflater = LayoutInflater.from(context);

        // 只保留类型为1、2、101、102且数量为1的条目
        if (orderInfo != null && orderInfo.getItems() != null) {
            // The loop keeps the items' original order; e.g. items with unit prices 1, 5 and 101,
            // each with count 1, leave 1 and 101.
            List<HumanTransOrderInfo.HumanTransOrderItem> list = new ArrayList<HumanTransOrderInfo.HumanTransOrderItem>();
            for (int i = 0; i < orderInfo.getItems().size(); i++) {
                HumanTransOrderInfo.HumanTransOrderItem orderItem = orderInfo.getItems().get(i);
                int unitPrice = orderItem.getUnitPrice();
                if ((unitPrice == 1
                        || unitPrice == 2
                        || unitPrice == 101
                        || unitPrice == 102)
                        && orderItem.getCount() == 1) {
                    list.add(orderItem);
                }
            }
            orderInfo.setItems(list);
        }
    }

    @Override
    public int getCount() {
        // orderInfo itself is not null-checked; only a null item list yields 0 rows.
        return orderInfo.getItems() == null ? 0 : orderInfo.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return orderInfo.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a view handed back by the list is refilled, and every field set
        // below must be set again for each position.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_human_trans_order_info,
                    parent, false);
        }
        TextView tvOrderInfoType = (TextView) convertView.findViewById(R.id.tv_order_info_type);
        TextView tvOrderInfoTime = (TextView) convertView.findViewById(R.id.tv_order_info_time);
        TextView tvOrderInfoCost = (TextView) convertView.findViewById(R.id.tv_order_info_cost);

        // An empty system language code gives the three columns equal weight. Any other code gives
        // the type column weight 2 against 1 and 1, so it takes twice the share of the others.
        if ("".equals(TranslateHelper.getSystemLangCode())) {
            setLayoutWeight(tvOrderInfoType, 1);
            setLayoutWeight(tvOrderInfoTime, 1);
            setLayoutWeight(tvOrderInfoCost, 1);
        } else {
            setLayoutWeight(tvOrderInfoType, 2);
            setLayoutWeight(tvOrderInfoTime, 1);
            setLayoutWeight(tvOrderInfoCost, 1);
        }

        HumanTransOrderInfo.HumanTransOrderItem item = orderInfo.getItems().get(position);
        // A null item leaves the row as it was, including text from a recycled view.
        if (item == null) {
            return convertView;
        }

        // Every item left by the constructor's filter has count 1, so this branch covers those
        // rows.
        if (item.getCount() == 1) {
            tvOrderInfoType.setVisibility(View.VISIBLE);
            tvOrderInfoTime.setVisibility(View.VISIBLE);
            tvOrderInfoCost.setVisibility(View.VISIBLE);

            tvOrderInfoCost.setTextColor(context.getResources().getColor(R.color.gray_33));
            tvOrderInfoTime.setTextColor(context.getResources().getColor(R.color.gray_33));
            tvOrderInfoType.setTextColor(context.getResources().getColor(R.color.gray_33));

            tvOrderInfoType.setText(getItemTypeText(context, item.getUnitPrice()));
            // Unit prices 1 and 2 take the duration from the total price, and 101 and 102 from the
            // discount price. Any other value leaves the time text unchanged.
            switch (item.getUnitPrice()) {
                case 1:
                case 2:
                    tvOrderInfoTime.setText(HumanTransHelper.formatDuration(context,
                            item.getTotalPrice()));
                    break;
                case 101:
                case 102:
                    tvOrderInfoTime.setText(HumanTransHelper.formatDuration(context,
                            item.getDiscountPrice()));
                    break;
                default:
                    break;
            }

            tvOrderInfoCost.setText(getCostDetailText(context, item));
        }
        return convertView;
    }

    // 按类型取出费用明细中的类型名称
    private static String getItemTypeText(Context context, int unitPrice) {
        // Unit prices 1, 2, 101 and 102 map to array slots 0 to 3; e.g. 101 picks types[2]. Any
        // other value, or an array too short for the slot, yields an empty string.
        String[] types = context.getResources().getStringArray(R.array.human_trans_cost_detail);
        int index;
        switch (unitPrice) {
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            case 101:
                index = 2;
                break;
            case 102:
                index = 3;
                break;
            default:
                index = -1;
                break;
        }
        return index >= 0 && index < types.length ? types[index] : "";
    }

    // 金额以分为单位，转换为元显示；数量为2时显示为扣减
    private static String getCostDetailText(Context context, HumanTransOrderInfo.HumanTransOrderItem item) {
        if (item == null) {
            return "";
        }
        // Count 1 shows the word count divided by 100, and count 2 shows the rating divided by 100
        // with a leading minus; other counts give an empty string. The float division feeds
        // String.valueOf, so 1250 becomes "12.5" and 100 becomes "1.0".
        if (item.getCount() == 1) {
            return context.getString(R.string.human_trans_cost_detail_yuan,
                    String.valueOf(item.getWordCount() / 100.0F));
        } else if (item.getCount() == 2) {
            return "-" + context.getString(R.string.human_trans_cost_detail_yuan,
                    String.valueOf(item.getRating() / 100.0F));
        }
        return "";
    }

    private static void setLayoutWeight(View v, int weight) {
        // Only children of a LinearLayout carry LinearLayout params, so for other views, or for
        // null, the weight is left alone. setLayoutParams is called again so the view requests a
        // new layout with the changed weight.
        if (v == null) {
            return;
        }
        if (!(v.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        layoutParams.weight = weight;
        v.setLayoutParams(layoutParams);
    }

}
