/*
 * Lists balance records in a pinned-section list where each record's own getPosition value makes
 * it a header row (view type 0) or a transaction row (view type 1). Header rows show a month label
 * and a balance. Transaction rows show an id line, a description from HumanTransHelper, a date, a
 * time and a signed amount computed from the record's size and total. Each transaction row checks
 * the next record's type to hide its divider before a new header. The widget pins the row at
 * position 0.
 */
package com.baidu.baidutranslate.humantrans.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.data.BalanceRecord;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.rp.lib.util.ViewUtil;
import com.baidu.rp.lib.widget.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class RemainDetailAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private List<BalanceRecord> details;
    private Context context;
    private LayoutInflater inflater;

    public RemainDetailAdapter(Context context, List<BalanceRecord> details) {
        // A null context leaves every field null, including the list, so getCount returns 0.
        if (context == null) {
            return;
        }
        this.context = context;
        this.details = details;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return details ==null? 0 : details.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Each record decides its own row type. Values other than 0 and 1 reach the convertView
        // branch in getView.
        return details!= null ? details.get(position).getPosition() : super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return details != null ? details.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Types 1 and 0 are inflated anew on each call rather than reused; for any other type, the
        // passed-in convertView is returned as is.
        if (getItemViewType(position) == 1) {
            view = inflater.inflate(R.layout.item_human_trans_remain_detail, parent, false);
        }else if (getItemViewType(position) == 0) {
            view = inflater.inflate(R.layout.item_human_trans_remain_detail_section, parent, false);
        }else {
            view = convertView;
        }

        if (details == null) {
            return view;
        }
        BalanceRecord record = details.get(position);
        if (record == null) {
            return view;
        }

        if (getItemViewType(position) == 1) {
            TextView tvOrderId = ViewUtil.findView(view, R.id.tv_item_order_id);
            TextView tvSubcricTion = ViewUtil.findView(view, R.id.tv_order_type);
            TextView tvItemTypeData = ViewUtil.findView(view, R.id.tv_order_date);
            TextView tvItemTypeTime = ViewUtil.findView(view, R.id.tv_order_time);
            TextView tvOrderCost = ViewUtil.findView(view, R.id.tv_order_cost);
            View vItemTypeTime = ViewUtil.findView(view, R.id.divider);
            String itemOrderId = "";

            String orderId = record.getContent();
            // Status 4, or status 8 with level 1, uses the flow-id format. Status 8 with level 2,
            // or status 3 or 7, hides the line, and status 8 with any other level also leaves it
            // empty. Every other status uses the order-id format.
            if (record.getStatus() == 4) {
                itemOrderId = context.getResources().getString(R.string.human_trans_remain_detail_flow_id, orderId);
            } else if (record.getStatus() == 8) {
                if (record.getLevel() == 1) {
                    itemOrderId = context.getResources().getString(R.string.human_trans_remain_detail_flow_id, orderId);
                } else if (record.getLevel() == 2) {
                    itemOrderId = "";
                }
            } else if(record.getStatus() == 3 || record.getStatus() == 7){
                itemOrderId = "";
            } else {
                itemOrderId = context.getResources().getString(R.string.human_trans_remain_detail_order_id, orderId);
            }
            if (TextUtils.isEmpty(itemOrderId)) {
                tvOrderId.setVisibility(View.GONE);
            } else {
                tvOrderId.setVisibility(View.VISIBLE);
                tvOrderId.setText(itemOrderId);
            }

            // Status and level are passed as strings to choose the description text.
            String showText = HumanTransHelper.getRemainDetailText(context,
                    String.valueOf(record.getStatus()), String.valueOf(record.getLevel()));
            tvSubcricTion.setText(showText);

            tvItemTypeData.setText(HumanTransHelper.formatDate(record.getTimestamp()));
            tvItemTypeTime.setText(HumanTransHelper.formatTime(record.getTimestamp()));

            String orderCost = "";
            if (context != null && record!= null) {
                // The amount is the gap between size and total: plus when size is larger, minus
                // when smaller, and no sign when they are equal. E.g. size 500 and total 800 give
                // 300, formatted in yuan with a leading minus.
                int currentAmount = record.getSize();
                int previousAmount = record.getTotal();
                int absvalue = Math.abs(currentAmount - previousAmount);
                String costValue = HumanTransHelper.formatFenToYuan(absvalue);
                orderCost = context.getResources().getString(R.string.human_trans_cost_detail_yuan,
                        String.valueOf(costValue));
                if (currentAmount < previousAmount) {
                    orderCost = "-" + orderCost;
                }else if (currentAmount > previousAmount) {
                    orderCost = "+" + orderCost;
                }
            }

            if (TextUtils.isEmpty(orderCost)) {
                tvOrderCost.setText("");
            } else {
                // Colour follows the sign: plus is red and minus is black. An unsigned amount
                // keeps the layout's colour unless its text starts with "0".
                if (orderCost.startsWith("+")) {
                    tvOrderCost.setTextColor(context.getResources().getColor(R.color.human_trans_remain_detail_item_cost_red));
                }else if (orderCost.startsWith("-")) {
                    tvOrderCost.setTextColor(context.getResources().getColor(R.color.black));
                } else if (orderCost.startsWith("0")) {
                    tvOrderCost.setTextColor(context.getResources().getColor(R.color.black));
                }
                tvOrderCost.setText(orderCost);
            }

            // next is clamped to the last index, so the last row compares with itself; being type
            // 1, it keeps its divider visible. E.g. with 10 records, row 9 checks row 9.
            int next = Math.min(details.size() - 1, position + 1);
            if (getItemViewType(next) == 0) {
                vItemTypeTime.setVisibility(View.GONE);
            } else {
                vItemTypeTime.setVisibility(View.VISIBLE);
            }

        } else if (getItemViewType(position) == 0) {
            TextView tvItemMonth = ViewUtil.findView(view, R.id.tv_section_left);
            TextView tvItemBalance = ViewUtil.findView(view, R.id.tv_section_right);

            String itemMonth = "";
            String itemBalance = "";

            SimpleDateFormat sdf =new SimpleDateFormat("");
            // getTimestamp is in seconds, hence the factor 1000 when building a Date. This label
            // stays as set here only for records from a year other than the current one.
            itemMonth = sdf.format(new Date(record.getTimestamp() * 1000l));
            //月份
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH); //获取到的月份是从0开始计数
            Calendar calendar_Pre = Calendar.getInstance();
            calendar_Pre.setTime(new Date(record.getTimestamp() * 1000l));
            int year_pre = calendar_Pre.get(Calendar.YEAR);
            int month_pre = calendar_Pre.get(Calendar.MONTH);
            // Only year and month are compared. The current month gets its own label, and another
            // month of this year shows its 1-based number, e.g. Calendar.MONTH 2 shows 3.
            if (year == year_pre) {
                if (month == month_pre) {
                    itemMonth = context.getResources().getString(R.string.human_trans_remain_detail_this_month);
                } else {
                    itemMonth = context.getResources().getString(R.string.human_trans_remain_detail_month,
                            String.valueOf(month_pre + 1));
                }
            }

            // On a header row the size field is shown as the balance, formatted by
            // formatFenToYuan.
            String money = HumanTransHelper.formatFenToYuan(record.getSize());
            itemBalance = context.getResources().getString(R.string.human_trans_remain_detail_remain, String.valueOf(money));

            tvItemMonth.setText(itemMonth);
            tvItemBalance.setText(itemBalance);
        }
        return view;
    }


    @Override
    public boolean isItemViewTypePinned(int position) {
        // Only the first row is pinned, whatever its type.
        return position == 0;
    }
}
