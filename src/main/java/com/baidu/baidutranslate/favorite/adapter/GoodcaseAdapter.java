/*
 * Fills a list with offline-package sample pairs, showing each as a 1-based row number, a source
 * text and a target text. The list is handed in through setGoodcases after construction and is
 * read directly on every getCount, getItem and getView call, so it has to be set before the
 * adapter is attached to a view.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.model.OfflineGoodcase;
import com.baidu.rp.lib.util.ViewUtil;

import java.util.List;

/**
 * 离线包goodcase用例adapter
 */
public final class GoodcaseAdapter extends BaseAdapter {

    // context
    private Context context;
    // goodcase列表源数据
    private List<OfflineGoodcase> goodcases;

    /**
     * 构造方法
     * @param context context
     */
    public GoodcaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置goodcases列表数据，由外部传入
     * @param goodcases caseList
     */
    public void setGoodcases(List<OfflineGoodcase> goodcases) {
        // Keeps the caller's list reference as is. This method does not notify the view, so a
        // change shows up only on the next redraw.
        this.goodcases = goodcases;
    }

    @Override
    public int getCount() {
        return this.goodcases.size();
    }

    @Override
    public Object getItem(int position) {
        return this.goodcases.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. A recycled row keeps its
        // children and just gets new text below.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_offline_goodcase,
                    null);
        }
        // 查找子控件
        TextView numTV = (TextView) ViewUtil.findView(convertView, R.id.offline_goodcase_num);
        TextView srcTV = (TextView) ViewUtil.findView(convertView, R.id.offline_goodcase_src);
        TextView dstTV = (TextView) ViewUtil.findView(convertView, R.id.offline_goodcase_dst);

        // 填充数据
        numTV.setText((position + 1) + " ");
        // The number label above shows position + 1, so position 0 reads "1 ". Source and target
        // both come from the same list element.
        srcTV.setText(this.goodcases.get(position).getSrc());
        dstTV.setText(this.goodcases.get(position).getDst());

        return convertView;
    }
}
