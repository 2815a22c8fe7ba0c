/*
 * Renders rows for a list of unfinished translation orders set through setOrders. Each row shows
 * the order's type, its language pair as long names, and a status text that depends on both status
 * and type. It also shows an optional description and a word count. The word count line is hidden
 * whenever the system language code is not "zh".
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
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.humantrans.data.TransOrderInfo;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransHelper;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.ViewUtil;

import java.util.List;

/**
 * 描述：未完成订单列表适配器
 */
public final class UnfinishedOrderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setOrders runs. getCount reports zero in that case, while getOrder and getView
     * read the list without a check.
     */
    private List<TransOrderInfo> mOrders;

    public UnfinishedOrderAdapter(final Context context) {
        mContext = context;
    }

    public void setOrders(final List<TransOrderInfo> orders) {
        mOrders = orders;
    }

    @Override
    public int getCount() {
        if (mOrders == null) {
            return 0;
        }
        return mOrders.size();
    }

    @Override
    public Object getItem(final int position) {
        return getOrder(position);
    }

    /**
     * 获得订单
     * @param position 位置
     * @return 订单
     */
    public TransOrderInfo getOrder(final int position) {
        // The position must lie within the list; no bounds or null check is done here.
        return mOrders.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final TransOrderInfo order = mOrders.get(position);
        final View orderView = 
            convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_human_trans_unfinished_order, null);
        final TextView typeText = (TextView) ViewUtil.find(orderView, R.id.order_type_text);
        final TextView languageText = (TextView) ViewUtil.find(orderView, R.id.order_language_text);
        final TextView wordCountText = (TextView) ViewUtil.find(orderView, R.id.order_length_text);
        final TextView descText = (TextView) ViewUtil.find(orderView, R.id.order_desc_text);
        final TextView stateText = (TextView) ViewUtil.find(orderView, R.id.order_state_text);
        // 订单类型
        if (order.orderType == 1) {
            typeText.setText(R.string.human_trans_order_type_voice);
        } else if (order.orderType == 2 || order.orderType == 3) {
            typeText.setText(R.string.human_trans_order_type_image_text);
        } else {
            typeText.setText(R.string.human_trans_order_type_image_text);
        }
        // 订单单语种
        final String fromLang = Language.getHumanTransLongLang(mContext, HumanTransHelper.getLanguageAbbrById(mContext, order.fromLang));
        final String toLang = Language.getHumanTransLongLang(mContext, HumanTransHelper.getLanguageAbbrById(mContext, order.toLang));
        languageText.setText(fromLang + " - " + toLang);
        // 订单状态
        stateText.setText(HumanTransHelper.getOrderStatusText(mContext, order.status, order.orderType));
        // 描述（可能为空)
        if (TextUtils.isEmpty(order.description)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(order.description);
        }
        // The text is filled for every order; only the system language decides whether the line is
        // hidden.
        wordCountText.setText(mContext.getString(R.string.human_trans_cost_detail_words, String.valueOf(order.wordCount)));
        String lang = TranslateHelper.getSystemLangCode();
        if (!"zh".equals(lang)) {
            wordCountText.setVisibility(View.GONE);
        }
        return orderView;
    }
}
