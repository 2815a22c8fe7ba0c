/*
 * Builds the page that lists the user's purchased offline-package orders. onCreate hides the paid
 * area, shows a progress bar, and either fetches the package list over the network or calls
 * loadOfflineData, which reads the cached JSON from preferences and otherwise the bundled asset.
 * parseOfflineData turns the JSON into the "pro" package list. showPaidItems flattens each
 * package's sub-products' orders into rows of title, price, start time and expiry. Those rows are
 * then laid out one by one through OrderListAdapter into paidLayout, with a divider after each.
 */
package com.baidu.baidutranslate.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OffLineDataList;
import com.baidu.baidutranslate.data.model.OfflineOrderData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.data.parser.OfflineDataParser;
import com.baidu.baidutranslate.favorite.adapter.OrderListAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineDataUtil;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线包管理页
 */
@ViewOptions(enabled = true, minWidth = R.string.offline_manage)
public class OfflineManageFragment extends PageFragment {
    private LinearLayout paidLayout;
    private TextView paidTitleText;
    /**
     * Assigned in onCreate before any path can reach loadOfflineData, which reads the cached JSON
     * from it.
     */
    private AppPreferences config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_offline_manage);
        paidLayout = (LinearLayout) findViewById(R.id.paid_layout);
        paidTitleText = (TextView) findViewById(R.id.paid_title_text);

        // 先隐藏已付款区域，有网络时从网络获取数据
        setPaidVisibility(View.GONE);

        // The progress bar is hidden in showPaidItems, before the loop over package entries.
        showProgressBar();
        // Must be set before the no-network branch, which calls loadOfflineData straight away.
        config = AppPreferences.getInstance(getActivity());
        if (NetworkUtil.isNetworkAvailable(getActivity())){
            // 有网络的情况下，请求离线包的数据
            TranslateApi.checkOfflineUpdate(getActivity(), new SimpleCallback() {
                @Override
                public void onSuccess(int code, Object result) {
                    String data = (String) result;
                    // Results that arrive after the fragment has detached are dropped.
                    if (OfflineManageFragment.this.isAdded()) {
                        parseOfflineData(data);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (!OfflineManageFragment.this.isAdded()) {
                        return;
                    }
                    loadOfflineData();
                }
            });
        } else {
            // 没有网络
            loadOfflineData();
        }

    }

    /**
     * 获得离线包的具体信息
     */
    final void loadOfflineData() {
        // An empty or null cache falls back to the JSON file bundled in the assets.
        String result = config.getOfflineAll();
        if (!TextUtils.isEmpty(result)) {
            parseOfflineData(result);
        } else {
            String offlineFile = OfflineResourceUtil.readAssetFile(getActivity(),
                    "offline/offline.json");
            parseOfflineData(offlineFile);
        }
    }

    /**
     * 解析离线包数据并显示已购订单
     */
    private void parseOfflineData(String data) {
        Map<String, OffLineDataList> offlineData;
        // When the data fails to parse (null result), the bundled asset JSON is parsed instead,
        // and the loop repeats until a map comes back.
        while((offlineData = OfflineDataParser.parseOfflineData(getActivity(), data)) == null){
            data = OfflineResourceUtil.readAssetFile(getActivity(), "offline/offline.json");
        }

        // Only the "pro" list is used for the orders.
        List<OffLineData> paidOfflineData = offlineData.get("pro").getList();
        OrderListAdapter orderAdapter = new OrderListAdapter(getActivity());
        showPaidItems(paidOfflineData, paidLayout, orderAdapter);
    }

    /**
     * 设置已付款区域的可见性
     */
    private void setPaidVisibility(int visibility) {
        paidTitleText.setVisibility(visibility);
        paidLayout.setVisibility(visibility);
    }

    /**
     * 在已付款区域逐条显示订单
     */
    private void showPaidItems(List<OffLineData> paidOfflineData, LinearLayout paidLayout,
                               OrderListAdapter orderListAdapter) {
        // Each row is a map with the keys title, payPrice, startTime and expire.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        hideProgressBar();
        if (paidOfflineData != null) {
            for(int i = 0; i < paidOfflineData.size(); i++) {
                OffLineData entry = paidOfflineData.get(i);
                List<OfflineSubData> freeSubData = paidOfflineData.get(i).getSubprod();
                List<OfflineSubData> subProdData = paidOfflineData.get(i).getFreesubprod();
                // An entry with neither list is skipped; later entries are still shown.
                if (freeSubData == null && subProdData == null) {
                    continue;
                }
                // netdata 合并收费和免费子产品
                List<OfflineSubData> netdata;
                // When getSubprod is null, a new list is used; otherwise that list object itself
                // receives the getFreesubprod items.
                if (freeSubData == null){
                    netdata = new ArrayList<>();
                }else {
                    netdata = freeSubData;
                }
                if (subProdData != null){
                    netdata.addAll(subProdData);
                }
                // The paid area is shown as soon as one entry has sub-products, and hidden again
                // below if no rows come out.
                setPaidVisibility(View.VISIBLE);

                for (int j = 0;j < netdata.size();j++){
                    OfflineSubData offlineSubData = netdata.get(j);
                    List<OfflineOrderData> orderDatas = offlineSubData.getOrderList();
                    if (orderDatas != null){
                        for (int k = 0;k < orderDatas.size();k++){
                            // One row per order: a sub-product with two orders gives two rows with
                            // the same title, price and expiry but different start times.
                            Map<String, String> realData = new HashMap<String, String>();
                            realData.put("title", entry.getTitle());
                            Logger.logInfo("title : " + entry.getTitle());

                            // A payprice of "-1" means the list price from getPrice is shown
                            // instead of the paid price.
                            if (offlineSubData.getPayprice().equals("-1")){
                                realData.put("payPrice", OfflineDataUtil.formatPrice(offlineSubData.getPrice()));
                            }else {
                                realData.put("payPrice", OfflineDataUtil.formatPrice(offlineSubData.getPayprice()));
                            }

                            realData.put("startTime", OfflineDataUtil.formatTime(orderDatas.get(k).getPaidTime()));
                            realData.put("expire", OfflineDataUtil.formatExpire(getActivity(), offlineSubData.getExpire()));
                            data.add(realData);
                        }
                    }
                }
            }
        }
        // No orders at all hides the title and the list.
        if (data.size() == 0) {
            setPaidVisibility(View.GONE);
            return;
        }
        orderListAdapter.setOrders(data);
        // Clears old rows so that they are not repeated.
        paidLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            // A null convertView is passed each time, so every row gets a new view; a null view is
            // skipped and gets no divider.
            View orderInfoView = orderListAdapter.getView(i , null, paidLayout);
            if (orderInfoView != null) {
                paidLayout.addView(orderInfoView);
                ImageView divider = new ImageView(getActivity());
                divider.setBackgroundResource(R.drawable.divider);
                paidLayout.addView(divider);
            }
        }
    }

}
