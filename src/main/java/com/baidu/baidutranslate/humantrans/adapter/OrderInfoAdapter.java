/*
 * Builds the rows of an order's cost breakdown list from the items of a HumanTransOrderInfo. The
 * constructor may drop the last item. getView then picks each row's form from the item's
 * getCount() value: 1 gives a gray line naming the charge and its price, and 2 gives a red coupon
 * line with a negative amount. Label text comes from getOrderInfoTypeName, getOrderInfoCostName
 * and formatDuration. Money values are integers divided by 100 for display.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.data.HumanTransOrderInfo;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;

import java.util.List;

/**
 * 描述：订单详情"组成详情"adapter
 */
public final class OrderInfoAdapter extends BaseAdapter {

    private Context mContext;
    private HumanTransOrderInfo mOrderInfo;
    private LayoutInflater mInflater;

    public OrderInfoAdapter(Context context, HumanTransOrderInfo orderInfo){
        mContext = context;
        mOrderInfo = orderInfo;
        mInflater = LayoutInflater.from(context);
        if (mOrderInfo == null) {
            return;
        }
        List<HumanTransOrderInfo.HumanTransOrderItem> items = mOrderInfo.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        // Only the last entry is checked. When its getCount() is 2 and it carries no coupon, it is
        // removed from the list getItems() returns, so getCount and getView never see it. A null
        // order, a null or empty list, or a null last entry leaves the items untouched.
        HumanTransOrderInfo.HumanTransOrderItem  item = items.get(items.size() - 1);
        if (item == null) {
            return;
        }
        if (item.getCount() == 2 && item.getCoupon() == null) {
            mOrderInfo.getItems().remove(items.size() - 1);
        }
    }

    @Override
    public int getCount() {
        // mOrderInfo is read without a null check, so the adapter expects a non-null order. A null
        // item list counts as zero rows.
        if (mOrderInfo.getItems() == null) {
            return 0;
        }
        return mOrderInfo.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderInfo.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates against the parent's layout params without attaching the row. A recycled row is
        // reused as it is.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_human_trans_order_info_voice, parent, false);
        }
        TextView orderInfoTypeTV = (TextView)convertView.findViewById(R.id.tv_order_info_type);
        TextView orderInfoCostTV = (TextView)convertView.findViewById(R.id.tv_order_info_cost);
        HumanTransOrderInfo.HumanTransOrderItem itemInfo = mOrderInfo.getItems().get(position);
        // A null item leaves the row showing whatever the inflated or recycled view already holds.
        if (itemInfo == null) {
            return convertView;
        }

        if (itemInfo.getCount() == 1) {
            orderInfoTypeTV.setText(getOrderInfoTypeName(itemInfo));
            orderInfoCostTV.setText(getOrderInfoCostName(itemInfo));
            orderInfoTypeTV.setTextColor(mContext.getResources().getColor(R.color.gray_33));
            orderInfoCostTV.setTextColor(mContext.getResources().getColor(R.color.gray_33));
        } else if (itemInfo.getCount() == 2) {
            // For coupon rows, the coupon's discountAmount is read as a kind code and
            // minimumAmount as its value. Kind 13 formats the value as a duration, so 75 gives one
            // minute fifteen seconds. Kind 14 treats it as cents, so 500 becomes "5.0" inside the
            // yuan string.
            int couponType = itemInfo.getCoupon().discountAmount;
            if (couponType == 13) {
                orderInfoTypeTV.setText(mContext.getResources().getString(
                        R.string.human_trans_voice_cost_detail_coupon, formatDuration(itemInfo.getCoupon().minimumAmount)));
            } else if (couponType == 14) {
                float couponValue = (float) (itemInfo.getCoupon().minimumAmount) / 100;
                String couponValueText = mContext.getString(R.string.human_trans_cost_detail_yuan, String.valueOf(couponValue));
                orderInfoTypeTV.setText(mContext.getResources().getString(
                        R.string.human_trans_voice_cost_detail_coupon, couponValueText));
            }
            // getRating() holds the deducted amount in cents. 350 displays as "-" followed by the
            // yuan string filled with "3.5".
            float orderCost = (float) (itemInfo.getRating()) / 100;
            orderInfoCostTV.setText("-" + mContext.getString(R.string.human_trans_cost_detail_yuan, String.valueOf(orderCost)));
            orderInfoTypeTV.setTextColor(Color.parseColor("#FFD0021B"));
            orderInfoCostTV.setTextColor(Color.parseColor("#FFD0021B"));
        }
        return convertView;
    }

    /**
     * 获取订单类型显示文案
     * @param itemInfo 订单项数据
     * @return 订单类型显示文案
     */
    private String getOrderInfoTypeName(HumanTransOrderInfo.HumanTransOrderItem itemInfo) {
        String name = "";
        if (itemInfo == null) {
            return name;
        }
        if (itemInfo.getCount() == 1) {
            // getUnitPrice() selects the label. 1 and 2 format getDiscountPrice() as a duration,
            // 101 and 102 turn getTotalPrice() into word count text via HumanTransHelper, and any
            // other code leaves the empty string.
            switch (itemInfo.getUnitPrice()) {
                case 1:
                    String seconds1 = formatDuration(itemInfo.getDiscountPrice());
                    name = mContext.getResources().getString(R.string.human_trans_voice_cost_detail_voice, seconds1);
                    break;
                case 2:
                    String seconds2 = formatDuration(itemInfo.getDiscountPrice());
                    name = mContext.getResources().getString(R.string.human_trans_voice_cost_detail_pic_txt, seconds2);
                    break;
                case 101:
                    String wordCount1 = HumanTransHelper.getWordCountText(mContext, itemInfo.getTotalPrice());
                    name = mContext.getResources().getString(R.string.human_trans_voice_cost_detail_txt_word, wordCount1);
                    break;
                case 102:
                    String wordCount2 = HumanTransHelper.getWordCountText(mContext, itemInfo.getTotalPrice());
                    name = mContext.getResources().getString(R.string.human_trans_voice_cost_detail_pic_txt_word, wordCount2);
                    break;
            }
        }
        return name;
    }

    /**
     * 获取该订单项的费用信息
     * @param itemInfo 订单项数据
     * @return 该订单项的费用信息
     */
    private String getOrderInfoCostName(HumanTransOrderInfo.HumanTransOrderItem itemInfo) {
        String name = "";
        if (itemInfo == null){
            return name;
        }
        if (itemInfo.getCount() == 1) {
            // getDuration() is treated as cents, so 1250 gives "12.5" and 1200 gives "12.0" inside
            // the yuan string. Rows whose getCount() is not 1 get an empty cost.
            name = mContext.getString(R.string.human_trans_cost_detail_yuan, String.valueOf(itemInfo.getDuration() / 100f));
        }
        return name;
    }

    /**
     * Splits seconds into whole minutes and a remainder. 45 uses the seconds string, 120 the
     * minutes-only string with 2, and 75 the minutes-and-seconds string with 1 and 15. Negative
     * input truncates toward zero, so -30 also lands in the seconds branch.
     */
    private String formatDuration(int durationSec) {
        String total = "";
        long min = durationSec / 60;
        long sec = durationSec % 60;
        if (min == 0) {
            total = mContext.getString(R.string.human_trans_cost_detail_seconds, String.valueOf(sec));
        } else if (min > 0 && sec == 0) {
            total = mContext.getString(R.string.human_trans_voice_cost_minute, String.valueOf(min));
        } else {
            total = mContext.getString(R.string.human_trans_cost_detail_minute_seconds, String.valueOf(min), String.valueOf(sec));
        }
        return total;
    }
}
