/*
 * Shows offline-package orders, each held as a string map, with a title, a formatted pay price and
 * a start-time and expiry line. setOrders supplies the list, and until then getCount reports zero.
 * getView reads the keys title, payPrice, startTime and expire from each map and fills them into
 * string resources.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.ViewUtil;

import java.util.List;
import java.util.Map;

/**
 * 离线包订单列表数据适配类
 */
public final class OrderListAdapter extends BaseAdapter {

    // context
    private Context context;
    // 列表源数据
    private List<Map<String, String>> orders;

    public OrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置列表源数据
     * @param orders list
     */
    public void setOrders(List<Map<String, String>> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setOrders runs.
        return this.orders == null ? 0 : this.orders.size();
    }

    @Override
    public Object getItem(int i) {
        return this.orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Map<String, String> order = this.orders.get(i);
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_offline_orderlist, null);
        }
        // 查找子控件
        TextView titleTV = (TextView) ViewUtil.findView(view, R.id.download_title_text);
        TextView expireTV = (TextView) ViewUtil.findView(view, R.id.offline_expire_text);
        TextView priceTV = (TextView) ViewUtil.findView(view, R.id.pay_price_text);

        // 填充数据
        titleTV.setText(order.get("title"));
        // The price goes through a string resource that takes payPrice as its format argument.
        priceTV.setText(this.context.getResources().getString(R.string.offline_pay_price,
                order.get("payPrice")));
        // Slashes in startTime become dots, so a value like 1/2 reads 1.2. startTime must be
        // present in the map, since replace is called on it directly.
        expireTV.setText(this.context.getString(R.string.offline_manage_expire,
                order.get("startTime").replace('/', '.'), order.get("expire")));

        // 如果支付金额为空，则不显示支付金额
        if (TextUtils.isEmpty(order.get("payPrice"))) {
            // TextUtils.isEmpty treats a missing (null) payPrice and an empty one alike, so either
            // hides the price view.
            priceTV.setVisibility(View.GONE);
        }
        return view;
    }
}
